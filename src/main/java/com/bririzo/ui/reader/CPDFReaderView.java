/*
 * A page-list reader view that tracks the current view mode and touch mode and sends taps, long
 * presses and pinch gestures to its page children, each cast to CPDFPageView. setViewMode is the
 * entry point for a mode switch: it ends any open PDFEDIT session, notifies its listener, clears
 * page touch positions, forces touch mode back to BROWSE and resets the focused annotation and
 * form types. setTouchMode then refuses ADD_ANNOT or EDIT unless the view mode allows them. Ink
 * strokes are gathered per page by TInkDrawHelper with its own undo and redo stacks, while
 * annotation attribute changes arrive through OnAnnotationChangedListener and go into a lazily
 * created undo manager that is cleared on page reload and on detach. A magnifier popup is built
 * when the main thread first goes idle after attach, is refreshed from a snapshot of this view,
 * and is torn down with its bitmaps on detach.
 */
package com.bririzo.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFAnnotationUndoAttr;
import com.bririzo.core.annotation.OnAnnotationChangedListener;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.core.edit.CPDFEditManager;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.ui.attribute.CPDFReaderAttribute;
import com.bririzo.ui.contextmenu.CPDFContextMenuShowHelper;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditTextSearchReplace;
import com.bririzo.ui.proxy.CPDFAnnotImplRegistry;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.proxy.attach.IInkDrawCallback;
import com.bririzo.ui.textsearch.CPDFTextSearcher;
import com.bririzo.ui.textsearch.ITextSearcher;
import com.bririzo.ui.utils.CPDFBitmapUtils;
import com.bririzo.ui.utils.CPDFScreenUtils;
import com.bririzo.ui.widget.CustomScaleGesture;
import com.bririzo.ui.widget.selection.CPDFSelectionMagnifierView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import unnamed.AnnotationUndoManager;
import unnamed.EditManagerImpl;

/**
 * Every loop over children below casts each child to CPDFPageView. As an
 * OnAnnotationChangedListener it turns attribute changes into undo records when undo is enabled.
 */
public class CPDFReaderView extends ReaderView implements OnAnnotationChangedListener {

    /**
     * Each constructor calls initComponents after super, so the helper objects exist before any
     * other method of this class runs.
     */
    public CPDFReaderView(Context context) {
        super(context);
        initComponents(context);
    }

    /**
     * Starts as a CPDFTextSearcher built in initComponents and can be replaced through
     * setTextSearcher.
     */
    private ITextSearcher textSearcher;

    /**
     * Handed out only while the view mode is PDFEDIT; getEditTextSearchReplace returns null
     * otherwise.
     */
    private CPDFEditTextSearchReplace editTextSearchReplace;

    public CPDFReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents(context);
    }

    public CPDFReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponents(context);
    }

    /**
     * Builds the context menu helper, ink helper, searchers and reader attribute, then loads the
     * stored attribute values at once, so preferences apply from construction; loadReaderAttribute
     * repeats the same onload later.
     */
    private void initComponents(Context context){
        contextMenuShowListener = new CPDFContextMenuShowHelper(this);
        inkDrawHelper = new TInkDrawHelper();
        textSearcher = new CPDFTextSearcher(context, this);
        editTextSearchReplace = new CPDFEditTextSearchReplace(context, this);
        readerAttribute = new CPDFReaderAttribute(context);
        readerAttribute.onload();
    }

    /**
     * Returns true only when the view is in PDFEDIT and the edit manager reports an active edit,
     * which it then ends. Calling it goes through getEditManager, so it also creates the edit
     * manager if none exists yet.
     */
    private boolean endEditingIfNeeded() {
        if (viewMode != ViewMode.PDFEDIT) {
            return false;
        }
        CPDFEditManager manager = getEditManager();
        if (manager == null){
            return  false;
        }
        if (!manager.isEditMode()){
            return  false;
        }
        manager.endEdit();
        return  true;
    }


    /**
     * Each mode carries a fixed integer id used for conversion to and from plain ints.
     */
    public enum ViewMode {
        /**
         * 未知
         */
        UNKNOWN(0),
        /**
         * 浏览
         */
        VIEW(1),
        /**
         * 编辑批注模式
         */
        ANNOT(2),
        /**
         * 填写表单模式
         */
        FORM(3),
        /**
         * 图文编辑模式
         */
        PDFEDIT(4),
        /**
         * 全部
         */
        ALL(5);

        /**
         * Stable number returned by toInt and matched by toEnum.
         */
        private int id;

        ViewMode(int id) {
            this.id = id;
        }

        /**
         * Linear search over all values. For example toEnum(4) yields PDFEDIT, while an id with no
         * match, such as 9, yields UNKNOWN rather than null.
         */
        public static ViewMode toEnum(int id) {
            for (ViewMode vm : ViewMode.values()) {
                if (vm.id == id) {
                    return vm;
                }
            }
            return UNKNOWN;
        }

        public int toInt() {
            return id;
        }
    }

    public enum CheckFocusType {
        NONE,
        FORM_FILL,
        FORM_EDIT,
        ANNOTATION_EDIT
    }

    /**
     * @see CPDFAnnotImplRegistry
     */
    private CPDFAnnotImplRegistry  annotImplRegistry = new CPDFAnnotImplRegistry();

    /**
     * 获取批注实现注册表
     * @return
     * @see CPDFAnnotImplRegistry
     */
    public CPDFAnnotImplRegistry getAnnotImplRegistry() {
        return annotImplRegistry;
    }

    /**
     * 放大镜弹窗
     */
    private PopupWindow magnifierWindow;

    /**
     * Content of the magnifier popup; each call of createMagnifierView replaces it with a new
     * instance.
     */
    private CPDFSelectionMagnifierView magnifierView;
    /**
     * Snapshot of the whole view, sized to this view's width and height. updateMagnifier reuses it
     * until resetMagnifierWindow or detach recycles it and sets it to null.
     */
    private Bitmap magnifierBitmap;

    /**
     * Defaults to a CPDFContextMenuShowHelper bound to this view; it is dismissed on configuration
     * changes and by removeAllAnnotFocus.
     */
    private IContextMenuShowListener contextMenuShowListener;

    /******************************************************绘制手写相关相关****************************************************/
    private  TInkDrawHelper inkDrawHelper ;

    /**
     * Looks up the per-page map of the ink helper; the result is null when that page has no
     * registered ink callback.
     */
    public IInkDrawCallback getInkDrawCallbackForPage(int pageIndex) {
        return inkDrawHelper.getInkDrawCallback(pageIndex);
    }

    public SparseArray<IInkDrawCallback> getInkDrawCallbacks() {
        return inkDrawHelper.getInkDrawCallbacks();
    }

    /**
     * Registers a new stroke operation with the helper, which also pushes it onto the undo stack
     * and clears the redo stack.
     */
    public void updateInkOperation(int pageIndex, IInkDrawCallback callback) {
        inkDrawHelper.updateInkOperation(pageIndex, callback);
    }

    /**
     * Clears only the per-page lookup map; the helper's undo stacks and save set stay as they are,
     * so registered strokes can still be saved, cleaned or undone.
     */
    public void clearInkOperation() {
        inkDrawHelper.clearInkOperation();
    }

    public TInkDrawHelper getInkDrawHelper() {
        return inkDrawHelper;
    }

    /**
     * Gathers the ink callbacks of all pages behind one IInkDrawCallback. dostack and undostack
     * hold the order for undo and redo across pages, saveSet holds each distinct callback
     * registered since the last save or clean, and pageInkHelpers keeps the latest callback per
     * page. Mode, effect, save and clean calls are passed on to every callback in saveSet.
     */
    public static class TInkDrawHelper implements IInkDrawCallback {

        /**
         * Registered callbacks in order; the top entry is the first to be undone.
         */
        private Stack<IInkDrawCallback> dostack = new Stack<>();
        /**
         * Callbacks undone and not yet redone; any new registration empties it.
         */
        private Stack<IInkDrawCallback> undostack = new Stack<>();
        /**
         * A HashSet, so a callback registered twice has one entry here while dostack holds it
         * twice; its iteration order is unspecified.
         */
        private HashSet<IInkDrawCallback> saveSet = new HashSet<>();
        /**
         * Current mode and effect are kept so callbacks registered later start with the same
         * settings as the earlier ones.
         */
        private IInkDrawCallback.Mode mode = IInkDrawCallback.Mode.DRAW;
        private IInkDrawCallback.Effect effect = IInkDrawCallback.Effect.PENSTROKE;
        /**
         * One callback per page index; registering again for the same page replaces the earlier
         * entry.
         */
        private SparseArray<IInkDrawCallback> pageInkHelpers = new SparseArray<>();

        /**
         * Receives canUndo and canRedo after every change to the stacks, including release.
         */
        private InkUndoRedoCallback inkUndoRedoCallback;

        @Override
        public boolean canUndo() {
            return !dostack.empty();
        }

        @Override
        public boolean canRedo() {
            return !undostack.empty();
        }

        public void setInkUndoRedoCallback(InkUndoRedoCallback callback) {
            this.inkUndoRedoCallback = callback;
        }

        /**
         * Passes save on to each callback in saveSet, then release drops all stacks and mappings,
         * so nothing saved can be undone through this helper afterwards.
         */
        @Override
        public void onSave() {
            for (IInkDrawCallback inkDraw : saveSet) {
                if (inkDraw != null) {
                    inkDraw.onSave();
                }
            }
            release();
        }

        @Override
        public void onClean() {
            for (IInkDrawCallback inkDraw : saveSet) {
                if (inkDraw != null) {
                    inkDraw.onClean();
                }
            }
            release();
        }

        /**
         * Empties all four collections. The listener then gets false for both canUndo and canRedo.
         */
        private void release() {
            saveSet.clear();
            dostack.clear();
            undostack.clear();
            pageInkHelpers.clear();

            if (inkUndoRedoCallback != null) {
                inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
            }
        }


        /**
         * Moves the most recent callback from dostack to undostack after undoing it. Example: with
         * A then B registered, one undo undoes B, leaving dostack [A] and undostack [B], so both
         * canUndo and canRedo become true.
         */
        @Override
        public void onUndo() {
            if (!canUndo()) {
                return;
            }
            IInkDrawCallback de = dostack.pop();
            if (de != null) {
                de.onUndo();
                undostack.push(de);
            }

            if (inkUndoRedoCallback != null) {
                inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
            }
        }


        /**
         * Mirror of onUndo: the most recently undone callback is redone and pushed back onto
         * dostack.
         */
        @Override
        public void onRedo() {
            if (!canRedo()) {
                return;
            }
            IInkDrawCallback de = undostack.pop();
            if (de != null) {
                de.onRedo();
                dostack.push(de);
            }
            if (inkUndoRedoCallback != null) {
                inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
            }
        }


        /**
         * Stored for later registrations and sent to every callback in saveSet, including those no
         * longer in pageInkHelpers after clearInkOperation.
         */
        @Override
        public void setMode(IInkDrawCallback.Mode mode) {
            this.mode = mode;
            for (IInkDrawCallback inkDraw : saveSet) {
                if (inkDraw != null) {
                    inkDraw.setMode(mode);
                }
            }
        }

        /**
         * Same as setMode, for the stroke effect.
         */
        @Override
        public void setEffect(IInkDrawCallback.Effect effect) {
            this.effect = effect;
            for (IInkDrawCallback inkDraw : saveSet) {
                if (inkDraw != null) {
                    inkDraw.setEffect(effect);
                }
            }
        }

        /**
         * Null is ignored. The new callback gets the current mode and effect before it is pushed,
         * and the redo stack is cleared because a new stroke starts a new history branch. The
         * callback is then added to saveSet and mapped to its page, and the listener is told the
         * new undo and redo state.
         */
        void updateInkOperation(int pageIndex, IInkDrawCallback callback) {
            if (callback == null) {
                return;
            }

            callback.setMode(this.mode);
            callback.setEffect(effect);
            dostack.push(callback);
            undostack.clear();
            saveSet.add(callback);
            pageInkHelpers.put(pageIndex, callback);
            if (inkUndoRedoCallback != null) {
                inkUndoRedoCallback.onUndoRedoCallback(canUndo(), canRedo());
            }
        }

        /**
         * Leaves dostack, undostack and saveSet intact; only the per-page lookup is reset.
         */
        public void clearInkOperation() {
            pageInkHelpers.clear();
        }

        public IInkDrawCallback getInkDrawCallback(int pageIndex) {
            return pageInkHelpers.get(pageIndex);
        }

        /**
         * Returns the live map held by this helper, so later registrations and clears show up in
         * it.
         */
        public SparseArray<IInkDrawCallback> getInkDrawCallbacks() {
            return pageInkHelpers;
        }

    }
    /*****************************************************绘制手写相关相关end****************************************************/

    /*****************************************************触摸模式********************************************/
    public enum TouchMode {
        /**
         * 浏览
         */
        BROWSE,
        /**
         * 添加批注
         */
        ADD_ANNOT,
        /**
         * 编辑
         */
        EDIT,
        /**
         * 截图
         */
        SCREENSHOT
    }

    /**
     * The mode checks run only when the requested mode differs from the current one. ADD_ANNOT is
     * refused unless the view mode is ANNOT, FORM or ALL, and EDIT is refused unless it is
     * PDFEDIT. A refused request returns silently without notifying the listener; for example,
     * ADD_ANNOT while in VIEW leaves touchMode unchanged.
     */
    public void setTouchMode(TouchMode touchMode) {

        if (touchMode != this.touchMode) {
            /*
             * 1. 在切换到添加批注的触摸模式时候，必须是批注模式(ANNOT),表单模式(FORM),全部模式(ALL)下
             * 2. 在切换到编辑触摸模式时候，必须是PDF编辑模式下
             * */
            if (touchMode == TouchMode.ADD_ANNOT) {
                if (!(viewMode == ViewMode.ANNOT || viewMode == ViewMode.FORM
                        || viewMode == ViewMode.ALL)) {
                    return;
                }

            } else if (touchMode == TouchMode.EDIT) {
                if (viewMode != ViewMode.PDFEDIT) {
                    return;
                }
            }
        }

        // Set before the cleanup below, so the listener and any code reached from the cleanup
        // already see the new mode.
        this.touchMode = touchMode;

        // BROWSE and EDIT both drop annotation focus, the per-page ink map and the magnifier
        // popup; ADD_ANNOT and SCREENSHOT keep them.
        if (touchMode == TouchMode.BROWSE) {
            removeAllAnnotFocus();
            clearInkOperation();
            dismissMagnifierWindow();
        } else if (touchMode == TouchMode.EDIT) {
            removeAllAnnotFocus();
            clearInkOperation();
            dismissMagnifierWindow();
        }

        // Fires for every accepted call, including one that sets the mode it already had.
        if (touchModeChangedListener != null) {
            touchModeChangedListener.onTouchModeChanged(touchMode);
        }
    }


    /**
     * 获取当前触摸模式
     *
     * @return
     */
    public TouchMode getTouchMode() {
        return touchMode;
    }

    /*****************************************************触摸模式end********************************************/

    /*****************************************************查看模式********************************************/

    /**
     * 设置当前PDF视图模式
     *
     * @param viewMode
     * @see ViewMode
     */
    public void setViewMode(ViewMode viewMode) {

        // Calls that set the same mode, or UNKNOWN, change nothing and notify no one.
        if (this.viewMode == viewMode){
            return;
        }

        if (viewMode == ViewMode.UNKNOWN){
            return;
        }

        // Runs while this.viewMode still holds the old mode, so an edit session is ended only when
        // leaving PDFEDIT. Once the field is assigned the check would see the new mode.
        endEditingIfNeeded();
        this.viewMode = viewMode;

        // The listener runs after viewMode is updated but before page touch positions, touch mode
        // and focus types are reset.
        if (viewModeChangedListener != null) {
            viewModeChangedListener.onViewModeChanged(viewMode);
        }

        // 重置触摸位置
        for (int i = 0; i < getChildCount(); i++) {
            // Each attached page forgets its recorded touch position from the previous mode.
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView != null) {
                pageView.setTouchPosition(null);
            }
        }

        // 重置触摸模式到浏览模式
        setTouchMode(TouchMode.BROWSE);

        // Touch mode has just been forced to BROWSE, which always passes the checks. FORM mode
        // then preselects the widget annotation type and every other mode resets it to UNKNOWN;
        // the form type is always reset. The focused-type listener fires only if the type actually
        // changes.
        if (viewMode == ViewMode.FORM) {
            setCurrentFocusedType(CPDFAnnotation.Type.WIDGET);
        } else {
            setCurrentFocusedType(CPDFAnnotation.Type.UNKNOWN);
        }
        setCurrentFocusedFormType(CPDFWidget.WidgetType.Widget_Unknown);
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    /*****************************************************查看模式end********************************************/

    /*****************************************************当前选中的批注类型********************************************/

    private CPDFAnnotation.Type currentFocusedType = CPDFAnnotation.Type.UNKNOWN;

    /**
     * Passing fromUser as false both notifies the listener on change and stores the new type.
     */
    public void setCurrentFocusedType(CPDFAnnotation.Type currentFocusedType) {

        updateFocusedType(currentFocusedType, false);
    }

    public CPDFAnnotation.Type getCurrentFocusedType() {
        return currentFocusedType;
    }

    /*****************************************************当前选中的批注类型end********************************************/

    /*****************************************************当前表单类型********************************************/
    private CPDFWidget.WidgetType currentFocusedFormType = CPDFWidget.WidgetType.Widget_Unknown;

    /**
     * A plain assignment; unlike the annotation type, no listener is notified.
     */
    public void setCurrentFocusedFormType(CPDFWidget.WidgetType currentFocusedFormType) {
        this.currentFocusedFormType = currentFocusedFormType;
    }

    public CPDFWidget.WidgetType getCurrentFocusedFormType() {
        return currentFocusedFormType;
    }

    /*****************************************************当前表单类型end********************************************/

    private OnFocusedTypeChangedListener focusedTypeChangedListener;

    private OnTouchModeChangedListener touchModeChangedListener;

    private ViewModeChangedListener viewModeChangedListener;

    /**
     * 是否高亮链接
     */
    private boolean linkHighlight = true;

    /**
     * Like linkHighlight, defaults to true; each setter redraws all child pages so the new setting
     * shows at once.
     */
    private boolean formFieldHighlight = true;

    public boolean isLinkHighlight() {
        return linkHighlight;
    }

    public void setLinkHighlight(boolean linkHighlight) {
        this.linkHighlight = linkHighlight;
        invalidateAllChildren();
    }

    public boolean isFormFieldHighlight() {
        return formFieldHighlight;
    }

    public void setFormFieldHighlight(boolean formFieldHighlight) {
        this.formFieldHighlight = formFieldHighlight;
        invalidateAllChildren();
    }

    /**
     * 设置当前选中批注类型改变的监听器
     *
     * @param listener
     */
    public void setOnFocusedTypeChangedListener(OnFocusedTypeChangedListener listener) {
        this.focusedTypeChangedListener = listener;
    }

    /**
     * 设置触摸模式状态改变的事件
     *
     * @param touchModeChangedListener
     */
    public void setOnTouchModeChangedListener(OnTouchModeChangedListener touchModeChangedListener) {
        this.touchModeChangedListener = touchModeChangedListener;
    }

    /**
     * 设置PDF视图模式改变监听器
     *
     * @param viewModeChangedListener
     */
    public void setOnViewModeChangedListener(ViewModeChangedListener viewModeChangedListener) {
        this.viewModeChangedListener = viewModeChangedListener;
    }

    /**
     * Created and loaded in initComponents; saved by saveReaderAttribute and, when autoRestoreAttr
     * is set, on detach.
     */
    private CPDFReaderAttribute readerAttribute;


    private IPDFErrorMessageCallback pdfErrorMessageCallback;

    public IPDFErrorMessageCallback getPdfErrorMessageCallback() {
        return pdfErrorMessageCallback;
    }

    public void setPdfErrorMessageCallback(IPDFErrorMessageCallback pdfErrorMessageCallback) {
        this.pdfErrorMessageCallback = pdfErrorMessageCallback;
    }

    private CPDFAddAnnotCallback pdfAddAnnotCallback;

    public CPDFAddAnnotCallback getPdfAddAnnotCallback() {
        return pdfAddAnnotCallback;
    }

    public void setPdfAddAnnotCallback(CPDFAddAnnotCallback pdfAddAnnotCallback) {
        this.pdfAddAnnotCallback = pdfAddAnnotCallback;
    }

    /**
     * Returns 0 when there is no edit area helper or when the cast or call throws, since any
     * exception is swallowed. Calling it creates the edit manager if none exists yet.
     */
    public int getSelectAreaType() {
        CPDFEditManager editManager = getEditManager();
        if (editManager != null) {
            try {
                EditAreaHelper editAreaHelper = ((EditManagerImpl) editManager).getEditAreaHelper();
                if (editAreaHelper != null) {
                    return editAreaHelper.getEditAreaType();
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public CPDFReaderAttribute getReaderAttribute() {
        return readerAttribute;
    }

    /**
     * 加载PDF注册的偏好信息
     */
    public void loadReaderAttribute() {
        readerAttribute.onload();
    }

    /**
     * Writes the attribute values to storage; onDetachedFromWindow does the same automatically
     * when autoRestoreAttr is true.
     */
    public void saveReaderAttribute(){
        readerAttribute.onstore();
    }

    /**
     * 用于批注中对表单刷新
     * @param signatureWidget signatureWidget
     * @return
     */
    public boolean refreshSignatureWidget(CPDFSignatureWidget signatureWidget) {
        // Asks pages in child order and stops at the first one that reports it refreshed the
        // widget; false means no attached page did.
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView == null) {
                continue;
            }
            if (pageView.refreshSignatureWidget(signatureWidget)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the page is not currently a child view. The page converts the point into
     * unzoomed view space for its no-zoom size and crop mode, and that point is then scaled and
     * shifted by the child's position. Example: an unzoomed point (100, 200) at scale 1.5 in a
     * child at left 20, top 300 becomes (170, 600).
     */
    public PointF convertPointFromPage(CPDFPage page, float x, float y) {
        CPDFPageView pageView = null;
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView child = (CPDFPageView) getChildAt(i);
            if (child.pageNum == page.getPageNum()) {
                pageView = child;
                break;
            }
        }
        if (pageView == null) {
            return null;
        }
        PointF pagePoint = new PointF();
        RectF pageNoZoomSize = getPageNoZoomSize(pageView.getPageNum());
        pagePoint.set(page.convertPointFromPage(isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(),
                new PointF(x, y)));
        float scaleValue = pageView.getScaleValue();
        float viewX = pagePoint.x * scaleValue + pageView.getLeft();
        float viewY = pagePoint.y * scaleValue + pageView.getTop();
        return new PointF(viewX, viewY);
    }

    /**
     * The reverse of convertPointFromPage for a point in this view's coordinates. It finds the
     * first child whose bounds contain the point, which gives null in gaps between pages,
     * subtracts the child's offset and divides by its scale. Example: (170, 600) with the same
     * child gives local (150, 300), then (100, 200), before the page converts it to page space.
     */
    public PointF convertPointToPage(float x, float y) {
        CPDFPageView pageView = null;
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView child = (CPDFPageView) getChildAt(i);
            if (new RectF(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()).contains(x, y)) {
                pageView = child;
                break;
            }
        }
        if (pageView == null) {
            return null;
        }
        CPDFPage page = getPDFDocument().pageAtIndex(pageView.pageNum);
        RectF pageNoZoomSize = getPageNoZoomSize(pageView.getPageNum());
        float scaleValue = pageView.getScaleValue();
        float localX = x - pageView.getLeft();
        float localY = y - pageView.getTop();
        PointF pagePoint = new PointF();
        pagePoint.set(page.convertPointToPage(isCropMode(), pageNoZoomSize.width(), pageNoZoomSize.height(),
                new PointF(localX / scaleValue, localY / scaleValue)));
        return pagePoint;
    }

    private int loadType = 0;

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public int getLoadType() {
        return loadType;
    }

    /**
     * Read by page views through the package-private isModifyWhenAddAnnot.
     */
    private boolean canModifyWhenAddAnnot = true;

    public void setCanModifyWhenAddAnnot(boolean canModifyWhenAddAnnot) {
        this.canModifyWhenAddAnnot = canModifyWhenAddAnnot;
    }


    boolean isModifyWhenAddAnnot(){
        return  canModifyWhenAddAnnot;
    }
    /**
     * The listener fires whenever the type differs from the stored one, but the type is stored
     * only when fromUser is false. Example: with INK stored, updateFocusedType(HIGHLIGHT, true)
     * notifies HIGHLIGHT and INK stays stored, so a repeated user call with HIGHLIGHT notifies
     * again.
     */
    void updateFocusedType(CPDFAnnotation.Type currentFocusedType, boolean fromUser) {
        if (currentFocusedType != this.currentFocusedType) {
            if (this.focusedTypeChangedListener != null) {
                this.focusedTypeChangedListener.onTypeChanged(currentFocusedType);
            }
        }

        if (!fromUser) {
            this.currentFocusedType = currentFocusedType;
        }
    }

    /***************************************************触摸事件分发****************************************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A second finger marks multi-touch only when scaling is allowed. Lifting a finger or
        // cancelling clears multiTouch but leaves pointerDownFlag as it was. The event is always
        // passed on to super.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            if (canScale){
                pointerDownFlag =true;
                multiTouch = true;
            }else {
                pointerDownFlag =false;
                multiTouch = false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            multiTouch = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While multi-touch is active, this view takes the gesture from the pages so it can scale.
        // Otherwise, while an annotation type is focused, events go to the pages untouched.
        if (multiTouch) {
            return true;
        }

        if (currentFocusedType != CPDFAnnotation.Type.UNKNOWN) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A down event that reaches this view clears focus on all pages and allows taps again;
        // onLongPress turns taps off for the rest of the gesture.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeAllAnnotFocus();
            allowTap = true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The result of super is replaced by the page's own tap handling when the tap lands inside
        // a page. blank becomes true if any page checked up to and including the hit page has a
        // focused annotation; pages after the hit page are not checked because the loop stops
        // there.
        boolean res = super.onSingleTapUp(e);
        boolean blank = false;
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            RectF pageRect = new RectF(pageView.getLeft(), pageView.getTop(), pageView.getRight(), pageView.getBottom());
            if (pageView.hasFocusedAnnot) {
                blank = true;
            }
            if (pageRect.contains(e.getX(), e.getY())) {
                res = pageView.handleSingleTap(e.getX() - pageView.getLeft(), e.getY() - pageView.getTop());
                break;
            }
        }
        /*1. not in edit mode, tap was not handled by a page */
        if (!isEditMode() && !blank && !res){
            // Outside edit mode, a tap that no page handled and that found no focused annotation
            // is reported to every reader callback as a tap on the document area.
            for (IReaderViewCallback b : callbacks) {
                b.onTapMainDocArea();
            }
        }
        /*2. in edit mode, clear the edit selection */
        if (isEditMode() && !res && !blank){
            // In edit mode the same condition clears the edit selection, and every page is redrawn
            // so the old selection marks disappear.
            if (editManager!=null){
                ((EditManagerImpl) editManager).clearEditSelection();
            }
            for (int i = 0; i < getChildCount(); i++) {
                CPDFPageView pageView =(CPDFPageView) getChildAt(i);
                pageView.invalidate();
            }

        }
        return res;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // Stays -1 when there is no current edit area, so the redraw loop below then matches no
        // page.
        int pageIndex= -1;
        // The page of the current edit area is read before the long press is handled, so that page
        // can be redrawn afterwards.
        if (getEditManager()!=null&&((EditManagerImpl) getEditManager()).getEditAreaHelper()!=null){
            CPDFEditArea area =((EditManagerImpl) getEditManager()).getEditAreaHelper().getCurrentArea();
            if (area!=null){
                pageIndex = area.getPageNum();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (pageView == null){
                continue;
            }

            RectF pageRect = new RectF(pageView.getLeft(), pageView.getTop(), pageView.getRight(),pageView.getBottom());
            if (pageRect.contains(e.getX(), e.getY())){
                // Coordinates are made relative to the page under the finger, and taps are turned
                // off so the rest of the gesture is not taken as a tap.
                pageView.onLongPressAt(e.getX() - pageView.getLeft(), e.getY() - pageView.getTop());
                allowTap = false;
                break;
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView =(CPDFPageView) getChildAt(i);
            if (pageView != null&& pageView.getPageNum() == pageIndex) {
                pageView.invalidate();
                break;
            }
        }

    }


    /***************************************************触摸事件分发end****************************************/

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The idle handler builds the magnifier the first time the main thread goes idle after
        // attach.
        getContext().getMainLooper().getQueue().addIdleHandler(idleHandler);
        // 监听输入法变化
        inputMethodReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resetInputConnection();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        getContext().registerReceiver(inputMethodReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The undo history is cleared and the input method receiver unregistered first. Attributes
        // are stored if enabled, a pending idle handler is removed, and the edit manager is
        // released. The magnifier is then dismissed and both bitmaps are recycled and set to null,
        // so updateMagnifier allocates new ones after a later attach.
        super.onDetachedFromWindow();

        if (undoManager != null) {
            undoManager.clearHistory();
        }
        
        // Unregister the broadcast receiver when detached from the window
        if (inputMethodReceiver != null) {
            getContext().unregisterReceiver(inputMethodReceiver);
        }
        
        if (autoRestoreAttr) {
            readerAttribute.onstore();
        }
        getContext().getMainLooper().getQueue().removeIdleHandler(idleHandler);
        if (editManager !=null){
           ((EditManagerImpl)editManager).release();
        }

        dismissMagnifierWindow();
        if (magnifierBitmap!=null &&!magnifierBitmap.isRecycled()){
            magnifierBitmap.recycle();
            magnifierBitmap= null;
        }
        if (magnifierCropBitmap != null && !magnifierCropBitmap.isRecycled()) {
            magnifierCropBitmap.recycle();
            magnifierCropBitmap = null;
        }
    }

    /*****************************************************放大镜初始化********************************************/
    private MessageQueue.IdleHandler idleHandler = () -> {
        // Returning false removes the handler after one run, so the magnifier is created once per
        // attach by this path.
        createMagnifierView();
        return false;

    };

    /*****************************************************放大镜初始化end********************************************/

    /*****************************************************表单预览画笔********************************************/

    private Paint formPreviewPaint = null;

    /**
     * Null by default; the setter and getter only store and return the paint.
     */
    public void setFormPreviewPaint(Paint formPreviewPaint) {
        this.formPreviewPaint = formPreviewPaint;
    }

    public Paint getFormPreviewPaint() {
        return formPreviewPaint;
    }

    /*****************************************************表单预览画笔end********************************************/

    /*****************************************************键盘********************************************/
    private BroadcastReceiver inputMethodReceiver = null;

    /*****************************************************键盘end********************************************/

    /***************************************************布局变化后做出的响应，比如虚拟键盘改变**********************************/
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Context menus are dismissed and an enabled edit manager is told of the change. The
        // magnifier window is rebuilt through post, so it runs on a later turn of the UI thread's
        // message loop rather than during this callback.
        super.onConfigurationChanged(newConfig);

        if (contextMenuShowListener != null) {
            contextMenuShowListener.dismissContextMenu();
        }

        if (editManager != null && editManager.isEnabled()) {
            ((EditManagerImpl) editManager).onConfigurationChanged(newConfig);
        }
        //重置矫正Magnifier
        post(resetMagnifierTask);
    }

    /*****************************************************undo/redo********************************************/

    private CPDFUndoManager undoManager;

    /**
     * Created on first call. Until then undoManager is null, so annotation changes are not
     * recorded and reloads and detach skip clearing history.
     */
    public CPDFUndoManager getUndoManager() {
        if (undoManager == null) {
            undoManager = new AnnotationUndoManager(this);
        }
        return undoManager;
    }


    @Override
    public void reloadPages(List<Integer> indexs) {
        // The ink lookup and the undo history are dropped before pages reload, so undo never spans
        // a reload.
        clearInkOperation();
        if (undoManager != null) {
            undoManager.clearHistory();
        }
        super.reloadPages(indexs);
    }

    @Override
    public void reloadPages() {
        clearInkOperation();
        if (undoManager != null) {
            undoManager.clearHistory();
        }
        super.reloadPages();
    }

    @Override
    public void onAnnotationChanged(CPDFAnnotation annot, int pageIndex) {
        if (undoManager == null) {
            return;
        }
        if (!undoManager.isEnable()) {
            return;
        }
        if (annot == null) {
            return;
        }
        CPDFPageView pageView = (CPDFPageView) getChild(pageIndex);
        if (pageView == null) {
            return;
        }

        CPDFBaseAnnotImpl annotImpl = pageView.findAnnotImpl(annot.getAnnotPtr());
        if (annotImpl == null) {
            return;
        }
        CPDFAnnotationChange annotChange = new CPDFAnnotationChange(
                CPDFAnnotationChange.Operation.ATTRIBUTE, pageIndex, annot.getAnnotationAttr());
        ((AnnotationUndoManager)undoManager).recordChange(annotImpl, annotChange);
    }

    @Override
    public void onAnnotationChanged(long annotPtr, CPDFAnnotationUndoAttr attr, int pageIndex) {
        if (undoManager == null) {
            return;
        }
        if (!undoManager.isEnable()) {
            return;
        }
        CPDFPageView pageView = (CPDFPageView) getChild(pageIndex);
        if (pageView == null) {
            return;
        }

        CPDFBaseAnnotImpl annotImpl = pageView.findAnnotImpl(annotPtr);
        if (annotImpl == null) {
            return;
        }
        CPDFAnnotationChange annotChange = new CPDFAnnotationChange(
                CPDFAnnotationChange.Operation.ATTRIBUTE, pageIndex, attr);
        ((AnnotationUndoManager)undoManager).recordChange(annotImpl, annotChange);
    }


    /*****************************************************编辑********************************************/

    private CPDFEditManager editManager;

    /**
     * Created on first call, so every caller below gets a manager; several of them cast it to
     * EditManagerImpl to reach its helpers.
     */
    public CPDFEditManager getEditManager() {

        if (editManager == null) {
            editManager = new EditManagerImpl(this);
        }
        return editManager;
    }

    /**
     * Null outside PDFEDIT, so showSearchReplaceContextMenu, which uses the result directly, must
     * be called only in that mode.
     */
    public CPDFEditTextSearchReplace getEditTextSearchReplace() {
        if (viewMode == ViewMode.PDFEDIT) {
            return editTextSearchReplace;
        }
        return null;
    }

    /**
     * Convenience form with no extra offset beyond the configured magnifier offsets.
     */
    public void updateMagnifier(float x, float y) {
        updateMagnifier(x, y, 0.0F, 0.0F);
    }

    /**
     * Ensures the popup exists and snapshots this whole view, then crops a magnifierSize square
     * centred on (x, y). The square is shifted by the configured and extra offsets and kept inside
     * the top, left and right edges. Example with size 250, offsets 0 and -150 at (100, 120): the
     * crop is (-25, -5, 225, 245), the shift gives (-25, -155, 225, 95), and the clamps give (0,
     * 0, 250, 250). The window itself is not shown here.
     */
    public void updateMagnifier(float x, float y, float offsetX, float offsetY) {
        if (magnifierView == null || magnifierWindow ==null){
            createMagnifierView();
        }
        if (magnifierBitmap ==null || magnifierBitmap.isRecycled()){
            magnifierBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        if (magnifierBitmap ==null || magnifierBitmap.isRecycled()){
            return;
        }
        CPDFBitmapUtils.getViewDrawingCache(this,magnifierBitmap);

        Rect cropRect =
                new Rect((int) x - magnifierSize / 2, (int) y - magnifierSize / 2,
                        (int) x + magnifierSize / 2, (int) y + magnifierSize / 2);

        // Allocated at the crop size the first time and reused while not recycled.
        if (magnifierCropBitmap ==null || magnifierCropBitmap.isRecycled()){
            magnifierCropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
        }

        CPDFBitmapUtils.cropBitmap(magnifierBitmap, magnifierCropBitmap, cropRect);

        RectF contentViewRect = new RectF(cropRect);
        contentViewRect.offset(magnifierOffsetX + offsetX,
                magnifierOffsetY + offsetY);
        float top = contentViewRect.top;
        float left = contentViewRect.left;
        float right = contentViewRect.right;

        int screenWidth = CPDFScreenUtils.getScreenWidth(getContext());

        if (top < 0) {
            contentViewRect.top = 0;
            contentViewRect.bottom = magnifierSize;
        }

        if (left < 0) {
            contentViewRect.left = 0;
            contentViewRect.right = magnifierSize;
        }

        // The right edge is tested against the value taken before the left clamp, and a right
        // clamp keeps the magnifierSize width flush with the screen edge.
        if (right > screenWidth) {
            contentViewRect.left = screenWidth - magnifierSize;
            contentViewRect.right = screenWidth;

        }

        if (magnifierView !=null){
            magnifierView.update(magnifierCropBitmap, contentViewRect);
        }

    }

    /**
     * Posted from onConfigurationChanged so the window is rebuilt after the configuration pass.
     */
    private Runnable resetMagnifierTask = () -> resetMagnifierWindow();

    /**
     * Drops the snapshot so the next update allocates one at the new view size. The popup is
     * replaced by a screen-sized one around the existing magnifier view, not touchable or
     * focusable so touches still reach the reader. The new window is not shown here.
     */
    private void resetMagnifierWindow() {
        if (magnifierBitmap != null && !magnifierBitmap.isRecycled()) {
            magnifierBitmap.recycle();
            magnifierBitmap = null;
        }
        if (magnifierWindow != null) {
            magnifierWindow.dismiss();
        }
        magnifierWindow = new PopupWindow(magnifierView, CPDFScreenUtils.getScreenWidth(getContext()), CPDFScreenUtils.getScreenHeight(getContext()));
        magnifierWindow.setTouchable(false);
        magnifierWindow.setFocusable(false);
    }

    private Bitmap magnifierCropBitmap;
    /**
     * Side length in pixels of the square cut from the snapshot around the finger.
     */
    private int magnifierSize = 250;


    public void setMagnifierSize(int magnifierSize) {
        this.magnifierSize = magnifierSize;
    }

    /*****************************************************放大镜********************************************/

    private int magnifierOffsetX = 0;
    /**
     * Negative y moves the magnifier content up, so by default it sits above the touch point.
     */
    private int magnifierOffsetY = -150;

    public void setMagnifierOffsetX(int magnifierOffsetX) {
        this.magnifierOffsetX = magnifierOffsetX;
    }

    public void setMagnifierOffsetY(int magnifierOffsetY) {
        this.magnifierOffsetY = magnifierOffsetY;
    }

    private Runnable initMagnifierTask = () -> createMagnifierView();

    /**
     * Sizes the popup to this view's measured size when attached and to the screen otherwise,
     * since measurements are not yet valid before attach. Touch and focus are off so the popup
     * never takes input.
     */
    private void createMagnifierView() {
        magnifierView = new CPDFSelectionMagnifierView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        magnifierView.setLayoutParams(params);

        if (isAttachedToWindow()) {
            magnifierWindow = new PopupWindow(magnifierView, getMeasuredWidth(), getMeasuredHeight());
        } else {
            magnifierWindow = new PopupWindow(magnifierView, CPDFScreenUtils.getScreenWidth(getContext()), CPDFScreenUtils.getScreenHeight(getContext()));
        }

        magnifierWindow.setTouchable(false);
        magnifierWindow.setFocusable(false);

    }

    /**
     * 显示放大镜PopWindow
     */
    public void showMagnifierWindow() {

        // Shown only when attached, not already showing and its content has no parent. It is
        // placed at this view's screen position, 2 pixels lower, with gravity 0.
        if (magnifierView == null || magnifierWindow ==null){
            createMagnifierView();
        }

        if (isAttachedToWindow() && magnifierWindow != null && !magnifierWindow.isShowing()) {
            int[] rootViewLocation = new int[2];
            getLocationOnScreen(rootViewLocation);
            if (magnifierWindow.getContentView() != null && magnifierWindow.getContentView().getParent() == null) {
                magnifierWindow.showAtLocation(this, 0, rootViewLocation[0], rootViewLocation[1] + 2);
            }

        }
    }

    /**
     * 关闭放大镜PopWindow
     */
    public void dismissMagnifierWindow() {
        // Setting the window to null makes the next show or update build a new view and window.
        if (magnifierWindow != null) {
            magnifierWindow.dismiss();
            magnifierWindow =null;
        }
    }

    /**
     * 显示搜索替换菜单
     */
    public void showSearchReplaceContextMenu() {
        // Uses the current search selection only when it is marked selected and the page's result
        // list exists. The nested checks let it go on only for 0 <= index < size; for example,
        // index 3 on a page with 3 matches shows nothing. The page is then made active and the
        // menu is shown over the match rectangles.
        CPDFEditTextSearchReplace textSearchReplace = getEditTextSearchReplace();
        int indexPage = textSearchReplace.getCurrentPageIndex();
        int index = textSearchReplace.getCurrentSelectionIndex();
        if (!textSearchReplace.isSelectCurrent()) {
            return;
        }
        SparseArray<ArrayList<CPDFEditFindSelection>> filterResults =
                textSearchReplace.getCurrentSearchResult();
        if (filterResults == null) {
            return;
        }
        ArrayList<CPDFEditFindSelection> selections = filterResults.get(indexPage);
        if (selections == null) {
            return;
        }
        if (index < 0 || index < selections.size()) {
            if (index < 0 || index >= selections.size()) {
                return;
            }
            EditManagerImpl editManager =
                    (EditManagerImpl) getEditManager();
            if (editManager == null) {
                return;
            }
            EditAreaHelper editAreaHelper = editManager.getEditAreaHelper();
            if (editAreaHelper == null) {
                return;
            }
            CPDFEditFindSelection selection = selections.get(index);
            if (selection == null) {
                return;
            }
            CPDFEditArea editArea = selection.getTextArea();
            if (editArea == null) {
                return;
            }
            List<RectF> rects = selection.getSelections();
            if (rects == null) {
                return;
            }
            CPDFPageView pageView = (CPDFPageView) getChild(indexPage);
            editAreaHelper.setActivePage(pageView, true);
            editAreaHelper.showSearchReplaceMenu(rects);
        }

    }

    /**
     * Stores the inherited flag; nothing in this class reads it.
     */
    public void setCanSelectTextInViewMode(boolean canSelectTextInViewMode) {
        this.canSelectTextInViewMode = canSelectTextInViewMode;
    }

    public ITextSearcher getTextSearcher() {
        return textSearcher;
    }

    public void setTextSearcher(ITextSearcher textSearcher) {
        this.textSearcher = textSearcher;
    }

    /**
     * Only stored and returned here.
     */
    public boolean isSearchingKeyword() {
        return searchingKeyword;
    }

    public void setSearchingKeyword(boolean searchingKeyword) {
        this.searchingKeyword = searchingKeyword;
    }

    private boolean searchingKeyword;

    /**
     * When true, onDetachedFromWindow stores the reader attributes automatically.
     */
    private boolean autoRestoreAttr = true;

    public void setAutoRestoreAttr(boolean autoRestoreAttr) {
        this.autoRestoreAttr = autoRestoreAttr;
    }


    /**
     * These setters write inherited layout fields and request no relayout themselves.
     */
    public void setReaderViewTopMargin(int readerViewTopMargin) {
        this.paddingTop = readerViewTopMargin;
    }

    public void setReaderViewBottomMargin(int readerViewBottomMargin) {
        this.paddingBottom = readerViewBottomMargin;
    }

    public void setReaderViewHorizontalMargin(int readerViewHorizontalMargin) {
        this.paddingHor = readerViewHorizontalMargin;
    }

    /**
     * Maps to the inherited keepPaddingOnZoom flag; the two setters below map to
     * lockCrossAxisScroll and fitPageWidth.
     */
    public void setFixReaderViewHorizontalMargin(boolean fixReaderViewHorizontalMargin) {
        this.keepPaddingOnZoom = fixReaderViewHorizontalMargin;
    }

    public void setFixedScroll(boolean fixedScroll) {
        this.lockCrossAxisScroll = fixedScroll;
    }

    public void setPageSameWidth(boolean pageSameWidth) {
        this.fitPageWidth = pageSameWidth;
    }

    @Override
    public void setPageSpacing(int pageSpacing) {
        super.setPageSpacing(pageSpacing);
    }

    /**
     * Outside edit mode the offset goes only to the child showing the current page number, and
     * nothing happens if that page is not a child. In edit mode the edit area helper scrolls the
     * active area above the keyboard by the offset.
     */
    public void setReadViewOffsetY(int offsetY) {
        if (!isEditMode()) {
            for (int i = 0; i < getChildCount(); i++) {
                CPDFPageView pageView = (CPDFPageView) getChildAt(i);
                if (pageView != null && pageView.getPageNum() == getPageNum()) {
                    pageView.setReadViewOffsetY(offsetY);
                    return;
                }
            }
            return;
        }
        CPDFEditManager editManager = getEditManager();
        if (editManager != null) {
            EditAreaHelper editAreaHelper = ((EditManagerImpl) editManager).getEditAreaHelper();
            if (editAreaHelper != null) {
                editAreaHelper.scrollAboveKeyboard(offsetY);
            }
        }
    }

    public IContextMenuShowListener getContextMenuShowListener() {
        return contextMenuShowListener;
    }

    public void setContextMenuShowListener(IContextMenuShowListener contextMenuShowListener) {
        this.contextMenuShowListener = contextMenuShowListener;
    }


    /**
     * undo returns the area that should hold focus, possibly null, which is applied to the page
     * view for the current page number before its edit helper is reset.
     */
    public void onEditUndo() {
        CPDFEditManager editManager = getEditManager();
        CPDFEditArea currentEditArea = editManager.undo();
        CPDFPageView pageView = (CPDFPageView) getChild(getPageNum());

        if (pageView == null) {
            return;
        }

        pageView.setCurrentFocusArea(currentEditArea);
        pageView.resetEditHelper();
    }

    /**
     * Mirror of onEditUndo using redo.
     */
    public void onEditRedo() {

        CPDFEditManager editManager = getEditManager();
        CPDFEditArea currentEditArea = editManager.redo();
        CPDFPageView pageView = (CPDFPageView) getChild(getPageNum());
        if (pageView == null) {
            return;
        }
        pageView.setCurrentFocusArea(currentEditArea);
        pageView.resetEditHelper();
    }

    /**
     * A page still being touched keeps its focus and selections, but every page cancels text
     * input, and any context menu is dismissed.
     */
    public void removeAllAnnotFocus() {
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            if (!pageView.touchDown) {
                pageView.removeAllFocus();
                pageView.cancelSelections();
            }
            pageView.cancelInput();
        }

        if (contextMenuShowListener != null) {
            contextMenuShowListener.dismissContextMenu();
        }
    }

    /**
     * Before zooming, each page's ink callback saves its stroke. This calls the callbacks directly
     * rather than the helper's onSave, so the helper's stacks and save set remain intact.
     */
    @Override
    public boolean onScaleBegin(CustomScaleGesture detector) {
        SparseArray<IInkDrawCallback> callbacks = getInkDrawCallbacks();
        int count = callbacks.size();
        if (callbacks.size() > 0) {
            for (int i = 0; i < count; i++) {
                IInkDrawCallback drawCallback = callbacks.valueAt(i);
                if (drawCallback != null) {
                    drawCallback.onSave();
                }

            }
        }
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(CustomScaleGesture detector) {
        // After zooming ends, every page redraws its annotations for the new scale.
        super.onScaleEnd(detector);
        for (int i = 0; i < getChildCount(); i++) {
            CPDFPageView pageView = (CPDFPageView) getChildAt(i);
            pageView.invalidateAnnotation();
        }
    }

}
