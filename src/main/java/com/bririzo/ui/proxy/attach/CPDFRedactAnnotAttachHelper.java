/*
 * Lets the user drag a rectangle on a page view and turns it into a redact annotation on the PDF
 * page. onInit must run first: it fetches the redaction attributes and sets a fixed red 5-pixel
 * stroke. Touch handling records the press point. It updates the drag end and sets isDragging once
 * the finger has moved more than 10 pixels on both axes, then redraws; onDraw outlines the
 * ordered, view-clamped rectangle. On release the rectangle is clipped, scaled to zoom 1,
 * converted to page space and set on a new annotation, which is added to the page view.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.attribute.CPDFRedactionAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFRedactAnnotAttachHelper implements IAnnotAttachHelper {


    protected CPDFReaderAttribute readerAttribute;
    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFPage tpdfPage;
    protected CPDFRedactionAttr redactionAttr;

    /**
     * View coordinates of the press and of the latest move that passed the drag threshold.
     */
    private PointF start = new PointF();
    private PointF end = new PointF();
    private Paint linePaint = new Paint();
    private RectF drawRect = new RectF();
    /**
     * True from the first move beyond the threshold until up or cancel; it gates both the preview
     * and annotation creation.
     */
    private boolean isDragging = false;
    /**
     * Preview rectangle, inset from drawRect by half the stroke width.
     */
    private RectF displayRect = new RectF();

    @Override
    public void onDraw(Canvas canvas) {
        if (! isDragging) {
            return;
        }

        // Orders the corners whatever the drag direction; e.g. start (200,50) and end (80,150)
        // give left 80, right 200, top 50, bottom 150.
        if (start.x < end.x) {
            drawRect.left = start.x;
            drawRect.right = end.x;
        }else {
            drawRect.left = end.x;
            drawRect.right = start.x;
        }

        if (start.y < end.y) {
            drawRect.top = start.y;
            drawRect.bottom = end.y;
        }else {
            drawRect.top = end.y;
            drawRect.bottom = start.y;
        }

        // Clamps to the view bounds so the outline stays visible when the finger moves past an
        // edge.
        if (drawRect.left <= 0.0f) {
            drawRect.left = 0.0f;
        }
        if (drawRect.top <= 0.0f) {
            drawRect.top = 0.0f;
        }
        if (drawRect.right >= pageView.getWidth()) {
            drawRect.right = pageView.getWidth();
        }
        if (drawRect.bottom >= pageView.getHeight()) {
            drawRect.bottom = pageView.getHeight();
        }

        // A stroke is centered on the edge, so the 5-pixel stroke needs a 2.5-pixel inset to keep
        // the whole line inside the clamped area.
        float halfStrokeWidth = linePaint.getStrokeWidth() / 2;
        displayRect.set(drawRect.left + halfStrokeWidth, drawRect.top + halfStrokeWidth,
                drawRect.right - halfStrokeWidth, drawRect.bottom - halfStrokeWidth);

        canvas.drawRect(displayRect, linePaint);
    }

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        readerAttribute = readerView.getReaderAttribute();
        redactionAttr = readerAttribute.getAnnotAttribute().getRedactionAttr();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(5.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without both views and a page there is nowhere to place an annotation, so the event is
        // declined.
        if (readerView == null || pageView == null || tpdfPage == null) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start.set(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_MOVE:

                // Both axes must move more than 10 pixels; a purely horizontal or vertical move
                // neither starts nor extends the drag, so end keeps its last value.
                if (Math.abs(e.getX() - start.x) > 10 && Math.abs(e.getY() - start.y) > 10) {
                    end.set(e.getX(), e.getY());
                    isDragging = true;
                    pageView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no drag falls through to return false and creates nothing.
                if (isDragging) {
                    isDragging = false;
                    CPDFRedactAnnotation annotation = (CPDFRedactAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.REDACT);

                    if (null != annotation && annotation.isValid()) {
                        // Without redaction attributes the annotation keeps the colors it was
                        // created with.
                        if (null != redactionAttr) {
                            annotation.setFillColor(redactionAttr.getFillColor());
                            annotation.setTextDa(redactionAttr.getTextAttribute());
                            annotation.setOutlineColor(redactionAttr.getOutlineColor());
                        }
                        drawRect.set(Math.min(start.x, end.x), Math.min(start.y, end.y),
                                Math.max(start.x, end.x), Math.max(start.y, end.y));
                        // Clips the rectangle to the view; RectF.intersect leaves drawRect
                        // unchanged when the two do not overlap.
                        drawRect.intersect(0, 0, pageView.getWidth(), pageView.getHeight());
                        RectF rect = new RectF();
                        // Scales by the reciprocal of the view scale, so at scale 2.0 the factor
                        // is 0.5.
                        TMathUtils.scaleRectF(drawRect, rect, 1.0f / pageView.getScaleValue());
                        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                        // Returns false before the rectangle is set or the annotation is added to
                        // the view, although addAnnot has already run.
                        if (pageSize.isEmpty()) {
                            return false;
                        }
                        // Maps the zoom-1 view rectangle into page coordinates, passing crop mode
                        // and the unzoomed page size.
                        rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rect));
                        annotation.setRect(rect);

                        // The appearance is updated only after the colors and rectangle are set.
                        annotation.updateAp();

                        // Passes false as the second argument, where the sound and square helpers
                        // pass true.
                        pageView.addAnnotation(annotation, false);
                        return true;
                    }
                }
                return false;
            // Cancel ends the drag and redraws so the preview disappears; no annotation is
            // created.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                pageView.invalidate();
                break;
        }
        // Down, move, cancel and any other action are consumed.
        return true;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
