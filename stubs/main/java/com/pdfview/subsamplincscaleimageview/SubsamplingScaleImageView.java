/*
 * Stand-in for the image view of the PDFView library (com.pdfview, served by no registry): a
 * vertical scroll view that shows page bitmaps one under the other and reports to an
 * OnImageEventListener, with only what OpenPDFFile calls.
 */
package com.pdfview.subsamplincscaleimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

public class SubsamplingScaleImageView extends ScrollView {

    /** Told when the pages are shown, or why they could not be loaded. */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }

    private final LinearLayout pages;
    protected OnImageEventListener onImageEventListener;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        onImageEventListener = listener;
    }

    /** Replaces the shown pages with these bitmaps, one ImageView each. */
    protected void setPages(List<Bitmap> bitmaps) {
        pages.removeAllViews();
        for (Bitmap bitmap : bitmaps) {
            ImageView page = new ImageView(getContext());
            page.setAdjustViewBounds(true);
            page.setImageBitmap(bitmap);
            pages.addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
