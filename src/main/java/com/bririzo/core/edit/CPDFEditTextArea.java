/*
 * Wraps a native text area on a PDF page, reached through the inherited ptr handle, and offers
 * hit-testing, text insertion, deletion and replacement, caret moves, and per-range styling such
 * as size, color, transparency, italic, alignment, rendering mode and font. Each public instance
 * method checks isValid first, directly or through the method it delegates to. When that check
 * fails it returns null, false, -1, or true for isEmptyArea, and otherwise forwards ptr and its
 * CPDFEditCharPlace arguments to a matching native method. getBeginCharPlace and getEndCharPlace
 * give the area's full span, which getAllText, isEmptyArea and the no-argument
 * getCurrentAreaSelections build on. The frame rectangle is cached in the inherited frame field.
 * release frees the native object and sets ptr to 0.
 */
package com.bririzo.core.edit;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bririzo.core.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses ptr, frame, pageIndex and isValid inherited from CPDFEditArea.
 */
public class CPDFEditTextArea extends CPDFEditArea {

    /**
     * Text alignment type
     */
    public enum PDFEditAlignType {

        /**
         * Left alignment
         */
        PDFEditAlignLeft(2),
        /**
         * Right alignment
         */
        PDFEditAlignRight(3),
        /**
         * Right and left both aligned (only the last line is left aligned)
         */
        PDFEditAlignJustify(4),
        /**
         * Text Vertical Alignment
         */
        PDFEditAlignMiddle(5),
        /**
         * Characters are evenly distributed in the text box (used for text boxes in forms)
         */
        PDFEditAlignChar(6);
        /**
         * Numeric code exchanged with native code: setAligningSection sends it, and getAlign and
         * getAlignByRange turn returned codes back into constants through valueof.
         */
        public int type;

        PDFEditAlignType(int type) {
            this.type = type;
        }

        /**
         * Linear scan over the constants. A code that matches none falls back to PDFEditAlignLeft,
         * so valueof(1) and valueof(7) both give PDFEditAlignLeft. The getters catch -1 before
         * calling this, so -1 never reaches it from them.
         */
        public static PDFEditAlignType valueof(int type) {
            for (PDFEditAlignType value : PDFEditAlignType.values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return PDFEditAlignLeft;
        }
    }

    /**
     * Codes 0 to 7, plus -1 for the unknown mode; setCharsFontRederingMode sends the type field to
     * native code.
     */
    public enum  PDFEditTextRenderingMode {
        /**
         * Unknow Type
         */
        PDFEditModeUnknown(-1),
        /**
         * Fill
         */
        PDFEditModeFill(0),
        /**
         * Stroke
         */
        PDFEditModeStroke(1),
        /**
         * Fill, then stroke
         */
        PDFEditModeFillStroke(2),
        /**
         * Neither fill nor stroke
         */
        PDFEditModeInvisible(3),
        /**
         * Fill, then clip
         */
        PDFEditModeFillClip(4),
        /**
         * Stroke, then clip
         */
        PDFEditModeStrokeClip(5),
        /**
         * Fill, stroke, then clip
         */
        PDFEditModeFillStrokeClip(6),
        /**
         * Clip
         */
        PDFEditModeClip(7);

        public int type;

        /**
         * Unmatched codes fall back to PDFEditModeFill, so valueof(8) gives PDFEditModeFill, while
         * valueof(-1) matches PDFEditModeUnknown rather than falling back.
         */
        public static PDFEditTextRenderingMode valueof(int type) {
            for (PDFEditTextRenderingMode value : PDFEditTextRenderingMode.values()) {
                if (value.type == type) {
                    return value;
                }
            }
            return PDFEditModeFill;
        }

        PDFEditTextRenderingMode(int type) {
            this.type = type;
        }

    }

    /**
     * onAction turns these into native action codes: DO_BACK 1, DO_LEFT 2, DO_RIGHT 3, DO_UP 4,
     * DO_DOWN 5.
     */
    public enum Action {
        DO_BACK,
        DO_LEFT,
        DO_RIGHT,
        DO_UP,
        DO_DOWN,
    }

    public static final String FontCourier = "Courier";
    public static final String FontTimesRoman = "Times-Roman";
    public static final String FontHelvtics = "Helvetica";

    /**
     * Private, so other classes cannot create instances with new; the handle and page index are
     * passed to CPDFEditArea.
     */
    private CPDFEditTextArea(long ptr, int pageIndex) {
        super(ptr, pageIndex);
    }

    /**
     * Gets the display bounding box of the current area on the page
     */
    @Override
    public RectF getFrame(boolean refresh) {
        // An invalid area returns null, and the cached frame is neither read nor refreshed.
        if(!isValid()) {
            return null;
        }
        // The native frame is fetched only on the first call or when refresh is true. Otherwise
        // the same cached RectF instance is returned, so a caller that changes it also changes
        // what later calls return.
        if(frame == null || refresh) {
            frame = nativeGetFrame(ptr);
        }
        return frame;
    }

    /**
     * The two-argument form always passes moveText as true.
     */
    @Override
    public boolean setFrame(RectF rect, boolean changeArea) {
        return setFrame(rect, changeArea, true);
    }

    /**
     * Set the document to display the bounding box of the current area
     *
     * @param rect
     * @param changeArea    If true, the display range is also changed in the document according to the rect;
     *                      if false, only the cached frame is updated
     * @param moveText     If circumstances permit, then whether you need to move the text with the frame
     *
     *                     one of the above meaning：the coordinate change between rect and frame is exactly the moving distance of display text
     * @return
     */
    public boolean setFrame(RectF rect, boolean changeArea, boolean moveText) {
        // A null rect or an invalid area returns false and leaves the cached frame untouched.
        if(!isValid() || rect == null) {
            return false;
        }
        // Native code is called only when changeArea is true. If it reports failure, the method
        // returns false before the cache is updated, so the cached frame keeps its old value.
        if(changeArea && !nativeSetFrame(ptr, rect.left, rect.top, rect.right, rect.bottom, moveText)) {
            return false;
        }
        // The cache is allocated lazily, because setFrame can run before getFrame has filled it.
        if(frame == null) {
            frame = new RectF();
        }
        // RectF.set copies the four coordinates, so later changes to rect do not reach the cache.
        frame.set(rect);
        return true;
    }
    /**
     * Hit-tests a point in page coordinates; getCurrentAreaSelections calls it on the left and
     * right edges of each range rectangle.
     */
    public CPDFEditCharItem selectCharItemAtPos(float docX, float docY) {
        if(!isValid()) {
            return null;
        }
        return nativeSelectCharItemAtPos(ptr, docX, docY);
    }
    public CPDFEditCharItem insertText(CPDFEditCharPlace charPlace, String text) {
        if(!isValid()) {
            return null;
        }
        return nativeInsertText(ptr, charPlace, text);
    }

    /**
     * Passes both places and the text to native code in one call; the returned item comes straight
     * from native code.
     */
    public CPDFEditCharItem insertTextRange(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, String text) {
        if(!isValid()) {
            return null;
        }
        return nativeInsertTextRange(ptr, charPlace, endCharPlace, text);
    }

    /**
     * Text area operations
     * @param charPlace
     * @param action
     * @return
     */
    public CPDFEditCharItem onAction(CPDFEditCharPlace charPlace, Action action) {
        if(!isValid()) {
            return null;
        }
        // 1 is the default, so DO_BACK, and also a null action, send 1. The == comparisons never
        // dereference action, so null does not throw. For example, DO_UP sends 4.
        int ac = 1;
        if(action == Action.DO_LEFT) {
            ac = 2;
        }else if(action == Action.DO_RIGHT) {
            ac = 3;
        }else if(action == Action.DO_UP) {
            ac = 4;
        }else if(action == Action.DO_DOWN) {
            ac = 5;
        }
        return nativeDoAction(ptr, charPlace, ac);
    }

    /**
     * Get the location information of a word at the specified position in the specified text area
     * @param docX
     *       docY                   Specify the coordinates on the PDF page
     * @return CPDFEditSelection    The location information of the word on the PDF page , corresponding to the character index of the text
     */
    public CPDFEditSelection getSelectionForWordPos(float docX, float docY) {
        if(!isValid()) {
            return null;
        }
        return nativeGetSelectionForWordPos(ptr, docX, docY);
    }

    /**
     * Returns a native range whose begin and end getCurrentAreaSelections uses in place of the
     * places it was given.
     */
    public CPDFEditCharRange refreshRange(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return null;
        }
        return nativeRefreshRange(ptr, charPlace, endCharPlace);
    }

    /**
     * Returns rectangles covering the range; getCurrentAreaSelections builds one selection from
     * each element.
     */
    public RectF[] getCharsRangeAtPos(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return null;
        }
        return nativeGetCharsRangeAtPos(ptr, charPlace, endCharPlace);
    }

    /**
     * Together with getEndCharPlace, this gives the span that getAllText and the no-argument
     * getCurrentAreaSelections use for the whole area.
     */
    public CPDFEditCharItem getBeginCharPlace() {
        if(!isValid()) {
            return null;
        }
        return nativeGetBeginCharPlace(ptr);
    }

    public CPDFEditCharItem getEndCharPlace() {
        if(!isValid()) {
            return null;
        }
        return nativeGetEndCharPlace(ptr);
    }

    /**
     * Delete the content between the specified start character index and the end character position
     */
    public CPDFEditCharItem deleteText(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return null;
        }
        return nativeDeleteChars(ptr, charPlace, endCharPlace);
    }

    /**
     * Gets the character information at the specified index in the editable area
     * @param charPlace
     * @return CPDFEditCharItem
     */
    public CPDFEditCharItem getEditCharItemFromPlace(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            return null;
        }
        return nativeGetEditCharItem(ptr, charPlace);
    }

    /**
     * Change the font size of characters in the specified range (including range)
     * @param charPlace
     * @param endCharPlace
     * @param size
     * @return Change the location area of the font size
     */
    public RectF[] setCharsFontSize(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, float size) {
        if(!isValid()) {
            return null;
        }
        return nativeSetCharsFontSize(ptr, charPlace, endCharPlace, size);
    }

    /**
     * Change the font color of the characters in the specified range (including the range)
     * @param charPlace
     * @param endCharPlace
     * @param color
     */
    public void setCharsFontColor(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, int color) {
        if(!isValid()) {
            return;
        }
        // The components at indices 0, 1 and 2 are each multiplied by 255 and sent as red, green
        // and blue. The native boolean result is dropped.
        float[] colors = ColorUtils.toFloatArray(color);
        nativeSetCharsFontColor(ptr, charPlace, endCharPlace, colors[0] * 255, colors[1] * 255, colors[2] * 255);

    }

    /**
     * Change the transparency of characters in the specified range (including range)
     * @param charPlace
     * @param endCharPlace
     * @param color
     */
    public void setCharsTransparancy(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, float color) {
        if(!isValid()) {
            return;
        }
        // The value passed as color is divided by 255, so a caller's 0 to 255 scale becomes the
        // native 0 to 1 scale; for example, 128 becomes about 0.502. getTransparency multiplies by
        // 255 on the way back.
        nativeSetCharsTransparency(ptr, charPlace, endCharPlace, color / 255f);
    }

    /**
     * Setting text alignment for text boxes
     * @param alignType    alignment type
     */
    public void setAligningBlock(int alignType) {
        if(!isValid()) {
            return;
        }
        // The raw int is sent without going through PDFEditAlignType; for example,
        // PDFEditAlignRight corresponds to 3.
        nativeSetAligningBlock(ptr, alignType);
    }

    /**
     * Set the alignment type for text within the specified position range, which is invalid for characters where objects exist within this range
     * @param charPlace
     * @param endCharPlace
     * @param alignType
     */
    public void setAligningSection(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, PDFEditAlignType alignType) {
        if(!isValid()) {
            return;
        }
        // alignType must be non-null, because its type field is read before the native call.
        nativeSetAligningSection(ptr, charPlace, endCharPlace, alignType.type);
    }

    /**
     * @param charPlace
     * @param endCharPlace
     * @return Gets the text content between the range of characters in the page's editing area
     */
    public String getText(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return null;
        }
        return nativeGetText(ptr, charPlace, endCharPlace);
    }

    public String getAllText() {
        if(!isValid()) {
            return null;
        }
        // Both end items are needed; if either is null the method returns null instead of querying
        // the text.
        CPDFEditCharItem placeStart = getBeginCharPlace();
        CPDFEditCharItem placeEnd = getEndCharPlace();
        if(placeStart == null || placeEnd == null) {
            return null;
        }
        return nativeGetText(ptr, placeStart.getPlace(), placeEnd.getPlace());
    }

    public void release() {
        if(!isValid()) {
            return;
        }
        // ptr is set to 0 right after the native release; the native boolean result is ignored.
        nativeRelease(ptr);
        ptr = 0;
    }

    public boolean setCharsFontItalic(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return false;
        }
        return nativeSetCharsFontItalic(ptr, charPlace, endCharPlace);
    }

    public boolean clearCharsFontItalic(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return false;
        }
        return nativeClearCharsFontItalic(ptr, charPlace, endCharPlace);
    }

    /**
     * The ByRange queries take a begin and an end place, while isItalic and isBold take a single
     * place.
     */
    public boolean isItalicByRange(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return false;
        }
        return nativeIsItalicByRange(ptr, beginCharPlace, endCharPlace);
    }

    public boolean isItalic(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            return false;
        }
        return nativeIsItalic(ptr, charPlace);
    }

    public boolean isBoldByRange(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return false;
        }
        return nativeIsBoldByRange(ptr, beginCharPlace, endCharPlace);
    }

    public boolean isBold(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            return false;
        }
        return nativeIsBold(ptr, charPlace);
    }

    /**
     * mode must be non-null, because mode.type is read before the native call.
     */
    public boolean setCharsFontRederingMode(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, PDFEditTextRenderingMode mode) {
        if(!isValid()) {
            return false;
        }
        return nativeSetCharsFontRederingMode(ptr, charPlace, endCharPlace, mode.type);
    }

    public boolean setCharsFontStrokeWidth(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, int width) {
        if(!isValid()) {
            return false;
        }
        return nativeSetCharsFontStrokeWidth(ptr, charPlace, endCharPlace, width);
    }

    /**
     * fontName is forwarded unchanged, with no null check here.
     */
    public boolean setFontFromNativeTrueTypeFont(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace, String fontName) {
        if(!isValid()) {
            return false;
        }
        return nativeSetFontFromNativeTrueTypeFont(ptr, beginCharPlace, endCharPlace, fontName);
    }

    public List<CPDFEditSelection> getCurrentAreaSelections(CPDFEditCharPlace beginCharPlace,
            CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return null;
        }
        // A null place on either side returns null without touching native code.
        if(beginCharPlace == null || endCharPlace == null) {
            return null;
        }
        // The caller's places are replaced by the range native code returns, and every later step
        // uses those refreshed places.
        CPDFEditCharRange charRange = refreshRange(beginCharPlace, endCharPlace);
        if(charRange == null) {
            return null;
        }
        CPDFEditCharPlace beginPlace = charRange.getBegin();
        CPDFEditCharPlace endPlace = charRange.getEnd();
        RectF[] rectFS = getCharsRangeAtPos(beginPlace, endPlace);
        // A null or empty rectangle array yields null rather than an empty list.
        if(rectFS == null || rectFS.length == 0) {
            return null;
        }
        CPDFEditSelection editSelection;
        List<CPDFEditSelection> list = new ArrayList<>();
        // Each rectangle is turned into one selection; its begin and end places come from
        // hit-testing the left and right edges at the rectangle's vertical center.
        for(int i = 0; i < rectFS.length; i++) {
            RectF rect = rectFS[i];
            CPDFEditCharItem beginItem = selectCharItemAtPos(rect.left,rect.centerY());
            CPDFEditCharItem endItem = selectCharItemAtPos(rect.right,rect.centerY());
            // A rectangle with either edge hit-test returning null is skipped, so the list can
            // hold fewer entries than there are rectangles.
            if(beginItem == null || endItem == null) {
                continue;
            }

            // The first rectangle's begin place becomes the exact refreshed begin place, keeping
            // the hit-tested low and high points.
            if (i == 0) {
                beginItem = new CPDFEditCharItem(beginPlace, beginItem.getLowPoint(), beginItem.getHighPoint());
            }
            // The last rectangle's end place becomes the exact refreshed end place. With a single
            // rectangle, both the first and last rules apply to it.
            if (i == rectFS.length - 1) {
                endItem = new CPDFEditCharItem(endPlace, endItem.getLowPoint(), endItem.getHighPoint());
            } else if (i != 0) {
                // Only rectangles that are neither first nor last get begin char_index set to -1.
                // With three rectangles: 0 has an exact begin and a hit-tested end, 1 has begin
                // char_index -1, and 2 has a hit-tested begin and an exact end. This writes into
                // the place object the hit-test returned.
                beginItem.getPlace().char_index = -1;
            }

            editSelection = new CPDFEditSelection(rect);
            editSelection.setBeginPlace(beginItem.getPlace());
            editSelection.setEndPlace(endItem.getPlace());
            list.add(editSelection);
        }
        return list;
    }

    /**
     * Covers the whole area by passing the begin and end places returned by native code.
     */
    public List<CPDFEditSelection> getCurrentAreaSelections() {
        if(!isValid()) {
            return null;
        }
        CPDFEditCharItem placeStart = getBeginCharPlace();
        CPDFEditCharItem placeEnd = getEndCharPlace();
        if(placeStart == null || placeEnd == null) {
            return null;
        }
        return getCurrentAreaSelections(placeStart.getPlace(), placeEnd.getPlace());
    }

    /**
     * Is the text in this area empty
     * @return
     */
    public boolean isEmptyArea() {
        // An invalid area counts as empty; otherwise a null or zero-length text gives true.
        if(!isValid()) {
            return true;
        }
        String text = getAllText();
        return TextUtils.isEmpty(text);
    }

    public float getFontSize(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            // -1 is returned when the area is invalid, outside any real font size.
            return -1;
        }
        return nativeGetFontSize(ptr, charPlace);
    }

    public float getFontSizeByRange(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return -1;
        }
        return nativeGetFontSizeByRange(ptr, beginCharPlace, endCharPlace);
    }

    public float getTransparency(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            return -1;
        }
        // The native 0 to 1 value is scaled to 0 to 255 without rounding; for example, 0.5 becomes
        // 127.5.
        return nativeGetTransparency(ptr, charPlace) * 255f;
    }

    public float getTransparancyByRange(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return -1;
        }
        // Scaled to 0 to 255 the same way as getTransparency.
        return nativeGetTransparencyByRange(ptr, beginCharPlace, endCharPlace) * 255f;
    }

    public int getColor(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            return -1;
        }
        // A null array from native code gives -1; otherwise ColorUtils.parseColor builds the int
        // color from the array.
        int[] rgbs = nativeGetRGBColor(ptr, charPlace);
        if(rgbs == null) {
            return -1;
        }
        return ColorUtils.parseColor(rgbs);
    }

    public int getColorByRange(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return -1;
        }
        int[] rgbs = nativeGetRGBColorByRange(ptr, beginCharPlace, endCharPlace);
        if(rgbs == null) {
            return -1;
        }
        return ColorUtils.parseColor(rgbs);
    }

    public PDFEditAlignType getAlign(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            return null;
        }
        // Native -1 maps to null; other codes go through valueof, so an unrecognized code comes
        // back as PDFEditAlignLeft.
        int align = nativeGetAlignType(ptr, charPlace);
        return align != -1 ? PDFEditAlignType.valueof(align) : null;
    }

    public PDFEditAlignType getAlignByRange(CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return null;
        }
        int align = nativeGetAlignTypeByRange(ptr, charPlace, endCharPlace);
        return align != -1 ? PDFEditAlignType.valueof(align) : null;
    }

    public String getFontName(CPDFEditCharPlace charPlace) {
        if(!isValid()) {
            return null;
        }
        return nativeGetFontName(ptr, charPlace);
    }

    public String getFontNameByRange(CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace) {
        if(!isValid()) {
            return null;
        }
        return nativeGetFontNameByRange(ptr, beginCharPlace, endCharPlace);
    }

    /**
     * Replace the text in the given character range
     * @param oldCharRange
     * @param newStr
     * @return Returns the range after replacement
     */
    public CPDFEditCharRange replaceText(CPDFEditCharRange oldCharRange, String newStr) {
        if(!isValid()) {
            return null;
        }
        // A null range returns null before native code is reached.
        if(oldCharRange == null) {
            return null;
        }
        // A null replacement is treated as an empty string, so the range is replaced with no text.
        if(newStr == null) {
            newStr = "";
        }
        // Locks the shared static CPDFEditPage.lockObj, so the native replacement does not overlap
        // any other block that holds the same lock.
        synchronized (CPDFEditPage.lockObj) {
            // Calling the JNI method for replacing text
            return nativeReplaceText(ptr, oldCharRange, newStr);
        }
    }


    /**
     * Gets the number of sections in this text area
     * @return
     */
    public int getSectionCount() {
        if(!isValid()) {
            // -1 is returned when the area is invalid, since a real count cannot be negative.
            return -1;
        }
        return nativeGetSectionCount(ptr);
    }

    public CPDFEditCharItem getSectionBeginCharPlace(int sectionIndex) {
        if(!isValid()) {
            return null;
        }
        // sectionIndex is forwarded unchanged, with no bounds check here against getSectionCount.
        return nativeGetSectionBeginCharPlace(ptr, sectionIndex);
    }

    public CPDFEditCharItem getSectionEndCharPlace(int sectionIndex) {
        if(!isValid()) {
            return null;
        }
        return nativeGetSectionEndCharPlace(ptr, sectionIndex);
    }

    private native RectF nativeGetFrame(long textAreaPtr);

    /**
     * The last parameter receives the moveText value from setFrame.
     */
    private native boolean nativeSetFrame(long textAreaPtr, float left, float top, float right, float bottom,boolean changeArea);

    private native CPDFEditCharItem nativeSelectCharItemAtPos(long ptr, float docX, float docY);

    private native CPDFEditCharItem nativeInsertText(long ptr, CPDFEditCharPlace charPlace, String text);

    private native CPDFEditCharItem nativeInsertTextRange(long ptr, CPDFEditCharPlace charPlace,
            CPDFEditCharPlace endCharPlace, String text);

    private native CPDFEditSelection nativeGetSelectionForWordPos(long ptr, float docX, float docY);

    private native boolean nativeRelease(long ptr);

    private native CPDFEditCharRange nativeRefreshRange(long ptr, CPDFEditCharPlace charPlace,
            CPDFEditCharPlace endCharPlace);

    private native RectF[] nativeGetCharsRangeAtPos(long ptr, CPDFEditCharPlace charPlace,
            CPDFEditCharPlace endCharPlace);

    private native CPDFEditCharItem nativeGetBeginCharPlace(long ptr);

    private native CPDFEditCharItem nativeGetEndCharPlace(long ptr);

    private native CPDFEditCharItem nativeDeleteChars(long ptr, CPDFEditCharPlace charPlace,
            CPDFEditCharPlace endCharPlace);

    private native CPDFEditCharItem nativeGetEditCharItem(long ptr, CPDFEditCharPlace charPlace);

    private native RectF[] nativeSetCharsFontSize(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace,
            float size);

    /**
     * Receives red, green and blue already multiplied by 255 in setCharsFontColor.
     */
    private native boolean nativeSetCharsFontColor(long ptr, CPDFEditCharPlace charPlace,
            CPDFEditCharPlace endCharPlace, float red, float green, float blue);

    /**
     * Receives the caller's value divided by 255.
     */
    private native boolean nativeSetCharsTransparency(long ptr, CPDFEditCharPlace charPlace,
            CPDFEditCharPlace endCharPlace, float color);

    private native boolean nativeSetAligningBlock(long ptr, int alignType);

    private native boolean nativeSetAligningSection(long ptr, CPDFEditCharPlace charPlace,
            CPDFEditCharPlace endCharPlace, int alignType);

    /**
     * action receives the codes 1 to 5 chosen in onAction.
     */
    private native CPDFEditCharItem nativeDoAction(long ptr, CPDFEditCharPlace charPlace, int action);

    private native String nativeGetText(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace);

    private native boolean nativeSetCharsFontItalic(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace);

    private native boolean nativeClearCharsFontItalic(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace);

    private native boolean nativeIsItalicByRange(long ptr, CPDFEditCharPlace beginCharPlace,
            CPDFEditCharPlace endCharPlace);

    private native boolean nativeIsItalic(long ptr, CPDFEditCharPlace charPlace);

    private native boolean nativeIsBoldByRange(long ptr, CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace);

    private native boolean nativeIsBold(long ptr, CPDFEditCharPlace charPlace);

    private native boolean nativeSetCharsFontRederingMode(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, int mode);

    private native boolean nativeSetCharsFontStrokeWidth(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, int width);

    private native boolean nativeSetFontFromNativeTrueTypeFont(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace, String fontName);

    private native float nativeGetFontSize(long ptr, CPDFEditCharPlace charPlace);

    private native float nativeGetFontSizeByRange(long ptr, CPDFEditCharPlace startPlace, CPDFEditCharPlace endPlace);

    /**
     * The result is multiplied by 255 in getTransparency.
     */
    private native float nativeGetTransparency(long ptr, CPDFEditCharPlace charPlace);

    private native float nativeGetTransparencyByRange(long ptr, CPDFEditCharPlace startPlace, CPDFEditCharPlace endPlace);

    private native int[] nativeGetRGBColor(long ptr, CPDFEditCharPlace charPlace);

    private native int[] nativeGetRGBColorByRange(long ptr, CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace);

    /**
     * A result of -1 makes getAlign return null.
     */
    private native int nativeGetAlignType(long ptr, CPDFEditCharPlace charPlace);

    private native int nativeGetAlignTypeByRange(long ptr, CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace);

    private native String nativeGetFontName(long ptr, CPDFEditCharPlace charPlace);

    private native String nativeGetFontNameByRange(long ptr, CPDFEditCharPlace beginCharPlace, CPDFEditCharPlace endCharPlace);

    /**
     * Called only while CPDFEditPage.lockObj is held in replaceText.
     */
    private native CPDFEditCharRange nativeReplaceText(long ptr, CPDFEditCharRange oldCharRange, String newStr);

    private native int nativeGetSectionCount(long ptr);

    private native CPDFEditCharItem nativeGetSectionBeginCharPlace(long ptr, int sectionIndex);

    /**
     * Receives sectionIndex unchanged from getSectionEndCharPlace.
     */
    private native CPDFEditCharItem nativeGetSectionEndCharPlace(long ptr, int sectionIndex);
}
