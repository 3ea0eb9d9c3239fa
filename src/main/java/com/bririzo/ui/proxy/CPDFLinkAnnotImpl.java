/*
 * Shows and edits a link annotation on a page view. It draws a translucent fill over the link and,
 * when focused, a dashed frame with four corner handles. A tap either follows the link's
 * destination or action, or focuses it for editing, depending on the reader's view mode. Drag
 * events move or resize the shared area in unzoomed view coordinates. On release, a background job
 * converts that area to page coordinates and writes it back to the annotation. onAnnotAttrChange
 * then re-derives area from the stored rect. Because area is touched by both the UI thread and the
 * worker, every access to it locks on the RectF itself.
 */
package com.bririzo.ui.proxy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFLinkAnnotation;
import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.action.CPDFAction;
import com.bririzo.core.document.action.CPDFGoToAction;
import com.bririzo.core.document.action.CPDFUriAction;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.IPDFErrorMessageCallback;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFCommomUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFWorker;

public class CPDFLinkAnnotImpl extends CPDFAnnotImpl<CPDFLinkAnnotation> {

    /**
     * Static flags shared by every instance: the first shows the magnifier while a corner node is
     * dragged, the second while the whole rect is dragged.
     */
    public static boolean enableZoomShowMagnifier = false;

    public static boolean enableDragShowMagnifier = false;

    private Paint paint;

    private CPDFLinkAnnotation linkAnnotation;

    /**
     * The pending write-back job; it is cancelled before a replacement is queued and again on
     * ACTION_DOWN.
     */
    private CPDFWorker.Job<Boolean> updateAnnotAttrTask;

    private RectF drawRect = new RectF();

    /**
     * The link's rect in unzoomed view coordinates. The instance is never replaced, so it can
     * serve as the lock object.
     */
    private RectF area = new RectF();

    /**
     * Queues at most one pending job; a successful setRect also triggers onAnnotAttrChange, which
     * re-reads the rect into area.
     */
    private void updateAnnotAttr(){
        if (readerView == null){
            return;
        }
        readerView.cancelJob(updateAnnotAttrTask);
        updateAnnotAttrTask = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                if (readerView == null || pageView == null || pdfPage == null
                        || !pdfPage.isValid() || area == null
                        || area.isEmpty() || linkAnnotation == null
                        || !linkAnnotation.isValid()) {
                    return false;
                }
                RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                if (pageSize.isEmpty()) {
                    return false;
                }
                RectF rect;
                // Locks area so a concurrent drag on the UI thread cannot change it halfway
                // through the conversion.
                synchronized (area) {
                    rect = pdfPage.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), area);
                }
                boolean isSetRectSuccess = linkAnnotation.setRect(rect);
                if (isSetRectSuccess) {
                    onAnnotAttrChange();
                    return true;
                }
                return false;
            }
        };
        readerView.equeueJob(updateAnnotAttrTask);
    }

    /**
     * A direct destination takes priority over the link action. Only GoTo and URI actions are
     * handled; other action types are ignored.
     */
    public void doAction(CPDFDocument pdfDocument, CPDFLinkAnnotation linkAnnotation){
        CPDFDestination destination = linkAnnotation.getDestination(pdfDocument);
        if (destination != null){
            readerView.setDisplayPageIndex(destination.getPageIndex());
        }else {
            CPDFAction action = linkAnnotation.getLinkAction();
            if (action == null){
                return;
            }
            switch (action.getActionType()){
                case PDFActionType_GoTo:
                    CPDFGoToAction goToAction = (CPDFGoToAction) action;
                    CPDFDestination dest = goToAction.getDestination(pdfDocument);
                    if (dest != null){
                        readerView.setDisplayPageIndex(dest.getPageIndex());
                    }
                    break;
                case PDFActionType_URI:
                    CPDFUriAction uriAction = (CPDFUriAction) action;
                    // URI and email failures are reported only when the reader is a CPDFReaderView
                    // with an error callback set, and successes do nothing.
                    CPDFCommomUtils.doUriAction(readerView.getContext(), uriAction.getUri(), new CPDFCommomUtils.OnUriActionCallback() {
                        @Override
                        public void onGotoWebsiteSucc() {

                        }

                        @Override
                        public void onGotoWebsiteFailed() {
                            if (readerView != null && readerView instanceof CPDFReaderView) {
                                CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
                                IPDFErrorMessageCallback pdfErrorMessageCallback = pdfReaderView.getPdfErrorMessageCallback();
                                if (pdfErrorMessageCallback != null) {
                                    pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_BROWSE_APP);
                                }
                            }
                        }

                        @Override
                        public void onGotoEmailSucc() {
                        }

                        @Override
                        public void onGotoEmailFailed() {
                            if (readerView != null && readerView instanceof CPDFReaderView) {
                                CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
                                IPDFErrorMessageCallback pdfErrorMessageCallback = pdfReaderView.getPdfErrorMessageCallback();
                                if (pdfErrorMessageCallback != null) {
                                    pdfErrorMessageCallback.onError(IPDFErrorMessageCallback.ErrorId.NO_EMAIL_APP);
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAnnotAttrChange() {
        if (pdfPage != null && readerView != null && pageView != null){
            RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
            if (pageSize.isEmpty()){
                return;
            }
            RectF newArea = pdfPage.convertRectFromPage(readerView.isCropMode(),pageSize.width(), pageSize.height(), linkAnnotation.getRect());
            synchronized (area) {
                area.set(newArea);
            }
        }
    }

    /**
     * The last raw screen position, so each ACTION_MOVE applies only the change since the previous
     * event.
     */
    private float oldRawX;

    private float oldRawY;

    /**
     * Chosen on ACTION_DOWN: a corner node means resize, and TAP_RECT means move the whole rect.
     */
    private CPDFAnnotationDragHelper.DragMode dragMode = CPDFAnnotationDragHelper.DragMode.TAP_RECT;

    private Paint framePaint;
    private Paint nodePaint;

    private float frameLineWidth;
    /**
     * Handle size and hit margin, set in onInit from 20dp.
     */
    private float TOUCHBOUNDS;
    private float RADIUS;

    private int frameColor = Color.parseColor("#48B7F7");

    /**
     * The hit region for ACTION_DOWN. It is refreshed only by onDraw while focused, so it stays
     * all zeros until the first focused draw.
     */
    private RectF focusedAnnotationDrawArea = new RectF();
    private RectF focusedDrawRect = new RectF();
    private RectF left_top_node = new RectF();
    private RectF right_top_node = new RectF();
    private RectF left_bottom_node = new RectF();
    private RectF right_bottom_node = new RectF();


    @Override
    public void onDraw(Context context, Canvas canvas, float ratio) {
        // With link highlighting off nothing is drawn, so the node rects and hit region are not
        // refreshed either.
        if (readerView instanceof CPDFReaderView) {
            CPDFReaderView cpdfReaderView = (CPDFReaderView) readerView;
            boolean linkHighlight = cpdfReaderView.isLinkHighlight();
            if (!linkHighlight) {
                return;
            }
        }
        synchronized (area) {
            // Scales the unzoomed area by ratio into drawRect.
            TMathUtils.scaleRectF(area, drawRect, ratio);
        }
        if (isFocused()) {
            focusedDrawRect.set(drawRect);
            focusedAnnotationDrawArea.set(focusedDrawRect.left - TOUCHBOUNDS,
                    focusedDrawRect.top - TOUCHBOUNDS,
                    focusedDrawRect.right + TOUCHBOUNDS,
                    focusedDrawRect.bottom + TOUCHBOUNDS);

            // Each node is a TOUCHBOUNDS square just outside one corner. For example, with
            // drawRect left 100, top 50 and TOUCHBOUNDS 40, left_top_node is (60,10)-(100,50) and
            // its centre is (80,30).
            left_top_node.set(focusedDrawRect.left - TOUCHBOUNDS,
                    focusedDrawRect.top - TOUCHBOUNDS,
                    focusedDrawRect.left, focusedDrawRect.top);

            right_top_node.set(focusedDrawRect.right, focusedDrawRect.top - TOUCHBOUNDS,
                    focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.top);

            left_bottom_node.set(focusedDrawRect.left - TOUCHBOUNDS, focusedDrawRect.bottom,
                    focusedDrawRect.left, focusedDrawRect.bottom + TOUCHBOUNDS);

            right_bottom_node.set(focusedDrawRect.right, focusedDrawRect.bottom,
                    focusedDrawRect.right + TOUCHBOUNDS, focusedDrawRect.bottom + TOUCHBOUNDS);


            // The dashed frame runs through the node centres, that is, drawRect grown by
            // TOUCHBOUNDS/2 on every side; in the example its top-left is (80,30).
            focusedDrawRect.set(left_top_node.centerX(), left_top_node.centerY(),
                    right_bottom_node.centerX(), right_bottom_node.centerY());
            canvas.drawRect(focusedDrawRect, framePaint);
            canvas.drawCircle(left_top_node.centerX(), left_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_top_node.centerX(), right_top_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(left_bottom_node.centerX(), left_bottom_node.centerY(), RADIUS, nodePaint);
            canvas.drawCircle(right_bottom_node.centerX(), right_bottom_node.centerY(), RADIUS, nodePaint);
        }
        // The translucent fill is drawn last, so it sits over the frame, and it is drawn whether
        // or not the link is focused.
        canvas.drawRect(drawRect, paint);
    }

    @Override
    public boolean onSingleTapUp(float x, float y) {
        // Every tap clears focus first; focus is regained only for a tap inside the link in
        // annotation mode while LINK is the focused type.
        setFocused(false);
        if (area != null && area.contains(x,y)){
            if (readerView != null && readerView instanceof CPDFReaderView){
                CPDFReaderView pdfReaderView = (CPDFReaderView) readerView;
                //Judging from the browsing mode
                CPDFReaderView.ViewMode viewMode = pdfReaderView.getViewMode();
                // In plain viewing mode a tap always follows the link.
                if (viewMode ==  CPDFReaderView.ViewMode.VIEW){
                    //viewMode
                    doAction(((CPDFReaderView) readerView).getPDFDocument(),linkAnnotation);
                }else if (viewMode == CPDFReaderView.ViewMode.ANNOT || viewMode == CPDFReaderView.ViewMode.ALL){
                    //annotation mode
                    if (((CPDFReaderView) readerView).getCurrentFocusedType() == CPDFAnnotation.Type.LINK){
                        setFocused(true);
                        showContextMenu(readerView, pageView, area);
                    } else {
                        doAction(((CPDFReaderView) readerView).getPDFDocument(),linkAnnotation);
                    }
                }
            }
            // The tap is consumed whenever it lands in area, even if the reader is not a
            // CPDFReaderView.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Raw screen deltas are divided by the page scale to get movement in unzoomed space. For
        // example, a 30px move at scale 1.5 becomes 20; a null pageView counts as scale 1.
        float scale = pageView != null ? pageView.getScaleValue() : 1.0f;
        switch (e.getAction()){
            case MotionEvent.ACTION_MOVE:
                float deltaX = ((e.getRawX() - oldRawX) / scale);
                float deltaY = ((e.getRawY() - oldRawY) / scale);
                // move and check bounds
                synchronized (area) {
                    // Runs under the area lock so the background job never converts a half-updated
                    // rect.
                    CPDFAnnotationDragHelper
                            .translateAnnotation(linkAnnotation, area, dragMode, deltaX, deltaY, scale, pageView.getWidth(), pageView.getHeight());
                }
                // The reference point is reset after each move, so deltas do not accumulate.
                oldRawX = e.getRawX();
                oldRawY = e.getRawY();
                if (pageView != null){
                    pageView.invalidate();
                }
                // && binds tighter than ||: the magnifier updates for a node drag when the zoom
                // flag is set, or for a whole-rect drag when the drag flag is set.
                if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier ||
                 dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier){
                    updateMagnifier(e.getX(), e.getY());
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Touches outside the expanded hit region are not consumed; every other path
                // returns true.
                if (focusedAnnotationDrawArea == null
                        || !focusedAnnotationDrawArea.contains(e.getX(), e.getY())){
                    return false;
                }
                dragMode = CPDFAnnotationDragHelper.touchOnNode(e.getX(), e.getY(), left_top_node, right_top_node, left_bottom_node, right_bottom_node);
                oldRawX = e.getRawX();
                oldRawY = e.getRawY();
                dismissContextMenu(readerView);
                if (readerView != null){
                    // Cancels a queued write so a stale area is not committed while a new drag
                    // begins.
                    readerView.cancelJob(updateAnnotAttrTask);
                }
                if (dragMode != CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableZoomShowMagnifier ||
                        dragMode == CPDFAnnotationDragHelper.DragMode.TAP_RECT && enableDragShowMagnifier){
                    updateMagnifier(e.getX(), e.getY());
                    showMagnifierWindow();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release commits the dragged area in the background and shows the menu at the new
                // area.
                updateAnnotAttr();
                showContextMenu(readerView, pageView, area);
                dismissMagnifierWindow();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only hides the magnifier; area keeps any moves made so far but is not
                // written to the annotation here.
                dismissMagnifierWindow();
                break;
        }
        return true;
    }

    @Override
    public CPDFLinkAnnotation onGetAnnotation() {
        return linkAnnotation;
    }

    /**
     * Paints and dp-based sizes are created here, so onDraw and onTouchEvent depend on onInit
     * having run first.
     */
    @Override
    public void onInit(ReaderView readerView, PageView pageView, CPDFPage pdfPage, CPDFLinkAnnotation annotation) {
        super.onInit(readerView, pageView, pdfPage, annotation);
        this.linkAnnotation = annotation;
        paint = new Paint();
        // An ARGB value with a low alpha byte, so the link fill is translucent.
        paint.setColor(0x1E0071EE);
        paint.setStyle(Paint.Style.FILL);

        frameLineWidth = CPDFScreenUtils.dp2px(readerView.getContext(), 1.0f);
        TOUCHBOUNDS = CPDFScreenUtils.dp2px(readerView.getContext(), 20.0f);
        RADIUS = CPDFScreenUtils.dp2px(readerView.getContext(), 4.0f);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(frameLineWidth);
        // A dash pattern of 10px drawn and 8px gap, with no phase offset.
        framePaint.setPathEffect(new DashPathEffect(new float[]{10, 8}, 0));

        nodePaint = new Paint();
        nodePaint.setAntiAlias(true);
        nodePaint.setColor(frameColor);
        nodePaint.setStyle(Paint.Style.FILL);
    }
}
