/*
 * Drives CPDFReaderView under Robolectric with native graphics. Setup writes a two-page A4 file,
 * opens it, attaches the view to fill an activity and waits until the first page's view exists. A
 * callback records move, scroll and end events in a shared list that the tests read. The paged
 * test jumps to the second page and checks the layout. The drag test feeds a down, five moves and
 * an up, then checks the offset and the reported events.
 */
package com.bririzo.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;

import com.bririzo.core.document.CPDFDocument;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader view as a host sets it going (new CPDFReaderView, setPDFDocument on an opened document), on the
 * engine stand-in: in paged mode it shows one spread at a time, and a drag scrolls it. (Its other jobs are tested
 * through the editor, CPDFDocumentActivity: ReaderJobsTest, EditorFormsTest, CPDFDocumentActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CPDFReaderViewTest {

    private Activity activity;
    private CPDFReaderView readerView;
    /**
     * Filled by the callback as the view reports; the tests only check that an entry is present,
     * so order and duplicates don't matter.
     */
    private final List<String> events = new ArrayList<>();

    /** Two A4 pages. */
    @Before
    public void openInReader() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = TestFiles.pdf(new File(activity.getCacheDir(), "reader.pdf"), PDRectangle.A4, null, java.awt.Color.WHITE, java.awt.Color.WHITE);
        CPDFDocument document = TestFiles.open(activity, file);

        readerView = new CPDFReaderView(activity);
        readerView.setReaderViewCallback(new IReaderViewCallback() {
            @Override public void onTapMainDocArea() { }
            @Override public void onRecordLastJumpPageNum(int pageNum) { }
            @Override public void onMoveToChild(int pageNum) { events.add("move " + pageNum); }
            @Override public void onScrolling() { events.add("scrolling"); }
            @Override public void onEndScroll() { events.add("end"); }
        });
        // The view must be attached and sized before the tests read getWidth and getHeight or lay
        // out pages.
        activity.setContentView(readerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        readerView.setPDFDocument(document);
        // Page views appear asynchronously, so setup polls until page 0 has a view; each test may
        // then assume a laid-out first page.
        TestFiles.waitFor(() -> readerView.getChild(0) != null);
    }

    @Test
    public void pagedModeShowsOneSpreadAtATime() throws Exception {
        readerView.setContinueMode(false);
        readerView.setDisplayPageIndex(1);
        // All three must hold together: the page number has moved to 1, the first page's view is
        // gone and the second's exists.
        TestFiles.waitFor(() -> readerView.getPageNum() == 1 && readerView.getChild(0) == null && readerView.getChild(1) != null);

        View second = readerView.getChild(1);
        // The page's vertical midpoint must lie within 2 pixels of the view's, so the single shown
        // page is centred.
        assertEquals(readerView.getHeight() / 2f, (second.getTop() + second.getBottom()) / 2f, 2f);
        assertTrue(events.contains("move 1"));
    }

    @Test
    public void dragScrollsTheReaderAndReportsIt() throws Exception {
        float x = readerView.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and moves up 40 pixels per step (360, 320 … 200), one
        // second apart, so the drag totals 200 pixels.
        TestFiles.touch(readerView, down, MotionEvent.ACTION_DOWN, down, x, 400);
        for (int i = 1; i <= 5; i++) {
            TestFiles.touch(readerView, down, MotionEvent.ACTION_MOVE, down + 1000 * i, x, 400 - 40 * i);
        }
        TestFiles.touch(readerView, down, MotionEvent.ACTION_UP, down + 5000, x, 200);

        // The first page started with its top at 0 and has followed the finger up by the full 200
        // pixels.
        assertEquals(-200, readerView.getChild(0).getTop());
        assertTrue(events.contains("scrolling"));
        // The end report can arrive after the up event is handled, so it is polled rather than
        // asserted at once.
        TestFiles.waitFor(() -> events.contains("end"));
    }
}
