/*
 * Shows a sound annotation as an icon bitmap scaled into its area at the current zoom, with a
 * dashed frame while focused. A tap focuses it, and a drag that starts inside the frame moves it.
 * During a drag, CPDFAnnotationDragHelper.translateAnnotation is given the area and the drag step.
 * On release, a background job converts the area back to page coordinates and writes it to the
 * annotation, then calls onAnnotAttrChange to re-read it. onTouchEvent relies on focusedDrawRect,
 * which is set only by onDraw while focused. The icon bitmap belongs to this object and is
 * recycled whenever it is replaced or released.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFSoundAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFBitmapUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFSoundAnnotImpl extends CPDFAnnotImpl<CPDFSoundAnnotation> {

    public static boolean enableDragShowMagnifier;//是否允许移动时展示放大镜
    public static boolean enableZoomShowMagnifier;//是否允许缩放时展示放大镜
    protected Context context;
    protected CPDFSoundAnnotation soundAnnotation;
    /**
     * Unzoomed page-view coordinates; drawRect holds the same rect scaled by the zoom.
     */
    private RectF area = new RectF();
    private RectF drawRect = new RectF();
    private Rect bitmapRect = new Rect();
    private Paint bitmapPaint;
    private Bitmap soundBitmap;
    private int frameColor = Color.parseColor("#48B7F7");
    private Paint framePaint;
    private float frameLineWidth;
    /**
     * 20dp; the focus frame grows by half of this on each side, so it extends 10dp beyond the
     * icon.
     */
    private float TOUCHBOUNDS;
    private float RADIUS;
    //焦点区域
    private RectF focusedDrawRect = new RectF();
    /**
     * Raw screen position of the previous event; each move uses the difference from it as the drag
     * step.
     */
    private float oldRawX;
    private float oldRawY;
    private CPDFAnnotationDragHelper.DragMode dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;
    /**
     * Pending write-back job; it is cancelled when a newer one is queued or a new drag begins.
     */
    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    @Override
    public void onAnnotAttrChange() {
        if (readerView == null || pageView == null){
            return;
        }
        // The icon is recycled and reloaded before the size check, so it is refreshed even when
        // the page size is empty.
        if (soundBitmap != null && !soundBitmap.isRecycled()){
            soundBitmap.recycle();
            soundBitmap = null;
        }
        // Recorded sounds use sound_2; unrecorded sounds, or a null annotation, use sound_3.
        if (null != soundAnnotation && soundAnnotation.isRecorded()){
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_2);
        }else {
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_3);
        }
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()){
            return;
        }
        area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), soundAnnotation.getRect()));
    }

    private void updateAnnotAttr() {
        if (readerView != null){
            // Only the newest write is kept: the previous job is cancelled before the next is
            // queued.
            readerView.cancelJob(updateAnnotAttrTask);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    // Any missing view or page, an invalid page, or an empty area gives false, so
                    // the annotation is not written and no refresh follows.
                    if (readerView == null || pageView == null || pdfPage == null || !pdfPage.isValid() || area == null || area.isEmpty()){
                        return false;
                    }
                    if (soundAnnotation == null || !soundAnnotation.isValid()){
                        return false;
                    }
                    RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (pageSize.isEmpty()){
                        return false;
                    }
                    // The inverse of the mapping in onAnnotAttrChange turns the dragged area back
                    // into page coordinates.
                    RectF rect = pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), area);
                    if (soundAnnotation.setRect(rect)){
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean value) {
                    // On success, onAnnotAttrChange re-derives the area from the stored rect, so
                    // the view matches what the annotation holds.
                    if (value) {
                        onAnnotAttrChange();
                    }
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }
    }

    @Override
    public void onDraw(Context context, Canvas canvas, float zoom) {
        // The whole bitmap is stretched into the zoomed area, ignoring its aspect ratio.
        TMathUtils.scaleRectF(area, drawRect, zoom);
        if (soundBitmap != null && !soundBitmap.isRecycled()){
            bitmapRect.set(0, 0, soundBitmap.getWidth(), soundBitmap.getHeight());
            canvas.drawBitmap(soundBitmap, bitmapRect, drawRect, bitmapPaint);
        }
        if (isFocused()) {
            focusedDrawRect.set(drawRect);
            // A negative inset enlarges the rect: with TOUCHBOUNDS at 40px, a 100×100 drawRect
            // becomes 140×140.
            focusedDrawRect.inset(-TOUCHBOUNDS/2, -TOUCHBOUNDS/2);
            canvas.drawRect(focusedDrawRect, framePaint);
        }
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        // A tap outside clears focus and returns false. A tap inside on a non-focusable annotation
        // returns false without changing focus.
        if (area != null && area.contains(x, y)) {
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to 1 without a page view, so the divisions below stay defined.
        float zoom = 1f;
        if (pageView != null) {
            zoom = pageView.getScaleValue();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!focusedDrawRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                // dragMode is only ever assigned TAP_RECT, so a drag moves the whole icon. The
                // magnifier therefore depends only on enableDragShowMagnifier.
                dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                //dismiss context menu
                dismissContextMenu(readerView);
                if (readerView != null){
                    // Cancelling stops a write from the previous drag from calling
                    // onAnnotAttrChange mid-drag and resetting the area.
                    readerView.cancelJob(updateAnnotAttrTask);
                }
                if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier
                        || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier) {
                    updateMagnifier(event.getX(), event.getY());
                    showMagnifierWindow();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float focusRawX = event.getRawX();
                float focusRawY = event.getRawY();

                float canvasTransX = focusRawX - oldRawX;
                float canvasTransY = focusRawY - oldRawY;
                // Screen deltas are divided by the zoom to get unzoomed deltas: a 30px move at
                // zoom 1.5 gives 20.
                float annotTransX = canvasTransX / zoom;
                float annotTransY = canvasTransY / zoom;

                CPDFAnnotationDragHelper.translateAnnotation(soundAnnotation, area, dragMode, annotTransX, annotTransY, zoom, pageView.getWidth(), pageView.getHeight());
                // The baseline moves every event, so each step is relative to the previous event
                // and not to the down position.
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }

                if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier
                        || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier) {
                    updateMagnifier(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, the new position is written back asynchronously and the menu
                // reappears at the moved area. Cancel only hides the magnifier and queues no
                // write.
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
        // Once a down lands inside the frame, every action is reported as consumed.
        return true;
    }

    /**
     * Replace sound icon and add Bitmap annotation Ap
     */
    public void onUpdateSoundIcon() {
        // Picks and loads the icon the same way onAnnotAttrChange does, then stores it as the
        // annotation's appearance.
        if (soundBitmap != null && !soundBitmap.isRecycled()){
            soundBitmap.recycle();
            soundBitmap = null;
        }
        if (null != soundAnnotation && soundAnnotation.isRecorded()){
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_2);
        }else {
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_3);
        }
        // Unlike the null check above, this line needs soundAnnotation to be non-null.
        soundAnnotation.updateApWithBitmap(soundBitmap);
    }

    @Override
    public void release(){
        // The base release runs first, then this object's own bitmap is recycled.
        super.release();
        if (soundBitmap != null && !soundBitmap.isRecycled()){
            soundBitmap.recycle();
            soundBitmap = null;
        }
    }


    @Override
    public CPDFSoundAnnotation onGetAnnotation() {
        return soundAnnotation;
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFSoundAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        this.soundAnnotation = annotation;
        // Kept for reloading the icon drawables in later refreshes.
        this.context = readerView.getContext();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // The initial icon follows the same recorded/unrecorded choice as the later reloads.
        if (null != annotation && annotation.isRecorded()){
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_2);
        }else {
            soundBitmap = CPDFBitmapUtils.getBitmapFromVectorDrawable(context, R.drawable.sound_3);
        }
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);
        // Same dashed 1dp frame style as the other annotation proxies, in frameColor.
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        framePaint.setPathEffect(new DashPathEffect(new float[]{10f, 8f}, 0));
    }
}
