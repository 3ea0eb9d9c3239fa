/*
 * Stand-in for the absent native PDF engine: the natives of CPDFEditTextArea for typing, deleting, replacing and reading its
 * text (each change recorded for the edit page's undo). The area is one section, one line, one run: a char place's char_index is the position in the text.
 */
package pdfengine;

import android.graphics.PointF;
import android.graphics.RectF;

import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditCharPlace;
import com.bririzo.core.edit.CPDFEditCharRange;
import com.bririzo.core.edit.CPDFEditTextArea;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(value = CPDFEditTextArea.class, isInAndroidSdk = false)
public class ShadowCPDFEditTextArea {

    private static ShadowCPDFEditPage.Area area(long ptr) {
        return Engine.get(ptr, ShadowCPDFEditPage.Area.class);
    }

    private static int index(ShadowCPDFEditPage.Area area, CPDFEditCharPlace place) {
        return place == null ? area.text.length() : Math.max(0, Math.min(area.text.length(), place.char_index));
    }

    /** The place before char index, with the caret's foot and head on the page */
    private static CPDFEditCharItem item(ShadowCPDFEditPage.Area area, int index) {
        float x = Math.min(area.frame.left, area.frame.right);
        try {
            x += ShadowCPDFEditPage.FONT.getStringWidth(area.text.substring(0, index)) / 1000 * area.fontSize;
        } catch (IOException | IllegalArgumentException e) {
            // a char the font lacks: the caret stays at the line's start
        }
        float top = Math.max(area.frame.top, area.frame.bottom);
        return new CPDFEditCharItem(new CPDFEditCharPlace(0, 0, 0, index), new PointF(x, top - area.fontSize), new PointF(x, top));
    }

    /** The box of the chars from begin to end on the page (upper y in top) */
    static RectF box(ShadowCPDFEditPage.Area area, int begin, int end) {
        CPDFEditCharItem from = item(area, begin), to = item(area, end);
        return new RectF(from.getLowPoint().x, to.getHighPoint().y, to.getLowPoint().x, from.getLowPoint().y);
    }

    @Implementation
    protected CPDFEditCharRange nativeReplaceText(long ptr, CPDFEditCharRange oldCharRange, String newStr) {
        ShadowCPDFEditPage.Area area = area(ptr);
        if (area == null) {
            return null;
        }
        int begin = Math.min(index(area, oldCharRange.getBegin()), index(area, oldCharRange.getEnd()));
        int end = Math.max(index(area, oldCharRange.getBegin()), index(area, oldCharRange.getEnd()));
        String before = area.text.toString();
        area.text.replace(begin, end, newStr);
        area.edit.record(area, before, area.text.toString());
        return new CPDFEditCharRange(0, 0, 0, begin, 0, 0, 0, begin + newStr.length());
    }

    @Implementation
    protected RectF nativeGetFrame(long textAreaPtr) {
        ShadowCPDFEditPage.Area area = area(textAreaPtr);
        return area == null ? null : new RectF(area.frame);
    }

    @Implementation
    protected CPDFEditCharItem nativeInsertText(long ptr, CPDFEditCharPlace charPlace, String text) {
        ShadowCPDFEditPage.Area area = area(ptr);
        if (area == null || text == null) {
            return null;
        }
        int index = index(area, charPlace);
        String before = area.text.toString();
        area.text.insert(index, text);
        area.edit.record(area, before, area.text.toString());
        return item(area, index + text.length());
    }

    @Implementation
    protected CPDFEditCharItem nativeGetBeginCharPlace(long ptr) {
        ShadowCPDFEditPage.Area area = area(ptr);
        return area == null ? null : item(area, 0);
    }

    @Implementation
    protected CPDFEditCharItem nativeGetEndCharPlace(long ptr) {
        ShadowCPDFEditPage.Area area = area(ptr);
        return area == null ? null : item(area, area.text.length());
    }

    @Implementation
    protected CPDFEditCharItem nativeDeleteChars(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        ShadowCPDFEditPage.Area area = area(ptr);
        if (area == null) {
            return null;
        }
        int begin = index(area, charPlace);
        int end = index(area, endCharPlace);
        String before = area.text.toString();
        area.text.delete(Math.min(begin, end), Math.max(begin, end));
        area.edit.record(area, before, area.text.toString());
        return item(area, Math.min(begin, end));
    }

    @Implementation
    protected String nativeGetText(long ptr, CPDFEditCharPlace charPlace, CPDFEditCharPlace endCharPlace) {
        ShadowCPDFEditPage.Area area = area(ptr);
        if (area == null) {
            return null;
        }
        int begin = index(area, charPlace);
        int end = index(area, endCharPlace);
        return area.text.substring(Math.min(begin, end), Math.max(begin, end));
    }

    @Implementation
    protected boolean nativeRelease(long ptr) {
        return true;
    }
}
