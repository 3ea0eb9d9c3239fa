package com.bririzo.core.page;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Text page object class that provides text extraction and search functionality.
 * Capable of managing text character data on a page, supporting text extraction, position queries,
 * and selection range retrieval. This class is the core component for text operations in PDF documents.
 */
public class CPDFTextPage {

    // Pointer to the native text page instance
    public long textPagePtr;

    /**
     * Wraps a native text page instance.
     *
     * @param pageObjectPointerNumber Pointer to the native text page instance
     */
    public CPDFTextPage(long pageObjectPointerNumber) {
        this.textPagePtr = pageObjectPointerNumber;
    }

    /**
     * Checks if the text page is valid
     *
     * @return true if the text page is valid, false otherwise
     */
    public boolean isValid() {
        if (textPagePtr == 0) {
            return false;
        }
        return true;
    }

    /**
     * Gets the number of characters on the page
     *
     * @return The total number of characters, or 0 if the text page is invalid
     */
    public int getCountChars() {
        if (textPagePtr == 0) {
            return 0;
        }
        return nativeGetCountChars(textPagePtr);
    }

    /**
     * Gets the bounding rectangle for a character
     *
     * @param index The character index
     * @return The character's bounding rectangle, or null if the text page is invalid
     */
    public RectF getCharBox(int index) {
        if (textPagePtr == 0) {
            return null;
        }
        return nativeGetCharBox(textPagePtr, index);
    }

    /**
     * Gets the text within the given character range
     *
     * @param textRange The character range
     * @return The text in the range, or null if the range is null or the text page is invalid
     */
    public String getText(CPDFTextRange textRange) {
        if (textRange == null) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        int startIndex = textRange.location;
        int nums = textRange.length;
        return nativeGetText(textPagePtr, startIndex, nums);
    }

    /**
     * Gets the continuous text within a specified rectangular area
     *
     * @param rectF A rectangle in PDF coordinate
     * @return The text within the rectangular area, or null if the rectangle is invalid
     */
    public String getBoundedText(RectF rectF) {
        if (rectF == null ||
        Math.abs(rectF.width()) < 0.1 ||
        Math.abs(rectF.height()) < 0.1) {
            return null;
        }
        if (textPagePtr == 0) {
            return null;
        }
        float left = rectF.left;
        float top = rectF.top;
        float right = rectF.right;
        float bottom = rectF.bottom;
        return nativeGetBoundedText(textPagePtr, left, top, right, bottom);
    }

    /**
     * Gets the index of the character at the specified position
     *
     * @param startP PDF coordinate A
     * @param xTolerance A parameter that determines how tightly the coordinates must match a character. If there is no character at the coordinate, try to relax the restriction by this amount of points.
     * @param yTolerance Same as xTolerance, but vertically instead of horizontally.
     * @return The character index, or -1 if no character is found at the position
     */
    public int getCharIndexAtPos(PointF startP, float xTolerance, float yTolerance) {
        if (startP == null) {
            return -1;
        }
        if (textPagePtr == 0) {
            return -1;
        }
        float startX = startP.x;
        float startY = startP.y;
        return nativeGetCharIndexAtPos(textPagePtr, startX, startY, xTolerance, yTolerance);
    }

    /**
     * Gets the range of characters within a specified rectangular area
     *
     * @param startP : PDF coordinate A (top-left corner of the rectangle)
     * @param endP : PDF coordinate B (bottom-right corner of the rectangle)
     * @param xTolerance : A parameter that determines how tightly the coordinates must match a character. If there is no character at the coordinate, try to relax the restriction by this amount of points.
     * @param yTolerance : Same as xTolerance, but vertically instead of horizontally.
     * @return The range of characters within the rectangular area, or null if the points are null or the text page is invalid
     */
    public CPDFTextRange getCharsRangeAtPos(PointF startP, PointF endP, float xTolerance, float yTolerance) {
        if (startP == null || endP == null) {
            return null;
        }

        if(textPagePtr == 0){
            return null;
        }
        float startX = startP.x;
        float startY = startP.y;
        float endX = endP.x;
        float endY = endP.y;
        return nativeGetCharsRangeAtPos(textPagePtr, startX, startY, endX, endY, xTolerance, yTolerance);
    }

    /**
     * Gets the word selection area at the specified position.
     * Retrieves the range of characters that constitute the word located at the given position
     * and its corresponding bounding rectangular area.
     *
     * @param pdfPoint PDF coordinates of the position
     */
    public CPDFTextSelection getSelectionForWordPos(PointF pdfPoint) {
        if (pdfPoint == null) {
            return null;
        }
        if(textPagePtr == 0){
            return null;
        }
        float pdfX = pdfPoint.x;
        float pdfY = pdfPoint.y;
        return nativeGetSelectionForWordPos(textPagePtr, pdfX, pdfY);
    }

    /**
     * Gets the row selection area at the specified position.
     * Retrieves the range of characters in the line at the given position and their corresponding bounding rectangular area.
     *
     * @param pdfPoint PDF coordinates of the position
     */
    public CPDFTextSelection getSelectionForLineAtPos(PointF pdfPoint) {
        if (pdfPoint == null) {
            return null;
        }
        if(textPagePtr == 0){
            return null;
        }
        float pdfX = pdfPoint.x;
        float pdfY = pdfPoint.y;
        return nativeGetSelectionForLineAtPos(textPagePtr, pdfX, pdfY);
    }

    /**
     * Breaks the specified text range into line-by-line selection ranges.
     * Divides a continuous text range into selection areas by line, with each line having its own character range and bounding rectangular area.
     * <p>
     * If the text range spans multiple lines, it will be broken into multiple selection areas.
     * If it is within a single line, only one selection area object is returned

     * @param textRange The text range to process
     */
    public CPDFTextSelection[] getSelectionsByLineForRange(CPDFTextRange textRange) {
        if (textRange == null) {
            return null;
        }
        if(textPagePtr == 0){
            return null;
        }
        int startIndex = textRange.location;
        int count = textRange.length;
        return nativeGetSelectionsByLineForRange(textPagePtr, startIndex, count);
    }

    /**
     * Gets the line-by-line selection areas within the specified rectangle.
     * Finds the character range of text within the rectangle and their bounding rectangular areas,
     * dividing them by line.
     * <p>
     * If the text spans multiple lines, it will be broken into multiple selection areas by line.
     * If it is within a single line, only one selection area object is returned.
     * <p>
     * Check the return value of each selection area to determine if there is any valid text.
     *
     * @param rectF The specified rectangle's PDF coordinates
     */
    public CPDFTextSelection[] getSelectionsByLineForRect(RectF rectF) {
        if (rectF == null ||
        Math.abs(rectF.width()) < 0.1 ||
        Math.abs(rectF.height()) < 0.1) {
            return null;
        }
        if(textPagePtr == 0){
            return null;
        }
        float left = rectF.left;
        float top = rectF.top;
        float right = rectF.right;
        float bottom = rectF.bottom;
        return nativeGetSelectionsByLineForRect(textPagePtr, left, top, right, bottom);
    }

    /**
     * Breaks the specified text range into selection ranges and corresponding rectangular areas.
     *
     * @param textRange The text range to process
     */
    public CPDFTextSelection[] getSelectionsByTextForRange(CPDFTextRange textRange) {
        if (textRange == null) {
            return null;
        }
        if(textPagePtr == 0){
            return null;
        }
        int startIndex = textRange.location;
        int count = textRange.length;
        return nativeGetSelectionsByTextForRange(textPagePtr, startIndex, count);
    }

    /**
     * Closes the text page and releases related resources
     */
    public void close() {
        nativeClose(textPagePtr);
        textPagePtr = 0;
    }

    /**
     * Gets the number of characters on the page (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @return The number of characters.
     */
    private native int nativeGetCountChars(long textPagePtr);

    /**
     * Gets the bounding rectangle of a character by its index (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param index The character's index.
     * @return The character's bounding rectangle, or null if invalid.
     */
    private native RectF nativeGetCharBox(long textPagePtr, int index);

    /**
     * Extracts text from the page (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param startIndex The starting index.
     * @param nums The number of characters to extract.
     * @return The text, or null if unavailable.
     */
    private native String nativeGetText(long textPagePtr, int startIndex, int nums);

    /**
     * Gets the text within a rectangular area (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param left X coordinate of the top-left corner.
     * @param top Y coordinate of the top-left corner.
     * @param right X coordinate of the bottom-right corner.
     * @param bottom Y coordinate of the bottom-right corner.
     * @return The text within the bounded area, or null if invalid.
     */
    private native String nativeGetBoundedText(long textPagePtr, float left, float top, float right, float bottom);

    /**
     * Gets the index of the character at a specific position (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param xTolerance Horizontal tolerance.
     * @param yTolerance Vertical tolerance.
     * @return The character index, or -1 if not found.
     */
    private native int nativeGetCharIndexAtPos(long textPagePtr, float x, float y, float xTolerance, float yTolerance);

    /**
     * Gets the range of characters within a rectangular area (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param startX X coordinate of the start point.
     * @param startY Y coordinate of the start point.
     * @param endX X coordinate of the end point.
     * @param endY Y coordinate of the end point.
     * @param xTolerance Horizontal tolerance.
     * @param yTolerance Vertical tolerance.
     * @return The character range, or null if invalid.
     */
    private native CPDFTextRange nativeGetCharsRangeAtPos(long textPagePtr, float startX, float startY, float endX, float endY, float xTolerance, float yTolerance);

    /**
     * Gets the word selection area at a specific position (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param pdfX X coordinate of the position.
     * @param pdfY Y coordinate of the position.
     * @return The word selection area (range + rectangle), or null if not found.
     */
    private native CPDFTextSelection nativeGetSelectionForWordPos(long textPagePtr, float pdfX, float pdfY);

    /**
     * Gets the line selection area at a specific position (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param pdfX X coordinate of the position.
     * @param pdfY Y coordinate of the position.
     * @return The line selection area (range + rectangle), or null if not found.
     */
    private native CPDFTextSelection nativeGetSelectionForLineAtPos(long textPagePtr, float pdfX, float pdfY);

    /**
     * Splits a text range into line-by-line selection ranges (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param startIndex The starting index.
     * @param count The number of characters.
     * @return An array of line selection areas, or null if invalid.
     */
    private native CPDFTextSelection[] nativeGetSelectionsByLineForRange(long textPagePtr, int startIndex, int count);

    /**
     * Gets line-by-line selection areas within a rectangle (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param left X coordinate of the top-left corner.
     * @param top Y coordinate of the top-left corner.
     * @param right X coordinate of the bottom-right corner.
     * @param bottom Y coordinate of the bottom-right corner.
     * @return An array of line selection areas, or null if invalid.
     */
    private native CPDFTextSelection[] nativeGetSelectionsByLineForRect(long textPagePtr, float left, float top, float right, float bottom);

    /**
     * Splits a text range into selection ranges (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @param startIndex The starting index.
     * @param count The number of characters.
     * @return An array of selection areas, or null if invalid.
     */
    private native CPDFTextSelection[] nativeGetSelectionsByTextForRange(long textPagePtr, int startIndex, int count);

    /**
     * Closes the text page and releases related resources (native method).
     *
     * @param textPagePtr The pointer to the text page object.
     * @return true if the text page is closed successfully, false otherwise.
     */
    private native boolean nativeClose(long textPagePtr);
}
