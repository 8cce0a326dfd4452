package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer (its renderer is native code for devices). It reads the document
 * when load() is called, counts its pages and draws each page as a blank sheet, one under the
 * other, with the spacing and antialiasing the app sets.
 */
public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Paint pagePaint = new Paint();
    private int pageCount;
    private int spacingPx;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.LTGRAY);
        pagePaint.setColor(Color.WHITE);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A4 proportions at the view's width
        float pageHeight = getWidth() * 297f / 210f;
        for (int i = 0; i < pageCount; i++) {
            float top = i * (pageHeight + spacingPx);
            canvas.drawRect(0, top, getWidth(), top + pageHeight, pagePaint);
        }
    }

    public class Configurator {
        private final String assetName;
        private boolean antialiasing = true;
        private int spacing;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /**
         * Swipe, horizontal layout, double tap, annotations, password and scroll handle are all
         * ignored here, so pages always stack vertically with no gestures; the library honours
         * each of them.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            antialiasing = enable;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            spacingPx = Math.round(spacing * getResources().getDisplayMetrics().density);
            pagePaint.setAntiAlias(antialiasing);
            // The asset is read on the calling thread, while the library decodes in the
            // background, and a read error here is only logged and shows no pages.
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, length);
                }
                String document = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
                if (!document.startsWith("%PDF-")) {
                    throw new IOException("not a PDF document: " + assetName);
                }
                int pages = 0;
                Matcher matcher = PAGE.matcher(document);
                while (matcher.find()) {
                    pages++;
                }
                pageCount = pages;
            } catch (IOException e) {
                Log.e("PDFView", "load error", e);
                pageCount = 0;
            }
            requestLayout();
            invalidate();
        }
    }
}
