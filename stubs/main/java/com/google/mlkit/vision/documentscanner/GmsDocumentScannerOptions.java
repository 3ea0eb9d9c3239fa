/*
 * Stand-in for ML Kit's document scanner (com.google.mlkit.vision.documentscanner, served by no registry; the real
 * scanner runs inside Google Play services): only the members the app calls. See DocumentScannerActivity.
 */
package com.google.mlkit.vision.documentscanner;

/** The scan's options; the stand-in reads the page limit. */
public class GmsDocumentScannerOptions {
    final int pageLimit;

    private GmsDocumentScannerOptions(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public static class Builder {
        private int pageLimit = Integer.MAX_VALUE;

        public Builder setScannerMode(int scannerMode) {
            return this;
        }

        public Builder setResultFormats(int resultFormat, int... moreFormats) {
            return this;
        }

        public Builder setGalleryImportAllowed(boolean allowed) {
            return this;
        }

        public Builder setPageLimit(int pageLimit) {
            this.pageLimit = pageLimit;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(pageLimit);
        }
    }
}
