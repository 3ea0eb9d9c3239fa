/*
 * Places a sound annotation centered where the finger lifts. On each ACTION_UP it builds an
 * 80-pixel square around the touch point in view coordinates and scales it to zoom 1. It converts
 * that square to page space and gives the annotation an appearance from a vector-drawable bitmap,
 * then adds it to the page view. Other actions are consumed with no effect, and onDraw draws
 * nothing. onInit and setPDFPage must both have run, or touches are declined.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.utils.CPDFBitmapUtils;

public class CPDFSoundAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFPage tpdfPage;

    /**
     * Side of the icon square in view pixels, before it is divided by the view scale.
     */
    private float defaultWidth = 80.0f;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (readerView == null || pageView == null || tpdfPage == null) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_UP) {
            CPDFSoundAnnotation annotation = (CPDFSoundAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.SOUND);
            if (null != annotation && annotation.isValid()) {
                // E.g. a lift at (300,400) gives the square (260,360)-(340,440).
                RectF rect = new RectF(e.getX() - defaultWidth / 2, e.getY() - defaultWidth / 2, e.getX() + defaultWidth / 2, e.getY() + defaultWidth / 2);
                // Scaled in place by the reciprocal of the view scale, e.g. a factor of 0.5 at
                // scale 2.0.
                TMathUtils.scaleRectF(rect, rect, 1.0f / pageView.getScaleValue());
                RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                // With an empty page size, returns false after the annotation has already been
                // created on the page.
                if (pageSize.isEmpty()) {
                    return false;
                }
                rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rect));
                annotation.setRect(rect);

                Bitmap bitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(readerView.getContext(), R.drawable.sound_3);
                annotation.updateApWithBitmap(bitmap);
                // The bitmap is recycled right after updateApWithBitmap, so it must not be used
                // after this line.
                bitmap.recycle();

                pageView.addAnnotation(annotation, true);
            } else {
                // Annotation creation failed, so the up event is declined.
                return false;
            }
        }
        // Every non-up action, and a successful placement, return true.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
