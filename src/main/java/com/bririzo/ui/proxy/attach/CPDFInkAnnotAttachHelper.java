/*
 * Collects freehand ink strokes on one PDF page, lets the user erase parts of them, and writes the
 * finished strokes into the page as a single ink annotation. Touch events are divided by the page
 * view's scale and stored as point lists in mDrawing, and onDraw multiplies them back to paint
 * smoothed paths. In draw mode each down/move/up gesture grows one stroke. In erase mode each move
 * samples eraser circles that cut strokes at the circle boundary. Every finished gesture pushes a
 * snapshot onto doStack for onUndo/onRedo, and onSave converts everything to page coordinates,
 * then clears the strokes and both stacks.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFInkAttr;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class CPDFInkAnnotAttachHelper implements IAnnotAttachHelper, IInkDrawCallback {


    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFInkAttr inkAttr;
    protected CPDFPage tpdfPage;
    /**
     * Starts in DRAW; setMode switches between drawing and erasing, and onTouchEvent reads it on
     * every event to route the gesture.
     */
    private Mode mode = Mode.DRAW;

    /**
     * One inner list per stroke, in view coordinates divided by the page scale. Every stroke holds
     * at least one point, because draw_start seeds one and eraseDraw keeps only non-empty pieces.
     */
    private ArrayList<ArrayList<PointF>> mDrawing = new ArrayList<>();
    /**
     * Holds states removed by onUndo so that onRedo can restore them; any new ACTION_DOWN empties
     * it.
     */
    private Stack<ArrayList<ArrayList<PointF>>> undoStack = new Stack<>();

    /**
     * Snapshot of the stroke list after each completed gesture; its top is the current state, and
     * an empty stack means a blank canvas.
     */
    private Stack<ArrayList<ArrayList<PointF>>> doStack = new Stack<>();

    private Paint pathPaint = new Paint();

    private Paint dotPaint = new Paint();

    /**
     * Reused output point for scaling during drawing, so onDrawInternal allocates nothing per
     * point.
     */
    private PointF drawTemPoint = new PointF();
    /**
     * Last accepted touch position, shared by the draw and erase gestures.
     */
    private float mX, mY;
    /**
     * Minimum movement on either axis, in unscaled units, before a move event is used.
     */
    private static final float TOUCH_TOLERANCE = 1;
    private Path path = new Path();
    /**
     * Spacing between sampled eraser centres along one move; setMode sets it to half the erase
     * width.
     */
    private double gap=10;

    /**
     * A value of -1 means no previous point; it is reset after every stroke so strokes are never
     * joined.
     */
    private float lastDrawX=-1,lastDrawY=-1;//上次擦除的点
    private float radius=20;//橡皮擦宽度
    /**
     * Tolerance used by the distance-sum on-segment test and by the tangent test.
     */
    private float precision=0.2f; //误差

    public CPDFInkAnnotAttachHelper() {
    }


    /**
     * Caches the views and the ink attributes and sets up the stroke and dot paints; readerView
     * may be null, leaving inkAttr unset so drawing and saving do nothing.
     */
    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        if (readerView != null) {
            this.inkAttr = readerView.getReaderAttribute().getAnnotAttribute().getInkAttr();
        }

        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }

    //移除橡皮擦圆圈内的笔迹点，并在圆圈边界处拆分笔迹
    public void eraseDraw(float ex, float ey) {
        // Rebuilds every stroke into pieces lying outside the circle of the given radius around
        // (ex, ey); mDrawing is replaced only if something changed.
        if (mDrawing == null) return;

        ArrayList<ArrayList<PointF>> drawings = new ArrayList<>();

        boolean isChange = false;

        for (int j = 0; j < mDrawing.size(); j++) {
            ArrayList<PointF> oneDrawing = new ArrayList<>();

            for (int k = 0; k < mDrawing.get(j).size(); k++) {

                // First point of a stroke: it is dropped if it lies inside the circle and kept
                // otherwise, and it becomes the previous point either way.
                if (oneDrawing.size() == 0 && lastDrawX < 0 && lastDrawY < 0) {
                    float pointX = mDrawing.get(j).get(k).x;
                    float pointY = mDrawing.get(j).get(k).y;
                    if (isInEraserCenterCircle(ex, ey, pointX, pointY)) {
                        isChange = true;
                    } else {
                        oneDrawing.add(mDrawing.get(j).get(k));
                    }
                    lastDrawX = mDrawing.get(j).get(k).x;
                    lastDrawY = mDrawing.get(j).get(k).y;
                } else if (oneDrawing.size() == 0 && lastDrawX > 0 && lastDrawY > 0) {
                    if (!isInEraserCenterCircle(ex, ey, lastDrawX, lastDrawY)) {
                        continue;
                    }
                    // Still inside: only advance. Once outside, the new piece starts at the
                    // boundary crossing between the two points, then the current point.
                    if (isInEraserCenterCircle(ex, ey, mDrawing.get(j).get(k).x, mDrawing.get(j).get(k).y)) {
                        lastDrawX = mDrawing.get(j).get(k).x;
                        lastDrawY = mDrawing.get(j).get(k).y;
                    } else {
                        oneDrawing.add(getOnePoint_Line_Circle(ex, ey, mDrawing.get(j).get(k).x, mDrawing.get(j).get(k).y, lastDrawX, lastDrawY));
                        oneDrawing.add(mDrawing.get(j).get(k));
                        lastDrawX = mDrawing.get(j).get(k).x;
                        lastDrawY = mDrawing.get(j).get(k).y;

                    }
                    isChange = true;
                } else {
                    // The stroke enters the circle: the open piece is closed at the entry crossing
                    // and a new piece waits for the exit.
                    if (isInEraserCenterCircle(ex, ey, mDrawing.get(j).get(k).x, mDrawing.get(j).get(k).y)) {
                        oneDrawing.add(getOnePoint_Line_Circle(ex, ey, mDrawing.get(j).get(k).x, mDrawing.get(j).get(k).y, lastDrawX, lastDrawY));
                        drawings.add(oneDrawing);
                        oneDrawing = new ArrayList<>();
                        lastDrawX = mDrawing.get(j).get(k).x;
                        lastDrawY = mDrawing.get(j).get(k).y;
                    } else {
                        // Both ends lie outside, but the segment may pass through the circle; the
                        // current point is passed first and the previous point second, so the
                        // returned crossings are ordered from the previous point.
                        PointF[] points = getTwoPoint_Line_Circle(ex, ey, mDrawing.get(j).get(k).x, mDrawing.get(j).get(k).y, lastDrawX, lastDrawY);
                        // No crossing: the point is kept and nothing counts as changed.
                        if (points.length == 0) {
                            oneDrawing.add(mDrawing.get(j).get(k));
                            lastDrawX = mDrawing.get(j).get(k).x;
                            lastDrawY = mDrawing.get(j).get(k).y;

                            continue;
                        } else if (points.length == 2) {
                            oneDrawing.add(points[0]);
                            drawings.add(oneDrawing);
                            oneDrawing = new ArrayList<>();
                            oneDrawing.add(points[1]);
                            oneDrawing.add(mDrawing.get(j).get(k));
                            lastDrawX = mDrawing.get(j).get(k).x;
                            lastDrawY = mDrawing.get(j).get(k).y;
                        } else {
                            oneDrawing.add(mDrawing.get(j).get(k));
                            lastDrawX = mDrawing.get(j).get(k).x;
                            lastDrawY = mDrawing.get(j).get(k).y;
                            continue;
                        }
                    }
                    isChange = true;
                }
            }

            // Keeps the trailing piece, unless it was erased entirely.
            if (oneDrawing.size() > 0) {
                drawings.add(oneDrawing);
            }
            lastDrawX = -1;
            lastDrawY = -1;
        }

        if (isChange) {
            mDrawing = drawings;
        }
    }

    /**
     * 通过circle和两点连线算出中心点、连接点中间第一个点
     *
     * @param ex 中心点x
     * @param ey 中心点y
     * @param x1 连线点1x
     * @param y1 连线点1y
     * @param x2 连线点2x
     * @param y2 连线点2y
     * @return 中间第一个点
     */
    private PointF getOnePoint_Line_Circle(float ex,float ey,float x1,float y1, float x2,float y2){

        // Vertical segment: solve the circle for y at x = x1. The root that lies between y1 and y2
        // is the crossing, which is found by checking whether its distances to both ends add up to
        // the span.
        if(x1==x2){
            double y01 = ey - Math.sqrt(radius * radius - (x1-ex) * (x1-ex));
            double y02 = ey + Math.sqrt(radius * radius - (x1-ex) * (x1-ex));
            if((Math.abs(y01-y1)+Math.abs(y01-y2)-Math.abs(y1-y2))<precision){
                return new PointF(x1, (float) y01);
            }else{
                return new PointF(x1,(float)y02);
            }
        }else{

            // The line through the two points is written as y = kx + b.
            double k = (y1 - y2) / (x1 - x2);
            double b = (x1 * y2 - x2 * y1) / (x1 - x2);

            // Substituting y into (x-ex)^2 + (y-ey)^2 = r^2 gives (k^2+1)x^2 + (2k(b-ey) - 2ex)x +
            // ex^2 + (b-ey)^2 - r^2 = 0, which is solved by the quadratic formula. Example: centre
            // (0,0), r 20, points (30,0),(10,0) gives x = ±20.
            double x01 = (-(k * 2 * (b - ey) - 2 * ex) + Math.sqrt((k * 2 * (b - ey) - 2 * ex) * (k * 2 * (b - ey) - 2 * ex) - 4 * (k * k + 1) * (ex * ex + (b - ey) * (b - ey) - radius * radius))) / (2 * (k * k + 1));
            double x02 = (-(k * 2 * (b - ey) - 2 * ex) - Math.sqrt((k * 2 * (b - ey) - 2 * ex) * (k * 2 * (b - ey) - 2 * ex) - 4 * (k * k + 1) * (ex * ex + (b - ey) * (b - ey) - radius * radius))) / (2 * (k * k + 1));

            double y01=k*x01+b;
            double y02=k*x02+b;

            // With one end inside and one outside, only one root lies on the segment; (20,0)
            // passes in the example above, since 10+10-20 = 0.
            double ll1= twoPointLength(x01,y01,x1,y1)+twoPointLength(x01,y01,x2,y2)-twoPointLength(x1,y1,x2,y2);
            if(Math.abs(ll1)<precision){
                return new PointF((float)x01,(float)y01);
            }else{
                return new PointF((float)x02,(float)y02);
            }

        }

    }



    /**
     * 通过circle和两点连线算出中心点、连接点中间的两点
     *
     * @param ex 中心点x
     * @param ey 中心点y
     * @param x1 连线点1x
     * @param y1 连线点1y
     * @param x2 连线点2x
     * @param y2 连线点2y
     * @return 空数组或者中间的两点
     */
    private PointF[] getTwoPoint_Line_Circle(float ex, float ey, float x1, float y1, float x2, float y2) {

        //先求圆心与直线点的距离
        double lineDis = Math.abs((double) (y1 - y2) * ex + (double) (x2 - x1) * ey + (x1 * y2 - y1 * x2));
        // Perpendicular distance from the centre to the infinite line through the two points;
        // beyond the radius, the line misses the circle.
        lineDis = lineDis / Math.sqrt((double) (y1 - y2) * (y1 - y2) + (double) (x1 - x2) * (x1 - x2));
        if (lineDis > radius) {//直线从圆心外走过
            return new PointF[0];
        }

        // A line that only touches the circle within precision returns a one-slot array with no
        // point in it, which eraseDraw treats as no crossing.
        if (Math.abs(lineDis - radius) < precision)//无限接近 当做只有一交点
        {
            return new PointF[1];

        }

        // Vertical case: both roots must lie on the segment, meaning it enters and leaves the
        // circle.
        if (x1 == x2) {
            double y01 = ey - Math.sqrt(radius * radius - (x1-ex) * (x1-ex));
            double y02 = ey + Math.sqrt(radius * radius - (x1-ex) * (x1-ex));
            if (pointIsInLine(x1,y01,x1,y1,x2,y2)&&pointIsInLine(x1,y02,x1,y1,x2,y2)) {
                // Orders the crossings so that the one nearer (x2, y2), the previous stroke point,
                // comes first.
                if(Math.abs(y01-y2)<Math.abs(y02-y2))
                    return new PointF[]{new PointF(x1, (float) y01), new PointF(x1, (float) y02)};
                else
                    return new PointF[]{new PointF(x1, (float) y02), new PointF(x1, (float) y01)};
            } else {
                return new PointF[0];
            }
        } else {

            // Same substitution and quadratic as getOnePoint_Line_Circle; both roots must fall on
            // the segment, or else nothing is returned.
            double k = (y1 - y2) / (x1 - x2);
            double b = (x1 * y2 - x2 * y1) / (x1 - x2);
            double x01 = (-(k * 2 * (b - ey) - 2 * ex) + Math.sqrt((k * 2 * (b - ey) - 2 * ex) * (k * 2 * (b - ey) - 2 * ex) - 4 * (k * k + 1) * (ex * ex + (b - ey) * (b - ey) - radius * radius))) / (2 * (k * k + 1));
            double x02 = (-(k * 2 * (b - ey) - 2 * ex) - Math.sqrt((k * 2 * (b - ey) - 2 * ex) * (k * 2 * (b - ey) - 2 * ex) - 4 * (k * k + 1) * (ex * ex + (b - ey) * (b - ey) - radius * radius))) / (2 * (k * k + 1));

            double y01=k*x01+b;
            double y02=k*x02+b;

            if (pointIsInLine(x01,y01,x1,y1,x2,y2) && pointIsInLine(x02,y02,x1,y1,x2,y2)) {
                // The crossing nearer (x2, y2) is put first, so the caller ends the old piece
                // there and starts the new piece at the other.
                if(twoPointLength(x01,y01,x2,y2)<twoPointLength(x02,y02,x2,y2)){
                    return new PointF[]{new PointF((float) x01, (float) y01), new PointF((float) x02, (float) y02)};
                }else{
                    return new PointF[]{new PointF((float) x02, (float) y02), new PointF((float) x01, (float) y01)};
                }
            } else {
                return new PointF[0];
            }

        }

    }


    //判断点是否在线段之间
    private boolean pointIsInLine(double px,double py, double x1, double y1, double x2, double y2) {

        // A point is on the segment when its distances to both ends add up to the segment length,
        // within precision.
        double ll1= twoPointLength(px,py,x1,y1)+twoPointLength(px,py,x2,y2)-twoPointLength(x1,y1,x2,y2);
        if(Math.abs(ll1)<precision){
            return true;
        }else{
            return false;
        }
    }

    //两点间距离
    private double twoPointLength(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 判断一个点是否在橡皮擦的圆圈内
     *
     * @param ex 圆圈中心点x
     * @param ey 圆圈中心点y
     * @param x1 待判断点x
     * @param y1 待判断点y
     * @return true：在圆圈内
     */
    private boolean isInEraserCenterCircle(float ex, float ey, float x1, float y1) {
        double len = (ex-x1) * (ex-x1) + (ey-y1) * (ey-y1) ;
        // Strict comparison: a point exactly on the boundary counts as outside.
        if (len < (radius * radius)) {
            return true;
        }else{
            return false;
        }

    }

    private void erase_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Ignores jitter smaller than TOUCH_TOLERANCE on both axes; mX/mY then stay put, so small
        // moves add up.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            double len = Math.sqrt(dx * dx + dy * dy);
            // Splits the move into steps of about gap so fast swipes leave no unerased gaps.
            // Example: (0,0) to (25,0) with gap 10 gives 2 steps of 12.5 and erases at (0,0) and
            // (12.5,0).
            int pointNum = (int) (len / gap);

            if (pointNum > 0) {

                double step_x = (x - mX) / (float) pointNum;
                double step_y = (y - mY) / (float) pointNum;

                float temp_x, temp_y;

                // Samples start at the previous position and stop short of the new one, which
                // becomes the first sample of the next move.
                for (int i = 0; i < pointNum; i++) {
                    temp_x = (float) (mX + i * step_x);
                    temp_y = (float) (mY + i * step_y);
                    eraseDraw(temp_x, temp_y);
                }

            } else {
                // Moves shorter than gap erase only at the new position.
                eraseDraw(x, y);
            }

            mX = x;
            mY = y;

        }
    }

    /**
     * Records where erasing starts; nothing is erased on touch-down itself.
     */
    private void erase_start(float x, float y) {
        mX = x;
        mY = y;
    }

    private void erase_up(float x, float y) {

        // Copies only the outer list; the stroke lists inside are shared with mDrawing.
        ArrayList<ArrayList<PointF>> drawRecord = new ArrayList<>();
        drawRecord.addAll(mDrawing);
        doStack.push(drawRecord);

    }

    private void draw_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Appends to the stroke opened by draw_start; with no stroke, only the position is
            // updated.
            if (mDrawing != null && mDrawing.size() > 0) {
                ArrayList<PointF> record = mDrawing.get(mDrawing.size() - 1);
                record.add(new PointF(x, y));
            }
            mX = x;
            mY = y;
        }
    }

    /**
     * A new stroke begins with its touch-down point, so a tap alone leaves a one-point stroke that
     * is drawn as a dot.
     */
    private void draw_start(float x, float y) {
        ArrayList<PointF> drawMovePoint = new ArrayList<>();
        drawMovePoint.add(new PointF(x, y));
        mDrawing.add(drawMovePoint);
        mX = x;
        mY = y;
    }

    private void draw_up(float x, float y) {
        // Snapshot of the finished state for onUndo; the outer list is copied, and the strokes
        // inside are shared.
        ArrayList<ArrayList<PointF>> drawRecord = new ArrayList<>();
        drawRecord.addAll(mDrawing);
        doStack.push(drawRecord);
    }

    @Override
    public void onRedo() {
        // Restores the most recently undone state and puts it back on doStack, so that onUndo can
        // take it back again.
        if (!undoStack.empty()) {
            ArrayList<ArrayList<PointF>> record = undoStack.pop();

            mDrawing.clear();
            mDrawing.addAll(record);

            doStack.push(record);
            if (pageView != null) {
                pageView.invalidate();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until the views and the page are set, events are not consumed.
        if (readerView == null || pageView == null || tpdfPage == null) {
            return false;
        }
        // Touch positions are divided by the page scale, so strokes are stored zoom-independent;
        // onDraw multiplies by the same scale.
        float scale = pageView.getScaleValue();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture discards the redo history.
                undoStack.clear();
                readerView.updateInkOperation(pageView.getPageNum(), this);

                if (mode == Mode.DRAW) {
                    draw_start(ev.getX()/scale, ev.getY()/scale);
                } else {
                    erase_start(ev.getX()/scale, ev.getY()/scale);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAW) {
                    draw_move(ev.getX()/scale, ev.getY()/scale);
                }else {
                    erase_move(ev.getX()/scale, ev.getY()/scale);
                }
                pageView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == Mode.DRAW) {
                    draw_up(ev.getX()/scale, ev.getY()/scale);
                }else {
                    erase_up(ev.getX()/scale, ev.getY()/scale);
                }
                break;
            // On cancel, the last stroke is removed in draw mode, and the remaining strokes are
            // saved straight away.
            case MotionEvent.ACTION_CANCEL:
                int size = mDrawing.size();
                if (mode == Mode.DRAW && size > 0) {
                    if (mDrawing.get(size - 1) != null) {
                        mDrawing.remove(size - 1);
                    }
                }
                onSave();
                break;
            default:
                break;
        }
        // Every event is consumed once initialized.
        return true;
    }

    private void onDrawInternal(Canvas canvas, float scale) {
        if (mDrawing == null || inkAttr == null) {
            return;
        }
        // Paints are refreshed from inkAttr on every draw, so attribute changes show at once; the
        // width is in screen pixels and does not follow zoom.
        pathPaint.setColor(inkAttr.getColor());
        pathPaint.setAlpha(inkAttr.getAlpha());
        pathPaint.setStrokeWidth(inkAttr.getBorderWidth());

        dotPaint.setColor(inkAttr.getColor());
        dotPaint.setAlpha(inkAttr.getAlpha());
        dotPaint.setStrokeWidth(inkAttr.getBorderWidth() / 2f);

        path.reset();
        // All strokes go into one reused path, which is reset above and drawn with a single
        // drawPath call.
        for (ArrayList<PointF> points : mDrawing) {
            if (points.size() >= 2) {
                float mX, mY;
                Iterator<PointF> iterator = points.iterator();

                // The scaled point is read back from drawTemPoint.
                TMathUtils.scalePointF(iterator.next(), drawTemPoint, scale);

                mX = drawTemPoint.x;
                mY = drawTemPoint.y;
                path.moveTo(mX, mY);
                while (iterator.hasNext()) {

                    TMathUtils.scalePointF(iterator.next(), drawTemPoint, scale);

                    float x1 = mX;
                    float y1 = mY;
                    float x2 = drawTemPoint.x;
                    float y2 = drawTemPoint.y;

                    mX = drawTemPoint.x;
                    mY = drawTemPoint.y;
                    // Smoothing: each previous point is the control point of a curve that ends at
                    // the midpoint to the next. Example: P0,P1,P2 gives moveTo P0, quadTo(P0, mid
                    // P0P1), quadTo(P1, mid P1P2), then lineTo P2.
                    path.quadTo(x1, y1, (x2 + x1) / 2, (y2 + y1) / 2);
                }

                path.lineTo(mX, mY);
            } else if (points.size() == 1) {
                PointF point = points.get(0);
                TMathUtils.scalePointF(point, drawTemPoint, scale);
                // A one-point stroke has no path segment, so it is drawn as a filled dot of half
                // the border width.
                canvas.drawCircle(drawTemPoint.x, drawTemPoint.y, inkAttr.getBorderWidth() / 2f, dotPaint);
            }
        }
        canvas.drawPath(path, pathPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a page view, points are drawn at scale 1.
        float scale = 1;
        if (pageView != null) {
            scale = pageView.getScaleValue();
        }
        onDrawInternal(canvas, scale);
    }

    @Override
    public void onSave() {
        if (readerView != null && pageView != null && tpdfPage != null && inkAttr != null) {
            // Nothing is created when there are no strokes.
            if (mDrawing.isEmpty()) {
                return;
            }
            CPDFInkAnnotation inkAnnotation = (CPDFInkAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.INK);

            if (inkAnnotation == null || !inkAnnotation.isValid()) {
                return;
            }
            float zoom = pageView.getScaleValue();
            inkAnnotation.setColor(inkAttr.getColor());
            inkAnnotation.setAlpha(inkAttr.getAlpha());
            // The screen width is divided by the zoom so the saved line looks as thick as it was
            // drawn. Example: width 10 at zoom 2 is stored as 5.
            inkAnnotation.setBorderWidth(inkAttr.getBorderWidth() / zoom);

            RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (pageSize.isEmpty()) {
                return;
            }
            int count = mDrawing.size();
            PointF[][] inkList = new PointF[count][];

            PointF[] inkVertex;

            // Bounding box in stored coordinates over every point; it is never null here, because
            // mDrawing is non-empty and each stroke has a point.
            RectF rect = null;
            for (int i = 0; i < count; i++) {
                ArrayList<PointF> list = mDrawing.get(i);
                int inkNum = list.size();
                inkVertex = new PointF[inkNum];
                for (int j = 0; j < inkNum; j++) {
                    PointF pointF = list.get(j);
                    if (rect == null) {
                        rect = new RectF(pointF.x, pointF.y, pointF.x, pointF.y);
                    } else {
                        rect.union(pointF.x, pointF.y);
                    }
                    // Each stored point is mapped into PDF page space using the unzoomed page size
                    // and the crop mode.
                    inkVertex[j] = tpdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), pointF);
                }
                inkList[i] = inkVertex;
            }

            // A negative inset grows the box by half the saved width on every side, so thick
            // strokes are not clipped. Example: width 5 grows each side by 2.5.
            float expandSize = (-(inkAttr.getBorderWidth() / zoom / 2));
            rect.inset(expandSize, expandSize);
            rect.set(tpdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rect));

            inkAnnotation.setInkPath(inkList);
            inkAnnotation.setRect(rect);
            // After the path and rect are set, the appearance is regenerated; then the local
            // strokes and history are dropped, because the annotation now owns the ink.
            inkAnnotation.updateAp();
            mDrawing.clear();
            undoStack.clear();
            doStack.clear();

            pageView.addAnnotation(inkAnnotation, false);
        }
    }

    @Override
    public void onClean() {
        // Discards all unsaved strokes and both histories without creating an annotation.
        mDrawing.clear();
        undoStack.clear();
        doStack.clear();
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public void setEffect(Effect effect) {
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        // The erase radius becomes the full erase width and sampling runs every half width.
        // Example: width 20 gives radius 20 and samples every 10; without inkAttr, the defaults 20
        // and 10 stay.
        if (mode == Mode.ERASE && this.inkAttr!=null) {
            gap= inkAttr.getEraseWidth() / 2f;
            radius=inkAttr.getEraseWidth();
        }
    }

    @Override
    public void onUndo() {
        // Moves the current snapshot to undoStack and shows the one beneath it. Example: after
        // drawing A then B, doStack holds [A, AB], and undo leaves A on screen with AB ready for
        // onRedo.
        if (!doStack.empty()) {
            ArrayList<ArrayList<PointF>> record = doStack.pop();
            undoStack.push(record);

            mDrawing.clear();
            // With no earlier snapshot, undo returns to an empty canvas.
            if (!doStack.empty()) {
                mDrawing.addAll(doStack.peek());
            }
            if (pageView != null) {
                pageView.invalidate();
            }
        }
    }

    @Override
    public boolean canRedo() {
        return !undoStack.empty();
    }

    @Override
    public boolean canUndo() {
        return !doStack.empty();
    }
}
