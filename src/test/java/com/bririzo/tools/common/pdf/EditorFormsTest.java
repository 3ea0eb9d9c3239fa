package com.bririzo.tools.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFComboboxWidget;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.document.action.CPDFNamedAction;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.tools.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.widget.CPDFEditText;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Forms in the editor: fields of each kind made from the menu by a dragged rectangle, filled and toggled by taps after its Fill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFormsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CPDFReaderView reader;
    private ActivityController<CPDFDocumentActivity> editor;
    private File file;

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
        file = TestFiles.pdf(new File(app.getCacheDir(), "form.pdf"), PDRectangle.A4, null, white);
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

    private void menu(int item) {
        Editor.menu(editor.get(), item);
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
        Bitmap shot = TestFiles.frame(reader);
        View page = page();
        int dark = 0;
        for (int x = (int) (page.getLeft() + 0.21f * page.getWidth()); x < page.getLeft() + 0.69f * page.getWidth(); x++) {
            for (int y = (int) (page.getTop() + 0.205f * page.getHeight()); y < page.getTop() + 0.255f * page.getHeight(); y++) {
                int c = shot.getPixel(x, y);
                dark += (c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff) < 600 ? 1 : 0;
            }
        }
        return dark;
    }

    private <T> T widget(Class<T> type) {
        return TestFiles.first(reader.getPDFDocument().pageAtIndex(0), type);
    }

    @Test
    public void fieldsMadeFromTheMenuAreFilledSavedAndReadBack() throws Exception {
        startInFormMode(1);
        menu(R.id.text_field);
        drag(0.2f, 0.2f, 0.7f, 0.26f);
        menu(R.id.check_box);
        drag(0.2f, 0.4f, 0.26f, 0.44f);

        // the other kinds (combo and list boxes: the test below), one row each further down
        int[] others = {R.id.radio_button, R.id.push_button, R.id.signature_field};
        for (int i = 0; i < others.length; i++) {
            menu(others[i]);
            drag(0.2f, 0.5f + 0.08f * i, 0.5f, 0.55f + 0.08f * i);
        }

        CPDFPage page = reader.getPDFDocument().pageAtIndex(0);
        List<CPDFAnnotation> annotations = page.getAnnotations();
        assertEquals(5, annotations.size());
        for (Class<?> type : new Class<?>[]{CPDFRadiobuttonWidget.class, CPDFPushbuttonWidget.class, CPDFSignatureWidget.class}) {
            assertNotNull(widget(type));
        }
        CPDFTextWidget field = widget(CPDFTextWidget.class);
        assertEquals(0.2f * 595.28f, field.getRect().left, 3);
        assertEquals(0.7f * 595.28f, field.getRect().right, 3);

        menu(R.id.fill);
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
        // so does a radio button (the first row below)
        boolean radio = widget(CPDFRadiobuttonWidget.class).isChecked();
        tap(0.35f, 0.525f);
        assertEquals(!radio, widget(CPDFRadiobuttonWidget.class).isChecked());

        menu(R.id.btn_save);
        Map<String, COSDictionary> saved = new HashMap<>();
        try (PDDocument pd = Loader.loadPDF(file)) {
            for (PDAnnotation annotation : pd.getPage(0).getAnnotations()) {
                // the field's name: its kind's, then a number
                saved.put(annotation.getCOSObject().getString(COSName.T).replaceAll(" \\d+$", ""), annotation.getCOSObject());
            }
        }
        assertEquals("Jane Doe", saved.get("Text Field").getString(COSName.V));
        assertEquals(made ? "Off" : "Yes", saved.get("Check Button").getNameAsString(COSName.V));
    }

    /** Makes a widget with the menu's item for it */
    private <T> T made(int item, Class<T> kind, float fy) {
        menu(item);
        drag(0.2f, fy, 0.5f, fy + 0.05f);
        return widget(kind);
    }

    @Test
    public void newComboAndListBoxesTakeTheItemsTypedAndATapPicksOneInADialog() throws Exception {
        startInFormMode(1);
        made(R.id.combo_box, CPDFComboboxWidget.class, 0.2f);
        Editor.answer("Red\nGreen");
        made(R.id.list_box, CPDFListboxWidget.class, 0.4f);
        Editor.answer("Red\n\nGreen\n");
        menu(R.id.fill);

        tap(0.35f, 0.225f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestFiles.settle();
        CPDFComboboxWidget combo = widget(CPDFComboboxWidget.class);
        assertEquals("Green", combo.getOptions()[combo.getSelectedIndexes()[0]].text);
        tap(0.35f, 0.425f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestFiles.settle();
        CPDFListboxWidget list = widget(CPDFListboxWidget.class);
        assertEquals(2, list.getItemCount());
        assertEquals("Red", list.getOptions()[list.getSelectedIndexes()[0]].text);
    }

    @Test
    public void tappedSignatureFieldTellsTheUserItIsNotSigned() throws Exception {
        startInFormMode(1);
        made(R.id.signature_field, CPDFSignatureWidget.class, 0.2f);
        menu(R.id.fill);
        tap(0.35f, 0.225f);
        assertEquals(app.getString(R.string.tools_signature_unsigned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedPushButtonRunsItsAction() throws Exception {
        startInFormMode(2);
        CPDFNamedAction next = new CPDFNamedAction();
        next.setNamedAction("NextPage");
        made(R.id.push_button, CPDFPushbuttonWidget.class, 0.2f).setButtonAction(next);
        menu(R.id.fill);
        assertEquals(0, reader.getPageNum());
        tap(0.35f, 0.225f);
        assertEquals(1, reader.getPageNum());
    }
}
