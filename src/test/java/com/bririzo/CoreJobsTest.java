/*
 * Robolectric tests of three core jobs through CPDFDocument and CPDFPage. The first opens a file
 * and reads its page sizes. The second maps rects between page and view space on a turned page and
 * checks the result against a rendered bitmap. The third adds, lists, moves and saves ink and
 * square annotations. Each test writes its own two-page file into the app cache folder with
 * TestFiles.twoPages and opens it with TestFiles.open.
 */
package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** The core jobs of the SDK, through CPDFDocument and its pages, on the engine stand-in (stubs/test/java/pdfengine). */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openGivesPagesWithTheirSizes() throws IOException {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(new File(context.getCacheDir(), "two.pdf"), 0));

        assertEquals(2, document.getPageCount());
        RectF first = document.pageAtIndex(0).getSize();
        RectF second = document.pageAtIndex(1).getSize();
        // 595.28 by 841.89 points is A4 and 612 by 792 is US Letter, so the two pages can be told
        // apart by size.
        assertEquals(595.28f, first.width(), 0.01f);
        assertEquals(841.89f, first.height(), 0.01f);
        assertEquals(612f, second.width(), 0.01f);
        assertEquals(792f, second.height(), 0.01f);
    }

    @Test
    public void convertRectFromPageMeetsTheRenderedSquareOnATurnedPage() throws IOException {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(new File(context.getCacheDir(), "turned.pdf"), 90));
        CPDFPage page = document.pageAtIndex(0);
        RectF size = page.getSize();
        int width = (int) size.width();
        int height = (int) size.height();
        // The bitmap is made the page's reported size, so one pixel is one view unit and the
        // converted rect can be read straight off the render.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        assertTrue(document.renderPageAtIndex(bitmap, 0, width, height, 0, 0, width, height, 0, 255, 0, true, true));

        // turned a quarter clockwise, page point (x, y) shows at (y, x)
        RectF square = page.convertRectFromPage(false, size.width(), size.height(), new RectF(100, 300, 300, 100));
        assertEquals(new RectF(100, 100, 300, 300), square);
        // The square's centre (200, 200) renders black. The point 20 pixels right of its edge,
        // (320, 200), renders white.
        assertEquals(Color.BLACK, bitmap.getPixel((int) square.centerX(), (int) square.centerY()));
        assertEquals(Color.WHITE, bitmap.getPixel((int) square.right + 20, (int) square.centerY()));
        // Converting the view rect back gives the original page rect, so the two mappings undo
        // each other.
        assertEquals(new RectF(100, 300, 300, 100), page.convertRectToPage(false, size.width(), size.height(), square));
    }

    @Test
    public void inkAndSquareAreListedMovedAndSaved() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(new File(context.getCacheDir(), "annots.pdf"), 0));
        CPDFPage page = document.pageAtIndex(0);

        CPDFInkAnnotation ink = (CPDFInkAnnotation) page.addAnnot(CPDFAnnotation.Type.INK);
        // The stroke runs from (110, 410) to (190, 490), inside the rect set on the next line.
        assertTrue(ink.setInkPath(new PointF[][]{{new PointF(110, 410), new PointF(190, 490)}}));
        assertTrue(ink.setRect(new RectF(100, 500, 200, 400)));
        CPDFSquareAnnotation square = (CPDFSquareAnnotation) page.addAnnot(CPDFAnnotation.Type.SQUARE);
        assertTrue(square.setRect(new RectF(300, 500, 400, 400)));

        List<CPDFAnnotation> annotations = page.getAnnotations();
        assertEquals(2, annotations.size());
        assertTrue(annotations.contains(ink) && annotations.contains(square));

        // Moving the rect by (50, 50) moves the stroke with it, so (110, 410) becomes (160, 460),
        // as checked below.
        assertTrue(ink.setRect(new RectF(150, 550, 250, 450)));
        assertTrue(square.setRect(new RectF(320, 520, 420, 420)));
        // getAnnotations returns them in the order added, so index 0 is the ink.
        assertEquals(new RectF(150, 550, 250, 450), page.getAnnotations().get(0).getRect());
        assertEquals(new RectF(320, 520, 420, 420), square.getRect());
        assertEquals(new PointF(160, 460), ink.getInkPath()[0][0]);

        File copy = new File(context.getCacheDir(), "annots-copy.pdf");
        assertTrue(document.saveAs(copy.getAbsolutePath(), false));
        List<CPDFAnnotation> saved = TestFiles.open(context, copy).pageAtIndex(0).getAnnotations();
        assertEquals(2, saved.size());
        // The order survives the save and reopen, and index 1 is the square at its moved place.
        assertEquals(new RectF(320, 520, 420, 420), saved.get(1).getRect());
    }
}
