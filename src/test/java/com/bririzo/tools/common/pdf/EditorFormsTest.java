/*
 * Drives the editor's form mode under Robolectric with native graphics, the way a user would: each
 * test writes or builds a PDF and starts the editor through the shared Editor helpers. It then
 * steers the editor with menu taps, with touch events placed at fractions of the first page's
 * view, and with answers typed into dialogs. Results are checked three ways: the widgets on page 0
 * of the reader's document, pixels of a rendered frame, and the saved file reopened with PDFBox.
 * The fields editor, reader and file are set when a test starts the editor and are read by every
 * helper, so a test must start the editor before any touch or pixel helper; the @After hook closes
 * whatever editor is left.
 */
package com.bririzo.tools.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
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
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * Forms in the editor: fields of each kind made from the menu by a dragged rectangle, filled and toggled by taps after
 * its Fill; a signature field signed by a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFormsTest {

    /**
     * Source of the cache directory the test PDFs go in and of the strings the toasts are compared
     * with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CPDFReaderView reader;
    private ActivityController<CPDFDocumentActivity> editor;
    private File file;

    /** The editor closed, its reader detached, so nothing of it runs on into the next test */
    @After
    public void closeEditor() {
        // The editor is null when a test fails before starting one, and then there is nothing to
        // close.
        if (editor != null) {
            Editor.close(editor);
        }
    }

    /**
     * Writes a PDF of the given number of white A4 pages to the cache directory, opens it with
     * initialViewMode "forms", and waits for the pages to load. It then checks that the mode name
     * "forms" put the reader in ViewMode.FORM.
     */
    private void startInFormMode(int pages) throws Exception {
        // One fill color per page, every one white, for TestFiles.pdf.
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
        // Just after the editor starts, the first child can be missing or not yet laid out (width
        // 0); fractions of a zero-width view would put every touch at the page's corner.
        TestFiles.waitFor(() -> reader.getChild(0) != null && reader.getChild(0).getWidth() > 0);
        assertNotNull(reader.getChild(0));
        return reader.getChild(0);
    }

    /** Waits until the reader has done loading: the first page keeps its view over several frames */
    private void pagesLoaded() {
        View page = page();
        // Stops once the same view instance has lasted five settles in a row, or after 100 rounds.
        // A new view resets the count to 0. There is no assertion afterwards, so a page that never
        // steadies only costs time.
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
        // Turns page fractions into reader coordinates: with the page view at left 40 and width
        // 1000, fx 0.2 gives x 240. A settle after each event lets the reader handle it before the
        // next one arrives.
        TestFiles.touch(reader, down, action, time, page.getLeft() + fx * page.getWidth(), page.getTop() + fy * page.getHeight());
        TestFiles.settle();
    }

    /** Drags from (fx1, fy1) to (fx2, fy2), fractions of the first page's view */
    private void drag(float fx1, float fy1, float fx2, float fy2) {
        // Every event of the drag carries this one down time, so the reader takes them as one
        // gesture; the events follow at 100 ms steps.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, down, fx1, fy1);
        // A midpoint move, so the reader sees a path between the two corners and not a single
        // jump.
        touch(down, MotionEvent.ACTION_MOVE, down + 100, (fx1 + fx2) / 2, (fy1 + fy2) / 2);
        touch(down, MotionEvent.ACTION_MOVE, down + 200, fx2, fy2);
        touch(down, MotionEvent.ACTION_UP, down + 300, fx2, fy2);
    }

    private void tap(float fx, float fy) {
        // The up comes 50 ms after the down. The extra settles afterwards let whatever the tap
        // opens (an input, a dialog, a redrawn toggle) finish before the test reads it.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, down, fx, fy);
        touch(down, MotionEvent.ACTION_UP, down + 50, fx, fy);
        for (int i = 0; i < 5; i++) {
            TestFiles.settle();
        }
    }

    /** Dark pixels the reader shows inside the text field (x 0.2..0.7, y 0.2..0.26 of the page, inset) */
    private int darkPixelsInField() {
        // Counts any pixel whose channel sum is below 600 of 765, that is anything clearly not
        // white. The box is inset from the field's 0.2..0.7 by 0.2..0.26 to 0.21..0.69 by
        // 0.205..0.255, which keeps the field's edges out of the count.
        return pixels(0.21f, 0.205f, 0.69f, 0.255f, c -> (c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff) < 600);
    }

    /** Pixels the reader shows inside x fx1..fx2, y fy1..fy2 of the first page that are accepted */
    private int pixels(float fx1, float fy1, float fx2, float fy2, IntPredicate accepted) {
        // One frame is captured and then scanned. x runs from the page's left plus fx1 of its
        // width up to, but not including, the fx2 edge; y is scanned the same way.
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

    /** Whether the reader shows dark ink (a tick, an item's text) inside x fx1..fx2, y fy1..fy2 of the first page */
    private boolean inked(float fx1, float fy1, float fx2, float fy2) {
        // Stricter than darkPixelsInField: the channel sum must be below 300, and more than 20
        // such pixels are needed, so a few stray dark pixels do not count as ink.
        return pixels(fx1, fy1, fx2, fy2, c -> Color.red(c) + Color.green(c) + Color.blue(c) < 300) > 20;
    }

    private <T> T widget(Class<T> type) {
        // The first widget of the class on page 0; every form test draws its fields on that page.
        return TestFiles.first(reader.getPDFDocument().pageAtIndex(0), type);
    }

    @Test
    public void fieldsMadeFromTheMenuAreFilledSavedAndReadBack() throws Exception {
        startInFormMode(1);
        menu(R.id.text_field);
        // The text field spans x 0.2..0.7 and y 0.2..0.26 of the page. darkPixelsInField and the
        // tap at (0.45, 0.23) rely on this box.
        drag(0.2f, 0.2f, 0.7f, 0.26f);
        menu(R.id.check_box);
        // A small square for the checkbox; its centre, (0.23, 0.42), is where the toggle tap goes
        // later.
        drag(0.2f, 0.4f, 0.26f, 0.44f);

        // the other kinds (combo and list boxes: the test below), one row each further down
        int[] others = {R.id.radio_button, R.id.push_button, R.id.signature_field};
        // The rows start at y 0.5, 0.58 and 0.66 and are each 0.05 tall, so the radio button takes
        // 0.5..0.55, the push button 0.58..0.63 and the signature 0.66..0.71.
        for (int i = 0; i < others.length; i++) {
            menu(others[i]);
            drag(0.2f, 0.5f + 0.08f * i, 0.5f, 0.55f + 0.08f * i);
        }

        CPDFPage page = reader.getPDFDocument().pageAtIndex(0);
        List<CPDFAnnotation> annotations = page.getAnnotations();
        // Five annotations: the text field, the checkbox and the three kinds from the loop.
        assertEquals(5, annotations.size());
        for (Class<?> type : new Class<?>[]{CPDFRadiobuttonWidget.class, CPDFPushbuttonWidget.class, CPDFSignatureWidget.class}) {
            assertNotNull(widget(type));
        }
        CPDFTextWidget field = widget(CPDFTextWidget.class);
        // An A4 page is 595.28 units wide, so the view fractions 0.2 and 0.7 should land at about
        // 119.06 and 416.70 in page space, within 3 units.
        assertEquals(0.2f * 595.28f, field.getRect().left, 3);
        assertEquals(0.7f * 595.28f, field.getRect().right, 3);

        // Fill makes later taps fill fields instead of drawing new ones. The baseline is counted
        // after it, so the empty field as drawn in fill mode is part of the baseline.
        menu(R.id.fill);
        int darkBefore = darkPixelsInField();
        tap(0.45f, 0.23f);
        CPDFEditText input = TestFiles.find(reader, CPDFEditText.class);
        assertNotNull(input);
        assertTrue(input.hasFocus());
        input.setText("Jane Doe");
        // the keyboard's Done key
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The settle lets the Done action write the text into the widget; the assertion then reads
        // it through a fresh widget() lookup.
        TestFiles.settle();
        assertEquals("Jane Doe", widget(CPDFTextWidget.class).getText());
        // Drawing can lag behind the model, so the test waits first and then asserts, which turns
        // a timeout into a clear failure.
        TestFiles.waitFor(() -> darkPixelsInField() > darkBefore + 10);
        assertTrue(darkPixelsInField() > darkBefore + 10);

        // a new checkbox starts as the reader's checkbox attribute says (checked by default), its tick drawn; a tap toggles it
        boolean made = widget(CPDFCheckboxWidget.class).isChecked();
        assertTrue(made);
        TestFiles.waitFor(() -> inked(0.205f, 0.405f, 0.255f, 0.435f));
        assertTrue(inked(0.205f, 0.405f, 0.255f, 0.435f));
        // The checkbox's centre; the check compares against the state read before the tap,
        // whatever that state was.
        tap(0.23f, 0.42f);
        assertEquals(!made, widget(CPDFCheckboxWidget.class).isChecked());
        // so does a radio button (the first row below)
        boolean radio = widget(CPDFRadiobuttonWidget.class).isChecked();
        // The centre of the radio button's row (x 0.2..0.5, y 0.5..0.55).
        tap(0.35f, 0.525f);
        assertEquals(!radio, widget(CPDFRadiobuttonWidget.class).isChecked());

        // The names are read before saving so that the fields in the reopened file can be looked
        // up by name.
        String textName = widget(CPDFTextWidget.class).getFieldName();
        String checkName = widget(CPDFCheckboxWidget.class).getFieldName();
        menu(R.id.btn_save);
        // the saved file's form holds the five fields, the filled ones with their values
        try (PDDocument pd = Loader.loadPDF(file)) {
            PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
            assertEquals(5, form.getFields().size());
            assertEquals("Jane Doe", form.getField(textName).getValueAsString());
            // "Off" because the tap above unchecked the checkbox, which the test already found
            // checked when it was made.
            assertEquals("Off", form.getField(checkName).getValueAsString());
        }
    }

    /** Makes a widget with the menu's item for it */
    private <T> T made(int item, Class<T> kind, float fy) {
        // Draws a box 0.3 of the page wide and 0.05 tall, starting at fy, then returns the first
        // widget of that kind on page 0.
        menu(item);
        drag(0.2f, fy, 0.5f, fy + 0.05f);
        return widget(kind);
    }

    @Test
    public void newComboAndListBoxesTakeTheItemsTypedAndATapPicksOneInADialog() throws Exception {
        startInFormMode(1);
        made(R.id.combo_box, CPDFComboboxWidget.class, 0.2f);
        // The dialog that comes up after a combo box is drawn takes its items as lines; here that
        // is two items.
        Editor.answer("Red\nGreen");
        made(R.id.list_box, CPDFListboxWidget.class, 0.4f);
        // The blank and trailing lines are dropped: the list ends up with only two items, as
        // getItemCount shows below.
        Editor.answer("Red\n\nGreen\n");
        menu(R.id.fill);

        // The combo box's centre (x 0.2..0.5, y 0.2..0.25). In the dialog of items, index 1 is the
        // second one typed, "Green".
        tap(0.35f, 0.225f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestFiles.settle();
        CPDFComboboxWidget combo = widget(CPDFComboboxWidget.class);
        assertEquals("Green", combo.getOptions()[combo.getSelectedIndexes()[0]].text);
        // the picked item is drawn in the box
        TestFiles.waitFor(() -> inked(0.21f, 0.205f, 0.49f, 0.245f));
        assertTrue(inked(0.21f, 0.205f, 0.49f, 0.245f));
        // The list box's centre (y 0.4..0.45); index 0 picks "Red".
        tap(0.35f, 0.425f);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestFiles.settle();
        CPDFListboxWidget list = widget(CPDFListboxWidget.class);
        assertEquals(2, list.getItemCount());
        assertEquals("Red", list.getOptions()[list.getSelectedIndexes()[0]].text);
    }

    @Test
    public void signatureFieldTappedFromTheSignaturesToolIsSignedWithATypedNameDrawnAndSaved() throws Exception {
        // an A4 page with an unsigned signature field at x 0.2..0.5, y 0.2..0.26 of the page
        file = new File(Environment.getExternalStorageDirectory(), "sign.pdf");
        // The directory is created so that save can write the file even when the sandbox does not
        // have it yet.
        file.getParentFile().mkdirs();
        try (PDDocument pd = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            pd.addPage(page);
            PDAcroForm form = new PDAcroForm(pd);
            pd.getDocumentCatalog().setAcroForm(form);
            PDSignatureField field = new PDSignatureField(form);
            PDAnnotationWidget widget = field.getWidgets().get(0);
            // PDFBox's rectangle is (x, y, width, height) with y measured up from the page's foot.
            // The bottom is 0.74 × 841.89 ≈ 623.0 and the height 0.06 of the page, so the box ends
            // 0.2 of the page below the top; x runs 119.06..297.64.
            widget.setRectangle(new PDRectangle(0.2f * 595.28f, 0.74f * 841.89f, 0.3f * 595.28f, 0.06f * 841.89f));
            widget.setPage(page);
            // The widget goes into both the page's annotations and the form's fields, so it is
            // drawn on the page and is also a field of the form.
            page.getAnnotations().add(widget);
            form.getFields().add(field);
            pd.save(file);
        }
        // Opened through the home screen's Signatures row, not through Editor.start.
        editor = Editor.fromHome("Signatures", file);
        reader = Editor.reader(editor.get());
        pagesLoaded();
        menu(R.id.fill);
        tap(0.35f, 0.23f);
        // A name of only a space must be refused: the test expects a toast asking for a name and
        // no ink in the field.
        Editor.answer(" ");
        assertEquals(app.getString(R.string.tools_please_enter_your_name), ShadowToast.getTextOfLatestToast());
        assertFalse(inked(0.2f, 0.2f, 0.5f, 0.26f));

        tap(0.35f, 0.23f);
        Editor.answer("Jane Doe");
        // The file is reread without any Save tap, so signing must already have written it.
        TestFiles.waitFor(() -> inked(0.2f, 0.2f, 0.5f, 0.26f));
        try (PDDocument pd = Loader.loadPDF(file)) {
            PDField field = pd.getDocumentCatalog().getAcroForm().getFields().get(0);
            // A V entry in the field's dictionary shows that the field now holds a signature
            // value.
            assertNotNull(field.getCOSObject().getDictionaryObject(COSName.V));
            // the name is in the field's appearance, which PDFBox draws on the page
            BufferedImage page = new PDFRenderer(pd).renderImage(0);
            int dark = 0;
            for (int x = (int) (0.2f * page.getWidth()); x < 0.5f * page.getWidth(); x++) {
                for (int y = (int) (0.2f * page.getHeight()); y < 0.26f * page.getHeight(); y++) {
                    // A pixel counts as dark when its blue channel is below 128; more than 100
                    // dark pixels inside the field's box count as a drawn name.
                    dark += (page.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
                }
            }
            assertTrue(dark > 100);
        }
        // The document is loaded again after the signing write; a tap on the field that is now
        // signed gives the signed toast.
        pagesLoaded();
        tap(0.35f, 0.23f);
        assertEquals(app.getString(R.string.tools_signature_signed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedPushButtonRunsItsAction() throws Exception {
        // Two pages, so that NextPage has a page to move to.
        startInFormMode(2);
        CPDFNamedAction next = new CPDFNamedAction();
        next.setNamedAction("NextPage");
        // The named action goes on the widget just drawn, which replaces whatever action the
        // button was made with.
        made(R.id.push_button, CPDFPushbuttonWidget.class, 0.2f).setButtonAction(next);
        menu(R.id.fill);
        // Page numbers start at 0: the tap should move the reader from the first page to the
        // second.
        assertEquals(0, reader.getPageNum());
        tap(0.35f, 0.225f);
        assertEquals(1, reader.getPageNum());
    }
}
