/*
 * Stand-in for ML Kit's document scanner (com.google.mlkit.vision.documentscanner, served by no registry; the real
 * scanner runs inside Google Play services): only the members the app calls. See DocumentScannerActivity.
 */
package com.google.mlkit.vision.documentscanner;

import android.content.Intent;
import android.net.Uri;

/** The scanned PDF that DocumentScannerActivity returns. */
public class GmsDocumentScanningResult {
    private final Pdf pdf;

    private GmsDocumentScanningResult(Pdf pdf) {
        this.pdf = pdf;
    }

    /** Null when the scan returned no PDF (cancelled). */
    public static GmsDocumentScanningResult fromActivityResultIntent(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return new GmsDocumentScanningResult(new Pdf(data.getData(), data.getIntExtra(DocumentScannerActivity.EXTRA_PAGE_COUNT, 0)));
    }

    public Pdf getPdf() {
        return pdf;
    }

    public static class Pdf {
        private final Uri uri;
        private final int pageCount;

        Pdf(Uri uri, int pageCount) {
            this.uri = uri;
            this.pageCount = pageCount;
        }

        public Uri getUri() {
            return uri;
        }

        public int getPageCount() {
            return pageCount;
        }
    }
}
