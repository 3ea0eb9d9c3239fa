/*
 * Creates form widgets on the first page of a PDF through the core document classes, changes their
 * state, then saves under a new name and reopens to check that the change survived. Every test
 * opens its document with blank(), places widgets with widget(), and reads back through
 * saveAndReopen() and first(). A widget asserted after a reopen is therefore a different object
 * from the one that was changed. The checkbox test chains three save-and-reopen rounds, and each
 * round works on the document the previous round returned.
 */
package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Form widgets through the core classes: filled, toggled, listed, made read-only and reset, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FormWidgetsTest {

    /**
     * The Robolectric application context; its cache directory holds every file these tests write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private CPDFDocument blank() throws Exception {
        // Every test starts from the same cache path, form.pdf; edits are saved only to the other
        // names passed to saveAndReopen.
        return TestFiles.open(context, TestFiles.pdf(new File(context.getCacheDir(), "form.pdf")));
    }

    /**
     * The cast to T is unchecked and erased to CPDFWidget, so a WidgetType that does not match the
     * caller's variable type fails with ClassCastException at the caller's assignment, not here.
     */
    private static <T extends CPDFWidget> T widget(CPDFPage page, CPDFWidget.WidgetType type, RectF rect) {
        @SuppressWarnings("unchecked")
        T widget = (T) page.addFormWidget(type);
        // setRect must report success. Callers pass the larger y as RectF's top, so
        // 100,700,400,660 is 300 wide and 40 high.
        assertTrue(widget.setRect(rect));
        return widget;
    }

    private CPDFDocument saveAndReopen(CPDFDocument document, String name) throws Exception {
        File saved = new File(context.getCacheDir(), name);
        // The save must succeed. The new file is then opened as a separate document, so later
        // reads come from what was written and not from the edited object, which stays open.
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));
        return TestFiles.open(context, saved);
    }

    private static <T> T first(CPDFDocument document, Class<T> type) {
        // Looks only at the first page and returns the first annotation there of the given class.
        return TestFiles.first(document.pageAtIndex(0), type);
    }

    @Test
    public void filledTextFieldKeepsItsTextInTheSavedFile() throws Exception {
        CPDFDocument document = blank();
        CPDFTextWidget field = widget(document.pageAtIndex(0), CPDFWidget.WidgetType.Widget_TextField, new RectF(100, 700, 400, 660));
        assertTrue(field.setText("Jane Doe"));

        CPDFDocument reopened = saveAndReopen(document, "form-text.pdf");
        // Read from the reopened copy, so this checks the saved file rather than the in-memory
        // field.
        assertEquals("Jane Doe", first(reopened, CPDFTextWidget.class).getText());
    }

    @Test
    public void checkboxTogglesAndResetClearsTheForm() throws Exception {
        CPDFDocument document = blank();
        // A 20 by 20 box on the same page as the text field, so the later reset has two kinds of
        // field to clear.
        CPDFCheckboxWidget box = widget(document.pageAtIndex(0), CPDFWidget.WidgetType.Widget_CheckBox, new RectF(100, 600, 120, 580));
        CPDFTextWidget field = widget(document.pageAtIndex(0), CPDFWidget.WidgetType.Widget_TextField, new RectF(100, 700, 400, 660));
        // A newly added box starts unchecked; this establishes that setChecked(true) is what
        // changes it.
        assertFalse(box.isChecked());
        assertTrue(box.setChecked(true));
        assertTrue(box.isChecked());
        assertTrue(field.setText("to be reset"));
        CPDFDocument checked = saveAndReopen(document, "form-checked.pdf");
        assertTrue(first(checked, CPDFCheckboxWidget.class).isChecked());

        // The box is fetched again from the reopened document, and unchecking it there is what the
        // next save writes.
        assertTrue(first(checked, CPDFCheckboxWidget.class).setChecked(false));
        CPDFDocument unchecked = saveAndReopen(checked, "form-unchecked.pdf");
        assertFalse(first(unchecked, CPDFCheckboxWidget.class).isChecked());

        // box2 is kept as a reference so that, after the reset, the same object must report the
        // cleared state without being fetched again.
        CPDFCheckboxWidget box2 = first(unchecked, CPDFCheckboxWidget.class);
        assertTrue(box2.setChecked(true));
        // The text field still holds "to be reset", carried through both earlier saves, so this
        // reset must clear a text value as well as the check.
        assertTrue(unchecked.resetAllForm());
        assertFalse(box2.isChecked());
        assertEquals("", first(unchecked, CPDFTextWidget.class).getText());
        // A fourth file confirms that the reset state, and not only the in-memory one, is what
        // gets saved.
        CPDFDocument reset = saveAndReopen(unchecked, "form-reset.pdf");
        assertFalse(first(reset, CPDFCheckboxWidget.class).isChecked());
        assertEquals("", first(reset, CPDFTextWidget.class).getText());
    }

    @Test
    public void readOnlyFieldStaysShownAndOptionsKeepTheirTextAndValue() throws Exception {
        CPDFDocument document = blank();
        CPDFTextWidget field = widget(document.pageAtIndex(0), CPDFWidget.WidgetType.Widget_TextField, new RectF(100, 700, 400, 660));
        assertTrue(field.setReadOnly(true));
        assertTrue(field.isReadOnly());
        // ANDing the flags with the invisible bit gives 0 only when that bit is clear, so making a
        // field read-only must not hide it.
        assertEquals(0, field.getFlags() & CPDFAnnotation.Flags.PDFAnnotationFlagInvisible);
        assertTrue(field.setReadOnly(false));
        assertFalse(field.isReadOnly());

        CPDFComboboxWidget combo = widget(document.pageAtIndex(0), CPDFWidget.WidgetType.Widget_ComboBox, new RectF(100, 600, 300, 580));
        // Option items pair a value ("a") with display text ("Apple"). The int array is passed
        // along, but only the options are checked afterwards.
        assertTrue(combo.setOptionItems(new CPDFWidgetItem[]{new CPDFWidgetItem("a", "Apple"), new CPDFWidgetItem("b", "Banana")}, new int[]{1}));
        // Takes the first combobox among the reopened page's annotations; get() throws if none
        // survived the save.
        CPDFWidgetItem[] options = saveAndReopen(document, "form-options.pdf").pageAtIndex(0).getAnnotations().stream()
                .filter(a -> a instanceof CPDFComboboxWidget).map(a -> ((CPDFComboboxWidget) a).getOptions()).findFirst().get();
        // Order must be kept: index 1 is the second item given, with its text and value still
        // separate.
        assertEquals(2, options.length);
        assertEquals("Banana", options[1].text);
        assertEquals("b", options[1].value);
    }
}
