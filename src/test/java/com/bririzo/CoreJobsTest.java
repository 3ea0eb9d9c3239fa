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
import com.bririzo.core.document.CPDFDocument.PDFDocumentError;
import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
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

    private File makePdf(String name, String password) throws IOException {
        return makePdf(name, password, 0);
    }

    /** page 1: A4 turned by rotation, with a black square at (100,100)-(300,300) and a line of text; page 2: Letter with text */
    private File makePdf(String name, String password, int rotation) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (PDDocument pd = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.A4);
            PDPage second = new PDPage(PDRectangle.LETTER);
            first.setRotation(rotation);
            pd.addPage(first);
            pd.addPage(second);
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            try (PDPageContentStream content = new PDPageContentStream(pd, first)) {
                content.addRect(100, 100, 200, 200);
                content.fill();
                content.beginText();
                content.setFont(font, 24);
                content.newLineAtOffset(72, 700);
                content.showText("Hello first page");
                content.endText();
            }
            try (PDPageContentStream content = new PDPageContentStream(pd, second)) {
                content.beginText();
                content.setFont(font, 24);
                content.newLineAtOffset(72, 700);
                content.showText("A needle on the second page");
                content.endText();
            }
            if (password != null) {
                pd.protect(new StandardProtectionPolicy("owner-" + password, password, new AccessPermission()));
            }
            pd.save(file);
        }
        return file;
    }

    private CPDFDocument open(File file) {
        CPDFDocument document = new CPDFDocument(context);
        assertEquals(PDFDocumentError.PDFDocumentErrorSuccess, document.open(file.getAbsolutePath()));
        return document;
    }

    @Test
    public void openGivesPagesWithTheirSizes() throws IOException {
        CPDFDocument document = open(makePdf("two.pdf", null));

        assertEquals(2, document.getPageCount());
        RectF first = document.pageAtIndex(0).getSize();
        RectF second = document.pageAtIndex(1).getSize();
        assertEquals(595.28f, first.width(), 0.01f);
        assertEquals(841.89f, first.height(), 0.01f);
        assertEquals(612f, second.width(), 0.01f);
        assertEquals(792f, second.height(), 0.01f);
    }

    @Test
    public void convertRectFromPageMeetsTheRenderedSquareOnATurnedPage() throws IOException {
        CPDFDocument document = open(makePdf("turned.pdf", null, 90));
        CPDFPage page = document.pageAtIndex(0);
        RectF size = page.getSize();
        int width = (int) size.width();
        int height = (int) size.height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        assertTrue(document.renderPageAtIndex(bitmap, 0, width, height, 0, 0, width, height, 0, 255, 0, true, true));

        // turned a quarter clockwise, page point (x, y) shows at (y, x)
        RectF square = page.convertRectFromPage(false, size.width(), size.height(), new RectF(100, 300, 300, 100));
        assertEquals(new RectF(100, 100, 300, 300), square);
        assertEquals(Color.BLACK, bitmap.getPixel((int) square.centerX(), (int) square.centerY()));
        assertEquals(Color.WHITE, bitmap.getPixel((int) square.right + 20, (int) square.centerY()));
        assertEquals(new RectF(100, 300, 300, 100), page.convertRectToPage(false, size.width(), size.height(), square));
    }

    @Test
    public void inkAndSquareAreListedMovedAndSaved() throws Exception {
        CPDFDocument document = open(makePdf("annots.pdf", null));
        CPDFPage page = document.pageAtIndex(0);

        CPDFInkAnnotation ink = (CPDFInkAnnotation) page.addAnnot(CPDFAnnotation.Type.INK);
        assertTrue(ink.setInkPath(new PointF[][]{{new PointF(110, 410), new PointF(190, 490)}}));
        assertTrue(ink.setRect(new RectF(100, 500, 200, 400)));
        CPDFSquareAnnotation square = (CPDFSquareAnnotation) page.addAnnot(CPDFAnnotation.Type.SQUARE);
        assertTrue(square.setRect(new RectF(300, 500, 400, 400)));

        List<CPDFAnnotation> annotations = page.getAnnotations();
        assertEquals(2, annotations.size());
        assertTrue(annotations.contains(ink) && annotations.contains(square));

        assertTrue(ink.setRect(new RectF(150, 550, 250, 450)));
        assertTrue(square.setRect(new RectF(320, 520, 420, 420)));
        assertEquals(new RectF(150, 550, 250, 450), page.getAnnotations().get(0).getRect());
        assertEquals(new RectF(320, 520, 420, 420), square.getRect());
        assertEquals(new PointF(160, 460), ink.getInkPath()[0][0]);

        File copy = new File(context.getCacheDir(), "annots-copy.pdf");
        assertTrue(document.saveAs(copy.getAbsolutePath(), false));
        List<CPDFAnnotation> saved = open(copy).pageAtIndex(0).getAnnotations();
        assertEquals(2, saved.size());
        assertEquals(new RectF(320, 520, 420, 420), saved.get(1).getRect());
    }
}
