/*
 * Stand-in for the absent native PDF engine: the content-editing natives of CPDFEditPage that typing into a text area
 * needs (begin/end editing, the page's text areas, a new text area, undo and redo of the typing). Each text area keeps
 * its text, frame, font size and colour here (see ShadowCPDFEditTextArea); ending the edit writes the new areas' text
 * into the page with PDFBox.
 * The code's licence check (CPDFAbility) stands before all of this and always refuses.
 */
package pdfengine;

import android.graphics.RectF;

import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@Implements(value = CPDFEditPage.class, isInAndroidSdk = false)
public class ShadowCPDFEditPage {

    static final PDType1Font FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);

    /** The edit state of a page */
    static final class Edit {
        final Engine.Page page;
        final List<Area> areas = new ArrayList<>();
        final Deque<Step> undo = new ArrayDeque<>();
        final Deque<Step> redo = new ArrayDeque<>();
        CPDFEditPage wrapper;
        boolean begun;

        Edit(Engine.Page page) {
            this.page = page;
        }

        /** Records a change of an area's text (before null: the area was made) and tells the page what can be undone */
        void record(Area area, String before, String after) {
            undo.push(new Step(area, before, after));
            redo.clear();
            changed();
        }

        void changed() {
            if (wrapper != null) {
                wrapper.nativeUndoRedoCallback(page.index(), !undo.isEmpty(), !redo.isEmpty());
            }
        }
    }

    /** One change: the area's text before (null: the area did not exist) and after */
    static final class Step {
        final Area area;
        final String before;
        final String after;

        Step(Area area, String before, String after) {
            this.area = area;
            this.before = before;
            this.after = after;
        }
    }

    /** A text area: its text, frame in page coordinates (upper y in top), font size and colour (0..1) */
    static final class Area {
        final Edit edit;
        final StringBuilder text = new StringBuilder();
        final RectF frame;
        final float fontSize;
        final float[] rgb;

        Area(Edit edit, RectF frame, float fontSize, float[] rgb) {
            this.edit = edit;
            this.frame = frame;
            this.fontSize = fontSize;
            this.rgb = rgb;
        }
    }

    /** CPDFPage.nativeGetEditPage: the page's edit page (ShadowCPDFPage hands it here) */
    static CPDFEditPage editPage(long pagePtr) {
        Engine.Page page = Engine.get(pagePtr, Engine.Page.class);
        if (page == null) {
            return null;
        }
        Edit edit = new Edit(page);
        edit.wrapper = ReflectionHelpers.callConstructor(CPDFEditPage.class, ClassParameter.from(long.class, Engine.put(edit)),
                ClassParameter.from(int.class, page.index()));
        return edit.wrapper;
    }

    private static Edit edit(long ptr) {
        return Engine.get(ptr, Edit.class);
    }

    static CPDFEditTextArea wrap(Area area) {
        return ReflectionHelpers.callConstructor(CPDFEditTextArea.class, ClassParameter.from(long.class, Engine.put(area)),
                ClassParameter.from(int.class, area.edit.page.index()));
    }

    @Implementation
    protected boolean nativeBeginEdit(long ptr, int type) {
        Edit edit = edit(ptr);
        if (edit == null) {
            return false;
        }
        edit.begun = true;
        return true;
    }

    @Implementation
    protected int nativeEditAreaCount(long ptr) {
        Edit edit = edit(ptr);
        return edit == null ? 0 : edit.areas.size();
    }

    @Implementation
    protected CPDFEditTextArea[] nativeGetAllTextArea(long ptr) {
        Edit edit = edit(ptr);
        if (edit == null) {
            return null;
        }
        List<CPDFEditTextArea> list = new ArrayList<>();
        for (Area area : edit.areas) {
            list.add(wrap(area));
        }
        return list.toArray(new CPDFEditTextArea[0]);
    }

    /** colour comes as 0..255 */
    @Implementation
    protected CPDFEditTextArea nativeCreateNewTextArea(long ptr, float x1, float y1, float x2, float y2, String text, float fontSize,
                                                       float r, float g, float b, int a, boolean fontBold, boolean fontItalic, int alignType) {
        Edit edit = edit(ptr);
        if (edit == null || !edit.begun || fontSize <= 0) {
            return null;
        }
        Area area = new Area(edit, new RectF(x1, y1, x2, y2), fontSize, new float[]{r / 255, g / 255, b / 255});
        if (text != null) {
            area.text.append(text);
        }
        edit.areas.add(area);
        edit.record(area, null, area.text.toString());
        return wrap(area);
    }

    /** Puts an area's text (or its existence) back as it was before the step, or after it */
    private static CPDFEditTextArea apply(Edit edit, Step step, boolean back) {
        String text = back ? step.before : step.after;
        edit.areas.remove(step.area);
        if (text != null) {
            step.area.text.setLength(0);
            step.area.text.append(text);
            edit.areas.add(step.area);
        }
        (back ? edit.redo : edit.undo).push(step);
        edit.changed();
        return text == null ? null : wrap(step.area);
    }

    @Implementation
    protected CPDFEditArea nativeUndo(long ptr) {
        Edit edit = edit(ptr);
        return edit == null || edit.undo.isEmpty() ? null : apply(edit, edit.undo.pop(), true);
    }

    @Implementation
    protected CPDFEditArea nativeRedo(long ptr) {
        Edit edit = edit(ptr);
        return edit == null || edit.redo.isEmpty() ? null : apply(edit, edit.redo.pop(), false);
    }

    @Implementation
    protected boolean nativeCanUndo(long ptr) {
        Edit edit = edit(ptr);
        return edit != null && !edit.undo.isEmpty();
    }

    @Implementation
    protected boolean nativeCanRedo(long ptr) {
        Edit edit = edit(ptr);
        return edit != null && !edit.redo.isEmpty();
    }

    /** Writes the areas' text into the page, line by line from each frame's upper left corner */
    @Implementation
    protected boolean nativeEndEdit(long ptr) {
        Edit edit = edit(ptr);
        if (edit == null || !edit.begun) {
            return false;
        }
        edit.begun = false;
        boolean written = false;
        try (PDPageContentStream content = new PDPageContentStream(edit.page.doc.pd, edit.page.pd, PDPageContentStream.AppendMode.APPEND, true, true)) {
            for (Area area : edit.areas) {
                float top = Math.max(area.frame.top, area.frame.bottom);
                for (String line : area.text.toString().split("\n")) {
                    top -= area.fontSize;
                    content.beginText();
                    content.setFont(FONT, area.fontSize);
                    content.setNonStrokingColor(area.rgb[0], area.rgb[1], area.rgb[2]);
                    content.newLineAtOffset(Math.min(area.frame.left, area.frame.right), top);
                    content.showText(line);
                    content.endText();
                    written = true;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        edit.areas.clear();
        edit.undo.clear();
        edit.redo.clear();
        if (written) {
            edit.page.doc.texts.remove(edit.page.pd);
            edit.page.doc.dirty = true;
        }
        return true;
    }

    @Implementation
    protected boolean nativeRelease(long ptr) {
        Engine.remove(ptr);
        return true;
    }
}
