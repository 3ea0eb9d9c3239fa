/*
 * Lets the user drag out a rectangle on a page view and turns it into a link annotation when the
 * finger lifts. ACTION_MOVE records the moving corner, and onDraw normalises and clamps the two
 * corners into drawRect. ACTION_UP converts that same drawRect from view to page coordinates, so
 * the stored rectangle is whatever was last drawn. setLinkAction is an empty public hook called
 * with the new annotation.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFLinkAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFLinkAnnotAttachHelper implements IAnnotAttachHelper{

    protected CPDFPageView pageView;
    protected CPDFReaderView readerView;
    protected CPDFPage tpdfPage;
    private Paint paint = new Paint();
    /**
     * Drag start and current corner in view pixels; either can be the top-left, since onDraw takes
     * the min and max.
     */
    private PointF firstPoint = new PointF();;
    private PointF lastPoint = new PointF();;
    private boolean isDragging = false;
    /**
     * Filled by onDraw, and again the same way by ACTION_UP, so the annotation rectangle is the
     * last drag's even when no draw ran after the last move.
     */
    private RectF drawRect = new RectF();

    @Override
    public void onDraw(Canvas canvas) {
        if (!isDragging) {
            return;
        }
        // Normalising with min and max lets the drag go in any direction, and clamping keeps the
        // preview inside the page view.
        drawRect.set(Math.min(firstPoint.x,lastPoint.x),Math.min(firstPoint.y,lastPoint.y),Math.max(firstPoint.x,lastPoint.x),Math.max(firstPoint.y,lastPoint.y));
        if (drawRect.left <= 0) {
            drawRect.left = 0;
        }
        if (drawRect.top <= 0) {
            drawRect.top = 0;
        }
        if (drawRect.right >= this.pageView.getWidth()) {
            drawRect.right = this.pageView.getWidth();
        }
        if (drawRect.bottom >= this.pageView.getHeight()) {
            drawRect.bottom = this.pageView.getHeight();
        }

        if (drawRect.left <= 0) {
            drawRect.left = 0;
        }
        if (drawRect.top <= 0) {
            drawRect.top = 0;
        }
        if (drawRect.right >= this.pageView.getWidth()) {
            drawRect.right = this.pageView.getWidth();
        }
        if (drawRect.bottom >= this.pageView.getHeight()) {
            drawRect.bottom = this.pageView.getHeight();
        }
        canvas.drawRect(drawRect,paint);

    }

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#1E0071EE"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.readerView == null || this.pageView == null|| this.tpdfPage == null){
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Unlike the line helper, both axes must move more than 10 pixels, so a drag that
                // stays nearly horizontal or vertical never starts a rectangle.
                if (Math.abs(event.getX() - firstPoint.x) > 10 && Math.abs(event.getY() - firstPoint.y) > 10) {
                    lastPoint.set(event.getX(),event.getY());
                    isDragging = true;
                    pageView.invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                pageView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageSize.isEmpty()) {
                        return false;
                    }
                    CPDFLinkAnnotation linkAnnotation = (CPDFLinkAnnotation) this.tpdfPage.addAnnot(CPDFAnnotation.Type.LINK);
                    if (linkAnnotation == null || !linkAnnotation.isValid()) {
                        return false;
                    }
                    drawRect.set(Math.min(firstPoint.x,lastPoint.x),Math.min(firstPoint.y,lastPoint.y),Math.max(firstPoint.x,lastPoint.x),Math.max(firstPoint.y,lastPoint.y));
                    drawRect.intersect(0, 0, this.pageView.getWidth(), this.pageView.getHeight());
                    RectF tempRect = new RectF();
                    // Scaled to the unzoomed size before the page conversion, because
                    // convertRectToPage is given the no-zoom page size.
                    TMathUtils.scaleRectF(drawRect,tempRect,1.0f / pageView.getScaleValue());

                    tempRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), tempRect));
                    linkAnnotation.setRect(tempRect);
                    setLinkAction(linkAnnotation);
                    linkAnnotation.updateAp();
                    pageView.addAnnotation(linkAnnotation, true);
                    return true;
                }
                // Without a drag, the release is not consumed and no link is created.
                return false;
        }
        return true;
    }

    /**
     * Empty here; a subclass can override it to give the new link a destination.
     */
    public void setLinkAction(CPDFLinkAnnotation linkAnnotation){

    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
