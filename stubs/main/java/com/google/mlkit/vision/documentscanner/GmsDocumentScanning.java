/*
 * Stand-in for ML Kit's document scanner (com.google.mlkit.vision.documentscanner, served by no registry; the real
 * scanner runs inside Google Play services): only the members the app calls. See DocumentScannerActivity.
 */
package com.google.mlkit.vision.documentscanner;

public class GmsDocumentScanning {
    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        return new GmsDocumentScanner(options);
    }
}
