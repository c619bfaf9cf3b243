/* Stand-in for the PDF viewer's PDFView (com.github.barteksc.pdfviewer, not served in a version that
 * fits this support-library code): opens the PDF file it is given with the platform's PdfRenderer
 * (API 21 and up) off the main thread and shows its pages one under another at the view's width, as
 * far as the platform renders them. Swiping scrolls the pages; a double tap zooms to 2x and back. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.File;

public class PDFView extends RelativeLayout {

    private static final String TAG = PDFView.class.getSimpleName();
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScrollView scrollView;
    private final LinearLayout pagesLayout;
    private boolean swipeEnabled = true;
    private boolean doubletapEnabled = true;
    private boolean antialiasing = true;
    /** Counts loads, so pages of an older load that finish late are dropped. */
    private int loadId;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        scrollView = new ScrollView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return swipeEnabled && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return swipeEnabled && super.onTouchEvent(ev);
            }
        };
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pagesLayout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.LTGRAY);
        final GestureDetector doubleTap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubletapEnabled) {
                    return false;
                }
                boolean zoomed = pagesLayout.getScaleX() > 1f;
                pagesLayout.setPivotX(e.getX());
                pagesLayout.setPivotY(e.getY() + scrollView.getScrollY());
                // A double tap only switches between 1x and 2x, and pinching does nothing, unlike
                // the library, which also zooms by pinching.
                pagesLayout.setScaleX(zoomed ? 1f : DOUBLE_TAP_ZOOM);
                pagesLayout.setScaleY(zoomed ? 1f : DOUBLE_TAP_ZOOM);
                return true;
            }
        });
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                return doubleTap.onTouchEvent(event);
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(final File file, final int defaultPage) {
        final int id = ++loadId;
        pagesLayout.removeAllViews();
        pagesLayout.setScaleX(1f);
        pagesLayout.setScaleY(1f);
        // Below API 21 this stub shows an empty view, unlike the library, which renders with its
        // own bundled Pdfium engine instead of the platform's PdfRenderer.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PdfRenderer renderer = null;
                try {
                    renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        PdfRenderer.Page page = renderer.openPage(i);
                        int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
                        // Each page is rendered up front into one full-width bitmap, so every page
                        // stays in memory at once, unlike the library, which renders only the
                        // visible parts of pages as they are needed.
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();
                        showPage(id, i, bitmap, defaultPage);
                    }
                } catch (Exception | LinkageError e) {
                    // a platform without the renderer's native side shows no pages
                    Log.e(TAG, "cannot render " + file, e);
                } finally {
                    if (renderer != null) {
                        renderer.close();
                    }
                }
            }
        }).start();
    }

    private void showPage(final int id, final int index, final Bitmap bitmap, final int defaultPage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != loadId) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setFilterBitmap(antialiasing);
                drawable.setAntiAlias(antialiasing);
                final ImageView pageView = new ImageView(getContext());
                pageView.setAdjustViewBounds(true);
                pageView.setImageDrawable(drawable);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 8;
                pagesLayout.addView(pageView, params);
                if (index == defaultPage) {
                    pageView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, pageView.getTop());
                        }
                    });
                }
            }
        });
    }

    public class Configurator {

        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        /** The page, counted from 0, that is shown first. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            swipeEnabled = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            doubletapEnabled = enableDoubletap;
            return this;
        }

        /** Smooths the page images when they are scaled. */
        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            antialiasing = enableAntialiasing;
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage);
        }
    }
}
