/*
 * Declares what a keyword search over PDF pages offers the reader UI: setting the keyword and
 * match options, searching one page, stepping between matches and getting highlight rectangles.
 */
package com.bririzo.ui.textsearch;

import android.graphics.RectF;

import com.bririzo.core.page.CPDFTextRange;

import java.util.ArrayList;

public interface ITextSearcher {

  void cancelSearch();

  int getCurrentPageIndex();

  ArrayList<RectF> getSelectedSelections();

  ArrayList<RectF> getSelections(int pageIndex);

  boolean isIgnoreCase();

  boolean isMatchWholeWord();

  void searchBackward();

  void searchBegin(int pageIndex, int textRangeIndex);

  void searchForward();

  ArrayList<CPDFTextRange> searchKeyword(int pageIndex);

  void setIgnoreCase(boolean ignoreCase);

  void setMatchWholeWord(boolean matchWholeWord);

  void setSearchConfig(String keyword, int option);
}
