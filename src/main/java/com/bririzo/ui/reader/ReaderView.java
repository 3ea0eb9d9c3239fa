/*
 * Shows a PDF document as a scrollable, zoomable group of per-page child views, and routes touch,
 * pinch, scroll and keyboard input to them. Loading runs as a CPDFWorker job that reads every page
 * size. When the job posts success, onLayout asks the active size provider for page rects in
 * content space. It turns the viewport into that same space through offsetHorizontal and
 * offsetVertical, and keeps child PageViews only for pages near it, taking new ones from a pool.
 * setContinueMode swaps two pairs of helpers together: pageLayout handles scrolling and jumps, and
 * pageSizeProvider supplies page rects, per-page scale and content size. Zooming changes scale,
 * relays pages and moves the offsets so the pinch focus stays put.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Registry;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.core.edit.OnSelectEditAreaChangeListener;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.edit.CPDFEditPageRenderKeyboardInputListener;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CustomScaleGesture;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AnnotationCacheKey;
import unnamed.AnnotationBitmapLoader;
import unnamed.PageModelLoader;
import unnamed.PageRenderRequest;

/**
 * The view responsible for rendering and interacting with the content of a PDF document.
 */
public class ReaderView extends ViewGroup implements CustomScaleGesture.OnScaleGestureListener, GestureDetector.OnGestureListener, ScrollHandler.ScrollListener, KeyboardInputListener, View.OnKeyListener {
    /**
     * Layout mode flags. setVerticalMode, setContinueMode, setDoublePageMode and setCoverPageMode
     * each set layoutDirty and request a layout, so the change is applied by the next onLayout.
     */
    private boolean verticalMode = true;
    private boolean continueMode = true;
    private boolean doublePageMode = true;
    private boolean coverPageMode = true;
    /**
     * Read by the load job when it builds page sizes, so a change only shows after setCropMode
     * reloads the document.
     */
    private boolean cropMode;
    /**
     * When this is null, the load job reports onLoadFailed and returns false.
     */
    protected CPDFDocument pdfDocument;
    protected IDocumentStatusCallback documentStatusCallback;
    /**
     * Written by the load job from the document's page count. setDisplayPageIndex and the onLayout
     * walk use it as the page bound.
     */
    private int pageCount = 0;
    /**
     * Becomes true only when a load job posts a true result. While it is false, onLayout and
     * relayoutPages return at once, so no page views exist.
     */
    private boolean loaded = false;
    /**
     * Set while a load is being queued. The background loop of a running job stops when it sees
     * this true.
     */
    private boolean reloadRequested = false;
    /**
     * Forces onLayout to rebuild page rects, drop all children and scroll back to pageNum.
     */
    private boolean layoutDirty = false;
    /**
     * Updated on configuration change and passed to the size provider's setLayoutEnabled in
     * relayoutPages.
     */
    private boolean portrait = true;
    /**
     * Cleared once a pinch or setScale starts, so the rest of that gesture is not also read as a
     * scroll. Every ACTION_DOWN or ACTION_POINTER_DOWN sets it again.
     */
    protected boolean forwardTouchToLayout = true;
    /**
     * Zero-based current page. updateCurrentPage moves it to the page under the viewport's centre
     * line, and setDisplayPageIndex sets it when a jump runs.
     */
    private int pageNum = 0;
    /**
     * Target of the latest jump, or -1. onTouchEvent resets it on a new touch, and the jump's
     * onMoveToChild then reports pageNum instead.
     */
    private int pendingJumpPage = -1;
    /**
     * Scroll position, stored as the top-left of the viewport in content coordinates. A page view
     * is laid out at its layout rect shifted by minus these values.
     */
    private float offsetHorizontal = 0;
    private float offsetVertical = 0;
    /**
     * Zoom factor, kept between scaleMin and 50 by onScale and setScale, and handed to the size
     * provider in relayoutPages.
     */
    private float scale = 1.0f;
    /**
     * Lower zoom bound, 0.5 or 1.0 as chosen by setMinScaleEnable.
     */
    private float scaleMin = 0.5f;
    /**
     * Set at the end of a zoom, so the next onLayout asks every page for a high-quality refresh
     * once.
     */
    private boolean pendingScaleRelayout = false;
    /**
     * Set by onConfigurationChanged and cleared by the onLayout pass that acts on it, like
     * layoutDirty.
     */
    private boolean configurationChanged = false;
    protected boolean interceptTouchEvents = false; // 默认不拦截
    /**
     * Pages onLayout wants on screen, keyed by page number. False means no child shows the page
     * yet and a view must be added. True means an existing child was laid out for it.
     */
    private SparseBooleanArray visiblePages = new SparseBooleanArray();
    /**
     * Raw page sizes in page order. The load job fills this list off the main thread, so it is
     * wrapped as a synchronized list.
     */
    private List<RectF> pageSizes;
    private SparseArray<RectF> pageRectCache;
    /**
     * Scratch rect reused by onLayout for every child's position.
     */
    private RectF tmpRect = new RectF();
    CPDFWorker worker;
    /**
     * Volatile because the background loop compares it with itself to notice that a newer load has
     * replaced it.
     */
    private volatile CPDFWorker.Job<Boolean> loadJob;
    private PageViewPool pageViewPool;
    private int readBackgroundColor = Color.WHITE;
    /**
     * Listeners for scroll, page and jump events. Being a set, a listener added twice is stored
     * once.
     */
    protected ArraySet<IReaderViewCallback> callbacks = new ArraySet<>();
    protected boolean lockCrossAxisScroll = false;
    /**
     * Children found out of range during onLayout are collected here first and removed afterwards,
     * because removing while indexing over getChildAt would skip views.
     */
    private ArrayList<PageView> viewsToRemove = new ArrayList<>();
    private boolean longPressed = false;
    protected boolean fitPageWidth = false;
    protected boolean multiTouch = false;
    protected int paddingTop = 0;
    protected int paddingBottom = 0;
    protected int paddingHor = 0;
    protected boolean keepPaddingOnZoom = false;
    protected int extraHeight = 0;
    protected boolean canSelectTextInViewMode = true;
    protected boolean pointerDownFlag = false;
    protected boolean allowTap = false;
    private final RectF viewportRect = new RectF();
    /**
     * Fractions across the current spread at the pinch focus. onScaleBegin sets them in paged
     * mode, and onScale uses them to keep that point under the fingers.
     */
    private float focusRatioX, focusRatioY;
    /**
     * Viewport size taken from the last measure specs.
     */
    private int viewWidth, viewHeight;
    /**
     * Screen position of the pinch focus, recorded when a scale gesture begins.
     */
    private float focusX, focusY;
    /**
     * Continuous scroller. pageLayout points to this or to pagedLayout according to continueMode.
     */
    private PageScroller continuousLayout;
    private PagedLayout pagedLayout;
    protected CPDFReaderView.TouchMode touchMode = CPDFReaderView.TouchMode.BROWSE;
    protected CPDFReaderView.ViewMode viewMode = CPDFReaderView.ViewMode.VIEW;
    OnSelectEditAreaChangeListener selectEditAreaChangeListener = null;
    /**
     * Pages whose high-quality appearance must be forced on the next refresh. reloadPages(List)
     * sets it, and refreshPageAppearance and refreshAfterFlingEnd check it.
     */
    List<Integer> forceHqPages = null;
    private CustomScaleGesture scaleGesture;
    private GestureDetector gestureDetector;
    protected boolean canScale = true;
    /**
     * Reposts each child's high-quality refresh task. Removing before posting keeps at most one
     * such task queued per page view. onJumping cancels this runnable while a jump runs.
     */
    private Runnable refreshHqRunnable = () -> {
        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = (PageView) getChildAt(i);
            pageView.removeCallbacks(pageView.refreshHqAPTask);
            pageView.post(pageView.refreshHqAPTask);
        }
    };
    /**
     * Active scroller; it receives touches, page jumps and computeScroll.
     */
    private ScrollHandler pageLayout;
    /**
     * Tells every listener that scrolling ended. It is posted with a 500 ms delay after a drag,
     * fling or no-scroll event.
     */
    private Runnable endScrollRunnable = () -> {
        for (IReaderViewCallback listener : callbacks) {
            listener.onEndScroll();
        }
    };
    /**
     * Posted on each drag, fling and scroll step. Removing endScrollRunnable here means a scroll
     * that starts within the 500 ms delay cancels the pending end notice.
     */
    private Runnable scrollingRunnable = () -> {
        removeCallbacks(endScrollRunnable);
        for (IReaderViewCallback listener : callbacks) {
            listener.onScrolling();
        }
    };

    /**
     * Receives the text and cursor keys passed on by onKey and the input connection. Every
     * keyboard callback does nothing while this is null.
     */
    CPDFEditPageRenderKeyboardInputListener renderKeyboardInputListener;
    protected boolean editAreaMoving = false;
    /**
     * Size providers matching the two scrollers. pageSizeProvider is the one in use.
     */
    private PagedPageSizes pagedPageSizes;
    private ReaderPageLayout continuousPageSizes;
    private PageLayout pageSizeProvider;
    private int addImagePage;
    private PointF addImagePoint;
    /**
     * Created with the view and nulled on detach; onAttachedToWindow builds a new one when needed.
     */
    InputConnection inputConnection = new ReaderKeyboardController.KeyboardInputConnection(this, true, this);

    /**
     * Every constructor calls initComponents, so the pool, scrollers, providers, detectors and
     * worker exist before any attach or load.
     */
    public ReaderView(Context context) {
        super(context);
        initComponents(context);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents(context);
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponents(context);
    }


    /**
     * Asks every child page to reload its high-quality tiles. Called when a zoom starts, on each
     * scale step and in setScale.
     */
    private void reloadAllHqTiles() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.reloadHqTiles();
            }
        }
    }

    /**
     * Posted, so it runs on a later main-thread turn. It flags the pages listed in forceHqPages
     * for a forced high-quality update, clears the flag on every other child, and queues each
     * child's fling-end refresh task once.
     */
    private void refreshAfterFlingEnd() {
        post(() -> {
            for (int i = 0; i < getChildCount(); i++) {
                PageView pageView = (PageView) getChildAt(i);
                // Force a high-quality refresh for the requested pages after fling ends
                if (forceHqPages != null && forceHqPages.contains(pageView.getPageNum())) {
                    pageView.setForceUpdateHQAp(true);
                } else {
                    pageView.setForceUpdateHQAp(false);
                }
                pageView.removeCallbacks(pageView.refreshFlinEndTask);
                pageView.post(pageView.refreshFlinEndTask);
            }
        });
    }

    /**
     * Starts a fresh size-loading job. Any queued earlier job is cleared from the worker. The new
     * job reads every page size in the background and, on success, marks layout dirty so the next
     * onLayout builds page views.
     */
    private void loadDocumentPages() {
        if (documentStatusCallback != null) {
            documentStatusCallback.onLoading();
        }
        // An earlier job's background loop sees this and stops. It is cleared again right after
        // enqueueing below.
        reloadRequested = true;
        cancelJob(loadJob);
        loadJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Glide requires clearMemory on the main thread and clearDiskCache on a background
                // thread, so the two clears are split between this step and doInBackground.
                clearGlideMemory();  //Clear Glide memory caches
            }

            @Override
            public Boolean doInBackground() {
                clearGlideDiskCache(); //Clear Glide disk caches
                // Without a document, the job posts onLoadFailed to the main thread and ends with
                // false, which leaves loaded false.
                if (pdfDocument == null) {
                    if (documentStatusCallback != null) {
                        post(documentStatusCallback::onLoadFailed);
                    }
                    return false;
                }
                // The page count and fresh containers are set before the loop, replacing the
                // results of any earlier load.
                pageCount = pdfDocument.getPageCount();
                pageSizes = Collections.synchronizedList(new ArrayList<RectF>(pageCount));
                pageRectCache = new SparseArray<>(pageCount);
                pdfDocument.releaseAllPages();

                for (int i = 0; i < pageCount; i++) {
                    // Bails out when another load is being queued or loadJob now names a newer
                    // job, so an outdated job stops filling pageSizes.
                    if (reloadRequested || loadJob != this) {
                        return false;
                    }
                    CPDFPage page = pdfDocument.pageAtIndex(i);
                    RectF pageSize;
                    // When the page object can't be obtained, the document's own size for index i
                    // is used, or an empty rect if that is null too. One such page therefore does
                    // not end the load.
                    if (page == null) {
                        pageSize = pdfDocument.getPageSize(i);
                        if (pageSize == null) {
                            pageSize = new RectF();
                        }
                    } else {
                        //Adjust for the crop box coordinate system if crop mode is enabled
                        if (cropMode) {
                            // The crop box is moved to the origin so only its size remains. For
                            // example, crop bounds (50, 40, 550, 800) become (0, 0, 500, 760).
                            RectF cropBox = new RectF(page.getCropBounds());
                            cropBox.offset(-cropBox.left, -cropBox.top);
                            pageSize = cropBox;
                        } else {
                            pageSize = page.getSize();
                        }
                        // A page that exists but reports no size fails the whole load.
                        if (pageSize == null) {
                            if (documentStatusCallback != null) {
                                post(documentStatusCallback::onLoadFailed);
                            }
                            return false;
                        }
                    }
                    // Index i equals the list size at this point, since pages are added in order
                    // from 0.
                    synchronized (pageSizes) {
                        pageSizes.add(i, pageSize);
                    }
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                // A false result leaves loaded false, so layout stays empty until a later load
                // succeeds.
                loaded = result;
                if (loaded) {
                    layoutDirty = true;
                    requestLayout();
                    invalidate();
                    if (documentStatusCallback != null) {
                        documentStatusCallback.onLoadComplete();
                    }
                }
            }
        };
        // loaded is set false after enqueueing, so relayoutPages and onLayout stay idle until
        // onPostExecute stores the result.
        equeueJob(loadJob);
        reloadRequested = false;
        loaded = false;
    }

    /**
     * Hands the child showing the given page number to the pool and removes it, if there is one.
     * getChild matches by page number, not by child index.
     */
    private void recycleChild(int index) {
        View child = getChild(index);
        if (child != null) {
            pageViewPool.recyclePage((PageView) child);
            removeViewInLayout(child);
        }
    }

    /**
     * Does nothing before the worker exists.
     */
    public void cancelJob(CPDFWorker.Job job) {
        if (worker != null) {
            worker.clear(job);
        }
    }

    /**
     * Lets the active scroller advance a running fling or animated scroll. Android calls
     * computeScroll while drawing.
     */
    @Override
    public void computeScroll() {
        if (pageLayout != null) {
            pageLayout.computeScroll();
        }
    }

    /**
     * The job is dropped when no worker is set.
     */
    public void equeueJob(CPDFWorker.Job job) {
        if (worker != null) {
            worker.enqueue(job);
        }
    }

    public int getAddImagePage() {
        return addImagePage;
    }

    public PointF getAddImagePoint() {
        return addImagePoint;
    }

    /**
     * Linear search over the current children for the one bound to pageNum. Returns null when that
     * page has no view.
     */
    public View getChild(int pageNum) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v != null && v.pageNum == pageNum) {
                return v;
            }
        }
        return null;
    }

    /**
     * Gets the total content height of the PDF document with all pages laid out.
     *
     * @return The height in pixels. Returns 0 if not initialized.
     */
    public float getContentHeight() {
        return pageSizeProvider == null ? 0 : pageSizeProvider.getContentHeight();
    }

    /**
     * Gets the total content width of the PDF document with all pages laid out.
     *
     * @return The width in pixels. Returns 0 if not initialized.
     */
    public float getContentWidth() {
        return pageSizeProvider == null ? 0 : pageSizeProvider.getContentWidth();
    }

    /**
     * Resets the shared connection's state each time it is handed out.
     */
    public InputConnection getInputConnection() {
        if (inputConnection != null) {
            ((ReaderKeyboardController.KeyboardInputConnection) inputConnection).reset();
        }
        return inputConnection;
    }

    protected float getOffsetHorizontal() {
        return offsetHorizontal;
    }

    protected float getOffsetVertical() {
        return offsetVertical;
    }

    /**
     * Get the associated CPDFDocument.
     *
     * @return the CPDFDocument instance, null if not set
     */
    public CPDFDocument getPDFDocument() {
        return pdfDocument;
    }

    /**
     * Gets the scale value for a given page number.
     *
     * @param pageNum the page number
     * @return the scale value, 1.0f if not initialized
     */
    public float getPDFScale(int pageNum) {
        return pageSizeProvider == null ? 1f : pageSizeProvider.getPageScale(pageNum);
    }

    /**
     * Gets the total number of pages in the document.
     *
     * @return the page count
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Gets the original (unzoomed) size of a page.
     *
     * @param pageNum the page number
     * @return the RectF representing the page size
     */
    public RectF getPageNoZoomSize(int pageNum) {
        // A copy is returned, so callers cannot change the provider's rect.
        if (pageSizeProvider == null) {
            return new RectF();
        }
        RectF rawSize = pageSizeProvider.getRawPageRect(pageNum);
        return new RectF(rawSize);
    }

    /**
     * Gets the current page number.
     *
     * @return the page number (0-based)
     */
    public int getPageNum() {
        return pageNum;
    }

    /**
     * Gets the display size of a page (with current scale applied).
     *
     * @param pageNum the page number
     * @return the RectF representing the page size
     */
    public RectF getPageSize(int pageNum) {
        if (pageSizeProvider == null) {
            return new RectF();
        }
        // Only the width and height of the laid-out rect are kept; the rect is moved to the
        // origin.
        RectF size = pageSizeProvider.getLayoutPageRect(pageNum);
        return new RectF(0, 0, size.width(), size.height());
    }

    /**
     * Gets the current background color used for page rendering.
     *
     * @return the background color as an ARGB integer (e.g., Color.WHITE)
     */
    public int getReadBackgroundColor() {
        return readBackgroundColor;
    }

    /**
     * Gets the current scale factor of the document.
     *
     * @return the scale factor, 1.0 represents 100%
     */
    public float getScale() {
        return scale;
    }

    /**
     * Gets the maximum allowed scale value.
     *
     * @return the maximum scale factor (50x)
     */
    public float getScaleMax() {
        // The same 50 is the upper clamp in onScale and setScale.
        return 50f;
    }

    /**
     * Gets the minimum allowed scale value.
     *
     * @return the minimum scale factor
     */
    public float getScaleMin() {
        return scaleMin;
    }

    public OnSelectEditAreaChangeListener getSelectEditAreaChangeListener() {
        return selectEditAreaChangeListener;
    }

    /**
     * Redraws each child without queuing any appearance refresh task.
     */
    public void invalidateAllChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                v.invalidate();
            }
        }
    }

    /**
     * Invalidates only the child for pageNum. The loop stops at the first match or at a null
     * child.
     */
    public void invalidateChild(int pageNum) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v == null) {
                break;
            }
            if (pageNum == v.getPageNum()) {
                v.invalidate();
                break;
            }
        }
    }

    /**
     * Queues both the normal and the high-quality appearance refresh for one page. Any queued copy
     * is removed first, so each task is pending once.
     */
    public void invalidateChildAp(int pageNum) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v == null) {
                break;
            }
            if (pageNum == v.getPageNum()) {
                v.removeCallbacks(v.refershNormalApTask);
                v.post(v.refershNormalApTask);
                v.removeCallbacks(v.refreshHqAPTask);
                v.post(v.refreshHqAPTask);
                break;
            }
        }
    }

    /**
     * Does what invalidateChildAp does, for every child, after each child reapplies its background
     * color.
     */
    public void invalidateChildrenAp() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v != null) {
                v.updateBackgroundColor();
                v.removeCallbacks(v.refershNormalApTask);
                v.post(v.refershNormalApTask);
                v.removeCallbacks(v.refreshHqAPTask);
                v.post(v.refreshHqAPTask);
            }
        }
    }


    public boolean isContinueMode() {
        return continueMode;
    }

    /**
     * Checks whether the cover page mode is enabled.
     *
     * @return true if cover page mode is enabled
     */
    public boolean isCoverPageMode() {
        return coverPageMode;
    }

    /**
     * Checks whether crop mode is enabled.
     *
     * @return true if crop mode is enabled, false otherwise
     */
    public boolean isCropMode() {
        return cropMode;
    }

    /**
     * Checks whether double-page mode is enabled.
     *
     * @return true if double-page mode is enabled
     */
    public boolean isDoublePageMode() {
        return doublePageMode;
    }

    /**
     * Checks, in this view's coordinates, whether the child for pageNum overlaps the view bounds,
     * edges included. A page without a child view counts as off screen.
     */
    public boolean isPageInScreen(int pageNum) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView child = (PageView) getChildAt(i);
            if (child == null || pageNum != child.getPageNum()) {
                continue;
            }
            return (child.getTop() <= getHeight() && child.getBottom() >= 0) && (child.getLeft() <= getWidth() && child.getRight() >= 0);
        }
        return false;
    }

    /**
     * Checks whether vertical scrolling mode is enabled.
     *
     * @return true if vertical scrolling mode is enabled
     */
    public boolean isVerticalMode() {
        return verticalMode;
    }

    /** The Glide registry the model loaders below went into: each Glide gets them once. */
    private static Registry glideRegistry;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The connection is closed and nulled on detach, so a reattached view needs a new one.
        if (inputConnection == null) {
            inputConnection = new ReaderKeyboardController.KeyboardInputConnection(this, true, this);
        }
        // isInEditMode is true in a layout-editor preview, where the Glide setup is skipped.
        if (!isInEditMode()) {
            Glide glide = Glide.get(getContext());
            if (glide != null) {
                Registry registry = glide.getRegistry();
                // Loaders are appended once per Glide registry. Comparing with the static field
                // repeats registration only when Glide returns a different registry. The appended
                // factories let Glide turn AnnotationCacheKey and PageRenderRequest models into
                // Bitmaps.
                if (registry != null && registry != glideRegistry) {
                    glideRegistry = registry;
                    //Register the model loaders that produce bitmaps
                    registry.append(AnnotationCacheKey.class, Bitmap.class
                            , new AnnotationBitmapLoader.Factory());

                    registry.append(PageRenderRequest.class, Bitmap.class
                            , new PageModelLoader.PageModelLoaderFactory());
                }

                // Resets Glide's memory category to NORMAL on each attach.
                glide.setMemoryCategory(MemoryCategory.NORMAL);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag makes the next onLayout relay out pages and rebuild the children.
        configurationChanged = true;
        // Orientation is read from the resources, not from newConfig.
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        pageLayout.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Only PDF-edit view mode combined with edit touch mode gets the custom connection, with
        // plain text input, no enter action and no full-screen extract UI. Other states fall back
        // to View's default, which returns null.
        if (isEditMode()) {
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_ACTION_NONE;
            return inputConnection;
        } else {
            return super.onCreateInputConnection(outAttrs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (inputConnection != null) {
            // InputConnection.closeConnection exists from Android N (API 24), so older versions
            // only drop the reference.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inputConnection.closeConnection();
            }
            inputConnection = null;
        }
        // Clears Glide memory, then, after detaching, empties the page view pool and drops all
        // queued worker jobs.
        clearGlideMemory();
        super.onDetachedFromWindow();
        if (pageViewPool != null) {
            pageViewPool.clear();
        }
        if (worker != null) {
            worker.clearAll();
        }
    }

    @Override
    public void onDragEnd() {
        // After a drag, pages refresh their high-quality appearance and any queued scrolling
        // notice is dropped. onEndScroll follows 500 ms later unless scrolling resumes.
        refreshPageAppearance(true);
        removeCallbacks(scrollingRunnable);
        postDelayed(endScrollRunnable, 500);
    }

    @Override
    public void onDragging() {
        // Each drag step posts a scrolling notice. Handler posts do not merge, so several notices
        // may be queued.
        post(scrollingRunnable);
    }

    @Override
    public void onFling() {
        post(scrollingRunnable);
    }

    @Override
    public void onFlingEnd() {
        refreshPageAppearance(true);
        removeCallbacks(scrollingRunnable);
        postDelayed(endScrollRunnable, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception needs both the flag and the ViewGroup default to return true.
        return interceptTouchEvents && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onJumpEnd() {
        // A finished jump refreshes the high-quality appearance of the pages now shown.
        refreshPageAppearance(true);
    }

    @Override
    public void onJumping() {
        removeCallbacks(refreshHqRunnable);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of delete, enter and the four arrow keys is consumed, and enter
        // maps to onKeyboardSection. Other keys and key-up events return false for normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardDelete();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardSection();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardDown();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardLeft();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardRight();
            return true;
        }
        return false;
    }

    @Override
    public void onKeyboardComposingText(CharSequence composing) {
        // Each keyboard callback forwards to renderKeyboardInputListener and does nothing when
        // none is set.
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onComposingText(composing);
        }
    }

    @Override
    public void onKeyboardDelete() {
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onDelete();
        }
    }

    @Override
    public void onKeyboardDown() {
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onDown();
        }
    }

    @Override
    public void onKeyboardLeft() {
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onLeft();
        }
    }

    @Override
    public void onKeyboardRight() {
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onRight();
        }
    }

    @Override
    public void onKeyboardSection() {
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onSection();
        }
    }

    @Override
    public void onKeyboardTextInput(CharSequence textBeforeComposing, CharSequence textAfterComposing) {
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onTextInput(textBeforeComposing, textAfterComposing);
        }
    }

    @Override
    public void onKeyboardUp() {
        if (renderKeyboardInputListener != null) {
            renderKeyboardInputListener.onUp();
        }
    }

    @Override
    protected void onLayout(boolean c, int l, int t, int r, int b) {
        // No layout happens until the load job has succeeded and a size provider is set.
        if (!loaded) {
            return;
        }
        //Make sure there is a valid PageLayout
        if (pageSizeProvider == null) {
            return;
        }
        //Check if the PageLayout's view width has changed and update if necessary
        if (pageSizeProvider != null) {
            // A width differing by more than one pixel from the width the provider last laid out
            // for marks layout dirty.
            if (Math.abs(pageSizeProvider.getViewWidth() - getMeasuredWidth()) > 1.0f) {
                layoutDirty = true;
            }
        }

        //Recalculate layout if marked as dirty or configuration has changed
        if (layoutDirty || configurationChanged) {
            // A full rebuild relays out pages, drops all children, then scrolls back to pageNum so
            // the reading position carries over to the new rects. Normal and high-quality
            // refreshes follow.
            relayoutPages();
            removeAllViewsInLayout();
            if (pageLayout != null) {
                pageLayout.scrollToPage(pageNum);
            }
            layoutDirty = false;
            configurationChanged = false;

            //Refresh page appearance after layout changes (normal + high quality)
            refreshPageAppearance(false);
            refreshPageAppearance(true);
        }

        // After a zoom gesture ends, refresh page appearance again
        if (pendingScaleRelayout) {
            refreshPageAppearance(true);
            pendingScaleRelayout = false;
        }

        //Calculates the range of pages currently cached (adjacent to the current page)
        int start = pageNum - 1;
        int end = pageNum + 1;
        // The viewport in content coordinates, the same space as the provider's layout rects.
        viewportRect.set(offsetHorizontal, offsetVertical, offsetHorizontal + viewWidth, offsetVertical + viewHeight);
        visiblePages.clear();

        // Check if the current page is visible
        RectF currentPageRect = pageSizeProvider.getLayoutPageRect(pageNum);
        if (RectF.intersects(viewportRect, currentPageRect)) {
            visiblePages.put(pageNum, false);
        }

        // Find visible pages before the current page
        for (; start >= 0; start--) {
            // A page before the current one is added if it meets the viewport.
            RectF rect = pageSizeProvider.getLayoutPageRect(start);
            if (RectF.intersects(viewportRect, rect)) {
                visiblePages.put(start, false);
            } else {
                // Determine if we should continue checking previous pages
                int nextIndex = start - 1;
                if (nextIndex < 0) {
                    break;
                }
                RectF nextRect = pageSizeProvider.getLayoutPageRect(nextIndex);
                if (!RectF.intersects(viewportRect, rect) && !RectF.intersects(viewportRect, nextRect)) {
                    break;
                }
                visiblePages.put(start, false);
            }
        }

        // Find visible pages after the current page
        for (; end < pageCount; end++) {
            // The same walk runs forwards. end stops at the page where the walk broke off, or
            // equals pageCount when every later page was added.
            RectF rect = pageSizeProvider.getLayoutPageRect(end);
            if (RectF.intersects(viewportRect, rect)) {
                visiblePages.put(end, false);
            } else {
                // Determine if we should continue checking next pages
                int nextIndex = end + 1;
                if (nextIndex >= pageCount) {
                    break;
                }
                RectF nextRect = pageSizeProvider.getLayoutPageRect(nextIndex);
                if (!RectF.intersects(viewportRect, rect) && !RectF.intersects(viewportRect, nextRect)) {
                    break;
                }
                visiblePages.put(end, false);
            }
        }

        // Recycle child views that are no longer visible
        viewsToRemove.clear();
        for (int i = 0; i < getChildCount(); i++) {
            PageView child = (PageView) getChildAt(i);
            int pageNum = child.getPageNum();
            if (pageNum <= end && pageNum >= start) {
                child.setScaleValue(pageSizeProvider.getPageScale(pageNum));
                tmpRect.set(pageSizeProvider.getLayoutPageRect(pageNum));
                tmpRect.offset(-offsetHorizontal, -offsetVertical);
                child.layout((int) tmpRect.left, (int) tmpRect.top, (int) tmpRect.right, (int) tmpRect.bottom);
                visiblePages.put(pageNum, true);
                // Each laid-out child may become the current page if pageNum no longer spans the
                // viewport's middle line.
                updateCurrentPage(pageNum);
            } else {
                viewsToRemove.add(child);
            }
        }
        for (PageView view : viewsToRemove) {
            // Pooled before removal; the removal then triggers onViewRemoved, which releases the
            // view.
            pageViewPool.recyclePage(view);
            removeViewInLayout(view);
        }

        //Displays the cached pages and displays the views of the pages in the current view
        for (int i = 0; i < visiblePages.size(); i++) {
            if (!visiblePages.valueAt(i)) {
                int pageNum = visiblePages.keyAt(i);
                recycleChild(pageNum);
                PageView pageView = obtainPageView(pageNum);
                tmpRect.set(pageSizeProvider.getLayoutPageRect(pageNum));
                //Add these views to the layout
                addPageView(pageView, tmpRect);
                //Layout the top left corner of this panel
                tmpRect.offset(-offsetHorizontal, -offsetVertical);
                pageView.layout((int) tmpRect.left, (int) tmpRect.top, (int) tmpRect.right, (int) tmpRect.bottom);
                updateCurrentPage(pageNum);
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Keeps later moves of this touch from reaching the scroller until the next down event.
        longPressed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The viewport size is read straight from the specs, so it is the size the parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onNoScroll() {
        // A gesture that did not scroll still refreshes pages, applying the forced high-quality
        // list, and schedules onEndScroll.
        refreshAfterFlingEnd();
        removeCallbacks(scrollingRunnable);
        postDelayed(endScrollRunnable, 500);
    }

    @Override
    public boolean onScale(CustomScaleGesture detector) {
        if (detector == null) {
            return true;
        }
        reloadAllHqTiles();

        // Stops forwarding this gesture to the scroller, so the pinch is not also read as a drag.
        forwardTouchToLayout = false;
        float oldScale = scale;
        scale *= detector.getScaleFactor();
        // scaleRatio is the factor actually applied after clamping. At a bound the ratio is 1, and
        // the offsets stay unchanged.
        scale = Math.max(scaleMin, Math.min(50f, scale));
        float scaleRatio = scale / oldScale;
        // Page rects are rebuilt for the new scale before any offset is derived from them.
        relayoutPages();
        if (continueMode) {
            // Scaling the content point under the focus by the ratio keeps it under the fingers.
            // Offset 100, focus 200 and ratio 2 give (100 + 200) * 2 - 200 = 400; content point
            // 300 becomes 600, again 200 px into the view.
            offsetHorizontal = (offsetHorizontal + focusX) * scaleRatio - focusX;
            offsetVertical = (offsetVertical + focusY) * scaleRatio - focusY;
            int offsetIndex = getCurrentLayoutIndex();
            if (verticalMode) {
                // The focus formula scales the whole offset, including the offsetIndex gaps of
                // pageSpacing before the current spread. This line removes what the ratio added to
                // those gaps; for example, index 3, spacing 10 and ratio 2 remove 30.
                offsetVertical -= offsetIndex * pageSizeProvider.pageSpacing * (scaleRatio - 1);
            } else {
                offsetHorizontal -= offsetIndex * pageSizeProvider.pageSpacing * (scaleRatio - 1);
            }
            if (pageSizeProvider != null) {
                // Clamped to the scrollable range. When the content is smaller than the view, the
                // upper bound is negative and the offset becomes 0.
                offsetHorizontal = Math.max(0, Math.min(pageSizeProvider.getContentWidth() - viewWidth, offsetHorizontal));
                offsetVertical = Math.max(0, Math.min(pageSizeProvider.getContentHeight() - viewHeight, offsetVertical));
            }
        } else {
            //Recalculate the layout along with the reference position
            RectF pageViewRect = getSpreadRect(getCurrentLayoutIndex());
            // Paged mode works on the current spread. A spread narrower than the view is centred,
            // which can give a negative offset: a spread from 0 to 600 in a 1000 px view gives 300
            // - 500 = -200.
            if (pageViewRect.width() < viewWidth) {
                offsetHorizontal = pageViewRect.centerX() - viewWidth / 2;
            } else {
                if (verticalMode) {
                    // In vertical paged mode, the cross axis zooms about the focus as in
                    // continuous mode.
                    offsetHorizontal = (offsetHorizontal + focusX) * scaleRatio - focusX;
                    if (pageSizeProvider != null) {
                        offsetHorizontal = Math.max(0, Math.min(pageSizeProvider.getContentWidth() - viewWidth, offsetHorizontal));
                    }
                } else {
                    // Keep the focus point at the same relative position in the spread
                    offsetHorizontal = pageViewRect.left + pageViewRect.width() * focusRatioX - focusX;
                    // Clamped to the spread. For example, left 1000, width 2000, ratio 0.25 and
                    // focus 300 give 1200, which is kept between 1000 and 3000 minus the view
                    // width.
                    offsetHorizontal = Math.max(pageViewRect.left, offsetHorizontal);
                    offsetHorizontal = Math.min(pageViewRect.right - viewWidth, offsetHorizontal);
                }
            }
            if (pageViewRect.height() < viewHeight) {
                offsetVertical = pageViewRect.centerY() - viewHeight / 2;
            } else {
                if (verticalMode) {
                    // Along the paging axis, the focus ratio from onScaleBegin places the same
                    // spread point under the focus, clamped so the view stays within the spread.
                    offsetVertical = pageViewRect.top + pageViewRect.height() * focusRatioY - focusY;
                    offsetVertical = Math.max(pageViewRect.top, offsetVertical);
                    offsetVertical = Math.min(pageViewRect.bottom - viewHeight, offsetVertical);
                } else {
                    offsetVertical = (offsetVertical + focusY) * scaleRatio - focusY;
                    if (pageSizeProvider != null) {
                        offsetVertical = Math.max(0, Math.min(pageSizeProvider.getContentHeight() - viewHeight, offsetVertical));
                    }
                }
            }
        }
        if (pageLayout != null) {
            // The scroller is given the new position, so its next scroll starts from it. Layout
            // then places the children.
            pageLayout.setScrollPosition(offsetHorizontal, offsetVertical);
        }
        requestLayout();
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(CustomScaleGesture detector) {
        if (detector == null) {
            return true;
        }
        reloadAllHqTiles();

        // The focus is recorded once for the whole gesture.
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        // Only paged mode needs the focus as a fraction of the spread.
        if (!continueMode) {
            // Record the focus point ratio
            RectF pageViewRect = getSpreadRect(getCurrentLayoutIndex());
            if (pageViewRect.width() > viewWidth) {
                // For a spread wider than the view, the focus point in content space (offset plus
                // focus) is measured from the spread's left edge.
                focusRatioX = (offsetHorizontal - pageViewRect.left + focusX) / pageViewRect.width();
            } else {
                // A narrower spread is centred, so its left edge sits at the side margin. View
                // 1000 and spread 600 give a margin of 200, and focus 500 gives (500 - 200) / 600
                // = 0.5.
                float offset = (viewWidth - pageViewRect.width()) / 2;
                focusRatioX = (focusX - offset) / pageViewRect.width();
            }
            if (pageViewRect.height() > viewHeight) {
                focusRatioY = (offsetVertical - pageViewRect.top + focusY) / pageViewRect.height();
            } else {
                float offset = (viewHeight - pageViewRect.height()) / 2;
                focusRatioY = (focusY - offset) / pageViewRect.height();
            }
        }
        return true;
    }

    @Override
    public void onScaleEnd(CustomScaleGesture detector) {
        // The next onLayout refreshes the high-quality appearance once the pinch ends.
        pendingScaleRelayout = true;
        requestLayout();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returns false, so the detector does not mark the event handled and the scroller still
        // gets it.
        post(scrollingRunnable);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A new finger down re-enables forwarding to the scroller, clears the long-press stop and
        // cancels the target of any pending jump report.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            //Set the flag to continue passing down events to the page layout
            forwardTouchToLayout = true;
            longPressed = false;
            pendingJumpPage = -1;//Reset the target page and wait for the new jump request
        }
        // The gesture detector sees the event first. Next comes the scale detector, if scaling is
        // allowed and the event is unhandled. Then the scroller gets it, while forwarding is on
        // and no long press happened. The event is consumed if any of them, or View's own handler,
        // took it.
        boolean handled = false;
        if (gestureDetector != null) {
            handled = gestureDetector.onTouchEvent(ev);
        }
        boolean scaleHandled = false;
        if (!handled && scaleGesture != null && canScale) {
            scaleHandled = scaleGesture.onTouchEvent(ev);
        }
        if (forwardTouchToLayout && !handled && !longPressed && pageLayout != null) {
            handled = pageLayout.onTouchEvent(ev);
        }
        if (!scaleHandled && !handled && !super.onTouchEvent(ev)) {
            return false;
        }
        return true;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Each removed page view is released, whether it left through recycling or through
        // removeAllViews.
        if (child != null && child instanceof PageView) {
            ((PageView) child).release();
        }
    }

    /**
     * Suspends all background rendering processes.
     */
    public void pauseAllRenderProcess() {
        //Suspend the rendering of all visible pages
        for (int i = 0; i < getChildCount(); i++) {
            PageView pageView = (PageView) getChildAt(i);
            if (pageView != null) {
                pageView.resetTiles();
            }
        }
    }

    /**
     * Reloads all page content without changing the document.
     */
    public void reloadPages() {
        loadDocumentPages();
    }

    public void removeHQApListIndex(int pageNum) {
        if (forceHqPages != null) {
            // Removes by value via Integer.valueOf; remove(int) would treat the page number as a
            // list position.
            synchronized (forceHqPages) {
                forceHqPages.remove(Integer.valueOf(pageNum));
            }
        }
    }

    public void setAddImagePage(int addImagePage) {
        this.addImagePage = addImagePage;
    }

    public void setAddImagePoint(PointF addImagePoint) {
        this.addImagePoint = addImagePoint;
    }

    public void setCanScale(boolean canScale) {
        // When false, onTouchEvent does not feed the scale detector, so pinches are ignored.
        this.canScale = canScale;
    }

    /**
     * Sets whether continuous scrolling mode is enabled.
     *
     * @param continueMode true to enable continuous scrolling
     */
    public void setContinueMode(boolean continueMode) {
        this.continueMode = continueMode;
        // Scroller and size provider are switched as a pair, so scrolling and page rects follow
        // the same mode.
        this.pageLayout = continueMode ? continuousLayout : pagedLayout;
        this.pageSizeProvider = continueMode ? continuousPageSizes : pagedPageSizes;
        layoutDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Sets whether the first page should be treated as a cover page.
     *
     * @param coverPageMode true to enable cover page mode
     */
    public void setCoverPageMode(boolean coverPageMode) {
        this.coverPageMode = coverPageMode;
        layoutDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Enables or disables crop mode.
     *
     * @param cropMode true to enable crop mode, false to disable
     */
    public void setCropMode(boolean cropMode) {
        // Crop mode changes the sizes the load job reads, so a change triggers a reload. Setting
        // the same value does nothing.
        if (cropMode != this.cropMode) {
            this.cropMode = cropMode;
            reloadPages();
        }
    }

    public void setDisplayPageIndex(int pageIndex) {
        setDisplayPageIndex(pageIndex, true);
    }

    /**
     * Sets the document status callback listener.
     *
     * @param statusCallback the callback interface instance
     */
    public void setDocumentStatusCallback(IDocumentStatusCallback statusCallback) {
        this.documentStatusCallback = statusCallback;
    }

    /**
     * Sets whether double-page mode is enabled.
     *
     * @param doublePageMode true to enable double-page mode
     */
    public void setDoublePageMode(boolean doublePageMode) {
        this.doublePageMode = doublePageMode;
        layoutDirty = true;
        requestLayout();
        invalidate();
    }

    public void setEditAreaMoving(boolean editAreaMoving) {
        this.editAreaMoving = editAreaMoving;
    }

    /**
     * Sets whether scaling below 100% is enabled.
     *
     * @param scaleEnable true to enable scaling below 100%, false to disable
     */
    public void setMinScaleEnable(boolean scaleEnable) {
        // The current scale is not re-clamped here; the new bound applies from the next onScale or
        // setScale.
        if (scaleEnable) {
            this.scaleMin = 0.5f;
        } else {
            this.scaleMin = 1.0f;
        }
    }

    /**
     * Sets the PDF document to be displayed.
     *
     * @param document the CPDFDocument instance
     */
    public void setPDFDocument(CPDFDocument document) {
        this.pdfDocument = document;
        // Setting a document, null included, starts a new load that replaces any running one.
        loadDocumentPages();
    }

    protected void setPageSpacing(int pageSpacing) {
        // Both providers receive the spacing, so switching continueMode keeps it. onScale also
        // reads it to correct zoom offsets.
        if (continuousPageSizes != null) {
            continuousPageSizes.pageSpacing = pageSpacing;
        }
        if (pagedPageSizes != null) {
            pagedPageSizes.pageSpacing = pageSpacing;
        }
    }

    /**
     * Sets the page background color and triggers a redraw of all pages.
     *
     * @param readBackgroundColor the new background color as an ARGB integer
     */
    public void setReadBackgroundColor(int readBackgroundColor) {
        this.readBackgroundColor = readBackgroundColor;
        // Each child reapplies the color and redraws both appearance levels.
        invalidateChildrenAp();
    }

    public void setReaderViewCallback(IReaderViewCallback callback) {
        // Null is ignored. Listeners added here stay in the set.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    protected void setRenderKeyboardInputListener(CPDFEditPageRenderKeyboardInputListener keyboardInputListener) {
        this.renderKeyboardInputListener = keyboardInputListener;
    }

    /**
     * Sets the current scale factor.
     *
     * @param scale the desired scale factor
     */
    public void setScale(float scale) {
        // Clamped like onScale: 80 becomes 50, and 0.2 becomes 0.5 or 1.0 depending on scaleMin.
        this.scale = Math.max(scaleMin, Math.min(50f, scale));
        reloadAllHqTiles();

        forwardTouchToLayout = false;
        pendingScaleRelayout = true;
        // Unlike onScale, offsets are not adjusted around a focus. The view returns to pageNum
        // through a scroll posted 200 ms later.
        relayoutPages();
        requestLayout();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageLayout.scrollToPage(pageNum);
            }
        }, 200);
    }

    public void setSelectEditAreaChangeListener(OnSelectEditAreaChangeListener selectEditAreaChangeListener) {
        this.selectEditAreaChangeListener = selectEditAreaChangeListener;
    }

    /**
     * Sets whether vertical scrolling mode is enabled.
     *
     * @param verticalMode true to enable vertical scrolling mode
     */
    public void setVerticalMode(boolean verticalMode) {
        this.verticalMode = verticalMode;
        layoutDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Relayout all pages
     */
    protected void relayoutPages() {
        if (!loaded) {
            return;
        }
        if (pageSizeProvider == null) {
            return;
        }
        // The provider gets the raw sizes, the orientation flag and the scale, then computes
        // layout rects. This is skipped until a load has succeeded.
        pageSizeProvider.setPageRects(pageSizes).setLayoutEnabled(portrait)
                .setZoom(scale).layoutPages();
    }

    void checkPageBoundary() {
        // Only the paged scroller has a boundary check; in continuous mode this does nothing.
        if (pageLayout != null && pageLayout instanceof PagedLayout) {
            ((PagedLayout) pageLayout).checkPageBoundary();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        post(scrollingRunnable);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // GestureDetector returns this value for ACTION_DOWN, so the detector does not claim the
        // start of a touch.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public void reloadPages(List<Integer> allHqPage) {
        // Stores the list of pages to force high-quality updates for, then reloads. The caller's
        // list object itself is kept.
        this.forceHqPages = allHqPage;
        loadDocumentPages();
    }

    /**
     * Jump to page
     *
     * @param pageIndex    The index of page.
     * @param recordRecent Record recent jump page number.
     */
    public void setDisplayPageIndex(final int pageIndex, final boolean recordRecent) {

        setDisplayPageIndex(pageIndex, recordRecent, null);
    }

    protected RectF getScaledPageRect(int pageIndex) {
        if (pageSizeProvider == null) {
            return new RectF();
        }
        return pageSizeProvider.getLayoutPageRect(pageIndex);
    }

    RectF getLayoutPageRect(int index) {
        if (pageSizeProvider == null) {
            return new RectF();
        }
        return pageSizeProvider.getLayoutPageRect(index);
    }

    void clearGlideMemory() {
        // Glide requires clearMemory on the main thread.
        Glide glide = Glide.get(getContext());
        if (glide != null) {
            glide.clearMemory();
        }
    }

    protected PageView obtainPageView(int pageNum) {
        // Binds a pooled view to this parent, the document and the page's scale, then resets it
        // for the new page.
        PageView pageView = pageViewPool.obtainPage(pageNum);
        pageView.setParentView(this);
        pageView.setPDFDocument(pdfDocument);
        pageView.setScaleValue(pageSizeProvider.getPageScale(pageNum));
        pageView.onPageReset();
        return pageView;
    }

    public void setDisplayPageIndex(int pageIndex, Point point) {
        setDisplayPageIndex(pageIndex, true, point);
    }

    void clearGlideDiskCache() {
        Glide glide = Glide.get(getContext());
        if (glide != null) {
            // Glide requires clearDiskCache off the main thread; this runs from the load job's
            // background step.
            glide.clearDiskCache();
        }

        // The image_manager_disk_cache folder under the external cache directory is deleted, the
        // folder itself included.
        String filePath = getContext().getExternalCacheDir() + File.separator + "image_manager_disk_cache";
        deleteRecursively(filePath, true); //Delete the Glide disk cache directory
    }

    public void setDisplayPageIndex(final int pageIndex, final boolean recordRecent, Point point) {
        // Out-of-range indices are ignored: with 10 pages, 0 to 9 are accepted.
        if (pageIndex + 1 > pageCount || pageIndex < 0) {
            return;
        }
        // The page before the jump, reported to listeners for their recent-page record.
        final int currentPageNum = pageNum;
        if (pageLayout != null) {
            // A running fling is stopped before the jump is scheduled.
            pageLayout.stopScroll();
        }
        pendingJumpPage = pageIndex;
        // Runs on a later main-thread turn. pageNum and the scroll position change, every child is
        // dropped so the next onLayout builds views for the new position, and listeners are told.
        post(() -> {
            pageNum = pageIndex;
            if (pageLayout != null) {
                pageLayout.scrollToPage(pageIndex, point);
            }
            removeAllViews();
            if (callbacks != null) {
                if (recordRecent) {
                    for (IReaderViewCallback listener : callbacks) {
                        if (listener != null) {
                            listener.onRecordLastJumpPageNum(currentPageNum);
                        }
                    }
                }
                for (IReaderViewCallback listener : callbacks) {
                    if (listener != null) {
                        // Reports the jump target, unless a touch since the request reset it to
                        // -1; then the current pageNum is reported.
                        listener.onMoveToChild(pendingJumpPage >= 0 ? pendingJumpPage : pageNum);
                    }
                }
            }
        });
    }

    /**
     * whether the given pageIndex is valid for this document and mode.
     *
     * @param pageIndex the layout index to check
     * @return true if the index is valid
     */
    boolean isValidPageIndex(int pageIndex) {
        // Checks layout (spread) indices. With 5 pages and cover mode, spreads are [0], [1,2],
        // [3,4], and 5/2 = 2.5 admits 0 to 2. Without cover they are [0,1], [2,3], [4], and
        // (5-1)/2 = 2 admits 0 to 2. Single-page mode admits 0 to 4.
        if (pageIndex < 0) {
            return false;
        }
        if (doublePageMode && coverPageMode) {
            return pageIndex <= ((float) pageCount / 2);
        } else if (doublePageMode) {
            return pageIndex <= ((float) (pageCount - 1) / 2);
        } else {
            return pageIndex < pageCount;
        }
    }

    /**
     * pageNum is kept while its rect spans the viewport's middle line along the scroll axis, or
     * starts exactly at the offset. Otherwise index becomes pageNum if its rect spans that line,
     * and listeners hear of any change.
     */
    private void updateCurrentPage(int index) {
        if (pageSizeProvider == null) {
            return;
        }
        RectF pageRect = pageSizeProvider.getLayoutPageRect(pageNum);
        boolean inViewportContained;
        if (verticalMode) {
            // viewHeight / 2 is integer division, so for a 1081 px view the line sits 540 px below
            // the offset.
            inViewportContained = pageRect.top < offsetVertical + viewHeight / 2
                    && pageRect.bottom > offsetVertical + viewHeight / 2
                    || pageRect.top == offsetVertical;
        } else {
            inViewportContained = pageRect.left < offsetHorizontal + viewWidth / 2
                    && pageRect.right > offsetHorizontal + viewWidth / 2
                    || pageRect.left == offsetHorizontal;
        }
        int recordPageNum = pageNum;
        if (!inViewportContained) {
            pageRect = pageSizeProvider.getLayoutPageRect(index);
            if (verticalMode) {
                if (pageRect.top < offsetVertical + viewHeight / 2
                        && pageRect.bottom > offsetVertical + viewHeight / 2) {
                    pageNum = index;
                }
            } else {
                if (pageRect.left < offsetHorizontal + viewWidth / 2
                        && pageRect.right > offsetHorizontal + viewWidth / 2) {
                    pageNum = index;
                }
            }
        }
        if (recordPageNum != pageNum && callbacks != null) {
            for (IReaderViewCallback listener : callbacks) {
                if (listener != null) {
                    listener.onMoveToChild(pageNum);
                }
            }
        }
    }

    //Creates the page pool, layouts, gesture detectors and worker
    private void initComponents(Context context) {
        // Both scroller and provider pairs are created here, and setContinueMode only switches
        // references. Both scrollers report scroll events to this view.
        pageViewPool = new PageViewPool(this);
        continuousLayout = new PageScroller(this);
        pagedLayout = new PagedLayout(this);
        continuousLayout.setListener(this);
        pagedLayout.setListener(this);
        pageLayout = continueMode ? continuousLayout : pagedLayout;
        continuousPageSizes = new ReaderPageLayout(this);
        pagedPageSizes = new PagedPageSizes(this);
        pageSizeProvider = continueMode ? continuousPageSizes : pagedPageSizes;
        scaleGesture = new CustomScaleGesture(context, this);
        gestureDetector = new GestureDetector(context, this);
        // Registers the view as its own key listener, so onKey receives hardware keys.
        this.setOnKeyListener(this);
        this.worker = new CPDFWorker();
        // setWillNotDraw(false) keeps drawing enabled for this ViewGroup, which Android otherwise
        // skips; the background is removed.
        setWillNotDraw(false);
        setBackground(null);
    }

    /**
     * Returns the union of the page rects in a layout index's spread. With cover mode, index 0 is
     * page 0 alone and index k is pages 2k-1 and 2k, so index 2 gives pages 3 and 4. Without
     * cover, index k is pages 2k and 2k+1. A missing right page leaves the left page alone.
     */
    RectF getSpreadRect(int index) {
        RectF pageViewRect = new RectF();
        if (doublePageMode) {
            int leftIndex, rightIndex;
            if (coverPageMode) {
                if (index == 0) {
                    pageViewRect.set(getLayoutPageRect(0));
                } else {
                    leftIndex = index * 2 - 1;
                    rightIndex = leftIndex + 1;

                    pageViewRect.set(getLayoutPageRect(leftIndex));
                    if (rightIndex < getPageCount()) {
                        pageViewRect.union(getLayoutPageRect(rightIndex));
                    }
                }
            } else {
                leftIndex = 2 * index;
                rightIndex = leftIndex + 1;

                pageViewRect.set(getLayoutPageRect(leftIndex));
                if (rightIndex < getPageCount()) {
                    pageViewRect.union(getLayoutPageRect(rightIndex));
                }
            }
        } else {
            pageViewRect.set(getLayoutPageRect(index));
        }
        return pageViewRect;
    }

    protected void resetInputConnection() {
        if (inputConnection != null) {
            ((ReaderKeyboardController.KeyboardInputConnection) inputConnection).reset();
        }
    }

    protected boolean isEditMode() {
        // Edit mode needs both the PDF-edit view mode and the edit touch mode.
        return viewMode == CPDFReaderView.ViewMode.PDFEDIT && touchMode == CPDFReaderView.TouchMode.EDIT;
    }

    protected void scrollBy(float x, float y) {
        // Does nothing without a scroller.
        if (pageLayout == null) {
            return;
        }
        pageLayout.scrollBy(x, y);
    }

    protected void setScrollPosition(float sx, float sy) {
        this.offsetHorizontal = sx;
        this.offsetVertical = sy;
        // In edit mode only a layout is requested; otherwise the view is also invalidated.
        if (isEditMode()) {
            requestLayout();
        } else {
            invalidate();
            requestLayout();
        }
    }

    private void refreshPageAppearance(boolean isHighQ) {
        // Both refreshes are posted to run on a later main-thread turn. The high-quality path
        // flags pages in forceHqPages for a forced update and clears the flag on the rest. Each
        // task is removed before posting, so it is queued once per child.
        if (isHighQ) {
            //Refresh the high-quality appearance of the child pages
            post(() -> {
                for (int i = 0; i < getChildCount(); i++) {
                    PageView pageView = (PageView) getChildAt(i);
                    // refresh high-quality bitmap for specified pages
                    if (forceHqPages != null && forceHqPages.contains(pageView.getPageNum())) {
                        pageView.setForceUpdateHQAp(true);
                    } else {
                        pageView.setForceUpdateHQAp(false);
                    }
                    pageView.removeCallbacks(pageView.refreshHqAPTask);
                    pageView.post(pageView.refreshHqAPTask);
                }
            });
        } else {
            post(() -> {
                for (int i = 0; i < getChildCount(); i++) {
                    PageView pageView = (PageView) getChildAt(i);
                    if (pageView != null) {
                        pageView.removeCallbacks(pageView.refershNormalApTask);
                        pageView.post(pageView.refershNormalApTask);
                    }
                }
            });
        }
    }

    /**
     * Deletes a file, or a directory's contents depth-first. include decides whether path itself
     * is removed, and a directory is removed only once it is empty. Errors are printed and stop
     * the walk.
     */
    private void deleteRecursively(String path, boolean include) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            // path is directory
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    deleteRecursively(f.getAbsolutePath(), true);
                }
            }
            if (include) {
                // delete self when directory is empty or path is file.
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPageView(PageView view, RectF pageRect) {
        // Views without layout params get WRAP_CONTENT ones. addViewInLayout adds at index 0
        // without requesting another layout, and this runs inside onLayout.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(view, 0 /* at front */, lp, true);
        int measuredWidth = (int) pageRect.width();
        int measuredHeight = (int) pageRect.height();
        // OR-ing EXACTLY with the size builds an exact measure spec. The rect size is truncated,
        // so 600.7 becomes 600.
        int widthSpec = MeasureSpec.EXACTLY | measuredWidth;
        int heightSpec = MeasureSpec.EXACTLY | measuredHeight;
        view.measure(widthSpec, heightSpec);
    }

    int getCurrentLayoutIndex() {
        // Layout index of the current page, meaning the spread that contains it.
        int i = pageNum;
        return toLayoutIndex(i);
    }

    /**
     * Maps a page to its spread index. With cover mode, (i + 1) / 2 sends pages 0, 1, 2, 3 to 0,
     * 1, 1, 2. Without cover, i / 2 sends them to 0, 0, 1, 1. Single-page mode keeps the index.
     */
    int toLayoutIndex(int pageIndex) {
        int i = pageIndex;
        if (doublePageMode) {
            if (coverPageMode) {
                i = (i + 1) / 2;
            } else {
                i = i / 2;
            }
        }
        return i;
    }
}
