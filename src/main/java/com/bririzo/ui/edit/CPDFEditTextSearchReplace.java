/*
 * Finds a search string in a PDF's editable text areas, keeps the hits for each page, steps
 * through them and replaces one hit or all of them. findSelections searches every page through
 * getSelectionsAtPage and fills a map from page index to hits. It also sets a cursor (page index,
 * hit index) and the selectCurrent flag. searchForward, searchBackward and setCurrentSelection
 * then move that cursor and scroll the reader view through gotoCurrentPage. replace edits the hit
 * under the cursor and calls updatePage to search that page again and move the cursor to a valid
 * hit. replaceAll edits every stored hit and drops the map, so findSelections must run again
 * before stepping or replacing.
 */
package com.bririzo.ui.edit;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.CPDFEditCharRange;
import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;

import java.util.ArrayList;

/**
 * The mode constants are bit flags: bit 1 turns on case sensitivity and bit 2 turns on whole-word
 * matching, so a mode of 0 means case-insensitive partial matching.
 */
public class CPDFEditTextSearchReplace {

    /// Ignore case
    public static final int SearchModeCaseInsensitive = 0;

    /// Do not ignore case
    public static final int SearchModeCaseSensitive = 1;

    /// Match whole word
    public static final int SearchModeMatchWholeWord = 2;

    /// Do not match whole words
    public static final int SearchModeNoMatchWholeWord = 0;

    /**
     * Null when the object was built from a document alone; gotoCurrentPage reads the scale,
     * window position and page number from it directly.
     */
    protected CPDFReaderView readerView;

    /**
     * Hits keyed by page index, where a page with no hits has no entry. reset empties or recreates
     * it, and replaceAll sets it to null.
     */
    private SparseArray<ArrayList<CPDFEditFindSelection>> currentResultSparse = null;
    /**
     * Selections whose text was replaced: replace leaves only its latest single hit here, while
     * replaceAll puts one list for each page that had at least one replacement.
     */
    private SparseArray<ArrayList<CPDFEditFindSelection>> replaceSelectionSPArray = null;

    /**
     * Position of the selected hit in the current page's list; -1 means no hit is selected.
     */
    private int currentSelectionIndex = -1;

    /**
     * Page that holds the cursor. reset sets it to 0 and replaceAll sets it to -1, which
     * searchForward reads as "start at the first page with hits".
     */
    private int currentPageIndex = 0;

    /**
     * When true, replace leaves selectCurrent set and updatePage scrolls to any hit on another
     * page that it moves the cursor to.
     */
    private boolean selectNextAfterReplace = true;

    /**
     * When false, searchForward returns the hit at the cursor without moving; when true, it moves
     * past that hit first.
     */
    private boolean selectCurrent = false;

    // search option
    private boolean ignoreCase = true;

    /**
     * Kept in step with searchMode by both setters and by setSearchConfig.
     */
    private boolean matchWhole = false;


    /**
     * Bit mask passed to every findStart call, built as the case flag OR the whole-word flag.
     */
    protected int searchMode = SearchModeCaseInsensitive;

    protected String keyword;

    protected Context context;

    /**
     * Pixel threshold for gotoCurrentPage: on the same page, a new offset within 100 of lastOffset
     * leaves the view where it is.
     */
    private int maxOffset = 100;

    /**
     * Offset used by the last offset-based scroll, or 0 after a plain page jump or when the hit
     * was already on screen.
     */
    private int lastOffset = 0;

    /**
     * When null, it is taken lazily from readerView.getPDFDocument() by the methods that need it.
     */
    protected CPDFDocument document;

    /**
     * With no reader view, methods that scroll through gotoCurrentPage have no view to use; this
     * form suits plain searching and replaceAll.
     */
    public CPDFEditTextSearchReplace(Context context, CPDFDocument document) {
        this.context = context;
        this.readerView = null;
        this.document = document;
    }

    /**
     * The document is not stored here; it is fetched from the reader view the first time a search
     * method needs it.
     */
    public CPDFEditTextSearchReplace(Context context, CPDFReaderView readerView) {
        this.context = context;
        this.readerView = readerView;

    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
        // Rebuilds the mask from both booleans, e.g. ignoreCase false and matchWhole true gives 1
        // | 2 = 3.
        searchMode = (ignoreCase ? SearchModeCaseInsensitive : SearchModeCaseSensitive) | (matchWhole ? SearchModeMatchWholeWord : SearchModeNoMatchWholeWord);
    }

    public boolean isMatchWholeWord() {
        return matchWhole;
    }

    public void setMatchWholeWord(boolean matchWhole) {
        this.matchWhole = matchWhole;
        searchMode = (ignoreCase ? SearchModeCaseInsensitive : SearchModeCaseSensitive) | (matchWhole ? SearchModeMatchWholeWord : SearchModeNoMatchWholeWord);
    }

    /**
     * Set search configuration
     *
     * @param searchString search content
     * @param searchMode   search mode {@link CPDFEditTextSearchReplace#SearchModeCaseInsensitive} ,{@link CPDFEditTextSearchReplace#SearchModeCaseSensitive},{@link CPDFEditTextSearchReplace#SearchModeMatchWholeWord} ,{@link CPDFEditTextSearchReplace#SearchModeNoMatchWholeWord}
     */
    public void setSearchConfig(String searchString, int searchMode) {
        this.keyword = searchString;
        this.searchMode = searchMode;
        // Decodes the mask back into the booleans: for mode 3, 3 & 2 = 2 sets matchWhole, and 3 &
        // 1 = 1 is not 0, so ignoreCase becomes false.
        int searchModeCompareMatchWhole = searchMode & SearchModeMatchWholeWord;
        int searchModeCompareIgnoreCase = searchMode & SearchModeCaseSensitive;
        this.ignoreCase = searchModeCompareIgnoreCase == SearchModeCaseInsensitive;
        this.matchWhole = searchModeCompareMatchWhole == SearchModeMatchWholeWord;
    }

    /**
     * Only affects later replace calls; the result already stored is not changed.
     */
    public void selectNextAfterReplace(boolean select) {
        selectNextAfterReplace = select;
    }

    /**
     * Get current page index
     *
     * @return current page index
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Get current selection index
     *
     * @return current selection index in current page, if return -1 means not found
     */
    public int getCurrentSelectionIndex() {
        return currentSelectionIndex;
    }

    /**
     * Get current search result
     *
     * @return current search result
     */
    public SparseArray<ArrayList<CPDFEditFindSelection>> getCurrentSearchResult() {
        return currentResultSparse;
    }

    /**
     * Get all replace selections result
     *
     * @return all replace selections result
     */
    public SparseArray<ArrayList<CPDFEditFindSelection>> getAllReplaceSelections() {
        return replaceSelectionSPArray;
    }

    /**
     * Is select current selection
     *
     * @return true is select current selection, otherwise false
     */
    public boolean isSelectCurrent() {
        return selectCurrent;
    }

    /**
     * Set current selection
     *
     * @param pageIndex      page index
     * @param selIndex_InPag selection index in page
     * @return true is set current selection, otherwise false
     */
    public boolean setCurrentSelection(int pageIndex, int selIndex_InPag) {
        // Rejects negative indexes, a missing result map, a page with no stored hits and an index
        // past that page's list.
        if (pageIndex < 0 || selIndex_InPag < 0) {
            return false;
        }

        if (currentResultSparse == null) {
            return false;
        }
        ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);
        if (fil_content == null || fil_content.size() <= selIndex_InPag) {
            return false;
        }

        // The cursor moves only after every check passes, so a rejected call leaves it unchanged;
        // selectCurrent is not touched here.
        currentPageIndex = pageIndex;
        currentSelectionIndex = selIndex_InPag;

        gotoCurrentPage();

        return true;
    }

    private CPDFEditFindSelection findCurrentPageSelection(int currentIndex) {
        reset();

        if (readerView == null) {
            return null;
        }

        if (currentIndex < 0) {
            return null;
        }

        currentPageIndex = readerView.getPageNum();
        currentSelectionIndex = -1;

        ArrayList<CPDFEditFindSelection> lst = getSelectionsAtPage(currentPageIndex);
        if (lst == null || currentIndex >= lst.size()) {
            return null;
        }

        return lst.get(currentIndex);
    }

    private static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Runs one find session on a single page and returns its hits, or null for a missing document,
     * an index out of range, or an invalid page or edit page. It is synchronized with the other
     * search methods because it opens and closes a find session.
     */
    private synchronized ArrayList<CPDFEditFindSelection> getSelectionsAtPage(int pageIndex) {
        if (document == null && readerView != null) {
            document = readerView.getPDFDocument();
        }

        if (document == null) {
            return null;
        }
        if (pageIndex < 0 || pageIndex >= document.getPageCount()) {
            return null;
        }

        CPDFPage pageInfo = document.pageAtIndex(pageIndex);
        if (pageInfo == null || !pageInfo.isValid()) {
            return null;
        }

        CPDFEditPage editPage = pageInfo.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return null;
        }
        // findClose runs after both a failed start and a successful read, so no find session stays
        // open on the edit page.
        if (!editPage.findStart(keyword, searchMode, 0)) {
            editPage.findClose();
            return null;
        }
        ArrayList<CPDFEditFindSelection> arrayList = editPage.getFinSelections();
        editPage.findClose();

        return arrayList;
    }

    /**
     * Scrolls the reader so that the cursor's hit is visible, and uses readerView and
     * currentResultSparse without a null check.
     */
    private void gotoCurrentPage() {
        float scale = readerView.getPDFScale(0);
        int[] location = new int[2];
        readerView.getLocationInWindow(location);

        ReaderView reader = readerView;
        CPDFPage pdf_page = reader.getPDFDocument().pageAtIndex(currentPageIndex);
        ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(currentPageIndex);
        if (fil_content != null) {
            if (0 <= currentSelectionIndex && currentSelectionIndex < fil_content.size()) {
                if (pdf_page != null) {
                    CPDFEditFindSelection sel = fil_content.get(currentSelectionIndex);
                    // Frame of the whole text area that holds the hit, not the matched characters,
                    // so scrolling aims at the area's bottom edge.
                    RectF rcPage = sel.getTextArea().getFrame(false);

                    RectF fs = readerView.getPageNoZoomSize(pdf_page.getPageNum());
                    RectF rcPDF = new RectF();
                    // Converts the frame to view coordinates against the page's unzoomed size; it
                    // is multiplied by the zoom scale below.
                    rcPDF.set(pdf_page.convertRectFromPage(readerView.isCropMode(),fs.width(), fs.height(), rcPage));

                    // scroll only when the selection lies below the visible screen area
                    double page_y_location = (rcPDF.bottom * scale + location[1]);
                    // Scrolls with an offset only when the area's bottom edge, in window
                    // coordinates, is at or past the screen height.
                    if ((int) page_y_location >= (getScreenHeight(context))) {
                        int page_location = (int) page_y_location;
                        // Precedence gives (page_location % H) / 2. With H = 2000 and a bottom at
                        // 2600, 2600 % 2000 = 600 and 600 / 2 = 300, so the offset is 2600 - 300 -
                        // 1000 = 1300.
                        int offset = (page_location - (page_location % getScreenHeight(context) / 2) - getScreenHeight(context) / 2);

                        // A jump to another page always scrolls; on the same page it scrolls only
                        // when the offset moves more than maxOffset from the last one.
                        if (Math.abs(offset - lastOffset) > maxOffset || readerView.getPageNum() != currentPageIndex) {
                            lastOffset = offset;
                            Point point = new Point(0, offset);
                            readerView.setDisplayPageIndex(currentPageIndex, point);
                        }
                    } else {
                        // The hit is already above the screen bottom, so the page is shown without
                        // an offset, but only if an earlier offset scroll happened or the page
                        // differs.
                        if (lastOffset > 0 || readerView.getPageNum() != currentPageIndex) {
                            readerView.setDisplayPageIndex(currentPageIndex);
                        }
                        lastOffset = 0;

                    }
                    return;
                }
            }
        }

        // Reached when the cursor has no valid hit or page; it still brings the cursor's page into
        // view.
        if (readerView.getPageNum() != currentPageIndex) {
            readerView.setDisplayPageIndex(currentPageIndex);
            lastOffset = 0;
        }
    }


    /**
     * Whole file search
     *
     * @return all search result
     */
    public synchronized SparseArray<ArrayList<CPDFEditFindSelection>> findSelections() {
        // reset clears old hits and sets the cursor to page 0, index -1, before every page is
        // searched again.
        reset();

        // Marks the first hit as already shown, so the next searchForward call moves from index 0
        // to index 1 on that page.
        selectCurrent = true;

        if (document == null && readerView != null) {
            document = readerView.getPDFDocument();
        }

        if (document == null) {
            return null;
        }

        boolean didFound = false;
        // text find in all the document;
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            ArrayList<CPDFEditFindSelection> arrayList = getSelectionsAtPage(pageIndex);
            if (arrayList == null || arrayList.size() <= 0) {
                continue;
            }
            // add elements to global table
            currentResultSparse.put(pageIndex, arrayList);

            didFound = true;
        }

        if (didFound) {
            // Puts the cursor on hit 0 of the lowest page that has hits; with no hits, it stays at
            // page 0, index -1.
            currentSelectionIndex = 0;
            for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
                ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);
                if (fil_content == null) {
                    continue;
                }

                currentPageIndex = pageIndex;
                break;
            }
        }
        return currentResultSparse;
    }

    /**
     * Update the search results on the current page
     *
     * @return all search results
     */
    private synchronized SparseArray<ArrayList<CPDFEditFindSelection>> updatePage(int currentPageIndex) {
        // Searches one page again after an edit and keeps the cursor valid. Hits on other pages
        // are the stored lists, not fresh searches.
        if (currentResultSparse == null) {
            currentResultSparse = new SparseArray<>();
        }

        // del old elements
        currentResultSparse.remove(currentPageIndex);

        if (document == null && readerView != null) {
            document = readerView.getPDFDocument();
        }

        if (document == null) {
            return null;
        }

        boolean didFoundBefore = false;
        CPDFPage pageInfo = document.pageAtIndex(currentPageIndex);
        if (pageInfo == null || !pageInfo.isValid()) {
            return null;
        }

        CPDFEditPage editPage = pageInfo.getEditPage(false);
        if (editPage == null || !editPage.isValid()) {
            return null;
        }
        if (!editPage.findStart(keyword, searchMode, 0)) {
            editPage.findClose();
            return null;
        }

        // If the page has no hits left, the cursor moves to the first hit of the next later page
        // with hits, or else of the earliest page with hits.
        ArrayList<CPDFEditFindSelection> arrayList = editPage.getFinSelections();
        // if not found current page, find next page
        if (arrayList == null || arrayList.size() <= 0) {
            // find next page
            boolean didFound = false;
            for (int pageIndex = currentPageIndex + 1; pageIndex < document.getPageCount(); pageIndex++) {
                ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);
                if (fil_content == null || fil_content.size() <= 0) {
                    continue;
                }

                // Obtain search results to the next page
                didFound = true;
                this.currentPageIndex = pageIndex;
                currentSelectionIndex = 0;
                // scroll to current search content
                if (selectNextAfterReplace) {
                    gotoCurrentPage();
                }
                break;
            }

            // Wraps to the pages before this one only when no later page has hits.
            if (!didFound) {
                // find previous page
                for (int pageIndex = 0; pageIndex < this.currentPageIndex; pageIndex++) {
                    ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);
                    if (fil_content == null || fil_content.size() <= 0) {
                        continue;
                    }

                    didFoundBefore = true;
                    this.currentPageIndex = pageIndex;
                    currentSelectionIndex = 0;
                    // scroll to current search content
                    if (selectNextAfterReplace) {
                        gotoCurrentPage();
                    }
                    break;
                }
            }

            // When no page has hits, the cursor is reset to page 0, index -1, and the emptied map
            // stays in place.
            if (!didFound && !didFoundBefore) {
                reset();
            }
        } else {
            // update content to global table
            currentResultSparse.put(currentPageIndex, arrayList);

            // if the current selection is out of range, find from next page
            this.currentPageIndex = currentPageIndex;
            // The hit index is kept if still in range: once the replaced text no longer matches,
            // the next hit moves into the same slot. E.g. with hits 0..3 and index 1 replaced, the
            // old hit 2 becomes the new hit 1. Past the end, the cursor moves on to a later page
            // or wraps.
            if (currentSelectionIndex >= arrayList.size()) {
                boolean didFound = false;
                currentSelectionIndex = 0;
                for (int pageIndex = this.currentPageIndex + 1; pageIndex < document.getPageCount(); pageIndex++) {
                    ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);
                    if (fil_content == null || fil_content.size() <= 0) {
                        continue;
                    }

                    // Obtain search results to the next page
                    didFound = true;
                    this.currentPageIndex = pageIndex;
                    currentSelectionIndex = 0;
                    // scroll to current search content
                    if (selectNextAfterReplace) {
                        gotoCurrentPage();
                    }
                    break;
                }

                if (!didFound) {
                    // find previous page
                    for (int pageIndex = 0; pageIndex <= this.currentPageIndex; pageIndex++) {
                        ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);
                        if (fil_content == null || fil_content.size() <= 0) {
                            continue;
                        }

                        this.currentPageIndex = pageIndex;
                        currentSelectionIndex = 0;
                        // scroll to current search content
                        if (selectNextAfterReplace) {
                            gotoCurrentPage();
                        }
                        break;
                    }
                }
            }
        }
        // Closes the find session only on this path; the early returns above close it themselves
        // or never opened it.
        editPage.findClose();

        return currentResultSparse;
    }

    public CPDFEditFindSelection searchForward() {
        if (currentResultSparse == null) {
            return null;
        }

        if (document == null && readerView != null) {
            document = readerView.getPDFDocument();
        }

        if (document == null) {
            return null;
        }

        // Not yet shown: returns the hit at the cursor as it is and marks it shown. With an index
        // out of range, it falls through to null.
        if (!selectCurrent) {
            ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(currentPageIndex);
            if (fil_content != null) {
                if (0 <= currentSelectionIndex && currentSelectionIndex < fil_content.size()) {
                    selectCurrent = true;
                    return currentResultSparse.get(currentPageIndex).get(currentSelectionIndex);
                }
            }
        } else {
            // Cursor cleared to -1: picks hit 0 of the lowest page with hits, or returns null when
            // there is none.
            if (currentPageIndex < 0) {
                for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
                    ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);
                    if (fil_content == null || fil_content.size() <= 0) {
                        continue;
                    }

                    currentPageIndex = pageIndex;
                    currentSelectionIndex = 0;
                    break;
                }
                if (currentPageIndex >= 0) {
                    gotoCurrentPage();
                    return currentResultSparse.get(currentPageIndex).get(currentSelectionIndex);
                }
            } else {
                ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(currentPageIndex);
                if (fil_content == null || fil_content.size() == 0) {
                    return null;
                }

                // Moves within the page first; only after its last hit does the search go to the
                // following pages.
                if (currentSelectionIndex < fil_content.size() - 1) {
                    currentSelectionIndex++;
                    gotoCurrentPage();
                    return fil_content.get(currentSelectionIndex);
                }
                // current page search result have been viewed , next page
                for (int pageIndex = currentPageIndex + 1; pageIndex < document.getPageCount(); pageIndex++) {
                    ArrayList<CPDFEditFindSelection> fil_content_below = currentResultSparse.get(pageIndex);
                    if (fil_content_below == null || fil_content_below.size() <= 0) {
                        continue;
                    }

                    currentPageIndex = pageIndex;
                    currentSelectionIndex = 0;
                    gotoCurrentPage();
                    return fil_content_below.get(currentSelectionIndex);
                }
                // Wraps to the start and includes the current page, e.g. at the last of page 3's
                // two hits with no later hits, it returns page 3, hit 0.
                for (int pageIndex = 0; pageIndex <= currentPageIndex; pageIndex++) {
                    ArrayList<CPDFEditFindSelection> fil_content_below = currentResultSparse.get(pageIndex);
                    if (fil_content_below == null || fil_content_below.size() <= 0) {
                        continue;
                    }

                    currentPageIndex = pageIndex;
                    currentSelectionIndex = 0;
                    gotoCurrentPage();
                    return fil_content_below.get(currentSelectionIndex);
                }
            }
        }

        return null;
    }

    public CPDFEditFindSelection searchBackward() {
        if (currentResultSparse == null) {
            return null;
        }

        if (currentPageIndex < 0) {
            return null;
        }

        ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(currentPageIndex);
        if (fil_content == null || fil_content.size() == 0) {
            return null;
        }

        // Moves to the previous hit on the same page when one exists.
        if (currentSelectionIndex - 1 >= 0
                && currentSelectionIndex - 1 < fil_content.size()) {
            currentSelectionIndex--;
            selectCurrent = true;
            gotoCurrentPage();
            return fil_content.get(currentSelectionIndex);
        }

        // Takes the last hit of the nearest earlier page that has hits.
        if (currentPageIndex >= 1) {
            for (int pageIndex = currentPageIndex - 1; pageIndex >= 0; pageIndex--) {
                ArrayList<CPDFEditFindSelection> fil_content_below = currentResultSparse.get(pageIndex);
                if (fil_content_below == null || fil_content_below.size() <= 0) {
                    continue;
                }

                currentPageIndex = pageIndex;
                currentSelectionIndex = fil_content_below.size() - 1;
                gotoCurrentPage();
                selectCurrent = true;
                return fil_content_below.get(currentSelectionIndex);
            }
        } else {
            // On page 0, scans downward from the page count to find the last page with hits and
            // takes its last hit, wrapping backward from the start.
            for (int pageIndex = document.getPageCount(); pageIndex >= currentPageIndex; pageIndex--) {
                ArrayList<CPDFEditFindSelection> fil_content_below = currentResultSparse.get(pageIndex);
                if (fil_content_below == null || fil_content_below.size() <= 0) {
                    continue;
                }

                currentPageIndex = pageIndex;
                currentSelectionIndex = fil_content_below.size() - 1;
                gotoCurrentPage();
                selectCurrent = true;
                return fil_content_below.get(currentSelectionIndex);
            }
        }

        return null;
    }

    public boolean replace(String replaceString) {
        // Needs a hit that a search step has marked as selected, plus a cursor that points into
        // the stored hits.
        if (!selectCurrent) {
            return false;
        }

        if (currentResultSparse == null) {
            return false;
        }

        if (currentPageIndex < 0) {
            return false;
        }

        if (currentSelectionIndex < 0) {
            return false;
        }

        ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(currentPageIndex);
        if (fil_content == null || fil_content.size() == 0) {
            return false;
        }

        if ( currentSelectionIndex >= fil_content.size()) {
            return false;
        }

        CPDFEditFindSelection pdfSelection =fil_content.get(currentSelectionIndex);

        if (pdfSelection == null) {
            return false;
        }

        CPDFEditTextArea textArea = pdfSelection.getTextArea();

        if (textArea == null) {
            return false;
        }

        CPDFEditCharRange charRange = pdfSelection.getCharRange();
        if(charRange == null) {
            return false;
        }

        // Replaces the hit's characters in its text area; the returned range describes the new
        // text and is stored on the selection.
        CPDFEditCharRange replaceCharRange = textArea.replaceText(charRange,replaceString);

        pdfSelection.setCharReplaceRange(replaceCharRange);//replaced selection set

        // put replace to current array
        if (replaceSelectionSPArray == null) {
            replaceSelectionSPArray = new SparseArray<>();
        }

        // Cleared each time, so after replace this map holds only the hit just replaced.
        replaceSelectionSPArray.clear();
        ArrayList<CPDFEditFindSelection> arrayList = new ArrayList<>();
        arrayList.add(pdfSelection);
        replaceSelectionSPArray.put(currentPageIndex, arrayList);

        CPDFPage currentPage = document.pageAtIndex(currentPageIndex);
        // A text area left with no text is removed from the edit page.
        if(TextUtils.isEmpty(textArea.getAllText())) {
            CPDFEditPage editPage = currentPage.getEditPage(false);
            if (editPage != null && editPage.isValid()) {
                editPage.removeArea(textArea);
            }
        }

        // With selectNextAfterReplace false, selectCurrent is cleared, so the next searchForward
        // returns the hit that moved into the cursor slot instead of skipping it.
        if (selectNextAfterReplace) {
            selectCurrent = true;
        } else {
            selectCurrent = false;
        }

        // Searches the edited page again and moves the cursor; the return value is not used.
        updatePage(currentPageIndex);
        return true;
    }

    public boolean replaceAll(String replaceString) {
        if (currentResultSparse == null) {
            return false;
        }

        if (document == null && readerView != null) {
            document = readerView.getPDFDocument();
        }

        if (document == null) {
            return false;
        }

        if (replaceSelectionSPArray == null) {
            replaceSelectionSPArray = new SparseArray<>();
        }

        // Walks pages and hits from last to first, so each replacement comes after every stored
        // hit that follows it in the document.
        for (int pageIndex = document.getPageCount() - 1; pageIndex >= 0; pageIndex--) {
            ArrayList<CPDFEditFindSelection> fil_content = currentResultSparse.get(pageIndex);

            if (fil_content == null) {
                continue;
            }

            ArrayList<CPDFEditFindSelection> arrayList = new ArrayList<>();
            CPDFPage currentPage = document.pageAtIndex(pageIndex);

            // A hit whose replaceText returns null is not listed as replaced, but its text area is
            // still checked for emptiness.
            for (int i = fil_content.size() - 1; i >= 0; i--) {
                CPDFEditFindSelection pdfSelection = fil_content.get(i);
                if(pdfSelection == null) {
                    continue;
                }
                CPDFEditTextArea textArea = pdfSelection.getTextArea();
                if (textArea == null) {
                    continue;
                }
                CPDFEditCharRange charRange = pdfSelection.getCharRange();

                CPDFEditCharRange replaceCharRange= textArea.replaceText(charRange,replaceString);

                // Lists are added only for pages with at least one successful replacement; entries
                // already in the map for other pages stay.
                if(replaceCharRange != null)
                {
                    pdfSelection.setCharReplaceRange( replaceCharRange );//replaced selection set
                    arrayList.add(pdfSelection);
                }

                // As in replace, a text area that ends up empty is removed from its page.
                if(TextUtils.isEmpty(textArea.getAllText()))
                {
                    CPDFEditPage editPage = currentPage.getEditPage(false);

                    if (editPage != null && editPage.isValid())
                    {
                        editPage.removeArea(textArea);
                    }
                }
            }

            if (arrayList.size() > 0) {
                replaceSelectionSPArray.put(pageIndex, arrayList);//all replace
            }
        }

        // delete content;
        currentResultSparse = null;

        // With the map set to null, searchForward, searchBackward and replace return null or false
        // until findSelections builds a new map.
        currentPageIndex = -1;
        currentSelectionIndex = -1;
        return true;
    }


    /**
     * Clear the search and replace results
     */
    public void clear() {
        // Resets the search cursor and hits, then also drops the record of replaced selections.
        reset();
        replaceSelectionSPArray = null;
    }

    /**
     * Keeps the map object when it exists, so a reference returned earlier by findSelections or
     * getCurrentSearchResult now sees it empty.
     */
    private void reset() {
        if (currentResultSparse != null) {
            currentResultSparse.clear();
        } else {
            currentResultSparse = new SparseArray<>();
        }
        currentSelectionIndex = -1;
        currentPageIndex = 0;
    }

}
