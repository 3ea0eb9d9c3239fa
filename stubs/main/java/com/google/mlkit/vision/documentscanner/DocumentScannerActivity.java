/*
 * Stand-in for ML Kit's document scanner (com.google.mlkit.vision.documentscanner, served by no registry; the real
 * scanner runs inside Google Play services): only the members the app calls. See DocumentScannerActivity.
 */
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.File;
import java.io.IOException;

/**
 * The scanner screen of the stand-in. There is no camera here: it "scans" a stack of SHEETS sheets, as many of
 * them as the page limit allows, writes them as the pages of a PDF in the cache (PDFBox) and returns it with
 * RESULT_OK and the PDF's file Uri as the data; a failed write returns RESULT_CANCELED.
 */
public class DocumentScannerActivity extends Activity {
    static final String EXTRA_PAGE_LIMIT = "page_limit";
    static final String EXTRA_PAGE_COUNT = "page_count";
    static final int SHEETS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pages = Math.min(SHEETS, getIntent().getIntExtra(EXTRA_PAGE_LIMIT, SHEETS));
        File folder = new File(getCacheDir(), "mlkit_docscan");
        File pdf = new File(folder, "scan_" + System.currentTimeMillis() + ".pdf");
        try (PDDocument document = new PDDocument()) {
            folder.mkdirs();
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                    text.beginText();
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    text.newLineAtOffset(72, 720);
                    text.showText("Scanned page " + i);
                    text.endText();
                }
            }
            document.save(pdf);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(pdf)).putExtra(EXTRA_PAGE_COUNT, pages));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
