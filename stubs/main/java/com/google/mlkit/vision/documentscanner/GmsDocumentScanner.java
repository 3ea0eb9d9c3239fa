/*
 * Stand-in for ML Kit's document scanner (com.google.mlkit.vision.documentscanner, served by no registry; the real
 * scanner runs inside Google Play services): only the members the app calls. See DocumentScannerActivity.
 */
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GmsDocumentScanner {
    private final GmsDocumentScannerOptions options;

    GmsDocumentScanner(GmsDocumentScannerOptions options) {
        this.options = options;
    }

    /** Starts DocumentScannerActivity with the page limit; its result is read by GmsDocumentScanningResult. */
    public Task<IntentSender> getStartScanIntent(Activity activity) {
        Intent intent = new Intent(activity, DocumentScannerActivity.class)
                .putExtra(DocumentScannerActivity.EXTRA_PAGE_LIMIT, options.pageLimit);
        return Tasks.forResult(PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
    }
}
