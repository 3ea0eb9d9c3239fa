package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.content.Intent;
import android.view.ViewGroup;

import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditCharPlace;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.edit.OnEditStatusChangeListener;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFDocument.PDFDocumentError;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.tools.R;
import com.bririzo.tools.common.pdf.CPDFConfigurationUtils;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.bririzo.tools.common.pdf.config.CPDFConfiguration;
import com.bririzo.ui.reader.CPDFReaderView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Content editing: the licence check refuses it in the editor; behind it, text typed into an area of the edit page. */
@RunWith(RobolectricTestRunner.class)
public class ContentEditingTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CPDFDocument open() throws Exception {
        File file = new File(activity.getCacheDir(), "edit.pdf");
        try (PDDocument pd = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            pd.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(pd, page)) {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                content.newLineAtOffset(72, 700);
                content.showText("Original text");
                content.endText();
            }
            pd.save(file);
        }
        CPDFDocument document = new CPDFDocument(activity);
        assertEquals(PDFDocumentError.PDFDocumentErrorSuccess, document.open(file.getAbsolutePath()));
        return document;
    }

    private static String text(CPDFPage page) {
        CPDFTextPage text = page.getTextPage();
        return text.getText(new CPDFTextRange(0, text.getCountChars()));
    }

    @Test
    public void contentEditorIsRefusedByTheLicenceAndLeavesThePage() throws Exception {
        File file = new File(activity.getCacheDir(), "edit.pdf");
        open().close();
        CPDFConfiguration config = CPDFConfigurationUtils.fromJson("{\"initialViewMode\": \"contentEditor\"}");
        CPDFDocumentActivity.startActivity(activity, file.getAbsolutePath(), "", config);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<CPDFDocumentActivity> controller = Robolectric.buildActivity(CPDFDocumentActivity.class, intent).setup();
        CPDFDocumentActivity editor = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CPDFReaderView readerView = (CPDFReaderView) ((ViewGroup) editor.findViewById(R.id.fl_reader)).getChildAt(0);
        assertEquals(CPDFReaderView.ViewMode.PDFEDIT, readerView.getViewMode());

        // the editor began editing as it opened; asked again for text, image, both
        List<Integer> begun = new ArrayList<>();
        readerView.getEditManager().addEditStatusChangeListener(new OnEditStatusChangeListener() {
            @Override public void onBegin(int pageIndex) { begun.add(pageIndex); }
            @Override public void onExit() { }
            @Override public void onUndoRedo(int pageIndex, boolean canUndo, boolean canRedo) { }
        });
        for (int type = 1; type <= 3; type++) {
            readerView.getEditManager().beginEdit(type);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(begun.isEmpty());
        assertNotEquals(CPDFReaderView.TouchMode.EDIT, readerView.getTouchMode());
        CPDFDocument document = readerView.getPDFDocument();
        CPDFPage page = document.pageAtIndex(0);
        assertNull(page.getEditPage(false));
        assertFalse(document.hasChanges());
        assertEquals("Original text", text(page));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textTypedIntoATextAreaIsReadBackUndoneRedoneAndLandsOnThePage() throws Exception {
        CPDFDocument document = open();
        CPDFPage page = document.pageAtIndex(0);
        CPDFEditPage editPage = page.getEditPage(true);

        CPDFEditTextArea area = editPage.createNewTextArea(new RectF(72, 500, 400, 450), "Hello", 18, Color.BLACK, false, false);
        CPDFEditCharItem end = area.insertText(area.getEndCharPlace().getPlace(), " typed world!!");
        CPDFEditCharPlace twoBack = end.getPlace().clone();
        twoBack.char_index -= 2;
        area.deleteText(twoBack, end.getPlace());
        assertEquals("Hello typed world", area.getAllText());
        assertEquals(1, editPage.getEditTextAreas().size());
        // undo brings the deleted chars back, redo deletes them again
        assertTrue(editPage.canUndo());
        editPage.undo();
        assertEquals("Hello typed world!!", area.getAllText());
        assertTrue(editPage.canRedo());
        editPage.redo();
        assertEquals("Hello typed world", area.getAllText());

        page.endEdit();
        assertTrue(document.hasChanges());
        File saved = new File(activity.getCacheDir(), "edited.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));
        CPDFDocument reopened = new CPDFDocument(activity);
        assertEquals(PDFDocumentError.PDFDocumentErrorSuccess, reopened.open(saved.getAbsolutePath()));
        String pageText = text(reopened.pageAtIndex(0));
        assertTrue(pageText, pageText.contains("Original text") && pageText.contains("Hello typed world"));
    }
}
