/*
 * Reads the pixel width of a drawable resource by decoding it into a fresh options object and
 * returning the width that decode recorded.
 */
package app.common.util;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static final ImageUtils INSTANCE = new ImageUtils();

    public final int getImageWidth(Context context, int imgId) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeResource(context.getResources(), imgId, options);
        return options.outWidth;
    }
}
