/*
 * Draws one PDF annotation as a bitmap rendered through Glide and lets the user move or resize it
 * by touch. onInit sets up the paints and sizes, and onAnnotAttrChange maps the annotation's page
 * rect into area, which is in unscaled view coordinates. onDraw scales area, asks for a new
 * appearance bitmap when it is dirty or the page's high-quality rect has changed, and draws the
 * bitmap rotated to the page, plus a dashed frame with corner nodes while focused. The bitmap
 * comes back through the Glide Target callbacks, mainly onResourceReady, which stores it, clears
 * isDirty and invalidates the page. Touch moves pass area to CPDFAnnotationDragHelper, and on
 * release updateAnnotAttr writes area back to the PDF on a background job.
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
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

import unnamed.AnnotationCacheKey;

public class CPDFAnnotDefaultImpl extends CPDFAnnotImpl<CPDFAnnotation> implements Target<Bitmap> {

    /**
     * Shared by all instances and off by default: enableDragShowMagnifier applies when the drag
     * mode is TAP_RECT, and enableZoomShowMagnifier applies to every other mode.
     */
    public static boolean enableDragShowMagnifier = false;
    public static boolean enableZoomShowMagnifier = false;

    protected CPDFAnnotation pdfAnnotation;
    /**
     * Pending write-back job; it is cancelled before a new one is queued and on ACTION_DOWN, so an
     * old rect cannot be written during a new drag.
     */
    protected CPDFWorker.Job<Boolean> updateAnnotAttrTask;
    /**
     * Page rotation in degrees, read in onAnnotAttrChange; onDraw uses it to swap width and height
     * and to rotate the canvas.
     */
    protected int rotation;

    /**
     * annot appearance bitmap
     */
    protected Bitmap apperence;
    protected Rect apperenceRect = new Rect();
    /**
     * annot destination rect to draw
     */
    protected RectF apDestRect = new RectF();
    /**
     * Annotation bounds in unscaled page-view coordinates; onDraw multiplies them by the current
     * scale.
     */
    protected RectF area = new RectF();
    protected Paint bitmapPaint = new Paint();

    /**
     * Set by onDestroy and cleared by onStart; while it is true, loaded bitmaps are dropped and
     * isDirty alone does not start a reload.
     */
    protected boolean isDetached = false;
    protected volatile Request request;
    /**
     * focus frame
     */
    protected float frameLineWidth;
    /**
     * for nodes
     */
    protected float TOUCHBOUNDS, RADIUS;
    protected int frameColor = Color.parseColor("#48B7F7");
    protected Paint framePaint, nodePaint;
    /**
     * Stays empty until a focused draw fills it, so ACTION_DOWN is not consumed before then.
     */
    protected RectF focusedAnnotationDrawArea = new RectF();
    protected RectF focusedDrawRect = new RectF();
    protected RectF left_top_node = new RectF();
    protected RectF right_top_node = new RectF();
    protected RectF left_bottom_node = new RectF();
    protected RectF right_bottom_node = new RectF();
    /**
     * Bitmap destination size at the origin, with width and height swapped for 90 and 270 degrees.
     */
    protected RectF tmpApDestRect = new RectF();
    /**
     * Requested bitmap size, which is also what getSize reports to Glide.
     */
    protected RectF tmpGetApRect = new RectF();
    protected float maxDrawPixel = 3456f * 2400f;
    /**
     * for redrawing the annotation bitmap when hq rect changed
     */
    protected final RectF lastApRect = new RectF();
    /**
     * using drag mode
     */
    protected CPDFAnnotationDragHelper.DragMode dragMode;
    /**
     * When false, the dashed frame is still drawn but the four corner circles are not.
     */
    protected boolean needDrawNode = true;
    /**
     * float x position for calculating move distance
     */
    private float oldRawX;
    /**
     * float y position for calculating move distance
     */
    private float oldRawY;

    /**
     * When false, moves skip the drag helper, but the touch is still consumed and ACTION_UP still
     * runs updateAnnotAttr.
     */
    protected boolean canModify = true;

    /**
     * Passed into the cache key, so it selects which appearance stream is rendered.
     */
    protected CPDFAnnotation.AppearanceType appearanceType = CPDFAnnotation.AppearanceType.Normal;

    public CPDFAnnotDefaultImpl() {
    }


    /**
     * Converts area back to page space using the no-zoom page size and crop mode, then sets the
     * rect and rebuilds the appearance. On success, onPostExecute re-reads the rect and
     * invalidates the page. Does nothing without a readerView.
     */
    protected void updateAnnotAttr() {
        if (readerView != null) {
            readerView.cancelJob(updateAnnotAttrTask);
            // Snapshot, so moves made after queueing do not change what this job writes.
            final RectF dragArea = new RectF(area);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    if (readerView == null || pageView == null || pdfPage == null || !pdfPage.isValid() || dragArea.isEmpty() || pdfAnnotation == null || !pdfAnnotation.isValid()) {
                        return false;
                    }
                    RectF size = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (size.isEmpty()) {
                        return false;
                    }
                    RectF newRect = pdfPage.convertRectToPage(readerView.isCropMode(), size.width(), size.height(), dragArea);
                    // Because of the short-circuit, updateAp runs only when setRect succeeded.
                    boolean updateResult = pdfAnnotation.setRect(newRect) && pdfAnnotation.updateAp();
                    if (updateResult) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean value) {
                    // onAnnotAttrChange sets isDirty, so the next onDraw asks for a fresh bitmap.
                    if (value && pageView != null) {
                        onAnnotAttrChange();
                        pageView.invalidate();
                    }
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }
    }


    /**
     * Hook for subclasses; the shown caller checks first that the bitmap is non-null and not
     * recycled.
     */
    protected void drawBitmap(Canvas canvas, Rect src, RectF dest, Paint paint) {
        canvas.drawBitmap(this.apperence, src, dest, paint);
    }

    @Override
    public void onAnnotAttrChange() {
        // Marked dirty before the readerView check, so a reload is still requested when the
        // mapping is skipped.
        this.isDirty = true;
        if (readerView == null) {
            return;
        }
        RectF size = readerView.getPageNoZoomSize(pageView.getPageNum());
        area.set(pdfPage.convertRectFromPage(readerView.isCropMode(), size.width(), size.height(), pdfAnnotation.getRect()));
        rotation = pdfPage.getRotation();
    }


    @Override
    public void onDestroy() {
        this.isDetached = true;
    }


    @Override
    public boolean onSingleTapUp(float x, float y) {
        // A tap inside area focuses the annotation only if checkFocusable allows it; a tap outside
        // always unfocuses it. The return value is the resulting focus state.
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
    public void onDraw(Context context, Canvas canvas, float scale) {
        if (pdfPage == null || !pdfPage.isValid()) {
            return;
        }
        apDestRect.set(area.left * scale, area.top * scale, area.right * scale, area.bottom * scale);
        // For example, an area scaled to 100x40 at 90 degrees gives tmpApDestRect 40x100, because
        // the bitmap is drawn in the rotated frame.
        if (rotation == 90 || rotation == 270) {
            this.tmpApDestRect.set(0, 0, apDestRect.height(), apDestRect.width());
        } else {
            this.tmpApDestRect.set(0, 0, apDestRect.width(), apDestRect.height());
        }
        RectF hqRect = this.pageView.getCurrentHqRect();
        // Reload if the bitmap is dirty and attached, or if the annotation is visible and the
        // high-quality rect differs from the one used for the last request.
        if ((isDirty && !isDetached) || (this.pageView.containsInDisplay(apDestRect) && !lastApRect.equals(hqRect))) {
            //init get ap rect
            if (this.tmpApDestRect.width() * this.tmpApDestRect.height() * 4 > maxDrawPixel) {
                // The byte-style count, width times height times 4, is capped at maxDrawPixel. For
                // example, 4000x3000 gives 48,000,000 against 8,294,400, so zoom is about 2.406
                // and the request becomes about 1663x1247.
                float zoom = (float) Math.sqrt(this.tmpApDestRect.width() * this.tmpApDestRect.height() * 4 / maxDrawPixel);
                this.tmpGetApRect.set(tmpApDestRect.left, tmpApDestRect.top, tmpApDestRect.left + tmpApDestRect.width() / zoom, tmpApDestRect.top + tmpApDestRect.height() / zoom);
            } else {
                this.tmpGetApRect.set(this.tmpApDestRect);
            }
            // Recorded before loading, so one change of the high-quality rect triggers only one
            // reload.
            lastApRect.set(hqRect);
            if (this.pageView.containsInDisplay(apDestRect)) {
                // Memory and disk caching are off and the key is the signature, so each key is
                // rendered anew. The result arrives in onResourceReady.
                AnnotationCacheKey cacheKey = new AnnotationCacheKey(context, this.pdfAnnotation, tmpGetApRect, appearanceType);
                Glide.with(context)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(cacheKey)
                        .priority(Priority.HIGH)
                        .load(cacheKey)
                        .into(this);
            } else {
                RectF ap;
                // Off screen, the key carries area times scale, with the factor capped at 3 once
                // scale reaches 10.
                if (scale < 10) {
                    ap = new RectF(0, 0, area.width() * scale, area.height() * scale);
                } else {
                    ap = new RectF(0, 0, area.width() * 3, area.height() * 3);
                }
                AnnotationCacheKey cacheKey = new AnnotationCacheKey(context, this.pdfAnnotation, ap, appearanceType);
                Glide.with(context)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(cacheKey)
                        .priority(Priority.HIGH)
                        .load(cacheKey)
                        .into(this);
            }
            // While the asynchronous load has not yet produced a bitmap, nothing is drawn, not
            // even the focus frame.
            if (apperence == null || this.apperence.isRecycled()) {
                return;
            }
        }
        if (isFocused()) {
            //outside stroke rect
            TMathUtils.scaleRectF(area, focusedDrawRect, scale);
            //touch bounds
            focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);
            //left_top
            left_top_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.left, focusedDrawRect.top);
            //right_top
            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.top);
            //left_bottom
            left_bottom_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.bottom, focusedDrawRect.left, focusedDrawRect.bottom + TOUCHBOUNDS);
            //right_bottom
            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);
            //focus rect
            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(), right_bottom_node.centerX(), right_bottom_node.centerY());
            canvas.drawRect(focusedDrawRect, framePaint);
            if (needDrawNode) {
                //draw node circle
                canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
            }
        }
        if (this.apperence != null && !this.apperence.isRecycled()) {
            canvas.save();
            // Moves the origin to the corner where the bitmap's top-left lands after rotation; at
            // 90 degrees that is the top-right, and the clockwise rotation then points the x axis
            // downward.
            switch (rotation) {
                case 90:
                    canvas.translate(apDestRect.right, apDestRect.top);
                    break;
                case 180:
                    canvas.translate(apDestRect.right, apDestRect.bottom);
                    break;
                case 270:
                    canvas.translate(apDestRect.left, apDestRect.bottom);
                    break;
                default:
                    canvas.translate(apDestRect.left, apDestRect.top);
                    break;
            }
            canvas.rotate(rotation);
            apperenceRect.set(0, 0, apperence.getWidth(), apperence.getHeight());
            // The bitmap is stretched to the full destination even when a smaller size was
            // requested under the pixel cap.
            drawBitmap(canvas, apperenceRect, tmpApDestRect, bitmapPaint);
            canvas.restore();
        }
    }


    @Override
    public CPDFAnnotation onGetAnnotation() {
        return pdfAnnotation;
    }

    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFAnnotation pdfAnnotation) {
        super.onInit(readerView, pageView, pdfPage, pdfAnnotation);
        this.pdfAnnotation = pdfAnnotation;
        this.bitmapPaint.setAntiAlias(true);
        // Frame width 1 dp, corner hit area 20 dp, node radius 4 dp.
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4);
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        // Dashes of 10 px on and 8 px off.
        framePaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(frameColor);
        nodePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onStart() {
        this.isDetached = false;
    }

    @Override
    public void onStop() {

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scaleValue = 1;
        if (pageView != null) {
            scaleValue = pageView.getScaleValue();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                //drag cancelled, dismiss magnifier
                dismissMagnifierWindow();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen deltas from the previous event are divided by scale; for example, 30
                // px at scale 1.5 gives 20 units of area.
                float dx = (event.getRawX() - oldRawX) / scaleValue;
                float dy = (event.getRawY() - oldRawY) / scaleValue;
                if (this.pdfAnnotation != null && this.pdfAnnotation.isValid() && this.canModify) {
                    CPDFAnnotationDragHelper.translateAnnotation(this.pdfAnnotation, this.area, this.dragMode, dx, dy, scaleValue, this.pageView.getWidth(), this.pageView.getHeight());
                }
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }
                //drag show magnifier
                if (this.dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier || this.dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier) {
                    updateMagnifier(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The rect is written back on release; the menu is then shown and the magnifier
                // dismissed.
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                //drag end dismiss magnifier
                dismissMagnifierWindow();
                return true;
            case MotionEvent.ACTION_DOWN:
                // Only presses inside the focus touch area start a drag; touchOnNode picks the
                // corner or TAP_RECT for the whole rect.
                if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    this.dragMode = CPDFAnnotationDragHelper.touchOnNode(event.getX(), event.getY(), left_top_node, right_top_node, left_bottom_node, right_bottom_node);
                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();
                    dismissContextMenu(readerView);
                    if (this.readerView != null) {
                        this.readerView.cancelJob(updateAnnotAttrTask);
                    }
                    //drag show magnifier
                    if (this.dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier || this.dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier) {
                        updateMagnifier(event.getX(), event.getY());
                        showMagnifierWindow();
                    }
                    return true;
                } else {
                    return false;
                }
            // All other actions are consumed without effect.
            default:
                return true;
        }
    }


    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // isDirty stays true after a failure, so the next eligible onDraw tries again.
        this.apperence = null;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Results that arrive after onDestroy are ignored, so a destroyed proxy does not redraw.
        if (isDetached) {
            return;
        }
        this.apperence = resource;
        if (this.apperence != null && !this.apperence.isRecycled()) {
            this.apperence.prepareToDraw();
        }
        // Cleared only on success, which stops further reloads until the next attribute change.
        this.isDirty = false;
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }


    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // onDraw sets tmpGetApRect before every into() call; the sizes are truncated to int, so an
        // empty area yields 0x0.
        cb.onSizeReady((int) tmpGetApRect.width(), (int) tmpGetApRect.height());
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }
}
