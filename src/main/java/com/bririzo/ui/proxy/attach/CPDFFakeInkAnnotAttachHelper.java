/*
 * Base for freehand ink that a plugged-in HandwritingHelper draws into a bitmap, which is then
 * saved to the page as a stamp annotation carrying that bitmap. Touch points go to the helper
 * shifted by the page view's off-screen offset, and onDraw paints the helper's bitmap and erase
 * path with that shift undone. onSave crops the drawn area, places it as a stamp and then always
 * clears the helper. setHandwritingHelper, onInit and setPDFPage must all be called before touches
 * are accepted. Undo, redo, mode and effect pass straight through to the helper.
 */
package com.bririzo.ui.proxy.attach;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.attribute.CPDFInkAttr;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.utils.CPDFBitmapUtils;

public abstract class CPDFFakeInkAnnotAttachHelper implements IAnnotAttachHelper,
        IInkDrawCallback {
    protected CPDFReaderView readerView;
    protected CPDFPageView pageView;
    protected CPDFPage tpdfPage;
    protected Mode mode = Mode.DRAW;
    protected Effect effect = Effect.PENSTROKE;
    protected CPDFInkAttr inkAttr;
    protected HandwritingHelper handwritingHelper;
    private Paint erasePathPaint;
    private int erasePathColor = 0xFF888888;

    /**
     * Reused buffers for the page view's visible screen rect and its screen position, refilled on
     * every touch.
     */
    private Rect pageViewScreenRect = new Rect();
    private int[] pageViewScreenXY = new int[2];

    /**
     * Amount by which the page view's top-left lies beyond the screen's left or top edge. It is
     * always zero or negative and is kept for onDraw and onSave.
     */
    private float offsetX;
    private float offsetY;

    @Override
    public void onInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
        if (readerView != null) {
            CPDFReaderAttribute readerAttribute = readerView.getReaderAttribute();
            inkAttr = readerAttribute.getAnnotAttribute().getInkAttr();
        }
        erasePathPaint = new Paint();
        erasePathPaint.setColor(erasePathColor);
        erasePathPaint.setStyle(Paint.Style.STROKE);
        erasePathPaint.setStrokeCap(Paint.Cap.ROUND);
        erasePathPaint.setStrokeJoin(Paint.Join.ROUND);
        erasePathPaint.setAntiAlias(true);
        erasePathPaint.setStrokeMiter(1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (handwritingHelper == null) {
            return;
        }
        Bitmap bitmap = handwritingHelper.getBitmap();
        Path erasePath = handwritingHelper.getErasePath();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // Translating by the negated offset maps bitmap coordinates back to page-view coordinates,
        // undoing the shift applied to touch points.
        canvas.translate(-offsetX, -offsetY);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (erasePath != null && !erasePath.isEmpty()) {
            canvas.drawPath(erasePath, erasePathPaint);
        }
        canvas.restore();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readerView == null || pageView == null) {
            return false;
        }
        if (tpdfPage == null) {
            return false;
        }
        if (handwritingHelper == null) {
            return false;
        }
        // The helper's canvas is sized once, to the visible part of the page view, and only on a
        // press. A gesture that arrives mid-way before initialization is therefore ignored.
        if (!handwritingHelper.isInited()) {
            pageView.getGlobalVisibleRect(pageViewScreenRect);
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            handwritingHelper.initCanvas(pageViewScreenRect.width(), pageViewScreenRect.height());
        }
        pageView.getLocationOnScreen(pageViewScreenXY);
        //find offset of pageView and inkBitmapView
        offsetX = Math.min(pageViewScreenXY[0], 0);
        // Example: a page view whose left edge is 120 pixels off-screen gives offsetX -120, so a
        // touch at view x 300 reaches the helper as 180.
        offsetY = Math.min(pageViewScreenXY[1], 0);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //ensure all ink draw can access to same canvas
                readerView.updateInkOperation(pageView.getPageNum(), this);
                // Colour, alpha and widths are read from the ink attributes on each press, so
                // changes apply from the next stroke.
                handwritingHelper.setColor(inkAttr.getColor());
                handwritingHelper.setAlpha(inkAttr.getAlpha());
                handwritingHelper.setEraseWidth(inkAttr.getEraseWidth());
                handwritingHelper.setPenWidth(inkAttr.getBorderWidth());
                handwritingHelper.onDown(event.getX() + offsetX, event.getY() + offsetY, -1, -1);
                if (mode == Mode.ERASE) {
                    erasePathPaint.setStrokeWidth(inkAttr.getEraseWidth());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handwritingHelper.onMove(event.getX() + offsetX, event.getY() + offsetY, -1, -1);
                pageView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                handwritingHelper.onUp(event.getX() + offsetX, event.getY() + offsetY, -1, -1);
                pageView.invalidate();
                break;
            // A cancelled gesture is reported as a mis-touch, and whatever has been drawn is then
            // saved and cleared.
            case MotionEvent.ACTION_CANCEL:
                handwritingHelper.onMisTouch();
                onSave();
                break;
        }
        return true;
    }

    @Override
    public void setPDFPage(CPDFPage tpdfPage) {
        this.tpdfPage = tpdfPage;
    }

    @Override
    public void onClean() {
        if (handwritingHelper != null) {
            handwritingHelper.clean();
        }
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public void onSave() {
        // Needs the helper, both views and a valid page. Otherwise nothing is saved, but onClean
        // still runs, so the drawing is discarded either way.
        if (handwritingHelper != null && pageView != null && readerView != null
                && tpdfPage != null && tpdfPage.isValid()) {
            Bitmap currentBitmap = handwritingHelper.getBitmap();
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                //copy bitmap.
                Bitmap inkBitmap = Bitmap.createBitmap(currentBitmap);
                if (inkBitmap != null && !inkBitmap.isRecycled()) {
                    // The area serves directly as crop bounds in bitmap coordinates, and is
                    // shifted to page-view coordinates only afterwards.
                    RectF area = handwritingHelper.getArea();
                    //cover bounds area
                    Rect bounds = new Rect((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                    if (!bounds.isEmpty()) {
                        //crop new bitmap from area
                        inkBitmap = CPDFBitmapUtils.cropBitmap(inkBitmap, bounds);
                        if (inkBitmap != null && !inkBitmap.isRecycled()) {
                            CPDFStampAnnotation itpdfStampAnnotation = (CPDFStampAnnotation) tpdfPage.addAnnot(CPDFAnnotation.Type.STAMP);
                            if (itpdfStampAnnotation != null && itpdfStampAnnotation.isValid()) {
                                // Example: area left 180 with offsetX -120 becomes 300 in
                                // page-view pixels, then 150 in unzoomed units at scale 2, before
                                // conversion to page space.
                                float matrixScale = 1 / pageView.getScaleValue();
                                //clear screen offset
                                area.offset(-offsetX, -offsetY);
                                //scale match pdf page
                                TMathUtils.scaleRectF(area, area, matrixScale);
                                RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
                                if (!pageSize.isEmpty()) {
                                    //add rect to stamp annotation
                                    itpdfStampAnnotation.setRect(tpdfPage.convertRectToPage(readerView.isCropMode(),
                                            pageSize.width(), pageSize.height(), area));
                                    //update ap
                                    itpdfStampAnnotation.updateApWithBitmap(inkBitmap);
                                    //not save stamp to signature
                                    itpdfStampAnnotation.setStampSignature(false);
                                    pageView.addAnnotation(itpdfStampAnnotation, false);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs on every path, clearing the helper's drawing and repainting the page.
        onClean();
    }

    /**
     * Undo, redo and their availability checks all delegate to the helper. Without a helper, undo
     * and redo only repaint and the checks report false.
     */
    @Override
    public void onUndo() {
        if (handwritingHelper != null) {
            handwritingHelper.onUndo();
        }
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public boolean canUndo() {
        if (handwritingHelper != null) {
            return handwritingHelper.canUndo();
        }
        return false;
    }

    @Override
    public boolean canRedo() {
        if (handwritingHelper != null) {
            return handwritingHelper.canRedo();
        }
        return false;
    }

    @Override
    public void onRedo() {
        if (handwritingHelper != null) {
            handwritingHelper.onRedo();
        }
        if (pageView != null) {
            pageView.invalidate();
        }
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        if (handwritingHelper != null) {
            handwritingHelper.setMode(mode);
        }
    }

    @Override
    public void setEffect(Effect effect) {
        this.effect = effect;
        if (handwritingHelper != null) {
            handwritingHelper.setEffect(effect);
        }
    }

    /**
     * Must be set before touches are handled, because onTouchEvent and onDraw do nothing without a
     * helper.
     */
    public void setHandwritingHelper(HandwritingHelper handwritingHelper) {
        this.handwritingHelper = handwritingHelper;
    }

    /**
     * Drawing engine supplied from outside. It owns the ink bitmap, the drawn area and the erase
     * path read by this class. It receives initCanvas once, then onDown, onMove and onUp for each
     * stroke.
     */
    public interface HandwritingHelper {

        void initCanvas(int width, int height);

        boolean isInited();

        boolean onDown(float x, float y, float r, float v);

        boolean onMove(float x, float y, float r, float v);

        boolean onUp(float x, float y, float r, float v);

        void onMisTouch();

        void setAlpha(int alpha);

        void setColor(int color);

        void setPenWidth(float width);

        void setEraseWidth(float widthScale);

        void setMode(Mode mode);

        void setEffect(Effect effect);

        void onUndo();

        void onRedo();

        boolean canUndo();

        boolean canRedo();

        void clean();

        Bitmap getBitmap();

        RectF getArea();

        Path getErasePath();
    }
}
