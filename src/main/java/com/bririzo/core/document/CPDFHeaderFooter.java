/*
 * Wraps a native header/footer object reached through a long handle and forwards every read and
 * write to native methods. Text, font and color settings are addressed by a range position from 0
 * to 5, while margins, pages, rules and page offset apply to the whole object. Every public method
 * first runs the same guard, which also rejects a zero handle, so after release every call returns
 * a fallback value instead of reaching native code. Margins are reordered between Android's RectF
 * and the native left, bottom, right, top order.
 */
package com.bririzo.core.document;

import android.graphics.RectF;

import com.bririzo.core.utils.ColorUtils;

public class CPDFHeaderFooter {

    /**
     * Native handle; 0 means no object, whether passed in as 0 or cleared by release, and is the
     * only validity test.
     */
    private long headerFooterPtr;

    /**
     * A zero handle is still stored, giving an object whose isValid is false and whose accessors
     * all return fallbacks.
     */
    public CPDFHeaderFooter(long handle) {
        this.headerFooterPtr = handle;
        nativeLoad(handle);
    }

    public String getText(int rangePosition) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return null;
        }
        return nativeGetText(headerFooterPtr, rangePosition);
    }

    public boolean setText(int rangePosition, String text) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return false;
        }
        return nativeSetText(headerFooterPtr, rangePosition, text);
    }

    public String getFontName(int rangePosition) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return null;
        }
        return nativeGetFontName(headerFooterPtr, rangePosition);
    }

    public boolean setFontName(int rangePosition, String fontName) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return false;
        }
        return nativeSetFontName(headerFooterPtr, rangePosition, fontName);
    }

    public float getFontSize(int rangePosition) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return -1;
        }
        return nativeGetFontSize(headerFooterPtr, rangePosition);
    }

    public boolean setFontSize(int rangePosition, float fontSize) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return false;
        }
        return nativeSetFontSize(headerFooterPtr, rangePosition, fontSize);
    }

    /**
     * Returns 0 when the guard fails, which cannot be told apart from a real color that packs to
     * 0; otherwise ColorUtils turns the native float array into an int color.
     */
    public int getTextColor(int rangePosition) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return 0;
        }
        float[] color = nativeGetTextColor(headerFooterPtr, rangePosition);
        return ColorUtils.parseColor(color);
    }

    public boolean setTextColor(int rangePosition, int color) {
        if(checkUnRangeAndInvalid(rangePosition)) {
            return false;
        }
        // Only the first three elements of the converted array reach native code, as r, g and b.
        float[] fColor = ColorUtils.toFloatArray(color);
        return nativeSetTextColor(headerFooterPtr, rangePosition, fColor[0], fColor[1], fColor[2]);
    }

    public RectF getMargin() {
        if(checkUnRangeAndInvalid(0)) {
            return null;
        }
        float[] margin = nativeGetMargin(headerFooterPtr);
        // The native array is ordered left, bottom, right, top, matching nativeSetMargin; e.g.
        // {10, 20, 30, 40} becomes RectF left 10, top 40, right 30, bottom 20.
        return new RectF(margin[0], margin[3], margin[2], margin[1]);
    }

    public boolean setMargin(float left, float top, float right, float bottom) {
        if(checkUnRangeAndInvalid(0)) {
            return false;
        }
        // Arguments are reordered into the native left, bottom, right, top order, so top is passed
        // last.
        return nativeSetMargin(headerFooterPtr, left, bottom, right, top);
    }

    /**
     * The fallback 0 matches a real offset of 0; check isValid to tell them apart.
     */
    public int getPageOffset() {
        if(checkUnRangeAndInvalid(0)) {
            return 0;
        }
        return nativeGetPageOffset(headerFooterPtr);
    }

    public boolean setPageOffset(int pageOffset) {
        if(checkUnRangeAndInvalid(0)) {
            return false;
        }
        return nativeSetPageOffset(headerFooterPtr, pageOffset);
    }

    public void update() {
        if(checkUnRangeAndInvalid(0)) {
            return;
        }
        nativeUpdate(headerFooterPtr);
    }

    public void clear() {
        if(checkUnRangeAndInvalid(0)) {
            return;
        }
        nativeClear(headerFooterPtr);
    }

    public String getPages() {
        if(checkUnRangeAndInvalid(0)) {
            return null;
        }
        return nativeGetPages(headerFooterPtr);
    }

    public boolean setPages(String pages) {
        if(checkUnRangeAndInvalid(0)) {
            return false;
        }
        return nativeSetPages(headerFooterPtr, pages);
    }

    public boolean setRules(int rules) {
        if(checkUnRangeAndInvalid(0)) {
            return false;
        }
        return nativeSetRules(headerFooterPtr, rules);
    }

    /**
     * -1 signals a failed guard, as in getFontSize.
     */
    public int getRules() {
        if(checkUnRangeAndInvalid(0)) {
            return -1;
        }
        return nativeGetRules(headerFooterPtr);
    }

    /**
     * Accepts positions 0 through 5; e.g. 6 or -1 makes it return true, so getText gives null.
     * Whole-object methods pass 0, leaving only the zero-handle check.
     */
    private boolean checkUnRangeAndInvalid(int rangePosition) {
        return rangePosition < 0 || rangePosition > 5 || headerFooterPtr == 0;
    }

    public boolean isValid() {
        return headerFooterPtr != 0L;
    }

    public void release() {
        if(checkUnRangeAndInvalid(0)) {
            return;
        }
        nativeRelease(headerFooterPtr);
        // Zeroing the handle makes a second release, and every later call, stop at the guard
        // instead of passing a freed handle to native code.
        headerFooterPtr = 0;
    }

    // native methods

    public native boolean nativeLoad(long headerFooterPtr);

    public native boolean nativeIsBates(long headerFooterPtr);

    public native String nativeGetText(long headerFooterPtr, int rangePosition);

    public native boolean nativeSetText(long headerFooterPtr, int rangePosition, String text);

    public native String nativeGetFontName(long headerFooterPtr, int rangePosition);

    public native boolean nativeSetFontName(long headerFooterPtr, int rangePosition, String fontName);

    public native float nativeGetFontSize(long headerFooterPtr, int rangePosition);

    public native boolean nativeSetFontSize(long headerFooterPtr, int rangePosition, float fontSize);

    public native float[] nativeGetTextColor(long headerFooterPtr, int rangePosition);

    public native boolean nativeSetTextColor(long headerFooterPtr, int rangePosition, float r, float g, float b);

    public native boolean nativeSetMargin(long headerFooterPtr, float left, float bottom, float right, float top);

    public native float[] nativeGetMargin(long headerFooterPtr);

    public native int nativeGetPageOffset(long headerFooterPtr);

    public native boolean nativeSetPageOffset(long headerFooterPtr, int offset);

    public native boolean nativeUpdate(long headerFooterPtr);

    public native boolean nativeClear(long headerFooterPtr);

    public native boolean nativeRelease(long headerFooterPtr);

    public native boolean nativeSetPages(long headerFooterPtr, String pageSet);

    public native String nativeGetPages(long headerFooterPtr);

    public native boolean nativeSetRules(long headerFooterPtr, int rules);

    public native int nativeGetRules(long headerFooterPtr);
}
