/*
 * Edits and draws a free-text PDF annotation on one page view, keeping its rectangle in unzoomed
 * view coordinates (area) and fetching its rendered appearance as a bitmap through Glide. When the
 * annotation is focused, onDraw lays out a dashed frame and four edge-center handles. onTouchEvent
 * uses those handles to pick a drag mode on ACTION_DOWN, moves or resizes the rectangle on
 * ACTION_MOVE, and commits on ACTION_UP. Committing converts area back to page coordinates, sets
 * the annotation rect, regenerates its appearance and reruns onAnnotAttrChange, which recomputes
 * area and marks the bitmap dirty for the next draw. onInit must run before drawing or touch
 * handling, since it creates the frame and node paints and sets the touch size.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

import unnamed.AnnotationCacheKey;

public class CPDFFreetextAnnotImpl extends CPDFAnnotDefaultImpl{
    /**
     * Static, so these flags apply to every instance: the first enables the magnifier while a
     * handle resizes the box, the second while the whole box is dragged.
     */
    public static boolean enableZoomShowMagnifier;
    public static boolean enableDragShowMagnifier;
    private CPDFTextAttribute textAttribute;
    private int lineColor = Color.BLACK;
    private int lineAlpha = 255;
    private RectF tmpArea = new RectF();
    private TextPaint textPaint = new TextPaint();
    private float minWidth = 10.0F;
    /**
     * Edge-center handle hit boxes, rebuilt on each focused draw as squares of side 2 *
     * TOUCHBOUNDS centered on the frame's edge midpoints.
     */
    private RectF leftCenter_node = new RectF();
    private RectF rightCenter_node = new RectF();
    private RectF topCenter_node = new RectF();
    private RectF bottomCenter_node = new RectF();
    private CPDFFreetextAnnotation freetextAnnotation;
    private String freetextContent;

    private CPDFFreetextAnnotation.Alignment alignment;

    /**
     * Page rotation minus appearance rotation, kept non-negative by onAnnotAttrChange.
     */
    private volatile int drawRotation = 0;

    /**
     * Raw screen coordinates of the previous touch event; each ACTION_MOVE turns the difference
     * into an unzoomed delta and then overwrites them, so every delta is incremental.
     */
    private float oldRawX;
    private float oldRawY;

    /**
     * Refreshes view-side state from the PDF annotation: marks the appearance dirty so onDraw
     * requests a new bitmap, maps the annotation rect from page space into unzoomed view space,
     * and records rotation. If the page size is not yet known it returns with isDirty set but area
     * unchanged.
     */
    @Override
    public void onAnnotAttrChange() {
        if (readerView == null || pageView == null) {
            return;
        }
        isDirty = true;
        RectF sizeF = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (sizeF.isEmpty()) {
            return;
        }
        area.set(pdfPage.convertRectFromPage(readerView.isCropMode(),sizeF.width(), sizeF.height(), pdfAnnotation.getRect()));
        rotation = pdfPage.getRotation();

        int pageRotate = pdfPage.getRotation();
        // The appearance rotation defaults to the page rotation, giving drawRotation 0 when the
        // annotation has no appearance stream.
        int apRotate = pdfPage.getRotation();
        if (pdfAnnotation.hasAp()) {
            apRotate = pdfAnnotation.getApRotation();
        }
        // Adding 360 when the appearance is rotated further than the page keeps the result
        // non-negative; e.g. page 90 and appearance 270 give 90 + 360 - 270 = 180.
        if (pageRotate >= apRotate) {
            drawRotation = pageRotate - apRotate;
        }else {
            drawRotation = pageRotate + 360 - apRotate;
        }
        drawRotation = drawRotation % 360;
    }

    /**
     * Works in three steps: it may request a new appearance bitmap, it draws the focus frame and
     * handles when focused, and it draws the current bitmap. scaleValue maps the unzoomed area to
     * canvas pixels.
     */
    @Override
    public void onDraw(Context context, Canvas canvas, float scaleValue) {
        if (pdfPage == null || !pdfPage.isValid()) {
            return;
        }
        apDestRect.set(area.left * scaleValue, area.top * scaleValue, area.right * scaleValue, area.bottom * scaleValue);
        // The appearance is rendered unrotated, so on 90 and 270 degree pages the bitmap target
        // swaps width and height; e.g. a 200 x 50 box on screen becomes a 50 x 200 bitmap.
        if (rotation == 90 || rotation == 270) {
            tmpApDestRect.set(0, 0, apDestRect.height(), apDestRect.width());
        } else {
            tmpApDestRect.set(0, 0, apDestRect.width(), apDestRect.height());
        }
        RectF currentHqRect = pageView.getCurrentHqRect();
        // A new bitmap is requested when attributes changed and the annotation is still attached,
        // or when the box is on screen and the page's high-quality region has changed since the
        // last request.
        if ((isDirty && !isDetached) || (pageView.containsInDisplay(apDestRect) && !lastApRect.equals(currentHqRect))) {
            // Limit the requested appearance bitmap to maxDrawPixel bytes (4 bytes per pixel)
            if (tmpApDestRect.width() * tmpApDestRect.height() * 4 > maxDrawPixel) {
                // Both sides shrink by the same factor, so the byte count lands near maxDrawPixel
                // and the aspect ratio is kept; e.g. 2000 x 1000 needs 8,000,000 bytes, so with a
                // limit of 4,000,000 the ratio is sqrt(2), about 1.414, and the request becomes
                // about 1414 x 707.
                float ratio = (float) Math.sqrt(tmpApDestRect.width() * tmpApDestRect.height() * 4 / maxDrawPixel);
                tmpGetApRect.set(tmpApDestRect.left, tmpApDestRect.top, tmpApDestRect.width() / ratio + tmpApDestRect.left, tmpApDestRect.top + tmpApDestRect.height() / ratio);
            } else {
                tmpGetApRect.set(tmpApDestRect);
            }
            lastApRect.set(currentHqRect);
            AnnotationCacheKey cacheKey;
            // A box that is off screen gets a key sized from area times the scale, or area times 3
            // once the scale reaches 10, which caps the size at high zoom.
            if (pageView.containsInDisplay(apDestRect)) {
                cacheKey = new AnnotationCacheKey(context, pdfAnnotation, tmpGetApRect, appearanceType);
            } else {
                RectF bitmapRect = scaleValue < 10 ? new RectF(0, 0, area.width() * scaleValue, area.height() * scaleValue)
                        : new RectF(0, 0, area.width() * 3, area.height() * 3);
                cacheKey = new AnnotationCacheKey(context, pdfAnnotation, bitmapRect, appearanceType);
            }
            // Memory and disk caches are both bypassed and the key doubles as the signature, so
            // each request renders afresh; the loaded bitmap is delivered to this object as the
            // Glide target.
            Glide.with(context)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(cacheKey)
                    .priority(Priority.HIGH)
                    .load(cacheKey)
                    .into(this);
            Bitmap bitmap = apperence;
            // Without a usable bitmap the whole draw ends here, so on this pass the focus frame is
            // not drawn either.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        if (isFocused()) {
            // rectType 1: resizing by a center node, 2: resize just finished
            if (rectType == 1) {
                // While a resize runs, the frame follows areaCur rather than area; value 2 draws
                // areaCur one last time and then returns to 0.
                TMathUtils.scaleRectF(areaCur, focusedDrawRect, scaleValue);
            } else if (rectType == 2) {
                TMathUtils.scaleRectF(areaCur, focusedDrawRect, scaleValue);
                rectType = 0;
            } else {
                TMathUtils.scaleRectF(area, focusedDrawRect, scaleValue);
            }
            // The touchable area reaches TOUCHBOUNDS beyond the frame on every side; each corner
            // node is a TOUCHBOUNDS square just outside its corner.
            focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);
            left_top_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, focusedDrawRect.left, focusedDrawRect.top);
            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - TOUCHBOUNDS, TOUCHBOUNDS + focusedDrawRect.right, focusedDrawRect.top);
            left_bottom_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.bottom, focusedDrawRect.left, TOUCHBOUNDS + focusedDrawRect.bottom);
            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom, focusedDrawRect.right + TOUCHBOUNDS, TOUCHBOUNDS + focusedDrawRect.bottom);
            // Moving the frame to the corner nodes' centers pushes each edge out by TOUCHBOUNDS /
            // 2; e.g. with left 100 and TOUCHBOUNDS 40 the node spans 60 to 100 and the frame's
            // left becomes 80. The center handles below use this enlarged frame.
            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(), right_bottom_node.centerX(), right_bottom_node.centerY());
            float centerY = (focusedDrawRect.top + focusedDrawRect.bottom) / 2;
            leftCenter_node.set(focusedDrawRect.left - TOUCHBOUNDS, centerY - TOUCHBOUNDS, focusedDrawRect.left + TOUCHBOUNDS, centerY + TOUCHBOUNDS);
            rightCenter_node.set(focusedDrawRect.right - TOUCHBOUNDS, centerY - TOUCHBOUNDS, focusedDrawRect.right + TOUCHBOUNDS, centerY + TOUCHBOUNDS);
            float centerX = (focusedDrawRect.left + focusedDrawRect.right) / 2;
            topCenter_node.set(centerX - TOUCHBOUNDS, focusedDrawRect.top - TOUCHBOUNDS, centerX + TOUCHBOUNDS, focusedDrawRect.top + TOUCHBOUNDS);
            bottomCenter_node.set(centerX - TOUCHBOUNDS, focusedDrawRect.bottom - TOUCHBOUNDS, centerX + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);
            canvas.drawRect(focusedDrawRect, framePaint);
            if (needDrawNode) {
                canvas.drawCircle(topCenter_node.centerX(), topCenter_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(bottomCenter_node.centerX(), bottomCenter_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(leftCenter_node.centerX(), leftCenter_node.centerY(), RADIUS, nodePaint);
                canvas.drawCircle(rightCenter_node.centerX(), rightCenter_node.centerY(), RADIUS, nodePaint);
            }
        }
        Bitmap bitmap = apperence;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            // Translating to the corner where the rotated bitmap's origin must land, then
            // rotating, fits the unrotated tmpApDestRect into apDestRect; at 90 degrees the origin
            // goes to the top-right and the bitmap's width runs downward.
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
            drawBitmap(canvas, apperenceRect, tmpApDestRect, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * Stores the typed annotation and builds the paints: a 1 dp dashed frame (10 on, 8 off) and
     * filled nodes, both in frameColor. TOUCHBOUNDS becomes 20 dp, which sizes every handle and
     * the touch margin.
     */
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFFreetextAnnotation freetextAnnotation) {
        super.onInit(readerView, pageView, pdfPage, freetextAnnotation);
        this.freetextAnnotation = freetextAnnotation;
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(),1.0F);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(),20.0F);
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        framePaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));
        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(frameColor);
        nodePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public CPDFFreetextAnnotation onGetAnnotation() {
        return (CPDFFreetextAnnotation) pdfAnnotation;
    }

    /**
     * Working copy of area used while a center handle resizes the box; area takes its value only
     * on ACTION_UP.
     */
    protected RectF areaCur = new RectF();
    /**
     * 0 when idle, 1 while a center handle resizes, 2 when a resize is committed but not yet
     * drawn; onDraw reads it.
     */
    int rectType = 0;

    /**
     * Returns false only for an ACTION_DOWN outside the focused area, which leaves that event to
     * other handlers; every other event is consumed. Deltas are divided by the page scale so the
     * rectangle moves in unzoomed units.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = 1;
        if (pageView != null) {
            scale = pageView.getScaleValue();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (focusedAnnotationDrawArea != null && focusedAnnotationDrawArea.contains(event.getX(), event.getY())) {
                    // Local copies, so narrowing the hit boxes for a small frame does not change
                    // the handles that are drawn.
                    RectF leftCenter_node = new RectF(this.leftCenter_node.left, this.leftCenter_node.top, this.leftCenter_node.right, this.leftCenter_node.bottom);
                    RectF rightCenter_node = new RectF(this.rightCenter_node.left, this.rightCenter_node.top, this.rightCenter_node.right, this.rightCenter_node.bottom);
                    RectF topCenter_node = new RectF(this.topCenter_node.left, this.topCenter_node.top, this.topCenter_node.right, this.topCenter_node.bottom);
                    RectF bottomCenter_node = new RectF(this.bottomCenter_node.left, this.bottomCenter_node.top, this.bottomCenter_node.right, this.bottomCenter_node.bottom);
                    // When the frame is no taller than two handles, the top and bottom boxes would
                    // overlap; they are cut to the strip above the top edge and below the bottom
                    // edge, plus 1 pixel, so they no longer reach into the frame. Widths are
                    // handled the same way below.
                    if (Math.abs(focusedDrawRect.height()) <= TOUCHBOUNDS * 2) {
                        topCenter_node = new RectF(this.topCenter_node.left, focusedDrawRect.top - TOUCHBOUNDS, this.topCenter_node.right, focusedDrawRect.top + 1);
                        bottomCenter_node = new RectF(this.bottomCenter_node.left, focusedDrawRect.bottom - 1, this.bottomCenter_node.right, focusedDrawRect.bottom + TOUCHBOUNDS);
                    }
                    if (Math.abs(focusedDrawRect.width()) <= TOUCHBOUNDS * 2) {
                        leftCenter_node.set(focusedDrawRect.left - TOUCHBOUNDS,this.leftCenter_node.top, focusedDrawRect.left + 1, this.leftCenter_node.bottom);
                        rightCenter_node.set(focusedDrawRect.right - 1, this.rightCenter_node.top, focusedDrawRect.right + TOUCHBOUNDS, this.rightCenter_node.bottom);
                    }
                    dragMode = CPDFAnnotationDragHelper.touchFreetextOnNode(event.getX(), event.getY(), leftCenter_node, rightCenter_node, topCenter_node, bottomCenter_node);
                    oldRawX = event.getRawX();
                    oldRawY = event.getRawY();
                    // Each gesture starts with areaCur equal to area, so a resize begins from the
                    // current box.
                    areaCur.set(area.left, area.top, area.right, area.bottom);
                    dismissContextMenu(readerView);
                    if (readerView != null) {
                        // Cancels any queued background rect update so it does not run while this
                        // gesture changes area.
                        readerView.cancelJob(updateAnnotAttrTask);
                    }
                    // The magnifier shows for handle drags when enableZoomShowMagnifier is set,
                    // and for whole-box drags when enableDragShowMagnifier is set.
                    if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier) {
                        updateMagnifier(event.getX(), event.getY());
                        showMagnifierWindow();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A finished resize copies areaCur into area and drops the old bitmap, so the
                // previous appearance is not drawn at the new size; updateAnnotAttr2 then writes
                // the rect at once.
                if (rectType == 1) {
                    rectType = 2;
                    area.set(areaCur.left, areaCur.top, areaCur.right, areaCur.bottom);
                    apperence = null;
                }
                updateAnnotAttr2();
                showContextMenu(readerView, pageView, area);
                dismissMagnifierWindow();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == CPDFAnnotationDragHelper.DragMode.LEFT_CENTER_NODE ||
                        dragMode == CPDFAnnotationDragHelper.DragMode.RIGHT_CENTER_NODE||
                        dragMode == CPDFAnnotationDragHelper.DragMode.TOP_CENTER_NODE ||
                        dragMode == CPDFAnnotationDragHelper.DragMode.BOTTOM_CENTER_NODE) {
                    rectType = 1;
                }
                // Example: a finger move of 30 raw pixels at scale 1.5 becomes 20 unzoomed units.
                float x1 = (event.getRawX() - oldRawX) / scale;
                float y1 = (event.getRawY() - oldRawY) / scale;
                if (pdfAnnotation != null && pdfAnnotation.isValid() && canModify) {
                    // Resizes edit areaCur, while other modes edit area directly, so only a resize
                    // can still be dropped by ACTION_CANCEL.
                    CPDFAnnotationDragHelper.translateAnnotation(pdfAnnotation, rectType == 1 ? areaCur : area, dragMode, x1, y1, scale, pageView.getWidth(), pageView.getHeight());
                }
                // The raw coordinates advance even when the annotation cannot be modified, so
                // movement made then is not applied later.
                oldRawX = event.getRawX();
                oldRawY = event.getRawY();
                if (pageView != null) {
                    pageView.invalidate();
                }
                if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier || dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier) {
                    updateMagnifier(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Resetting rectType without copying areaCur discards an unfinished resize; a
                // whole-box move has already changed area and is kept.
                rectType = 0;
                dismissMagnifierWindow();
                return true;
            default:
                rectType = 0;
                return true;
        }
    }

    /**
     * Background form of the commit: it cancels any queued job, then in the worker converts area
     * to page coordinates, sets the rect and regenerates the appearance. A missing view, page or
     * annotation, an empty area or an unknown page size yields false. onPostExecute refreshes
     * state and redraws only when both calls succeeded.
     */
    @Override
    protected void updateAnnotAttr() {
        if (readerView != null) {
            readerView.cancelJob(updateAnnotAttrTask);
            updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    if (readerView == null || pageView == null || pdfPage == null || !pdfPage.isValid() || area == null || area.isEmpty() || pdfAnnotation == null || !pdfAnnotation.isValid()) {
                        return false;
                    }
                    RectF sizeF = readerView.getPageNoZoomSize(pageView.getPageNum());
                    if (sizeF.isEmpty()) {
                        return false;
                    }
                    RectF pdfRectF = pdfPage.convertRectToPage(readerView.isCropMode(), sizeF.width(), sizeF.height(), area);
                    boolean state = pdfAnnotation.setRect(pdfRectF);
                    if (state) {
                        state = pdfAnnotation.updateAp();
                    }

                    return state;
                }

                @Override
                public void onPostExecute(Boolean value) {
                    if (value) {
                        onAnnotAttrChange();
                        pageView.invalidate();
                    }
                }
            };
            readerView.equeueJob(updateAnnotAttrTask);
        }
    }

    /**
     * Runs the same commit as updateAnnotAttr at once on the calling thread, so the PDF rect and
     * appearance are updated before ACTION_UP handling continues to the context menu.
     */
    protected void updateAnnotAttr2() {
        if (readerView != null) {
            if (readerView == null || pageView == null || pdfPage == null || !pdfPage.isValid() || area == null || area.isEmpty() || pdfAnnotation == null || !pdfAnnotation.isValid()) {
                return;
            }
            RectF sizeF = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (sizeF.isEmpty()) {
                return;
            }
            RectF pdfRectF = pdfPage.convertRectToPage(readerView.isCropMode(), sizeF.width(), sizeF.height(), area);
            boolean state = pdfAnnotation.setRect(pdfRectF);
            if (state) {
                state = pdfAnnotation.updateAp();
            }

            if (state) {
                onAnnotAttrChange();
                pageView.invalidate();
            }
        }

    }
}
