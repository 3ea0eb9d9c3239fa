/*
 * Edits and draws a rectangle annotation on a page view. onInit sets up the paints and the
 * dp-based handle sizes. onAnnotAttrChange copies the annotation's rect, colors and border style
 * into the view-space `area` and the paints. onDraw scales `area` onto the canvas and, while
 * focused, draws a dashed frame with four corner handles; it also stores the handle rects that
 * onTouchEvent hit-tests. A drag changes only `area` as the finger moves; on ACTION_UP a
 * background job converts `area` back to page coordinates, sets it on the annotation and
 * regenerates the appearance.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.proxy.CPDFAnnotationDragHelper.DragMode;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker.Job;

public class CPDFSquareAnnotImpl extends CPDFAnnotImpl<CPDFSquareAnnotation> {
    /**
     * Static, so shared by every instance: this flag enables the magnifier while the whole
     * rectangle is dragged (TAP_RECT), and the next one enables it while a corner handle is
     * dragged.
     */
    public static boolean enableDragShowMagnifier;
    public static boolean enableZoomShowMagnifier;
    /**
     * Dash on/off lengths, used by the focus frame and as the fallback when the annotation's own
     * dash array cannot be used.
     */
    public static float[] DefaultDashArr = new float[]{8, 8};

    private CPDFSquareAnnotation squareAnnotation;
    private Paint linePaint = new Paint();
    private Paint fillPaint = new Paint();

    private RectF drawRect = new RectF();
    private RectF fillRect = new RectF();

    /**
     * The annotation rect in unzoomed view coordinates, at the page's no-zoom size. It is written
     * on the UI thread during a drag and read by the background write-back job.
     */
    private volatile RectF area = new RectF();
    private CPDFBorderStyle borderStyle;
    private float lineWidth;
    private int frameColor = Color.parseColor("#48B7F7");
    private float frameLineWidth;
    private RectF focusedAnnotationDrawArea = new RectF();
    private RectF focusedDrawRect = new RectF();
    private RectF left_top_node = new RectF();
    private RectF right_top_node = new RectF();
    private RectF left_bottom_node = new RectF();
    private RectF right_bottom_node = new RectF();

    /**
     * Extra margin around the rectangle that forms each corner handle's touch square (20dp in px);
     * RADIUS is the drawn handle circle (4dp).
     */
    private float TOUCHBOUNDS;
    private float RADIUS;
    private Paint framePaint;
    private Paint nodePaint;
    /**
     * Raw screen position of the previous touch event, so each ACTION_MOVE applies only the delta
     * since the last one.
     */
    private float oldRawX;
    private float oldRawY;
    private DragMode dragMode = DragMode.TAP_RECT;

    /**
     * The pending write-back job. It is cancelled before a new one is queued and on every
     * ACTION_DOWN, so a stale rect is never written over a drag in progress.
     */
    private Job<Boolean> updateAnnotAttrTask;

    /**
     * Queues a job that converts `area` to page space, sets it on the annotation and rebuilds the
     * appearance. Only the latest request survives, because any earlier job is cancelled first.
     */
    private void updateAnnotAttr() {
        if (readerView != null) {
            readerView.cancelJob(this.updateAnnotAttrTask);
            this.updateAnnotAttrTask = new Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    // If anything is missing, invalid or `area` is empty, the job returns false
                    // and leaves the annotation untouched.
                    if (readerView == null || pageView == null || pdfPage == null || !pdfPage.isValid() || area == null || area.isEmpty() || squareAnnotation == null || !squareAnnotation.isValid()) {
                        return false;
                    }
                    RectF zoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (zoomSize.isEmpty()) {
                        return false;
                    }
                    RectF rectInPage = pdfPage.convertRectToPage(readerView.isCropMode(), zoomSize.width(), zoomSize.height(), area);
                    // The appearance is rebuilt only if setRect succeeds. On success,
                    // onAnnotAttrChange reads the stored rect back, so `area` takes whatever value
                    // the annotation kept.
                    if (squareAnnotation.setRect(rectInPage) && squareAnnotation.updateAp()) {
                        return true;
                    } else {
                        return false;
                    }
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

    @Override
    public void onAnnotAttrChange() {
        if (readerView != null && pageView != null) {
            RectF zoomSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (zoomSize.isEmpty()) {
                return;
            }
            area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), zoomSize.width(), zoomSize.height(), squareAnnotation.getRect()));
            int lineColor = squareAnnotation.getBorderColor();
            // A color of 0 means no border: only the alpha is cleared, so the stroke is still
            // drawn but invisible.
            if (lineColor != 0) {
                linePaint.setColor(lineColor);
                linePaint.setAlpha(squareAnnotation.getBorderAlpha());
            } else {
                linePaint.setAlpha(0);
            }
            borderStyle = squareAnnotation.getBorderStyle();
            if (borderStyle != null) {
                // A style other than solid or dashed keeps the paint's previous style and path
                // effect.
                switch (borderStyle.getStyle()) {
                    case Border_Solid:
                        linePaint.setStyle(Paint.Style.STROKE);
                        linePaint.setPathEffect(null);
                        break;
                    case Border_Dashed:
                        float[] dashArr = borderStyle.getDashArr();
                        linePaint.setStyle(Paint.Style.STROKE);
                        // DashPathEffect needs an even number of at least two lengths. For
                        // example, {3, 2, 1} falls back to {8, 8}.
                        if (dashArr.length > 0 && dashArr.length % 2 == 0) {
                            linePaint.setPathEffect(new DashPathEffect(dashArr, 0));
                        } else {
                            linePaint.setPathEffect(new DashPathEffect(DefaultDashArr, 0));
                        }
                        break;
                }
                // Border width in unzoomed units; onDraw multiplies it by the current scale.
                lineWidth = borderStyle.getBorderWidth();
            }
            int fillColor = squareAnnotation.getFillColor();
            if (fillColor != 0) {
                fillPaint.setColor(fillColor);
                fillPaint.setAlpha(squareAnnotation.getFillAlpha());
            } else {
                fillPaint.setAlpha(0);
            }
        }
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scale) {
        super.onDraw(canvas, scale);
        TMathUtils.scaleRectF(area, drawRect, scale);

        float lineWidthScale = lineWidth * scale;
        float magnet = TOUCHBOUNDS + lineWidthScale;
        // The rect is inset by half the stroke so the stroke's outer edge meets the scaled area.
        // For example, with width 2 at scale 1.5, the stroke is 3 and the offset is 1.5, so an
        // area 0..100 scales to 0..150 and is stroked along 1.5..148.5.
        float offset = lineWidthScale / 2;
        drawRect.set(drawRect.left + offset, drawRect.top + offset, drawRect.right - offset,
                drawRect.bottom - offset);

        if (isFocused()) {
            focusedDrawRect.set(drawRect);
            // The handle squares sit outside each corner, each `magnet` wide. The hit area is the
            // rect grown by `magnet` on every side, so touches on the handles count as inside.
            focusedAnnotationDrawArea.set(focusedDrawRect.left - magnet, focusedDrawRect.top - magnet,
                    focusedDrawRect.right + magnet, focusedDrawRect.bottom + magnet);
            left_top_node.set(focusedDrawRect.left - magnet, focusedDrawRect.top - magnet,
                    focusedDrawRect.left, focusedDrawRect.top);
            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - magnet,
                    focusedDrawRect.right + magnet, focusedDrawRect.top);
            left_bottom_node.set(focusedDrawRect.left - magnet, focusedDrawRect.bottom, focusedDrawRect.left,
                    focusedDrawRect.bottom + magnet);
            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom,
                    focusedDrawRect.right + magnet, focusedDrawRect.bottom + magnet);

            // The frame passes through the handle centers, which puts it magnet/2 outside the
            // drawn rect.
            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(), right_bottom_node.centerX(), right_bottom_node.centerY());
            canvas.drawRect(focusedDrawRect, framePaint);
            canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
        }

        linePaint.setStrokeWidth(lineWidthScale);
        // The fill is inset by another half stroke so it ends at the stroke's inner edge (3..147
        // in the example above). It is painted first so the border lies on top.
        fillRect.set(drawRect.left + offset, drawRect.top + offset, drawRect.right - offset, drawRect.bottom - offset);
        canvas.drawRect(fillRect, fillPaint);
        canvas.drawRect(drawRect, linePaint);
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x, y)) {
            if (!checkFocusable()) {
                return false;
            }
            setFocused(true);
            showContextMenu(readerView, pageView, area);
        } else {
            setFocused(false);
        }
        return isFocused();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageView == null) {
            return false;
        }
        float zoom = pageView.getScaleValue();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    // The returned mode records whether a handle or the body was hit. The
                    // magnifier flags below are chosen by that mode.
                    dragMode = CPDFAnnotationDragHelper.touchOnNode(event.getX(), event.getY(), left_top_node,
                            right_top_node, left_bottom_node, right_bottom_node);
                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();

                    dismissContextMenu(readerView);

                    if (readerView != null) {
                        readerView.cancelJob(updateAnnotAttrTask);
                    }
                    if ((dragMode != DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == DragMode.TAP_RECT && enableDragShowMagnifier)) {
                        updateMagnifier(event.getX(), event.getY());
                        showMagnifierWindow();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Dividing the raw screen delta by the zoom gives `area` units. For example, a
                // 30px finger move at zoom 1.5 gives dx = 20.
                float dx = (event.getRawX() - oldRawX) / zoom;
                float dy = (event.getRawY() - oldRawY) / zoom;
                // The helper adjusts `area` for the drag mode, within the page view size. The
                // annotation's rect is committed from `area` only by the job queued on ACTION_UP.
                CPDFAnnotationDragHelper.translateAnnotation(squareAnnotation, area, dragMode, dx, dy, zoom, pageView.getWidth(), pageView.getHeight());

                oldRawX = event.getRawX();
                oldRawY = event.getRawY();

                if (pageView != null) {
                    pageView.invalidate();
                }
                if ((dragMode != DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == DragMode.TAP_RECT && enableDragShowMagnifier)) {
                    updateMagnifier(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // Queues the write-back, reshows the context menu at the new `area` and hides the
                // magnifier. ACTION_CANCEL only hides the magnifier and queues no write-back.
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                dismissMagnifierWindow();
                break;
            case MotionEvent.ACTION_CANCEL:
                dismissMagnifierWindow();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public CPDFSquareAnnotation onGetAnnotation() {
        return squareAnnotation;
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage CPDFPage, CPDFSquareAnnotation annotation) {
        super.onInit(readerView, pageView, CPDFPage, annotation);
        this.squareAnnotation = annotation;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1f);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20f);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4f);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        framePaint.setPathEffect(new DashPathEffect(DefaultDashArr, 0));

        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(frameColor);
        nodePaint.setStyle(Paint.Style.FILL);
    }
}
