package com.bririzo.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import java.time.Duration;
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
        activity.setContentView(readerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        readerView.setPDFDocument(document);
        TestFiles.waitFor(() -> readerView.getChild(0) != null);
    }

    private int pixel(float x, float y) {
        Bitmap shot = Bitmap.createBitmap(readerView.getWidth(), readerView.getHeight(), Bitmap.Config.ARGB_8888);
        readerView.draw(new Canvas(shot));
        return shot.getPixel((int) x, (int) y);
    }

    @Test
    public void pagedModeShowsOneSpreadAtATime() throws Exception {
        readerView.setContinueMode(false);
        readerView.setDisplayPageIndex(1);
        TestFiles.waitFor(() -> readerView.getPageNum() == 1 && readerView.getChild(0) == null && readerView.getChild(1) != null);

        View second = readerView.getChild(1);
        assertEquals(readerView.getHeight() / 2f, (second.getTop() + second.getBottom()) / 2f, 2f);
        assertTrue(events.contains("move 1"));
    }

    /** A finger on the reader, the main looper running and the reader drawing between its events as on a device. */
    private void touch(long down, int action, long time, float x, float y) {
        readerView.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pixel(0, 0);
    }

    @Test
    public void dragScrollsTheReaderAndReportsIt() throws Exception {
        float x = readerView.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, down, x, 400);
        for (int i = 1; i <= 5; i++) {
            touch(down, MotionEvent.ACTION_MOVE, down + 1000 * i, x, 400 - 40 * i);
        }
        touch(down, MotionEvent.ACTION_UP, down + 5000, x, 200);

        assertEquals(-200, readerView.getChild(0).getTop());
        assertTrue(events.contains("scrolling"));
        TestFiles.waitFor(() -> events.contains("end"));
    }
}
