/*
 * Stand-in for the absent native PDF engine: the natives of CPDFTextPage (the page's text, char boxes, hit tests
 * and selections by position, rect and range) over the text and boxes PDFBox extracts (Engine.text).
 */
package pdfengine;

import android.graphics.RectF;

import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.page.CPDFTextSelection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = CPDFTextPage.class, isInAndroidSdk = false)
public class ShadowCPDFTextPage {

    private static Engine.Text text(long textPagePtr) {
        return Engine.get(textPagePtr, Engine.Text.class);
    }

    private static boolean isEmpty(RectF box) {
        return box.left == box.right && box.top == box.bottom;
    }

    private static boolean contains(RectF box, float x, float y, float xTolerance, float yTolerance) {
        return !isEmpty(box) && x >= box.left - xTolerance && x <= box.right + xTolerance
                && y >= Math.min(box.top, box.bottom) - yTolerance && y <= Math.max(box.top, box.bottom) + yTolerance;
    }

    private static int indexAt(Engine.Text text, float x, float y, float xTolerance, float yTolerance) {
        for (int i = 0; i < text.boxes.size(); i++) {
            if (contains(text.boxes.get(i), x, y, xTolerance, yTolerance)) {
                return i;
            }
        }
        return -1;
    }

    /** the union of the non-empty boxes of [start, end) (upper y in top), null when there is none */
    private static RectF union(Engine.Text text, int start, int end) {
        RectF rect = null;
        for (int i = start; i < end; i++) {
            RectF box = text.boxes.get(i);
            if (isEmpty(box)) {
                continue;
            }
            if (rect == null) {
                rect = new RectF(box);
            } else {
                rect.set(Math.min(rect.left, box.left), Math.max(rect.top, box.top), Math.max(rect.right, box.right),
                        Math.min(rect.bottom, box.bottom));
            }
        }
        return rect;
    }

    private static CPDFTextSelection selection(Engine.Text text, int start, int end) {
        RectF rect = union(text, start, end);
        return rect == null ? null : new CPDFTextSelection(rect, new CPDFTextRange(start, end - start));
    }

    /** one selection per line of the range */
    private static CPDFTextSelection[] byLine(Engine.Text text, int start, int count) {
        int end = count < 0 ? text.chars.length() : Math.min(text.chars.length(), start + count);
        List<CPDFTextSelection> selections = new ArrayList<>();
        int lineStart = Math.max(0, start);
        for (int i = lineStart; i <= end; i++) {
            if (i == end || text.chars.charAt(i) == '\n') {
                CPDFTextSelection selection = selection(text, lineStart, i);
                if (selection != null) {
                    selections.add(selection);
                }
                lineStart = i + 1;
            }
        }
        return selections.toArray(new CPDFTextSelection[0]);
    }

    @Implementation
    protected int nativeGetCountChars(long textPagePtr) {
        Engine.Text text = text(textPagePtr);
        return text == null ? 0 : text.chars.length();
    }

    @Implementation
    protected RectF nativeGetCharBox(long textPagePtr, int index) {
        Engine.Text text = text(textPagePtr);
        return text == null || index < 0 || index >= text.boxes.size() ? null : new RectF(text.boxes.get(index));
    }

    @Implementation
    protected String nativeGetText(long textPagePtr, int startIndex, int nums) {
        Engine.Text text = text(textPagePtr);
        if (text == null || startIndex < 0 || startIndex > text.chars.length()) {
            return null;
        }
        int end = nums < 0 ? text.chars.length() : Math.min(text.chars.length(), startIndex + nums);
        return text.chars.substring(startIndex, end);
    }

    @Implementation
    protected String nativeGetBoundedText(long textPagePtr, float left, float top, float right, float bottom) {
        Engine.Text text = text(textPagePtr);
        if (text == null) {
            return null;
        }
        RectF area = new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.boxes.size(); i++) {
            RectF box = text.boxes.get(i);
            if (!isEmpty(box) && area.contains(box.centerX(), box.centerY())) {
                result.append(text.chars.charAt(i));
            }
        }
        return result.toString();
    }

    @Implementation
    protected int nativeGetCharIndexAtPos(long textPagePtr, float x, float y, float xTolerance, float yTolerance) {
        Engine.Text text = text(textPagePtr);
        return text == null ? -1 : indexAt(text, x, y, xTolerance, yTolerance);
    }

    @Implementation
    protected CPDFTextRange nativeGetCharsRangeAtPos(long textPagePtr, float startX, float startY, float endX, float endY,
                                                     float xTolerance, float yTolerance) {
        Engine.Text text = text(textPagePtr);
        if (text == null) {
            return null;
        }
        int start = indexAt(text, startX, startY, xTolerance, yTolerance);
        int end = indexAt(text, endX, endY, xTolerance, yTolerance);
        if (start < 0 || end < 0) {
            return null;
        }
        return new CPDFTextRange(Math.min(start, end), Math.abs(end - start) + 1);
    }

    @Implementation
    protected CPDFTextSelection nativeGetSelectionForWordPos(long textPagePtr, float pdfX, float pdfY) {
        Engine.Text text = text(textPagePtr);
        int index = text == null ? -1 : indexAt(text, pdfX, pdfY, 0, 0);
        if (index < 0) {
            return null;
        }
        int start = index;
        int end = index + 1;
        while (start > 0 && Character.isLetterOrDigit(text.chars.charAt(start - 1))) {
            start--;
        }
        while (end < text.chars.length() && Character.isLetterOrDigit(text.chars.charAt(end))) {
            end++;
        }
        return selection(text, start, end);
    }

    @Implementation
    protected CPDFTextSelection nativeGetSelectionForLineAtPos(long textPagePtr, float pdfX, float pdfY) {
        Engine.Text text = text(textPagePtr);
        int index = text == null ? -1 : indexAt(text, pdfX, pdfY, 0, 0);
        if (index < 0) {
            return null;
        }
        int start = text.chars.lastIndexOf("\n", index) + 1;
        int end = text.chars.indexOf("\n", index);
        return selection(text, start, end < 0 ? text.chars.length() : end);
    }

    @Implementation
    protected CPDFTextSelection[] nativeGetSelectionsByLineForRange(long textPagePtr, int startIndex, int count) {
        Engine.Text text = text(textPagePtr);
        return text == null ? null : byLine(text, startIndex, count);
    }

    /** the lines from the first to the last char that the rect touches */
    @Implementation
    protected CPDFTextSelection[] nativeGetSelectionsByLineForRect(long textPagePtr, float left, float top, float right, float bottom) {
        Engine.Text text = text(textPagePtr);
        if (text == null) {
            return null;
        }
        RectF area = new RectF(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
        int first = -1;
        int last = -1;
        for (int i = 0; i < text.boxes.size(); i++) {
            RectF box = text.boxes.get(i);
            if (!isEmpty(box) && RectF.intersects(area, new RectF(box.left, box.bottom, box.right, box.top))) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return first < 0 ? new CPDFTextSelection[0] : byLine(text, first, last - first + 1);
    }

    @Implementation
    protected CPDFTextSelection[] nativeGetSelectionsByTextForRange(long textPagePtr, int startIndex, int count) {
        return nativeGetSelectionsByLineForRange(textPagePtr, startIndex, count);
    }

    @Implementation
    protected boolean nativeClose(long textPagePtr) {
        Engine.remove(textPagePtr);
        return true;
    }
}
