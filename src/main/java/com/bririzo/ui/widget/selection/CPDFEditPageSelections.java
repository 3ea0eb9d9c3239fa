/*
 * Tracks and draws a text selection inside the focused editable text area of one PDF page view,
 * and drives the edit-text context menu and magnifier from it. The text area works out the
 * selection in page coordinates, as char items, places and CPDFEditSelection objects kept in
 * textSelections. Each piece is then converted to a view rectangle scaled by the page view's zoom
 * and stored in selections for drawing and hit testing. A selection starts from a long press (one
 * word), from onSelectTouchEvent (a drag from a down point) or from onTouchEvent (dragging the
 * left or right handle drawn below the selection). onAttach loads the CPDFPage on a background
 * job, and until it finishes tpdfPage is null and every selection method returns early;
 * setPDFDocument, setEditArea and setCurrentFocusTextArea must also be set before any text can be
 * selected.
 */
package com.bririzo.ui.widget.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditSelection;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.edit.CPDFEditTextSelections;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderKeyboardController;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps two parallel results: selections holds view-space rectangles for drawing, and
 * textSelections holds core selection objects for callbacks and the context menu; updateSelections
 * and onLongPress rebuild both together, while setSelections and onDraw-side clearing touch only
 * the rectangles.
 */
public class CPDFEditPageSelections implements IEditSelectionHelper {

    // 文档对象
    private CPDFDocument pdfDocument;
    // 文本选择的相关参数
    private CPDFPage tpdfPage;
    /**
     * Source of the zoom factor, page number, parent reader view and invalidation; nearly every
     * method returns early when it is null.
     */
    private CPDFPageView pageView;
    private Paint selectionPaint;
    private Bitmap selectLeftBitmap;
    private Bitmap selectRightBitmap;

    /**
     * View-space rectangles at the current zoom; an empty list means nothing is drawn and most
     * touch handling is skipped.
     */
    private ArrayList<RectF> selections = new ArrayList<>();
    /**
     * Handle squares recomputed in onDraw from the first and last rectangles; onTouchEvent
     * hit-tests against the rectangles from the last draw.
     */
    private RectF selectLeftRect = new RectF();
    private RectF selectRightRect = new RectF();
    /**
     * Enlarged hit areas around the handles, rebuilt on every ACTION_DOWN in onTouchEvent.
     */
    private RectF selectLeftTouchRect = new RectF();
    private RectF selectRightTouchRect = new RectF();
    /**
     * True between a down that landed on a handle and the matching up; lets onTouchEvent keep
     * consuming move and up events.
     */
    private boolean isReadySelect = false;
    /**
     * Chooses which end a handle drag moves: true moves firstPoint, false moves lastPoint.
     */
    private boolean isTouchLeftSelectBar = false;
    /**
     * Scratch rectangles for onDraw: the rectangle with the smallest top and the one with the
     * largest bottom.
     */
    private RectF firstSelection = new RectF();
    private RectF lastSelection = new RectF();
    /**
     * Drag anchor and moving end in view pixels, shared by onSelectTouchEvent and onTouchEvent and
     * passed to findSelections.
     */
    private PointF firstPoint = new PointF();
    private PointF lastPoint = new PointF();
    private Paint bitmapPaint;
    private boolean isAttached = false;
    /**
     * Set by a successful long press so onTouchEvent still processes events even if the rectangle
     * list is empty.
     */
    private boolean isLongpressProcess = false;
    /**
     * True while onSelectTouchEvent owns a drag; onTouchEvent ignores events meanwhile so the two
     * handlers do not both move the selection.
     */
    private boolean isSelectProcess = false;
    /**
     * Side of each square handle in view pixels; half of it (20) is the offset applied to a finger
     * dragging a handle.
     */
    private static final int SELECTION_BAR_WIDTH = 40;
    /**
     * Cleared during a fresh drag so handles are hidden while the selection is being drawn out,
     * and set again on up.
     */
    private boolean isShowTouchBar = true;
    private ArrayList<CPDFEditSelection> textSelections = new ArrayList<>();
    /**
     * Background job that loads tpdfPage; kept so onAttach and onDetach can cancel a pending load.
     */
    private CPDFWorker.Job<Boolean> getTextTask;

    /**
     * Only a valid CPDFEditTextArea here yields text selections; other edit area kinds make
     * getTextPage return null.
     */
    private CPDFEditArea currentFocusTextArea = null;
    // 编辑文本内容
    private CopyOnWriteArrayList<CPDFEditArea> editAreas;

    /**
     * Char items at the current selection's ends, re-resolved from their places so
     * updateSelections() can rebuild the rectangles later.
     */
    private CPDFEditCharItem lastStartItem = null;

    private CPDFEditCharItem lastEndItem = null;

    /**
     * Callback used by onTouchEvent for handle drags; onLongPress installs one and
     * cancelSelections(false) clears it.
     */
    private IEditSelectCallback selectCallback;

    public CPDFEditPageSelections(Context context, CPDFPageView pageView) {
        this.pageView = pageView;
        // 初始化画笔
        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        // Translucent black fill drawn over each selected rectangle so the text stays readable
        // underneath.
        selectionPaint.setColor(0x33000000);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Clears the end char items and rectangles before hiding the menu, but only when a
     * CPDFReaderView with a context menu listener exists; otherwise all state is left as is. No
     * invalidate is issued here, so the cleared rectangles vanish on the next redraw.
     */
    private void dismissContentMenu() {
        if (pageView == null) {
            return;
        }
        ReaderView parent = pageView.getParentView();
        if (parent == null) {
            return;
        }
        if (!(parent instanceof CPDFReaderView)) {
            return;
        }
        IContextMenuShowListener listener = ((CPDFReaderView) parent).getContextMenuShowListener();
        if (listener == null) {
            return;
        }
        lastStartItem = null;
        lastEndItem = null;
        if (selections != null && !selections.isEmpty()) {
            selections.clear();
        }
        listener.dismissContextMenu();
    }

    /**
     * Returns the focused area as a text area, or null when no edit areas were set, nothing is
     * focused, the area is no longer valid or it is not a text area.
     */
    private CPDFEditTextArea getTextPage() {

        if (editAreas == null) {
            return null;
        }

        if (currentFocusTextArea == null || !currentFocusTextArea.isValid()) {
            return null;
        }

        if (!(currentFocusTextArea instanceof CPDFEditTextArea)) {
            return null;
        }

        CPDFEditTextArea textArea = (CPDFEditTextArea) currentFocusTextArea;
        return textArea;
    }

    /**
     * Places the window with its top-left at the anchor's screen position, 2 pixels lower; does
     * nothing if the anchor is not attached to a window.
     */
    private void showPopupwindow(PopupWindow window, View anchor) {
        if (anchor == null || !anchor.isAttachedToWindow()) {
            return;
        }
        // 设置PopupWindow的位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + 2);
    }

    /**
     * Takes coordinates local to the page view and shifts them by the page view's left and top
     * into the reader view's space; the vertical offset subtracts the keyboard controller's scroll
     * correction so the magnifier follows content moved by the keyboard.
     */
    private void updateMagnifier(float x, float y) {
        if (pageView == null) {
            return;
        }
        // The cast assumes the parent is a CPDFReaderView; any other ReaderView subclass throws
        // ClassCastException here.
        CPDFReaderView parent = (CPDFReaderView) pageView.getParentView();
        if (parent == null) {
            return;
        }
        // 更新放大镜内容
        float magnifierOffsetX = 0; // 放大镜放置的地方
        float magnifierOffsetY = -ReaderKeyboardController.scrollCorrection; // 放大镜放置的地方
        parent.updateMagnifier(x + pageView.getLeft(), y + pageView.getTop(), magnifierOffsetX , magnifierOffsetY);

    }

    /**
     * With isCheckUpdate true only the long-press flag is reset and the menu dismissed; with false
     * the rectangles, callback, core selections and handle squares are cleared as well.
     * dismissContentMenu still clears the rectangles in either case when a menu listener exists.
     */
    @Override
    public void cancelSelections(boolean isCheckUpdate) {
        isLongpressProcess = false;
        if (!isCheckUpdate) {
            if (selections != null && selections.size() > 0) {
                selections.clear();
                pageView.invalidate();
            }
            selectCallback = null;
            textSelections.clear();
            selectLeftRect.setEmpty();
            selectRightRect.setEmpty();
        }

        dismissContentMenu();
    }

    /**
     * With isEditText true the points are view pixels: they are divided by the zoom and then
     * mapped into page space, e.g. at scale 2 a point (200, 100) becomes (100, 50) before
     * convertPointToPage; with false they are used as page points unchanged. Points less than 1
     * unit apart on both axes keep the previous selection.
     */
    public void findSelections(PointF firstCropPoint, PointF lastCropPoint, boolean isEditText) {
        if (pageView == null) {
            return;
        }
        if (tpdfPage == null || !tpdfPage.isValid()) {
            return;
        }
        if (firstCropPoint == null || lastCropPoint == null) {
            return;
        }

        CPDFEditTextArea pdfTextPage = getTextPage();
        if (pdfTextPage == null || !pdfTextPage.isValid()) {
            return;
        }

        ReaderView parent = pageView.getParentView();
        if (parent == null) {
            return;
        }
        float scaleValue = pageView.getScaleValue();
        // 防错处理
        RectF cropSizeRect = parent.getPageNoZoomSize(pageView.getPageNum());
        if (cropSizeRect.isEmpty()) {
            return;
        }
        // These locals shadow the firstPoint and lastPoint fields, so the caller's drag points are
        // never changed here.
        PointF firstPoint = new PointF();
        PointF lastPoint = new PointF();
        if (isEditText) {
            TMathUtils.scalePointF(firstCropPoint, firstPoint, 1F / scaleValue);
            TMathUtils.scalePointF(lastCropPoint, lastPoint, 1F / scaleValue);
            firstPoint = tpdfPage.convertPointToPage(parent.isCropMode(), cropSizeRect.width(),
                    cropSizeRect.height(), firstPoint);
            lastPoint = tpdfPage.convertPointToPage(parent.isCropMode(), cropSizeRect.width(),
                    cropSizeRect.height(), lastPoint);
        } else {
            firstPoint.set(firstCropPoint);
            lastPoint.set(lastCropPoint);
        }

        if (Math.abs(firstPoint.x - lastPoint.x) < 1 && Math.abs(firstPoint.y - lastPoint.y) < 1) {
            return;
        }

        // The char items at both ends go to updateSelections, which resolves the text between
        // them, so dragging backwards gives the same range as forwards.
        CPDFEditCharItem startItem = pdfTextPage.selectCharItemAtPos(firstPoint.x, firstPoint.y);
        CPDFEditCharItem lastItem = pdfTextPage.selectCharItemAtPos(lastPoint.x, lastPoint.y);
        updateSelections(pdfTextPage, startItem, lastItem);
    }

    public CPDFEditArea getCurrentFocusTextArea() {
        return currentFocusTextArea;
    }

    @Override
    public List<CPDFEditSelection> getSelections() {
        return textSelections;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    /**
     * isAttached becomes true even if the page load cannot start because the document, page view
     * or parent is missing.
     */
    @Override
    public void onAttach() {
        this.isAttached = true;
        if (pdfDocument == null) {
            return;
        }
        if(pageView == null) {
            return;
        }
        ReaderView parent = pageView.getParentView();
        if(parent == null) {
            return;
        }
        // 取消任务
        parent.cancelJob(getTextTask);
        // tpdfPage is assigned on the worker thread; selection calls made before the job finishes
        // see null and return early.
        getTextTask = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                tpdfPage = pdfDocument.pageAtIndex(pageView.getPageNum());
                return tpdfPage != null;
            }
        };
        // 执行任务
        parent.equeueJob(getTextTask);
    }

    /**
     * Cancels a pending page load and drops the page and both selection lists; the end char items
     * and callback are kept.
     */
    @Override
    public void onDetach() {
        isAttached = false;
        if(pageView != null) {
            ReaderView parent = pageView.getParentView();
            if(parent != null) {
                // 取消任务
                parent.cancelJob(getTextTask);
            }
        }
        tpdfPage = null;
        selections.clear();
        textSelections.clear();
    }

    /**
     * firstSelection ends up as the rectangle with the smallest top and lastSelection as the one
     * with the largest bottom; on ties the earlier rectangle in the list wins. Every rectangle is
     * filled with the translucent paint as it is scanned.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (selections != null && selections.size() > 0) {
            firstSelection.setEmpty();
            lastSelection.setEmpty();
            for (RectF selection : selections) {
                if (firstSelection.isEmpty()) {
                    firstSelection.set(selection);
                } else {
                    if (firstSelection.top > selection.top) {
                        firstSelection.set(selection);
                    }
                }
                if (lastSelection.isEmpty()) {
                    lastSelection.set(selection);
                } else {
                    if (lastSelection.bottom < selection.bottom) {
                        lastSelection.set(selection);
                    }
                }
                canvas.drawRect(selection, selectionPaint);
            }
            // The left handle sits just below and left of the first rectangle's bottom-left
            // corner, e.g. left 100 and bottom 200 give (60, 200, 100, 240); the right handle sits
            // below and right of the last rectangle's bottom-right corner.
            if(isShowTouchBar) {
                selectLeftRect.set(firstSelection.left - SELECTION_BAR_WIDTH, firstSelection.bottom,
                        firstSelection.left, firstSelection.bottom + SELECTION_BAR_WIDTH);
                selectRightRect.set(lastSelection.right, lastSelection.bottom,
                        lastSelection.right + SELECTION_BAR_WIDTH,
                        lastSelection.bottom + SELECTION_BAR_WIDTH);
                if (selectLeftBitmap != null && !selectLeftBitmap.isRecycled()) {
                    canvas.drawBitmap(selectLeftBitmap, null, selectLeftRect, bitmapPaint);
                }
                if (selectRightBitmap != null && !selectRightBitmap.isRecycled()) {
                    canvas.drawBitmap(selectRightBitmap, null, selectRightRect, bitmapPaint);
                }
            }
        }
    }

    /**
     * x and y are view pixels of the page view. Selects the whole word under the point, shows the
     * context menu and installs a callback that reopens the menu after a handle drag and hides it
     * when one starts.
     */
    @Override
    public boolean onLongPress(float x, float y) {
        if (pageView == null) {
            return false;
        }
        if (tpdfPage == null || !tpdfPage.isValid()) {
            return false;
        }
        CPDFEditTextArea pdfTextPage = getTextPage();
        if (pdfTextPage == null || !pdfTextPage.isValid()) {
            return false;
        }
        ReaderView parent = pageView.getParentView();
        if (parent == null) {
            return false;
        }
        isShowTouchBar = true;
        // Old rectangles are cleared before any early return below, so a failed long press still
        // removes the previous highlight.
        selections.clear();
        float scaleValue = pageView.getScaleValue();
        // 防错处理
        RectF cropSizeRect = parent.getPageNoZoomSize(pageView.getPageNum());
        if (cropSizeRect.isEmpty()) {
            return false;
        }
        ReaderView readerView = pageView.getParentView();
        CPDFEditSelection selection;
        if (readerView instanceof CPDFReaderView) {
            PointF off = new PointF( x / scaleValue, y / scaleValue);
            off = tpdfPage.convertPointToPage(((CPDFReaderView) readerView).isCropMode(), cropSizeRect.width(),
                    cropSizeRect.height(), off);
            selection = pdfTextPage.getSelectionForWordPos(off.x, off.y);

            // A missing rectangle or one under 1 page unit wide or tall counts as no word, and the
            // long press is not consumed.
            if(selection == null || selection.getRectF() == null || Math.abs(selection.getRectF().width()) < 1 || Math.abs(selection.getRectF().height()) < 1) {
                return false;
            }

            // Mapped back from page space to unzoomed view space and then multiplied by the zoom,
            // the inverse of the mapping in findSelections.
            RectF selectionRect = tpdfPage.convertRectFromPage(((CPDFReaderView) readerView).isCropMode(), cropSizeRect.width(),
                    cropSizeRect.height(), selection.getRectF());
            TMathUtils.scaleRectF(selectionRect, selectionRect, scaleValue);
            selections.add(selectionRect);

            textSelections.clear();
            textSelections.add(selection);

            // Storing the word's end char items lets updateSelections() redraw this word later
            // without a new touch.
            lastStartItem = pdfTextPage.getEditCharItemFromPlace(selection.getBeginPlace());
            lastEndItem = pdfTextPage.getEditCharItemFromPlace(selection.getEndPlace());

            pageView.invalidate();
            showContextMenu();
            this.setISelectCallback(new IEditSelectCallback() {
                @Override
                public boolean endSelecting(CPDFPage page, List<CPDFEditSelection> selectionList) {
                    showContextMenu();
                    return false;
                }

                @Override
                public boolean selecting(CPDFPage page, List<CPDFEditSelection> selectionList) {
                    return false;
                }

                @Override
                public boolean startSelect(CPDFPage page, List<CPDFEditSelection> selectionList) {
                    dismissContentMenu();
                    return false;
                }
            });
            isLongpressProcess = true;
            return true;
        }
        return false;
    }

    /**
     * Handles a drag that creates a selection from nothing, with handles hidden and the magnifier
     * following the finger; the callback passed in is used instead of the selectCallback field. On
     * up or cancel the selection is recomputed only if a callback was given, and a true result
     * from endSelecting clears everything.
     */
    @Override
    public boolean onSelectTouchEvent(MotionEvent event, IEditSelectCallback iEditSelectCallback) {
        if (pageView == null) {
            return false;
        }
        // Same unchecked cast as in updateMagnifier; a parent of another ReaderView type throws
        // here.
        CPDFReaderView parent = (CPDFReaderView) pageView.getParentView();
        if (parent == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSelectProcess = true;
                isShowTouchBar = false;
                firstPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());
                // Both points are equal on down, so findSelections returns before selecting
                // anything; the first visible range appears on the first move at least 1 page unit
                // away.
                findSelections(firstPoint, lastPoint, true);
                // 显示放大镜并更新
                parent.showMagnifierWindow();
                updateMagnifier(event.getX(), event.getY());
                pageView.invalidate();
                if(iEditSelectCallback != null) {
                    iEditSelectCallback.startSelect(tpdfPage, textSelections);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                lastPoint.set(event.getX(), event.getY());
                findSelections(firstPoint, lastPoint, true);
                // 更新放大镜
                updateMagnifier(event.getX(), event.getY());
                if(iEditSelectCallback != null) {
                    iEditSelectCallback.selecting(tpdfPage, textSelections);
                }
                pageView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSelectProcess = false;
                // 隐藏放大镜
                parent.dismissMagnifierWindow();
                if(iEditSelectCallback != null) {
                    findSelections(firstPoint, lastPoint, true);
                    if(iEditSelectCallback.endSelecting(tpdfPage, textSelections)) {
                        cancelSelections(false);
                    }
                }
                isShowTouchBar = true;
                // Returning false when no rectangles remain lets the caller treat the gesture as
                // having produced no selection.
                if (selections.isEmpty()) {
                    return false;
                }
                return true;
        }
        return false;
    }

    /**
     * Handles dragging the handles of an existing selection. A down that hits neither handle
     * returns false, and any other unmatched event clears the rectangles. Does nothing while
     * onSelectTouchEvent is dragging.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 正在执行选择操作时不处理
        if(isSelectProcess) {
            return false;
        }
        // With no rectangles, events are only processed right after a long press or during a
        // handle drag already under way.
        if (selections == null || selections.size() <= 0) {
            if (!isLongpressProcess && !isReadySelect) {
                return false;
            }
        }
        if (pageView == null) {
            return false;
        }
        CPDFReaderView parent = (CPDFReaderView) pageView.getParentView();
        if (parent == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean isStartSelect = false;
            int selectionSize = selections.size();
            // Resets the drag ends to the left-centre of the first rectangle and the right-centre
            // of the last in list order, which can differ from the top-most and bottom-most
            // rectangles onDraw picks for the handles.
            if (selectionSize > 0) {
                firstPoint.set(selections.get(0).left,
                        selections.get(0).centerY());
                lastPoint.set(selections.get(selectionSize - 1).right,
                        selections.get(selectionSize - 1).centerY());
            }
            float selectLeftRectWidth = selectLeftRect.width();
            float selectLeftRectHeight = selectLeftRect.height();
            float selectLeftRectCenterX = selectLeftRect.centerX();
            float selectLeftRectCenterY = selectLeftRect.centerY();
            // Hit areas are the handle squares doubled in width and height about their centres: a
            // 40 x 40 handle gives an 80 x 80 target, 20 pixels bigger on each side.
            selectLeftTouchRect.set(selectLeftRectCenterX - selectLeftRectWidth, selectLeftRectCenterY - selectLeftRectHeight,
                    selectLeftRectCenterX + selectLeftRectWidth, selectLeftRectCenterY + selectLeftRectHeight);

            float selectRightRectWidth = selectRightRect.width();
            float selectRightRectHeight = selectRightRect.height();
            float selectRightRectCenterX = selectRightRect.centerX();
            float selectRightRectCenterY = selectRightRect.centerY();
            selectRightTouchRect.set(selectRightRectCenterX - selectRightRectWidth, selectRightRectCenterY - selectRightRectHeight,
                    selectRightRectCenterX + selectRightRectWidth, selectRightRectCenterY + selectRightRectHeight);
            // The left handle is tested first, so where the two hit areas overlap the left handle
            // wins.
            if (selectLeftTouchRect.contains(event.getX(), event.getY())) {
                isReadySelect = true;
                isTouchLeftSelectBar = true;
                // 显示放大镜
                parent.showMagnifierWindow();
                isStartSelect = true;
            } else if (selectRightTouchRect.contains(event.getX(), event.getY())) {
                isReadySelect = true;
                isTouchLeftSelectBar = false;
                // 显示放大镜
                parent.showMagnifierWindow();
                isStartSelect = true;
            } else {
                isReadySelect = false;
            }
            if(selectCallback !=null && isStartSelect) {
                selectCallback.startSelect(tpdfPage, textSelections);
            }
            return isReadySelect;
        } else if (isReadySelect && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float eventX = event.getX();
            float eventY = event.getY();
            // The finger is on a handle centre, 20 pixels outside and below the text corner;
            // shifting by half the bar width maps it back, e.g. a left handle centre at (80, 220)
            // for a corner at (100, 200) yields the point (100, 200).
            if (isTouchLeftSelectBar) {
                firstPoint.set(eventX + SELECTION_BAR_WIDTH / 2F, eventY - SELECTION_BAR_WIDTH / 2F);
                updateMagnifier(eventX + SELECTION_BAR_WIDTH / 2F, eventY - SELECTION_BAR_WIDTH / 2F);
            } else {
                lastPoint.set(eventX - SELECTION_BAR_WIDTH / 2F, eventY - SELECTION_BAR_WIDTH / 2F);
                updateMagnifier(eventX - SELECTION_BAR_WIDTH / 2F, eventY - SELECTION_BAR_WIDTH / 2F);
            }
            findSelections(firstPoint, lastPoint, true);
            if(selectCallback != null) {
                selectCallback.selecting(tpdfPage, textSelections);
            }
            pageView.invalidate();
            return true;
        } else if (isReadySelect && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            parent.dismissMagnifierWindow();
            if(selectCallback != null) {
                if (selectCallback.endSelecting(tpdfPage, textSelections)) {
                    cancelSelections(false);
                }
            }
            return true;
        }else {
            selections.clear();
            pageView.invalidate();
        }
        return false;
    }

    public void setCurrentFocusTextArea(CPDFEditArea currentFocusTextArea) {
        this.currentFocusTextArea = currentFocusTextArea;
    }

    public void setEditArea(CopyOnWriteArrayList<CPDFEditArea> editAreas) {
        this.editAreas = editAreas;
    }

    @Override
    public void setISelectCallback(IEditSelectCallback iSelectCallback) {
        this.selectCallback = iSelectCallback;
    }

    public void setPDFDocument(CPDFDocument doc) {
        pdfDocument = doc;
    }

    /**
     * Replaces the rectangles with ones supplied in view space and empties textSelections, so
     * these rectangles carry no text for the context menu; no redraw is requested.
     */
    @Override
    public void setSelections(ArrayList<RectF> selectionRects) {
        selections.clear();
        selections.addAll(selectionRects);
        textSelections.clear();
    }

    /**
     * Needs a CPDFReaderView with a menu listener, at least one rectangle and a valid focused text
     * area. The rectangles are joined and divided by the zoom, e.g. (10, 10, 50, 30) and (10, 40,
     * 80, 60) at scale 2 give (5, 5, 40, 30), and the page view then switches to edit-select mode.
     */
    public void showContextMenu() {

        if (pageView == null) {
            return;
        }
        ReaderView parent = pageView.getParentView();
        if (parent == null) {
            return;
        }
        if (!(parent instanceof CPDFReaderView)) {
            return;
        }
        IContextMenuShowListener listener = ((CPDFReaderView) parent).getContextMenuShowListener();
        if (listener == null) {
            return;
        }

        if (selections == null || selections.size() <= 0) {
            return;
        }
        RectF eventRectF = null;
        for(RectF rectF : selections) {
            if(eventRectF == null) {
                eventRectF = new RectF(rectF);
            } else {
                eventRectF.union(rectF);
            }
        }
        if(eventRectF !=null && !eventRectF.isEmpty()) {
            CPDFEditTextArea textArea = getTextPage();
            if (textArea == null || !textArea.isValid()) {
                return;
            }
            TMathUtils.scaleRectF(eventRectF, eventRectF, 1f / pageView.getScaleValue());
            CPDFEditTextSelections editSelections = new CPDFEditTextSelections(pageView, textArea, getSelections());
            listener.showContextMenu(pageView, IContextMenuShowListener.ContextMenuType.EditSelectText, eventRectF, editSelections );
            pageView.setEditSelectMode();
        }
    }

    /**
     * Old bitmaps are recycled before the new ones are decoded; if the page view is null both stay
     * null and onDraw skips the handles.
     */
    @Override
    public void updateSelectDrawableRes(int leftDrawableResId, int rightDrawableResId) {
        if (selectLeftBitmap != null && !selectLeftBitmap.isRecycled()) {
            selectLeftBitmap.recycle();
            selectLeftBitmap = null;
        }
        if (selectRightBitmap != null && !selectRightBitmap.isRecycled()) {
            selectRightBitmap.recycle();
            selectRightBitmap = null;
        }
        if (pageView != null) {
            selectLeftBitmap = BitmapFactory.decodeResource(pageView.getResources(), leftDrawableResId);
            selectRightBitmap = BitmapFactory.decodeResource(pageView.getResources(), rightDrawableResId);
        }
    }

    /**
     * Rebuilds the selection from the stored end char items at the current zoom; does nothing if
     * no selection has been made or its places could not be resolved.
     */
    @Override
    public void updateSelections() {
        this.updateSelections(this.getTextPage(), lastStartItem, lastEndItem);
    }

    /**
     * Asks the text area for every selection piece between the two char item places, stores them
     * in textSelections and turns each into a zoomed view rectangle.
     */
    public void updateSelections(CPDFEditTextArea pdfTextPage, CPDFEditCharItem startItem, CPDFEditCharItem endItem) {
        if (pageView == null) {
            return;
        }
        if (tpdfPage == null || !tpdfPage.isValid()) {
            return;
        }
        if (startItem == null|| endItem == null) {
            return;
        }

        if (pdfTextPage == null || !pdfTextPage.isValid()) {
            return;
        }

        final ReaderView parent = pageView.getParentView();
        if (parent == null) {
            return;
        }
        // textSelections and the end items are updated before the crop size check, so if the page
        // size is empty the text changes while the old rectangles stay on screen.
        textSelections.clear();
        List<CPDFEditSelection> editSelections = pdfTextPage.getCurrentAreaSelections(startItem.getPlace(), endItem.getPlace());
        // A char item with no place clears the stored end, which makes a later updateSelections()
        // call return early.
        lastStartItem = startItem.getPlace() == null ? null : pdfTextPage.getEditCharItemFromPlace(startItem.getPlace());
        lastEndItem = endItem.getPlace() == null ? null : pdfTextPage.getEditCharItemFromPlace(endItem.getPlace());
        if(editSelections != null) {
            textSelections.addAll(editSelections);
        }
        float scaleValue = pageView.getScaleValue();
        // 防错处理
        RectF cropSizeRect = parent.getPageNoZoomSize(pageView.getPageNum());
        if (cropSizeRect.isEmpty()) {
            return;
        }
        selections.clear();
        // Each piece goes from page space to unzoomed view space and is then multiplied by the
        // zoom, matching the mapping used in onLongPress.
        for (CPDFEditSelection selection : textSelections) {
            RectF selectionRect = selection.getRectF();
            selectionRect = tpdfPage.convertRectFromPage(parent.isCropMode(), cropSizeRect.width(),
                    cropSizeRect.height(), selectionRect);
            TMathUtils.scaleRectF(selectionRect, selectionRect, scaleValue);
            selections.add(selectionRect);
        }
        if (pageView != null) {
            pageView.invalidate();
        }
    }
}
