/*
 * Manages text selection on one PDF page view. onAttach loads the page object on a reader worker
 * job. A long press selects the word under the finger. A free drag (onSelectTouchEvent) or a drag
 * of one of the two handles (onTouchEvent) moves one of two anchor points and reruns
 * findSelections. findSelections maps the anchors into page space, asks the text page for the
 * lines between them, and maps each line back to view rectangles. onDraw paints those rectangles
 * and the handles, and the handle rectangles it computes are what the next touch is hit-tested
 * against. Callbacks are told when a selection starts, changes and ends, and a true result from
 * endSelecting cancels the selection.
 */
package com.bririzo.ui.widget.selection;

import android.content.Context;
import android.content.res.Resources;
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
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.core.utils.TMathUtils;
import com.bririzo.ui.R;
import com.bririzo.ui.contextmenu.IContextMenuShowListener;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.bririzo.ui.reader.ReaderView;
import com.bririzo.ui.utils.CPDFWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  api class for handle page selection
 */
public class CPDFPageSelections implements ISelectionHelper {

    private static final String TAG = "TPageSelections";

    /**
     * Side length, in view pixels, of each square handle bitmap drawn in onDraw. The touch area
     * built in onTouchEvent is twice this on each axis, so 40 gives an 80 by 80 hit box centred on
     * the handle.
     */
    private static final int SELECTION_BAR_WIDTH = 40;
    private CPDFPageView pageView;

    private CPDFDocument pdfDocument;
    /**
     * Written by the worker job in onAttach and cleared in onDetach, both under the instance lock,
     * and read on the UI thread. Every lookup method returns early while it is still null.
     */
    private volatile CPDFPage tpdfPage;

    /**
     * View-space rectangles at the current zoom. findSelections fills them one per entry of
     * textSelections, in the same order. setSelections replaces them and clears textSelections, so
     * after that call the two lists no longer match.
     */
    private ArrayList<RectF> selections = new ArrayList<>();

    private Paint selectionPaint;
    private Paint bitmapPaint;

    private Bitmap selectLeftBitmap;
    private Bitmap selectRightBitmap;

    /**
     * Handle positions from the last onDraw that showed the handles. onTouchEvent hit-tests
     * against these stale values, and cancelSelections empties them.
     */
    private RectF selectLeftRect = new RectF();
    private RectF selectRightRect = new RectF();

    private RectF selectLeftTouchRect = new RectF();
    private RectF selectRightTouchRect = new RectF();

    /**
     * True once an ACTION_DOWN lands inside a handle's touch area. It is only re-evaluated on the
     * next ACTION_DOWN, so it stays true after the drag ends.
     */
    private boolean isReadySelect = false;
    private boolean isTouchLeftSelectBar = false;

    /**
     * Scratch rectangles reused on each draw to find the topmost and bottommost selected line.
     */
    private RectF firstSelection = new RectF();
    private RectF lastSelection = new RectF();

    /**
     * The two anchors of the selection in page-view pixels. A free drag fixes firstPoint at the
     * press and moves lastPoint; a handle drag moves only the anchor of the grabbed handle.
     */
    private PointF firstPoint = new PointF();
    private PointF lastPoint = new PointF();

    private volatile boolean isAttached = false;

    /**
     * Keeps onTouchEvent handling events after a long press even if the rectangle list has been
     * emptied. Only cancelSelections clears it.
     */
    private boolean isLongpressProcess = false;

    /**
     * True for the length of an onSelectTouchEvent gesture, so onTouchEvent stands aside and the
     * two paths do not both move the anchors.
     */
    private boolean isSelectProcess = false;
    private boolean isShowTouchBar = true;

    private CPDFWorker.Job<Boolean> getTextTask;

    private ISelectCallback selectCallback;

    /**
     * Text-level results matching selections entry by entry; this is the list handed to every
     * callback.
     */
    private ArrayList<CPDFTextSelection> textSelections = new ArrayList<>();

    public CPDFPageSelections(Context context, CPDFPageView pageView) {
        this.pageView = pageView;
        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        // ARGB colour: black at alpha 0x33, a translucent grey wash over the selected text.
        selectionPaint.setColor(0x33000000);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        Resources resources = context.getResources();
        selectLeftBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_select_left);
        selectRightBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_select_right);
    }

    public void setPDFDocument(CPDFDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    @Override
    public void setISelectCallback(ISelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Also drops selectCallback. After a cancel, handle drags report to no one until a new long
     * press installs the internal callback again.
     */
    @Override
    public void cancelSelections() {
        isLongpressProcess = false;
        if (selections != null && selections.size() > 0) {
            selections.clear();
            this.pageView.invalidate();
        }
        selectCallback = null;
        textSelections.clear();
        this.selectLeftRect.setEmpty();
        this.selectRightRect.setEmpty();
        dismissContentMenu();
    }

    @Override
    public List<CPDFTextSelection> getSelections() {
        return textSelections;
    }

    @Override
    public List<RectF> getSelectionsRect() {
        return selections;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    /**
     * isAttached is set before any early return, so the worker's check later sees the current
     * state. If the document, view or reader is missing, tpdfPage stays null and selection does
     * nothing.
     */
    @Override
    public void onAttach() {
        isAttached = true;
        if (pdfDocument == null) {
            return;
        }
        if (pageView == null) {
            return;
        }
        ReaderView readerView = pageView.getParentView();
        if (readerView == null) {
            return;
        }
        // Cancels any earlier load so that two jobs do not race to store a page for this view.
        readerView.cancelJob(getTextTask);
        // execute asynchronously
        getTextTask = new CPDFWorker.Job<Boolean>() {
            @Override
            public Boolean doInBackground() {
                CPDFPage page = pdfDocument.pageAtIndex(pageView.getPageNum());
                // Shares the lock with onDetach: if detach ran after the job started, the loaded
                // page is not stored, so a detached helper keeps no page.
                synchronized (CPDFPageSelections.this) {
                    if (!isAttached) {
                        return false;
                    }
                    tpdfPage = page;
                }
                if (page == null) {
                    return false;
                }
                return true;
            }
        };
        readerView.equeueJob(getTextTask);
    }

    @Override
    public void onDetach() {
        synchronized (this) {
            isAttached = false;
            tpdfPage = null;
        }
        if (pageView != null) {
            ReaderView readerView = pageView.getParentView();
            if (readerView != null) {
                readerView.cancelJob(getTextTask);
            }
        }
        selections.clear();
        textSelections.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Picks the line with the smallest top as the first and the line with the largest bottom
        // as the last; on ties the earlier entry wins. For lines spanning 10–20 and 30–40, the
        // first is the 10–20 line and the last is the 30–40 line.
        if (selections != null && selections.size() > 0) {
            firstSelection.setEmpty();
            lastSelection.setEmpty();
            for (RectF rectF : selections) {
                if (firstSelection.isEmpty()) {
                    firstSelection.set(rectF);
                } else {
                    if (firstSelection.top > rectF.top) {
                        firstSelection.set(rectF);
                    }
                }

                if (lastSelection.isEmpty()) {
                    lastSelection.set(rectF);
                } else {
                    if (lastSelection.bottom < rectF.bottom) {
                        lastSelection.set(rectF);
                    }
                }
                canvas.drawRect(rectF, selectionPaint);
            }
            //show  operate bar
            if (isShowTouchBar) {
                // The left handle hangs below and to the left of the first line's bottom-left
                // corner: left=100 and bottom=50 give (60,50,100,90). The right handle mirrors
                // this at the last line's bottom-right corner.
                selectLeftRect.set(firstSelection.left - SELECTION_BAR_WIDTH, firstSelection.bottom, firstSelection.left, firstSelection.bottom + SELECTION_BAR_WIDTH);
                selectRightRect.set(lastSelection.right, lastSelection.bottom, lastSelection.right + SELECTION_BAR_WIDTH, lastSelection.bottom + SELECTION_BAR_WIDTH);

                canvas.drawBitmap(selectLeftBitmap, null, selectLeftRect, bitmapPaint);
                canvas.drawBitmap(selectRightBitmap, null, selectRightRect, bitmapPaint);
            }
        }
    }

    @Override
    public boolean onLongPress(float x, float y) {
        // The lists are touched only after a word is found, so a long press on empty space leaves
        // the existing selection in place.
        CPDFTextSelection textSelection = getTextSelection(x, y);
        if (textSelection == null) {
            return false;
        }
        RectF rectF = convertRectFromTextSelection(textSelection);
        if (rectF == null) {
            return false;
        }
        isShowTouchBar = true;
        isLongpressProcess = true;
        // This replaces any callback set earlier through setISelectCallback with the internal one
        // that hides and re-shows the context menu.
        setISelectionCallback();
        textSelections.clear();
        textSelections.add(textSelection);
        selections.clear();
        selections.add(rectF);
        if (pageView != null) {
            pageView.invalidate();
        }
        showEditMenu(rectF);
        return true;
    }

    /**
     * The callback comes with each call and the stored selectCallback is not used. On ACTION_DOWN
     * both anchors are the same point, so findSelections clears both lists and stops at its
     * minimum-movement check, and the selection starts empty.
     */
    @Override
    public boolean onSelectTouchEvent(MotionEvent event,ISelectionHelper.ISelectCallback callback) {
        if (pageView == null) {
            return false;
        }
        CPDFReaderView readerView = (CPDFReaderView) pageView.getParentView();
        if (readerView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSelectProcess = true;
                isShowTouchBar = false;
                firstPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());
                findSelections(firstPoint, lastPoint);
                readerView.showMagnifierWindow();
                updateMagnifier(event.getX(), event.getY());
                pageView.invalidate();
                if (callback != null) {
                    callback.startSelect(tpdfPage, textSelections);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSelectProcess = false;
                readerView.dismissMagnifierWindow();
                if (callback != null) {
                    // Recomputes from the last move position only when a callback will receive the
                    // result.
                    findSelections(firstPoint, lastPoint);
                    boolean dismiss = callback.endSelecting(tpdfPage, textSelections);
                    if (dismiss) {
                        cancelSelections();
                    }
                }
                isShowTouchBar = true;
                // Reports false when the gesture ended with nothing selected.
                if(selections.isEmpty()){
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                lastPoint.set(event.getX(), event.getY());
                findSelections(firstPoint, lastPoint);
                updateMagnifier(event.getX(), event.getY());
                if (callback != null) {
                    callback.selecting(tpdfPage, textSelections);
                }
                pageView.invalidate();
                return true;

        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSelectProcess) {
            return false;
        }
        // Acts only while a selection is shown, after a long press, or during a handle drag;
        // otherwise the event is left to the view.
        if ((selections != null && selections.size() > 0) || isLongpressProcess || isReadySelect) {
            if (pageView == null) {
                return false;
            }
            CPDFReaderView readerView = (CPDFReaderView) pageView.getParentView();
            if (readerView == null) {
                return false;
            }

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                int size = selections.size();
                if (size > 0) {
                    // Resets the anchors from list order, not position: the left edge at the
                    // vertical middle of the first entry, and the right edge at the middle of the
                    // last entry.
                    firstPoint.set(selections.get(0).left, selections.get(0).centerY());
                    lastPoint.set(selections.get(size - 1).right, selections.get(size - 1).centerY());
                }
                boolean selected = false;
                float w = selectLeftRect.width();
                float h = selectLeftRect.height();
                float cx = selectLeftRect.centerX();
                float cy = selectLeftRect.centerY();
                // Doubles each side of the handle around its centre: a 40 by 40 handle centred at
                // (80,70) becomes (40,30,120,110).
                selectLeftTouchRect.set(cx - w, cy - h, cx + w, cy + h);
                w = selectRightRect.width();
                h = selectRightRect.height();
                cx = selectRightRect.centerX();
                cy = selectRightRect.centerY();
                selectRightTouchRect.set(cx - w, cy - h, cx + w, cy + h);

                if (selectLeftTouchRect.contains(event.getX(), event.getY())) {
                    isReadySelect = true;
                    isTouchLeftSelectBar = true;
                    readerView.showMagnifierWindow();
                    selected = true;

                } else if (selectRightTouchRect.contains(event.getX(), event.getY())) {
                    isReadySelect = true;
                    isTouchLeftSelectBar = false;
                    readerView.showMagnifierWindow();
                    selected = true;
                } else {
                    isReadySelect = false;
                }
                if (selectCallback != null && selected) {
                    selectCallback.startSelect(tpdfPage, textSelections);
                }
                // Consumes the gesture only when a handle was hit, so other gestures reach the
                // reader.
                return isReadySelect;
            } else if (isReadySelect && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                if (isTouchLeftSelectBar) {
                    // The moved anchor sits 20 px above the finger and 20 px toward the
                    // selection's inside, and the magnifier follows that offset point rather than
                    // the finger.
                    firstPoint.set(x + 20, y - 20);
                    updateMagnifier(x + 20, y - 20);
                } else {
                    lastPoint.set(x - 20, y - 20);
                    updateMagnifier(x - 20, y - 20);
                }
                findSelections(firstPoint, lastPoint);
                if (selectCallback != null) {
                    selectCallback.selecting(tpdfPage, textSelections);
                }
                pageView.invalidate();
                return true;
            } else if (isReadySelect && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                readerView.dismissMagnifierWindow();
                // show context menu
                if (selectCallback != null) {
                    boolean dismiss = selectCallback.endSelecting(tpdfPage, textSelections);
                    if (dismiss) {
                        cancelSelections();
                    }
                }
                return true;
            } else {
                //dismiss menu
                selections.clear();
                pageView.invalidate();
                return false;
            }
        }
        return false;
    }

    @Override
    public void setSelections(ArrayList<RectF> selections) {
        this.selections.clear();
        this.selections.addAll(selections);
        this.textSelections.clear();
    }

    /**
     * Converts view points to page space in two steps: first divide by the zoom scale to reach
     * unzoomed view space, then use the page's conversion with the unzoomed page size and crop
     * mode. At scale 2, a touch at (200,100) becomes (100,50) before the page conversion. Both
     * lists are cleared before the size and distance checks, so an early return after that point
     * leaves nothing selected.
     */
    public void findSelections(PointF start, PointF end) {
        if (start == null || end == null) {
            return;
        }

        if (tpdfPage == null) {
            return;
        }
        if (pageView == null) {
            return;
        }
        CPDFTextPage textPage = getTextPage();
        if(textPage == null){
            return;
        }
        ReaderView readerView = pageView.getParentView();
        if (readerView == null) {
            return;
        }
        selections.clear();
        textSelections.clear();

        float scale = pageView.getScaleValue();
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return;
        }
        PointF startPointF = new PointF();
        PointF endPointF = new PointF();
        TMathUtils.scalePointF(start, startPointF, 1 / scale);
        TMathUtils.scalePointF(end, endPointF, 1 / scale);
        PointF startPage = tpdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), startPointF);
        PointF endPage = tpdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), endPointF);
        // Ignores anchors less than one page unit apart on both axes.
        if (Math.abs(startPage.x - endPage.x) < 1 && Math.abs(startPage.y - endPage.y) < 1) {
            return;
        }

        // Whichever point has the greater page y is passed first.
        CPDFTextRange charsRange = startPage.y < endPage.y ? textPage.getCharsRangeAtPos(endPage, startPage, 10, 10)
                : textPage.getCharsRangeAtPos(startPage, endPage, 10, 10);

        CPDFTextSelection[] textSelectionsByLine = textPage.getSelectionsByLineForRange(charsRange);

        textSelections.clear();

        if (textSelectionsByLine != null) {
            textSelections.addAll(Arrays.asList(textSelectionsByLine));
        }

        // Each line goes back the same way: page space, then unzoomed view space, then multiplied
        // by the scale. This keeps selections aligned index for index with textSelections.
        for (CPDFTextSelection textSelection : textSelections) {
            RectF textRect = textSelection.getRectF();
            RectF rect = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), textRect);
            TMathUtils.scaleRectF(rect, rect, scale);
            selections.add(rect);
        }

        if (pageView != null) {
            pageView.invalidate();
        }
    }

    /**
     * Maps one view point into page space with the same scale and crop conversion used in
     * findSelections, then asks the text page for the word at that position. Returns null for any
     * missing input or an invalid result.
     */
    private CPDFTextSelection getTextSelection(float x, float y) {
        if (tpdfPage == null) {
            return null;
        }
        if (pageView == null) {
            return null;
        }
        CPDFTextPage textPage = getTextPage();
        if(textPage == null){
            return null;
        }
        ReaderView readerView = pageView.getParentView();
        if (readerView == null) {
            return null;
        }
        float scale = pageView.getScaleValue();
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return null;
        }
        PointF point = new PointF();
        point.set(x / scale, y / scale);
        PointF pagePoint = tpdfPage.convertPointToPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), point);
        CPDFTextSelection textSelection = textPage.getSelectionForWordPos(pagePoint);
        if (textSelection == null || !textSelection.isValid()) {
            return null;
        }
        return textSelection;
    }

    private CPDFTextPage getTextPage() {
        if (tpdfPage == null) {
            return null;
        }
        return tpdfPage.getTextPage();
    }

    /**
     * Uses only the first entry, so the menu after a handle drag is anchored to the first line of
     * the selection.
     */
    private RectF convertRectFromTextSelection(List<CPDFTextSelection> textSelections) {
        if (textSelections == null || textSelections.isEmpty()) {
            return null;
        }
        CPDFTextSelection textSelection = textSelections.get(0);
        if (textSelection == null || !textSelection.isValid()) {
            return null;
        }
        return convertRectFromTextSelection(textSelection);
    }

    /**
     * Inverse of the point mapping: page rectangle to unzoomed view space, then multiplied by the
     * scale, giving coordinates that can be drawn directly in the page view.
     */
    private RectF convertRectFromTextSelection(CPDFTextSelection textSelection) {
        if (tpdfPage == null) {
            return null;
        }
        if (pageView == null) {
            return null;
        }
        CPDFTextPage textPage = getTextPage();
        if(textPage == null){
            return null;
        }
        ReaderView readerView = pageView.getParentView();
        if (readerView == null) {
            return null;
        }
        float scale = pageView.getScaleValue();
        RectF pageSize = readerView.getPageNoZoomSize(pageView.getPageNum());
        if (pageSize.isEmpty()) {
            return null;
        }
        RectF rect = textSelection.getRectF();
        rect = tpdfPage.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), rect);
        TMathUtils.scaleRectF(rect, rect, scale);
        return rect;
    }

    private void updateMagnifier(float x, float y) {
        if (pageView == null) {
            return;
        }
        CPDFReaderView readerView = (CPDFReaderView) pageView.getParentView();
        if (readerView == null) {
            return;
        }
        // Adds the page view's offset inside its parent, because the magnifier is positioned in
        // reader coordinates, not page-view coordinates.
        readerView.updateMagnifier(x + pageView.getLeft(), y + pageView.getTop());
    }

    /**
     * The internal callback hides the menu when a drag starts and shows it around the first line
     * when the drag ends. It always returns false, so ending a drag never cancels the selection.
     */
    private void setISelectionCallback() {
        setISelectCallback(new ISelectCallback() {
            @Override
            public boolean startSelect(CPDFPage page, List<CPDFTextSelection> selections) {
                dismissContentMenu();
                return false;
            }

            @Override
            public boolean selecting(CPDFPage page, List<CPDFTextSelection> selections) {
                return false;
            }

            @Override
            public boolean endSelecting(CPDFPage page, List<CPDFTextSelection> selections) {
                RectF rectF = convertRectFromTextSelection(selections);
                showEditMenu(rectF);
                return false;
            }
        });
    }

    private void dismissContentMenu() {
        if (pageView == null) {
            return;
        }

        ReaderView readerView = pageView.getParentView();
        if (readerView == null) {
            return;
        }

        if (!(readerView instanceof CPDFReaderView)) {
            return;
        }
        IContextMenuShowListener contextMenuShowListener = ((CPDFReaderView) readerView).getContextMenuShowListener();
        if (contextMenuShowListener == null) {
            return;
        }
        contextMenuShowListener.dismissContextMenu();
    }

    private void showContextMenu(float cx, float cy) {
        if (pageView == null) {
            return;
        }

        ReaderView readerView = pageView.getParentView();
        if (readerView == null) {
            return;
        }

        if (!(readerView instanceof CPDFReaderView)) {
            return;
        }

        IContextMenuShowListener contextMenuShowListener = ((CPDFReaderView) readerView).getContextMenuShowListener();
        if (contextMenuShowListener == null) {
            return;
        }

        if (selections == null || selections.size() <= 0) {
            return;
        }

        // Unions all line rectangles, then divides by the scale so the listener gets unzoomed
        // coordinates. For example, (10,10,50,20) and (10,30,40,40) unite to (10,10,50,40), which
        // becomes (5,5,25,20) at scale 2.
        RectF rect = null;
        for(RectF sel : selections){
            if(rect == null){
                rect = new RectF(sel);
                continue;
            }
            rect.union(sel);
        }

        if(rect == null || rect.isEmpty()){
            return;
        }
        // The touch position stays in zoomed view pixels; only the menu rectangle is unscaled.
        pageView.setTouchPosition(new PointF(cx, cy));
        TMathUtils.scaleRectF(rect, rect, 1/pageView.getScaleValue());
        contextMenuShowListener.showContextMenu(pageView, IContextMenuShowListener.ContextMenuType.SelectText,rect);
    }

    /**
     * Uses the given rectangle only for its centre: (10,10,50,40) gives (30,25) as the touch
     * position. The menu itself is placed from the union of all selections.
     */
    private void showEditMenu(RectF rectF) {

        if(rectF == null){
            return;
        }

        PointF centerPointF = new PointF((rectF.left + rectF.right) / 2, (rectF.top + rectF.bottom) / 2);
        showContextMenu(centerPointF.x,centerPointF.y);
    }

    /**
     * Places the popup at the anchor's top-left screen position, 2 px lower. It does nothing if
     * the anchor is missing or not in a window.
     */
    private void showPopupwindow(PopupWindow popupWindow, View anchorView) {
        if (anchorView == null || !anchorView.isAttachedToWindow()) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] + 2);
    }

}
