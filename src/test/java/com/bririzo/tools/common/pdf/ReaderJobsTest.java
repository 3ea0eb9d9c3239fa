/*
 * Runs the reader's jobs in the editor under Robolectric: search, word selection and markup, ink
 * and shape annotations, moving and resizing, undo/redo, screenshots, and placing notes, stamps
 * and links. open writes the test PDF, starts the editor in a view mode and sets the shared fields
 * editor, file and reader; every test calls it first, and one calls it twice. Positions are given
 * as page points (x from the left, y from the top) and turned into reader pixels by at. Annotation
 * rectangles are read back in page space with y measured from the foot and compared by flipping
 * with PAGE_HEIGHT. Each gesture and menu tap ends with settle, so the next step sees a drawn
 * frame.
 */
package com.bririzo.tools.common.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFStampAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.annotation.CPDFLineAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.undo.CPDFAnnotationChange;
import com.bririzo.core.undo.CPDFUndoManager;
import com.bririzo.tools.R;
import com.bririzo.ui.attribute.CPDFStampAttr;
import com.bririzo.ui.proxy.CPDFBaseAnnotImpl;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.textsearch.ITextSearcher;
import com.bririzo.ui.widget.CPDFEditText;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * The reader's jobs in the editor (CPDFDocumentActivity) as a user does them: its options menu and dialogs, touch events
 * on the page views and clicks in the reader's context menu, on a PDF made here (nine A4 pages, a line of text at y 700
 * on the first four).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderJobsTest {
    /**
     * One line of text per page, so the PDF has 9 pages. "needle" is on page 0 once and on page 1
     * twice, "only" is on pages 2 and 3, and the last five pages are blank (the last one gets the
     * black square).
     */
    private static final String[] LINES = {"a needle in hay", "needle and needle", "only hay here", "only", "", "", "", "", ""};
    /**
     * The height of an A4 page in PDF units. It flips y between the top and the foot: 705 from the
     * foot is 136.89 from the top.
     */
    private static final float PAGE_HEIGHT = 841.89f;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used only to measure widths in xOf: Helvetica at 24 units from x 72 is the layout the tests
     * expect each line to have.
     */
    private final PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private CPDFDocumentActivity editor;
    private File file;
    private CPDFReaderView reader;
    /**
     * Kept between calls, so a gesture's moves and its up carry the time of its down.
     */
    private long downTime;

    private CPDFReaderView open(String mode) throws Exception {
        // The name is numbered by how many entries the cache directory holds (3 entries gives
        // jobs3.pdf), so a second open in the same test writes a new file instead of one the
        // earlier editor has open.
        file = new File(app.getCacheDir(), "jobs" + app.getCacheDir().list().length + ".pdf");
        try (PDDocument pd = new PDDocument()) {
            for (String line : LINES) {
                PDPage page = new PDPage(PDRectangle.A4);
                pd.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pd, page)) {
                    // Pages are added before their content is written, so the count equals
                    // LINES.length only while the last page is being written.
                    if (pd.getNumberOfPages() == LINES.length) {
                        // a black square on the last page: x 300..500, y 100..300 from the page's foot (y 542..742 from its top)
                        content.addRect(300, 100, 200, 200);
                        content.fill();
                    }
                    TestFiles.line(content, line);
                }
            }
            pd.save(file);
        }
        editor = Editor.start(file, "", mode).get();
        reader = Editor.reader(editor);
        // Waits for the first page's view, then settles five frames so the pages are drawn before
        // any touch.
        TestFiles.waitFor(() -> reader.getChild(0) != null);
        settle();
        return reader;
    }

    /** The worker and Glide run (real time), the main looper runs what they post, and the screen shows a frame. */
    private void settle() {
        // Each round settles, then draws a frame, so whatever the settle posted reaches the screen
        // before the test reads pixels.
        for (int i = 0; i < 5; i++) {
            TestFiles.settle();
            frame();
        }
    }

    /** Taps the editor's options menu item; the reader settles */
    private void menu(int item) {
        Editor.menu(editor, item);
        settle();
    }

    private Bitmap frame() {
        return TestFiles.frame(reader);
    }

    /** The reader point of a page point (x from the left, y from the top, in PDF units) */
    private float[] at(int page, float x, float y) {
        CPDFPageView view = (CPDFPageView) reader.getChild(page);
        // The page view's scale maps PDF units to reader pixels: with left 20 and scale 1.5, x 100
        // gives 170. y is measured from the top, so callers flip a PDF y with PAGE_HEIGHT minus y.
        return new float[]{view.getLeft() + x * view.getScaleValue(), view.getTop() + y * view.getScaleValue()};
    }

    private void touch(int action, float[] p) {
        long now = SystemClock.uptimeMillis();
        // Only a down sets downTime, and later events reuse it, so each gesture must begin with
        // ACTION_DOWN.
        downTime = action == MotionEvent.ACTION_DOWN ? now : downTime;
        TestFiles.touch(reader, downTime, action, now, p[0], p[1]);
    }

    private void drag(float[] from, float[] to) {
        touch(MotionEvent.ACTION_DOWN, from);
        // Four moves at quarter steps (25%, 50%, 75%, 100% of the way), so the reader sees a path
        // before the up.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4});
        }
        touch(MotionEvent.ACTION_UP, to);
        settle();
    }

    private void tap(float[] p) {
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        settle();
    }

    private void longPress(float[] p) {
        touch(MotionEvent.ACTION_DOWN, p);
        // Advances the main looper's clock by 600 ms while the finger is down, past Android's
        // default long-press timeout, so the press counts as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(MotionEvent.ACTION_UP, p);
        settle();
    }

    /** The texts of the context menu on screen, empty when none shows */
    private List<String> menu() {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        List<String> texts = new ArrayList<>();
        // The loop stops at once when there is no popup or it is hidden, which gives an empty
        // list. Each child is read as a Button.
        for (int i = 0; window != null && window.isShowing() && i < ((ViewGroup) window.getContentView()).getChildCount(); i++) {
            texts.add(((Button) ((ViewGroup) window.getContentView()).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private void click(String item) {
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // The item must be in the menu; its place in the text list gives the child to click.
        menu.getChildAt(menu().indexOf(item)).performClick();
        settle();
    }

    /** Whether the screen shows, on the line between two points, a pixel that is accepted */
    private boolean shows(float[] from, float[] to, IntPredicate accepted) {
        Bitmap shot = frame();
        // Samples the segment in steps of a twentieth of its length and stops at the first pixel
        // that is accepted.
        for (float t = 0; t <= 1; t += 0.05f) {
            if (accepted.test(shot.getPixel((int) (from[0] + (to[0] - from[0]) * t), (int) (from[1] + (to[1] - from[1]) * t)))) {
                return true;
            }
        }
        return false;
    }

    private List<CPDFAnnotation> annotations(int page) {
        return reader.getPDFDocument().pageAtIndex(page).getAnnotations();
    }

    /** x of a text's start on its page's line */
    private float xOf(String text, int page) throws Exception {
        String line = LINES[page];
        // The match's x is 72 plus the width of the text before it. Widths are in 1/1000 of the
        // font size, hence × 24 / 1000. indexOf finds the first occurrence, so on page 1 it is the
        // first "needle".
        return 72 + font.getStringWidth(line.substring(0, line.indexOf(text))) * 24 / 1000;
    }

    /** Asserts a rect in page space (y up), from the page points a gesture went through */
    private static void assertRect(float left, float top, float right, float bottom, RectF rect, float slack) {
        // min and max let rectangles with swapped edges still compare. Top and bottom are given
        // from the top and flipped: a top of 300 must match the larger y, 541.89.
        assertEquals(left, Math.min(rect.left, rect.right), slack);
        assertEquals(right, Math.max(rect.left, rect.right), slack);
        assertEquals(PAGE_HEIGHT - top, Math.max(rect.top, rect.bottom), slack);
        assertEquals(PAGE_HEIGHT - bottom, Math.min(rect.top, rect.bottom), slack);
    }

    /**
     * Checks the searcher's page, the page the reader shows, and the first marked selection's left
     * edge and bottom, each within 1 unit; the bottom is compared with 841.89 − 700 = 141.89.
     */
    private void assertFound(ITextSearcher searcher, int page, float x) {
        settle();
        assertEquals(page, searcher.getCurrentPageIndex());
        assertEquals(page, reader.getPageNum());
        RectF found = searcher.getSelectedSelections().get(0);
        assertEquals(x, found.left, 1);
        assertEquals(PAGE_HEIGHT - 700, found.bottom, 1);
    }

    /** Searches the text through the menu's Search dialog */
    private void search(String text) {
        // menu_search opens a dialog whose input is filled in by answer.
        menu(R.id.menu_search);
        Editor.answer(text);
        settle();
    }

    @Test
    public void searchFindsAWordFirstOnTheThirdPageAndWalksItsMatchesBothWays() throws Exception {
        open("viewer");
        ITextSearcher searcher = reader.getTextSearcher();
        // The search term is capitalized while the pages hold "only", so a match shows that search
        // ignores case. The first match is on page index 2, because pages 0 and 1 lack the word.
        search("Only");
        assertTrue(reader.isSearchingKeyword());
        assertFound(searcher, 2, 72);
        // the current match is marked on screen
        float[] before = at(2, 62, PAGE_HEIGHT - 705), after = at(2, 100, PAGE_HEIGHT - 705);
        assertTrue(shows(before, after, pixel -> Color.red(pixel) > Color.blue(pixel) + 0x40));
        menu(R.id.menu_search_next);
        assertFound(searcher, 3, 72);
        // Only pages 2 and 3 match, so next from page 3 goes back to page 2.
        menu(R.id.menu_search_next);
        assertFound(searcher, 2, 72);
        // Previous from page 2 goes round to page 3.
        menu(R.id.menu_search_previous);
        assertFound(searcher, 3, 72);

        search("pin");
        // A word that is not there gives the no-contents toast, and the earlier match mark is gone
        // from the screen.
        assertEquals(app.getString(R.string.tools_sorry_no_contents), ShadowToast.getTextOfLatestToast());
        assertFalse(shows(before, after, pixel -> Color.red(pixel) > Color.blue(pixel) + 0x40));
    }

    @Test
    public void longPressSelectsAWordWhoseMenuCopiesItAndMarksItUp() throws Exception {
        open("annotations");
        // The word's left and right edges in page units; the press goes to its middle, 5 units
        // above the line at 700.
        float left = xOf("needle", 0), right = left + font.getStringWidth("needle") * 24 / 1000;
        float[] word = at(0, (left + right) / 2, PAGE_HEIGHT - 705);
        String[] marks = {"Highlight", "Underline", "Strikeout", "Squiggly", "Redact"};
        CPDFAnnotation.Type[] types = {CPDFAnnotation.Type.HIGHLIGHT, CPDFAnnotation.Type.UNDERLINE,
                CPDFAnnotation.Type.STRIKEOUT, CPDFAnnotation.Type.SQUIGGLY, CPDFAnnotation.Type.REDACT};

        longPress(word);
        // containsAll, because the menu holds other items as well, such as the Copy tapped next.
        assertTrue(menu().containsAll(java.util.Arrays.asList(marks)));
        click("Copy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("needle", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        for (int i = 0; i < marks.length; i++) {
            // Each mark starts from a new long press. The i-th annotation is the newest one,
            // because earlier marks come first in the page's list.
            longPress(word);
            click(marks[i]);
            CPDFAnnotation mark = annotations(0).get(i);
            assertEquals(types[i], mark.getType());
            assertEquals(left, mark.getRect().left, 1);
            assertEquals(right, mark.getRect().right, 1);
            // The lower edge of the mark sits on the line at y 700 from the foot.
            assertEquals(700, Math.min(mark.getRect().top, mark.getRect().bottom), 1);
        }
    }

    private void addMode(CPDFAnnotation.Type type) {
        // Sets the reader's touch mode and annotation type directly, without the menu; used for
        // the sound and stamp types.
        reader.setTouchMode(CPDFReaderView.TouchMode.ADD_ANNOT);
        reader.setCurrentFocusedType(type);
    }

    @Test
    public void inkStrokesUndoneAndRedoneAreSavedAsOneInkAnnotation() throws Exception {
        open("annotations");
        menu(R.id.ink);
        // Three strokes. Two undos take back the last two, and one redo restores the second, so
        // two strokes remain when Done is tapped.
        drag(at(0, 100, 300), at(0, 200, 400));
        drag(at(0, 300, 300), at(0, 400, 450));
        drag(at(0, 100, 600), at(0, 500, 700));
        CPDFReaderView.TInkDrawHelper ink = reader.getInkDrawHelper();
        ink.onUndo();
        ink.onUndo();
        ink.onRedo();
        menu(R.id.btn_done);

        CPDFInkAnnotation annotation = (CPDFInkAnnotation) annotations(0).get(0);
        assertEquals(1, annotations(0).size());
        assertEquals(2, annotation.getInkPath().length);
        // Half the ink's border width in page units. The attribute is divided by the page view's
        // scale: width 10 at scale 2 gives 2.5. The expected rectangle is the two kept strokes'
        // bounds, 100..400 by 300..450, grown by that half on each side.
        float half = reader.getReaderAttribute().getAnnotAttribute().getInkAttr().getBorderWidth()
                / ((CPDFPageView) reader.getChild(0)).getScaleValue() / 2;
        assertRect(100 - half, 300 - half, 400 + half, 450 + half, annotation.getRect(), 1);
        // After Done, the ink helper has no steps left to undo.
        assertFalse(ink.canUndo());
    }

    @Test
    public void inkSquareAndNoteFromTheMenuAreUndoneRedoneAndSavedInTheFile() throws Exception {
        open("annotations");
        menu(R.id.ink);
        drag(at(0, 100, 300), at(0, 200, 400));
        menu(R.id.btn_done);
        menu(R.id.square);
        drag(at(0, 300, 300), at(0, 450, 400));
        // Undo takes back the square, leaving only the ink; redo then puts the square back.
        menu(R.id.menu_undo);
        assertEquals(1, annotations(0).size());
        menu(R.id.menu_redo);
        menu(R.id.note);
        // The note is placed by a tap; its text comes from the dialog that follows.
        tap(at(0, 100, 600));
        Editor.answer("hello");
        menu(R.id.btn_save);
        assertEquals(app.getString(R.string.tools_save_success), ShadowToast.getTextOfLatestToast());

        // Each annotation of the reopened page as its subtype, plus its contents when it has any,
        // in page order.
        List<String> saved = new ArrayList<>();
        try (PDDocument pd = Loader.loadPDF(file)) {
            for (PDAnnotation annotation : pd.getPage(0).getAnnotations()) {
                saved.add(annotation.getSubtype() + (annotation.getContents() == null ? "" : " " + annotation.getContents()));
            }
        }
        assertEquals(java.util.Arrays.asList("Ink", "Square", "Text hello"), saved);
        // the reader shows the document opened again
        TestFiles.waitFor(() -> reader.getChild(0) != null && shows(at(0, 290, 350), at(0, 310, 350), pixel -> pixel != Color.WHITE));
        assertEquals(3, annotations(0).size());
    }

    @Test
    public void dragsCreateSquareCircleLineAndArrowWithTheDraggedRects() throws Exception {
        open("annotations");
        CPDFAnnotation.Type[] types = {CPDFAnnotation.Type.SQUARE, CPDFAnnotation.Type.CIRCLE, CPDFAnnotation.Type.LINE};
        int[] items = {R.id.square, R.id.circle, R.id.line};
        for (int i = 0; i < types.length; i++) {
            menu(items[i]);
            // Row i runs from y 100 + 200i to 200 + 200i: 100..200, 300..400 and 500..600; x runs
            // 100..250 each time.
            drag(at(0, 100, 100 + 200 * i), at(0, 250, 200 + 200 * i));
            CPDFAnnotation created = annotations(0).get(i);
            assertEquals(types[i], created.getType());
            // The rectangle and the drawn left edge are checked for the square and circle only;
            // the line is checked by its end points below.
            if (i < 2) {
                assertTrue(shows(at(0, 90, 150 + 200 * i), at(0, 110, 150 + 200 * i), pixel -> pixel != Color.WHITE));
                assertRect(100, 100 + 200 * i, 250, 200 + 200 * i, created.getRect(), 1);
            }
        }
        CPDFLineAnnotation line = (CPDFLineAnnotation) annotations(0).get(2);
        // End points are in page space with y measured up: y 500 from the top is 341.89 and y 600
        // is 241.89.
        assertEquals(100, line.getLinePoints()[0].x, 1);
        assertEquals(PAGE_HEIGHT - 500, line.getLinePoints()[0].y, 1);
        assertEquals(250, line.getLinePoints()[1].x, 1);
        assertEquals(PAGE_HEIGHT - 600, line.getLinePoints()[1].y, 1);

        menu(R.id.arrow);
        // A horizontal arrow at y 750; its tail type and its end at x 300 are checked.
        drag(at(0, 100, 750), at(0, 300, 750));
        CPDFLineAnnotation arrow = (CPDFLineAnnotation) annotations(0).get(3);
        assertEquals(CPDFLineAnnotation.LineType.LINETYPE_ARROW, arrow.getLineTailType());
        assertEquals(300, arrow.getLinePoints()[1].x, 1);
    }

    @Test
    public void tapFocusesWithTheEditMenuDragsMoveAndResizeAttributesChangeAndDeleteRemoves() throws Exception {
        open("annotations");
        List<CPDFBaseAnnotImpl<CPDFAnnotation>> added = new ArrayList<>();
        // Collects the implementation of each annotation that is added, so the test can change its
        // attributes through it later.
        reader.setPdfAddAnnotCallback((pageView, impl) -> added.add(impl));
        menu(R.id.square);
        drag(at(0, 100, 200), at(0, 300, 400));
        // The circle tool is picked and focus cleared. The tap below still focuses the square,
        // while the current type stays circle, the last one picked.
        menu(R.id.circle);
        reader.removeAllAnnotFocus();

        tap(at(0, 200, 300));
        assertEquals(java.util.Collections.singletonList("Delete"), menu());
        assertEquals(CPDFAnnotation.Type.CIRCLE, reader.getCurrentFocusedType());
        // Moves the square by (50, 80): 100..300 by 200..400 becomes 150..350 by 280..480.
        drag(at(0, 200, 300), at(0, 250, 380));
        assertRect(150, 280, 350, 480, annotations(0).get(0).getRect(), 1);
        // Still one annotation: dragging the focused square moved it and did not draw a circle.
        assertEquals(1, annotations(0).size());
        // the handle beyond the bottom right corner resizes
        drag(at(0, 368, 498), at(0, 418, 538));
        assertRect(150, 280, 400, 520, annotations(0).get(0).getRect(), 1);

        ((CPDFSquareAnnotation) added.get(0).onGetAnnotation()).setBorderColor(Color.BLUE);
        // The border color is changed on the model, and onAnnotAttrChange applies it; the left
        // edge at x 150 should then show blue.
        added.get(0).onAnnotAttrChange();
        reader.removeAllAnnotFocus();
        settle();
        assertTrue(shows(at(0, 140, 380), at(0, 160, 380), pixel -> Color.blue(pixel) > Color.red(pixel) + 0x40));
        // A tap inside the moved square focuses it again, so its Delete item is shown.
        tap(at(0, 250, 380));
        click("Delete");
        assertTrue(annotations(0).isEmpty());

        // the attributes new annotations take are kept for the next editor
        reader.getReaderAttribute().getAnnotAttribute().getSquareAttr().setBorderColor(Color.GREEN);
        // The attribute is saved, so the editor opened next takes it: its new square must be
        // green.
        reader.saveReaderAttribute();
        open("annotations");
        menu(R.id.square);
        drag(at(0, 100, 200), at(0, 300, 400));
        assertEquals(Color.GREEN, ((CPDFSquareAnnotation) annotations(0).get(0)).getBorderColor());
    }

    @Test
    public void undoAndRedoTakeBackAndReplayInsertMoveAndDeleteTellingTheListeners() throws Exception {
        open("annotations");
        CPDFUndoManager undo = reader.getUndoManager();
        List<CPDFAnnotationChange.Operation> told = new ArrayList<>();
        // Records the operation of each change the undo manager reports.
        undo.addOnUndoHistoryChangeListener((manager, operation, type) -> told.add(operation));
        menu(R.id.square);
        drag(at(0, 100, 200), at(0, 300, 400));
        tap(at(0, 200, 300));
        drag(at(0, 200, 300), at(0, 250, 380));
        click("Delete");
        assertTrue(annotations(0).isEmpty());
        // The move is reported as an ATTRIBUTE change between the insert and the remove.
        assertEquals(java.util.Arrays.asList(CPDFAnnotationChange.Operation.INSERT,
                CPDFAnnotationChange.Operation.ATTRIBUTE, CPDFAnnotationChange.Operation.REMOVE), told);

        // The expected state after each undo in turn: undoing the remove gives the moved square
        // back, undoing the move gives the drawn square, and undoing the insert leaves nothing.
        float[][] rects = {{150, 280, 350, 480}, {100, 200, 300, 400}, null};
        for (float[] r : rects) {
            menu(R.id.menu_undo);
            assertEquals(r == null ? 0 : 1, annotations(0).size());
            if (r != null) {
                assertRect(r[0], r[1], r[2], r[3], annotations(0).get(0).getRect(), 1);
            }
        }
        assertFalse(Editor.options(editor).findItem(R.id.menu_undo).isEnabled());
        // i runs 1, 0, −1, so the redos replay insert (rects[1]), move (rects[0]) and remove
        // (null).
        for (int i = rects.length - 2; i >= -1; i--) {
            menu(R.id.menu_redo);
            float[] r = i < 0 ? null : rects[i];
            assertEquals(r == null ? 0 : 1, annotations(0).size());
            if (r != null) {
                assertRect(r[0], r[1], r[2], r[3], annotations(0).get(0).getRect(), 1);
            }
        }
        assertFalse(Editor.options(editor).findItem(R.id.menu_redo).isEnabled());
        // The three changes, three undos and three redos make nine reports.
        assertEquals(9, told.size());
    }

    @Test
    public void aMoveAfterAnUndoneMoveLeavesNothingToRedo() throws Exception {
        open("annotations");
        menu(R.id.square);
        drag(at(0, 100, 200), at(0, 300, 400));
        tap(at(0, 200, 300));
        drag(at(0, 200, 300), at(0, 250, 380));
        // Undo puts the square back at 100..300 by 200..400. The new move by (0, −50) then gives
        // 150..350 from the top.
        menu(R.id.menu_undo);
        tap(at(0, 200, 300));
        drag(at(0, 200, 300), at(0, 200, 250));

        // A new change after an undo clears what could be redone.
        assertFalse(Editor.options(editor).findItem(R.id.menu_redo).isEnabled());
        assertRect(100, 150, 300, 350, annotations(0).get(0).getRect(), 1);
    }

    /** Goes to the page (an index) through the menu's Go to page dialog; the page's view comes */
    private void goToPage(int page) {
        menu(R.id.menu_go_to_page);
        Editor.answer(String.valueOf(page + 1));
        // The dialog takes a page number starting at 1, hence page + 1; the test then waits for
        // that page's view.
        TestFiles.waitFor(() -> reader.getChild(page) != null);
        settle();
    }

    @Test
    public void screenshotDragGivesItsMenuAndTheBitmapOfTheDraggedRectAndADragOnAnotherPageClearsIt() throws Exception {
        open("annotations");
        // Index 8, the page with the black square (x 300..500, y 542..742 from the top).
        int last = LINES.length - 1;
        goToPage(last);
        // the last page drawn (its black square)
        TestFiles.waitFor(() -> shows(at(last, 390, 640), at(last, 410, 640), pixel -> pixel == Color.BLACK));
        menu(R.id.screenshot);
        // A box 200 by 200 page units, (250, 500) to (450, 700), partly over the square.
        drag(at(last, 250, 500), at(last, 450, 700));

        assertEquals(java.util.Collections.singletonList("Clear"), menu());
        Bitmap shot = ((CPDFPageView) reader.getChild(last)).getScreenshotBitmap();
        assertEquals(200, shot.getWidth(), 2);
        assertEquals(200, shot.getHeight(), 2);
        // Bitmap pixel (25, 25) is page point (275, 525), outside the square, so white; (150, 150)
        // is (400, 650), inside it, so black. This matches a bitmap of 200 pixels for 200 units.
        assertEquals(0xffffffff, shot.getPixel(25, 25));
        assertEquals(0xff000000, shot.getPixel(150, 150));
        // the frame is drawn in the edit manager's configured style over the page, not solid black
        assertTrue(shows(at(last, 260, 520), at(last, 290, 520), pixel -> pixel != Color.WHITE));
        assertFalse(shows(at(last, 260, 520), at(last, 290, 520), pixel -> pixel == Color.BLACK));

        // A box dragged on another page is drawn there. Back on the last page, the earlier box is
        // gone.
        goToPage(last - 1);
        drag(at(last - 1, 250, 500), at(last - 1, 450, 700));
        assertTrue(shows(at(last - 1, 260, 520), at(last - 1, 290, 520), pixel -> pixel != Color.WHITE));
        goToPage(last);
        assertFalse(shows(at(last, 260, 520), at(last, 290, 520), pixel -> pixel != Color.WHITE));
    }

    @Test
    public void screenshotBoxMovedPastTheLeftEdgeKeepsItsSize() throws Exception {
        open("annotations");
        menu(R.id.screenshot);
        drag(at(0, 250, 500), at(0, 450, 700));
        // Grabbing the box's centre and moving it 300 units left would take its left edge to −50;
        // the bitmap still comes out 200 by 200.
        drag(at(0, 350, 600), at(0, 50, 600));

        Bitmap shot = ((CPDFPageView) reader.getChild(0)).getScreenshotBitmap();
        assertEquals(200, shot.getWidth(), 2);
        assertEquals(200, shot.getHeight(), 2);
    }

    @Test
    public void aQuickFlickMakesTheCircleOfTheFlick() throws Exception {
        open("annotations");
        menu(R.id.circle);
        // The down goes through touch so downTime is set; the move and the up are then dispatched
        // straight away, with one timestamp and no settle between them.
        touch(MotionEvent.ACTION_DOWN, at(0, 100, 100));
        // the move and the lift come before the page draws again
        float[] to = at(0, 250, 200);
        long now = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(downTime, now, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(downTime, now, MotionEvent.ACTION_UP, to[0], to[1], 0));
        settle();

        assertEquals(CPDFAnnotation.Type.CIRCLE, annotations(0).get(0).getType());
        assertRect(100, 100, 250, 200, annotations(0).get(0).getRect(), 1);
    }

    @Test
    public void tapsPlaceTypedFreeTextSoundAndStampsAndADragALink() throws Exception {
        open("annotations");
        menu(R.id.freetext);
        // A free-text tap puts a CPDFEditText into the page view; the text is typed into that edit
        // text.
        tap(at(0, 100, 200));
        ViewGroup page = (ViewGroup) reader.getChild(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof CPDFEditText) {
                ((CPDFEditText) page.getChildAt(i)).setText("typed note");
            }
        }
        addMode(CPDFAnnotation.Type.SOUND);
        tap(at(0, 300, 200));
        menu(R.id.link);
        drag(at(0, 100, 400), at(0, 300, 500));
        // After the link is drawn, its menu holds only Delete.
        assertEquals(java.util.Collections.singletonList("Delete"), menu());

        menu(R.id.stamp);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, CPDFStampAnnotation.StandardStamp.APPROVED.ordinal(), 0);
        tap(at(0, 100, 600));
        CPDFStampAttr stamps = reader.getReaderAttribute().getAnnotAttribute().getStampAttr();
        // A text stamp set in the stamp attributes; the next stamp tap takes it.
        stamps.setTextStamp(new CPDFStampAnnotation.TextStamp("Checked", "2026-12-18",
                CPDFStampAnnotation.TextStampShape.TEXTSTAMP_RECT.id, CPDFStampAnnotation.TextStampColor.TEXTSTAMP_BLUE.id));
        addMode(CPDFAnnotation.Type.STAMP);
        tap(at(0, 300, 600));
        File image = new File(app.getCacheDir(), "stamp.jpg");
        // A 200 by 100 JPEG written with ImageIO for the image stamp.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", image);
        stamps.setImagePath(image.getAbsolutePath(), false);
        addMode(CPDFAnnotation.Type.STAMP);
        tap(at(0, 100, 700));

        List<CPDFAnnotation> all = annotations(0);
        // Six annotations: the free text, the sound, the link and three stamps, in the order they
        // were placed.
        assertEquals(6, all.size());
        CPDFFreetextAnnotation note = (CPDFFreetextAnnotation) all.get(0);
        assertEquals("typed note", note.getContent());
        assertEquals(100, note.getRect().left, 1);
        // The free text's top left is at the tap point, while the sound is centred on its tap
        // point.
        assertEquals(PAGE_HEIGHT - 200, note.getRect().top, 1);
        RectF sound = all.get(1).getRect();
        assertEquals(CPDFAnnotation.Type.SOUND, all.get(1).getType());
        assertEquals(300, sound.centerX(), 1);
        assertEquals(PAGE_HEIGHT - 200, sound.centerY(), 1);
        assertEquals(CPDFAnnotation.Type.LINK, all.get(2).getType());
        assertRect(100, 400, 300, 500, all.get(2).getRect(), 1);
        assertEquals(CPDFStampAnnotation.StandardStamp.APPROVED, ((CPDFStampAnnotation) all.get(3)).getStandardStamp());
        assertEquals(CPDFStampAnnotation.StampType.TEXT_STAMP, ((CPDFStampAnnotation) all.get(4)).getStampType());
        assertEquals(CPDFStampAnnotation.StampType.IMAGE_STAMP, ((CPDFStampAnnotation) all.get(5)).getStampType());
        // The tap points; each stamp's left edge and top match one of them, in the order the
        // stamps were placed.
        float[][] corners = {{100, 600}, {300, 600}, {100, 700}};
        for (int i = 0; i < 3; i++) {
            RectF stamp = all.get(3 + i).getRect();
            assertEquals(corners[i][0], stamp.left, 1);
            assertEquals(PAGE_HEIGHT - corners[i][1], Math.max(stamp.top, stamp.bottom), 1);
            assertTrue(stamp.width() > 10);
        }
        // the standard stamp is drawn: its red frame along its top
        RectF approved = all.get(3).getRect();
        // The stamp's top edge as y from the top, plus 1 so the scan row falls just inside the
        // stamp; its frame there must be clearly red.
        float top = PAGE_HEIGHT - Math.max(approved.top, approved.bottom) + 1;
        assertTrue(shows(at(0, approved.left + 4, top), at(0, approved.right - 4, top), c -> Color.red(c) - Color.green(c) > 60));
    }
}
