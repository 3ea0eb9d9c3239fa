/*
 * Robolectric tests of the engine's content editing. One path starts the full editor with
 * Editor.start in its content-editor mode and checks what the reader view does. The other tests
 * open the two-page test file straight as a CPDFDocument, take page 0's edit page and drive text
 * and image areas by hand. They then save and reopen the file, or read it with PDFBox. The editor
 * controller is kept in a field only when a test starts it, so the @After hook knows whether there
 * is anything to close.
 */
package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;

import com.bririzo.core.edit.CPDFEditCharItem;
import com.bririzo.core.edit.CPDFEditCharPlace;
import com.bririzo.core.edit.CPDFEditImageArea;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.edit.CPDFEditTextArea;
import com.bririzo.core.edit.OnEditStatusChangeListener;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.tools.R;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.bririzo.tools.common.pdf.Editor;
import com.bririzo.ui.edit.CPDFEditTextSearchReplace;
import com.bririzo.ui.reader.CPDFReaderView;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Content editing: the licence check refuses it in the editor, which says so; behind it, text typed into an area of the edit page. */
@RunWith(RobolectricTestRunner.class)
public class ContentEditingTest {

    /**
     * A plain activity supplies the context, the cache folder and the strings. JUnit makes a new
     * instance for each test, so each test gets a fresh one.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * This stays null unless the test went through startContentEditor, and closeEditor depends on
     * that.
     */
    private ActivityController<CPDFDocumentActivity> editor;

    private CPDFDocument open() throws Exception {
        // Writes the two-page file unturned (0) as edit.pdf in the cache folder and opens it. Each
        // call writes the same file name again.
        return TestFiles.open(activity, TestFiles.twoPages(new File(activity.getCacheDir(), "edit.pdf"), 0));
    }

    /** The editor in its content editor mode on the file of open(), once its reader shows the first page. */
    private CPDFReaderView startContentEditor() throws Exception {
        editor = Editor.start(TestFiles.twoPages(new File(activity.getCacheDir(), "edit.pdf"), 0), "", "contentEditor");
        CPDFReaderView readerView = Editor.reader(editor.get());
        // The reader lays out its pages asynchronously, so this waits until page 0 has a child
        // view before anything reads the reader.
        TestFiles.waitFor(() -> readerView.getChild(0) != null);
        return readerView;
    }

    @After
    public void closeEditor() {
        if (editor != null) {
            // Tests that only opened documents leave the field null and skip this step.
            Editor.close(editor);
        }
    }

    private static String text(CPDFPage page) {
        CPDFTextPage text = page.getTextPage();
        // Reads from character 0 through getCountChars, so the result is all the text extracted
        // from the page.
        return text.getText(new CPDFTextRange(0, text.getCountChars()));
    }

    @Test
    public void contentEditorIsRefusedByTheLicenceAndLeavesThePage() throws Exception {
        CPDFReaderView readerView = startContentEditor();
        assertEquals(CPDFReaderView.ViewMode.PDFEDIT, readerView.getViewMode());
        // The refusal appears as a toast while the editor opens, and ShadowToast returns the
        // latest toast's text.
        assertEquals(activity.getString(R.string.tools_can_not_edit), ShadowToast.getTextOfLatestToast());

        // the editor began editing as it opened; asked again for text, image, both
        List<Integer> begun = new ArrayList<>();
        // The listener must be registered before the beginEdit calls, or an onBegin they fired
        // would go unrecorded.
        readerView.getEditManager().addEditStatusChangeListener(new OnEditStatusChangeListener() {
            @Override public void onBegin(int pageIndex) { begun.add(pageIndex); }
            @Override public void onExit() { }
            @Override public void onUndoRedo(int pageIndex, boolean canUndo, boolean canRedo) { }
        });
        for (int type = 1; type <= 3; type++) {
            readerView.getEditManager().beginEdit(type);
        }
        // Idles the main looper so anything beginEdit posted has run before begun is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(begun.isEmpty());
        assertNotEquals(CPDFReaderView.TouchMode.EDIT, readerView.getTouchMode());
        CPDFDocument document = readerView.getPDFDocument();
        CPDFPage page = document.pageAtIndex(0);
        // No edit page, no unsaved changes and the file's own text together show the refused calls
        // left page 0 untouched.
        assertNull(page.getEditPage(false));
        assertFalse(document.hasChanges());
        assertEquals("Hello first page", text(page));
    }

    @Test
    public void textTypedIntoATextAreaIsReadBackUndoneRedoneAndLandsOnThePage() throws Exception {
        CPDFDocument document = open();
        CPDFPage page = document.pageAtIndex(0);
        CPDFEditPage editPage = page.getEditPage(true);

        // The rect is given as left 72, top 500, right 400, bottom 450, so top is the larger y, as
        // in page space where y grows upward.
        CPDFEditTextArea area = editPage.createNewTextArea(new RectF(72, 500, 400, 450), "Hello", 18, Color.BLACK, false, false);
        CPDFEditCharItem end = area.insertText(area.getEndCharPlace().getPlace(), " typed world!!");
        // insertText returns the item at the end of the inserted text. Cloning its place before
        // stepping char_index back by two leaves end's own place unchanged, so the range deleted
        // is the final "!!".
        CPDFEditCharPlace twoBack = end.getPlace().clone();
        twoBack.char_index -= 2;
        area.deleteText(twoBack, end.getPlace());
        assertEquals("Hello typed world", area.getAllText());
        assertEquals(1, editPage.getEditTextAreas().size());
        // undo brings the deleted chars back, redo deletes them again
        assertTrue(editPage.canUndo());
        // Undo reverses only the last step, the deletion; the typed text stays.
        editPage.undo();
        assertEquals("Hello typed world!!", area.getAllText());
        assertTrue(editPage.canRedo());
        editPage.redo();
        assertEquals("Hello typed world", area.getAllText());

        // endEdit commits the areas to the page before the save. The reopened page must then hold
        // both the file's own text and the typed words.
        page.endEdit();
        assertTrue(document.hasChanges());
        File saved = new File(activity.getCacheDir(), "edited.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));
        String pageText = text(TestFiles.open(activity, saved).pageAtIndex(0));
        assertTrue(pageText, pageText.contains("Hello first page") && pageText.contains("Hello typed world"));
    }

    private static Bitmap twoPixels() {
        // A 2×1 bitmap, red at x 0 and blue at x 1, so after a turn or a mirror you can tell which
        // pixel moved where.
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        return bitmap;
    }

    @Test
    public void imageAreaAddedLandsOnThePage() throws Exception {
        CPDFDocument document = open();
        CPDFPage page = document.pageAtIndex(0);
        CPDFEditPage editPage = page.getEditPage(true);
        CPDFEditImageArea area = editPage.createNewImageArea(new RectF(100, 400, 300, 300), twoPixels());
        assertEquals(new RectF(100, 400, 300, 300), area.getFrame(true));
        assertEquals(1, editPage.getEditImageAreas().size());

        page.endEdit();
        File saved = new File(activity.getCacheDir(), "image.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));
        // PDFBox loads the saved file on its own and counts the image XObjects in page 0's
        // resources. The try-with-resources block closes it afterwards.
        try (PDDocument pd = Loader.loadPDF(saved)) {
            PDResources resources = pd.getPage(0).getResources();
            int images = 0;
            for (COSName name : resources.getXObjectNames()) {
                // The instanceof test skips form XObjects, so only images are counted.
                images += resources.getXObject(name) instanceof PDImageXObject ? 1 : 0;
            }
            assertEquals(1, images);
        }
    }

    @Test
    public void areaOperationsTurnMirrorAndRemoveAreas() throws Exception {
        CPDFEditPage editPage = open().pageAtIndex(0).getEditPage(true);
        CPDFEditImageArea image = editPage.createNewImageArea(new RectF(100, 400, 300, 300), twoPixels());
        // The rect spans x 100 to 300 and y 300 to 400: 200 wide, 100 high, centred at (200, 350).
        // A turn keeps the centre, so the frame becomes left 150, right 250, top 450, bottom 250.
        assertTrue(image.rotate(90));
        // a quarter turn about the centre: 200 wide, 100 high becomes 100 wide, 200 high
        assertEquals(new RectF(150, 450, 250, 250), image.getFrame(true));
        // The 2×1 image becomes 1×2 after the turn. Red stays at row 0 and blue moves down to row
        // 1.
        assertEquals(Color.RED, image.getImage().getPixel(0, 0));
        assertEquals(Color.BLUE, image.getImage().getPixel(0, 1));
        // The vertical mirror swaps the two rows, so blue now sits at (0, 0).
        assertTrue(image.verticleMirror());
        assertEquals(Color.BLUE, image.getImage().getPixel(0, 0));
        editPage.removeArea(image);
        assertTrue(editPage.getEditImageAreas().isEmpty());

        CPDFEditTextArea text = editPage.createNewTextArea(new RectF(72, 500, 400, 450), "Gone", 18, Color.BLACK, false, false);
        editPage.removeArea(text);
        assertTrue(editPage.getEditTextAreas().isEmpty());
        // Undo brings back the removed text area, so a removal is a step on the undo stack.
        editPage.undo();
        assertEquals("Gone", editPage.getEditTextAreas().get(0).getAllText());
    }

    @Test
    public void copiedAreasArePastedWhereAsked() throws Exception {
        CPDFEditPage editPage = open().pageAtIndex(0).getEditPage(true);
        CPDFEditTextArea text = editPage.createNewTextArea(new RectF(72, 500, 400, 450), "Twice", 18, Color.BLACK, false, false);
        // copyTextArea returns a long handle. getAreaInfoType confirms the handle holds a text
        // area, and the same handle is then passed to pasteTextArea.
        long copied = editPage.copyTextArea(text);
        assertEquals(CPDFEditPage.EditAreaTypeText, editPage.getAreaInfoType(copied));
        CPDFEditTextArea pasted = editPage.pasteTextArea(copied, new RectF(200, 300, 300, 200));
        assertEquals("Twice", pasted.getAllText());
        // The copy is centred on the target rect: (200 + 300) / 2 = 250. The source area stays in
        // place, which makes two text areas.
        assertEquals(250, pasted.getFrame(true).centerX(), 0.01);
        assertEquals(2, editPage.getEditTextAreas().size());

        CPDFEditImageArea image = editPage.createNewImageArea(new RectF(100, 400, 300, 300), twoPixels());
        // Cutting removes the image at once and returns a handle that can still be pasted.
        long cut = editPage.cutImageArea(image);
        assertTrue(editPage.getEditImageAreas().isEmpty());
        CPDFEditImageArea moved = editPage.pasteImageArea(cut, new RectF(400, 700, 500, 600));
        // The 200×100 image keeps its size and is centred on the target's centre (450, 650). 450 ±
        // 100 gives x 350 to 550, and 650 ± 50 gives y 600 to 700.
        assertEquals(new RectF(350, 700, 550, 600), moved.getFrame(true));
        assertEquals(1, editPage.getEditImageAreas().size());
    }

    @Test
    public void editorSearchReplacesOneMatchThenAll() throws Exception {
        CPDFReaderView readerView = startContentEditor();
        // the edit page the engine gives (the editor's own begin was refused by the licence)
        CPDFEditPage editPage = readerView.getPDFDocument().pageAtIndex(0).getEditPage(true);
        CPDFEditTextArea area = editPage.createNewTextArea(new RectF(72, 500, 400, 450), "Hello World, world", 18, Color.BLACK, false, false);

        // The reader view's search-replace object still reaches the text area created through the
        // engine's edit page.
        CPDFEditTextSearchReplace searchReplace = readerView.getEditTextSearchReplace();
        searchReplace.setSearchConfig("world", CPDFEditTextSearchReplace.SearchModeCaseInsensitive);
        // A case-insensitive search finds both "World" and "world", and the first list of
        // selections holds the two matches.
        assertEquals(2, searchReplace.findSelections().get(0).size());
        // replace changes only the current match, the first one, and leaves the lowercase "world"
        // as it was.
        assertTrue(searchReplace.replace("there"));
        assertEquals("Hello there, world", area.getAllText());
        // Matches are found again after the text changed, and only then does replaceAll run. The
        // remaining "world" becomes "earth".
        searchReplace.findSelections();
        assertTrue(searchReplace.replaceAll("earth"));
        assertEquals("Hello there, earth", area.getAllText());
    }
}
