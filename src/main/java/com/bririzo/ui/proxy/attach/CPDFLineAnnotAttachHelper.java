/*
 * Draws a live preview of a straight line, with optional end decorations, while the user drags on
 * a page view, then turns it into a line annotation on release. onInit wires the reader and page
 * views and sets up three paints, and setPDFPage supplies the page; touches are ignored until both
 * have happened. ACTION_DOWN copies colours, widths and the dash pattern from the shared line
 * attributes into the paints, and ACTION_MOVE records a clamped end point and requests a redraw.
 * onDraw paints the preview in a frame rotated so the line lies along the x axis. ACTION_UP
 * converts view coordinates to page coordinates and writes them, with the attributes, into a new
 * annotation.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFLineAttr;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFLineAnnotAttachHelper extends CPDFBaseAnnotAttachHelper implements IAnnotAttachHelper {

    /**
     * Static, so turning the magnifier off affects every instance of this helper at once.
     */
    public static boolean enableShowMagnifier = true;
    private CPDFPageView pageView;
    private CPDFReaderView readerView;
    private CPDFPage tpdfPage;
    private CPDFReaderAttribute readerAttribute;

    private float drawLineWidth;
    private CPDFBorderStyle borderStyle;
    private CPDFLineAttr lineAttr;

    /**
     * End decorations scale with the stroke: a drawLineWidth of 2 gives a marker size of 10.
     * ArrowDegree is the full opening angle; the arrow methods use half of it, 40 degrees, for
     * each wing.
     */
    private final int ArrowTimes = 5;
    private final int ArrowDegree = 80;
    private Paint linePaint = new Paint();
    private Paint arrowPaint = new Paint();
    private Paint endingFillPaint = new Paint();
    private PointF start = new PointF();
    private PointF end = new PointF();
    private boolean isDragging = false;

    private Path path = new Path();
    private float lineWidth = 5f;
    private Matrix matrix = new Matrix();

    /**
     * Distances by which the shaft is shortened at its start and end, recomputed on every onDraw
     * from the current head and tail types.
     */
    float lineOffset_head = 0;
    float lineOffset_tail = 0;
    float M_PI = 3.14159265358979323846f;

    /**
     * Only a closed arrow shortens the shaft. Its base lies height·cos(40°) behind the tip, plus
     * half a stroke, so the shaft stops at the arrow's back edge rather than running to the tip.
     * With drawLineWidth 2 that is 10·0.766+1 ≈ 8.66. Other types leave the offset at 0.
     */
    private void checkDrawOffset(CPDFLineAnnotation.LineType lineType, boolean isHead){
        float drawOffset = 0;

        if (lineType == CPDFLineAnnotation.LineType.LINETYPE_CLOSEDARROW) {
            drawOffset += drawLineWidth * ArrowTimes * (float) Math.cos(M_PI * ArrowDegree / 2 / 180);
            drawOffset += drawLineWidth / 2;
        }

        if (isHead) {
            lineOffset_head = drawOffset;
        } else {
            lineOffset_tail = drawOffset;
        }
    }


    /**
     * A stroke five line widths tall, centred on the end point; it is perpendicular to the shaft
     * because onDraw has rotated the canvas so the shaft is horizontal.
     */
    private void drawEndStyle_Butt(Canvas canvas, boolean isHead, float x, float y) {
        float height = drawLineWidth * ArrowTimes;

        path.reset();
        path.moveTo(x, y + (height / 2));
        path.lineTo(x, y - (height / 2));
        canvas.drawPath(path, arrowPaint);
    }

    /**
     * Radius is 1.5 line widths regardless of ArrowTimes. Outline and fill are drawn separately,
     * so a zero fill alpha leaves only the outline.
     */
    private void drawEndStyle_Circle(Canvas canvas, boolean isHead, float x, float y) {

        float radius = this.drawLineWidth * 1.5f;

        canvas.drawCircle( x, y, radius, arrowPaint);
        canvas.drawCircle( x, y, radius, endingFillPaint);
    }

    /**
     * Wings run height·cos(40°) along the shaft and height·sin(40°) to each side. At the head they
     * extend toward +x, so the tip points away from the line; at the tail they extend toward −x.
     * Closing the path adds the back edge, which the fill paint then fills.
     */
    private void drawEndStyle_ClosedArrow(Canvas canvas, boolean isHead, float x, float y) {
        float height = drawLineWidth * ArrowTimes;
        float radius = M_PI * ArrowDegree / 2 / 180;
        float width = (float) Math.cos(radius);
        float angle = (float) Math.sin(radius);

        path.reset();
        if (isHead) {
            path.moveTo(x + (width * height), y + (height * angle));
            path.lineTo(x, y);
            path.lineTo(x + (width * height), y - (height * angle));
        } else {
            path.moveTo(x - (width * height), y + (height * angle));
            path.lineTo(x, y);
            path.lineTo(x - (width * height), y - (height * angle));
        }
        path.close();

        canvas.drawPath(path, arrowPaint);
        canvas.drawPath(path, endingFillPaint);
    }

    /**
     * Uses a fixed 45° so sin and cos are equal, about 0.707: with drawLineWidth 2 the corners sit
     * about 7.07 from the end point, along and across the shaft. isHead is ignored because the
     * shape is symmetric.
     */
    private void drawEndStyle_Diamond(Canvas canvas, boolean isHead, float x, float y) {
    float height = drawLineWidth * 5;
    double radius = (M_PI * 90 / 2 / 180);
    float angle = (float) Math.sin(radius);
    float width = (float) Math.cos(radius);

    path.reset();
        path.moveTo(x - width * height, y);
        path.lineTo(x, y + height * angle);
        path.lineTo(x + width * height, y);
        path.lineTo(x, y - height * angle);
    path.close();

    canvas.drawPath(path, arrowPaint);
    canvas.drawPath(path, endingFillPaint);
}

    /**
     * Same wing geometry as the closed arrow, but the path is left open and only stroked, so no
     * fill is drawn.
     */
    private void drawEndStyle_OpenArrow(Canvas canvas, boolean isHead, float x, float y) {
        float height = drawLineWidth * ArrowTimes;
        double degree = M_PI * ArrowDegree / 2 / 180;
        float width = (float) Math.cos(degree);
        float angle = (float) Math.sin(degree);

        path.reset();
        if(isHead){
            path.moveTo( x + (width * height), y + (angle * height));
            path.lineTo(x, y);
            path.lineTo( x + (width * height), y - (angle * height));
        }else{
            path.moveTo( x - (width * height), y + (angle * height));
            path.lineTo(x, y);
            path.lineTo( x - (width * height), y - (angle * height));
        }

        canvas.drawPath(path, arrowPaint);
    }

    /**
     * Mirror of the closed arrow: at the head the wings extend toward −x, beyond the line's start,
     * so the tip points inward along the shaft.
     */
    private void drawEndStyle_RClosedArrow(Canvas canvas, boolean isHead, float x, float y) {
        float height = drawLineWidth * ArrowTimes;
        double degree = M_PI * ArrowDegree / 2 / 180;
        float width = (float) Math.cos(degree);
        float angle = (float) Math.sin(degree);

        path.reset();
        if(isHead){
            path.moveTo( x - (width * height), y + (angle * height));
            path.lineTo(x, y);
            path.lineTo( x - (width * height), y - (angle * height));
        }else{
            path.moveTo( x + (width * height), y + (angle * height));
            path.lineTo(x, y);
            path.lineTo( x + (width * height), y - (angle * height));
        }
        path.close();

        canvas.drawPath(path, arrowPaint);
        canvas.drawPath(path, endingFillPaint);

    }

    /**
     * Open variant of the reversed arrow, stroked only.
     */
    private void drawEndStyle_ROpenArrow(Canvas canvas, boolean isHead, float x, float y) {
        float height = drawLineWidth * ArrowTimes;
        double degree = M_PI * ArrowDegree / 2 / 180;
        float width = (float) Math.cos(degree);
        float angle = (float) Math.sin(degree);

        path.reset();
        if(isHead){
            path.moveTo( x - (width * height), y + (angle * height));
            path.lineTo(x, y);
            path.lineTo( x - (width * height), y - (angle * height));
        }else{
            path.moveTo( x + (width * height), y + (angle * height));
            path.lineTo(x, y);
            path.lineTo( x + (width * height), y - (angle * height));
        }

        canvas.drawPath(path, arrowPaint);

    }

    /**
     * One stroke through the end point at 60° to the shaft. It reaches height·cos60, half a marker
     * size, along the shaft and height·sin60 across it on each side. Both ends use the same
     * orientation.
     */
    private void drawEndStyle_Slash(Canvas canvas, boolean isHead, float x, float y) {
        float height = drawLineWidth * ArrowTimes;
        double degree = M_PI * 60 / 180f;
        float width = (float) Math.cos(degree);
        float angle = (float) Math.sin(degree);

        path.reset();
        path.moveTo(x + (width * height), y + (angle * height));
        path.lineTo(x - (width * height), y + -(angle * height));

        canvas.drawPath(path, arrowPaint);
    }

    /**
     * A square with sides five line widths long, centred on the end point, outlined and then
     * filled.
     */
    private void drawEndStyle_Square(Canvas canvas, boolean isHead, float x, float y) {
        float length = drawLineWidth * ArrowTimes;

        canvas.drawRect(x - (length / 2), y - (length / 2), x + (length / 2), y + (length / 2), arrowPaint);
        canvas.drawRect(x - (length / 2), y - (length / 2), x + (length / 2), y + (length / 2), endingFillPaint);

    }

    /**
     * Types not listed here draw nothing.
     */
    private void drawEnding(Canvas canvas, CPDFLineAnnotation.LineType type, boolean isHead, float x, float y) {
        switch (type) {
            case LINETYPE_ARROW:
                drawEndStyle_OpenArrow(canvas, isHead, x, y);
                break;
            case LINETYPE_CLOSEDARROW:
                drawEndStyle_ClosedArrow(canvas, isHead, x, y);
                break;
            case LINETYPE_SQUARE:
                drawEndStyle_Square(canvas, isHead, x, y);
                break;
            case LINETYPE_CIRCLE:
                drawEndStyle_Circle(canvas, isHead, x, y);
                break;
            case LINETYPE_DIAMOND:
                drawEndStyle_Diamond(canvas, isHead, x, y);
                break;
            case LINETYPE_BUTT:
                drawEndStyle_Butt(canvas, isHead, x, y);
                break;
            case LINETYPE_ROPENARROW:
                drawEndStyle_ROpenArrow(canvas, isHead, x, y);
                break;
            case LINETYPE_RCLOSEDARROW:
                drawEndStyle_RClosedArrow(canvas, isHead, x, y);
                break;
            case LINETYPE_SLASH:
                drawEndStyle_Slash(canvas, isHead, x, y);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until ACTION_MOVE has passed the movement threshold.
        if (!isDragging) {
            return;
        }
        // The matrix below rotates about start by the line's angle, so a shaft drawn horizontally
        // from start with this length lands on end. Example: start (0,0) and end (3,4) give length
        // 5, cos 0.6 and sin 0.8, and the point (5,0) maps to (3,4).
        float length = (float) Math.sqrt((end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y));
        //set the transformation matrix
        float sin_val = (end.y - start.y) / length;
        float cos_val = (end.x - start.x) / length;

        matrix.setValues(new float[]{cos_val, -sin_val, -start.x * cos_val + start.y * sin_val + start.x,
                sin_val, cos_val, -start.x * sin_val - start.y * cos_val + start.y,
                0, 0, 1});

        //offset the line draw
        canvas.save();
        canvas.concat(matrix);

        // Offsets must be computed before the shaft path is built, since they shorten it at each
        // end.
        checkDrawOffset(lineAttr.getHeadType(), true);
        checkDrawOffset(lineAttr.getTailType(), false);

        path.reset();
        path.moveTo(start.x + lineOffset_head, start.y);
        path.lineTo(start.x + length - lineOffset_tail, start.y);
        canvas.drawPath(path, linePaint);

        //draw the end style
        drawEnding(canvas, lineAttr.getHeadType(), true, start.x, start.y);
        drawEnding(canvas, lineAttr.getTailType(), false, start.x + length, start.y);

        // Pairs with save() so the rotation does not carry over into later drawing on this canvas.
        canvas.restore();
    }

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        // lineAttr refers to the reader's shared line settings, and its values are read again on
        // each ACTION_DOWN.
        readerAttribute = readerView.getReaderAttribute();
        this.lineAttr = readerAttribute.getAnnotAttribute().getLineAttr();
        // Style and anti-aliasing are fixed here; colours and widths are set per gesture in
        // ACTION_DOWN.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setAntiAlias(true);

        endingFillPaint.setStyle(Paint.Style.FILL);
        endingFillPaint.setAntiAlias(true);

        baseInit(this.readerView,this.pageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a page from setPDFPage or the views from onInit, the event is not consumed.
        if (this.readerView == null || this.pageView == null || this.tpdfPage == null){
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start.set(event.getX(), event.getY());

                // Border width from the attributes, in page units; the border style's width
                // overrides it below when a style is set.
                lineWidth = lineAttr.getBorderWidth();

                linePaint.setColor(lineAttr.getBorderColor());
                linePaint.setAlpha(lineAttr.getBorderAlpha());

                arrowPaint.setColor(lineAttr.getBorderColor());
                arrowPaint.setAlpha(lineAttr.getBorderAlpha());

                // A fill colour of 0 makes the fill paint fully transparent, so closed decorations
                // show only their outline while the same draw calls run.
                int mFillColor = lineAttr.getFillColor();
                if (mFillColor != 0) {
                    endingFillPaint.setColor(mFillColor);
                    endingFillPaint.setAlpha(lineAttr.getFillAlpha());
                } else {
                    endingFillPaint.setAlpha(0);
                }

                this.borderStyle = lineAttr.getBorderStyle();
                if (this.borderStyle != null) {
                    switch (this.borderStyle.getStyle()) {
                        case Border_Solid:
                            linePaint.setPathEffect(null);
                            break;
                        case Border_Dashed:
                            float[] dash_values = borderStyle.getDashArr();
                            // A dash array is applied only when it has an even, non-zero number of
                            // entries; otherwise the line is drawn solid.
                            if (dash_values.length > 0 && (dash_values.length % 2) == 0) {
                                linePaint.setPathEffect(new DashPathEffect(dash_values, 0));
                            } else {
                                linePaint.setPathEffect(null);
                            }
                            break;
                        default:
                            break;
                    }
                    lineWidth = this.borderStyle.getBorderWidth();
                }
                // Stroke width on screen is the page-unit width times the current zoom, e.g. width
                // 2 at scale 1.5 draws 3 pixels wide. All marker sizes derive from this value.
                drawLineWidth = lineWidth * pageView.getScaleValue();
                linePaint.setStrokeWidth(drawLineWidth);
                arrowPaint.setStrokeWidth(drawLineWidth);
                if (enableShowMagnifier) {
                    updateMagnifier(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The end point is taken only once the finger has moved more than 10 pixels on
                // either axis, so a tap does not start a line.
                if (Math.abs(event.getX() - start.x) > 10 || Math.abs(event.getY() - start.y) > 10) {
                    float x = event.getX();
                    float y = event.getY();
                    // Clamping keeps the end point inside the page view's bounds.
                    if (x <= 0) {
                        x = 0;
                    }
                    if (y <= 0) {
                        y = 0;
                    }
                    if (y >= this.pageView.getHeight()) {
                        y = this.pageView.getHeight();
                    }
                    if (x >= this.pageView.getWidth()) {
                        x = this.pageView.getWidth();
                    }
                    end.set(x, y);
                    isDragging = true;
                    this.pageView.invalidate();
                    if (enableShowMagnifier) {
                        updateMagnifier(x, y);
                        showMagnifierWindow();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the threshold creates no annotation and returns
                // false.
                if (isDragging) {
                    isDragging = false;
                    CPDFLineAnnotation lineAnnotation = (CPDFLineAnnotation) this.tpdfPage.addAnnot(CPDFAnnotation.Type.LINE);
                    if (lineAnnotation == null || !lineAnnotation.isValid()) {
                        return false;
                    }

                    lineAnnotation.setBorderColor(lineAttr.getBorderColor());
                    lineAnnotation.setBorderAlpha(lineAttr.getBorderAlpha());
                    lineAnnotation.setFillColor(lineAttr.getFillColor());
                    lineAnnotation.setFillAlpha(lineAttr.getFillAlpha());
                    PointF scaleStart = new PointF();
                    // Dividing by the zoom scale gives coordinates at the unzoomed page size,
                    // which is the size the page conversions below are given.
                    TMathUtils.scalePointF(start, scaleStart, 1.0f / pageView.getScaleValue());
                    PointF scaleEnd = new PointF();
                    TMathUtils.scalePointF(end, scaleEnd, 1.0f / pageView.getScaleValue());
                    RectF tempRect = new RectF();
                    tempRect.left = Math.min(scaleStart.x, scaleEnd.x);
                    tempRect.right = Math.max(scaleStart.x, scaleEnd.x);
                    tempRect.top = Math.min(scaleStart.y, scaleEnd.y);
                    tempRect.bottom = Math.max(scaleStart.y, scaleEnd.y);

                    // The bounding box is padded by twice the unscaled line width on every side to
                    // leave room for the stroke around the two points; e.g. width 2 turns a 100×0
                    // box into 108×8.
                    tempRect.left -= lineWidth * 2;
                    tempRect.top -= lineWidth * 2;
                    tempRect.right += lineWidth * 2;
                    tempRect.bottom += lineWidth * 2;

                    // The page's size at zoom 1 is needed for the conversion; an empty size ends
                    // the gesture with false.
                    RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageSize.isEmpty()) {
                        return false;
                    }
                    tempRect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), tempRect));
                    scaleStart.set(tpdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), scaleStart));
                    scaleEnd.set(tpdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), scaleEnd));

                    lineAnnotation.setRect(tempRect);
                    //set Line information
                    lineAnnotation.setLinePoints(scaleStart, scaleEnd);
                    lineAnnotation.setLineType(lineAttr.getHeadType(), lineAttr.getTailType());
                    lineAnnotation.setBorderStyle(borderStyle);
                    // updateAp is called after all properties are set, so the generated appearance
                    // reflects them.
                    lineAnnotation.updateAp();

                    // Hands the finished annotation to the page view for display.
                    pageView.addAnnotation(lineAnnotation,true);
                    dismissMagnifierWindow();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag and hides the magnifier.
                isDragging = false;
                dismissMagnifierWindow();
                break;
        }
        return true;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        // Must be called before touches are handled; onTouchEvent returns false while this is
        // null.
        this.tpdfPage = tpdfPage;
    }
}
