package com.bririzo.core.page;

/**
 * Text range class for representing a range area of text in a PDF page.
 * Specifies the start position and number of characters for a continuous area of text in a PDF page.
 * Text ranges are fundamental data structures for text selection, search, highlighting, and other features.
 */
public class CPDFTextRange {

    public int location;
    public int length;

    public CPDFTextRange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
