/*
 * Holds a bookmark's page index, title and date as cached Java values backed by a native bookmark.
 * Getters read from native code only when the cached value is unset (negative index, empty string)
 * and the needed handles are non-zero. Setters write to native code first and update the cache
 * only on success. The handles are public fields that callers assign, so a bookmark built by the
 * constructor alone returns its constructor values and every setter returns false.
 */
package com.bririzo.core.document;

import android.text.TextUtils;

/**
 * <p>
 * <p>
 * CPDFBookmark includes bookmark data for the document.
 * </p>
 * Description：CPDFBookmark includes bookmark data for the document.
 */
public class CPDFBookmark {

    /**
     * Native document handle; it is needed alongside bookmarkPtr only for reading and writing the
     * page index.
     */
    public long documentPtr;

    /**
     * the pointer of the obj
     */
    public long bookmarkPtr;

    private int pageIndex;

    private String title;

    private String date;

    public CPDFBookmark(int pageIndex, String title, String date) {
        this.pageIndex = pageIndex;
        this.title = title;
        this.date = date;
    }

    /**
     * the index of the page
     *
     * @return int
     */
    public int getPageIndex() {
        // A non-negative cached index is returned as is, so a page index changed on the native
        // side after the first read is not seen.
        if (this.pageIndex < 0 && (this.documentPtr != 0 && this.bookmarkPtr != 0)) {
            this.pageIndex = nativeGetPageIndex(documentPtr, bookmarkPtr);
        }
        return this.pageIndex;
    }

    /**
     * set the index of the page
     *
     * @param pageIndex page index
     * @return boolean
     */
    public boolean setPageIndex(int pageIndex) {
        if (this.documentPtr == 0 || this.bookmarkPtr == 0) {
            return false;
        }

        boolean result = nativeSetPageIndex(this.documentPtr, bookmarkPtr, pageIndex);
        if (result) {
            this.pageIndex = pageIndex;
        }
        return result;
    }

    /**
     * get the title
     *
     * @return string
     */
    public String getTitle() {
        // A null or empty title triggers a native read on every call, so a bookmark whose native
        // title is also empty reads again each time.
        if (TextUtils.isEmpty(this.title) && this.bookmarkPtr != 0) {
            this.title = nativeGetTitle(this.bookmarkPtr);
        }
        return this.title;
    }

    /**
     * set the title
     *
     * @param title bookmark title
     * @return boolean
     */
    public boolean setTitle(String title) {
        if (this.bookmarkPtr == 0) {
            return false;
        }

        boolean result = nativeSetTitle(this.bookmarkPtr, title);
        if (result) {
            this.title = title;
        }
        return result;
    }

    public String getDate() {
        if (TextUtils.isEmpty(this.date) && this.bookmarkPtr != 0) {
            this.date = nativeGetDate(this.bookmarkPtr);
        }
        return this.date;
    }

    public boolean setDate(String date) {
        if (this.bookmarkPtr == 0) {
            return false;
        }

        boolean result = nativeSetDate(this.bookmarkPtr, date);
        if (result) {
            this.date = date;
        }
        return result;
    }

    public boolean release() {
        // nativeRelease is called even when bookmarkPtr is already 0. Only a true result clears
        // the fields: pageIndex becomes -1 and both handles become 0, so later getters return the
        // reset values and setters return false.
        boolean result = nativeRelease(this.bookmarkPtr);
        if (!result) {
            return false;
        }

        this.bookmarkPtr = 0;
        this.documentPtr = 0;
        this.pageIndex = -1;
        this.date = null;
        this.title = null;
        return true;
    }

    @Override
    public String toString() {
        return "TPDFBookmark{" +
                "pageIndex=" + pageIndex +
                ", title='" + title + '\'' +
                ", date='" + date + '\'' +
                '}';
    }

    private native int nativeGetPageIndex(long documentPtr, long pointer);

    private native boolean nativeSetPageIndex(long document, long bookmarkPtr, int pageIndex);

    private native String nativeGetTitle(long bookmarkPtr);

    private native boolean nativeSetTitle(long pointer, String Title);

    private native String nativeGetDate(long bookmarkPtr);

    private native boolean nativeSetDate(long pointer, String Date);

    /**
     * release CPDFBookmark in Native
     *
     * @param bookmarkPtr the pointer of the obj
     */
    private native boolean nativeRelease(long bookmarkPtr);
}
