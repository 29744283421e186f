// Stand-in for AndroidPdfViewer's PDFView (its pdfium engine is native): draws pages with PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AndroidPdfViewer's PDFView, whose pdfium engine is native code. Only the members
 * the course PDF screen calls: fromFile(file).enableSwipe(b).load(). The pages are drawn with the
 * platform's PdfRenderer, one image per page in a vertical scroll; where PdfRenderer cannot run
 * (no native PDF engine, as under Robolectric), the view shows the file name and the page count
 * read from the file's page objects.
 */
public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Number of pages of the last loaded document, 0 before a load or for an unreadable file. */
    public int getPageCount() {
        return pageCount;
    }

    private void show(File file) {
        pages.removeAllViews();
        try {
            renderPages(file);
        } catch (Throwable noRenderer) {
            pages.removeAllViews();
            pageCount = countPages(file);
            TextView info = new TextView(getContext());
            info.setGravity(Gravity.CENTER);
            info.setPadding(24, 48, 24, 48);
            info.setText(file.getName() + "\n共 " + pageCount + " 页");
            pages.addView(info, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void renderPages(File file) throws IOException {
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        }
    }

    /** Counts "/Type /Page" objects (not "/Pages"); a compressed page tree counts as 0. */
    static int countPages(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])")
                    .matcher(new String(data, 0, read, StandardCharsets.ISO_8859_1));
            int count = 0;
            while (m.find()) count++;
            return count;
        } catch (IOException e) {
            return 0;
        }
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        /** Page swiping is always vertical scrolling here; the flag is accepted and kept for the caller's chain. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            show(file);
        }
    }
}
