package com.bririzo.core.page;

import android.text.TextUtils;

/**
 * Text searcher class that provides PDF text search functionality.
 * Capable of finding specific text in PDF pages, supporting search by text content and options,
 * and returning text range information for matching text.
 */
public class CPDFTextSearcher {

    public long textSearcherPtr;

    public CPDFTextSearcher() {
        this.textSearcherPtr = nativeInit();
    }

    /**
     * Checks if the text searcher is valid
     *
     * @return true if the text searcher is valid, false otherwise
     */
    public boolean isValid() {
        if (textSearcherPtr == 0) {
            return false;
        }
        return true;
    }

    /**
     * Creates the native text searcher
     *
     * @return The pointer to the native text searcher
     */
    public native long nativeInit();

    /**
     * Starts finding text on the page
     *
     * @param textPage The text page object
     * @param findWhat The text to find
     * @param start The starting position
     * @param flags The search flags
     * @return true if the search operation is started successfully
     */
    public boolean findStart(CPDFTextPage textPage, String findWhat, int start, int flags) {
        if (!isValid() || textPage == null || !textPage.isValid()){
            return false;
        }

        if(TextUtils.isEmpty(findWhat)){
            return false;
        }

        if(start < 0){
            return false;
        }

        return nativeFindStart(textSearcherPtr, textPage.textPagePtr, findWhat, flags, start);
    }

    /**
     * Moves to the next matching text position
     *
     * @return The text range information for the next match, or null if no more matches are found
     */
    public CPDFTextRange findNext() {
        if (!isValid()) {
            return null;
        }
        return nativeFindNext(textSearcherPtr);
    }

    /**
     * Closes the current search operation
     *
     * @return true if the search operation is ended successfully, false otherwise
     */
    public boolean findClose() {
        if (!isValid()) {
            return false;
        }
        boolean ret = nativeFindClose(textSearcherPtr);
        if(ret){
            close();
        }
        return ret;
    }

    public boolean close() {
        if (textSearcherPtr != 0) {
            if (!nativeRelease(textSearcherPtr)) {
                return false;
            }
            textSearcherPtr = 0;
        }
        return true;
    }

    /**
     * PDF search option constants
     * Defines various option flags used during text search
     */
    public interface PDFSearchOptions {
        int PDFSearchCaseInsensitive = 0;
        int PDFSearchCaseSensitive = 1;
        int PDFSearchMatchWholeWord = 2;
        int PDFSearchConsecutive = 4;
    }

    /**
     * Starts finding a specific text on the page (native method).
     *
     * @param textSearcherPtr The pointer to the text searcher object.
     * @param textPagePtr The pointer to the text page object.
     * @param findWhat The text to search for.
     * @param flags The options for the search.
     * @param start The starting position for the search.
     * @return true if the search operation is started successfully, false otherwise.
     */
    private native boolean nativeFindStart(long textSearcherPtr, long textPagePtr, String findWhat, int flags, int start);

    /**
     * Finds the next matching text on the page (native method)
     *
     * @param textSearcherPtr The pointer to the text searcher object
     * @return The text range information for the next match, or null if no more matches are found
     */
    private native CPDFTextRange nativeFindNext(long textSearcherPtr);

    /**
     * Closes the current search operation (native method).
     *
     * @param textSearcherPtr The pointer to the text searcher object.
     * @return true if the search operation is ended successfully, false otherwise.
     */
    private native boolean nativeFindClose(long textSearcherPtr);

    /**
     * Releases the text searcher and frees related resources (native method).
     *
     * @param textSearcherPtr The pointer to the text searcher object.
     * @return true if the release operation is successful, false otherwise.
     */
    private native boolean nativeRelease(long textSearcherPtr);
}
