/*
 * Draws one PDF page from two bitmap targets: a normal bitmap of the whole page at a capped render
 * width, and when zoomed in an HQ bitmap covering only the visible window plus a prefetch margin.
 * updateTileSize and updateTiles start the loads, mostly from posted Runnables, and each finished
 * load returns through onLoadComplete, which caches the HQ rectangle and invalidates. onDraw
 * paints the normal bitmap around that rectangle and the HQ bitmap inside it. A per-page thread
 * started by setPageNum holds back refresh and invalidate requests while the dirty flag shows a
 * draw is still pending.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PageView extends ViewGroup implements PageBitmapTarget.LoadCompleteListener {
    protected CPDFDocument document;
    protected CPDFPage page;
    /**
     * Whole page at renderWidth; stretched to the view size when drawn.
     */
    private PageBitmapTarget normalTiles;
    /**
     * Visible part of the page at full view resolution, positioned by the cached rectangle.
     */
    private PageBitmapTarget hqTiles;
    private int readBackgroundColor;
    /**
     * Set when the page would exceed the pixel cap at its natural render width; lets updateTiles
     * build HQ tiles even below 1.1 zoom.
     */
    private boolean needsResize;
    /**
     * Upper bound for renderWidth × renderWidth × aspect × 4 in updateTileSize.
     */
    private float maxPixelArea;
    protected float scaleValue;
    protected int pageNum;
    private int renderWidth;
    /**
     * Reused by every onDraw call instead of allocating rectangles per frame.
     */
    private final Rect srcRect, dstRect;
    private Rect lastDrawRect;
    protected volatile ReaderView parentView;
    private Thread validateThread;
    /**
     * Extra pixels added on each side of the HQ window so a small scroll stays covered.
     */
    private int prefetchMarginX;
    private int prefetchMarginY;
    /**
     * Loads still outstanding in a full refresh; incremented per loadBitmap while refreshingAll is
     * set and decremented in onLoadComplete.
     */
    protected final AtomicInteger pendingLoads;
    protected final AtomicBoolean refreshingAll = new AtomicBoolean(false);
    /**
     * Set by invalidate and postInvalidate, cleared at the end of onDraw; the validate thread
     * postpones work while it is set.
     */
    protected volatile AtomicBoolean dirty = new AtomicBoolean(false);
    /**
     * Capacity 1, so offer drops a request when one is already waiting.
     */
    protected BlockingDeque<Integer> taskQueue = new LinkedBlockingDeque<>(1);
    private boolean validating = false;
    private int parentWidth;
    private int parentHeight;

    /**
     * HQ rectangle in view coordinates, copied from the HQ target when its load completes so
     * onDraw uses the rectangle of the bitmap actually loaded.
     */
    private int cachedLeft;
    private int cachedTop;
    private int cachedWidth;
    private int cachedHeight;

    public PageView(Context context, AttributeSet atts) {
        super(context, atts);
        this.renderWidth = 540;
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        // -1 is opaque white as an ARGB int.
        this.readBackgroundColor = -1;
        this.needsResize = false;
        this.maxPixelArea = 1.65888E07F;
        this.lastDrawRect = new Rect();
        this.prefetchMarginX = 100;
        this.prefetchMarginY = 100;
        this.pendingLoads = new AtomicInteger(0);

        this.initTiles(context);
    }

    public PageView(Context context) {
        super(context);
        this.renderWidth = 540;
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.readBackgroundColor = -1;
        this.needsResize = false;
        this.maxPixelArea = 1.65888E07F;
        this.lastDrawRect = new Rect();
        this.prefetchMarginX = 100;
        this.prefetchMarginY = 100;
        this.pendingLoads = new AtomicInteger(0);

        this.initTiles(context);
    }

    private int getExpectedHeight() {
        // Falls back to the unzoomed page height times the parent scale before layout has given
        // the view a height.
        int width = this.getHeight();
        if (width == 0 && this.parentView != null) {
            RectF pageSize = this.parentView.getPageNoZoomSize(this.pageNum);
            width = (int) (pageSize.height() * this.parentView.getScale());
        }

        return width;
    }

    private int getExpectedWidth() {
        // Same fallback as getExpectedHeight, for width.
        int width = this.getWidth();
        if (width == 0 && this.parentView != null) {
            RectF pageSize = this.parentView.getPageNoZoomSize(this.pageNum);
            width = (int) (pageSize.width() * this.parentView.getScale());
        }

        return width;
    }

    private void updateTileSize() {
        // Cancels any pending normal request without releasing its bitmap; nothing loads until
        // both expected sizes are non-zero.
        normalTiles.clearRequest(false);
        int width = this.getExpectedWidth();
        int height = this.getExpectedHeight();
        if (width != 0 && height != 0) {
            this.needsResize = true;

            if (this.parentView != null) {
                int pixels;
                RectF pageSize = this.parentView.getPageSize(this.pageNum);
                // Render width is the page width divided by the reader scale; a zero result falls
                // back to 540 and keeps needsResize set.
                this.renderWidth = (int) (pageSize.width() / this.parentView.getScale());
                if (this.renderWidth == 0) {
                    this.renderWidth = 540;
                } else {
                    // Integer estimate of bytes for the bitmap: renderWidth 1000 on a 1000×2000
                    // view gives 1000*2000/1000*1000*4 = 8,000,000.
                    pixels = this.renderWidth * height / width * this.renderWidth * 4;
                    if (pixels > this.maxPixelArea) {
                        // Shrinks by the overshoot factor: pixels at twice the cap halves
                        // renderWidth.
                        this.renderWidth = (int) (this.renderWidth / (pixels / this.maxPixelArea));
                    } else {
                        this.needsResize = false;
                    }
                }
            } else {
                this.renderWidth = 540;
            }

            this.normalTiles.setWidth(this.renderWidth);
            // Height keeps the view's aspect: renderWidth 500 on a 1000×1400 view gives 700.
            this.normalTiles.setHeight((int) ((float) this.renderWidth * ((float) height / (float) width)));
            if (this.parentView != null && this.parentView.isCropMode()) {
                // The page is looked up again if missing or invalid; if it still is, no load is
                // started.
                if(this.page ==null || !page.isValid()) {
                    this.page = document.pageAtIndex(this.pageNum);
                    if(this.page ==null || !page.isValid()) {
                        return;
                    }
                }
                RectF cropPageSize = page.getSize();
                RectF cropRectF = page.getCropBounds();


                // In crop mode the full page is rendered larger than the crop: with a crop half
                // the page width and a bitmap width of 500, offsetX becomes 1000, and
                // setScale/setRotation receive the crop's left and top edge in bitmap pixels.
                normalTiles.setOffsetX((int) (normalTiles.getWidth() * cropPageSize.width() / cropRectF.width()));
                normalTiles.setQuality((int) (normalTiles.getHeight() * cropPageSize.height() / cropRectF.height()));
                normalTiles.setScale((int) (((normalTiles.getWidth() / cropRectF.width())) * cropRectF.left));
                normalTiles.setRotation((int) ((normalTiles.getHeight() / cropRectF.height()) * cropRectF.top));
            } else {
                // Without crop the full page size equals the bitmap size and there is no offset.
                normalTiles.setOffsetX(normalTiles.getWidth());
                normalTiles.setQuality(normalTiles.getHeight());

                normalTiles.setScale(0);
                normalTiles.setRotation(0);
            }

            normalTiles.setPageIndex(pageNum);
            // Counted only inside a full refresh so onLoadComplete can wait for every load of it.
            if(refreshingAll.get()) {
                pendingLoads.incrementAndGet();
            }
            normalTiles.loadBitmap();
        }
    }

    private void initTiles(Context context) {
        normalTiles = new PageBitmapTarget(context, false, false, "normal");
        hqTiles = new PageBitmapTarget(context, false, true ,"hq");

        this.setWillNotDraw(false);
        this.setBackground(null);
    }

    private boolean hasBitmap(PageBitmapTarget tiles) {
        // srcRect is final and set in both constructors, so this reduces to a present,
        // non-recycled bitmap.
        return srcRect == null ? false : tiles.getBitmap() != null && !tiles.getBitmap().isRecycled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save/restore scopes the clip to the normal bitmap, so the HQ bitmap drawn afterwards is
        // not clipped.
        canvas.save();

        // The HQ rectangle is cut out of the clip so the normal bitmap is not painted underneath
        // it.
        if (hasBitmap(hqTiles)) {
            dstRect.set(cachedLeft, cachedTop, cachedLeft + cachedWidth, cachedTop +  cachedHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutRect(dstRect);
            } else {
                canvas.clipRect(dstRect, Region.Op.DIFFERENCE);
            }
        }
        lastDrawRect.set(dstRect);
        boolean hasNormal = hasBitmap(normalTiles);
        if (hasNormal) {
            // The normal bitmap is stretched over the whole view whatever its pixel size.
            dstRect.set(0, 0, this.getWidth(), this.getHeight());
            srcRect.set(0, 0, normalTiles.getBitmap().getWidth(),
                    normalTiles.getBitmap().getHeight());
            canvas.drawBitmap(normalTiles.getBitmap(), srcRect, dstRect, null);
        }

        canvas.restore();

        if (hasBitmap(hqTiles) ) {
            dstRect.set(cachedLeft, cachedTop, cachedLeft + cachedWidth, cachedTop +  cachedHeight);
            srcRect.set(0, 0, hqTiles.getBitmap().getWidth(), hqTiles.getBitmap().getHeight());
            if (lastDrawRect.left != dstRect.left || lastDrawRect.top != dstRect.top ||
                    lastDrawRect.right != dstRect.right || lastDrawRect.bottom != dstRect.bottom) {
                // the HQ bitmap is drawn whether or not its rectangle moved
            }

            canvas.drawBitmap(hqTiles.getBitmap(), srcRect, dstRect, null);
        }

        // Without a normal bitmap the canvas is filled with the reading background colour.
        if (!hasNormal) {
            canvas.drawColor(readBackgroundColor);
        }

        // Clearing dirty lets the validate thread run its postponed task; the pending load count
        // also restarts from zero.
        dirty.set(false);
        pendingLoads.set(0);
    }

    @Override
    protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Load results are delivered only while attached; the initial refresh is posted to the
            // UI queue rather than run inline.
            normalTiles.setLoadListener(this);
            hqTiles.setLoadListener(this);
            this.post(refreshAllTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops listeners, requests and both bitmaps, removes queued refresh runnables, then stops
        // the validate thread: validating ends its loop, offer(3) supplies a task that matches
        // neither branch, and interrupt breaks a blocked take or sleep.
        normalTiles.clearLoadListener();
        hqTiles.clearLoadListener();
        normalTiles.clearRequest(true);
        normalTiles.release();
        hqTiles.clearRequest(true);
        hqTiles.release();
        this.removeCallbacks(refreshAllTask);
        this.removeCallbacks(refreshHqAPTask);
        this.removeCallbacks(refershNormalApTask);
        this.removeCallbacks(refreshEditTask);
        validating = false;
        dirty.set(false);
        if(validateThread!=null) {
            this.taskQueue.offer(3);
            this.validateThread.interrupt();
        }
        validateThread = null;
    }

    @Override
    public void invalidate() {
        // Marking dirty here is what makes the validate thread wait for the coming onDraw.
        dirty.set(true);
        super.invalidate();
    }
    @Override
    public void postInvalidate() {
        dirty.set(true);
        super.postInvalidate();
    }

    void resetTiles() {
        // Cancels pending requests on both targets without releasing their bitmaps.
        if(normalTiles !=null) {
            normalTiles.clearRequest(false);
        }
        if(hqTiles!=null) {
            hqTiles.clearRequest(false);
        }
    }

    void setParentView(ReaderView parentView) {
        this.parentView = parentView;
        this.setReadBackgroundColor(parentView.getReadBackgroundColor());
    }
    void setReadBackgroundColor(int colorVale) {
        if(normalTiles !=null) {
            // The colour reaches both targets through setLevel and is also the fill used when no
            // normal bitmap exists.
            normalTiles.setLevel(colorVale);
        }
        if(hqTiles !=null) {
            hqTiles.setLevel(colorVale);
        }
        this.readBackgroundColor = colorVale;
    }
    void setScaleValue(float scale) {
        this.scaleValue = scale;
    }
    protected void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        normalTiles.setPageIndex(pageNum);
        hqTiles.setPageIndex(pageNum);
        // Each page number gets a fresh validate thread; the previous one is interrupted so its
        // take or sleep throws and it exits.
        if (validateThread != null) {
            validateThread.interrupt();
        }
        validating = true;
        // queued task 1 refreshes all appearances, 2 invalidates the view
        validateThread = new Thread(()->{
            while (validating) {
                try {
                    Integer task = taskQueue.take();
                    if (task != null) {
                        taskQueue.clear();
                        if(dirty.get()) {
                            taskQueue.offer(task);
                            TimeUnit.MILLISECONDS.sleep(100);
                            continue;
                        }
                        if (task == 1) {
                            post(this::refreshAllAp);
                        } else if(task==2) {
                            postInvalidate();
                        }
                    }
                } catch (InterruptedException e) {
                    break;
                }

            }
        }, "validateThread-page-" + pageNum);
        validateThread.start();
    }
    protected void onPageReset(){}
    protected void setPDFDocument(CPDFDocument pdfDocument) {
        this.document = pdfDocument;
        normalTiles.setDocument(pdfDocument);
        hqTiles.setDocument(pdfDocument);
        updateBackgroundColor();
        // Resolves the page once the document is set; returns early if the index gives no valid
        // page.
        if(this.page ==null || !page.isValid()) {
            this.page = document.pageAtIndex(this.pageNum);
            if(this.page ==null || !page.isValid()) {
                return;
            }
        }
        pdfDocument.pageAtIndex(pageNum);
    }
    protected void unbindDocument() {
        // Cancels requests and detaches the document from both targets; bitmaps already loaded are
        // kept.
        normalTiles.clearRequest(true);
        hqTiles.clearRequest(true);
        normalTiles.setDocument(null);
        hqTiles.setDocument(null);
        this.page = null;
    }
    /** Lets go of both tile bitmaps, as a detach does (the reader calls it when the view is removed). */
    public void release() {
        normalTiles.clearRequest(true);
        normalTiles.release();
        hqTiles.clearRequest(true);
        hqTiles.release();
    }
    protected void reloadHqTiles() {
        // Drops only the HQ bitmap and its request; the normal bitmap stays.
        hqTiles.clearRequest(true);
        hqTiles.release();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent must be a ReaderView; its measured size bounds the HQ window in updateTiles.
        ReaderView parent = (ReaderView) this.getParent();
        parentWidth = parent.getMeasuredWidth();
        parentHeight = parent.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A view of 1000×1000 gives a ratio above 1 and renders at its own width; a zero-size view
        // divides by 0 as float, giving Infinity, so renderWidth becomes 0.
        float areaRatio = 2.0736E06F / (this.getWidth() * this.getHeight());
        if (areaRatio >= 1.0F) {
            this.renderWidth = this.getWidth();
        } else {
            this.renderWidth = 540;
        }
    }

    public void updateBackgroundColor() {
        if(parentView!=null) {
            setReadBackgroundColor(parentView.getReadBackgroundColor());
        }
    }
    /**
     * Full refresh: rebuilds the normal bitmap, then reloads HQ after releasing the old one.
     */
    private Runnable refreshAllTask = () -> {
        updateTileSize();
        updateTiles(true);
    };

    public Runnable refershNormalApTask = () -> {
        updateTileSize();
    };
    public Runnable refreshHqAPTask = () -> {
        updateTiles(true);
    };

    /**
     * Like refreshAllTask, but the old HQ bitmap is not released, so it is still drawn until the
     * new one arrives.
     */
    public Runnable refreshEditTask = () -> {
        updateTileSize();
        updateTiles(false);
    };

    public Runnable refreshFlinEndTask = () -> {
        updateTiles(false);
    };

    public boolean containsInDisplay(RectF rect) {
        if(rect == null) {
            return false;
        }
        // HQ window in view pixels, taking scale as left and rotation as top; RectF.intersect
        // returns true on any overlap and alters only this local copy.
        RectF display = new RectF(hqTiles.getScale(),
                hqTiles.getRotation(), hqTiles.getScale()+ hqTiles.getWidth(), hqTiles.getRotation()+ hqTiles.getHeight());
        return display.intersect(rect);
    }

    public RectF getCurrentHqRect() {
        return new RectF(hqTiles.getScale(),
                hqTiles.getRotation(), hqTiles.getScale()+ hqTiles.getWidth(), hqTiles.getRotation()+ hqTiles.getHeight());
    }

    public ReaderView getParentView() {
        return parentView;
    }

    public int getPageNum() {
        return pageNum;
    }

    public float getScaleValue() {
        return scaleValue;
    }

    /**
     * Refresh all the Ap.
     */
    public void refreshAllAp() {
        // While a draw is pending, the request is queued as task 1 so the validate thread posts it
        // again after onDraw clears dirty.
        if(dirty.get()) {
            this.taskQueue.offer(1);
            return;
        }
        dirty.set(true);
        // Setting refreshingAll before the loads start makes both targets count toward
        // pendingLoads, so the view invalidates once at the end.
        refreshingAll.set(true);
        pendingLoads.set(0);
        updateTileSize();
        updateTiles(true);
    }

    /**
     * When set, the next updateTiles builds HQ tiles even at low zoom, then clears the flag and
     * removes this page from the reader's HQ list.
     */
    boolean forceUpdateHQAp = false;

    public void setForceUpdateHQAp(boolean forceUpdateHQAp) {
        this.forceUpdateHQAp = forceUpdateHQAp;
    }

    private void updateTiles(boolean releaseBmp) {
        if(releaseBmp) {
            this.hqTiles.release();
        }

        // The old HQ request is always cancelled, even when no new one follows.
        this.hqTiles.clearRequest(true);

        // Below 1.1 zoom the normal bitmap is sharp enough unless the page needed shrinking or a
        // forced update was requested; HQ is then dropped.
        if (parentView != null && parentView.getScale() < 1.1 && !needsResize && !forceUpdateHQAp) {
            return;
        }
        int width = this.getExpectedWidth();
        int height = this.getExpectedHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int left = this.getLeft();
        int right = this.getRight();
        int top = this.getTop();
        int bottom = this.getBottom();
        // Visible span clamped to the parent plus both margins: left -300, right 1500 in a
        // 1080-wide parent gives 1080 - 0 + 200 = 1280.
        int hqWidth = Math.min(right, parentWidth) - Math.max(0, left) + (2 * prefetchMarginX);
        int hqHeight = Math.min(bottom, parentHeight) - Math.max(0, top) + (2 * prefetchMarginY);
        int hqScale = 0;
        int hqRotation = 0;

        if (parentView != null && parentView.isCropMode()) {
            if(this.page ==null || !page.isValid()) {
                this.page = document.pageAtIndex(this.pageNum);
                if(this.page ==null || !page.isValid()) {
                    return;
                }
            }

            RectF cropPageSize = page.getSize();
            RectF cropRectF = page.getCropBounds();

            // The full page is scaled up by page size over crop size, and the crop's left and top
            // edges are added to the window origin.
            width = (int) (width * cropPageSize.width() / cropRectF.width());
            height = (int) (height * cropPageSize.height() / cropRectF.height());
            hqScale = (int) ((Math.max(0, -(left + prefetchMarginX))) + (width / cropPageSize.width() * cropRectF.left));
            hqRotation = (int) ((Math.max(0, -(top + prefetchMarginY))) + (height / cropPageSize.height() * cropRectF.top));
        } else {
            // Origin of the window in page pixels: left -300 with margin 100 gives max(0, 200) =
            // 200.
            hqScale = Math.max(0, -(left + prefetchMarginX));
            hqRotation = Math.max(0, -(top + prefetchMarginY));
        }

        // A load starts only for a non-empty window; tileIndex and offsetY are still set below and
        // become the cached rectangle when an HQ load completes.
        if (hqWidth > 0 && hqHeight > 0) {
            hqTiles.setOffsetX(width);
            hqTiles.setQuality(height);
            hqTiles.setScale(hqScale);
            hqTiles.setRotation(hqRotation);

            this.hqTiles.setWidth(hqWidth);
            this.hqTiles.setHeight(hqHeight);
            this.hqTiles.setPageIndex(pageNum);
            if(refreshingAll.get()) {
                pendingLoads.incrementAndGet();
            }
            this.hqTiles.loadBitmap();
        }

        this.hqTiles.setTileIndex(Math.max(0, -(left + prefetchMarginX)));
        this.hqTiles.setOffsetY(Math.max(0, -(top + prefetchMarginY)));
        if (this.forceUpdateHQAp) {
            parentView.removeHQApListIndex(getPageNum());
            forceUpdateHQAp = false;
        }
    }

    @Override
    public void onLoadComplete(boolean isHqTile, String tag) {
        if(isHqTile) {
            // Only HQ completions move the cached rectangle, so onDraw keeps drawing an HQ bitmap
            // where it was rendered.
            cachedLeft = this.hqTiles.getTileIndex();
            cachedTop = this.hqTiles.getOffsetY();
            cachedWidth = this.hqTiles.getWidth();
            cachedHeight = this.hqTiles.getHeight();
        }
        // In a full refresh the view is invalidated once, when the last counted load finishes;
        // otherwise every completion invalidates.
        if(refreshingAll.get()) {
            pendingLoads.decrementAndGet();
            if(pendingLoads.get() <=0) {
                invalidate();
                refreshingAll.set(false);
            }
        } else {
            invalidate();
        }
    }

    public static void setUnderlineThickness(TextPaint textPaint, float thickness) {
        // Writes the TextPaint underline fields directly; the paint is changed in place.
        textPaint.underlineThickness = thickness;
    }

    public static void setUnderlineColor(TextPaint textPaint, int color) {
        textPaint.underlineColor = color;
    }
}
