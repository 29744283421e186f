/*
 * Turns a PDF on disk into JPEG images in the shared Pictures folder, one per page, and reports
 * the outcome as a PdftoImgResultBean holding a status code and the written paths.
 * convertPdfToImages checks the path, opens the file with PdfRenderer, renders each page and hands
 * its bitmap to saveBitmapsToGallery, which writes the JPEG, recycles the bitmap and asks the
 * media scanner to index the file. Codes used here are 0 for success, 1 for a path not ending in
 * ".pdf", 2 for a missing file and 3 for a failed write. Other exceptions escape unchecked through
 * rethrow.
 */
package app.pdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.jalroria.app.common.pdf.PdftoImgResultBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import lib.util.AppUtil.AppContextHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PdfConverter {
    /**
     * Callers reach both conversion methods through this shared instance.
     */
    public static final PdfConverter.Companion companion = new PdfConverter.Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        public final PdftoImgResultBean convertPdfToImages(String filePath) {
            try {
                // The check is case-sensitive, so "score.PDF" is answered with code 1.
                if (!filePath.endsWith(".pdf")) {
                    return new PdftoImgResultBean(1, new ArrayList<>());
                } else {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        return new PdftoImgResultBean(2, new ArrayList<>());
                    } else {
                        // Example: "/sdcard/Download/score.pdf" gives "score.pdf", then "score";
                        // replace removes every ".pdf" in the name, not only the last.
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        fileName = fileName.replace(".pdf", "");
                        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, 268435456);
                        PdfRenderer renderer;
                        try {
                            // Once built, PdfRenderer owns the descriptor and closes it in its own
                            // close, so the descriptor is closed by hand only when construction
                            // throws.
                            renderer = new PdfRenderer(descriptor);
                        } catch (Throwable openFailure) {
                            descriptor.close();
                            throw openFailure;
                        }
                        // Each page is saved as soon as it is drawn, so one page's bitmap is held at
                        // a time (saving recycles it). The first failed save is returned as it is.
                        ArrayList<String> paths = new ArrayList<>();
                        try {
                        int pageCount = renderer.getPageCount();

                        // Each page is rendered at twice its size on a white background
                        for(int i = 0; i < pageCount; ++i) {
                            PdfRenderer.Page page = renderer.openPage(i);
                            try {
                            // Example: a 595 by 842 page gives a 1190 by 1684 bitmap.
                            int w = page.getWidth() * 2;
                            int h = page.getHeight() * 2;
                            Bitmap link = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(link);
                            canvas.drawColor(-1);
                            canvas.drawBitmap(link, 0.0F, 0.0F, null);
                            // The target rectangle covers the whole bitmap, so the page fills the
                            // doubled size.
                            page.render(link, new Rect(0, 0, w, h), null, 2);
                            ArrayList<Bitmap> bitmaps = new ArrayList<>();
                            bitmaps.add(link);
                            // Example: page 2 of "score" becomes "score_2_<millis>_0.jpg".
                            PdftoImgResultBean saved = saveBitmapsToGallery(bitmaps, fileName + '_' + i);
                            // Returning here still runs both finally blocks; images saved for
                            // earlier pages stay on disk, but their paths are not returned.
                            if (saved.getCode() != 0) {
                                return saved;
                            }
                            // Each call saves a single bitmap, so this adds one path per page.
                            paths.addAll(saved.getPath());
                            } finally {
                            page.close();
                            }
                        }
                        } finally {
                        renderer.close();
                        }
                        return new PdftoImgResultBean(0, paths);
                    }
                }
            } catch (Throwable thrown) {
                // rethrow never returns; the throw only satisfies the compiler.
                throw rethrow(thrown);
            }
        }

        public final PdftoImgResultBean saveBitmapsToGallery(ArrayList<Bitmap> bitmaps, String fileName) {
            // Example: an external storage root of "/storage/emulated/0" gives
            // "/storage/emulated/0/Pictures".
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES;
            File saveFilePath = new File(rootPath);
            ArrayList<String> outputFiles = new ArrayList<>();

            for (Bitmap it : bitmaps) {
                if (!saveFilePath.exists()) {
                    // mkdir creates only the last folder and its result is ignored; a failure
                    // shows up as code 3 when the file is opened.
                    saveFilePath.mkdir();
                }

                // Example: "score_<millis>_<page>.jpg", one name per page in render order.
                String imageName = fileName + '_' + System.currentTimeMillis() + '_' + outputFiles.size() + ".jpg";
                File newFile = new File(saveFilePath, imageName);
                // The path is recorded before the write, but a failed write returns an empty list
                // instead.
                outputFiles.add(newFile.getAbsolutePath());

                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(newFile);
                    it.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Code 3 ends the whole call at once; no broadcast is sent for files already
                    // written in this call.
                    return new PdftoImgResultBean(3, new ArrayList<>());
                } catch (IOException e) {
                    e.printStackTrace();
                    return new PdftoImgResultBean(3, new ArrayList<>());
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }

                        // Recycling runs whether or not the write succeeded, so a caller must not
                        // use a bitmap after passing it here.
                        it.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Let the media scanner pick up the saved images
            for (String savedPath : outputFiles) {
                // Broadcasts go out only after every bitmap has been written, one per file.
                AppContextHolder.getApplication().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(savedPath))));
            }
            return new PdftoImgResultBean(0, outputFiles);
        }

        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is to an erased type parameter, so no check runs and the original throwable
            // propagates unchanged; the RuntimeException return type lets callers write "throw
            // rethrow(...)".
            throw (T) thrown;
        }
    }
}
