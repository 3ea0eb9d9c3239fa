package com.bririzo.tools.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidgetItem;
import com.bririzo.core.document.action.CPDFNamedAction;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.tools.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.widget.CPDFEditText;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.IntPredicate;

/** Forms in the editor: widgets of each kind made from a dragged rectangle in FORM mode, filled and toggled by taps in VIEW mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFormsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CPDFReaderView reader;
    private ActivityController<CPDFDocumentActivity> editor;

    /** The editor closed, its reader detached, so nothing of it runs on into the next test */
    @After
    public void closeEditor() {
        if (editor != null) {
            Editor.close(editor);
        }
    }

    private void startInFormMode(int pages) throws Exception {
        java.awt.Color[] white = new java.awt.Color[pages];
        java.util.Arrays.fill(white, java.awt.Color.WHITE);
        File file = TestFiles.pdf(new File(app.getCacheDir(), "form.pdf"), PDRectangle.A4, null, white);
        editor = Editor.start(file, "", "forms");
        reader = Editor.reader(editor.get());
        pagesLoaded();
        assertEquals(CPDFReaderView.ViewMode.FORM, reader.getViewMode());
    }

    /** The first page's view, once the reader has laid it out */
    private View page() {
        TestFiles.waitFor(() -> reader.getChild(0) != null && reader.getChild(0).getWidth() > 0);
        assertNotNull(reader.getChild(0));
        return reader.getChild(0);
    }

    /** Waits until the reader has done loading: the first page keeps its view over several frames */
    private void pagesLoaded() {
        View page = page();
        for (int same = 0, i = 0; same < 5 && i < 100; i++) {
            TestFiles.settle();
            same = page() == page ? same + 1 : 0;
            page = page();
        }
    }

    private void touch(long down, int action, long time, float fx, float fy) {
        View page = page();
        TestFiles.touch(reader, down, action, time, page.getLeft() + fx * page.getWidth(), page.getTop() + fy * page.getHeight());
        TestFiles.settle();
    }

    /** Drags from (fx1, fy1) to (fx2, fy2), fractions of the first page's view */
    private void drag(float fx1, float fy1, float fx2, float fy2) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, down, fx1, fy1);
        touch(down, MotionEvent.ACTION_MOVE, down + 100, (fx1 + fx2) / 2, (fy1 + fy2) / 2);
        touch(down, MotionEvent.ACTION_MOVE, down + 200, fx2, fy2);
        touch(down, MotionEvent.ACTION_UP, down + 300, fx2, fy2);
    }

    private void tap(float fx, float fy) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, down, fx, fy);
        touch(down, MotionEvent.ACTION_UP, down + 50, fx, fy);
        for (int i = 0; i < 5; i++) {
            TestFiles.settle();
        }
    }

    /** Dark pixels the reader shows inside the text field (x 0.2..0.7, y 0.2..0.26 of the page, inset) */
    private int darkPixelsInField() {
        return pixels(0.21f, 0.205f, 0.69f, 0.255f, c -> (c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff) < 600);
    }

    /** Pixels the reader shows inside x fx1..fx2, y fy1..fy2 of the first page that are accepted */
    private int pixels(float fx1, float fy1, float fx2, float fy2, IntPredicate accepted) {
        Bitmap shot = TestFiles.frame(reader);
        View page = page();
        int count = 0;
        for (int x = (int) (page.getLeft() + fx1 * page.getWidth()); x < page.getLeft() + fx2 * page.getWidth(); x++) {
            for (int y = (int) (page.getTop() + fy1 * page.getHeight()); y < page.getTop() + fy2 * page.getHeight(); y++) {
                count += accepted.test(shot.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    private <T> T widget(Class<T> type) {
        return TestFiles.first(reader.getPDFDocument().pageAtIndex(0), type);
    }

    @Test
    public void widgetsMadeByDragInFormModeAreFilledAndToggledInViewMode() throws Exception {
        startInFormMode(1);
        reader.setTouchMode(CPDFReaderView.TouchMode.ADD_ANNOT);
        reader.setCurrentFocusedFormType(CPDFWidget.WidgetType.Widget_TextField);
        drag(0.2f, 0.2f, 0.7f, 0.26f);
        reader.setCurrentFocusedFormType(CPDFWidget.WidgetType.Widget_CheckBox);
        drag(0.2f, 0.4f, 0.26f, 0.44f);

        // the other kinds, one row each further down
        CPDFWidget.WidgetType[] others = {CPDFWidget.WidgetType.Widget_RadioButton, CPDFWidget.WidgetType.Widget_ComboBox,
                CPDFWidget.WidgetType.Widget_ListBox, CPDFWidget.WidgetType.Widget_PushButton, CPDFWidget.WidgetType.Widget_SignatureFields};
        for (int i = 0; i < others.length; i++) {
            reader.setCurrentFocusedFormType(others[i]);
            drag(0.2f, 0.5f + 0.08f * i, 0.5f, 0.55f + 0.08f * i);
        }

        CPDFPage page = reader.getPDFDocument().pageAtIndex(0);
        List<CPDFAnnotation> annotations = page.getAnnotations();
        assertEquals(7, annotations.size());
        for (Class<?> type : new Class<?>[]{CPDFRadiobuttonWidget.class, CPDFComboboxWidget.class, CPDFListboxWidget.class,
                CPDFPushbuttonWidget.class, CPDFSignatureWidget.class}) {
            assertNotNull(widget(type));
        }
        CPDFTextWidget field = widget(CPDFTextWidget.class);
        assertEquals(0.2f * 595.28f, field.getRect().left, 3);
        assertEquals(0.7f * 595.28f, field.getRect().right, 3);

        reader.setViewMode(CPDFReaderView.ViewMode.VIEW);
        TestFiles.settle();
        int darkBefore = darkPixelsInField();
        tap(0.45f, 0.23f);
        CPDFEditText input = TestFiles.find(reader, CPDFEditText.class);
        assertNotNull(input);
        assertTrue(input.hasFocus());
        input.setText("Jane Doe");
        // the keyboard's Done key
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestFiles.settle();
        assertEquals("Jane Doe", widget(CPDFTextWidget.class).getText());
        TestFiles.waitFor(() -> darkPixelsInField() > darkBefore + 10);
        assertTrue(darkPixelsInField() > darkBefore + 10);

        // a new checkbox starts as the reader's checkbox attribute says (checked by default); a tap toggles it
        boolean made = widget(CPDFCheckboxWidget.class).isChecked();
        tap(0.23f, 0.42f);
        assertEquals(!made, widget(CPDFCheckboxWidget.class).isChecked());
        tap(0.23f, 0.42f);
        assertEquals(made, widget(CPDFCheckboxWidget.class).isChecked());
        // so does a radio button (the first row below)
        boolean radio = widget(CPDFRadiobuttonWidget.class).isChecked();
        tap(0.35f, 0.525f);
        assertEquals(!radio, widget(CPDFRadiobuttonWidget.class).isChecked());
    }

    /** Makes a widget of the given type in FORM mode, then goes to VIEW mode */
    private <T> T made(CPDFWidget.WidgetType type, Class<T> kind, float fy) {
        reader.setTouchMode(CPDFReaderView.TouchMode.ADD_ANNOT);
        reader.setCurrentFocusedFormType(type);
        drag(0.2f, fy, 0.5f, fy + 0.05f);
        return widget(kind);
    }

    @Test
    public void tappedComboAndListBoxesPickTheirItemInADialog() throws Exception {
        startInFormMode(1);
        CPDFWidgetItem[] items = {new CPDFWidgetItem("r", "Red"), new CPDFWidgetItem("g", "Green")};
        made(CPDFWidget.WidgetType.Widget_ComboBox, CPDFComboboxWidget.class, 0.2f).setOptionItems(items);
        made(CPDFWidget.WidgetType.Widget_ListBox, CPDFListboxWidget.class, 0.4f).setOptionItems(items);
        reader.setViewMode(CPDFReaderView.ViewMode.VIEW);
        TestFiles.settle();

        tap(0.35f, 0.225f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestFiles.settle();
        assertEquals(1, widget(CPDFComboboxWidget.class).getSelectedIndexes()[0]);
        tap(0.35f, 0.425f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestFiles.settle();
        assertEquals(0, widget(CPDFListboxWidget.class).getSelectedIndexes()[0]);
    }

    @Test
    public void tappedSignatureFieldTellsTheUserItIsNotSigned() throws Exception {
        startInFormMode(1);
        made(CPDFWidget.WidgetType.Widget_SignatureFields, CPDFSignatureWidget.class, 0.2f);
        reader.setViewMode(CPDFReaderView.ViewMode.VIEW);
        TestFiles.settle();
        tap(0.35f, 0.225f);
        assertEquals(app.getString(R.string.tools_signature_unsigned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedPushButtonRunsItsAction() throws Exception {
        startInFormMode(2);
        CPDFNamedAction next = new CPDFNamedAction();
        next.setNamedAction("NextPage");
        made(CPDFWidget.WidgetType.Widget_PushButton, CPDFPushbuttonWidget.class, 0.2f).setButtonAction(next);
        reader.setViewMode(CPDFReaderView.ViewMode.VIEW);
        TestFiles.settle();
        assertEquals(0, reader.getPageNum());
        tap(0.35f, 0.225f);
        assertEquals(1, reader.getPageNum());
    }

    @Test
    public void madeFieldsAndAStampAreDrawnAndSavedAsAnAcroForm() throws Exception {
        startInFormMode(1);
        CPDFTextWidget text = made(CPDFWidget.WidgetType.Widget_TextField, CPDFTextWidget.class, 0.2f);
        CPDFCheckboxWidget check = made(CPDFWidget.WidgetType.Widget_CheckBox, CPDFCheckboxWidget.class, 0.3f);
        CPDFComboboxWidget combo = made(CPDFWidget.WidgetType.Widget_ComboBox, CPDFComboboxWidget.class, 0.4f);
        combo.setOptionItems(new CPDFWidgetItem[]{new CPDFWidgetItem("r", "Red"), new CPDFWidgetItem("g", "Green")});
        reader.setViewMode(CPDFReaderView.ViewMode.ANNOT);
        reader.getReaderAttribute().getAnnotAttribute().getStampAttr().setStandardStamp(CPDFStampAnnotation.StandardStamp.APPROVED);
        reader.setTouchMode(CPDFReaderView.TouchMode.ADD_ANNOT);
        reader.setCurrentFocusedType(CPDFAnnotation.Type.STAMP);
        tap(0.2f, 0.6f);
        reader.setViewMode(CPDFReaderView.ViewMode.VIEW);
        TestFiles.settle();
        tap(0.35f, 0.225f);
        TestFiles.find(reader, CPDFEditText.class).setText("Jane Doe");
        TestFiles.find(reader, CPDFEditText.class).onEditorAction(EditorInfo.IME_ACTION_DONE);
        tap(0.35f, 0.425f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestFiles.settle();

        // on screen: the stamp's red ink, and the tick and the picked item inside their boxes
        RectF stamp = TestFiles.first(reader.getPDFDocument().pageAtIndex(0), CPDFStampAnnotation.class).getRect();
        IntPredicate dark = c -> Color.red(c) + Color.green(c) + Color.blue(c) < 300;
        TestFiles.waitFor(() -> pixels(stamp.left / 595.28f, 1 - stamp.top / 841.89f, stamp.right / 595.28f,
                1 - stamp.bottom / 841.89f, c -> Color.red(c) - Color.green(c) > 60) > 20
                && pixels(0.21f, 0.305f, 0.49f, 0.345f, dark) > 20 && pixels(0.21f, 0.405f, 0.49f, 0.445f, dark) > 20);

        File saved = new File(app.getCacheDir(), "form-saved.pdf");
        assertTrue(reader.getPDFDocument().saveAs(saved.getAbsolutePath(), false, true));
        try (PDDocument pd = Loader.loadPDF(saved)) {
            PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
            assertEquals(3, form.getFields().size());
            assertEquals("Jane Doe", form.getField(text.getFieldName()).getValueAsString());
            assertEquals("Yes", form.getField(check.getFieldName()).getValueAsString());
            assertEquals(List.of("g"), ((PDComboBox) form.getField(combo.getFieldName())).getValue());
        }
    }
}
