/*
 * Opens the Security, Watermark and Document editor tools from the home screen through
 * Editor.fromHome, runs their jobs through menu items and dialogs, and checks the file on external
 * storage with PDFBox. Each test writes its own Letter-sized PDF with one text line per page.
 * After a job, either the saved file is loaded with Loader, or reloaded waits until the reader
 * reaches the new page count. open sets the editor controller and its reader as fields, and
 * closeEditor closes the controller after each test.
 */
package com.bririzo.tools.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bririzo.tools.R;
import com.bririzo.ui.reader.CPDFReaderView;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * The Security, Watermark and Document editor tools: each opened from its home row on a file made here, its jobs run
 * from the editor's menu, the saved file read back with PDFBox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentToolsTest {

    /**
     * Set only by open, so it is still null in a test that failed before opening, hence the check
     * in closeEditor.
     */
    private ActivityController<CPDFDocumentActivity> editor;
    private CPDFReaderView reader;

    @After
    public void closeEditor() {
        if (editor != null) {
            Editor.close(editor);
        }
    }

    /** A Letter page for each text, with the text on it. */
    private static File pages(String name, String... texts) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The external storage directory may not exist yet under Robolectric, so it is created
        // before saving.
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (String text : texts) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                document.addPage(page);
                // One content stream per page, closed by try-with-resources before the document is
                // saved.
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    TestFiles.line(content, text);
                }
            }
            document.save(file);
        }
        return file;
    }

    /** Each page's text, trimmed. */
    private static String[] texts(PDDocument document) throws IOException {
        // PDFTextStripper counts pages from 1, so page i is selected by setting both start and end
        // to i + 1. trim drops the line breaks the stripper adds, so a blank page yields "".
        String[] texts = new String[document.getNumberOfPages()];
        PDFTextStripper stripper = new PDFTextStripper();
        for (int i = 0; i < texts.length; i++) {
            stripper.setStartPage(i + 1);
            stripper.setEndPage(i + 1);
            texts[i] = stripper.getText(document).trim();
        }
        return texts;
    }

    /** The editor the tool's row opens on the file, once its reader shows the first page. */
    private void open(String tool, File file) {
        editor = Editor.fromHome(tool, file);
        reader = Editor.reader(editor.get());
        // Waiting for the first page's view keeps the test's first menu action from running
        // against a reader that is still loading.
        TestFiles.waitFor(() -> reader.getChild(0) != null);
    }

    private void menu(int item) {
        Editor.menu(editor.get(), item);
    }

    /** The reader loaded again with the page count after a change, showing a page. */
    private void reloaded(int pages) {
        // Waits on both the count and the current page's view, so a menu action that follows acts
        // on the reloaded document. For example, after an insert on three pages it waits for 4.
        TestFiles.waitFor(() -> reader.getPageCount() == pages && reader.getChild(reader.getPageNum()) != null);
    }

    private void goToPage(int page) {
        menu(R.id.menu_go_to_page);
        Editor.answer(String.valueOf(page));
        // page is 1-based while getPageNum is 0-based, so goToPage(3) waits for 2.
        TestFiles.waitFor(() -> reader.getPageNum() == page - 1);
    }

    @Test
    public void securityProtectsTheFileWithAUserPasswordAndPermissionsThenRemovesIt() throws Exception {
        File file = pages("secure.pdf", "Secret plans");
        open("Security", file);
        menu(R.id.sw_setting_password);
        // Confirming with both password fields empty must be refused with the can-not-be-empty
        // toast; idle lets the toast post before it is read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFiles.idle();
        assertEquals(editor.get().getString(R.string.tools_enter_password_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        menu(R.id.sw_setting_password);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_password)).setText("user1");
        ((EditText) dialog.findViewById(R.id.et_owner_password)).setText("owner1");
        // the permissions follow the two passwords: printing, high-quality printing, copying, ...
        CheckBox copying = (CheckBox) ((ViewGroup) dialog.findViewById(R.id.et_user_password).getParent()).getChildAt(4);
        // Checking the label first makes a layout change fail here instead of unchecking some
        // other permission.
        assertEquals(editor.get().getString(R.string.tools_reader_pdf_info_allowCopy), copying.getText().toString());
        copying.setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFiles.settle();
        // Without a password PDFBox refuses the file; with "user1" it opens, with printing allowed
        // but content extraction off, and with the page text unchanged.
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(file).close());
        try (PDDocument document = Loader.loadPDF(file, "user1")) {
            assertTrue(document.isEncrypted());
            assertTrue(document.getCurrentAccessPermission().canPrint());
            assertFalse(document.getCurrentAccessPermission().canExtractContent());
            assertEquals("Secret plans", texts(document)[0]);
        }
        // the editor goes on with the file, opened again with the new password
        reloaded(1);

        // Removing the password must leave a file that PDFBox opens with no password and with the
        // same text.
        menu(R.id.iv_remove_password);
        try (PDDocument document = Loader.loadPDF(file)) {
            assertFalse(document.isEncrypted());
            assertEquals("Secret plans", texts(document)[0]);
        }
    }

    @Test
    public void watermarkTextIsPutOnEveryPageShownAndRemoved() throws Exception {
        File file = pages("marked.pdf", "First page", "Second page");
        open("Watermark", file);
        menu(R.id.cl_add_watermark);
        // The dialog's answer is the watermark text, which must then appear in the extracted text
        // of both pages.
        Editor.answer("DRAFT COPY");
        try (PDDocument document = Loader.loadPDF(file)) {
            for (String text : texts(document)) {
                assertTrue(text, text.contains("DRAFT COPY"));
            }
        }
        // drawn in red at half opacity on the page shown
        TestFiles.waitFor(() -> reddish() > 200);

        // Removal must bring each page's text back to exactly what it was before the watermark.
        menu(R.id.cl_remove_watermark);
        try (PDDocument document = Loader.loadPDF(file)) {
            String[] texts = texts(document);
            assertEquals("First page", texts[0]);
            assertEquals("Second page", texts[1]);
        }
    }

    /** Pixels of the reader's frame in the watermark's pale red. */
    private int reddish() {
        // One int per pixel; the row stride passed to getPixels is the reader's width.
        int[] pixels = new int[reader.getWidth() * reader.getHeight()];
        TestFiles.frame(reader).getPixels(pixels, 0, reader.getWidth(), 0, 0, reader.getWidth(), reader.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            // Pale red means red above 220, green between 80 and 180, and blue below 180. Red at
            // half opacity over white, about (255, 128, 128), passes, while white, black and pure
            // red do not; more than 200 such pixels count as the watermark being shown.
            count += Color.red(pixel) > 220 && Color.green(pixel) > 80 && Color.green(pixel) < 180 && Color.blue(pixel) < 180 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void documentEditorInsertsDeletesMovesAndRotatesPages() throws Exception {
        File file = pages("pages.pdf", "Page one", "Page two", "Page three");
        open("Document editor", file);
        // a blank page after the first: one, blank, two, three
        menu(R.id.ll_insert);
        reloaded(4);
        // the third deleted: one, blank, three
        goToPage(3);
        // After goToPage(3), page "two" is the current one, and it is the page deleted.
        menu(R.id.ll_delete);
        reloaded(3);
        // the third moved to the front: three, one, blank
        goToPage(3);
        // The answer "1" moves the current page, "three" at index 2, to the front.
        menu(R.id.menu_move_page);
        Editor.answer("1");
        reloaded(3);
        // the blank one turned, shown on its side
        goToPage(3);
        // Rotates the current page, now the blank one at index 2. The wait below only passes once
        // the reader reports that page as wider than it is tall.
        menu(R.id.ll_rotate);
        reloaded(3);
        TestFiles.waitFor(() -> reader.getPageSize(2).width() > reader.getPageSize(2).height());

        try (PDDocument document = Loader.loadPDF(file)) {
            String[] texts = texts(document);
            assertEquals(3, texts.length);
            assertEquals("Page three", texts[0]);
            assertEquals("Page one", texts[1]);
            assertEquals("", texts[2]);
            // Only the rotated page carries 90; the page moved to the front keeps rotation 0.
            assertEquals(0, document.getPage(0).getRotation());
            assertEquals(90, document.getPage(2).getRotation());
        }
    }
}
