/*
 * Lets the user drag out an ellipse on a page and turns it into a circle annotation. On
 * ACTION_DOWN the border and fill paints are loaded from the reader's circle attributes.
 * ACTION_MOVE records the opposite corner and triggers a redraw, and onDraw previews the oval
 * inside the ordered, clamped drawRect. On ACTION_UP drawRect is recomputed the same way from the
 * drag corners, scaled back to unzoomed size, converted to page coordinates and set on a new
 * annotation, so the saved shape matches the last drag. onInit and setPDFPage must both be called before touches
 * are handled.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFCircleAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFCircleAttr;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFCircleAnnotAttachHelper implements IAnnotAttachHelper {

    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFPage tpdfPage;
    protected CPDFReaderAttribute readerAttribute;
    protected CPDFCircleAttr circleAttr;
    /**
     * Drag corners in page-view pixels. start is set on every press; end is set only once a move
     * passes the 10-pixel threshold.
     */
    private PointF start = new PointF();
    private PointF end = new PointF();

    private Paint linePaint = new Paint();

    private Paint fillPaint = new Paint();
    private float lineWidth;
    /**
     * Ordered and clamped drag rectangle, shared between the preview and the annotation created on
     * release.
     */
    private RectF drawRect = new RectF();

    /**
     * True from the first move past the threshold until release. It gates both drawing and
     * annotation creation.
     */
    private boolean isDragging = false;
    private RectF displayRect = new RectF();
    protected CPDFBorderStyle borderStyle;

    @Override
    public void onDraw(Canvas canvas) {
        if (!isDragging) {
            return;
        }
        // Orders the corners so left <= right and top <= bottom whatever the drag direction. For
        // example, start (200,50) and end (80,120) give left 80, right 200, top 50, bottom 120.
        if(start.x < end.x){
            drawRect.left = start.x;
            drawRect.right = end.x;
        }else{
            drawRect.left = end.x;
            drawRect.right = start.x;
        }

        if(start.y < end.y){
            drawRect.top = start.y;
            drawRect.bottom = end.y;
        }else{
            drawRect.top = end.y;
            drawRect.bottom = start.y;
        }

        // Clamps to the page view's bounds, so an oval dragged past an edge stops at that edge.
        if (drawRect.left <= 0) {
            drawRect.left = 0;
        }
        if (drawRect.top <= 0) {
            drawRect.top = 0;
        }

        if (drawRect.right >= pageView.getWidth()) {
            drawRect.right = pageView.getWidth();
        }
        if (drawRect.bottom >= pageView.getHeight()) {
            drawRect.bottom = pageView.getHeight();
        }

        // Insets by half the stroke width so the stroke, which is centred on the outline, stays
        // inside drawRect. A 6-pixel stroke insets each side by 3.
        float strokeOffset = linePaint.getStrokeWidth() / 2;
        displayRect.set(drawRect.left + strokeOffset, drawRect.top + strokeOffset,
                drawRect.right - strokeOffset, drawRect.bottom - strokeOffset);
        // The fill is drawn first so that the border is drawn over it.
        canvas.drawOval(displayRect, fillPaint);
        canvas.drawOval(displayRect, linePaint);
    }

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        readerAttribute = readerView.getReaderAttribute();
        circleAttr = readerAttribute.getAnnotAttribute().getCircleAttr();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView == null || pageView == null) {
            return false;
        }
        if (tpdfPage == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start.set(event.getX(), event.getY());
                // Paints are refreshed on every press, so attribute changes made between drags
                // apply to the next oval.
                linePaint.setColor(circleAttr.getBorderColor());
                linePaint.setAlpha(circleAttr.getBorderAlpha());
                lineWidth = circleAttr.getBorderWidth();
                borderStyle = circleAttr.getBorderStyle();
                if (borderStyle != null) {
                    switch (borderStyle.getStyle()) {
                        case Border_Dashed:
                            float[] dashArr = borderStyle.getDashArr();
                            // DashPathEffect needs an even number of intervals, at least two. Any
                            // other array falls back to a solid stroke.
                            if (dashArr.length > 0 && dashArr.length % 2 == 0) {
                                linePaint.setStyle(Paint.Style.STROKE);
                                linePaint.setPathEffect(new DashPathEffect(dashArr, 0));
                            } else {
                                linePaint.setStyle(Paint.Style.STROKE);
                                linePaint.setPathEffect(null);
                            }
                            break;
                        case Border_Solid:
                            linePaint.setStyle(Paint.Style.STROKE);
                            linePaint.setPathEffect(null);
                            break;
                        default:
                            break;
                    }
                    // When a border style is present, its width replaces the attribute's border
                    // width.
                    lineWidth = borderStyle.getBorderWidth();
                }
                // The width is in page units, so it is multiplied by the zoom scale for on-screen
                // drawing. For example, width 2 at scale 1.5 draws 3 pixels.
                linePaint.setStrokeWidth(lineWidth * pageView.getScaleValue());
                fillPaint.setColor(circleAttr.getFillColor());
                fillPaint.setAlpha(circleAttr.getFillAlpha());
                break;
            case MotionEvent.ACTION_MOVE:
                // Both axes must move more than 10 pixels, so a nearly horizontal or vertical drag
                // never starts a preview.
                if (Math.abs(event.getX() - start.x) > 10 && Math.abs(event.getY() - start.y) > 10) {
                    end.set(event.getX(), event.getY());
                    isDragging = true;
                    pageView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no qualifying drag returns false and creates no annotation.
                if (!isDragging) {
                    return false;
                }
                isDragging = false;
                CPDFCircleAnnotation cpdfCircleAnnotation = (CPDFCircleAnnotation) tpdfPage.addAnnot(
                        CPDFAnnotation.Type.CIRCLE);
                if (cpdfCircleAnnotation == null || !cpdfCircleAnnotation.isValid()) {
                    return false;
                }
                cpdfCircleAnnotation.setBorderColor(circleAttr.getBorderColor());
                cpdfCircleAnnotation.setBorderAlpha(circleAttr.getBorderAlpha());
                cpdfCircleAnnotation.setFillColor(circleAttr.getFillColor());
                cpdfCircleAnnotation.setFillAlpha(circleAttr.getFillAlpha());
                cpdfCircleAnnotation.setBorderStyle(borderStyle);

                drawRect.set(Math.min(start.x, end.x), Math.min(start.y, end.y),
                        Math.max(start.x, end.x), Math.max(start.y, end.y));
                drawRect.intersect(0, 0, pageView.getWidth(), pageView.getHeight());
                RectF dstRect = new RectF();
                // Dividing by the zoom scale brings the view rectangle back to unzoomed size. For
                // example, a 300-pixel-wide rect at scale 2 becomes 150 wide before conversion to
                // page space.
                TMathUtils.scaleRectF(drawRect, dstRect, 1 / pageView.getScaleValue());
                RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                if (pageSize.isEmpty()) {
                    return false;
                }
                dstRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(),
                        pageSize.height(), dstRect));
                cpdfCircleAnnotation.setRect(dstRect);
                // The appearance is regenerated only after every property and the rect are set, so
                // it reflects all of them.
                cpdfCircleAnnotation.updateAp();
                pageView.addAnnotation(cpdfCircleAnnotation, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                pageView.invalidate();
                break;
        }
        return true;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }
}
