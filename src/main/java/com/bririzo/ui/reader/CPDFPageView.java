/*
 * Android view for one PDF page inside a reader view. On top of the page image drawn by the base
 * class, it draws annotation proxies, edit areas with their cursor, text selection handles, a
 * bookmark image, search and replace highlights, and a screenshot rectangle. Touches pass through
 * onTouchEvent in a fixed priority: screenshot mode takes everything, then the focused annotation,
 * then the text or edit selection helper (with the edit-area helper first in edit mode), then
 * annotation creation through the attach helper, and finally the base view. Annotations and edit
 * areas are loaded in background jobs on the reader view's worker. The atomic flags annotsLoaded
 * and editMode keep drawing and hit testing off those lists until each job posts back. Undo/redo
 * refreshes are throttled through static fields shared by every instance, and many edit operations
 * go to an edit-area helper fetched fresh from the reader view's edit manager on each call.
 */
package com.bririzo.ui.reader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.bririzo.core.BuildConfig;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFHighlightAnnotation;
import com.bririzo.core.annotation.CPDFRedactAnnotation;
import com.bririzo.core.annotation.CPDFSquigglyAnnotation;
import com.bririzo.core.annotation.CPDFStrikeoutAnnotation;
import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.CPDFUnderlineAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditConfig;
import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.core.utils.TTimeUtil;
import com.bririzo.ui.attribute.CPDFAnnotAttribute;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.contextmenu.CPDFContextMenuShowHelper;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditPageDragHelper;
import com.bririzo.ui.edit.CPDFEditTextSearchReplace;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.CPDFAnnotationImplBuilder;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.attach.CPDFAnnotAttachHelper;
import com.bririzo.ui.proxy.attach.IAnnotAttachHelper;
import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;
import com.bririzo.ui.proxy.form.CPDFTextWidgetImpl;
import com.bririzo.ui.textsearch.ITextSearcher;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.utils.CPDFTextUtils;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CPDFEditText;
import com.bririzo.ui.widget.selection.CPDFEditPageSelections;
import com.bririzo.ui.widget.selection.CPDFPageSelections;
import com.bririzo.ui.widget.selection.IEditSelectionHelper;
import com.bririzo.ui.widget.selection.ISelectionHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnnotationUndoManager;
import unnamed.EditManagerImpl;

/**
 * Implements the edit page's undo/redo callback so native edits on this page can update the undo
 * buttons and trigger throttled page refreshes through the handler near the end of the class.
 */
public class CPDFPageView extends PageView implements CPDFEditPage.EditUndoRedoCallback {
    private final int pageMargin = 20;
    private final int defaultSize = 50;
    private TextPaint textPaint;
    /**
     * Ordinary text selection helper, created lazily by ensureSelectionHelper or injected through
     * setISelectionHelper; it draws and takes touches only while editMode is false.
     */
    private ISelectionHelper selectionHelper;
    /**
     * Selection helper for text inside edit areas, created by ensureEditSelectionHelper; it draws
     * and takes touches only while editMode is true.
     */
    private IEditSelectionHelper editSelectionHelper;
    /**
     * Drives creation of new annotations by touch in ADD_ANNOT mode. It comes from the reader
     * view's per-page callback when one is registered, otherwise a CPDFAnnotAttachHelper is built
     * for the parent.
     */
    private IAnnotAttachHelper attachHelper;
    /**
     * Proxies for this page's annotations in the order the page returned them, with later entries
     * treated as topmost by tap and long-press hit tests. The load job replaces the list from a
     * worker thread, so it is volatile and copy-on-write to let the UI thread iterate while it
     * changes.
     */
    private volatile CopyOnWriteArrayList<CPDFBaseAnnotImpl> annotImpls;
    private InputMethodManager inputMethodManager;
    /**
     * Single inline editor reused for text widgets and free text annotations; it is added as a
     * child of this view and is visible only while an annotation is being edited.
     */
    private CPDFEditText editText;

    /**
     * Fill paint for replace highlights in onDraw; setParentView sets its style and color, taking
     * the color from the edit config when one is available.
     */
    private Paint replacePaint = new Paint();

    /**
     * Last watcher added to editText, kept so cancelInput can remove it again.
     */
    private TextWatcher textWatcher;
    /**
     * True from a consumed ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL.
     */
    boolean touchDown = false;

    /**
     * Records whether an annotation was focused when the current touch event arrived, before the
     * focused proxy has a chance to drop focus.
     */
    protected boolean hasFocusedAnnot = false;

    /**
     * Annotation proxy that currently has focus; it is drawn after all others so it appears on
     * top, and it gets the first chance to consume each touch event.
     */
    private CPDFBaseAnnotImpl focusedAnnotImpl;
    /**
     * Destination rect for the bookmark image; its width is bookmarkWidthRatio of the view width
     * and it is inset bookmarkMargin pixels from the right edge.
     */
    private RectF bookmarkRect = new RectF();
    private float bookmarkWidthRatio = 0.05f;
    private float bookmarkMargin = 10;
    /**
     * Scratch rect reused in onDraw so each highlight does not allocate a new RectF.
     */
    private RectF tempRect = new RectF();

    /**
     * Built lazily from the reader view's annotation registry the first time annotations are
     * loaded or added, then reused for every later proxy.
     */
    private CPDFAnnotationImplBuilder annotImplBuilder;

    private CPDFReaderAttribute readerAttribute = null;

    /**
     * Pending background job that builds annotImpls; it is cleared before a new one is queued and
     * when the view detaches or unbinds.
     */
    private CPDFWorker.Job<Boolean> annotLoadJob;

    /**
     * Becomes true only when the load job posts back; drawing, taps, long presses and
     * invalidateAnnotation ignore annotations while it is false.
     */
    private AtomicBoolean annotsLoaded = new AtomicBoolean(false);

    /**
     * Job queued from the idle handler; it is replaced each time the idle handler runs and
     * cancelled on detach and unbind.
     */
    private CPDFWorker.Job<Void> refreshJob;

    /**
     * Edit areas of this page, filtered by the reader view's load type. loadEditAreas fills it on
     * the worker thread while onDraw and touch handling read it on the UI thread, hence
     * copy-on-write.
     */
    private volatile CopyOnWriteArrayList<CPDFEditArea> editAreas;

    /**
     * Pending job that loads edit areas; only one is kept, and a new request clears the old one
     * first.
     */
    private CPDFWorker.Job<Boolean> editJob;

    /**
     * Switches drawing and touch handling between normal text selection and edit-area editing. It
     * is set true only when an edit load job posts back, and cleared when a new load starts, on
     * endEdit, on detach and on unbind.
     */
    private AtomicBoolean editMode = new AtomicBoolean(false);

    public CPDFPageView(Context context) {
        super(context);
    }

    public CPDFPageView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Returns null unless the parent is a CPDFReaderView that has an edit manager. The manager is
     * cast to EditManagerImpl to reach its edit-area helper, and the helper is looked up again on
     * every call rather than cached.
     */
    private EditAreaHelper getEditPageHelper() {
        if (parentView == null || !(parentView instanceof CPDFReaderView)) {
            return null;
        }
        if (((CPDFReaderView) parentView).getEditManager() == null) {
            return null;
        }
        return ((EditManagerImpl) ((CPDFReaderView) parentView).getEditManager()).getEditAreaHelper();
    }

    /**
     * Null when there is no parent or the parent is another kind of ReaderView; callers treat null
     * as nothing to do.
     */
    private CPDFReaderView getReaderView() {
        ReaderView view = getParentView();
        if (!(view instanceof CPDFReaderView)) {
            return null;
        }
        return (CPDFReaderView) view;
    }

    /**
     * Sets up the attach helper once per page view and binds it to a valid PDF page, reloading the
     * page from the document when the cached one is missing or invalid. Returns false when no
     * valid page can be obtained, and onTouchEvent then does not forward the event. The page is
     * set again on every call, so the helper follows page reloads.
     */
    boolean initAttachHelper() {
        if (attachHelper == null && parentView != null) {
            // A helper the reader view registered for this page number takes priority over the
            // default one.
            attachHelper = (IAnnotAttachHelper) ((CPDFReaderView) parentView).getInkDrawCallbackForPage(pageNum);
            if (attachHelper == null) {
                attachHelper = new CPDFAnnotAttachHelper(parentView);
            }

            if (attachHelper == null || parentView == null) {
                return false;
            }
            attachHelper.onInit(((CPDFReaderView) parentView), this);
        }

        if (attachHelper != null) {
            // The cached page is reloaded when it was never set or has become invalid.
            if ((page == null || !page.isValid())) {
                page = document.pageAtIndex(pageNum);
                if (page == null || !page.isValid()) {
                    return false;
                }
            }
            if (page != null) {
                attachHelper.setPDFPage(page);
            }
        }
        return true;
    }

    /**
     * Creates the inline editor hidden on first use, together with the input method manager, and
     * adds it as a child again whenever it is not attached, for example after onDetachedFromWindow
     * removed it.
     */
    private void ensureEditText() {
        if (editText == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            editText = new CPDFEditText(getContext());
            editText.setVisibility(View.GONE);
        }
        if (!editText.isAttachedToWindow()) {
            // The editor is removed from this view before being added back, because adding a view
            // that still has a parent throws.
            if (editText.getParent() != null) {
                removeView(editText);
            }
            addView(editText);
        }
    }

    /**
     * Scrolls the reader so the bottom of the focused annotation stays above a band of height y at
     * the bottom of the screen, such as a soft keyboard. The annotation rect goes from page space
     * to unzoomed view space, its bottom is multiplied by the reader's zoom and offset by this
     * view's window position, and the reader scrolls by the overflow.
     */
    public void setReadViewOffsetY(int y) {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }

        if (page == null) {
            return;
        }

        if (focusedAnnotImpl == null) {
            return;
        }

        RectF pageSize = readerView.getPageNoZoomSize(getPageNum());
        RectF focusedAnnotRect = focusedAnnotImpl.getAnnotationRect();
        if (focusedAnnotRect == null || pageSize == null) {
            return;
        }
        RectF measure = new RectF();
        measure.set(focusedAnnotRect.left, focusedAnnotRect.top, focusedAnnotRect.right, focusedAnnotRect.bottom);
        measure.set(page.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), measure));
        // Multiplying by scaleValue here and dividing by it on the next step leaves the rect in
        // unzoomed view units.
        measure.set(measure.left * getScaleValue(), measure.top * getScaleValue(), measure.right * getScaleValue(),
                measure.bottom * getScaleValue());
        TMathUtils.scaleRectF(measure, measure, 1.0f / getScaleValue());
        float zoom = readerView.getPDFScale(0);

        int loc[] = new int[2];
        getLocationInWindow(loc);
        // E.g. a bottom of 300 at zoom 2 with the page at window y 100 gives pageY 700; on a
        // 1000-pixel screen with y 400, maxY is 600, so the reader scrolls down by 100.
        int pageY = (int) (measure.bottom * zoom + loc[1]);
        int maxY = CPDFScreenUtils.getScreenHeight(readerView.getContext()) - y;
        if (pageY > maxY) {
            readerView.scrollBy(0.0f, pageY - maxY);
        }
    }

    /**
     * Long press may select text in VIEW mode only when the reader allows text selection there, in
     * ANNOT and ALL modes only while browsing, and in PDFEDIT mode in any touch mode except EDIT;
     * every other combination returns false.
     */
    private boolean canLongPress() {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return false;
        }
        CPDFReaderView.ViewMode viewMode = readerView.getViewMode();
        if (viewMode == CPDFReaderView.ViewMode.VIEW && readerView.canSelectTextInViewMode) {
            return true;
        } else if (viewMode == CPDFReaderView.ViewMode.ANNOT && readerView.getTouchMode() == CPDFReaderView.TouchMode.BROWSE) {
            return true;
        } else if (viewMode == CPDFReaderView.ViewMode.ALL && readerView.getTouchMode() == CPDFReaderView.TouchMode.BROWSE) {
            return true;
        } else if (viewMode == CPDFReaderView.ViewMode.PDFEDIT && readerView.getTouchMode() != CPDFReaderView.TouchMode.EDIT) {
            return true;
        }
        return false;
    }

    /**
     * True only in ADD_ANNOT touch mode with a creatable type chosen: in ANNOT mode a type that is
     * neither UNKNOWN nor WIDGET, in FORM mode a WIDGET with a known form type, and in ALL mode
     * either of those. Other view modes return false.
     */
    private boolean shouldAttachAnnot() {
        CPDFReaderView readerView = (CPDFReaderView) parentView;
        if (readerView == null) {
            return false;
        }
        if (readerView.getTouchMode() != CPDFReaderView.TouchMode.ADD_ANNOT) {
            return false;
        }
        CPDFReaderView.ViewMode viewMode = readerView.getViewMode();
        CPDFAnnotation.Type annotType = readerView.getCurrentFocusedType();
        CPDFWidget.WidgetType formType = readerView.getCurrentFocusedFormType();
        if (viewMode == CPDFReaderView.ViewMode.ANNOT) {
            if (annotType != CPDFAnnotation.Type.UNKNOWN && annotType != CPDFAnnotation.Type.WIDGET) {
                return true;
            }
        } else if (viewMode == CPDFReaderView.ViewMode.FORM) {
            if (annotType == CPDFAnnotation.Type.WIDGET && formType != CPDFWidget.WidgetType.Widget_Unknown) {
                return true;
            }
        } else if (viewMode == CPDFReaderView.ViewMode.ALL) {
            if (annotType != CPDFAnnotation.Type.UNKNOWN && annotType != CPDFAnnotation.Type.WIDGET) {
                return true;
            }
            if (annotType == CPDFAnnotation.Type.WIDGET && formType != CPDFWidget.WidgetType.Widget_Unknown) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates the text selection helper on first use, binds it to the current document and
     * attaches it if needed. The cast assumes the helper is a CPDFPageSelections, including one
     * injected through setISelectionHelper.
     */
    private void ensureSelectionHelper() {
        try {
            if (selectionHelper == null) {
                selectionHelper = new CPDFPageSelections(getContext(), this);
            }
            CPDFPageSelections selections = (CPDFPageSelections) selectionHelper;
            selections.setPDFDocument(document);
        } finally {
            // Attaching sits in finally so it runs even when binding the document throws.
            if (!selectionHelper.isAttached()) {
                selectionHelper.onAttach();
            }
        }
    }


    /**
     * Returns true with a valid cached page, reloading it from the document by page number when it
     * is missing or invalid; false when there is no document or the reload fails. Most edit
     * operations call this before using page.
     */
    private boolean ensurePage() {
        if (page == null || !page.isValid()) {
            if (document == null) {
                return false;
            }
            page = document.pageAtIndex(pageNum);
            if (page == null || !page.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Registers this view as the undo/redo callback of the page's edit page when a valid one is
     * returned; enterEditModeAsync calls it on the worker before loading areas.
     */
    private void bindEditCallback() {
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage != null && editPage.isValid()) {
            editPage.setEditUndoRedoCallback(this);
        }
    }

    // 清除其他页面上的截图选中态。
    private void clearOtherScreenShotRects() {
        if (parentView == null) {
            return;
        }
        CPDFReaderView readerView = (CPDFReaderView) parentView;
        // Every child of the reader is cast to CPDFPageView, and this page is recognised by page
        // number rather than by identity.
        for (int i = 0; i < readerView.getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) readerView.getChildAt(i);
            if (pageView == null || pageView.getPageNum() == getPageNum()) {
                continue;
            }
            pageView.clearScreenShotRect();
        }
    }

    /**
     * Does nothing without a parent or when the reader view is disabled. Otherwise creates the
     * edit selection helper, binds the document, applies handle drawables from the edit config,
     * attaches it, and gives it the current editAreas list.
     */
    private void ensureEditSelectionHelper() {
        if (parentView == null) {
            return;
        }
        CPDFReaderView readerView = (CPDFReaderView) parentView;
        if (!readerView.isEnabled()) {
            return;
        }
        try {
            if (editSelectionHelper == null) {
                editSelectionHelper = new CPDFEditPageSelections(getContext(), this);
            }
            CPDFEditPageSelections editPageSelections = (CPDFEditPageSelections) editSelectionHelper;
            editPageSelections.setPDFDocument(document);
            CPDFEditManager editManager = readerView.getEditManager();
            // Returning here still runs the finally block, so the helper is attached, but
            // setEditArea below is skipped when there is no edit manager.
            if (editManager == null) {
                return;
            }
            // Handle drawables come from a config built from the builder on each call.
            CPDFEditConfig.Builder builder = editManager.getEditConfigBuilder();
            if (builder != null) {
                CPDFEditConfig config = builder.build();
                if (config != null) {
                    int leftRes = config.getSelectLeftDrawableRes();
                    int rightRes = config.getSelectRightDrawableRes();
                    updateSelectDrawables(leftRes, rightRes);
                }
            }
        } finally {
            if (!editSelectionHelper.isAttached()) {
                editSelectionHelper.onAttach();
            }
        }

        ((CPDFEditPageSelections) editSelectionHelper).setEditArea(editAreas);
    }


    /**
     * Removes empty text and image areas from the native edit page and rebuilds editAreas with the
     * rest. Null or invalid entries are dropped from the list without any native removal. The
     * emptyEditAreas list collects the areas that are kept.
     */
    protected void removeEmptyEditAreas() {
        if (page == null) {
            return;
        }
        List<CPDFEditArea> emptyEditAreas = new ArrayList<>();
        CPDFEditPage editPage = page.getEditPage(false);
        for (CPDFEditArea area : editAreas) {
            if (area == null || !area.isValid()) {
                continue;
            }
            if (area instanceof CPDFEditTextArea) {
                CPDFEditTextArea textArea = (CPDFEditTextArea) area;
                if (textArea.isEmptyArea()) {
                    if (editPage != null && editPage.isValid()) {
                        editPage.removeArea(textArea);
                    }
                    continue;
                }
            }
            if (area instanceof CPDFEditImageArea) {
                CPDFEditImageArea imageEditArea = (CPDFEditImageArea) area;
                if (imageEditArea.isEmptyArea()) {
                    if (editPage != null && editPage.isValid()) {
                        editPage.removeArea(imageEditArea);
                    }
                    continue;
                }
            }
            emptyEditAreas.add(area);
        }
        // The list is cleared and refilled rather than replaced, so the instance handed out by
        // getEditAreas and setEditArea stays the one in use.
        editAreas.clear();
        editAreas.addAll(emptyEditAreas);
    }


    /**
     * Ends text editing and hides the context menu through the helper; when an area is current,
     * the helper is also set to state 11.
     */
    protected void resetEditHelper() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper != null) {
            helper.dismissEditing();
            helper.dismissContextMenu();
            CPDFEditArea currentArea = helper.getCurrentArea();
            if (currentArea != null) {
                helper.setState(11);
            }
        }
    }

    /**
     * Cancels the pending annotation, edit and refresh jobs on the reader view's worker, releases
     * and drops every annotation proxy, resets both loaded flags so nothing stale is drawn, and
     * removes the inline editor from this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 取消异步加载任务
        if (parentView != null) {
            parentView.worker.clear(annotLoadJob);
            annotLoadJob = null;
            parentView.worker.clear(editJob);
            editJob = null;
            parentView.worker.clear(refreshJob);
            refreshJob = null;
        }
        if (annotImpls != null) {
            for (CPDFBaseAnnotImpl impl : annotImpls) {
                if (impl != null) {
                    impl.release();
                }
            }
            annotImpls.clear();
        }
        annotsLoaded.set(false);
        editMode.set(false);
        if (editText != null && editText.isAttachedToWindow()) {
            removeView(editText);
        }
    }

    /**
     * Acts only in edit mode with an attached edit selection helper, passing true to
     * cancelSelections, whereas the public cancelSelections passes false.
     */
    void cancelEditSelections() {
        if (!editMode.get()) {
            return;
        }
        if (editSelectionHelper == null || !editSelectionHelper.isAttached()) {
            return;
        }
        editSelectionHelper.cancelSelections(true);
    }

    /**
     * Draws in a fixed order over the base page image: edit areas and cursor, annotations with the
     * focused one last, the attach helper's shape, the active selection helper, the bookmark
     * image, edit or keyword search highlights, replace highlights, and the screenshot rectangle.
     * Several highlight branches return early, so each of them draws the screenshot itself first
     * to keep it visible in SCREENSHOT mode.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Edit areas are drawn beneath annotations, and only once the edit-area load has posted
        // back.
        if (editMode.get()) {
            EditAreaHelper helper = getEditPageHelper();
            if (helper != null) {
                if (ensurePage()) {
                    helper.drawAreas(page, canvas, editAreas, scaleValue);
                }
                helper.drawCursor(canvas, this);
            }
        }

        // draw annots
        if (annotsLoaded.get() && annotImpls != null && annotImpls.size() > 0) {
            // The size is read once before the loop; the copy-on-write list lets a concurrent
            // reload swap it without breaking this iteration.
            int annotSize = annotImpls.size();
            for (int i = 0; i < annotSize; i++) {
                CPDFBaseAnnotImpl impl = annotImpls.get(i);
                // The focused proxy is skipped here and drawn after the loop so it ends up on top.
                if (impl != null && impl != focusedAnnotImpl) {
                    CPDFAnnotation annotation = impl.onGetAnnotation();
                    if (annotation != null && annotation.isValid()) {
                        // An annotation is drawn when its proxy is visible and it is not hidden;
                        // in FORM view mode it is drawn regardless of either flag.
                        if (impl.isVisible() && !annotation.isHidden()) {
                            impl.onDraw(getContext(), canvas, scaleValue);
                        } else if (((CPDFReaderView) parentView).getViewMode() == CPDFReaderView.ViewMode.FORM) {
                            impl.onDraw(getContext(), canvas, scaleValue);
                        }
                    }
                }
            }

            CPDFReaderView.ViewMode viewMode = ((CPDFReaderView) parentView).getViewMode();

            // draw focused annot last
            if (focusedAnnotImpl != null) {
                // The focused proxy is drawn when visible and not hidden, or when hidden in FORM
                // mode; unlike the loop above, an invisible focused proxy that is not hidden is
                // not drawn.
                if (focusedAnnotImpl.isVisible() && !focusedAnnotImpl.onGetAnnotation().isHidden()) {
                    // draw focused item on top
                    CPDFAnnotation annotation = focusedAnnotImpl.onGetAnnotation();
                    if (annotation != null && annotation.isValid()) {
                        focusedAnnotImpl.onDraw(getContext(), canvas, scaleValue);
                    }
                } else if (focusedAnnotImpl.onGetAnnotation().isHidden() && viewMode == CPDFReaderView.ViewMode.FORM) {
                    // draw focused item on top
                    CPDFAnnotation annotation = focusedAnnotImpl.onGetAnnotation();
                    if (annotation != null && annotation.isValid()) {
                        focusedAnnotImpl.onDraw(getContext(), canvas, scaleValue);
                    }
                }
            }
        }

        // The attach helper's in-progress drawing shows only in ADD_ANNOT touch mode.
        if (parentView != null && ((CPDFReaderView) parentView).getTouchMode() == CPDFReaderView.TouchMode.ADD_ANNOT) {
            if (attachHelper != null) {
                attachHelper.onDraw(canvas);
            }
        }

        // Exactly one selection helper draws, chosen by editMode.
        if (!editMode.get()) {
            if (selectionHelper != null && selectionHelper.isAttached()) {
                selectionHelper.onDraw(canvas);
            }
        } else {
            if (editSelectionHelper != null && editSelectionHelper.isAttached()) {
                editSelectionHelper.onDraw(canvas);
            }
        }

        if (document != null && document.hasBookmark(getPageNum()) && readerAttribute != null && readerAttribute.bookmarkImage != null && !readerAttribute.bookmarkImage.isRecycled() && readerAttribute.bookmarkImageRect != null) {
            // Height keeps the bookmark image's aspect ratio: a 1000-pixel-wide view gives a
            // 50-pixel slot at ratio 0.05, and a 40 by 80 source rect makes it 100 pixels tall.
            float bookmarkImgRatio = getWidth() * bookmarkWidthRatio * readerAttribute.bookmarkImageRect.height() / readerAttribute.bookmarkImageRect.width();
            // The slot sits at the top right; with width 1000 and margin 10 it spans x from 940 to
            // 990.
            bookmarkRect.set(getWidth() * (1 - bookmarkWidthRatio) - bookmarkMargin, 0, getWidth() - bookmarkMargin,
                    bookmarkImgRatio);
            canvas.drawBitmap(readerAttribute.bookmarkImage, readerAttribute.bookmarkImageRect,
                    bookmarkRect, null);
        }

        CPDFReaderView readerView = this.parentView instanceof CPDFReaderView ? (CPDFReaderView) this.parentView : null;
        // Edit-mode search results are drawn only in PDFEDIT view mode while no ordinary keyword
        // search is active and a current result map exists.
        if (readerView != null && readerView.getViewMode() == CPDFReaderView.ViewMode.PDFEDIT
                && !readerView.isSearchingKeyword()
                && readerView.getEditTextSearchReplace() != null && readerView.getEditTextSearchReplace().getCurrentSearchResult() != null) {
            // Results are keyed by page number; a missing entry means no matches on this page.
            ArrayList<CPDFEditFindSelection> pageSelections = readerView.getEditTextSearchReplace().getCurrentSearchResult().get(getPageNum());

            if (pageSelections != null) {
                // A page is fetched from the document for coordinate conversion instead of using
                // the cached page field; without a valid one nothing more is drawn.
                CPDFPage editPage = readerView.getPDFDocument().pageAtIndex(getPageNum());
                if (editPage == null || !editPage.isValid()) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenShot(canvas);
                    }
                    return;
                }
                int currentPageIndex = readerView.getEditTextSearchReplace().getCurrentPageIndex();
                int currentSelectionIndex = readerView.getEditTextSearchReplace().getCurrentSelectionIndex();
                boolean isSelectCurrent = readerView.getEditTextSearchReplace().isSelectCurrent();
                RectF pageSize = readerView.getPageNoZoomSize(getPageNum());
                int pageSelectionIndex = 0;
                for (CPDFEditFindSelection pageSelection : pageSelections) {
                    // The counter advances before the null checks, so it stays equal to the list
                    // position even when entries are skipped; subtracting one gives the zero-based
                    // index compared below.
                    pageSelectionIndex++;
                    if (pageSelection == null) {
                        continue;
                    }
                    List<RectF> selections = pageSelection.getSelections();
                    if (selections == null) {
                        continue;
                    }
                    for (RectF selection : selections) {
                        // Each match rect is converted from page space to unzoomed view space and
                        // then scaled by the current zoom into tempRect.
                        RectF frame = editPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), selection);
                        TMathUtils.scaleRectF(frame, tempRect, scaleValue);
                        // Only the current match on the current page, and only while
                        // isSelectCurrent is set, uses the focused paint; all other matches use
                        // the normal one.
                        if (currentPageIndex == getPageNum() && currentSelectionIndex == pageSelectionIndex - 1 && isSelectCurrent) {
                            canvas.drawRect(tempRect, readerAttribute.searchtextfocusedPaint);
                        } else {
                            canvas.drawRect(tempRect, readerAttribute.searchtextNormalPaint);
                        }
                    }

                }
            }
            // 绘制替换结果高亮
            CPDFEditTextSearchReplace textSearchReplace = readerView.getEditTextSearchReplace();
            // Replace highlights follow search highlights; when there is no replace data at all,
            // or none for this page, the screenshot is drawn and the method returns.
            if (textSearchReplace != null) {
                SparseArray<ArrayList<CPDFEditFindSelection>> allReplaceSelections = textSearchReplace.getAllReplaceSelections();
                if (allReplaceSelections == null || allReplaceSelections.size() == 0) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenShot(canvas);
                    }
                    return;
                }
                ArrayList<CPDFEditFindSelection> textSelection = allReplaceSelections.get(pageNum);
                if (textSelection == null || textSelection.size() == 0) {
                    if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                        drawScreenShot(canvas);
                    }
                    return;
                }
                for (CPDFEditFindSelection selection : textSelection) {
                    if (selection == null || selection.getTextArea() == null || selection.getCharReplaceRange() == null) {
                        continue;
                    }
                    // Rectangles cover only the replaced character range inside the text area.
                    List<CPDFEditSelection> cpdfEditSelections = selection.getTextArea().getCurrentAreaSelections(
                            selection.getCharReplaceRange().getBegin(), selection.getCharReplaceRange().getEnd());
                    RectF pageSize = readerView.getPageNoZoomSize(getPageNum());
                    if (cpdfEditSelections == null) {
                        continue;
                    }
                    float scale = getScaleValue();
                    ArrayList<RectF> pdfRects = new ArrayList<>();
                    for (CPDFEditSelection cpdfEditSelection : cpdfEditSelections) {
                        if (cpdfEditSelection == null) {
                            continue;
                        }
                        RectF rectF = cpdfEditSelection.getRectF();
                        // Each rect is converted with the cached page and scaled by the zoom, then
                        // all of them are filled with replacePaint.
                        rectF = page.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rectF);
                        TMathUtils.scaleRectF(rectF, rectF, scale);
                        pdfRects.add(rectF);
                    }
                    for (RectF pdfRect: pdfRects) {
                        canvas.drawRect(pdfRect, replacePaint);
                    }
                }
            }

        } else {
            // Ordinary keyword search highlights, drawn in every case outside the PDFEDIT branch
            // when reader attributes are set.
            if (parentView != null && parentView instanceof CPDFReaderView && readerAttribute != null) {
                // 如果正在搜索，则显示搜索 rect
                if (readerView.isSearchingKeyword()) {
                    ITextSearcher textSearcher = readerView.getTextSearcher();
                    if (textSearcher == null) {
                        if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                            drawScreenShot(canvas);
                        }
                        return;
                    }

                    ArrayList<RectF> selections = textSearcher.getSelections(pageNum);
                    if (selections == null) {
                        if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                            drawScreenShot(canvas);
                        }
                        return;
                    }

                    for (RectF rectF : selections) {
                        if (rectF == null) {
                            continue;
                        }
                        // The searcher's rects are scaled by the zoom directly, without any
                        // page-space conversion.
                        TMathUtils.scaleRectF(rectF, tempRect, scaleValue);
                        canvas.drawRect(tempRect, readerAttribute.searchtextNormalPaint);
                    }

                    // On the searcher's current page the selected match is painted again with the
                    // focused paint over the normal one.
                    int currentPageIndex = textSearcher.getCurrentPageIndex();
                    if (currentPageIndex == pageNum) {
                        ArrayList<RectF> selections1 = textSearcher.getSelectedSelections();
                        if (selections1 == null) {
                            if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
                                drawScreenShot(canvas);
                            }
                            return;
                        }
                        for (RectF rectF : selections1) {
                            if (rectF == null) {
                                continue;
                            }
                            TMathUtils.scaleRectF(rectF, tempRect, scaleValue);
                            canvas.drawRect(tempRect, readerAttribute.searchtextfocusedPaint);
                        }
                    }
                }
            }
        }

        // The screenshot rectangle is drawn last so it overlays everything else.
        if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
            drawScreenShot(canvas);
        }
    }

    /**
     * Only the inline editor is laid out here, and it receives the l, t, r, b values passed to
     * this view unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (editText != null && editText.isAttachedToWindow()) {
            editText.layout(l, t, r, b);
        }
    }

    /**
     * The editor is measured at its area size times the zoom, reusing this view's measure modes;
     * e.g. an area 100 wide at zoom 1.5 is measured 150 wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (editText != null && editText.isAttachedToWindow()) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            RectF area = editText.getArea();
            editText.measure(MeasureSpec.makeMeasureSpec((int) (area.width() * scaleValue), widthMode),
                    MeasureSpec.makeMeasureSpec((int) (area.height() * scaleValue), heightMode));
        }
    }

    /**
     * Routes each touch through a fixed chain, and later stages run only while nothing has
     * consumed the event. The base view still receives every event and its result is ORed in.
     * SCREENSHOT touch mode is handled entirely inside the first block and always returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentView == null) {
            return false;
        }

        hasFocusedAnnot = focusedAnnotImpl != null;

        CPDFReaderView readerView = (CPDFReaderView) parentView;
        // In SCREENSHOT mode a down on a corner handle (codes 2 to 5) resizes, a down inside the
        // rectangle (code 1) moves it, and a down anywhere else starts a new rectangle at that
        // point.
        if (readerView.getTouchMode() == CPDFReaderView.TouchMode.SCREENSHOT) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Cleared on down so that a plain tap can be told apart from a drag when the
                // finger lifts.
                screenShotDragged = false;
                // Only one page shows a screenshot rectangle at a time.
                clearOtherScreenShotRects();
                touchHandle = getHandleAt(event.getX(), event.getY());
                if (touchHandle == 1) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else if (touchHandle >= 2) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else {
                    screenShotStart.set(event.getX(), event.getY());
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                screenShotDragged = true;
                if (touchHandle == 1) {
                    moveScreenShotRect(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else if (touchHandle >= 2) {
                    resizeScreenShotRect(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                } else {
                    screenShotEnd.set(event.getX(), event.getY());
                }
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchHandle = 0;
                // On up the corners are reordered so screenShotStart is the top left and
                // screenShotEnd the bottom right, whichever way the drag went; moveScreenShotRect
                // and resizeScreenShotRect rely on that order.
                float left = Math.min(screenShotStart.x, screenShotEnd.x);
                float top = Math.min(screenShotStart.y, screenShotEnd.y);
                float right = Math.max(screenShotStart.x, screenShotEnd.x);
                float bottom = Math.max(screenShotStart.y, screenShotEnd.y);
                screenShotStart.x = left;
                screenShotStart.y = top;
                screenShotEnd.x = right;
                screenShotEnd.y = bottom;

                RectF pageSize = readerView.getPageNoZoomSize(getPageNum());
                RectF screenShotRectF = getScreenShotRectF();
                IContextMenuShowListener listener = readerView.getContextMenuShowListener();
                if (screenShotDragged) {
                    if (listener != null) {
                        // The top is flipped against the page height before the rect is sent to
                        // the menu listener: e.g. a top of 200 on an 800-unit page becomes 600.
                        screenShotRectF.top = Math.abs(pageSize.height()) - screenShotRectF.top;
                        listener.showContextMenu(this, IContextMenuShowListener.ContextMenuType.ScreenShot, screenShotRectF);
                    }
                } else {
                    if (listener != null) {
                        listener.dismissContextMenu();
                    }
                    // A tap without a drag outside the current rectangle clears it; a tap inside
                    // keeps it.
                    if (!(screenShotRect.contains(event.getX(), event.getY()))) {
                        clearScreenShotRect();
                    }
                }
                screenShotDragged = false;

            }
            return true;
        }

        boolean hasConsumeEvent = false;
        // The focused annotation sees the event first; if it declines, focus is dropped, its
        // context menu dismissed and the page redrawn.
        if (focusedAnnotImpl != null) {
            hasConsumeEvent = focusedAnnotImpl.onTouchEvent(event);
            if (!hasConsumeEvent) {

                focusedAnnotImpl.setFocused(false);
                focusedAnnotImpl = null;
                IContextMenuShowListener listener = readerView.getContextMenuShowListener();
                if (listener != null) {
                    listener.dismissContextMenu();
                }
                invalidate();
            }
        }

        // Outside edit mode, text selection gets the event only when the focused annotation did
        // not consume it.
        if (!editMode.get()) {
            //选择文字
            ensureSelectionHelper();
            if (!hasConsumeEvent && selectionHelper != null) {
                hasConsumeEvent = selectionHelper.onTouchEvent(event);
            }
        } else {
            // In edit mode the edit-area helper always sees the event, and its result replaces any
            // earlier one; the edit text selection helper runs only when the area helper declines.
            EditAreaHelper helper = getEditPageHelper();
            if (helper != null) {
                //选择编辑图片和文字区域
                hasConsumeEvent = helper.handleTouch(this, event);
            }
            // Called on every edit-mode touch so the helper exists and holds the current area
            // list.
            ensureEditSelectionHelper();
            if (!hasConsumeEvent && editSelectionHelper != null) {
                //选择文字
                hasConsumeEvent = editSelectionHelper.onTouchEvent(event);
            }
        }

        if (!hasConsumeEvent) {
            // In annotation-creation mode the event counts as consumed even if the attach helper
            // declines or cannot be initialized.
            if (shouldAttachAnnot()) {
                hasConsumeEvent = true;
                if (initAttachHelper()) {
                    boolean result = attachHelper.onTouchEvent(event);
                    // A down accepted by the attach helper removes focus from every annotation in
                    // the reader.
                    if (result && event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (parentView != null && parentView instanceof CPDFReaderView) {
                            ((CPDFReaderView) parentView).removeAllAnnotFocus();
                        }
                    }
                    // An up the attach helper did not take is treated as a single tap, which may
                    // focus an existing annotation.
                    if (!result && MotionEvent.ACTION_UP == event.getAction()) {
                        handleSingleTap(event.getX(), event.getY());
                    }
                }
            }
        }

        // The base class always receives the event, and its result is combined with, not
        // substituted for, the earlier one.
        hasConsumeEvent |= super.onTouchEvent(event);
        // touchDown turns on only for a consumed down, and any up or cancel turns it off.
        if (event.getAction() == MotionEvent.ACTION_DOWN && hasConsumeEvent) {
            touchDown = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchDown = false;
        }
        return hasConsumeEvent;
    }

    /**
     * Invalidates immediately when the inherited dirty flag is clear, no loads are pending and no
     * full refresh is running; otherwise it offers a request to the inherited task queue for later
     * handling.
     */
    protected void refreshOrQueue() {
        // 无任务且视图非脏数据时直接刷新，否则加入刷新队列
        if (!dirty.get() && pendingLoads.get() == 0 && !refreshingAll.get()) {
            invalidate();
            return;
        }
        taskQueue.offer(Integer.valueOf(2));
    }

    /**
     * Returns the live list, not a copy.
     */
    CopyOnWriteArrayList<CPDFEditArea> getEditAreas() {
        return editAreas;
    }

    /**
     * Commits any text typed into the current edit area through the helper.
     */
    public void setEditSelectMode() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        helper.commitTextInput();
    }

    /**
     * Creates an empty text area at a view point with this view's default size, font, size and
     * color, fully opaque, not bold or italic and left aligned, then selects it and starts text
     * editing. Nothing happens when the reader loads only image areas.
     */
    public void addEditTextArea(PointF point) {
        if (point == null) {
            return;
        }
        if (parentView == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        if (readerView.getLoadType() == 2) {
            // 仅编辑图片时，不支持添加编辑文字
            return;
        }
        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        // On pages rotated 90 or 270 degrees the page height bounds the area horizontally, so it
        // replaces the width.
        int pageWidth = (int) pageSize.width();
        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
        }
        // The tap point is turned into a zero-size rect and converted from view to page space.
        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        // The area is kept inside the page: with a page width of 600 and an area width of 200, a
        // left of 500 becomes 400; a top closer to 0 than the area height is raised to that
        // height.
        if (pointRect.left + editTextWidth > pageWidth) {
            pointRect.left = pageWidth - editTextWidth;
        }
        if (pointRect.top - editTextHeight < 0) {
            pointRect.top = editTextHeight;
        }
        // The rect is built with top above bottom, as the clamping above treats page y as growing
        // upward.
        RectF editAreaRect = new RectF(pointRect.left, pointRect.top, pointRect.left + editTextWidth,
                pointRect.top - editTextHeight);
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        // Alpha 255, no bold, no italic and left alignment are this overload's fixed style; the
        // longer overload lets the caller choose them.
        CPDFEditTextArea area = editPage.createNewTextArea(editAreaRect, fontName, fontSize, textColor,
                255, false, false, CPDFEditTextArea.PDFEditAlignType.PDFEditAlignLeft);

        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        // The new area is handed to the helper as selected first, and EDIT then begins text
        // editing through beginTextEditAt.
        helper.onAreaSelected(this, area);
        operateEditTextArea(EditTextAreaFuncType.EDIT);
    }

    /**
     * Crop lifecycle callbacks handed to the edit-area helper through
     * setCropStatuesChangeCallback.
     */
    public interface CropStatusChangCallback {
        void onStartCrop();

        void onEndCrop();
    }

    /**
     * Crop rectangle change callback handed to the edit-area helper through
     * setCropRectChangeCallback.
     */
    public interface CropRectChangedCallback {
        void onCropRectChange(RectF cropRect);
    }

    /**
     * Starts cropping through the helper with the current page and zoom; false when there is no
     * helper or no valid page.
     */
    public boolean enterImageAreaCrop() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return false;
        }
        if (!ensurePage()) {
            return false;
        }
        return helper.startImageCrop(this, page, scaleValue);
    }

    /**
     * The current area is cleared through setCurrentFocusArea before the helper ends the crop.
     */
    public boolean exitImageAreaCrop() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return false;
        }
        setCurrentFocusArea(null);
        return helper.endImageCrop();
    }

    /**
     * When focus moves from no area to some area, the context-menu helper is first pointed at this
     * page; the listener is cast to CPDFContextMenuShowHelper.
     */
    protected void setCurrentFocusArea(CPDFEditArea area) {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        if (helper.getCurrentArea() == null && area != null) {
            CPDFContextMenuShowHelper listener = (CPDFContextMenuShowHelper) ((CPDFReaderView) parentView).getContextMenuShowListener();
            if (listener != null) {
                listener.setPageView(this);
            }
        }
        helper.setCurrentArea(area);
    }

    /**
     * Both callback setters only forward to the helper and are ignored when no helper exists.
     */
    public void setCropStatuesChangeCallback(CropStatusChangCallback callback) {
        EditAreaHelper helper = getEditPageHelper();
        if (helper != null) {
            helper.setCropStatusCallback(callback);
        }
    }

    public void setCropRectChangeCallback(CropRectChangedCallback callback) {
        EditAreaHelper helper = getEditPageHelper();
        if (helper != null) {
            helper.setCropRectCallback(callback);
        }
    }

    /**
     * Asks the edit page to classify the helper's pending copied area pointer. pasteEditTextArea
     * requires the value 1 and pasteEditImageArea the value 2, and 0 comes back when there is no
     * valid edit page or no helper.
     */
    public int getAreaInfoType() {
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return 0;
        }
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return 0;
        }
        return editPage.getAreaInfoType(helper.getPendingAreaPtr());
    }

    /**
     * Returns the raw pending area pointer, or -1 without a helper.
     */
    @Deprecated
    public long getEditTextAreaInfo() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return -1;
        }
        return helper.getPendingAreaPtr();
    }

    /**
     * A pending pointer of 0 means no area is waiting to be pasted.
     */
    public boolean isEditTextAreaInClipboardValid() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return false;
        }
        return helper.getPendingAreaPtr() != 0;
    }

    /**
     * Copied width and height both fall back to -1 without a helper.
     */
    public int getCopyTextAreaWidth() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return -1;
        }
        return helper.getCopiedWidth();
    }

    public int getCopyTextAreaHeight() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return -1;
        }
        return helper.getCopiedHeight();
    }

    public CPDFEditArea getCurrentEditArea() {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return null;
        }
        return helper.getCurrentArea();
    }

    /**
     * Pastes the pending copied image area at a view point. It needs a nonzero pending pointer
     * whose info type is 2. The point is clamped into the page in page space, its top is mirrored
     * against the page height and converted back to view space, and the pasted area becomes
     * current.
     */
    public void pasteEditImageArea(PointF point, int width, int height) {
        if (parentView == null) {
            return;
        }
        if (point == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        long pageInfoPtr = helper.getPendingAreaPtr();
        if (!isEditTextAreaInClipboardValid()) {
            return;
        }

        int areaInfoType = getAreaInfoType();
        if (areaInfoType != 2) {
            return;
        }

        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        // Clamping here uses the page size as given, with no swap for rotated pages.
        if (pointRect.left + width > pageSize.width()) {
            pointRect.left = pageSize.width() - width;
        }
        // The height is used as an absolute value, so a negative height clamps the same way as a
        // positive one.
        if (pointRect.top - Math.abs(height) < 0) {
            pointRect.top = Math.abs(height);
        }


        // Mirroring example: a page height of 800 and a clamped top of 700 give a y of 100 before
        // the conversion back to view space.
        RectF realRect = new RectF(pointRect.left, pageSize.height() - pointRect.top, pointRect.left, pageSize.height() - pointRect.top);
        realRect = page.convertRectFromPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), realRect);
        CPDFEditImageArea imageArea = editPage.pasteImageArea(pageInfoPtr, realRect);
        if (imageArea != null) {
            helper.setCurrentArea(imageArea);
        }
    }


    /**
     * Pastes at a view point. Clipboard text with no pending copied area becomes a new unstyled
     * area; otherwise the pending area is pasted with its style, but only when its info type is 1.
     * The pasted area becomes current.
     */
    public void pasteEditTextArea(PointF point, int width, int height) {
        if (parentView == null) {
            return;
        }
        if (point == null) {
            return;
        }

        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        long pageInfoPtr = helper.getPendingAreaPtr();

        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        if (pointRect.left + width > pageSize.width()) {
            pointRect.left = pageSize.width() - width;
        }
        if (pointRect.top - Math.abs(height) < 0) {
            pointRect.top = Math.abs(height);
        }
        String text = CPDFTextUtils.getClipData(getContext());
        CPDFEditTextArea textArea = null;
        // Clipboard text wins only when no copied area is pending; with a pending area the
        // clipboard is ignored.
        if (!TextUtils.isEmpty(text) && !isEditTextAreaInClipboardValid()) {
            textArea = pastTextAreaNoStyle(point, width, height, text);
        } else {
            int areaInfoType = getAreaInfoType();
            if (areaInfoType != 1) {
                return;
            }
            RectF realRect = new RectF(pointRect.left, pageSize.height() - pointRect.top, pointRect.left, pageSize.height() - pointRect.top);

            realRect = page.convertRectFromPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), realRect);
            textArea = editPage.pasteTextArea(pageInfoPtr, realRect);
        }
        if (textArea != null) {
            helper.setCurrentArea(textArea);
        }
    }

    /**
     * Like the overload above, except that with a pending area its style is kept only when
     * keepStyle is set and its info type is 1; otherwise the clipboard text is pasted as a new
     * unstyled area, even when it is empty.
     */
    public void pasteEditTextArea(PointF point, int width, int height, boolean keepStyle) {
        if (parentView == null) {
            return;
        }
        if (point == null) {
            return;
        }

        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        long pageInfoPtr = helper.getPendingAreaPtr();

        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        if (pointRect.left + width > pageSize.width()) {
            pointRect.left = pageSize.width() - width;
        }
        if (pointRect.top - Math.abs(height) < 0) {
            pointRect.top = Math.abs(height);
        }

        CPDFEditTextArea textArea = null;
        String text = CPDFTextUtils.getClipData(getContext());
        if (!TextUtils.isEmpty(text) && !isEditTextAreaInClipboardValid()) {
            textArea = pastTextAreaNoStyle(point, width, height, text);
        } else if (keepStyle && getAreaInfoType() == 1) {
            RectF realRect = new RectF(pointRect.left, pageSize.height() - pointRect.top, pointRect.left, pageSize.height() - pointRect.top);

            realRect = page.convertRectFromPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), realRect);
            textArea = editPage.pasteTextArea(pageInfoPtr, realRect);
        } else {
            textArea = pastTextAreaNoStyle(point, width, height, text);
        }

        if (textArea != null) {
            helper.setCurrentArea(textArea);
        }
    }

    /**
     * Creates a text area holding text in this view's default font, size and color, placed at the
     * view point and clamped as in addEditTextArea but with the given size. Returns null when the
     * reader loads only image areas, the page size is empty or there is no valid edit page;
     * callers select the result.
     */
    public CPDFEditTextArea pastTextAreaNoStyle(PointF point, int width, int height, String text) {
        if (point == null) {
            return null;
        }
        if (parentView == null) {
            return null;
        }
        if (!ensurePage()) {
            return null;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return null;
        }
        if (readerView.getLoadType() == 2) {
            return null;
        }
        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return null;
        }
        int pageWidth = (int) pageSize.width();
        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
        }
        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        if (pointRect.left + width > pageWidth) {
            pointRect.left = pageWidth - width;
        }
        if (pointRect.top - Math.abs(height) < 0) {
            pointRect.top = Math.abs(height);
        }
        // The rect spans from the clamped top down by the absolute height, keeping top above
        // bottom in page space.
        RectF editRect = new RectF(pointRect.left, pointRect.top, pointRect.left + width, pointRect.top - Math.abs(height));

        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage != null && editPage.isValid()) {
            CPDFEditTextArea area = editPage.PastTextAreaNoStyle(text, editRect, fontName, fontSize, textColor);
            return area;
        }
        return null;
    }

    /**
     * Loads edit areas on the worker, binding the undo callback first. When a touch position was
     * saved, it is replayed as a tap once loading finishes and text editing starts on the area
     * under it.
     */
    public void beginEdit(int editType) {
        enterEditModeAsync(true, () -> {
            // The saved position is used once and then cleared, so later loads do not repeat the
            // tap.
            if (touchPosition != null) {
                handleSingleTap(touchPosition.x, touchPosition.y);
                operateEditTextArea(EditTextAreaFuncType.EDIT);
                touchPosition = null;
            }
            invalidate();
        });
    }

    /**
     * Reloads edit areas for the reader's current load type without rebinding the undo callback;
     * enterEditMode also clears the helper's current area before the redraw.
     */
    public void changeEditType() {
        enterEditMode(() -> invalidate());
    }

    /**
     * Leaves edit mode immediately: the saved touch position is dropped and the area list emptied,
     * so onDraw stops drawing edit areas.
     */
    public void endEdit() {
        touchPosition = null;
        editMode.set(false);
        if (editAreas != null) {
            editAreas.clear();
        }
        invalidate();
    }

    /**
     * Does nothing unless the reader is in edit mode. Cancels any pending edit job, turns editMode
     * off while loading, and loads areas on the worker; back on the UI thread it turns editMode
     * on, clears the helper's current area and runs the callback.
     */
    private void enterEditMode(Runnable callback) {
        if (parentView == null || !parentView.isEditMode()) {
            return;
        }
        // edit area load
        parentView.worker.clear(editJob);
        editJob = null;
        // editMode stays false while the list is being refilled so drawing and touch handling use
        // the normal path instead of a partly loaded list.
        editMode.set(false);
        editJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                loadEditAreas(true);
                return true;
            }

            @Override
            public void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                editMode.set(true);
                EditAreaHelper helper = getEditPageHelper();
                if (helper != null) {
                    helper.setCurrentArea(null);
                }
                if (callback != null) {
                    callback.run();
                }
            }
        };
        parentView.worker.enqueue(editJob);
    }

    /**
     * Refills editAreas from the page's edit page by the reader's load type: 1 loads text areas, 2
     * image areas, 3 text then image areas, and any other value leaves the list empty. isCreate is
     * passed straight to getEditPage. The list is left untouched when the page, reader or edit
     * page is unavailable.
     */
    private void loadEditAreas(boolean isCreate) {
        if (!ensurePage()) {
            return;
        }

        CPDFReaderView readerView = getReaderView();

        if (readerView == null) {
            return;
        }
        CPDFEditPage editPage = page.getEditPage(isCreate);
        if (editPage == null || !editPage.isValid()) {
            return;
        }

        // The list is created once and afterwards cleared and refilled, so references handed out
        // earlier stay current.
        if (editAreas == null) {
            editAreas = new CopyOnWriteArrayList<>();
        } else {
            editAreas.clear();
        }

        int loadType = readerView.getLoadType();

        if (loadType == 1) {
            List<CPDFEditTextArea> allTextAreas = editPage.getEditTextAreas();
            if (allTextAreas != null && !allTextAreas.isEmpty()) {
                editAreas.addAll(allTextAreas);
            }
        } else if (loadType == 2) {
            List<CPDFEditImageArea> allImageAreas = editPage.getEditImageAreas();
            if (allImageAreas != null && !allImageAreas.isEmpty()) {
                editAreas.addAll(allImageAreas);
            }
        } else if (loadType == 3) {
            List<CPDFEditTextArea> allTextAreas = editPage.getEditTextAreas();
            if (allTextAreas != null && !allTextAreas.isEmpty()) {
                editAreas.addAll(allTextAreas);
            }
            List<CPDFEditImageArea> allImageAreas = editPage.getEditImageAreas();
            if (allImageAreas != null && !allImageAreas.isEmpty()) {
                editAreas.addAll(allImageAreas);
            }
        }
    }

    /**
     * Same placement as the short overload, but with the font, size, color, alpha, bold, italic
     * and alignment chosen by the caller.
     */
    public void addEditTextArea(PointF point, String fontName, float fontSize, int textColor, int paintAlpha, boolean bold, boolean italic, CPDFEditTextArea.PDFEditAlignType alignType) {
        if (point == null) {
            return;
        }
        if (parentView == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        if (readerView.getLoadType() == 2) {
            // 仅编辑图片时，不支持添加编辑文字
            return;
        }
        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        int pageWidth = (int) pageSize.width();
        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
        }
        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        if (pointRect.left + editTextWidth > pageWidth) {
            pointRect.left = pageWidth - editTextWidth;
        }
        if (pointRect.top - editTextHeight < 0) {
            pointRect.top = editTextHeight;
        }
        RectF editAreaRect = new RectF(pointRect.left, pointRect.top, pointRect.left + editTextWidth,
                pointRect.top - editTextHeight);
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }
        CPDFEditTextArea area = editPage.createNewTextArea(editAreaRect, fontName, fontSize, textColor,
                paintAlpha, bold, italic, alignType);

        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        helper.onAreaSelected(this, area);
        operateEditTextArea(EditTextAreaFuncType.EDIT);
    }

    /**
     * Decodes the image from a content URI, sizes it so its shorter side is 200 page units while
     * keeping the aspect ratio, shrinks it to fit the page, positions it at the point and creates
     * an image area from the bitmap. Returns false when decoding fails or no valid area results.
     */
    public boolean addEditImageArea(PointF point, Uri uri) {
        if (parentView == null) {
            return false;
        }
        if (!ensurePage()) {
            return false;
        }
        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty() || point == null) {
            return false;
        }
        ContentResolver contentResolver = parentView.getContext().getContentResolver();
        if (contentResolver == null) {
            return false;
        }
        Bitmap bitmap = null;
        // Any error while opening or decoding is swallowed, and the null bitmap check below then
        // returns false.
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
        }
        if (bitmap == null) {
            return false;
        }
        int widthThreshold = 200;

        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        int width = widthThreshold;
        int height = widthThreshold;

        // E.g. a 400 by 300 bitmap has ratio 1.33, so the width becomes 266 and the height stays
        // 200; a 300 by 600 bitmap has ratio 0.5, giving a height of 400.
        float aspectRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        if (aspectRatio < 1.0f) {
            height = (int) (widthThreshold / aspectRatio);
        } else {
            width = (int) (widthThreshold * aspectRatio);
        }

        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();

        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }


        // A too-wide image snaps to the page width with height following the ratio and starts at
        // the left edge; e.g. width 800 at ratio 4 on a 600-wide page becomes 600 by 150. A
        // too-tall image snaps to the page height, its top moves to that height and its left is
        // clamped.
        if (width > pageWidth) {
            width = pageWidth;
            height = (int) (width / aspectRatio);
            pointRect.left = 0;
            if (pointRect.top - height < 0) {
                pointRect.top = height;
            }
        } else if (height > pageHeight) {
            height = pageHeight;
            width = (int) (height * aspectRatio);
            pointRect.top = height;
            if (pointRect.left + width > pageWidth) {
                pointRect.left = pageWidth - width;
            }
        } else {
            // An image that fits is only shifted to stay inside the right and bottom edges.
            if (pointRect.left + width > pageWidth) {
                pointRect.left = pageWidth - width;
            }
            if (pointRect.top - height < 0) {
                pointRect.top = height;
            }
        }

        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return false;
        }
        CPDFEditImageArea area = editPage.createNewImageArea(new RectF(pointRect.left, pointRect.top, pointRect.left + width,
                pointRect.top - height), bitmap);
        if (area != null && area.isValid()) {
            return true;
        }
        return false;
    }

    /**
     * File-path variant: it reads only the image bounds to get the ratio, sizes and clamps like
     * the URI variant, and lets the edit page load the file itself. After creation, EXIF
     * orientations of 90, 180 and 270 degrees are applied as rotations of the area.
     */
    public boolean addEditImageArea(PointF point, String uri) {
        if (parentView == null) {
            return false;
        }
        if (!ensurePage()) {
            return false;
        }
        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty() || point == null) {
            return false;
        }
        int widthThreshold = 200;
        RectF pointRect = new RectF(point.x, point.y, point.x, point.y);
        pointRect = page.convertRectToPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), pointRect);
        int width = widthThreshold;
        int height = widthThreshold;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        float aspectRatio = options.outWidth * 1.0f / options.outHeight;
        if (aspectRatio < 1.0f) {
            height = (int) (widthThreshold / aspectRatio);
        } else {
            width = (int) (widthThreshold * aspectRatio);
        }

        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();

        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }

        if (width > pageWidth) {
            width = pageWidth;
            height = (int) (width / aspectRatio);
            pointRect.left = 0;
            if (pointRect.top - height < 0) {
                pointRect.top = height;
            }
        } else if (height > pageHeight) {
            height = pageHeight;
            width = (int) (height * aspectRatio);
            pointRect.top = height;
            if (pointRect.left + width > pageWidth) {
                pointRect.left = pageWidth - width;
            }
        } else {
            if (pointRect.left + width > pageWidth) {
                pointRect.left = pageWidth - width;
            }
            if (pointRect.top - height < 0) {
                pointRect.top = height;
            }
        }


        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return false;
        }

        CPDFEditImageArea area = editPage.createNewImageArea(new RectF(pointRect.left, pointRect.top, pointRect.left + width,
                pointRect.top - height), uri, null);
        if (area != null && area.isValid()) {
            try {
                ExifInterface exif = new ExifInterface(uri);
                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A file without an orientation tag makes parseInt throw; the exception is printed
                // and the method still returns true because the area was created.
                switch (Integer.parseInt(orientation)) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        area.rotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        area.rotate(270);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        area.rotate(90);
                        break;
                    default:
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches an image-area action to the helper. REPLACE and EXTRACT_IMAGE return the helper's
     * result; false comes back when there is no helper or DELETE or REPLACE cannot get a valid
     * page, and true in every other case.
     */
    public boolean operateEditImageArea(EditImageFuncType funcType, Object extra) {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return false;
        }
        if (funcType == EditImageFuncType.DELETE) {
            if (!ensurePage()) {
                return false;
            }
            helper.deleteArea(this, page.getEditPage(false));
        } else if (funcType == EditImageFuncType.CROP) {
            helper.confirmCrop(this);
        } else if (funcType == EditImageFuncType.ENTER_CROP) {
            enterImageAreaCrop();
            invalidate();
        } else if (funcType == EditImageFuncType.EXIT_CROP) {
            exitImageAreaCrop();
            invalidate();
        } else if (funcType == EditImageFuncType.ROTATE) {
            // ROTATE and TRANCPARENCY act only with a Float extra; any other extra is ignored.
            if (extra != null && extra instanceof Float) {
                helper.rotateImage(this, (float) extra);
            }
        } else if (funcType == EditImageFuncType.HORIZENTAL_MIRROR) {
            // The mirror axis argument is 0 for HORIZENTAL_MIRROR and 1 for VERTICLE_MIRROR.
            helper.mirrorImage(this, 0);
        } else if (funcType == EditImageFuncType.VERTICLE_MIRROR) {
            helper.mirrorImage(this, 1);
        } else if (funcType == EditImageFuncType.REPLACE) {
            // REPLACE takes either a file path String or a Uri and returns false for any other
            // extra type; a null extra skips the replace and the method returns true.
            if (extra != null) {
                if (!ensurePage()) {
                    return false;
                }
                if (extra instanceof String) {
                    return helper.replaceImageFromPath(this, page.getEditPage(false), (String) extra);
                } else if (extra instanceof Uri) {
                    return helper.replaceImageFromUri(this, page.getEditPage(false), (Uri) extra);
                }
                return false;
            }
        } else if (funcType == EditImageFuncType.EXTRACT_IMAGE) {
            if (extra != null && extra instanceof String) {
                return helper.saveImage(this, (String) extra);
            }
            // Without a String extra the helper receives a null path.
            return helper.saveImage(this, (String) null);
        } else if (funcType == EditImageFuncType.TRANCPARENCY) {
            if (extra != null && extra instanceof Float) {
                helper.setImageTransparency(this, (float) extra);
            }
        } else if (funcType == EditImageFuncType.COPY) {
            helper.copyImageArea(this, page.getEditPage(false));
        } else if (funcType == EditImageFuncType.CUT) {
            helper.cutImageArea(this, page.getEditPage(false));
        }
        return true;
    }

    /**
     * Dispatches a text-area action to the helper against the page's valid edit page. COPY_TEXT
     * calls the helper's cutTextToClipboard and COPY_WITHOUT_STYLE calls copyTextToClipboard.
     */
    public void operateEditTextArea(EditTextAreaFuncType funcType) {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        CPDFEditPage editPage = page.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return;
        }

        // EDIT passes -1 for both coordinates to beginTextEditAt.
        if (funcType == EditTextAreaFuncType.EDIT) {
            helper.beginTextEditAt(this, -1.0f, -1.0f);
        } else if (funcType == EditTextAreaFuncType.DELETE) {
            helper.deleteArea(this, editPage);
        } else if (funcType == EditTextAreaFuncType.COPY) {
            helper.copyTextArea(this, editPage);
        } else if (funcType == EditTextAreaFuncType.COPY_TEXT) {
            helper.cutTextToClipboard(this, editPage);
        } else if (funcType == EditTextAreaFuncType.COPY_WITHOUT_STYLE) {
            helper.copyTextToClipboard(this, editPage);
        } else if (funcType == EditTextAreaFuncType.CUT) {
            helper.cutTextArea(this, editPage);
        }
    }

    /**
     * SELECT_ALL and SELECT both open the selection menu through the edit selection helper, with
     * the boolean choosing all text; PASTE pastes the clipboard into the current input.
     */
    public void operateEditText(EditTextFuncType funcType) {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }

        if (funcType == EditTextFuncType.SELECT_ALL) {
            helper.handleSelectionMenu(this, editSelectionHelper, true);
        } else if (funcType == EditTextFuncType.SELECT) {
            helper.handleSelectionMenu(this, editSelectionHelper, false);
        } else if (funcType == EditTextFuncType.PASTE) {
            helper.pasteClipboard();
        }
    }

    /**
     * Needs both the helper and the edit selection helper. ATTR only refreshes the native frame of
     * the area that owns the current text focus; every other type goes to the helper's
     * applySelectionAction.
     */
    public void operateEditTextSelect(EditTextSelectFuncType funcType) {
        EditAreaHelper helper = getEditPageHelper();
        if (helper == null) {
            return;
        }

        if (editSelectionHelper == null) {
            return;
        }

        // The focused text area is mapped to this page's list entry by native pointer before its
        // frame is refreshed.
        if (funcType == EditTextSelectFuncType.ATTR) {
            refreshAreaFrame(findEditArea(((CPDFEditPageSelections) editSelectionHelper).getCurrentFocusTextArea()));
            return;
        }
        helper.applySelectionAction(this, editSelectionHelper, funcType);
    }

    /**
     * Finds the signature widget proxy wrapping this exact annotation object, compared by
     * identity, and refreshes it; returns false when annotations are not loaded or no proxy
     * matches.
     */
    public boolean refreshSignatureWidget(CPDFSignatureWidget annotation) {
        if (annotation == null || !annotation.isValid()) return false;

        if (!annotsLoaded.get() || annotImpls == null || annotImpls.size() <= 0) {
            return false;
        }

        int annotSize = annotImpls.size();
        for (int i = 0; i < annotSize; i++) {
            CPDFBaseAnnotImpl impl = annotImpls.get(i);
            if (impl != null && impl instanceof CPDFSignatureWidgetImpl) {
                CPDFSignatureWidgetImpl signatureWidgetImpl = (CPDFSignatureWidgetImpl) impl;
                if (signatureWidgetImpl.onGetAnnotation() == annotation) {
                    signatureWidgetImpl.refresh();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the Create context menu type.
     */
    public void createInputBox(CPDFBaseAnnotImpl annotationWrap) {
        createInputBox(annotationWrap, IContextMenuShowListener.ContextMenuType.Create);
    }

    /**
     * Opens the inline editor over an annotation to edit its text in place. The annotation rect is
     * converted to unzoomed view space and scaled by the zoom, and the proxy is hidden while
     * editing. Text widgets copy their style into the editor and write the text back on focus
     * loss; free text annotations get a transparent editor that grows with its text and, on focus
     * loss, save the text and resized rect or delete the annotation when empty.
     */
    public void createInputBox(CPDFBaseAnnotImpl impl, IContextMenuShowListener.ContextMenuType contextMenuType) {
        if (parentView == null) {
            return;
        }
        if (impl == null) {
            return;
        }
        CPDFAnnotation annotation = impl.onGetAnnotation();
        if (annotation == null) {
            return;
        }
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
        }
        if (page == null) {
            page = document.pageAtIndex(pageNum);
            if (page == null) {
                return;
            }
        }
        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        RectF annotationRect = new RectF();
        annotationRect.set(page.convertRectFromPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), annotation.getRect()));
        TMathUtils.scaleRectF(annotationRect, annotationRect, scaleValue);

        ensureEditText();

        if (annotation instanceof CPDFTextWidget) {
            impl.setVisible(false);
            CPDFTextWidget textWidget = (CPDFTextWidget) annotation;
            editText.setArea(annotationRect);
            int bgColor = textWidget.getFillColor();
            // A fill color of 0 falls back to a fixed background color, drawn fully opaque.
            if (bgColor == 0) {
                bgColor = Color.parseColor("#FFE9EAFC");
            }
            editText.setBgColor(bgColor, 0xFF);
            editText.setBorderColor(textWidget.getBorderColor());
            editText.setBorderWidth(textWidget.getBorderWidth());
            // ORing in 0xFF shifted left by 24 forces the alpha byte to full, so the font color is
            // always drawn opaque.
            editText.setTextColor(textWidget.getFontColor() | 0xFF << 24);
            editText.setTypeface(CPDFTextAttribute.FontNameHelper.getTypeface(getReaderView().getContext(), textWidget.getFontName()));
            if (!textWidget.isMultiLine()) {
                // Single-line fields are centered vertically with top padding: a 60-pixel box
                // holding a 20-unit layout at zoom 2 gets (60 - 40) / 2 = 10 pixels.
                float v = (annotationRect.bottom - annotationRect.top - ((CPDFTextWidgetImpl) impl).getstaticLayoutHeight() * scaleValue) / 2;
                editText.setPadding(0, (int) v, 0, 0);
            }
            Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
            CPDFTextAlignment alignment = textWidget.getTextAlignment();
            switch (alignment) {
                case ALIGNMENT_LEFT:
                    align = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case ALIGNMENT_RIGHT:
                    align = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                case ALIGNMENT_CENTER:
                    align = Layout.Alignment.ALIGN_CENTER;
                    break;
                default:
                    align = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }

            editText.setSingleLine(!textWidget.isMultiLine());
            editText.setAlign(align);
            editText.setText(textWidget.getText());
            int inputType = editText.getInputType();
            // Only the password variation bit is added or removed; the rest of the input type is
            // kept.
            if (textWidget.isPassword()) {
                editText.setInputType(inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                editText.setInputType(inputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            if (!textWidget.isMultiLine()) {
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            editText.setVisibility(View.VISIBLE);
            float fontSize = textWidget.getFontSize();
            // A font size within 0.5 of zero is treated as unset, so 12 is used and also written
            // back to the widget.
            if (Math.abs(fontSize) < 0.5f) {
                // 未指定字号时使用默认字号
                fontSize = 12f;
                textWidget.setFontSize(fontSize);
            }
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * scaleValue);

            // A watcher is added only for widgets that are not read-only, which lets cancelInput
            // remove it later.
            if (!impl.onGetAnnotation().isReadOnly()) {
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                editText.addTextChangedListener(textWatcher);
            }


            // On focus loss the proxy is shown again, the widget text is saved, its appearance
            // rebuilt and the proxy notified; every focus change also shows or hides the soft
            // keyboard.
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                showOrHideSoftKeyboard(hasFocus);
                if (!hasFocus) {
                    impl.setVisible(true);
                    textWidget.setText(editText.getText().toString());
                    impl.isDirty = true;
                    textWidget.updateAp();
                    impl.onAnnotAttrChange();
                    invalidate();
                }
            });
            // Done clears focus from every annotation in the reader; returning false leaves the
            // action unconsumed for default handling.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (parentView != null && parentView instanceof CPDFReaderView) {
                        CPDFReaderView readerView = (CPDFReaderView) parentView;
                        readerView.removeAllAnnotFocus();
                    }
                }
                return false;
            });
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            requestLayout();
            invalidate();
            // Focus is requested in a posted runnable so it runs after the layout request, and the
            // caret is placed at the end of the text.
            post(() -> {
                editText.requestFocus();
                editText.setSelection(editText.getText().toString().length());
            });
        } else if (annotation instanceof CPDFFreetextAnnotation) {
            impl.setVisible(false);

            CPDFFreetextAnnotation freetextAnnotation = (CPDFFreetextAnnotation) annotation;
            CPDFTextAttribute textAttr = freetextAnnotation.getFreetextDa();
            Typeface typeface = CPDFTextAttribute.FontNameHelper.getTypeface(getContext(), textAttr.getFontName());

            textPaint.setTypeface(typeface);
            textPaint.setTextSize(textAttr.getFontSize() * scaleValue);

            editText.setPadding(0, 0, 0, 0);
            editText.setAlign(Layout.Alignment.ALIGN_NORMAL);
            editText.setSingleLine(false);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Background alpha 0 and a transparent border let the page and annotation show through
            // while typing.
            editText.setBgColor(Color.WHITE, 0);
            editText.setBorderColor(Color.TRANSPARENT);
            // Keeps the RGB of the text color and takes the alpha from the annotation: color
            // 0xFF112233 with alpha 0x80 gives 0x80112233.
            editText.setTextColor(textAttr.getColor() & 0x00FFFFFF | freetextAnnotation.getAlpha() << 24);
            editText.setVisibility(View.VISIBLE);
            editText.setText(freetextAnnotation.getContent());
            editText.setSelection(editText.getText().toString().length());
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textAttr.getFontSize() * scaleValue);
            editText.setTypeface(typeface);
            editText.setLineSpacing(0, 1);
            editText.setIncludeFontPadding(true);

            // The editor is fitted to its text now and again after every text change, so the box
            // grows as the user types.
            layoutEditText(annotationRect);

            textWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    layoutEditText(annotationRect);
                }
            };
            editText.addTextChangedListener(textWatcher);

            editText.setOnFocusChangeListener((v, hasFocus) -> {
                showOrHideSoftKeyboard(hasFocus);
                if (!hasFocus) {
                    if (parentView == null) {
                        return;
                    }

                    impl.setVisible(true);

                    CPDFAnnotation currentAnnotation = impl.onGetAnnotation();

                    if (currentAnnotation == null || !currentAnnotation.isValid()) {
                        return;
                    }

                    String textStr = editText.getText().toString();
                    // Clearing all text deletes the annotation instead of saving an empty one.
                    if (TextUtils.isEmpty(textStr)) {
                        deleteAnnotation(impl);
                        return;
                    }

                    RectF pageSize1 = parentView.getPageNoZoomSize(getPageNum());
                    if (pageSize1.isEmpty()) {
                        return;
                    }
                    if (page == null) {
                        page = document.pageAtIndex(pageNum);
                        if (page == null) {
                            return;
                        }
                    }

                    RectF mEditRect = new RectF();
                    RectF editArea = editText.getArea();
                    mEditRect.set(editArea);
                    // The editor area is divided by the zoom and converted back to page space
                    // before it becomes the annotation's new rect.
                    TMathUtils.scaleRectF(mEditRect, mEditRect, 1f / scaleValue);
                    mEditRect.set(page.convertRectToPage(parentView.isCropMode(), pageSize1.width(), pageSize1.height(), mEditRect));

                    freetextAnnotation.setContentAndRect(textStr, mEditRect);
                    currentAnnotation.updateAp();
                    impl.onAnnotAttrChange();
                    currentAnnotation.enableListenAttrChanged();
                }
                invalidate();
            });
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            requestLayout();
            invalidate();
            post(() -> editText.requestFocus());

            // Only the FreeTextEdit menu type also opens the annotation's context menu.
            if (contextMenuType == IContextMenuShowListener.ContextMenuType.FreeTextEdit) {
                showAnnotContextMenu(impl, IContextMenuShowListener.ContextMenuType.FreeTextEdit);
            }
        }

    }

    /**
     * Fits the editor to its text starting from the annotation rect. The maximum width is the rect
     * width, or the space to the view's right edge when the rect is narrower than half the text
     * size. The measured size can enlarge the rect but never shrink it, and a width under 1
     * becomes 10 pixels.
     */
    private void layoutEditText(RectF annotationRect) {
        if (editText != null) {

            if (annotationRect.width() < editText.getTextSize() / 2) {
                editText.setMaxWidth((int) (getWidth() - annotationRect.left));
            } else {
                editText.setMaxWidth((int) annotationRect.width());
            }

            // measure(0, 0) passes unspecified specs, so the editor reports its natural size
            // within the maximum width just set.
            editText.measure(0, 0);
            RectF rectF = new RectF(annotationRect);
            if (Math.abs(rectF.width()) < editText.getMeasuredWidth()) {
                rectF.right = annotationRect.left + editText.getMeasuredWidth();
            }
            if (Math.abs(rectF.height()) < editText.getMeasuredHeight()) {
                rectF.bottom = annotationRect.top + editText.getMeasuredHeight();
            }
            // E.g. a rect of width 0 at x 50 whose text measures nothing ends up spanning 50 to
            // 60.
            if (Math.abs(rectF.width()) < 1) {
                rectF.right = rectF.left + 10;
            }
            editText.setArea(rectF);
            editText.requestLayout();
        }
    }

    /**
     * Hit-tests a tap against annotation proxies from the last, topmost entry downwards, or in
     * edit mode selects an edit area under the point. Returns false without testing when a
     * creation type other than LINK is chosen and modifying while adding is off. Once a proxy
     * takes the tap, every proxy below it is unfocused.
     */
    protected boolean handleSingleTap(float x, float y) {
        CPDFReaderView readerView = null;
        if (parentView != null && parentView instanceof CPDFReaderView) {
            readerView = (CPDFReaderView) parentView;
        }

        CPDFAnnotation.Type annotationType = readerView.getCurrentFocusedType();
        boolean bModifyInAddAnnotMode = readerView.isModifyWhenAddAnnot();

        boolean hasConsumeEvent = false;
        if (!bModifyInAddAnnotMode && annotationType != CPDFAnnotation.Type.UNKNOWN
                && annotationType != CPDFAnnotation.Type.LINK) {
            return false;
        }

        // Proxies work in unzoomed view units, so the tap is divided by the zoom: x 300 at zoom
        // 1.5 becomes 200.
        float localX = x / scaleValue;
        float localY = y / scaleValue;

        if (annotsLoaded.get() && !parentView.isEditMode()) {
            if (annotImpls != null) {
                int annotSize = annotImpls.size();
                for (int i = annotSize - 1; i >= 0; i--) {
                    CPDFBaseAnnotImpl impl = annotImpls.get(i);
                    if (impl == null) {
                        continue;
                    }
                    if (hasConsumeEvent) {
                        impl.setFocused(false);
                        continue;
                    }
                    CPDFAnnotation annotation = impl.onGetAnnotation();
                    if (annotation == null || !annotation.isValid()) {
                        continue;
                    }
                    CPDFAnnotation.Type childType = annotation.getType();
                    if (annotationType != CPDFAnnotation.Type.UNKNOWN && annotationType == childType
                            && childType == CPDFAnnotation.Type.WIDGET) {
                        ((CPDFWidget) annotation).getWidgetType();
                        readerView.getCurrentFocusedFormType();
                    }
                    // Read-only or hidden widgets can be tapped only in FORM view mode, and
                    // read-only or hidden stamps never can.
                    if (childType == CPDFAnnotation.Type.WIDGET
                            && (annotation.isReadOnly() || annotation.isHidden())) {
                        if (((CPDFReaderView) parentView).getViewMode() != CPDFReaderView.ViewMode.FORM) {
                            continue;
                        }
                    }
                    if (childType == CPDFAnnotation.Type.STAMP && (annotation.isReadOnly() || annotation.isHidden())) {
                        continue;
                    }

                    // While LINK is the chosen type, only link annotations are tested.
                    if (annotationType == CPDFAnnotation.Type.LINK && childType != CPDFAnnotation.Type.LINK) {
                        continue;
                    }

                    hasConsumeEvent |= impl.onSingleTapUp(localX, localY);

                    if (hasConsumeEvent) {
                        CPDFAnnotation retAnnot = impl.onGetAnnotation();
                        if (retAnnot != null && retAnnot.isValid()) {
                            boolean hasFocused = impl.isFocused();
                            // focusedAnnotImpl is set, and the reader told the focused type, only
                            // when the proxy reports that it took focus.
                            if (hasFocused) {
                                focusedAnnotImpl = impl;
                                readerView.updateFocusedType(childType, true);
                            }
                        }
                    }
                }
            }
        } else if (parentView.isEditMode()) {
            // In edit mode the tap always counts as consumed, and the helper picks the area under
            // the point from editAreas.
            EditAreaHelper helper = getEditPageHelper();
            if (helper != null) {
                helper.selectAreaInList(x, y, this, editAreas);
            }
            hasConsumeEvent = true;
        }

        invalidate();
        return hasConsumeEvent;
    }

    /**
     * Calls getFrame(true) on a text or image area, the same call clampTextAreaFrame makes after
     * writing a frame natively; the returned rect is not used.
     */
    protected void refreshAreaFrame(CPDFEditArea editArea) {
        if (parentView == null) {
            return;
        }

        if (editArea == null || !editArea.isValid()) {
            return;
        }

        if (editArea instanceof CPDFEditTextArea) {
            CPDFEditTextArea textArea = (CPDFEditTextArea) editArea;
            textArea.getFrame(true);
        } else if (editArea instanceof CPDFEditImageArea) {
            CPDFEditImageArea imageArea = (CPDFEditImageArea) editArea;
            imageArea.getFrame(true);
        }
    }

    /**
     * Applies a resized frame as both the stored frame and the display frame, offsets the clip
     * rect in place by the four edge deltas and sets it as the display clip, then redraws; the
     * clipRect argument is modified.
     */
    private void updateImageAreaFrame(CPDFEditImageArea imageArea, RectF frame, RectF clipRect, float dlt, float dt, float drt, float db, boolean updateNative) {
        if (imageArea == null || !imageArea.isValid()) {
            return;
        }

        if (frame == null || clipRect == null) {
            return;
        }

        RectF displayFrame = frame;
        imageArea.setFrame(displayFrame, updateNative);
        imageArea.setDisplayFrame(displayFrame);

        RectF displayClipRect = clipRect;
        displayClipRect.set(displayClipRect.left + dlt, displayClipRect.top + dt, displayClipRect.right + drt, displayClipRect.bottom + db);
        imageArea.setDisplayClipFrame(displayClipRect);

        invalidate();
    }

    /**
     * Moves an image area by edge deltas, keeping its clip rect inside the page. An edge that
     * would leave the page is pinned and the opposite delta shifted by the same correction, so the
     * size is kept. Frame and clip receive the same final deltas, and the frame is written
     * natively when updateNative is set.
     */
    private void moveImageArea(CPDFEditImageArea imageArea, RectF frame, RectF clipRect, float dlt, float dt, float drt, float db, boolean updateNative) {
        if (imageArea == null || !imageArea.isValid()) {
            return;
        }

        if (frame == null || clipRect == null) {
            return;
        }

        RectF pageSize = parentView.getPageNoZoomSize(pageNum);
        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();
        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }

        // Outside crop mode the page bounds are the limits; in crop mode the crop box is used,
        // with its bottom and top swapped into a RectF.
        CPDFReaderView readerView = getReaderView();
        if (!readerView.isCropMode()) {
            RectF bounds = page.getBounds();
            float pageLeft = bounds.left;
            float pageTop = bounds.top;
            float pageBottom = pageTop - pageHeight;

            float displayClipLeft = clipRect.left + dlt;
            float displayClipRight = clipRect.right + drt;
            float displayClipTop = clipRect.top + dt;
            float displayClipBottom = clipRect.bottom + db;

            float l = dlt;
            float r = drt;

            // 水平方向
            if (displayClipLeft < pageLeft && displayClipRight > (pageLeft + pageWidth)) {
                // When both sides would overflow, the clip is pinned to x 0 and to pageWidth.
                l = -clipRect.left;
                r = pageWidth - clipRect.right;
            } else if (displayClipLeft < pageLeft) {
                l = pageLeft - clipRect.left;
                r = drt + (l - dlt);
            } else if (displayClipRight > (pageLeft + pageWidth)) {
                r = (pageLeft + pageWidth) - clipRect.right;
                l = dlt + (r - drt);
            }

            float t = dt;
            float b = db;

            // 垂直方向
            if (displayClipTop > (pageBottom + pageHeight) && displayClipBottom < pageBottom) {
                t = (pageBottom + pageHeight) - clipRect.top;
                b = -clipRect.bottom;
            } else if (displayClipTop > (pageBottom + pageHeight)) {
                t = (pageBottom + pageHeight) - clipRect.top;
                b = db + (t - dt);
            } else if (displayClipBottom < pageBottom) {
                b = pageBottom - clipRect.bottom;
                t = dt + (b - db);
            }

            frame.set(frame.left + l, frame.top + t, frame.right + r, frame.bottom + b);
            imageArea.setDisplayFrame(frame);

            clipRect.set(clipRect.left + l, clipRect.top + t, clipRect.right + r, clipRect.bottom + b);
            imageArea.setDisplayClipFrame(clipRect);

            imageArea.setFrame(frame, updateNative);
            invalidate();
        } else {
            RectF cropBox = page.getCropBounds();
            RectF pageCropRect = new RectF(cropBox.left, cropBox.bottom, cropBox.right, cropBox.top);
            float pageLeft = pageCropRect.left;
            float pageTop = pageCropRect.top;
            float pageBottom = pageTop - pageHeight;

            float displayClipLeft = clipRect.left + dlt;
            float displayClipRight = clipRect.right + drt;
            float displayClipTop = clipRect.top + dt;
            float displayClipBottom = clipRect.bottom + db;

            float l = dlt;
            float r = drt;
            // 水平方向
            if (displayClipLeft < pageLeft && displayClipRight > (pageLeft + pageWidth)) {
                l = -clipRect.left;
                r = pageWidth - clipRect.right;
            } else if (displayClipLeft < pageLeft) {
                l = pageLeft - clipRect.left;
                r = drt + (l - dlt);
            } else if (displayClipRight > (pageLeft + pageWidth)) {
                r = (pageLeft + pageWidth) - clipRect.right;
                l = dlt + (r - drt);
            }

            float t = dt;
            float b = db;

            // 垂直方向
            if (displayClipTop > (pageBottom + pageHeight) && displayClipBottom < pageBottom) {
                t = pageBottom + pageHeight - clipRect.top;
                b = -clipRect.bottom;
            } else if (displayClipTop > page.getBounds().top - cropBox.top) {
                t = page.getBounds().top - cropBox.top - clipRect.top;
                b = db + (t - dt);
            } else if (displayClipBottom < page.getBounds().top - cropBox.bottom) {
                b = page.getBounds().top - cropBox.bottom - clipRect.bottom;
                t = dt + (b - db);
            }

            frame.set(frame.left + l, frame.top + t, frame.right + r, frame.bottom + b);
            imageArea.setDisplayFrame(frame);

            clipRect.set(clipRect.left + l, clipRect.top + t, clipRect.right + r, clipRect.bottom + b);
            imageArea.setDisplayClipFrame(clipRect);

            imageArea.setFrame(frame, updateNative);
            invalidate();
        }
    }

    /**
     * Resizes an image by dragging one corner of its clip rect while keeping the helper's original
     * aspect ratio. Each branch first limits the corner delta at the page edges and at a 50-unit
     * minimum size, deriving the other axis from the ratio. It then scales the delta from clip
     * size to frame size and shifts the frame by an offset proportional to where the clip sits
     * inside it, before applying the result.
     */
    private void dragImageAreaFrame(CPDFEditImageArea imageArea, RectF frame, RectF clipRect, float dlt, float dt, float drt, float db, boolean updateNative, CPDFEditPageDragHelper.EditDragMode dragMode) {
        if (imageArea == null || !imageArea.isValid()) {
            return;
        }

        if (frame == null || clipRect == null) {
            return;
        }

        if (getEditPageHelper() == null) {
            return;
        }

        RectF pageSize = parentView.getPageNoZoomSize(getPageNum());

        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();
        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }

        float originRatio = getEditPageHelper().getAspectRatio();
        // LEFT_TOP moves the clip's left and top edges; its right and bottom stay put.
        if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_TOP) {
            float l = dlt;
            float t = dt;

            // E.g. a clip left of 20 dragged by -50 would cross 0, so l becomes -20 and t becomes
            // 20 divided by the ratio.
            if (clipRect.left + l < 0) {
                l = -clipRect.left;
                t = -l / originRatio;
            } else if (clipRect.top + t > pageSize.height()) {
                t = pageSize.height() - clipRect.top;
                l = t * originRatio;
            } else if (clipRect.left + l + 50 > clipRect.right) {
                l = clipRect.right - clipRect.left - 50;
                t = clipRect.bottom - clipRect.top + 50 / originRatio;
            } else if (clipRect.top + t - 50 < clipRect.bottom) {
                t = clipRect.bottom - clipRect.top + 50;
                l = clipRect.right - clipRect.left - 50 * originRatio;
            }

            float frameWidth = frame.right - frame.left;
            // The clip delta is scaled to frame size: a 100-wide clip inside a 200-wide frame
            // moved by 10 moves the frame edge by 20.
            float dx = l / (clipRect.right - clipRect.left) * frameWidth;
            // ratioX is the share of the frame lying right of the clip: a frame from 0 to 200 with
            // clip right 150 gives 0.25, so a dx of 20 shifts the frame by -5.
            float ratioX = 1 - (clipRect.right - frame.left) / frameWidth;
            float originX = -dx * ratioX;

            float frameHeight = frame.top - frame.bottom;
            float dy = t / (clipRect.top - clipRect.bottom) * frameHeight;
            float ratioY = (clipRect.bottom - frame.bottom) / frameHeight;
            float originY = -dy * ratioY;

            // The scaled deltas are checked against the page edges again, and the offsets
            // recomputed when they are cut.
            if (clipRect.left + dx < 0) {
                dx = -clipRect.left;
                originX = -dx * ratioX;
            }
            if (clipRect.top + dy > pageHeight) {
                dy = pageHeight - clipRect.top;
                originY = -dy * ratioY;
            }

            // Two steps: first move the dragged frame edges, then translate the whole frame by the
            // offsets.
            frame.set(frame.left + dx, frame.top + dy, frame.right + drt, frame.bottom + db);
            frame.set(frame.left + originX, frame.top + originY, frame.right + originX, frame.bottom + originY);

            // Only the clip edges that were dragged receive deltas.
            updateImageAreaFrame(imageArea, frame, clipRect, l, t, 0, 0, updateNative);
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.LEFT_BOTTOM) {
            float l = dlt;
            float b = db;

            if (clipRect.left + l < 0) {
                l = -clipRect.left;
                b = -l / originRatio;
            } else if (clipRect.bottom + b < 0) {
                b = -clipRect.bottom;
                l = b * originRatio;
            } else if (clipRect.left + l + 50 > clipRect.right) {
                b = clipRect.top - clipRect.bottom - 50 / originRatio;
                l = clipRect.right - clipRect.left - 50;
            } else if (clipRect.bottom + b + 50 > clipRect.top) {
                b = clipRect.top - clipRect.bottom - 50;
                l = clipRect.right - clipRect.left - 50 * originRatio;
            }

            float frameWidth = frame.right - frame.left;
            float dx = l / (clipRect.right - clipRect.left) * frameWidth;
            float ratioX = 1 - (clipRect.right - frame.left) / frameWidth;
            float originX = -dx * ratioX;

            float frameHeight = frame.top - frame.bottom;
            float dy = b / (clipRect.top - clipRect.bottom) * frameHeight;
            float ratioY = (clipRect.top - frame.top) / frameHeight;
            float originY = dy * ratioY;

            if (clipRect.left + dx < 0) {
                dx = -clipRect.left;
                originX = -dx * ratioX;
            }
            if (clipRect.bottom + dy < 0) {
                dy = -clipRect.bottom;
                originY = dy * ratioY;
            }

            frame.set(frame.left + dx, frame.top, frame.right + drt, frame.bottom + dy);
            frame.set(frame.left + originX, frame.top + originY, frame.right + originX, frame.bottom + originY);

            updateImageAreaFrame(imageArea, frame, clipRect, l, 0, 0, b, updateNative);
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_TOP) {
            float r = drt;
            float t = dt;

            if (clipRect.right + r > pageSize.width()) {
                r = pageSize.width() - clipRect.right;
                t = -r / originRatio;
            } else if (clipRect.top + t > pageSize.height()) {
                t = pageSize.height() - clipRect.top;
                r = t * originRatio;
            } else if (clipRect.right + r - 50 < clipRect.left) {
                r = clipRect.left - clipRect.right + 50;
                t = clipRect.bottom - clipRect.top + 50 / originRatio;
            } else if (clipRect.top + t - 50 < clipRect.bottom) {
                t = clipRect.bottom - clipRect.top + 50;
                r = clipRect.left - clipRect.right + 50 * originRatio;
            }

            float frameWidth = frame.right - frame.left;
            float dx = r / (clipRect.right - clipRect.left) * frameWidth;
            float ratioX = (clipRect.left - frame.left) / frameWidth;
            float originX = -dx * ratioX;

            float frameHeight = frame.top - frame.bottom;
            float dy = t / (clipRect.top - clipRect.bottom) * frameHeight;
            float ratioY = (clipRect.bottom - frame.bottom) / frameHeight;
            float originY = -dy * ratioY;

            if (clipRect.right + dx > pageWidth) {
                dx = pageWidth - clipRect.right;
                originX = -dx * ratioX;
            }
            if (clipRect.top + dy > pageHeight) {
                dy = pageHeight - clipRect.top;
                originY = -dy * ratioY;
            }

            frame.set(frame.left, frame.top + dy, frame.right + dx, frame.bottom + db);
            frame.set(frame.left + originX, frame.top + originY, frame.right + originX, frame.bottom + originY);

            updateImageAreaFrame(imageArea, frame, clipRect, 0, t, r, 0, updateNative);
        } else if (dragMode == CPDFEditPageDragHelper.EditDragMode.RIGHT_BOTTOM) {
            float r = drt;
            float b = db;

            if (clipRect.right + r > pageSize.width()) {
                r = pageSize.width() - clipRect.right;
                b = r / originRatio;
            } else if (clipRect.bottom + b < 0) {
                b = -clipRect.bottom;
                r = b * originRatio;
            } else if (clipRect.right + r - 50 < clipRect.left) {
                r = clipRect.left - clipRect.right + 50;
                b = clipRect.top - clipRect.bottom - 50 / originRatio;
            } else if (clipRect.bottom + b + 50 > clipRect.top) {
                b = clipRect.top - clipRect.bottom - 50;
                r = clipRect.left - clipRect.right + 50 * originRatio;
            }

            float frameWidth = frame.right - frame.left;
            float dx = r / (clipRect.right - clipRect.left) * frameWidth;
            float ratioX = (clipRect.left - frame.left) / frameWidth;
            float originX = -dx * ratioX;

            float frameHeight = frame.top - frame.bottom;
            float dy = b / (clipRect.top - clipRect.bottom) * frameHeight;
            float ratioY = (clipRect.top - frame.top) / frameHeight;
            float originY = dy * ratioY;

            if (clipRect.right + dx > pageWidth) {
                dx = pageWidth - clipRect.right;
                originX = -dx * ratioX;
            }
            if (clipRect.bottom + dy < 0) {
                dy = -clipRect.bottom;
                originY = dy * ratioY;
            }

            frame.set(frame.left, frame.top, frame.right + dx, frame.bottom + dy);
            frame.set(frame.left + originX, frame.top + originY, frame.right + originX, frame.bottom + originY);

            updateImageAreaFrame(imageArea, frame, clipRect, 0, 0, r, b, updateNative);
        }
    }

    /**
     * Prefers the display frame and clip, which hold the in-progress drag; without a display frame
     * it falls back to the stored frame and clip rect. TAP_RECT moves the image, any other mode
     * resizes from a corner.
     */
    private void dragImageArea(CPDFEditImageArea imageArea, float dlt, float dt, float drt, float db, boolean updateNative, CPDFEditPageDragHelper.EditDragMode dragMode) {
        if (imageArea == null || !imageArea.isValid()) {
            return;
        }

        RectF frame = imageArea.getDisplayFrame();
        RectF clipFrame = imageArea.getDisplayClipFrame();
        if (frame == null) {
            frame = imageArea.getFrame(false);
            clipFrame = imageArea.getClipRect();
        }
        if (frame == null || clipFrame == null) {
            return;
        }

        // The frame and clip objects passed on are modified in place by both paths.
        if (CPDFEditPageDragHelper.EditDragMode.TAP_RECT != dragMode) { // 拖动宽高
            dragImageAreaFrame(imageArea, frame, clipFrame, dlt, dt, drt, db, updateNative, dragMode);
        } else {
            moveImageArea(imageArea, frame, clipFrame, dlt, dt, drt, db, updateNative);
        }
    }

    /**
     * Moves or resizes a text area by edge deltas, clamping its frame to the page, or to the crop
     * box in crop mode, the same way moveImageArea does, and keeping it at least 20 units wide.
     * With updateNative the frame is written natively and read back; otherwise only the view is
     * redrawn.
     */
    private void clampTextAreaFrame(CPDFEditTextArea area, float dl, float dt, float dr, float db, boolean updateNative) {
        if (parentView == null) {
            return;
        }
        if (!ensurePage()) {
            return;
        }
        float left = dl;
        float top = dt;
        float right = dr;
        float bottom = db;
        RectF pageSize = parentView.getPageNoZoomSize(pageNum);
        int pageWidth = (int) pageSize.width();
        int pageHeight = (int) pageSize.height();
        if (page.getRotation() == PageRotateType.PAGE_ROTATE_90.toInt() || page.getRotation() == PageRotateType.PAGE_ROTATE_270.toInt()) {
            pageWidth = (int) pageSize.height();
            pageHeight = (int) pageSize.width();
        }

        if (area == null || !area.isValid()) {
            return;
        }
        RectF frame = area.getFrame(false);
        if (frame == null) {
            return;
        }
        CPDFReaderView readerView = getReaderView();
        if (!readerView.isCropMode()) {
            RectF bounds = page.getBounds();
            float pageLeft = bounds.left;
            float pageTop = bounds.top;
            float pageBottom = pageTop - pageHeight;

            float frameLeft = frame.left;
            float frameRight = frame.right;
            float frameTop = frame.top;
            float frameBottom = frame.bottom;

            // 水平方向
            if (frameLeft + left < pageLeft && frameRight + right > (pageLeft + pageWidth)) {
                left = pageLeft - frame.left;
                right = (pageLeft + pageWidth) - frame.right;
            } else if (frameLeft + left < pageLeft) {
                left = pageLeft - frame.left;
                // The width is kept: with a frame from 10 to 110 on a page starting at 0, dl = dr
                // = -30 gives left -10 and right -30 + 20 = -10.
                right = left - dl + dr;
            } else if (frameRight + right > (pageLeft + pageWidth)) {
                right = (pageLeft + pageWidth) - frame.right;
                left = right - dr + dl;
            }

            // 垂直方向
            if (frameTop + top > (pageBottom + pageHeight) && frameBottom + bottom < pageBottom) {
                top = (pageBottom + pageHeight) - frame.top;
                bottom = -frame.bottom;
            } else if (frameTop + top > (pageBottom + pageHeight)) {
                top = (pageBottom + pageHeight) - frame.top;
                bottom = bottom + (top - dt);
            } else if (frameBottom + bottom < pageBottom) {
                bottom = pageBottom - frame.bottom;
                top = top + (bottom - db);
            }

            // A frame narrower than 20 units gets its right edge set to left plus 20.
            if ((frame.right + right - (frame.left + left)) < 20) {
                frame.set(frame.left + left, frame.top + top, 20 + (frame.left + left), frame.bottom + bottom);
            } else {
                frame.set(frame.left + left, frame.top + top, frame.right + right, frame.bottom + bottom);
            }

            area.setFrame(frame, updateNative);
            if (updateNative) {
                area.getFrame(true);
            } else {
                invalidate();
            }
        } else {
            RectF cropBox = page.getCropBounds();
            RectF pageCropRect = new RectF(cropBox.left, cropBox.bottom, cropBox.right, cropBox.top);
            float pageLeft = pageCropRect.left;
            float pageTop = pageCropRect.top;
            float pageBottom = pageTop - pageHeight;

            float frameLeft = frame.left;
            float frameRight = frame.right;
            float frameTop = frame.top;
            float frameBottom = frame.bottom;

            // 水平方向
            if (frameLeft + left < pageLeft && frameRight + right > (pageLeft + pageWidth)) {
                left = pageLeft - frame.left;
                right = pageLeft + pageWidth - frame.right;
            } else if (frameLeft + left < pageLeft) {
                left = pageLeft - frame.left;
                right = left - dl + dr;
            } else if (frameRight + right > (pageLeft + pageWidth)) {
                right = (pageLeft + pageWidth) - frame.right;
                left = right - dr + dl;
            }

            // 垂直方向
            if (top + frameTop > (pageBottom + pageHeight) && bottom + frameBottom < pageBottom) {
                top = pageBottom + pageHeight - frame.top;
                bottom = -frame.bottom;
            } else if (frameTop + top > page.getBounds().top - cropBox.top) {
                top = page.getBounds().top - cropBox.top - frame.top;
                bottom = bottom + (top - dt);
            } else if (frameBottom + bottom < page.getBounds().top - cropBox.bottom) {
                bottom = page.getBounds().top - cropBox.bottom - frame.bottom;
                top = top + (bottom - db);
            }

            if ((frame.right + right - (frame.left + left)) < 20) {
                frame.set(frame.left + left, frame.top + top, 20 + (frame.left + left), frame.bottom + bottom);
            } else {
                frame.set(frame.left + left, frame.top + top, frame.right + right, frame.bottom + bottom);
            }

            area.setFrame(frame, updateNative);
            if (updateNative) {
                area.getFrame(true);
            } else {
                invalidate();
            }
        }
    }

    /**
     * Entry point for drags from the edit helper: text areas are clamped and moved, and image
     * areas are moved or resized according to dragMode.
     */
    protected void dragEditArea(CPDFEditArea area, float l, float t, float r, float b, boolean updateNative, CPDFEditPageDragHelper.EditDragMode dragMode) {
        if (parentView == null) {
            return;
        }
        if (area == null || !area.isValid()) {
            return;
        }
        if (area instanceof CPDFEditTextArea) {
            clampTextAreaFrame((CPDFEditTextArea) area, l, t, r, b, updateNative);
        }

        if (area instanceof CPDFEditImageArea) {
            dragImageArea((CPDFEditImageArea) area, l, t, r, b, updateNative, dragMode);
        }
    }

    /**
     * Clamps a drag rectangle in view coordinates, where y grows downward and so dt and db are
     * subtracted. TAP_RECT translates the rect as a whole and keeps it inside the page; other
     * modes move each edge alone and keep it at least 80 pixels from the opposite page edge. The
     * page parameter hides the page field.
     */
    protected void adjustDragRect(RectF page, RectF dragRect, float dl, float dt, float dr, float db, CPDFEditPageDragHelper.EditDragMode dragMode) {
        if (page == null || dragRect == null) {
            return;
        }
        float curLeft = dragRect.left + dl;
        float curTop = dragRect.top - dt;
        float curRight = dragRect.right + dr;
        float curBottom = dragRect.bottom - db;
        if (dragMode == CPDFEditPageDragHelper.EditDragMode.TAP_RECT) {
            // E.g. on a page from 0 to 500, a 100-wide rect dragged to left -20 is pinned at 0 to
            // 100, and one dragged to left 450 is pinned at 400 to 500.
            if (curLeft < page.left) {
                curLeft = page.left;
                curRight = curLeft + (dragRect.right - dragRect.left);
            } else if (curLeft > page.right - (dragRect.right - dragRect.left)) {
                curLeft = page.right - (dragRect.right - dragRect.left);
                curRight = curLeft + (dragRect.right - dragRect.left);
            }

            if (curTop < page.top) {
                curTop = page.top;
                curBottom = curTop + (dragRect.bottom - dragRect.top);
            } else if (curTop > page.bottom - (dragRect.bottom - dragRect.top)) {
                curTop = page.bottom - (dragRect.bottom - dragRect.top);
                curBottom = curTop + (dragRect.bottom - dragRect.top);
            }
        } else {
            //limit

            if (curLeft < page.left) {
                curLeft = page.left;
            } else if (curLeft > page.right - 80) {
                curLeft = page.right - 80;
            }

            if (curTop < page.top) {
                curTop = page.top;
            } else if (curTop > page.bottom - 80) {
                curTop = page.bottom - 80;
            }

            if (curRight > page.right) {
                curRight = page.right;
            } else if (curRight < page.left + 80) {
                curRight = page.left + 80;
            }

            if (curBottom > page.bottom) {
                curBottom = page.bottom;
            } else if (curBottom < page.top + 80) {
                curBottom = page.top + 80;
            }
        }
        dragRect.set(curLeft, curTop, curRight, curBottom);
        invalidate();
    }

    public void setISelectionHelper(ISelectionHelper selectionHelper) {
        this.selectionHelper = selectionHelper;
    }


    /**
     * Binding a document starts the edit-area load when the reader is in edit mode, and reloads
     * annotations.
     */
    @Override
    protected void setPDFDocument(CPDFDocument document) {
        super.setPDFDocument(document);
        enterEditModeAsync(true, null);
        loadAnnotations();
    }

    /**
     * Same as enterEditMode, but it can bind the undo/redo callback on the worker before loading,
     * and it does not clear the helper's current area afterwards.
     */
    private void enterEditModeAsync(boolean needBindCallback, Runnable callback) {
        if (parentView == null || !parentView.isEditMode()) {
            return;
        }
        // edit area load
        parentView.worker.clear(editJob);
        editJob = null;
        editMode.set(false);
        editJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                if (needBindCallback) {
                    bindEditCallback();
                }
                loadEditAreas(true);
                return true;
            }

            @Override
            public void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                editMode.set(true);
                if (callback != null) {
                    callback.run();
                }
            }
        };
        parentView.worker.enqueue(editJob);
    }

    /**
     * Rebuilds annotImpls on the worker: it fetches the page's annotations, wraps each valid one
     * through the builder, then hands this page to an enabled undo manager. annotsLoaded stays
     * false until onPostExecute, which sets it true even when loading failed, in which case the
     * previous list is used.
     */
    protected void loadAnnotations() {
        if (parentView == null) {
            return;
        }
        parentView.worker.clear(annotLoadJob);
        annotLoadJob = null;
        annotsLoaded.set(false);
        annotLoadJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                if (annotImplBuilder == null) {
                    if (parentView == null) {
                        return false;
                    }
                    CPDFAnnotImplRegistry registry = ((CPDFReaderView) parentView).getAnnotImplRegistry();
                    if (registry == null) {
                        return false;
                    }
                    annotImplBuilder = new CPDFAnnotationImplBuilder(registry);
                }

                CPDFPage page = document.pageAtIndex(getPageNum());
                if (page == null || !page.isValid()) {
                    return false;
                }
                List<CPDFAnnotation> annotations = page.getAnnotations();
                if (annotations == null) {
                    return false;
                }
                // The old list is cleared and a new instance put in its place.
                if (annotImpls != null) {
                    annotImpls.clear();
                }
                annotImpls = new CopyOnWriteArrayList<>();
                for (CPDFAnnotation annotation : annotations) {
                    if (annotation != null && annotation.isValid()) {
                        annotImpls.add(annotImplBuilder.build(parentView, CPDFPageView.this, page, annotation));
                    }
                }

                // The undo manager's refreshDirtyAnnotations runs only when undo is enabled, after
                // the new proxies exist.
                if (((CPDFReaderView) parentView).getUndoManager() != null && ((CPDFReaderView) parentView).getUndoManager().isEnable()) {
                    ((AnnotationUndoManager) ((CPDFReaderView) parentView).getUndoManager()).refreshDirtyAnnotations(CPDFPageView.this);
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean success) {
                // The page is redrawn only after a successful load.
                if (success) {
                    invalidate();
                }
                annotsLoaded.set(true);
            }
        };
        parentView.worker.enqueue(annotLoadJob);
    }

    /**
     * Linear search for the proxy whose annotation matches a native object reference; null when
     * none matches or no list exists yet.
     */
    protected CPDFBaseAnnotImpl findAnnotImpl(long objRef) {
        if (annotImpls == null) {
            return null;
        }
        for (CPDFBaseAnnotImpl impl : annotImpls) {
            if (impl != null && impl.onGetAnnotation().equal(objRef)) {
                return impl;
            }
        }
        return null;
    }

    /**
     * Offers the long press to annotations from topmost down, skipping read-only ones, and the
     * first that accepts takes focus. Otherwise normal mode tries text selection and then the
     * long-press menu when canLongPress allows. Edit mode focuses the edit area under the point
     * for text selection, or clears the current area and shows the edit menu unless a crop is in
     * progress.
     */
    protected void onLongPressAt(float x, float y) {
        boolean hasConsumeEvent = false;
        if (annotsLoaded.get() && annotImpls != null && annotImpls.size() > 0) {
            int size = annotImpls.size();
            float localX = x / scaleValue;
            float localY = y / scaleValue;
            for (int i = size - 1; i >= 0; i--) {
                CPDFBaseAnnotImpl impl = annotImpls.get(i);
                if (impl == null) {
                    continue;
                }
                if (hasConsumeEvent) {
                    impl.setFocused(false);
                    continue;
                }
                CPDFAnnotation annotation = impl.onGetAnnotation();
                if (annotation == null || !annotation.isValid()) {
                    continue;
                }
                if (annotation.isReadOnly()) {
                    continue;
                }
                hasConsumeEvent = impl.onLongPress(localX, localY);
                if (hasConsumeEvent) {
                    CPDFAnnotation retAnnot = impl.onGetAnnotation();
                    if (retAnnot != null && retAnnot.isValid()) {
                        // Unlike handleSingleTap, focusedAnnotImpl is set whenever the proxy
                        // accepts, even if it did not take focus.
                        focusedAnnotImpl = impl;
                        boolean hasFocused = impl.isFocused();
                        if (hasFocused) {
                            if (parentView != null) {
                                ((CPDFReaderView) parentView).updateFocusedType(retAnnot.getType(), true);
                            }
                        }
                    }
                }
            }
        }

        if (!editMode.get()) {
            // selection
            if (canLongPress()) {
                if (!hasConsumeEvent && selectionHelper != null) {
                    hasConsumeEvent = selectionHelper.onLongPress(x, y);
                }
                if (!hasConsumeEvent) {
                    showLongPressMenu(x, y);
                }
            }
        } else {
            if (!hasConsumeEvent && editSelectionHelper != null) {
                // show context menu
                EditAreaHelper helper = getEditPageHelper();
                if (helper == null) {
                    return;
                }
                // The helper's hit is mapped to the matching entry in editAreas by native pointer.
                CPDFEditArea editArea = findEditArea(helper.getAreaAt(x, y));
                if (editArea != null && editArea.isValid()) {
                    ((CPDFEditPageSelections) editSelectionHelper).setCurrentFocusTextArea(editArea);
                    hasConsumeEvent = editSelectionHelper.onLongPress(x, y);
                }

                // With nothing selected, the current area and any editing are cleared before the
                // menu appears.
                if (!hasConsumeEvent) {
                    helper.setCurrentArea(null);
                    helper.dismissEditing();
                    if (!helper.isCropping()) {
                        showEditContextMenu(x, y);
                    }
                }
            }
        }
    }

    /**
     * Matches by native pointer, so a different wrapper for the same native area resolves to this
     * page's list entry.
     */
    protected CPDFEditArea findEditArea(CPDFEditArea area) {
        if (area == null) {
            return null;
        }
        for (CPDFEditArea editArea : editAreas) {
            if (editArea == null || !editArea.isValid()) {
                continue;
            }
            if (area.getPtr() == editArea.getPtr()) {
                return editArea;
            }
        }
        return null;
    }

    /**
     * Sends a zero-size rect at the press point, in unzoomed view units, to the context-menu
     * listener.
     */
    private void showLongPressMenu(float x, float y) {
        if (page == null) {
            page = document.pageAtIndex(pageNum);
            if (page == null) {
                return;
            }
        }
        if (parentView == null || page == null) {
            return;
        }
        IContextMenuShowListener listener = ((CPDFReaderView) parentView).getContextMenuShowListener();
        RectF currentSelection = new RectF(x, y, x, y);
        // E.g. a press at x 300 at zoom 2 is reported at x 150.
        TMathUtils.scaleRectF(currentSelection, currentSelection, 1.0f / scaleValue);
        if (listener != null) {
            listener.showContextMenu(this, IContextMenuShowListener.ContextMenuType.LongPress, currentSelection);
        }
    }

    /**
     * Same as showLongPressMenu but with the EditLongPress menu type.
     */
    private void showEditContextMenu(float x, float y) {
        if (page == null) {
            page = document.pageAtIndex(pageNum);
            if (page == null) {
                return;
            }
        }
        if (parentView == null || page == null) {
            return;
        }
        IContextMenuShowListener listener = ((CPDFReaderView) parentView).getContextMenuShowListener();
        RectF currentSelection = new RectF(x, y, x, y);
        TMathUtils.scaleRectF(currentSelection, currentSelection, 1.0f / scaleValue);
        if (listener != null) {
            listener.showContextMenu(this, IContextMenuShowListener.ContextMenuType.EditLongPress, currentSelection);
        }
    }

    private void showCreateMenu(CPDFBaseAnnotImpl annotationWrap) {
        showAnnotContextMenu(annotationWrap, IContextMenuShowListener.ContextMenuType.Create);
    }

    /**
     * Sends the annotation's rect, converted from page space to unzoomed view space, to the
     * context-menu listener with the given menu type.
     */
    private void showAnnotContextMenu(CPDFBaseAnnotImpl annotationWrap, IContextMenuShowListener.ContextMenuType contextMenuType) {
        if (page == null) {
            page = document.pageAtIndex(pageNum);
            if (page == null) {
                return;
            }
        }
        if (parentView == null || page == null || annotationWrap == null) {
            return;
        }
        IContextMenuShowListener listener = ((CPDFReaderView) parentView).getContextMenuShowListener();
        if (listener != null) {
            CPDFAnnotation annot = annotationWrap.onGetAnnotation();
            if (annot == null) {
                return;
            }
            RectF pageSize = parentView.getPageNoZoomSize(getPageNum());
            if (pageSize.isEmpty()) {
                return;
            }
            // Converted with the crop mode and unzoomed page size, not scaled by the zoom.
            RectF annotRect = page.convertRectFromPage(parentView.isCropMode(), pageSize.width(), pageSize.height(), annot.getRect());
            listener.showContextMenu(this, annotationWrap, annotRect,
                    contextMenuType);
        }
    }

    /**
     * 更新选区左右 icon
     */
    void updateSelectDrawables(int selectLeftDrawableRes, int selectRightDrawableRes) {
        // Ignored until the edit selection helper exists; ensureEditSelectionHelper calls this
        // once it has created it.
        if (editSelectionHelper == null) {
            return;
        }
        editSelectionHelper.updateSelectDrawableRes(selectLeftDrawableRes, selectRightDrawableRes);
    }

    /**
     * Turns the current text selection into a markup or redaction annotation, copies its text, or
     * starts an edit mode. For markup it gathers one quad rect per selection in page space, their
     * union and the concatenated selected text, then creates and styles the annotation from the
     * reader's annotation attributes and adds it unfocused. It returns early when nothing is
     * selected, the edit entries included.
     */
    public void operateSelections(SelectFuncType funcType) {
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        CPDFDocument document = readerView.getPDFDocument();
        if (document == null) {
            return;
        }
        CPDFPage page = document.pageAtIndex(getPageNum());
        if (page == null) {
            return;
        }
        CPDFTextPage textPage = page.getTextPage();
        if (textPage == null || !textPage.isValid()) {
            return;
        }

        CPDFReaderAttribute attribute = readerView.getReaderAttribute();
        if (attribute == null) {
            return;
        }
        CPDFAnnotAttribute annotAttribute = attribute.getAnnotAttribute();
        if (annotAttribute == null) {
            return;
        }
        ISelectionHelper selections = getSelectionHelper();
        if (selections == null) {
            return;
        }
        List<CPDFTextSelection> selectionList = selections.getSelections();
        if (selectionList == null || selectionList.size() <= 0) {
            return;
        }
        RectF pageSize = readerView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        int selectionCount = selectionList.size();

        RectF unionRect = new RectF();
        // The array length equals the selection count, so a skipped null selection leaves a null
        // slot.
        RectF[] quardpoints = new RectF[selectionList.size()];
        StringBuilder markText = new StringBuilder();
        RectF rectTemp = null;
        for (int index = 0; index < selectionCount; ++index) {
            CPDFTextSelection selection = selectionList.get(index);
            if (selection == null) {
                continue;
            }
            rectTemp = new RectF(selection.getRectF());
            rectTemp = page.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rectTemp);
            // The union is built in view space from converted rects, with the first rect seeding
            // it.
            if (unionRect.isEmpty()) {
                unionRect.set(rectTemp);
            } else {
                unionRect.union(rectTemp);
            }
            quardpoints[index] = new RectF(selection.getRectF());
            String markTextTemp = textPage.getText(selection.getTextRange());
            if (!TextUtils.isEmpty(markTextTemp)) {
                markText.append(markTextTemp);
            }
        }

        // The union is converted back to page space to become the annotation's rect.
        unionRect = page.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), unionRect);

        if (funcType == SelectFuncType.HIGHLIGHT) {
            CPDFAnnotation annotation = page.addAnnot(CPDFAnnotation.Type.HIGHLIGHT);
            if (annotation == null || !annotation.isValid()) {
                return;
            }
            CPDFHighlightAnnotation highlight = (CPDFHighlightAnnotation) annotation;
            highlight.setColor(annotAttribute.getHighlightAttr().getColor());
            highlight.setAlpha(annotAttribute.getHighlightAttr().getAlpha());
            highlight.setMarkedText(markText.toString());
            highlight.setRect(unionRect);
            highlight.setQuadRects(quardpoints);
            highlight.updateAp();
            addAnnotation(highlight, false);
            selections.cancelSelections();
        } else if (funcType == SelectFuncType.UNDERLINE) {
            CPDFAnnotation annotation = page.addAnnot(CPDFAnnotation.Type.UNDERLINE);
            if (annotation == null || !annotation.isValid()) {
                return;
            }
            CPDFUnderlineAnnotation underline = (CPDFUnderlineAnnotation) annotation;
            underline.setColor(annotAttribute.getUnderlineAttr().getColor());
            underline.setAlpha(annotAttribute.getUnderlineAttr().getAlpha());
            underline.setMarkedText(markText.toString());
            underline.setRect(unionRect);
            underline.setQuadRects(quardpoints);
            underline.updateAp();
            addAnnotation(underline, false);
            selections.cancelSelections();
        } else if (funcType == SelectFuncType.STRIKEOUT) {
            CPDFAnnotation annotation = page.addAnnot(CPDFAnnotation.Type.STRIKEOUT);
            if (annotation == null || !annotation.isValid()) {
                return;
            }
            CPDFStrikeoutAnnotation strikeout = (CPDFStrikeoutAnnotation) annotation;
            strikeout.setColor(annotAttribute.getStrikeoutAttr().getColor());
            strikeout.setAlpha(annotAttribute.getStrikeoutAttr().getAlpha());
            strikeout.setMarkedText(markText.toString());
            strikeout.setRect(unionRect);
            strikeout.setQuadRects(quardpoints);
            strikeout.updateAp();
            addAnnotation(strikeout, false);
            selections.cancelSelections();
        } else if (funcType == SelectFuncType.SQUIGGLY) {
            CPDFAnnotation annotation = page.addAnnot(CPDFAnnotation.Type.SQUIGGLY);
            if (annotation == null || !annotation.isValid()) {
                return;
            }
            CPDFSquigglyAnnotation squigglyAnnot = (CPDFSquigglyAnnotation) annotation;
            squigglyAnnot.setColor(annotAttribute.getSquigglyAttr().getColor());
            squigglyAnnot.setAlpha(annotAttribute.getSquigglyAttr().getAlpha());
            squigglyAnnot.setMarkedText(markText.toString());
            squigglyAnnot.setRect(unionRect);
            squigglyAnnot.setQuadRects(quardpoints);
            squigglyAnnot.updateAp();
            addAnnotation(squigglyAnnot, false);
            selections.cancelSelections();
        } else if (funcType == SelectFuncType.REDACTION) {
            CPDFAnnotation annotation = page.addAnnot(CPDFAnnotation.Type.REDACT);
            if (annotation == null || !annotation.isValid()) {
                return;
            }
            CPDFRedactAnnotation redaction = (CPDFRedactAnnotation) annotation;
            redaction.setFillColor(annotAttribute.getRedactionAttr().getFillColor());
            redaction.setTextDa(annotAttribute.getRedactionAttr().getTextAttribute());
            redaction.setOutlineColor(annotAttribute.getRedactionAttr().getOutlineColor());
            redaction.setRect(unionRect);
            redaction.setQuadRects(quardpoints);
            redaction.updateAp();
            addAnnotation(redaction, false);
            selections.cancelSelections();
            // Redaction also requests a layout; the other markup types only redraw through
            // addAnnotation.
            requestLayout();
        } else if (funcType == SelectFuncType.EDIT_TEXT_IMAGE) {
            readerView.getEditManager().beginEdit(3);
        } else if (funcType == SelectFuncType.EDIT_TEXT) {
            readerView.getEditManager().beginEdit(1);
        } else if (funcType == SelectFuncType.EDIT_IMAGE) {
            readerView.getEditManager().beginEdit(2);
        } else if (funcType == SelectFuncType.COPY) {
            if (!TextUtils.isEmpty(markText.toString())) {
                // Only non-empty text is copied, under a fixed clip label; the selection is
                // cleared either way.
                CPDFTextUtils.setClipData(getContext(), "BririZo", markText.toString());
            }
            selections.cancelSelections();
        }
    }


    public ISelectionHelper getSelectionHelper() {
        return this.selectionHelper;
    }

    public PointF getTouchPosition() {
        return touchPosition;
    }

    public void setTouchPosition(PointF touchPosition) {
        this.touchPosition = touchPosition;
    }

    /**
     * Does nothing until ensureEditText has obtained the input method manager; hiding uses this
     * view's window token.
     */
    public void showOrHideSoftKeyboard(boolean isShow) {
        if (inputMethodManager != null) {
            if (isShow) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            } else {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Removes the last watcher, drops focus and hides the editor; clearing focus runs the focus
     * listener set in createInputBox, which saves the edited text.
     */
    public void cancelInput() {
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            editText.clearFocus();
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the annotation's native index before deleting it, so an enabled undo manager can
     * record a REMOVE change at that index.
     */
    public void deleteAnnotation(CPDFBaseAnnotImpl imp) {
        if (imp == null) {
            return;
        }
        CPDFAnnotation annotation = imp.onGetAnnotation();
        if (annotation == null) {
            return;
        }
        // The index must be read now, while the annotation still exists natively.
        int index = annotation.getAnnotIndexFromNative();
        deleteAnnotation(annotation);
        if (parentView != null && ((CPDFReaderView) parentView).getUndoManager() != null && ((CPDFReaderView) parentView).getUndoManager().isEnable()) {
            CPDFAnnotationChange change = new CPDFAnnotationChange(CPDFAnnotationChange.Operation.REMOVE, getPageNum());
            change.setAnnotIndex(index);
            ((AnnotationUndoManager) ((CPDFReaderView) parentView).getUndoManager()).recordChange(imp, change);
        }
    }

    /**
     * Adds without sorting and records an INSERT change for undo.
     */
    public CPDFBaseAnnotImpl addAnnotation(CPDFAnnotation annotation, boolean focused) {
        return addAnnotation(annotation, focused, true, false);
    }

    /**
     * Wraps an annotation in a proxy and appends it to this page's list. Dates are set to now, the
     * list is optionally sorted by annotIndex, an INSERT change is recorded when requested with
     * undo enabled, the reader's add callback is told, and a focused proxy opens the create menu.
     * Returns null when no list has been loaded or the annotation or page is invalid.
     */
    public CPDFBaseAnnotImpl addAnnotation(CPDFAnnotation annotation, boolean focused, boolean record, boolean sortIndex) {
        if (parentView == null) {
            return null;
        }
        if (document == null) {
            return null;
        }
        if (annotImpls == null) {
            return null;
        }
        if (annotation == null || !annotation.isValid()) {
            return null;
        }
        CPDFReaderView readerView = (CPDFReaderView) parentView;
        CPDFPage page = document.pageAtIndex(getPageNum());
        if (page == null || !page.isValid()) {
            return null;
        }

        if (annotImplBuilder == null) {
            CPDFAnnotImplRegistry registry = readerView.getAnnotImplRegistry();
            if (registry == null) {
                return null;
            }
            annotImplBuilder = new CPDFAnnotationImplBuilder(registry);
        }
        CPDFBaseAnnotImpl retAnnot = annotImplBuilder.build(readerView, this, page, annotation);
        if (retAnnot == null) {
            return null;
        }
        // Creation and modification dates are both set to the current time.
        annotation.setCreationDate(TTimeUtil.getCurrentDate());
        annotation.setRecentlyModifyDate(TTimeUtil.getCurrentDate());
        annotImpls.add(retAnnot);
        if (sortIndex) {
            try {
                // Sorts ascending by annotIndex; any exception is ignored and the insertion order
                // stays.
                Collections.sort(annotImpls, (o1, o2) -> o1.annotIndex - o2.annotIndex);
            } catch (Exception ignored) {

            }
        }
        if (record) {
            if (readerView.getUndoManager() != null && readerView.getUndoManager().isEnable()) {
                ((AnnotationUndoManager) readerView.getUndoManager()).recordChange(retAnnot, new CPDFAnnotationChange(CPDFAnnotationChange.Operation.INSERT, getPageNum()));
            }
        }
        CPDFAddAnnotCallback callback = readerView.getPdfAddAnnotCallback();
        if (callback != null) {
            callback.onAddAnnotation(this, retAnnot);
        }
        // A focused add makes the new proxy the focused one and opens the Create menu for it.
        if (focused) {
            focusedAnnotImpl = retAnnot;
            focusedAnnotImpl.setFocused(true);
            showCreateMenu(retAnnot);
        }
        invalidate();
        return retAnnot;
    }


    /**
     * Deletes the annotation natively, and on success removes the proxy whose annotation is equal,
     * clears focus and redraws. Text selections are cancelled whether or not the deletion
     * succeeded.
     */
    public void deleteAnnotation(CPDFAnnotation annotation) {
        if (annotation == null || !annotation.isValid()) {
            return;
        }
        if (page == null) {
            page = document.pageAtIndex(pageNum);
            if (page == null) {
                return;
            }
        }
        boolean ret = page.deleteAnnotation(annotation);

        if (ret && annotImpls != null) {
            int size = annotImpls.size();
            int annotIndex;
            // When no proxy matches, the index ends equal to the size and the out-of-range removal
            // is caught and printed.
            for (annotIndex = 0; annotIndex < size; annotIndex++) {
                CPDFBaseAnnotImpl impl = annotImpls.get(annotIndex);
                if (impl != null && impl.onGetAnnotation().equal(annotation)) {
                    break;
                }
            }
            try {
                annotImpls.remove(annotIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            focusedAnnotImpl = null;
            invalidate();
        }

        if (selectionHelper != null) {
            selectionHelper.cancelSelections();
        }
    }


    /**
     * Cancels pending jobs, removes the idle handler, detaches both selection helpers, releases
     * every proxy, empties the edit areas and leaves edit mode; attachHelper is dropped so
     * initAttachHelper builds a new one.
     */
    @Override
    protected void unbindDocument() {
        super.unbindDocument();
        attachHelper = null;
        // 取消异步加载任务
        if (parentView != null) {
            parentView.worker.clear(annotLoadJob);
            annotLoadJob = null;
            parentView.worker.clear(editJob);
            editJob = null;
            parentView.worker.clear(refreshJob);
            refreshJob = null;
        }
        // 清理 idleHandler
        getContext().getMainLooper().getQueue().removeIdleHandler(idleHandler);
        if (selectionHelper != null && selectionHelper.isAttached()) {
            selectionHelper.onDetach();
        }
        if (editSelectionHelper != null && editSelectionHelper.isAttached()) {
            editSelectionHelper.onDetach();
        }
        if (annotImpls != null) {
            for (CPDFBaseAnnotImpl impl : annotImpls) {
                if (impl != null) {
                    impl.release();
                }
            }
        }
        if (editAreas != null) {
            editAreas.clear();
        }
        editMode.set(false);
    }

    /**
     * Sets isDirty on every loaded proxy; nothing is redrawn here.
     */
    public void invalidateAnnotation() {
        if (!annotsLoaded.get()) {
            return;
        }
        if (annotImpls == null) {
            return;
        }
        int annotSize = annotImpls.size();
        if (annotSize <= 0) {
            return;
        }
        for (int i = 0; i < annotSize; i++) {
            CPDFBaseAnnotImpl impl = annotImpls.get(i);
            if (impl == null) {
                continue;
            }
            impl.isDirty = true;
        }

    }

    /**
     * Unfocuses every proxy when annotations are loaded, and drops the focused reference and
     * redraws in all cases.
     */
    public void removeAllFocus() {
        if (annotsLoaded.get() && annotImpls != null) {
            int annotSize = annotImpls.size();
            for (int i = 0; i < annotSize; i++) {
                CPDFBaseAnnotImpl impl = annotImpls.get(i);
                if (impl != null) {
                    impl.setFocused(false);
                }
            }
        }
        focusedAnnotImpl = null;
        invalidate();
    }

    /**
     * impl must not be null; it is marked focused and becomes the proxy drawn last.
     */
    public void setFocusAnnot(CPDFBaseAnnotImpl impl) {
        impl.setFocused(true);
        focusedAnnotImpl = impl;
    }

    /**
     * Finds a different proxy object in this page's list wrapping an equal annotation, telling
     * objects apart by hash code; null when only annotImpl itself matches or nothing does.
     */
    public CPDFBaseAnnotImpl judgeDirtyAnnotation(CPDFBaseAnnotImpl annotImpl) {
        CPDFBaseAnnotImpl dirtyImpl = null;
        if (annotImpl != null && annotImpl.onGetAnnotation() != null && annotImpls != null) {
            for (CPDFBaseAnnotImpl annotImpl1 : annotImpls) {
                if (annotImpl1 != null && annotImpl.onGetAnnotation().equal(annotImpl1.onGetAnnotation())) {
                    //判断是否是同一个对象。
                    if (annotImpl.hashCode() != annotImpl1.hashCode()) {
                        dirtyImpl = annotImpl1;
                        break;
                    }
                }
            }
        }
        return dirtyImpl;
    }

    /**
     * 清除选区
     */
    public void cancelSelections() {
        // Clears the selection of whichever helper is active, passing false to the edit helper.
        if (editMode.get()) {
            if (editSelectionHelper != null && editSelectionHelper.isAttached()) {
                editSelectionHelper.cancelSelections(false);
            }
        } else {
            if (selectionHelper != null) {
                selectionHelper.cancelSelections();
            }
        }
    }

    /**
     * Styles replacePaint with a default color, then, for a CPDFReaderView, caches its reader
     * attributes and takes the replace color and the screenshot paints from the edit config. A
     * missing edit manager, builder or config stops the remaining setup.
     */
    @Override
    void setParentView(ReaderView readerView) {
        super.setParentView(readerView);
        if (readerView == null) {
            return;
        }
        if (replacePaint == null) {
            replacePaint = new Paint();
        }
        replacePaint.setAntiAlias(true);
        replacePaint.setStyle(Paint.Style.FILL);
        // The default color stays in effect when no edit config is available.
        replacePaint.setColor(0x400000FF);

        if (readerView instanceof CPDFReaderView) {
            readerAttribute = ((CPDFReaderView) readerView).getReaderAttribute();
            CPDFEditManager editManager = ((CPDFReaderView) readerView).getEditManager();
            if (editManager == null) {
                return;
            }
            CPDFEditConfig.Builder builder = editManager.getEditConfigBuilder();
            if (builder == null) {
                return;
            }
            CPDFEditConfig config = builder.build();
            if (config == null) {
                return;
            }
            int replaceColor = config.getReplaceColor();
            replacePaint.setColor(replaceColor);
            applyScreenShotStyle(config);
        }
    }

    private void applyScreenShotStyle(CPDFEditConfig config) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        strokePaint.setColor(config.getScreenshotRectColor());
        strokePaint.setStrokeWidth(5.0f);
        // This later FILL overrides the STROKE set above, so the rectangle is filled with the
        // configured color and alpha.
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAlpha(Color.alpha(config.getScreenshotRectColor()));
        handlePaint.setColor(Color.BLUE);
        linePaint.setColor(config.getScreenshotBorderColor());
        linePaint.setStrokeWidth(5.0f);
        linePaint.setPathEffect(new DashPathEffect(config.getScreenshotBorderDashArr(), 0.0f));
    }

    /**
     * Acts only when a rectangle wider than one pixel exists; putting both corners at the origin
     * makes the next draw produce an empty rect.
     */
    public void clearScreenShotRect() {
        if (screenShotRect.width() > 1.0f) {
            screenShotStart.set(0, 0);
            screenShotEnd.set(0, 0);
            invalidate();
        }
    }

    /**
     * Returns the screenshot rect in page coordinates: divided by the zoom, then converted with
     * the crop mode and unzoomed page size. Null without a parent or with an empty page size.
     */
    protected RectF getScreenShotRectF() {
        if (parentView == null) {
            return null;
        }
        ReaderView readerView = (CPDFReaderView) parentView;
        RectF rectF = new RectF();
        TMathUtils.scaleRectF(screenShotRect, rectF, 1.0f / getScaleValue());
        RectF pageSize = readerView.getPageNoZoomSize(getPageNum());
        if (pageSize.isEmpty()) {
            return null;
        }
        rectF.set(page.convertRectToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rectF));
        return rectF;
    }

    /**
     * Renders the selected region into a bitmap of the region's unzoomed size from Glide's bitmap
     * pool. In crop mode the origin is shifted by the crop box's left and top and a screenshot
     * render call is used.
     */
    public Bitmap getScreenshotBitmap() {
        if (parentView == null) {
            return null;
        }
        ReaderView readerView = (CPDFReaderView) parentView;
        RectF pageSize = readerView.getPageNoZoomSize(getPageNum());
        RectF rectF = new RectF();
        TMathUtils.scaleRectF(screenShotRect, rectF, 1.0f / getScaleValue());
        CPDFPage pdfPage = readerView.getPDFDocument().pageAtIndex(getPageNum());
        // The bitmap comes from a shared pool sized from the rect's absolute width and height.
        Bitmap bitmap = Glide.get(getContext()).getBitmapPool()
                .get((int) Math.abs(rectF.width()), (int) Math.abs(rectF.height()), Bitmap.Config.ARGB_8888);
        if (readerView.isCropMode()) {
            readerView.getPDFDocument().renderPageScreenShotAtIndex(bitmap, getPageNum(), (int) pageSize.width(),
                    (int) pageSize.height(), (int) (rectF.left + pdfPage.getCropBounds().left),
                    (int) (rectF.top + pdfPage.getCropBounds().top), (int) Math.abs(rectF.width()), (int) Math.abs(rectF.height()),
                    readerView.getReadBackgroundColor(), 255, 0, true, true);
        } else {
            readerView.getPDFDocument().renderPageAtIndex(bitmap, getPageNum(), (int) pageSize.width(),
                    (int) pageSize.height(), (int) rectF.left, (int) rectF.top, (int) Math.abs(rectF.width()),
                    (int) Math.abs(rectF.height()), readerView.getReadBackgroundColor(), 255, 0, true, true);
        }
        return bitmap;
    }

    // 命中截图框的角或内部：2 左上、3 左下、4 右上、5 右下、1 内部、0 未命中
    int getHandleAt(float x, float y) {
        // Each handle is a square of side twice handleHalfSize centered on a corner, e.g. 100
        // pixels with the default 50.
        RectF leftTop = new RectF(screenShotStart.x - handleHalfSize, screenShotStart.y - handleHalfSize,
                screenShotStart.x + handleHalfSize, screenShotStart.y + handleHalfSize);
        RectF leftBottom = new RectF(screenShotStart.x - handleHalfSize, screenShotEnd.y - handleHalfSize,
                screenShotStart.x + handleHalfSize, screenShotEnd.y + handleHalfSize);
        RectF rightTop = new RectF(screenShotEnd.x - handleHalfSize, screenShotStart.y - handleHalfSize,
                screenShotEnd.x + handleHalfSize, screenShotStart.y + handleHalfSize);
        RectF rightBottom = new RectF(screenShotEnd.x - handleHalfSize, screenShotEnd.y - handleHalfSize,
                screenShotEnd.x + handleHalfSize, screenShotEnd.y + handleHalfSize);
        // Corners are tested before the interior, so a touch where a handle overlaps the rect
        // picks the handle.
        if (leftTop.contains(x, y)) {
            return 2;
        }
        if (leftBottom.contains(x, y)) {
            return 3;
        }
        if (rightTop.contains(x, y)) {
            return 4;
        }
        if (rightBottom.contains(x, y)) {
            return 5;
        }
        if (screenShotRect.contains(x, y)) {
            return 1;
        }
        return 0;
    }

    /**
     * Rebuilds screenShotRect from the two corners in either order, clamps it to the view and
     * draws it only when wider than one pixel: a filled rect inset by half the stroke width, four
     * corner circles of radius 15 and four dashed edges.
     */
    protected void drawScreenShot(Canvas canvas) {
        if (screenShotStart.x < screenShotEnd.x) {
            screenShotRect.left = screenShotStart.x;
            screenShotRect.right = screenShotEnd.x;
        } else {
            screenShotRect.left = screenShotEnd.x;
            screenShotRect.right = screenShotStart.x;
        }
        if (screenShotStart.y < screenShotEnd.y) {
            screenShotRect.top = screenShotStart.y;
            screenShotRect.bottom = screenShotEnd.y;
        } else {
            screenShotRect.top = screenShotEnd.y;
            screenShotRect.bottom = screenShotStart.y;
        }
        if (screenShotRect.left <= 0) {
            screenShotRect.left = 0;
        }
        if (screenShotRect.top <= 0) {
            screenShotRect.top = 0;
        }
        if (screenShotRect.right >= getWidth()) {
            screenShotRect.right = getWidth();
        }
        if (screenShotRect.bottom >= getHeight()) {
            screenShotRect.bottom = getHeight();
        }
        // Insetting by half the stroke keeps the fill inside the rectangle's edges.
        float halfStroke = strokePaint.getStrokeWidth() / 2.0f;
        if (screenShotRect.width() > 1.0f) {
            screenShotDrawRect.set(screenShotRect.left + halfStroke, screenShotRect.top + halfStroke,
                    screenShotRect.right - halfStroke, screenShotRect.bottom - halfStroke);
            canvas.drawRect(screenShotDrawRect, strokePaint);
            float radius = 15;
            canvas.drawCircle(screenShotRect.left, screenShotRect.top, radius, handlePaint);
            canvas.drawCircle(screenShotRect.left, screenShotRect.bottom, radius, handlePaint);
            canvas.drawCircle(screenShotRect.right, screenShotRect.top, radius, handlePaint);
            canvas.drawCircle(screenShotRect.right, screenShotRect.bottom, radius, handlePaint);
            canvas.drawLine(screenShotRect.left, screenShotRect.top, screenShotRect.right, screenShotRect.top, linePaint);
            canvas.drawLine(screenShotRect.left, screenShotRect.top, screenShotRect.left, screenShotRect.bottom, linePaint);
            canvas.drawLine(screenShotRect.right, screenShotRect.top, screenShotRect.right, screenShotRect.bottom, linePaint);
            canvas.drawLine(screenShotRect.left, screenShotRect.bottom, screenShotRect.right, screenShotRect.bottom, linePaint);
        }
    }

    /**
     * Translates both corners by the delta and stops at the view edges, so the rect keeps its
     * size. It relies on start being the top-left corner, as set on ACTION_UP; e.g. start x 30
     * with dx -50 moves both corners by -30 so the left lands at 0.
     */
    void moveScreenShotRect(float dx, float dy) {
        if (dx < 0) {
            if (screenShotStart.x < -dx) {
                screenShotEnd.offset(-screenShotStart.x, 0);
                screenShotStart.offset(-screenShotStart.x, 0);
            } else {
                screenShotStart.offset(dx, 0);
                screenShotEnd.offset(dx, 0);
            }
        } else if (screenShotEnd.x + dx > getWidth()) {
            screenShotStart.offset(getWidth() - screenShotEnd.x, 0);
            screenShotEnd.offset(getWidth() - screenShotEnd.x, 0);
        } else {
            screenShotStart.offset(dx, 0);
            screenShotEnd.offset(dx, 0);
        }

        if (dy < 0) {
            if (screenShotStart.y < -dy) {
                screenShotEnd.offset(0, -screenShotStart.y);
                screenShotStart.offset(0, -screenShotStart.y);
            } else {
                screenShotStart.offset(0, dy);
                screenShotEnd.offset(0, dy);
            }
        } else if (screenShotEnd.y + dy > getHeight()) {
            screenShotStart.offset(0, getHeight() - screenShotEnd.y);
            screenShotEnd.offset(0, getHeight() - screenShotEnd.y);
        } else {
            screenShotStart.offset(0, dy);
            screenShotEnd.offset(0, dy);
        }
    }

    /**
     * Moves the corner chosen by touchHandle, using getHandleAt's codes. Each moving edge stops at
     * the view bounds and 100 pixels from the opposite edge, keeping the rect at least 100 wide
     * and high.
     */
    void resizeScreenShotRect(float dx, float dy) {
        if (touchHandle == 2) {
            if (dx < 0) {
                if (screenShotStart.x < -dx) {
                    screenShotStart.offset(-screenShotStart.x, 0);
                } else {
                    screenShotStart.offset(dx, 0);
                }
            } else {
                // E.g. with end x 400 and start x 280, a drag of 50 would pass 300, so start x
                // becomes 300.
                if (screenShotStart.x + dx >= screenShotEnd.x - 100) {
                    screenShotStart.x = screenShotEnd.x - 100;
                } else {
                    screenShotStart.offset(dx, 0);
                }
            }

            if (dy < 0) {
                if (screenShotStart.y < -dy) {
                    screenShotStart.offset(0, -screenShotStart.y);
                } else {
                    screenShotStart.offset(0, dy);
                }
            } else {
                if (screenShotStart.y + dy > screenShotEnd.y - 100) {
                    screenShotStart.y = screenShotEnd.y - 100;
                } else {
                    screenShotStart.offset(0, dy);
                }
            }
        } else if (touchHandle == 3) {
            if (dx < 0) {
                if (screenShotStart.x < -dx) {
                    screenShotStart.offset(-screenShotStart.x, 0);
                } else {
                    screenShotStart.offset(dx, 0);
                }
            } else {
                if (screenShotStart.x + dx >= screenShotEnd.x - 100) {
                    screenShotStart.x = screenShotEnd.x - 100;
                } else {
                    screenShotStart.offset(dx, 0);
                }
            }

            if (dy < 0) {
                if (screenShotEnd.y + dy < screenShotStart.y + 100) {
                    screenShotEnd.y = screenShotStart.y + 100;
                } else {
                    screenShotEnd.offset(0, dy);
                }
            } else {
                // The bottom edge stops at the view height.
                if (screenShotEnd.y + dy > getHeight()) {
                    screenShotEnd.offset(0, getHeight() - screenShotEnd.y);
                } else {
                    screenShotEnd.offset(0, dy);
                }
            }
        } else if (touchHandle == 4) {
            if (dx < 0) {
                if (screenShotEnd.x + dx < screenShotStart.x + 100) {
                    screenShotEnd.x = screenShotStart.x + 100;
                } else {
                    screenShotEnd.offset(dx, 0);
                }
            } else {
                if (screenShotEnd.x + dx >= getWidth()) {
                    screenShotEnd.offset(getWidth() - screenShotEnd.x, 0);
                } else {
                    screenShotEnd.offset(dx, 0);
                }
            }

            if (dy < 0) {
                if (screenShotStart.y < -dy) {
                    screenShotStart.offset(0, -screenShotStart.y);
                } else {
                    screenShotStart.offset(0, dy);
                }
            } else {
                if (screenShotStart.y + dy > screenShotEnd.y - 100) {
                    screenShotStart.y = screenShotEnd.y - 100;
                } else {
                    screenShotStart.offset(0, dy);
                }
            }
        } else if (touchHandle == 5) {
            if (dx < 0) {
                if (screenShotEnd.x + dx < screenShotStart.x + 100) {
                    screenShotEnd.x = screenShotStart.x + 100;
                } else {
                    screenShotEnd.offset(dx, 0);
                }
            } else {
                if (screenShotEnd.x + dx >= getWidth()) {
                    screenShotEnd.offset(getWidth() - screenShotEnd.x, 0);
                } else {
                    screenShotEnd.offset(dx, 0);
                }
            }

            if (dy < 0) {
                if (screenShotEnd.y + dy < screenShotStart.y + 100) {
                    screenShotEnd.y = screenShotStart.y + 100;
                } else {
                    screenShotEnd.offset(0, dy);
                }
            } else {
                if (screenShotEnd.y + dy > getHeight()) {
                    screenShotEnd.offset(0, getHeight() - screenShotEnd.y);
                } else {
                    screenShotEnd.offset(0, dy);
                }
            }
        }
    }


    /**
     * Picks up the reader's per-page attach helper when one is registered, and schedules the idle
     * handler to prepare helpers once the main thread is idle.
     */
    @Override
    protected void onPageReset() {
        super.onPageReset();
        IAnnotAttachHelper helper = (IAnnotAttachHelper) ((CPDFReaderView) parentView).getInkDrawCallbackForPage(pageNum);
        if (helper != null) {
            attachHelper = helper;
            if (parentView != null) {
                attachHelper.onInit(((CPDFReaderView) parentView), this);
            }
        }
        // The handler removes itself after running, so it is added again on each reset.
        getContext().getMainLooper().getQueue().addIdleHandler(idleHandler);
    }

    // <editor-fold desc="refresh">
    private MessageQueue.IdleHandler idleHandler = () -> {
        // 空闲时准备选区助手与输入框
        ensureSelectionHelper();
        ensureEditSelectionHelper();
        ensureEditText();

        // A new InitAttachHelperJob replaces any refresh job still pending.
        if (parentView != null) {
            parentView.worker.clear(refreshJob);
            refreshJob = new InitAttachHelperJob(this);
            parentView.worker.enqueue(refreshJob);
        }
        // Returning false unregisters this idle handler after one run.
        return false;
    };

    /**
     * Posted by refreshPageUi to recreate the selection helpers and editor on the UI thread after
     * an undo or redo.
     */
    private Runnable refreshEditTask = () -> {
        ensureSelectionHelper();
        ensureEditSelectionHelper();
        ensureEditText();
    };

    /**
     * 保存上一次刷新时的时间戳，在同一个 reader view 中的多个页面实例间共享。
     */
    private static volatile long lastRefreshTime;
    /**
     * 保存 undo/redo 刷新请求的计数，在同一个 reader view 中的多个页面实例间共享。
     */
    private static volatile int pendingUndoCount;
    /**
     * Minimum gap between undo/redo page refreshes, and the delay before a deferred refresh
     * message is retried.
     */
    private final long refreshDelayMillis = 500;

    /**
     * Forwards undo/redo availability for a page to the reader's edit manager, logging it in debug
     * builds; the edit manager is used without a null check.
     */
    @Override
    public void onUndoRedoCallback(int pageIndex, boolean canUndo, boolean canRedo) {
        if (BuildConfig.DEBUG) {
            Log.i("CPDFPageView", String.format("第%d页，CanUndo: %s, CanRedo: %s", pageIndex, canUndo ? "true" : "false",
                    canRedo ? "true" : "false"));
        }
        // 更新 undo/redo 按钮
        CPDFReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        readerView.getEditManager().onUndoRedoCallback(pageIndex, canUndo, canRedo);
    }

    /**
     * Counts the request, then refreshes at once if the shared throttle window has passed,
     * otherwise posts a message to the target page's handler. E.g. two updates 100 ms apart: the
     * first refreshes, the second is delivered at once, finds the window still closed and reposts
     * itself 500 ms later while requests remain.
     */
    @Override
    public void onUpdateUI(int pageIndex) {
        pendingUndoCount++;
        if (checkRefreshThrottle(refreshDelayMillis, true)) {
            refreshPageUi(pageIndex);
        } else {
            postPageRefresh(pageIndex, false);
        }
    }

    /**
     * Main-thread handler owned by each page view; the message carries the page index. It keeps
     * retrying while pendingUndoCount is nonzero, so a burst collapses into one refresh once 500
     * ms have passed.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), message -> {
        Object dataObj = message.obj;
        if (dataObj == null) {
            return false;
        }
        int pageIndex = (int) dataObj;
        if (checkRefreshThrottle(refreshDelayMillis, true)) {
            refreshPageUi(pageIndex);
        } else {
            // 仍有未处理的刷新请求时，延迟再次发送
            if (pendingUndoCount != 0) {
                postPageRefresh(pageIndex, true);
            }
        }
        return false;
    });

    /**
     * 检测当前时间距上一次刷新时间，是否超出一段时间间隔。
     *
     * @param delayMillis 时间间隔
     */
    private boolean checkRefreshThrottle(long delayMillis, boolean updateTime) {
        // E.g. a last refresh at 1000 ms and a current time of 1600 ms give 600, more than 500, so
        // the check passes and, with updateTime, the time is reset and the pending count cleared.
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastRefreshTime;
        if (intervalTime > delayMillis) {
            if (updateTime) {
                if (BuildConfig.DEBUG) {
                    Log.i("CPDFPageView", String.format("currenttime: %s, triggerLastTime: %s, time: %s", currentTime,
                            lastRefreshTime, intervalTime));
                }
                lastRefreshTime = System.currentTimeMillis();
                pendingUndoCount = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * 向对应页面的主线程 handler 发送刷新消息
     *
     * @param flag 是否延迟发送
     */
    private void postPageRefresh(int pageIndex, boolean flag) {
        ReaderView parentView = getReaderView();
        if (parentView == null) {
            return;
        }
        CPDFPageView pageView = (CPDFPageView) parentView.getChild(pageIndex);
        if (pageView == null) {
            return;
        }
        // Messages go to the handler of the page view for pageIndex, which may be another
        // instance; removing queued messages first keeps at most one per page.
        pageView.handler.removeMessages(0);
        Message msg = pageView.handler.obtainMessage(0, pageIndex);
        if (flag) {
            pageView.handler.sendMessageDelayed(msg, refreshDelayMillis);
        } else {
            pageView.handler.sendMessage(msg);
        }
    }

    /**
     * Refreshes the page view for pageIndex: reloads its edit areas without asking for a new edit
     * page, repositions its edit selections, redraws, and reposts refreshEditTask after removing
     * any copy still queued.
     */
    private void refreshPageUi(int pageIndex) {
        ReaderView readerView = getReaderView();
        if (readerView == null) {
            return;
        }
        CPDFPageView pageView = (CPDFPageView) readerView.getChild(pageIndex);
        if (pageView == null) {
            return;
        }

        //加载编辑区域。
        pageView.loadEditAreas(false);

        if (pageView.editSelectionHelper != null) {
            //更新选区位置，和变换选择块大小。
            pageView.editSelectionHelper.updateSelections();
        }

        //刷新页面。
        pageView.invalidate();

        //随后尝试重建编辑框。
        pageView.removeCallbacks(pageView.refreshEditTask);
        pageView.post(pageView.refreshEditTask);

        if (BuildConfig.DEBUG) {
            Log.i("CPDFPageView", String.format("第%d页，Undo/Redo ui update", pageIndex));
        }
    }
    // </editor-fold>

    // <editor-fold desc="-- 注解 --">
    public enum EditTextAreaFuncType {
        /**
         * Starts text editing in the current area.
         */
        EDIT,
        /**
         * 删除编辑区域
         */
        DELETE,
        /**
         * 拷贝编辑区域
         */
        COPY,
        /**
         * 文字区域复制到剪切板，保留原区域
         */
        COPY_TEXT,
        /**
         * 复制文字到剪贴板
         */
        COPY_WITHOUT_STYLE,
        CUT,
    }

    /**
     * Text actions routed by operateEditText.
     */
    public enum EditTextFuncType {
        SELECT,
        SELECT_ALL,
        /**
         * 粘贴文字到输入框
         */
        PASTE,
    }

    /**
     * Actions on selected text in an edit area; operateEditTextSelect handles ATTR itself and
     * passes the rest to the helper.
     */
    public enum EditTextSelectFuncType {
        COPY,
        CUT,
        /**
         * 删除编辑区域
         */
        DELETE,

        /**
         * 插入文字区域为单独文字输入框
         */
        INSERT_TEXT_RANGE,

        ATTR,
    }

    /**
     * Image actions handled by operateEditImageArea; the constants are matched exactly as spelled.
     */
    public enum EditImageFuncType {
        DELETE,
        CROP,
        ENTER_CROP,
        EXIT_CROP,
        ROTATE,
        FLIP,
        HORIZENTAL_MIRROR,
        VERTICLE_MIRROR,
        REPLACE,
        UNZIP,
        EXTRACT_IMAGE,
        TRANCPARENCY,
        COPY,
        CUT,
    }

    /**
     * Actions operateSelections applies to the current text selection.
     */
    public enum SelectFuncType {
        HIGHLIGHT,
        STRIKEOUT,
        UNDERLINE,
        SQUIGGLY,
        REDACTION,
        COPY,
        EDIT_TEXT_IMAGE,
        EDIT_TEXT,
        EDIT_IMAGE
    }

    /**
     * Size of new text areas created by addEditTextArea, in page units.
     */
    public void setAddTextAreaSize(int width, int height) {
        editTextWidth = width;
        editTextHeight = height;
    }

    /**
     * Font size, font name and color below are used by addEditTextArea(PointF) and
     * pastTextAreaNoStyle.
     */
    public void setAddTextAreaFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setAddTextAreaFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setAddTextAreaColor(int color) {
        textColor = color;
    }

    /**
     * Rotation degrees compared through toInt against page.getRotation when rotated pages swap
     * width and height.
     */
    public enum PageRotateType {
        /**
         * 0 degree
         */
        PAGE_ROTATE_0(0),
        /**
         * 90 degree
         */
        PAGE_ROTATE_90(90),
        /**
         * 180 degree
         */
        PAGE_ROTATE_180(180),
        /**
         * 270 degree
         */
        PAGE_ROTATE_270(270);
        private int id;

        PageRotateType(int id) {
            this.id = id;
        }

        /**
         * A degree value with no constant maps to PAGE_ROTATE_0.
         */
        public static PageRotateType toEnum(int id) {
            for (PageRotateType type : PageRotateType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return PAGE_ROTATE_0;
        }

        public int toInt() {
            return id;
        }
    }

    /**
     * Only setHaveRefreshHQ changes this flag, and only to true.
     */
    public boolean isHaveRefreshHQ() {
        return haveRefreshHQ;
    }

    public void setHaveRefreshHQ() {
        haveRefreshHQ = true;
    }

    private boolean haveRefreshHQ = false;

    /**
     * Default new text area size is 200 by 40 page units, changed through setAddTextAreaSize.
     */
    private int editTextWidth = 200;

    /**
     * Normalized rect rebuilt from the two corners on each drawScreenShot and clamped to the view;
     * hit tests and rendering read it.
     */
    protected RectF screenShotRect = new RectF();
    /**
     * Copy of the rect inset by half the stroke width, used for the fill.
     */
    protected RectF screenShotDrawRect = new RectF();
    /**
     * Corner points of the screenshot drag in view pixels; top left and bottom right after
     * ACTION_UP.
     */
    protected PointF screenShotStart = new PointF();
    protected PointF screenShotEnd = new PointF();
    protected Paint strokePaint = new Paint();
    protected Paint handlePaint = new Paint();
    protected Paint linePaint = new Paint();
    final int handleMinSize = 100;
    /**
     * Handle code from getHandleAt for the current gesture, reset to 0 on up.
     */
    int touchHandle = 0;
    /**
     * Previous touch position used to compute incremental move and resize deltas.
     */
    float lastTouchX = -1000;
    float lastTouchY = -1000;
    /**
     * Half the side of each corner hit square.
     */
    float handleHalfSize = 50;

    private int editTextHeight = 40;
    private String fontName = "Arial";
    private float fontSize = 20;
    private int textColor = Color.BLACK;

    /**
     * Tap saved through setTouchPosition and replayed once by beginEdit after the edit areas load.
     */
    private PointF touchPosition = null;
    /**
     * Set by any ACTION_MOVE in screenshot mode and cleared on down and up.
     */
    boolean screenShotDragged = false;
    // </editor-fold>
}
