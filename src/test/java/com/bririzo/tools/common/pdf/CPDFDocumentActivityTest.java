/*
 * Drives CPDFDocumentActivity through Robolectric with native graphics, so the reader's frames can
 * be sampled for real pixels. Tests build PDFs in the app cache, start the editor through
 * Editor.start, and then act through menu items, taps and dialog answers. Page display is judged
 * by colour: threePages fills pages 0, 1 and 2 with red, green and blue, and assertPageShown
 * compares the centre pixel of a page's view with the matching ARGB value. A file that cannot be
 * opened is judged instead by the error TextView and the absence of a reader.
 */
package com.bririzo.tools.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bririzo.tools.R;
import com.bririzo.tools.common.utils.CFileUtils;
import com.bririzo.tools.common.views.pdfview.PDFFile;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.PageView;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.List;

/** The editor as the app starts it: CPDFDocumentActivity.startActivity with a PDF made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CPDFDocumentActivityTest {
    /**
     * Parallel to PIXELS by index, so changing either array means changing the other.
     */
    private static final java.awt.Color[] PAGE_COLORS = {java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE};
    /**
     * Opaque ARGB forms of PAGE_COLORS, e.g. 0xffff0000 for red; the alpha byte matters because
     * the comparison uses the full hex string.
     */
    private static final int[] PIXELS = {0xffff0000, 0xff00ff00, 0xff0000ff};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Three pages 300 pt square, each filled with its colour. */
    private File threePages() throws Exception {
        return TestFiles.pdf(new File(app.getCacheDir(), "three.pdf"), new PDRectangle(300, 300), null, PAGE_COLORS);
    }

    private CPDFDocumentActivity start(File file, String password, String mode) {
        // TestFiles.settle runs before the activity is returned, so every test begins after the
        // start-up work it drives.
        CPDFDocumentActivity activity = Editor.start(file, password, mode).get();
        TestFiles.settle();
        return activity;
    }

    /** Asserts that the page's view comes on screen and its middle shows the page's colour. */
    private static void assertPageShown(CPDFReaderView reader, int pageNum) {
        // Integer.toHexString(0xffff0000) gives "ffff0000", the same form middlePixel returns, so
        // string equality compares all four channels.
        String expected = Integer.toHexString(PIXELS[pageNum]);
        // The assertEquals that follows repeats the check so that a mismatch reports both the
        // expected and the actual colour.
        TestFiles.waitFor(() -> expected.equals(middlePixel(reader, pageNum)));
        assertEquals("middle of page " + pageNum, expected, middlePixel(reader, pageNum));
    }

    /** The colour in the middle of the page's view as the reader draws it, or null when it is not on screen. */
    private static String middlePixel(CPDFReaderView reader, int pageNum) {
        // getChild gives null for a page with no view yet; top and bottom then both become 0 and
        // the method returns null.
        PageView view = (PageView) reader.getChild(pageNum);
        // Clips the view to the reader's visible height. For example, a view from -100 to 500 in a
        // reader 800 high gives top 0 and bottom 500, so the sampled y is 250.
        int top = view == null ? 0 : Math.max(0, view.getTop()), bottom = view == null ? 0 : Math.min(reader.getHeight(), view.getBottom());
        // No part of the page is on screen.
        if (top >= bottom) {
            return null;
        }
        Bitmap shot = TestFiles.frame(reader);
        // x is the unclipped horizontal middle of the view; only the vertical range is clipped.
        return Integer.toHexString(shot.getPixel((view.getLeft() + view.getRight()) / 2, (top + bottom) / 2));
    }

    @Test
    public void opensTheFileOnePageARowListsItInTheHistoryAndGoesToAPageAsked() throws Exception {
        File file = threePages();
        CPDFDocumentActivity activity = start(file, "", null);
        CPDFReaderView reader = Editor.reader(activity);

        // Pages 0 and 1 both have to be visible, and the next two asserts show they are stacked in
        // one column: same left edge, with page 1 starting below page 0.
        assertPageShown(reader, 0);
        assertPageShown(reader, 1);
        assertEquals(reader.getChild(0).getLeft(), reader.getChild(1).getLeft());
        assertTrue(reader.getChild(1).getTop() > reader.getChild(0).getBottom());
        assertEquals(3, reader.getPageCount());
        assertEquals(CPDFReaderView.ViewMode.VIEW, reader.getViewMode());
        // The app keeps its history in the private file "myfile" as a serialized List of PDFFile;
        // the first entry must be the file just opened.
        try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("myfile"))) {
            PDFFile first = ((List<PDFFile>) in.readObject()).get(0);
            assertEquals(file.getAbsolutePath(), CFileUtils.getFilePathFromFileUri(first.getFileUri()));
        }

        // Page input is 1-based. "4" on a three-page file brings up a toast naming the count 3,
        // while "3" lands on index 2.
        Editor.menu(activity, R.id.menu_go_to_page);
        Editor.answer("4");
        assertEquals(app.getString(R.string.tools_page_choose_skip_input_error, 3), ShadowToast.getTextOfLatestToast());
        Editor.menu(activity, R.id.menu_go_to_page);
        Editor.answer("3");
        assertPageShown(reader, 2);
        assertEquals(2, reader.getPageNum());
    }

    /** Starts the editor on a file it can't open: no reader, the message instead. */
    private void assertShowsError(File file, String password, int message) {
        // The password is passed through to the start, though the callers here give an empty one.
        CPDFDocumentActivity activity = start(file, password, null);
        // A null reader means the editor never built one for this file.
        assertNull(Editor.reader(activity));
        TextView error = activity.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(message), error.getText().toString());
    }

    @Test
    public void aFileThatIsNoPdfOrIsMissingShowsAnError() throws Exception {
        File notPdf = new File(app.getCacheDir(), "notes.pdf");
        // A .pdf name on plain-text bytes gives the format error, while a path with no file behind
        // it gives the file error.
        Files.write(notPdf.toPath(), "not a PDF".getBytes());
        assertShowsError(notPdf, "", R.string.tools_format_error);
        assertShowsError(new File(app.getCacheDir(), "missing.pdf"), "", R.string.tools_file_error);
    }

    private static void tap(View view, float x, float y) {
        // Both events share t as their down time, as a gesture requires, and the up event comes 50
        // ms after the down, at the same point.
        long t = SystemClock.uptimeMillis();
        TestFiles.touch(view, t, MotionEvent.ACTION_DOWN, t, x, y);
        TestFiles.touch(view, t, MotionEvent.ACTION_UP, t + 50, x, y);
    }

    @Test
    public void aNoteAddedByATapTakesItsTextAndATapOnItShowsIt() throws Exception {
        // The "annotations" mode starts the reader in ANNOT view mode rather than VIEW.
        CPDFDocumentActivity activity = start(threePages(), "", "annotations");
        CPDFReaderView reader = Editor.reader(activity);
        assertEquals(CPDFReaderView.ViewMode.ANNOT, reader.getViewMode());
        assertPageShown(reader, 0);
        // With the note tool chosen, a tap at the centre of page 0 opens a dialog, and the answer
        // becomes the note's text.
        Editor.menu(activity, R.id.note);
        View page = reader.getChild(0);
        float x = (page.getLeft() + page.getRight()) / 2f, y = (page.getTop() + page.getBottom()) / 2f;
        tap(reader, x, y);
        TestFiles.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog added = ShadowDialog.getLatestDialog();
        Editor.answer("hello");

        // Back in browse mode, a tap at the same point hits the new note. Waiting until the latest
        // dialog is not the first one ensures the note's own dialog is the one read.
        Editor.menu(activity, R.id.browse);
        tap(reader, x, y);
        TestFiles.waitFor(() -> ShadowDialog.getLatestDialog() != added);
        AlertDialog opened = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(added, opened);
        assertEquals("hello", TestFiles.find(opened.getWindow().getDecorView(), EditText.class).getText().toString());
    }

    @Test
    public void aTapOnAMovieThatNoAppCanPlaySaysSo() throws Exception {
        File file = new File(app.getCacheDir(), "movie.pdf");
        // Builds a one-page 300 pt file with a single annotation of subtype Movie covering the
        // whole page, so a tap at the centre lands on it.
        try (PDDocument pd = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(300, 300));
            pd.addPage(page);
            COSDictionary movie = new COSDictionary();
            movie.setName(COSName.SUBTYPE, "Movie");
            PDAnnotation annotation = PDAnnotation.createAnnotation(movie);
            annotation.setRectangle(new PDRectangle(0, 0, 300, 300));
            page.getAnnotations().add(annotation);
            pd.save(file);
        }
        CPDFReaderView reader = Editor.reader(start(file, "", null));
        // Only waits for the page view to exist; the page's colour plays no part here.
        TestFiles.waitFor(() -> reader.getChild(0) != null);
        View page = reader.getChild(0);
        tap(reader, (page.getLeft() + page.getRight()) / 2f, (page.getTop() + page.getBottom()) / 2f);
        TestFiles.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must be the app's tools_no_player string.
        assertEquals(app.getString(R.string.tools_no_player), ShadowToast.getTextOfLatestToast());
    }
}
