/*
 * Turns a Bitmap into a Base64 string of its JPEG-compressed bytes. A null bitmap, or an
 * IOException while writing the buffer, gives a null result.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapEncoder {
    /**
     * Bitmap 转成 Base64
     */
    public static String toBase64(Bitmap bitmap) {
        String base64Image = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps the most detail, but any transparency in the bitmap is
                // lost.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps its output into lines, so the string may contain newlines.
                base64Image = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64Image;
    }
}
