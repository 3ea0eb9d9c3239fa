package com.bririzo.core.page;

import android.graphics.RectF;

/**
 * Text selection class that stores text range information and corresponding rectangular area
 *
 */
public class CPDFTextSelection {

    private RectF rectF;
    private CPDFTextRange textRange;

    public CPDFTextSelection(RectF rectF, CPDFTextRange textRange) {
        this.rectF = rectF;
        this.textRange = textRange;
    }

    public CPDFTextSelection(float left, float top, float right, float bottom, int start, int len) {
        this.rectF = new RectF(left, top, right, bottom);
        this.textRange = new CPDFTextRange(start, len);
    }

    /**
     * Gets the selection bounding rectangle.
     *
     * @return The selection bounding rectangle.
     */
    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    /**
     * Gets the selected text range.
     *
     * @return The selected text range.
     */
    public CPDFTextRange getTextRange() {
        return textRange;
    }

    public void setTextRange(CPDFTextRange textRange) {
        this.textRange = textRange;
    }

    /**
     * Checks if the selection is valid.
     *
     * @return true if the selection area is valid, false otherwise
     */
    public boolean isValid() {
        if (rectF == null || Math.abs(rectF.width())  < 1 || Math.abs(rectF.height()) < 1) {
            return false;
        }
        return true;
    }
}
