/*
 * Robolectric tests that walk CPDFDocument calls from start to finish. They cover save and saveAs,
 * passwords and permissions, outlines and bookmarks, page edits, flattening and removing
 * annotations, XFDF export and import, watermarks, header, footer, Bates and background, and
 * signature checks. Most tests change a freshly written two-page file, save a copy into the cache
 * folder and reopen it with TestFiles.open, so each check reads what was written rather than what
 * is held in memory. The signing helper builds its file with PDFBox and BouncyCastle, and the
 * engine then has to read it.
 */
package com.bririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.CPDFInkAnnotation;
import com.bririzo.core.annotation.CPDFSquareAnnotation;
import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.document.CPDFBackground;
import com.bririzo.core.document.CPDFBookmark;
import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFDocument.PDFDocumentError;
import com.bririzo.core.document.CPDFDocumentPermissionInfo;
import com.bririzo.core.document.CPDFHeaderFooter;
import com.bririzo.core.document.CPDFInfo;
import com.bririzo.core.document.CPDFOutline;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.page.CPDFTextPage;
import com.bririzo.core.page.CPDFTextRange;
import com.bririzo.core.watermark.CPDFWatermark;

import com.bririzo.core.signature.CPDFSignature;
import com.dalsafen.systweakpdfeditor.tools.TestFiles;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Calendar;
import java.util.Date;

/** The document calls of CPDFDocument and the core classes, as a caller makes them, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File out(String name) {
        // Every file a test makes lives in the app cache folder.
        return new File(context.getCacheDir(), name);
    }

    private static String text(CPDFDocument document, int pageIndex) {
        CPDFTextPage text = document.pageAtIndex(pageIndex).getTextPage();
        return text.getText(new CPDFTextRange(0, text.getCountChars()));
    }

    @Test
    public void saveAndSaveAsGiveCopiesThatReopenWithTheirPagesAndInfo() throws Exception {
        File file = TestFiles.twoPages(out("save.pdf"), 0);
        CPDFDocument document = TestFiles.open(context, file);
        // Only the title and author are set; the other six fields are null.
        assertTrue(document.setInfo(new CPDFInfo("Quarterly", "Ann", null, null, null, null, null, null)));

        // save in place: written through a temporary file, then the document asks to be reloaded
        assertTrue(document.save());
        // After an in-place save the open document must be reloaded, and the title and author are
        // then read from the reloaded file.
        assertTrue(document.shouleReloadDocument());
        assertEquals(PDFDocumentError.PDFDocumentErrorSuccess, document.reload());
        assertEquals("Quarterly", document.getInfo().getTitle());
        assertEquals("Ann", document.getInfo().getAuthor());

        File byPath = out("by-path.pdf");
        assertTrue(document.saveAs(byPath.getAbsolutePath(), false, true));
        assertEquals(2, TestFiles.open(context, byPath).getPageCount());
        // the open file itself is refused, however its Uri is made
        try {
            // fail() catches the case of a save that goes through instead of throwing.
            document.saveAs(Uri.fromFile(file), false);
            fail();
        } catch (CPDFDocumentException e) {
            assertEquals(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE, e.getErrType());
        }
        File byUri = out("by-uri.pdf");
        // The target file is created empty before the Uri save writes into it.
        assertTrue(byUri.createNewFile());
        assertTrue(document.saveAs(Uri.fromFile(byUri), false));
        CPDFDocument copy = TestFiles.open(context, byUri);
        assertEquals(2, copy.getPageCount());
        assertEquals("Quarterly", copy.getInfo().getTitle());
    }

    @Test
    public void passwordSetAndSavedIsAskedOnReopeningAndRemovingSecurityOpensFreely() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("plain.pdf"), 0));
        assertFalse(document.isEncrypted());
        assertTrue(document.setUserPassword("user1"));
        assertTrue(document.setOwnerPassword("owner1"));
        CPDFDocumentPermissionInfo permissions = document.getPermissionsInfo();
        // Only copying is turned off. Printing keeps its value and reads back as allowed after
        // reopening.
        permissions.setAllowsCopying(false);
        assertTrue(document.setPermissionsInfo(permissions));
        File locked = out("locked.pdf");
        assertTrue(document.saveAs(locked.getAbsolutePath(), false, true));

        // Opening without a password reports PDFDocumentErrorPassword, and the user password opens
        // the same file.
        assertEquals(PDFDocumentError.PDFDocumentErrorPassword, new CPDFDocument(context).open(locked.getAbsolutePath()));
        CPDFDocument reopened = new CPDFDocument(context);
        assertEquals(PDFDocumentError.PDFDocumentErrorSuccess, reopened.open(locked.getAbsolutePath(), "user1"));
        assertTrue(reopened.isEncrypted());
        assertEquals(2, reopened.getPageCount());
        assertFalse(reopened.getPermissionsInfo().isAllowsCopying());
        assertTrue(reopened.getPermissionsInfo().isAllowsPrinting());
        // Only the owner password passes checkOwnerPassword. The user password returns false even
        // though it opened the file.
        assertTrue(reopened.checkOwnerPassword("owner1"));
        assertFalse(reopened.checkOwnerPassword("user1"));

        // removed by saving without security, or by setting empty passwords
        File open = out("unlocked.pdf");
        assertTrue(reopened.saveAs(open.getAbsolutePath(), true, true));
        CPDFDocument unlocked = TestFiles.open(context, open);
        assertFalse(unlocked.isEncrypted());
        assertEquals(2, unlocked.getPageCount());
        // Both passwords are set empty here, and the file saved next is no longer encrypted.
        assertTrue(reopened.setUserPassword(""));
        assertTrue(reopened.setOwnerPassword(""));
        File cleared = out("cleared.pdf");
        assertTrue(reopened.saveAs(cleared.getAbsolutePath(), false, true));
        assertFalse(TestFiles.open(context, cleared).isEncrypted());
    }

    @Test
    public void outlinesAndBookmarksAreAddedMovedAndRemoved() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("outline.pdf"), 0));
        // A fresh file has no outline root, so one is made before children are inserted under it.
        assertNull(document.getOutlineRoot());
        CPDFOutline root = document.newOutlineRoot();
        CPDFOutline first = root.insertChildAtIndex(0);
        assertTrue(first.setTitle("Intro"));
        assertTrue(first.setDestination(new CPDFDestination(0, 0, 800, 1)));
        CPDFOutline second = root.insertChildAtIndex(1);
        assertTrue(second.setTitle("Needle"));
        assertTrue(second.setDestination(new CPDFDestination(1, 0, 700, 1)));
        // The bookmark is tied to page 1, and hasBookmark looks it up by page index.
        assertTrue(document.addBookmark(new CPDFBookmark(1, "Second page", "D:20240101000000")));
        assertTrue(document.hasBookmark(1));

        File saved = out("outline-saved.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));
        CPDFDocument reopened = TestFiles.open(context, saved);
        CPDFOutline[] children = reopened.getOutlineRoot().getChildList();
        assertEquals(2, children.length);
        assertEquals("Intro", children[0].getTitle());
        assertEquals("Needle", children[1].getTitle());
        assertEquals(1, children[1].getDestination().getPageIndex());
        assertEquals(1, reopened.getBookmarks().size());
        CPDFBookmark bookmark = reopened.getBookmarks().get(0);
        assertEquals("Second page", bookmark.getTitle());

        // move: the outline within the tree, the bookmark to another page
        CPDFOutline reopenedRoot = reopened.getOutlineRoot();
        // moveOutline puts Needle at index 0, ahead of Intro.
        assertTrue(reopenedRoot.moveOutline(children[1], 0));
        assertEquals("Needle", reopenedRoot.getChildAt(0).getTitle());
        // setPageIndex moves the bookmark to page 0, so hasBookmark(0) becomes true.
        assertTrue(bookmark.setPageIndex(0));
        assertTrue(reopened.hasBookmark(0));

        // remove
        assertTrue(children[0].removeFromParent());
        // children still holds the references from before the move, so children[0] is Intro, and
        // removing it leaves only Needle.
        assertEquals(1, reopenedRoot.getChildList().length);
        // removeBookmark takes a page index, here 0, the page the bookmark moved to.
        assertTrue(reopened.removeBookmark(0));
        assertFalse(reopened.hasBookmark(0));
        File again = out("outline-again.pdf");
        assertTrue(reopened.saveAs(again.getAbsolutePath(), false, true));
        CPDFDocument last = TestFiles.open(context, again);
        assertEquals(1, last.getOutlineRoot().getChildList().length);
        assertEquals("Needle", last.getOutlineRoot().getChildAt(0).getTitle());
        assertTrue(last.getBookmarks().isEmpty());
    }

    @Test
    public void pagesAreInsertedMovedExchangedRemovedCopiedAndImported() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("pages.pdf"), 0));
        // [Hello, Needle] -> insert a blank page -> [Hello, blank, Needle]
        CPDFPage blank = document.insertBlankPage(1, 200, 300);
        assertNotNull(blank);
        assertEquals(3, document.getPageCount());
        assertEquals(new RectF(0, 0, 200, 300), document.pageAtIndex(1).getSize());
        // -> [blank, Needle, Hello]
        assertTrue(document.movePage(0, 2));
        // Hello was taken out of index 0 and put back at 2, so it is now last and its text is read
        // there.
        assertEquals("Hello first page", text(document, 2));
        // -> [Hello, Needle, blank]
        assertTrue(document.exchangePage(0, 2));
        assertEquals("Hello first page", text(document, 0));
        // The 200-wide page at index 2 is the blank one.
        assertEquals(200, document.pageAtIndex(2).getSize().width(), 0.01f);
        // -> [Hello, blank]
        assertTrue(document.removePages(new int[]{1}));
        assertEquals(2, document.getPageCount());
        // -> [Hello, blank, Hello copy]
        assertTrue(document.addPage(document.copyPage(0), 2));
        assertEquals("Hello first page", text(document, 2));
        // -> [Needle (imported), Hello, blank, Hello copy]
        CPDFDocument other = TestFiles.open(context, TestFiles.twoPages(out("other.pdf"), 0));
        // One page, Needle, comes in at index 0, which brings the count to 4.
        assertTrue(document.importPages(other, 1, 1, 0));
        assertEquals(4, document.getPageCount());

        File saved = out("pages-saved.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));
        // The source document stays open until the copy holding its page has been saved.
        other.close();
        CPDFDocument reopened = TestFiles.open(context, saved);
        assertEquals(4, reopened.getPageCount());
        assertEquals("A needle on the second page", text(reopened, 0));
        assertEquals("Hello first page", text(reopened, 3));
        // The imported Needle page keeps its 612 width, which sets it apart from the other pages
        // at index 0.
        assertEquals(612, reopened.pageAtIndex(0).getSize().width(), 0.01f);
    }

    private static CPDFSquareAnnotation square(CPDFPage page, RectF rect) {
        // Adds a square filled and bordered in red and builds its appearance with updateAp, so
        // flattening and rendering have something to draw.
        CPDFSquareAnnotation square = (CPDFSquareAnnotation) page.addAnnot(CPDFAnnotation.Type.SQUARE);
        assertTrue(square.setRect(rect));
        assertTrue(square.setBorderColor(Color.RED));
        assertTrue(square.setFillColor(Color.RED));
        assertTrue(square.updateAp());
        return square;
    }

    @Test
    public void flattenDrawsTheAnnotationsIntoThePage() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("flatten.pdf"), 0));
        square(document.pageAtIndex(0), new RectF(300, 500, 400, 400));

        assertTrue(document.flattenAllPages(CPDFPage.PDFFlattenOption.FLAT_NORMALDISPLAY));

        CPDFPage page = document.pageAtIndex(0);
        // After flattening the page lists no annotations, yet the render still shows the red fill.
        assertTrue(page.getAnnotations().isEmpty());
        int width = (int) page.getSize().width();
        int height = (int) page.getSize().height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        assertTrue(document.renderPageAtIndex(bitmap, 0, width, height, 0, 0, width, height, 0, 255, 0, true, true));
        // Bitmap rows count down from the top while page y counts up. Page point (350, 450),
        // inside the square's 300 to 400 by 400 to 500, is therefore pixel (350, height − 450).
        assertEquals(Color.RED, bitmap.getPixel(350, height - 450));
    }

    @Test
    public void removeAllAnnotationsEmptiesEveryPage() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("remove.pdf"), 0));
        square(document.pageAtIndex(0), new RectF(300, 500, 400, 400));
        square(document.pageAtIndex(1), new RectF(100, 200, 200, 100));

        assertTrue(document.removeAllAnnotations());

        assertTrue(document.pageAtIndex(0).getAnnotations().isEmpty());
        assertTrue(document.pageAtIndex(1).getAnnotations().isEmpty());
    }

    @Test
    public void xfdfExportedAnnotationsImportIntoAnotherDocument() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("xfdf.pdf"), 0));
        square(document.pageAtIndex(1), new RectF(100, 200, 200, 100));
        CPDFInkAnnotation ink = (CPDFInkAnnotation) document.pageAtIndex(0).addAnnot(CPDFAnnotation.Type.INK);
        assertTrue(ink.setInkPath(new PointF[][]{{new PointF(110, 410), new PointF(190, 490)}}));
        assertTrue(ink.setRect(new RectF(100, 500, 200, 400)));
        File xfdf = out("annots.xfdf");

        // exportAnnotations takes the path then the format, while importAnnotations takes the
        // format then the path.
        assertTrue(document.exportAnnotations(xfdf.getAbsolutePath(), "xfdf"));
        CPDFDocument other = TestFiles.open(context, TestFiles.twoPages(out("xfdf-other.pdf"), 0));
        assertTrue(other.importAnnotations("xfdf", xfdf.getAbsolutePath()));

        // As on the source, page 1 of the other file holds the square and page 0 holds the ink.
        CPDFAnnotation square = other.pageAtIndex(1).getAnnotations().get(0);
        assertTrue(square instanceof CPDFSquareAnnotation);
        // the same place (its appearance pads the rect by half the border)
        RectF rect = square.getRect();
        // The square spans 100 to 200 both ways, so its centre is (150, 150). The width may be off
        // by up to 1.01 from the padding.
        assertEquals(150, rect.centerX(), 0.01f);
        assertEquals(150, rect.centerY(), 0.01f);
        assertEquals(100, rect.width(), 1.01f);
        CPDFInkAnnotation inkCopy = (CPDFInkAnnotation) other.pageAtIndex(0).getAnnotations().get(0);
        // The stroke's second point, (190, 490), is kept exactly as it was set.
        assertEquals(new PointF(190, 490), inkCopy.getInkPath()[0][1]);
    }

    @Test
    public void watermarkCreatedIsReadBackWithItsTextUpdatedAndCleared() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("watermark.pdf"), 0));
        CPDFWatermark watermark = document.createWatermark(CPDFWatermark.Type.WATERMARK_TYPE_TEXT);
        assertTrue(watermark.setText("DRAFT"));
        assertTrue(watermark.setFontSize(48));
        // "2" names the second page, so the text shows at index 1 and not at index 0.
        assertTrue(watermark.setPages("2"));
        assertTrue(watermark.create());
        File saved = out("watermark-saved.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));

        CPDFDocument reopened = TestFiles.open(context, saved);
        assertEquals(1, reopened.getWatermarkCount());
        CPDFWatermark read = reopened.getWatermark(0);
        assertEquals("DRAFT", read.getText());
        assertEquals(48, read.getFontSize(), 0.01f);
        assertTrue(text(reopened, 1).contains("DRAFT"));
        assertFalse(text(reopened, 0).contains("DRAFT"));

        assertTrue(read.setText("FINAL"));
        // update rewrites the existing watermark, so the page saved next holds FINAL and no DRAFT.
        assertTrue(read.update());
        File updated = out("watermark-updated.pdf");
        assertTrue(reopened.saveAs(updated.getAbsolutePath(), false, true));
        String page = text(TestFiles.open(context, updated), 1);
        assertTrue(page, page.contains("FINAL") && !page.contains("DRAFT"));

        // clear drops the watermark from the open document at once, before any save.
        assertTrue(read.clear());
        assertEquals(0, reopened.getWatermarkCount());
        File cleared = out("watermark-cleared.pdf");
        assertTrue(reopened.saveAs(cleared.getAbsolutePath(), false, true));
        CPDFDocument last = TestFiles.open(context, cleared);
        assertEquals(0, last.getWatermarkCount());
        assertFalse(text(last, 1).contains("DRAFT"));
        assertFalse(text(last, 1).contains("FINAL"));
    }

    @Test
    public void headerFooterBatesAndBackgroundAreDrawnOnThePages() throws Exception {
        CPDFDocument document = TestFiles.open(context, TestFiles.twoPages(out("decor.pdf"), 0));
        CPDFHeaderFooter header = document.getHeaderFooter();
        assertTrue(header.setText(1, "Monthly report"));
        // update is called after each object's settings and before the save.
        header.update();
        CPDFHeaderFooter bates = document.getBates();
        assertTrue(bates.setText(5, "CASE-0001"));
        bates.update();
        CPDFBackground background = document.getBackground();
        assertTrue(background.setColor(Color.YELLOW));
        background.update();
        File saved = out("decor-saved.pdf");
        assertTrue(document.saveAs(saved.getAbsolutePath(), false, true));

        CPDFDocument reopened = TestFiles.open(context, saved);
        assertEquals("Monthly report", reopened.getHeaderFooter().getText(1));
        String page = text(reopened, 1);
        assertTrue(page, page.contains("Monthly report") && page.contains("CASE-0001") && page.contains("A needle"));
        int width = (int) reopened.pageAtIndex(0).getSize().width();
        int height = (int) reopened.pageAtIndex(0).getSize().height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        assertTrue(reopened.renderPageAtIndex(bitmap, 0, width, height, 0, 0, width, height, 0, 255, 0, true, true));
        assertEquals(Color.YELLOW, bitmap.getPixel(300, 400));

        // The yellow fill at (300, 400) seen above renders white once the background is cleared,
        // with no save in between.
        reopened.getBackground().clear();
        assertTrue(reopened.renderPageAtIndex(bitmap, 0, width, height, 0, 0, width, height, 0, 255, 0, true, true));
        assertEquals(Color.WHITE, bitmap.getPixel(300, 400));
    }

    /** TestFiles.twoPages' file signed (incrementally) by a self-signed certificate, CMS made with BouncyCastle */
    private File signedPdf(String name) throws Exception {
        // A new 2048-bit RSA key is made on each call, so every signed file has its own
        // certificate.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=Signer");
        long now = System.currentTimeMillis();
        // The certificate is self-signed: the subject is also the issuer, and it is signed with
        // its own private key. It is valid from one day before now to 365 days after.
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(subject, BigInteger.ONE, new Date(now - 86400000L),
                new Date(now + 86400000L * 365), subject, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
        File signed = out(name);
        try (PDDocument pd = Loader.loadPDF(TestFiles.twoPages(out("unsigned-" + name), 0))) {
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setName("Signer");
            signature.setReason("Approved");
            signature.setSignDate(Calendar.getInstance());
            // PDFBox passes in the bytes to be signed. The callback returns a detached CMS
            // (encapsulate false) that carries the certificate, which matches the detached PKCS7
            // sub-filter set above.
            pd.addSignature(signature, content -> {
                try {
                    CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
                    cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), cert));
                    cms.addCertificate(cert);
                    return cms.generate(new CMSProcessableByteArray(content.readAllBytes()), false).getEncoded();
                } catch (Exception e) {
                    // The callback may throw only IOException, so checked exceptions from
                    // BouncyCastle are wrapped in it.
                    throw new IOException(e);
                }
            });
            try (FileOutputStream out = new FileOutputStream(signed)) {
                // saveIncremental appends the signature after the unchanged original bytes.
                pd.saveIncremental(out);
            }
        }
        return signed;
    }

    @Test
    public void signatureVerificationTellsSignedChangedAndTamperedFilesApart() throws Exception {
        File signed = signedPdf("signed.pdf");
        CPDFDocument document = TestFiles.open(context, signed);
        assertEquals(1, document.getSignatureCount());
        CPDFSignature signature = document.getPdfSignature(0);
        assertEquals("Signer", signature.getName());
        assertEquals("Approved", signature.getReason());
        // verify checks the signature itself. verifyDocument also checks that the file is still
        // the one that was signed, which the changed file below fails.
        assertTrue(signature.verify(document));
        assertTrue(signature.verifyDocument(document));

        // changed after signing: the signature still holds, the document is no longer the one signed
        File changed = out("signed-changed.pdf");
        try (PDDocument pd = Loader.loadPDF(signed); FileOutputStream out = new FileOutputStream(changed)) {
            pd.getDocumentInformation().setTitle("Changed");
            // Marking the info dictionary for update makes saveIncremental append the new title
            // after the signed bytes.
            pd.getDocumentInformation().getCOSObject().setNeedToBeUpdated(true);
            pd.saveIncremental(out);
        }
        CPDFDocument changedDocument = TestFiles.open(context, changed);
        CPDFSignature changedSignature = changedDocument.getPdfSignature(0);
        assertTrue(changedSignature.verify(changedDocument));
        assertFalse(changedSignature.verifyDocument(changedDocument));

        // a signed byte altered (in the header's binary comment, so the file still opens): the signature fails
        byte[] bytes = Files.readAllBytes(signed.toPath());
        // Flips the lowest bit of the byte at index 11 and leaves every other byte as it was.
        bytes[11] ^= 1;
        File tampered = out("signed-tampered.pdf");
        Files.write(tampered.toPath(), bytes);
        CPDFDocument tamperedDocument = TestFiles.open(context, tampered);
        // A byte covered by the signature changed, so verify now returns false.
        assertFalse(tamperedDocument.getPdfSignature(0).verify(tamperedDocument));
    }
}
