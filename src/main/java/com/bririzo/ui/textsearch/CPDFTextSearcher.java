/*
 * Finds a keyword in a PDF document page by page and steps through the matches, keeping the
 * current page, match index and match range as a cursor. searchKeyword runs the core searcher on
 * one page and caches its ranges by page index. getSelections turns those ranges into view
 * rectangles and caches them as well. setSearchConfig sets the keyword and mode and clears both
 * caches, so it should come before searchBegin, which places the cursor. searchForward and
 * searchBackward move the cursor across pages, wrapping at the document ends. When a reader view
 * is present, they also ask it to show and redraw the affected pages.
 */
package com.bririzo.ui.textsearch;

import android.content.Context;
import android.graphics.RectF;
import android.util.SparseArray;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSelection;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.ReaderView;

import java.util.ArrayList;

/**
 * Works either with a reader view, from which the document is fetched on first need, or with a
 * document alone; without a view no rectangles are produced and no pages are redrawn.
 */
public class CPDFTextSearcher implements ITextSearcher {

  protected CPDFReaderView readerView;

  protected CPDFDocument document;
  protected Context context;

  // Bit 1: match case, bit 2: match whole word
  protected int searchMode = 0;
  protected String keyword;
  private boolean ignoreCase = true;
  private boolean matchWhole = false;
  /**
   * Match the cursor points at; set by searchBegin and the step methods and read by
   * getSelectedSelections.
   */
  private CPDFTextRange currentTextRange;
  private int currentTextRangeIndex;
  private int currentPageIndex;
  /**
   * Core searcher of the latest page search, kept so cancelSearch can close it.
   */
  private com.bririzo.core.page.CPDFTextSearcher textSearcher;
  /**
   * Matches per page index; an entry lasts until setSearchConfig or cancelSearch clears the cache.
   */
  private SparseArray<ArrayList<CPDFTextRange>> docTextRnages = new SparseArray<>();
  /**
   * View rectangles per page index, built by getSelections from the cached matches.
   */
  private SparseArray<ArrayList<RectF>> docTextRnageRects = new SparseArray<>();

  public CPDFTextSearcher(Context context, CPDFReaderView readerView) {
    this.context = context;
    this.readerView = readerView;
  }

  public CPDFTextSearcher(Context context, CPDFDocument document) {
    this.context = context;
    this.readerView = null;
    this.document = document;
  }

  @Override
  public void cancelSearch() {
    if (textSearcher != null) {
      textSearcher.findClose();
    }
    // Both caches are dropped, so a later search recomputes every page.
    docTextRnages.clear();
    docTextRnageRects.clear();
    if (readerView != null) {
      readerView.setSearchingKeyword(false);
      readerView.invalidateAllChildren();
    }
  }

  @Override
  public int getCurrentPageIndex() {
    return currentPageIndex;
  }

  @Override
  public ArrayList<RectF> getSelectedSelections() {
    ArrayList<RectF> rectFList = new ArrayList<>();
    if (readerView != null && document == null) {
      document = readerView.getPDFDocument();
    }
    if (document == null) {
      return rectFList;
    }
    CPDFPage page = document.pageAtIndex(currentPageIndex);
    if (page == null || !page.isValid()) {
      return rectFList;
    }
    CPDFTextPage textPage = page.getTextPage();
    if (textPage == null || !textPage.isValid()) {
      return rectFList;
    }
    if (readerView != null) {
      RectF pageSize = readerView.getPageNoZoomSize(currentPageIndex);
      if (!pageSize.isEmpty()) {
        // Only the current match is converted, and its pieces, for example a match split over two
        // lines, are merged by union into one bounding rectangle.
        CPDFTextSelection[] selections = textPage.getSelectionsByTextForRange(currentTextRange);
        if (selections == null) {
          return rectFList;
        }
        RectF rectF = null;
        for (CPDFTextSelection selection : selections) {
          // Page coordinates are mapped onto the unzoomed page size from the view, taking crop
          // mode into account.
          RectF r = page.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), selection.getRectF());
          if (rectF == null) {
            rectF = r;
          } else {
            rectF.union(r);
          }
        }
        rectFList.add(rectF);
      }
    }
    return rectFList;
  }

  @Override
  public ArrayList<RectF> getSelections(int pageIndex) {
    // Cached rectangles are returned unchanged, so they reflect the page size at the time they
    // were built until a cache clear.
    ArrayList<RectF> docRanges = docTextRnageRects.get(pageIndex);
    if (docRanges != null) {
      return docRanges;
    }

    ArrayList<RectF> rectFList = new ArrayList<>();
    ArrayList<CPDFTextRange> textRanges = docTextRnages.get(pageIndex);
    if (textRanges == null) {
      // A page that has not been searched yet is searched here, so highlights can be drawn without
      // a prior step call.
      textRanges = searchKeyword(pageIndex);
      docTextRnages.put(pageIndex, textRanges);
    }
    if (readerView != null && document == null) {
      document = readerView.getPDFDocument();
    }
    if (document == null) {
      return rectFList;
    }
    CPDFPage page = document.pageAtIndex(pageIndex);
    if (page == null || !page.isValid()) {
      return rectFList;
    }
    CPDFTextPage textPage = page.getTextPage();
    if (textPage == null || !textPage.isValid()) {
      return rectFList;
    }
    if (readerView != null) {
      RectF pageSize = readerView.getPageNoZoomSize(pageIndex);
      if (!pageSize.isEmpty()) {
        // A match may yield several selection rectangles, and each one is kept separately, unlike
        // in getSelectedSelections.
        for (CPDFTextRange range : textRanges) {
          CPDFTextSelection[] selections = textPage.getSelectionsByTextForRange(range);
          if (selections == null) {
            continue;
          }
          for (CPDFTextSelection selection : selections) {
            RectF rectF = page.convertRectFromPage(readerView.isCropMode(), pageSize.width(), pageSize.height(), selection.getRectF());
            rectFList.add(rectF);
          }
        }
      }
    }
    // The list is cached even when empty, which happens without a view or with an empty page size;
    // the early returns above cache nothing.
    docTextRnageRects.put(pageIndex, rectFList);
    return rectFList;
  }

  @Override
  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  @Override
  public boolean isMatchWholeWord() {
    return matchWhole;
  }

  @Override
  public void searchBackward() {
    // Steps to the previous match: within the page if possible, otherwise to the last match of the
    // nearest earlier page that has matches, wrapping to the end of the document.
    int newTextRangeIndex = currentTextRangeIndex - 1;
    ArrayList<CPDFTextRange> textRanges = docTextRnages.get(currentPageIndex);
    if (newTextRangeIndex < 0) {
      int newPageIndex = currentPageIndex - 1;
      // The cursor is on the first page, so the scan runs from the last page downwards; if no page
      // has matches, the cursor stays where it is.
      if (newPageIndex < 0) {
        if (readerView != null && document == null) {
          document = readerView.getPDFDocument();
        }
        if (document == null) {
          return;
        }
        int lastPageIndex = document.getPageCount() - 1;
        while (true) {
          textRanges = searchKeyword(lastPageIndex);
          if (textRanges != null && textRanges.size() != 0) {
            currentPageIndex = lastPageIndex;
            currentTextRangeIndex = textRanges.size() - 1;
            if (textRanges.size() > currentTextRangeIndex) {
              currentTextRange = textRanges.get(currentTextRangeIndex);
              if (readerView != null) {
                if (currentPageIndex != readerView.getPageNum()) {
                  readerView.setDisplayPageIndex(currentPageIndex);
                }
                // The page after the new one is redrawn as well as the new page itself.
                readerView.invalidateChild(currentPageIndex + 1);
                readerView.invalidateChild(currentPageIndex);
              }
            }
            return;
          } else {
            if (lastPageIndex - 1 < 0) {
              return;
            } else {
              lastPageIndex--;
            }
          }
        }
      }
      // Scans backwards from the previous page, wrapping from page 0 to the last page and stopping
      // once it comes back to the current page.
      while (true) {
        textRanges = searchKeyword(newPageIndex);
        if (textRanges != null && textRanges.size() != 0) {
          currentPageIndex = newPageIndex;
          currentTextRangeIndex = textRanges.size() - 1;
          if (textRanges.size() > currentTextRangeIndex) {
            currentTextRange = textRanges.get(currentTextRangeIndex);
            if (readerView != null) {
              readerView.setDisplayPageIndex(currentPageIndex);
              readerView.invalidateChild(currentPageIndex + 1);
              readerView.invalidateChild(currentPageIndex);
            }
          }
          return;
        } else {
          // Back at the starting page means no other page has matches, so the cursor is left
          // unchanged.
          if (newPageIndex == currentPageIndex) {
            return;
          }
          if (newPageIndex - 1 < 0) {
            // no match before the first page: on from the last one, as searchForward goes on from the first
            newPageIndex = document.getPageCount() - 1;
          } else {
            newPageIndex--;
          }
        }
      }
    } else if (textRanges != null) {
      currentTextRangeIndex = newTextRangeIndex;
      if (textRanges.size() > currentTextRangeIndex) {
        currentTextRange = textRanges.get(currentTextRangeIndex);
        if (readerView != null) {
          if (!readerView.isPageInScreen(currentPageIndex)) {
            readerView.setDisplayPageIndex(currentPageIndex);
          }
          readerView.invalidateChild(currentPageIndex);
        }
      }
    }
  }

  @Override
  public void searchBegin(int beginPage, int beginIndex) {
    // The page is set and shown before the search, so it changes even when beginIndex selects no
    // match, while the range index keeps its old value.
    currentPageIndex = beginPage;
    if (readerView != null) {
      readerView.setDisplayPageIndex(beginPage);
    }

    ArrayList<CPDFTextRange> textRanges = searchKeyword(beginPage);
    // Example: with 3 matches, beginIndex 0 to 2 selects a match and turns highlighting on; 3 or
    // -1 turns it off.
    if (textRanges.size() != 0 && beginIndex >= 0 && textRanges.size() > beginIndex) {
      currentTextRangeIndex = beginIndex;
      currentTextRange = textRanges.get(beginIndex);
      if (readerView != null) {
        readerView.setSearchingKeyword(true);
      }
    } else {
      if (readerView != null) {
        readerView.setSearchingKeyword(false);
      }
    }
  }

  @Override
  public void searchForward() {
    int newTextRangeIndex = currentTextRangeIndex + 1;
    // Only a page already searched, usually by searchBegin, can be stepped from; otherwise nothing
    // happens.
    ArrayList<CPDFTextRange> textRanges = docTextRnages.get(currentPageIndex);
    if (textRanges == null) {
      return;
    }

    if (readerView != null && document == null) {
      document = readerView.getPDFDocument();
    }
    if (document == null) {
      return;
    }

    if (newTextRangeIndex >= textRanges.size()) {
      // The cursor is on the last page with no further match, so the scan runs up from page 0 and
      // may land again on this page's first match.
      if (currentPageIndex + 1 >= document.getPageCount()) {
        int pageIndex = 0;
        do {
          textRanges = searchKeyword(pageIndex);
          if (textRanges != null && textRanges.size() != 0) {
            currentPageIndex = pageIndex;
            currentTextRangeIndex = 0;
            currentTextRange = textRanges.get(0);
            if (readerView != null) {
              readerView.setDisplayPageIndex(currentPageIndex);
              // The page before the new one is redrawn as well as the new page itself.
              readerView.invalidateChild(currentPageIndex - 1);
              readerView.invalidateChild(currentPageIndex);
            }
            return;
          }
          pageIndex++;
        } while (pageIndex < document.getPageCount());
      } else {
        // The labelled break leaves both loops once a page with matches is found; a full pass with
        // none returns and leaves the cursor unchanged.
        int pageIndex = currentPageIndex + 1;
        findPage:
        while (true) {
          textRanges = searchKeyword(pageIndex);
          if (textRanges != null && textRanges.size() != 0) {
            break;
          }
          pageIndex++;
          if (pageIndex >= document.getPageCount()) {
            // No match until the last page, continue from the first page
            pageIndex = 0;
            do {
              textRanges = searchKeyword(pageIndex);
              if (textRanges != null && textRanges.size() != 0) {
                break findPage;
              }
              pageIndex++;
            } while (pageIndex < document.getPageCount());
            return;
          }
        }
        currentPageIndex = pageIndex;
        currentTextRangeIndex = 0;
        if (textRanges.size() > currentTextRangeIndex) {
          currentTextRange = textRanges.get(currentTextRangeIndex);
          if (readerView != null) {
            readerView.setDisplayPageIndex(currentPageIndex);
            readerView.invalidateChild(currentPageIndex - 1);
            readerView.invalidateChild(currentPageIndex);
          }
        }
      }
    } else {
      // Still inside the current page's matches; the view scrolls only when that page is off
      // screen.
      currentTextRangeIndex = newTextRangeIndex;
      if (textRanges.size() > currentTextRangeIndex) {
        currentTextRange = textRanges.get(currentTextRangeIndex);
        if (readerView != null) {
          if (!readerView.isPageInScreen(currentPageIndex)) {
            readerView.setDisplayPageIndex(currentPageIndex);
          }
          readerView.invalidateChild(currentPageIndex);
        }
      }
    }
  }

  @Override
  public ArrayList<CPDFTextRange> searchKeyword(int pageIndex) {
    // Cached ranges are reused, so a page is searched only once per configuration.
    ArrayList<CPDFTextRange> docRanges = docTextRnages.get(pageIndex);
    if (docRanges != null) return docRanges;

    if (readerView != null && document == null) {
      document = readerView.getPDFDocument();
    }
    if (document == null) {
      // Without a document the result is null here, not an empty list.
      return docRanges;
    }
    ArrayList<CPDFTextRange> textRanges = new ArrayList<>();
    CPDFPage page = document.pageAtIndex(pageIndex);
    if (page == null || !page.isValid()) {
      return textRanges;
    }
    CPDFTextPage textPage = page.getTextPage();
    if (textPage == null || !textPage.isValid()) {
      return textRanges;
    }
    this.textSearcher = new com.bririzo.core.page.CPDFTextSearcher();
    // The search starts at character 0 of the page with the current keyword and mode bits.
    boolean start = textSearcher.findStart(textPage, keyword, 0, searchMode);
    if (!start) {
      textSearcher.findClose();
      return textRanges;
    }
    // findNext is read until it returns null, collecting each match on the page in order.
    while (true) {
      CPDFTextRange textRange = textSearcher.findNext();
      if (textRange == null) {
        break;
      } else {
        textRanges.add(textRange);
      }
    }
    textSearcher.findClose();
    // Only completed searches are cached; the early returns above give empty lists that are not
    // stored, so those pages are tried again next time.
    docTextRnages.put(pageIndex, textRanges);
    return textRanges;
  }

  @Override
  public void setIgnoreCase(boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
    // Example: ignoreCase false with matchWhole true gives 1 | 2 = 3. Cached results are kept, so
    // they still reflect the old mode until the caches are cleared.
    this.searchMode = (ignoreCase ? 0 : 1) | (matchWhole ? 2 : 0);
  }

  @Override
  public void setMatchWholeWord(boolean match) {
    this.matchWhole = match;
    this.searchMode = (ignoreCase ? 0 : 1) | (matchWhole ? 2 : 0);
  }

  @Override
  public void setSearchConfig(String keyword, int searchMode) {
    // Clearing first makes later searchKeyword calls use the new keyword and mode.
    docTextRnages.clear();
    docTextRnageRects.clear();
    this.keyword = keyword;
    this.searchMode = searchMode;
    // Example: mode 3 gives ignoreCase false and matchWhole true; mode 0 gives ignoreCase true and
    // matchWhole false.
    int matchWholeWord = searchMode & 2;
    int matchCase = searchMode & 1;
    ignoreCase = matchCase == 0;
    matchWhole = matchWholeWord == 2;
  }
}
