/*
 * Renders and edits one PDF line annotation on a page view. onInit prepares the paints and handle
 * sizes. onAnnotAttrChange pulls the rectangle, endpoints, end styles, colours and border from the
 * annotation into unzoomed view coordinates. onDraw scales these by the zoom, rotates the canvas
 * so the line runs along the x axis, and draws the line and both endings. When the annotation is
 * focused, two dashed handles extend past the ends; onTouchEvent moves a handle or the whole line
 * through CPDFAnnotationDragHelper, and on release updateAnnotAttr writes the new geometry back to
 * the page in a background job.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFLineAnnotImpl extends CPDFAnnotImpl<CPDFLineAnnotation> {

    /**
     * Shared by all instances: when true, dragging an endpoint handle (any mode other than
     * TAP_RECT) shows the magnifier at the finger.
     */
    public static boolean enableZoomShowMagnifier;
    /**
     * Shared by all instances: when true, moving the whole line (TAP_RECT mode) shows the
     * magnifier.
     */
    public static boolean enableDragShowMagnifier;
    private final int ArrowTimes = 5; //用于设置箭头长度（线宽的倍数）
    private final int ArrowDegree = 80; //用于设置箭头角度

    /**
     * Dash and gap lengths for the focus frame, and the fallback when an annotation's dash array
     * is empty or odd in length; because the array is static, a change to it reaches every
     * instance.
     */
    public static float[] DefaultDashArr = new float[]{12,12};

    private CPDFLineAnnotation lineAnnotation;
    private Paint linePaint = new Paint(), arrowPaint = new Paint(), endingFillPaint = new Paint();
    private PointF start = new PointF(), end = new PointF();//缩放后的起点和终点
    /**
     * Endpoints in unzoomed view coordinates, filled from the annotation by onAnnotAttrChange and
     * moved by the drag helper; onDraw scales them into start and end.
     */
    private PointF startPoint = new PointF(), endPoint = new PointF();

    private Matrix matrix = new Matrix();
    private float lineWidth;
    /**
     * increasedSize_* is how far an ending reaches past its vertex along the line, used to push
     * the focus handles outward; lineOffset_* is how far the stroked line is pulled back at that
     * end. checkDrawOffset recomputes both on every draw, and M_PI is pi as a float for the
     * degree-to-radian conversions.
     */
    float increasedSize_head = 0, increasedSize_tail = 0, lineOffset_head = 0, lineOffset_tail = 0, M_PI = 3.1415927f;
    private CPDFLineAnnotation.LineType headLineType;
    private CPDFLineAnnotation.LineType tailLineType;
    private CPDFBorderStyle borderStyle;
    /**
     * lineWidth times the current scale factor; it is set at the top of onDraw and read by every
     * ending size formula, so those formulas must run after it is set.
     */
    private float drawLineWidth;

    private CPDFAnnotationDragHelper.DragMode dragMode;


    /**
     * Annotation bounds in the same unzoomed coordinates as startPoint; used for tap hit testing
     * and for placing the context menu, and converted back to page space when saving.
     */
    private RectF area = new RectF();
    /**
     * Raw screen position of the previous touch event; each move measures its delta from here and
     * then replaces it, so the offsets are incremental.
     */
    private float oldRawX;
    private float oldRawY;

    /**
     * The pending write-back job, kept so that a new save or a new drag can cancel it first.
     */
    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    /**
     * For one ending style at the current drawLineWidth, computes how far the drawn shape reaches
     * beyond its vertex and how much the line must be pulled back, then stores both in the head or
     * tail fields. Styles not listed leave both values at zero. With drawLineWidth 2, BUTT gives
     * 5, SLASH gives 10, and CIRCLE gives 1 + 3 = 4.
     */
    private void checkDrawOffset(CPDFLineAnnotation.LineType Type, boolean isHead) {
        float tempIncreasedSize = 0;
        float lineOffset = 0;
        switch (Type) {
            // With width 2 and a 40 degree half angle this is 10·sin40 + 1·cos40 ≈ 6.43 + 0.77 ≈
            // 7.19; the line is not shortened for an open arrow.
            case LINETYPE_ARROW:
                //向内缩回
                tempIncreasedSize = ArrowTimes * drawLineWidth * (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180)
                        + drawLineWidth / 2 * (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
                break;
            case LINETYPE_CLOSEDARROW:
                //向外扩大
                tempIncreasedSize = ArrowTimes * drawLineWidth * (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180)
                        + drawLineWidth / 2 * (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180) / (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180)
                        + drawLineWidth / 2 / (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
                // Only the closed arrow sets a line offset. It is half the stroke plus the
                // triangle's depth along the line, 1 + 10·cos40 ≈ 8.66 for width 2, so the line
                // starts past the triangle's base instead of running through the filled tip.
                lineOffset = drawLineWidth / 2 + ArrowTimes * drawLineWidth * (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
                break;
            case LINETYPE_SQUARE:
            {
                // Half the side of the drawn square (ArrowTimes·w/2) plus half a stroke, so the
                // half diagonal below covers a corner in any line direction; with width 2 this is
                // 6, giving sqrt(72) ≈ 8.49.
                float sideLength = drawLineWidth / 2 + ArrowTimes * drawLineWidth/2;
                double halfDiagonal = Math.sqrt(2 * sideLength * sideLength);
                tempIncreasedSize = (float) halfDiagonal;
            }
                break;
            case LINETYPE_CIRCLE:
                tempIncreasedSize = drawLineWidth / 2 + drawLineWidth * 1.5f;
                break;
            // The 90 degree angle makes sine and cosine equal, so both half diagonals come out the
            // same; with width 2 each is (10 + 2)·0.707 ≈ 8.49.
            case LINETYPE_DIAMOND:
                // 计算菱形的半对角线长度
                float halfShortDiagonal = ArrowTimes * drawLineWidth * (float) Math.cos(((float) 90 / 2) * M_PI / 180)
                        + drawLineWidth * (float) Math.cos(((float) 90 / 2) * M_PI / 180);
                float halfLongDiagonal = ArrowTimes * drawLineWidth * (float) Math.sin(((float) 90 / 2) * M_PI / 180)
                        + drawLineWidth * (float) Math.sin(((float) 90 / 2) * M_PI / 180);
                tempIncreasedSize = Math.max(halfShortDiagonal, halfLongDiagonal);
                break;
            case LINETYPE_BUTT:
                tempIncreasedSize = ArrowTimes * drawLineWidth / 2;
                break;
            case LINETYPE_ROPENARROW:
            {
                // Arm length of the reversed open arrow, combined below with half a stroke across
                // the line to bound where an arm ends.
                float sideLength = ArrowTimes * drawLineWidth;
                double halfDiagonal = Math.sqrt(sideLength * sideLength + (drawLineWidth / 2) * (drawLineWidth / 2));
                tempIncreasedSize = (float) halfDiagonal;
            }
                break;
            case LINETYPE_RCLOSEDARROW:
                // For the reversed closed arrow, one leg is the triangle's depth plus half a
                // stroke and the other is the half base widened for the stroke; the hypotenuse is
                // the reach. No line offset is set, so the line runs to the vertex.
                float sideLength = ArrowTimes * drawLineWidth * (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180)
                        + drawLineWidth / 2;
                float baseEdge =  (drawLineWidth / (2 * (float)Math.sin(((float) ArrowDegree / 2) * M_PI / 180)) + sideLength)
                        * (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180) / (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
                double halfDiagonal = Math.sqrt(sideLength * sideLength + baseEdge * baseEdge);
                tempIncreasedSize = (float) halfDiagonal;
                break;
            case LINETYPE_SLASH:
                tempIncreasedSize = ArrowTimes * drawLineWidth;
                break;
        }
        if (isHead) {
            increasedSize_head = tempIncreasedSize;
            lineOffset_head = lineOffset;
        } else {
            increasedSize_tail = tempIncreasedSize;
            lineOffset_tail = lineOffset;
        }
    }

    //绘制斜线提示
    private void drawEndStyle_Slash(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        // Draws a slash of half length ArrowTimes·w through the vertex at a fixed 60 degrees in
        // the rotated frame, so it sits the same way relative to the line at either end.
        float KSlashTime = ArrowTimes * drawLineWidth;
        float KslashDegree = 60;
        float cos = (float) Math.cos((KslashDegree * M_PI) / 180);
        float sin = (float) Math.sin((KslashDegree * M_PI) / 180);
        path.reset();
        path.moveTo(vertexX + KSlashTime * cos, vertexY + KSlashTime * sin);
        path.lineTo(vertexX - KSlashTime * cos, vertexY - KSlashTime * sin);
        canvas.drawPath(path, arrowPaint);
    }

    //绘制开箭头提示
    private void drawEndStyle_OpenArrow(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        // Works in the rotated frame, where the line runs along +x from head to tail. At the head
        // the arms go toward +x and at the tail toward -x, so the tip points outward at both ends;
        // each arm is ArrowTimes·w long at ArrowDegree/2 from the line.
        float ArrowEdge = ArrowTimes * drawLineWidth;

        float cos = (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
        float sin = (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180);
        path.reset();
        if (isHead) {
            path.moveTo(vertexX + cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX + cos * ArrowEdge, vertexY - sin * ArrowEdge);
        } else {
            path.moveTo(vertexX - cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX - cos * ArrowEdge, vertexY - sin * ArrowEdge);
        }
        canvas.drawPath(path, arrowPaint);
    }

    //绘制逆开箭头提示
    private void drawEndStyle_ROpenArrow(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        // Same arms as the open arrow but mirrored, so they splay away from the line and the tip
        // points back toward it.
        float ArrowEdge = ArrowTimes * drawLineWidth;

        float cos = (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
        float sin = (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180);
        path.reset();
        if (isHead) {
            path.moveTo(vertexX - cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX - cos * ArrowEdge, vertexY - sin * ArrowEdge);
        } else {
            path.moveTo(vertexX + cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX + cos * ArrowEdge, vertexY - sin * ArrowEdge);
        }

        canvas.drawPath(path, arrowPaint);
    }

    //绘制闭箭头提示
    private void drawEndStyle_ClosedArrow(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        // Same triangle as the open arrow, closed and drawn twice: first stroked in the border
        // colour, then filled with endingFillPaint, whose alpha is zero when the annotation has no
        // fill colour.
        float ArrowEdge = ArrowTimes * drawLineWidth;

        float cos = (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
        float sin = (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180);
        path.reset();
        if (isHead) {
            path.moveTo(vertexX + cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX + cos * ArrowEdge, vertexY - sin * ArrowEdge);
        } else {
            path.moveTo(vertexX - cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX - cos * ArrowEdge, vertexY - sin * ArrowEdge);
        }
        path.close();
        canvas.drawPath(path, arrowPaint);
        canvas.drawPath(path, endingFillPaint);
    }

    //绘制闭逆箭头提示
    private void drawEndStyle_RClosedArrow(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        // Mirrored closed triangle, stroked and then filled like the closed arrow.
        float ArrowEdge = ArrowTimes * drawLineWidth;

        float cos = (float) Math.cos(((float) ArrowDegree / 2) * M_PI / 180);
        float sin = (float) Math.sin(((float) ArrowDegree / 2) * M_PI / 180);
        path.reset();
        if (isHead) {
            path.moveTo(vertexX - cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX - cos * ArrowEdge, vertexY - sin * ArrowEdge);
        } else {
            path.moveTo(vertexX + cos * ArrowEdge, vertexY + sin * ArrowEdge);
            path.lineTo(vertexX, vertexY);
            path.lineTo(vertexX + cos * ArrowEdge, vertexY - sin * ArrowEdge);
        }
        path.close();
        canvas.drawPath(path, arrowPaint);
        canvas.drawPath(path, endingFillPaint);
    }

    /**
     * Square aligned to the rotated frame, so it turns with the line; its side is ArrowTimes·w,
     * e.g. 10 for width 2.
     */
    private void drawEndStyle_Square(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        float SquareEdge = ArrowTimes * drawLineWidth / 2;
        RectF arrows = new RectF(vertexX - SquareEdge, vertexY - SquareEdge, vertexX + SquareEdge, vertexY + SquareEdge);
        canvas.drawRect(arrows, arrowPaint);
        canvas.drawRect(arrows, endingFillPaint);
    }

    /**
     * Circle of radius 1.5·w centred on the vertex, stroked and then filled.
     */
    private void drawEndStyle_Circle(Canvas canvas, boolean isHead, float vertexX, float vertexY) {

        float CircleRadius = drawLineWidth / 2 + drawLineWidth;
        canvas.drawCircle(vertexX, vertexY, CircleRadius, arrowPaint);
        canvas.drawCircle(vertexX, vertexY, CircleRadius, endingFillPaint);

    }

    /**
     * The four points give a diamond whose tips lie cos45·ArrowTimes·w from the vertex, both along
     * the line and across it.
     */
    private void drawEndStyle_Diamond(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        float diamondDiagnal = ArrowTimes * drawLineWidth;
        float diamondDegree = 90;

        float sin = (float) Math.sin((diamondDegree / 2) * M_PI / 180);
        float cos = (float) Math.cos((diamondDegree / 2) * M_PI / 180);
        path.reset();
        path.moveTo(vertexX - cos * diamondDiagnal, vertexY);
        path.lineTo(vertexX, vertexY + sin * diamondDiagnal);
        path.lineTo(vertexX + cos * diamondDiagnal, vertexY);
        path.lineTo(vertexX, vertexY - sin * diamondDiagnal);
        path.close();
        canvas.drawPath(path, arrowPaint);
        canvas.drawPath(path, endingFillPaint);
    }

    /**
     * Bar of length ArrowTimes·w centred on the vertex; in the rotated frame, perpendicular to the
     * line means vertical.
     */
    private void drawEndStyle_Butt(Canvas canvas, boolean isHead, float vertexX, float vertexY) {
        float ButtDiagnalLength = ArrowTimes * drawLineWidth;
        path.reset();
        path.moveTo(vertexX, vertexY + ButtDiagnalLength / 2);
        path.lineTo(vertexX, vertexY - ButtDiagnalLength / 2);
        canvas.drawPath(path, arrowPaint);
    }

    /**
     * Picks the painter for one end and forwards isHead so arrows face the right way; styles
     * without a case draw nothing. The canvas must already be rotated by matrix.
     */
    private void drawEnding(Canvas canvas, CPDFLineAnnotation.LineType style, boolean isHead, float vertexX, float vertexY) {
        switch (style) {
            case LINETYPE_ARROW:
                drawEndStyle_OpenArrow(canvas, isHead, vertexX, vertexY);
                break;

            case LINETYPE_CLOSEDARROW:
                drawEndStyle_ClosedArrow(canvas, isHead, vertexX, vertexY);
                break;

            case LINETYPE_SQUARE:
                drawEndStyle_Square(canvas, isHead, vertexX, vertexY);
                break;

            case LINETYPE_CIRCLE:
                drawEndStyle_Circle(canvas, isHead, vertexX, vertexY);
                break;
            case LINETYPE_DIAMOND:
                drawEndStyle_Diamond(canvas, isHead, vertexX, vertexY);

                break;

            case LINETYPE_BUTT:
                drawEndStyle_Butt(canvas, isHead, vertexX, vertexY);

                break;

            case LINETYPE_ROPENARROW:
                drawEndStyle_ROpenArrow(canvas, isHead, vertexX, vertexY);
                break;

            case LINETYPE_RCLOSEDARROW:
                drawEndStyle_RClosedArrow(canvas, isHead, vertexX, vertexY);
                break;

            case LINETYPE_SLASH:
                drawEndStyle_Slash(canvas, isHead, vertexX, vertexY);
                break;

            default:
                break;
        }
    }

    /**
     * Writes the edited geometry back to the PDF off the UI thread, first cancelling any earlier
     * pending job so only the latest edit is committed. The job checks every reference again,
     * converts area and both endpoints to page coordinates, and then sets the rect, sets the
     * points and regenerates the appearance, stopping at the first failure. On success
     * onAnnotAttrChange reloads the view state from the stored annotation, so the view shows what
     * the PDF kept.
     */
    private void updateAnnotAttr() {
        if (readerView != null){
            readerView.cancelJob(updateAnnotAttrTask);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    if (readerView == null || pageView == null || pdfPage == null || !pdfPage.isValid() || area == null || area.isEmpty() || lineAnnotation == null || !lineAnnotation.isValid()) {
                        return false;
                    }
                    // An empty size means the page is not laid out yet, and converting against it
                    // would give meaningless coordinates, so the job gives up.
                    RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageSize.isEmpty()) {
                        return false;
                    }
                    // Copies the bounds so the conversion does not change area, which the UI
                    // thread keeps using.
                    RectF dstRect = new RectF(area);
                    dstRect.set(pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), dstRect));
                    PointF start_p = pdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), startPoint);
                    PointF end_p  = pdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), endPoint);

                    if ( lineAnnotation.setRect(dstRect)
                            && lineAnnotation.setLinePoints(start_p, end_p)
                            && lineAnnotation.updateAp()
                    ) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean value) {
                    if (value) {
                        onAnnotAttrChange();
                    }
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }
    }

    /**
     * Reloads all view-side state from the annotation: the rectangle and endpoints converted from
     * page space into unzoomed view coordinates, the end styles, the paints and the border.
     * Returns early while the page, reader or page view is missing or the page has no size yet.
     */
    @Override
    public void onAnnotAttrChange() {
        if (pdfPage == null || readerView == null || pageView == null) {
            return;
        }
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()){
            return;
        }
        this.area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), lineAnnotation.getRect()));
        PointF[] points = lineAnnotation.getLinePoints();
        // Endpoints are taken only when exactly two are returned; a null entry keeps the previous
        // value of that endpoint.
        if (points != null && points.length == 2) {
            if (points[0] != null) {
                startPoint.set(pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), points[0]));
            }
            if (points[1] != null) {
                endPoint.set(pdfPage.convertPointFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), points[1]));
            }
        }
        headLineType = lineAnnotation.getLineHeadType();
        tailLineType = lineAnnotation.getLineTailType();

        //init paint
        linePaint.setColor(lineAnnotation.getBorderColor());
        linePaint.setAlpha(lineAnnotation.getBorderAlpha());

        arrowPaint.setColor(lineAnnotation.getBorderColor());
        arrowPaint.setAlpha(lineAnnotation.getBorderAlpha());

        int fillColor = lineAnnotation.getFillColor();
        // A fill colour of 0 means no fill: the fill paint's alpha is set to 0, so the closed
        // endings still make their fill calls but nothing shows.
        if (fillColor != 0){
            endingFillPaint.setColor(fillColor);
            endingFillPaint.setAlpha(lineAnnotation.getFillAlpha());
        }else {
            endingFillPaint.setAlpha(0);
        }

        borderStyle = lineAnnotation.getBorderStyle();
        if (borderStyle != null){
            switch (borderStyle.getStyle()){
                case Border_Solid: {
                    linePaint.setPathEffect(null);
                }
                break;
                case Border_Dashed: {
                    float[] dashArr = borderStyle.getDashArr();
                    // A dash array is accepted only when it is non-empty and even in length, since
                    // it is read as dash/gap pairs; otherwise DefaultDashArr is used. Styles other
                    // than solid and dashed keep the previous path effect.
                    if (dashArr.length > 0 && dashArr.length % 2 == 0){
                        linePaint.setPathEffect(new DashPathEffect(dashArr, 0));
                    }else {
                        linePaint.setPathEffect(new DashPathEffect(DefaultDashArr, 0));
                    }
                }
                break;
            }
            // Width is in unzoomed units and onDraw multiplies it by the scale factor; with no
            // border style the previous width remains.
            lineWidth = borderStyle.getBorderWidth();
        }
    }

    /**
     * Centres of the two drag handles in scaled view coordinates, set by drawDragArea.
     */
    private PointF startNodePoint = new PointF();
    private PointF endNodePoint = new PointF();

    private float frameLineWidth;
    /**
     * TOUCHBOUNDS is the side of each square handle hit area (20dp) and RADIUS is the drawn handle
     * dot (4dp); both are set in onInit.
     */
    private float TOUCHBOUNDS;
    private float RADIUS;
    private RectF start_node = new RectF();
    private RectF end_node = new RectF();
    /**
     * Union of both handle squares; ACTION_DOWN claims a touch only inside it, and it stays empty
     * until the annotation has been drawn focused.
     */
    private RectF focusedAnnotationDrawArea = new RectF();
    private int frameColor = Color.parseColor("#48B7F7");
    private Paint framePaint;
    private Paint nodePaint;
    private PointF focusedDrawStartPoint = new PointF();
    private PointF focusedDrawEndPoint = new PointF();

    /**
     * Places the two handles on the line's extension beyond each end, in unrotated scaled
     * coordinates. The unit direction from start to end is multiplied by half the hit size plus
     * that end's increasedSize, so the handles clear the drawn ending. Example: a line from (0,0)
     * to (100,0) with TOUCHBOUNDS 40 and a head reach of 8 puts the start handle at (-28,0), with
     * its hit square spanning x from -48 to -8.
     */
    protected void drawDragArea(Canvas canvas, float scaleFactor) {

        TMathUtils.scalePointF(startPoint, focusedDrawStartPoint, scaleFactor);
        TMathUtils.scalePointF(endPoint, focusedDrawEndPoint, scaleFactor);

        float distance_line = TMathUtils.distancePoint2Point(focusedDrawStartPoint, focusedDrawEndPoint);
        float preLeftDistance_x = (focusedDrawEndPoint.x - focusedDrawStartPoint.x) / distance_line;
        float preLeftDistance_y = (focusedDrawEndPoint.y - focusedDrawStartPoint.y) / distance_line;
        float offset_head = TOUCHBOUNDS / 2 + increasedSize_head;
        float offset_tail = TOUCHBOUNDS / 2 + increasedSize_tail;

        startNodePoint.x = focusedDrawStartPoint.x - offset_head * preLeftDistance_x ;
        startNodePoint.y = focusedDrawStartPoint.y - offset_head * preLeftDistance_y;

        endNodePoint.x = focusedDrawEndPoint.x + offset_tail * preLeftDistance_x ;
        endNodePoint.y =  focusedDrawEndPoint.y + offset_tail * preLeftDistance_y ;

        start_node.set(startNodePoint.x - TOUCHBOUNDS / 2, startNodePoint.y - TOUCHBOUNDS / 2,
                startNodePoint.x + TOUCHBOUNDS / 2, startNodePoint.y + TOUCHBOUNDS / 2);
        end_node.set(endNodePoint.x - TOUCHBOUNDS / 2, endNodePoint.y - TOUCHBOUNDS / 2,
                endNodePoint.x + TOUCHBOUNDS / 2, endNodePoint.y + TOUCHBOUNDS / 2);

        focusedAnnotationDrawArea.set(start_node);
        focusedAnnotationDrawArea.union(end_node);

        // Draws a dashed leader from each handle back to its endpoint, then the filled dot.
        canvas.drawLine(startNodePoint.x, startNodePoint.y, focusedDrawStartPoint.x, focusedDrawStartPoint.y, framePaint);
        canvas.drawLine(endNodePoint.x, endNodePoint.y, focusedDrawEndPoint.x, focusedDrawEndPoint.y, framePaint);

        canvas.drawCircle(startNodePoint.x, startNodePoint.y, RADIUS, nodePaint);
        canvas.drawCircle(endNodePoint.x, endNodePoint.y, RADIUS, nodePaint);


    }
    private Path path = new Path();

    @Override
    public void onDraw(Context context, Canvas canvas, float scaleFactor) {
        // Scales the width and endpoints to the current zoom first, because everything below,
        // including checkDrawOffset and the ending sizes, reads the scaled values.
        drawLineWidth = lineWidth * scaleFactor;
        linePaint.setStrokeWidth(drawLineWidth);//设置线宽
        arrowPaint.setStrokeWidth(drawLineWidth);//设置箭头线宽
        TMathUtils.scalePointF(startPoint, start, scaleFactor);
        TMathUtils.scalePointF(endPoint, end, scaleFactor);

        //计算所要横向旋转的弧度
        float l = (float) Math.sqrt((end.x - start.x) * (end.x - start.x)
                + (end.y - start.y) * (end.y - start.y));
        float sin = (end.y - start.y) / l;
        float cos = (end.x - start.x) / l;

        // Rotates about start by the line's angle, so a point at distance l along +x from start
        // maps onto end. Example: start (0,0) and end (0,10) give sin 1 and cos 0, and (10,0) maps
        // to (0,10). Drawing along the x axis in this frame lets every ending use fixed offsets.
        matrix.setValues(new float[]{cos, -sin, (-start.x) * cos + (start.y) * sin + start.x,
                sin, cos, (-start.x) * sin - (start.y) * cos + start.y, 0, 0, 1});

        // Recomputed every frame because the offsets depend on drawLineWidth, which changes with
        // the zoom.
        checkDrawOffset(headLineType, true);
        checkDrawOffset(tailLineType, false);

        // Handles are drawn before concat, in the unrotated frame, because drawDragArea computes
        // its own direction; it must follow checkDrawOffset so it sees this frame's reach values.
        if (isFocused()){
            drawDragArea(canvas, scaleFactor);
        }

        canvas.save();
        canvas.concat(matrix);
        path.reset();
        // Each end is shortened by its lineOffset so the line does not show through a closed
        // arrowhead.
        path.moveTo(start.x + lineOffset_head, start.y);
        path.lineTo(start.x + l - lineOffset_tail, start.y);
        canvas.drawPath(path, linePaint);

        //draw ending
        drawEnding(canvas, headLineType, true, start.x, start.y);
        // The tail vertex sits at distance l along the rotated x axis, which matrix maps onto end.
        drawEnding(canvas, tailLineType, false, start.x + l, start.y);
        canvas.restore();
    }

    /**
     * A tap inside area focuses the annotation and opens the context menu, and a tap elsewhere
     * clears focus. If focusing is refused, the method returns false and leaves focus unchanged;
     * otherwise it returns the resulting focus state.
     */
    @Override
    public boolean onSingleTapUp(float tapX, float tapY) {
        if (area != null && area.contains(tapX, tapY)) {
            if (!checkFocusable()){
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        } else {
            setFocused(false);
        }
        return isFocused();
    }

    /**
     * On DOWN, claims the gesture only inside the handle area, records whether a handle or the
     * body was hit, closes the menu and asks the reader to cancel any pending save. On MOVE,
     * divides the raw screen delta by the zoom to get unzoomed units (30 px at zoom 1.5 becomes
     * 20) and lets the helper move the points and area. On UP, starts the save and reopens the
     * menu. Every event except a rejected DOWN is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scaleFactor = 1;
        if (pageView != null){
            scaleFactor = pageView.getScaleValue();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                dismissMagnifierWindow();
                break;
            case MotionEvent.ACTION_DOWN:

                if (focusedAnnotationDrawArea != null
                        && focusedAnnotationDrawArea.contains(event.getX(), event.getY())){
                    //move draw area
                    dragMode = CPDFAnnotationDragHelper.touchLineOnNode(event.getX(), event.getY(), start_node, end_node);
                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();
                    //cancel update annot attr.
                    dismissContextMenu(readerView);
                    if (readerView != null){
                        readerView.cancelJob(updateAnnotAttrTask);
                    }
                }else {
                    return false;
                }
                // && binds before ||, so handle drags follow enableZoomShowMagnifier and body
                // drags follow enableDragShowMagnifier.
                if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier
                    || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier){
                    updateMagnifier(event.getX(), event.getY());
                    showMagnifierWindow();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float offsetX = (event.getRawX() - oldRawX) / scaleFactor;
                float offsetY = (event.getRawY() - oldRawY) / scaleFactor;
                CPDFAnnotationDragHelper.translateLineAnnotation(
                        lineAnnotation,
                        area, startPoint, endPoint,
                        dragMode,
                        scaleFactor, pageView.getWidth(), pageView.getHeight(),
                        offsetX, offsetY
                );
                // After the helper updates area, it is grown by twice the line width on each side
                // so taps and the menu cover the stroke; width 2 grows each side by 4.
                area.left = area.left - 2 * lineWidth;
                area.top = area.top - 2 * lineWidth;
                area.right = area.right + 2 * lineWidth;
                area.bottom = area.bottom + 2 * lineWidth;
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();

                if (pageView != null) {
                    pageView.invalidate();
                }
                if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier
                        || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier){
                    updateMagnifier(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // Saving is asynchronous, but area and the endpoints already hold the new
                // position, so the menu opens there at once.
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                dismissMagnifierWindow();
                break;
        }
        return true;
    }

    @Override
    public CPDFLineAnnotation onGetAnnotation() {
        return lineAnnotation;
    }

    /**
     * Must run before any drawing or touch handling, because it creates the frame and node paints
     * and sets the dp-based handle sizes that onDraw and onTouchEvent use without checks. The
     * stroke paints draw the line and ending outlines, and the fill paint draws their interiors.
     */
    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFLineAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        this.lineAnnotation = annotation;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setAntiAlias(true);
        endingFillPaint.setStyle(Paint.Style.FILL);
        endingFillPaint.setAntiAlias(true);

        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        // The leader lines take their dash pattern from DefaultDashArr, read once here, so a later
        // change to that array does not affect this paint.
        DashPathEffect dashPathEffect = new DashPathEffect(DefaultDashArr, 0);
        framePaint.setPathEffect(dashPathEffect);

        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(frameColor);
        nodePaint.setStyle(Paint.Style.FILL);
    }
}
