/*
 * Shows a text note as a tinted icon and lets the user focus and drag it. area holds the note's
 * rect in unzoomed view coordinates: onAnnotAttrChange fills it from the annotation, drags move it
 * in place through CPDFAnnotationDragHelper, and lifting the finger commits it back to the
 * annotation in a worker job. onDraw scales area by the zoom, stretches the icon into it and adds
 * a dashed frame while focused, and that frame also decides where a drag may start. A long press
 * focuses the note, and a single tap inside it is handed to the subclass through onTouchTextAnnot.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFTextAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

public abstract class CPDFTextAnnotImpl extends CPDFAnnotImpl<CPDFTextAnnotation> {

    /**
     * Shows the magnifier while dragging in any mode other than TAP_RECT.
     */
    public static boolean enableZoomShowMagnifier;

    /**
     * Shows the magnifier while a TAP_RECT drag moves the note.
     */
    public static boolean enableDragShowMagnifier;

    private RectF area = new RectF();
    private RectF drawRect = new RectF();
    private Bitmap noteBitmap;

    private Rect bitmapRect = new Rect();

    private Paint bitmapPaint;
    private Paint framePaint;
    private int frameColor = Color.parseColor("#48B7F7");
    protected CPDFTextAnnotation textAnnotation;

    protected Context context;
    private float frameLineWidth;
    private float oldRawX;
    private float oldRawY;
    /**
     * Half of this value (20dp converted to pixels) is added on every side of the drawn icon to
     * form the focus frame and drag target.
     */
    private float TOUCHBOUNDS;
    private float RADIUS;
    private RectF focusedDrawRect = new RectF();
    private CPDFAnnotationDragHelper.DragMode dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;

    /**
     * Binds the annotation and prepares the note icon and paints.
     *
     * @param textAnnotation annotation
     */
    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFTextAnnotation textAnnotation) {
        super.onInit(readerView, pageView, pdfPage, textAnnotation);
        this.textAnnotation = textAnnotation;
        this.context = readerView.getContext();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // The icon is baked with the annotation's color and alpha, so it must be rebuilt when
        // those change, as the update job does.
        noteBitmap = getNoteBitmap(context, textAnnotation.getColor(), textAnnotation.getAlpha());


        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        // Dashes of 10 px with 8 px gaps.
        framePaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0.0F));
    }

    /**
     * Copies the note drawable into a new bitmap. SRC_ATOP paints color only over the icon's
     * opaque pixels, keeping its shape, with alpha applied. The three text rows are then drawn
     * with a LIGHTEN white filter, which turns the default black stroke white. The rows are 10 px
     * apart, and each ends 8 px shorter than the one above, measured in the decoded bitmap's
     * pixels.
     */
    private static Bitmap getNoteBitmap(Context context, int color, int alpha) {
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.view_pic_note);

        Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(colorFilter);
        paint.setAlpha(alpha);
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        ColorFilter colorFilterWhite = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.LIGHTEN);
        paint.setColorFilter(colorFilterWhite);

        paint.setStrokeWidth(4f);
        // row
        float rowY1 = 16f;
        float rowY2 = 26f;
        float rowY3 = 36f;
        float startX = 14f;
        canvas.drawLine(startX, rowY1, originalBitmap.getWidth() - 12, rowY1, paint);
        canvas.drawLine(startX, rowY2, originalBitmap.getWidth() - 20, rowY2, paint);
        canvas.drawLine(startX, rowY3, originalBitmap.getWidth() - 28, rowY3, paint);

        // The source bitmap is no longer used once it has been drawn into the copy.
        originalBitmap.recycle();

        return bitmap;

    }

    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    /**
     * Any pending job is cancelled first, so only the latest area is committed. The job converts
     * area from unzoomed view coordinates to page coordinates. If setRect accepts the result, the
     * icon is rebuilt and onAnnotAttrChange reloads area from what the annotation now holds. The
     * job returns false without changes when any object is missing or invalid, when area is empty
     * or when the page size is empty.
     */
    private void updateAnnotAttr() {
        if (readerView != null) {
            readerView.cancelJob(updateAnnotAttrTask);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    if (readerView == null
                            || pageView == null
                            || pdfPage == null
                            || !pdfPage.isValid()
                            || area == null
                            || area.isEmpty()
                            || textAnnotation == null
                            || !textAnnotation.isValid()) {
                        return false;
                    }
                    RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageSize.isEmpty()) {
                        return false;
                    }
                    RectF newRect = pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), area);
                    boolean updateRect = textAnnotation.setRect(newRect);
                    if (updateRect) {
                        noteBitmap = CPDFTextAnnotImpl.getNoteBitmap(context, textAnnotation.getColor(), textAnnotation.getAlpha());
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
     * Reloads area from the annotation rect, converted into view coordinates at the page's
     * unzoomed size. It is skipped without a viewer or page view, or when that size is empty, and
     * it relies on onInit having set pdfPage and textAnnotation.
     */
    @Override
    public void onAnnotAttrChange() {
        if (readerView != null && pageView != null) {
            RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (pageSize.isEmpty()) {
                return;
            }
            RectF currentRect = pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), textAnnotation.getRect());
            area.set(currentRect);
        }
    }

    @Override
    public CPDFTextAnnotation onGetAnnotation() {
        return textAnnotation;
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float scaleValue) {
        // drawRect is the zoomed area. The whole icon is stretched into it, so the icon takes the
        // annotation's proportions rather than its own.
        TMathUtils.scaleRectF(area, drawRect, scaleValue);
        canvas.save();
        if (noteBitmap != null && !noteBitmap.isRecycled()) {
            bitmapRect.set(0, 0, noteBitmap.getWidth(), noteBitmap.getHeight());
            canvas.drawBitmap(noteBitmap, bitmapRect, drawRect, bitmapPaint);
        }
        if (isFocused()) {
            focusedDrawRect.set(drawRect);
            // Negative insets grow the rect: with TOUCHBOUNDS at 20dp, the frame lies 10dp outside
            // the icon on every side.
            focusedDrawRect.inset(-TOUCHBOUNDS / 2, -TOUCHBOUNDS / 2);
            canvas.drawRect(focusedDrawRect, framePaint);
        }

        canvas.restore();
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        if (area != null && area.contains(x, y)) {
            // A tap inside a note that cannot be focused is left unconsumed.
            if (!checkFocusable()) {
                return false;
            }
            onTouchTextAnnot(textAnnotation);
            return true;
        }
        return false;
    }

    protected abstract void onTouchTextAnnot(CPDFTextAnnotation annotation);

    /**
     * Returns whether the note is focused after the press. Only a press inside area triggers a
     * redraw.
     */
    @Override
    public boolean onLongPress(float x, float y) {
        if (area != null && area.contains(x, y)) {
            setFocused(true);
            if (pageView != null) {
                pageView.invalidate();
            }
        } else {
            setFocused(false);
        }
        return isFocused();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = pageView != null ? pageView.getScaleValue() : 1.0f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates give the finger's travel since the last event, and
                // dividing by the zoom turns that travel into unzoomed units. For example, 30 px
                // at scale 2 moves area by 15.
                float offsetX = (event.getRawX() - oldRawX) / scale;
                float offsetY = (event.getRawY() - oldRawY) / scale;

                CPDFAnnotationDragHelper.translateAnnotation(textAnnotation,
                        area,
                        dragMode,
                        offsetX,
                        offsetY,
                        scale,
                        pageView.getWidth(),
                        pageView.getHeight());

                // The last position is updated after each step so that offsets stay incremental.
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }
                if ((dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)) {
                    updateMagnifier(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // focusedDrawRect is set only in onDraw while the note is focused, so a drag can
                // start only inside the frame last drawn. Otherwise the event is left unconsumed.
                if (!focusedDrawRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (readerView != null) {
                    // A commit still pending from an earlier drag would reset area through
                    // onAnnotAttrChange in the middle of this drag, so it is cancelled.
                    readerView.cancelJob(updateAnnotAttrTask);
                }
                if ((dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier) || (dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier)) {
                    updateMagnifier(event.getX(), event.getY());
                    showMagnifierWindow();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only lifting the finger writes the moved area into the annotation.
                updateAnnotAttr();
                dismissMagnifierWindow();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only closes the magnifier; nothing is committed.
                dismissMagnifierWindow();
            default:
                break;
        }
        return true;
    }
}
