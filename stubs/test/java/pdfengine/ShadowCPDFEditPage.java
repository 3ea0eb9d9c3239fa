/*
 * Stand-in for the absent native PDF engine: the content-editing natives of CPDFEditPage (begin/end editing, the page's
 * text and image areas, new text and image areas, removing areas, copy and paste of an area, find in the areas' text,
 * undo and redo of the typing and removing). Each text area keeps its text, frame, font size and colour here (see
 * ShadowCPDFEditTextArea), each image area its frame and bitmap (see ShadowCPDFEditImageArea); ending the edit writes
 * the new areas' text and images into the page with PDFBox.
 * The code's licence check (CPDFAbility) stands before all of this and always refuses.
 */
package pdfengine;

import android.graphics.RectF;

import android.graphics.Bitmap;

import com.bririzo.core.edit.CPDFEditArea;
import com.bririzo.core.edit.CPDFEditCharRange;
import com.bririzo.core.edit.CPDFEditFindSelection;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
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
        final List<Image> images = new ArrayList<>();
        final ArrayList<CPDFEditFindSelection> found = new ArrayList<>();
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

    /** An image area: its frame in page coordinates (upper y in top) and its pixels */
    static final class Image {
        final Edit edit;
        final RectF frame;
        Bitmap bitmap;

        Image(Edit edit, RectF frame, Bitmap bitmap) {
            this.edit = edit;
            this.frame = frame;
            this.bitmap = bitmap;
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

    static CPDFEditImageArea wrap(Image image) {
        return ReflectionHelpers.callConstructor(CPDFEditImageArea.class, ClassParameter.from(long.class, Engine.put(image)),
                ClassParameter.from(int.class, image.edit.page.index()));
    }

    /** A frame of the given size centred on (x, y), upper y in top */
    private static RectF centred(RectF size, float x, float y) {
        float w = Math.abs(size.width()) / 2, h = Math.abs(size.height()) / 2;
        return new RectF(x - w, y + h, x + w, y - h);
    }

    @Implementation
    protected boolean nativeBeginEdit(long ptr, int type) {
        // type is not read: beginning an edit only sets the begun flag, whatever kind of editing
        // is asked for.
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
        // a, fontBold, fontItalic and alignType are not read. The area keeps only its frame, size
        // and RGB, and nativeEndEdit draws every line left-aligned in plain Helvetica with no
        // alpha set.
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

    @Implementation
    protected CPDFEditImageArea nativeCreateNewImageAreaWithBitmap(long ptr, Bitmap bitmap, Bitmap maskBitmap, float x1, float y1, float x2, float y2) {
        // maskBitmap is not read, so any transparency comes from the bitmap alone.
        Edit edit = edit(ptr);
        if (edit == null || !edit.begun || bitmap == null) {
            return null;
        }
        Image image = new Image(edit, new RectF(x1, y1, x2, y2), bitmap.copy(Bitmap.Config.ARGB_8888, true));
        edit.images.add(image);
        return wrap(image);
    }

    @Implementation
    protected CPDFEditImageArea[] nativeGetAllImageArea(long ptr) {
        Edit edit = edit(ptr);
        if (edit == null) {
            return null;
        }
        List<CPDFEditImageArea> list = new ArrayList<>();
        for (Image image : edit.images) {
            list.add(wrap(image));
        }
        return list.toArray(new CPDFEditImageArea[0]);
    }

    @Implementation
    protected boolean nativeRemoveTextAreaByPtr(long ptr, long areaInfoPtr) {
        Edit edit = edit(ptr);
        Area area = Engine.get(areaInfoPtr, Area.class);
        if (edit == null || area == null || !edit.areas.remove(area)) {
            return false;
        }
        edit.record(area, area.text.toString(), null);
        return true;
    }

    @Implementation
    protected boolean nativeRemoveImageAreaByPtr(long ptr, long areaInfoPtr, boolean isRemoveImage) {
        Edit edit = edit(ptr);
        // isRemoveImage is not read; the area is dropped from the list in the same way either way.
        return edit != null && edit.images.remove(Engine.get(areaInfoPtr, Image.class));
    }

    /** A copied area: a text area's or an image area's copy, not on any page */
    @Implementation
    protected long nativeCopyArea(long ptr, long areaPtr, int type) {
        Area area = Engine.get(areaPtr, Area.class);
        Image image = Engine.get(areaPtr, Image.class);
        if (type == CPDFEditPage.EditAreaTypeText && area != null) {
            Area copy = new Area(area.edit, new RectF(area.frame), area.fontSize, area.rgb.clone());
            copy.text.append(area.text);
            return Engine.put(copy);
        }
        if (type == CPDFEditPage.EditAreaTypeImage && image != null) {
            return Engine.put(new Image(image.edit, new RectF(image.frame), image.bitmap.copy(Bitmap.Config.ARGB_8888, true)));
        }
        return 0;
    }

    @Implementation
    protected int nativeGetAreaInfoType(long ptr, long areaPtr) {
        return Engine.get(areaPtr, Area.class) != null ? CPDFEditPage.EditAreaTypeText
                : Engine.get(areaPtr, Image.class) != null ? CPDFEditPage.EditAreaTypeImage : CPDFEditPage.EditAreaTypeUnknown;
    }

    /** A copied area put on this page, centred on (x, y) */
    @Implementation
    protected CPDFEditArea nativePasteArea(long ptr, long areaInfoPtr, float x, float y) {
        Edit edit = edit(ptr);
        Area area = Engine.get(areaInfoPtr, Area.class);
        Image image = Engine.get(areaInfoPtr, Image.class);
        if (edit == null || !edit.begun) {
            return null;
        }
        if (area != null) {
            Area pasted = new Area(edit, centred(area.frame, x, y), area.fontSize, area.rgb.clone());
            pasted.text.append(area.text);
            edit.areas.add(pasted);
            edit.record(pasted, null, pasted.text.toString());
            return wrap(pasted);
        }
        if (image != null) {
            Image pasted = new Image(edit, centred(image.frame, x, y), image.bitmap.copy(Bitmap.Config.ARGB_8888, true));
            edit.images.add(pasted);
            return wrap(pasted);
        }
        return null;
    }

    /** Finds the key in the text areas; matchCase is the search mode: 1 case-sensitive, 2 whole words */
    @Implementation
    protected boolean nativeFindStart(long ptr, String key, int matchCase, int wholeWord) {
        Edit edit = edit(ptr);
        if (edit == null || key == null || key.isEmpty()) {
            return false;
        }
        edit.found.clear();
        boolean whole = wholeWord != 0 || (matchCase & 2) != 0;
        String needle = (matchCase & 1) != 0 ? key : key.toLowerCase();
        for (Area area : edit.areas) {
            String text = (matchCase & 1) != 0 ? area.text.toString() : area.text.toString().toLowerCase();
            for (int at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + needle.length())) {
                int end = at + needle.length();
                if (whole && (at > 0 && Character.isLetterOrDigit(text.charAt(at - 1))
                        || end < text.length() && Character.isLetterOrDigit(text.charAt(end)))) {
                    continue;
                }
                CPDFEditFindSelection selection = new CPDFEditFindSelection();
                selection.setTextArea(wrap(area));
                selection.setCharRange(new CPDFEditCharRange(0, 0, 0, at, 0, 0, 0, end));
                ArrayList<RectF> rects = new ArrayList<>();
                rects.add(ShadowCPDFEditTextArea.box(area, at, end));
                selection.setSelections(rects);
                edit.found.add(selection);
            }
        }
        return !edit.found.isEmpty();
    }

    @Implementation
    protected ArrayList<CPDFEditFindSelection> nativeGetFinSelections(long ptr) {
        Edit edit = edit(ptr);
        return edit == null ? null : new ArrayList<>(edit.found);
    }

    @Implementation
    protected boolean nativeFindClose(long ptr) {
        Edit edit = edit(ptr);
        if (edit != null) {
            edit.found.clear();
        }
        return edit != null;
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
                    // FONT is a standard-14 font with a single-byte encoding. A character it
                    // cannot encode makes showText throw IllegalArgumentException, which is caught
                    // below, so the call returns false. By then begun is already cleared, while
                    // the areas, images and undo history are still kept.
                    content.setFont(FONT, area.fontSize);
                    content.setNonStrokingColor(area.rgb[0], area.rgb[1], area.rgb[2]);
                    content.newLineAtOffset(Math.min(area.frame.left, area.frame.right), top);
                    content.showText(line);
                    content.endText();
                    written = true;
                }
            }
            for (Image image : edit.images) {
                int w = image.bitmap.getWidth(), h = image.bitmap.getHeight();
                int[] pixels = new int[w * h];
                image.bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BufferedImage awt = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                awt.setRGB(0, 0, w, h, pixels, 0, w);
                content.drawImage(LosslessFactory.createFromImage(edit.page.doc.pd, awt), Math.min(image.frame.left, image.frame.right),
                        Math.min(image.frame.top, image.frame.bottom), Math.abs(image.frame.width()), Math.abs(image.frame.height()));
                written = true;
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        edit.areas.clear();
        edit.images.clear();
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
