/*
 * Picks one intent for a URI, starts it, and reports the outcome through the callback method for
 * that kind of link.
 */
package com.bririzo.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link's URI: "mailto:" in an e-mail app, anything else in a browser; the callback hears
 * whether an app took it.
 */
public class CPDFCommomUtils {

    public interface OnUriActionCallback {

        void onGotoWebsiteSucc();

        void onGotoWebsiteFailed();

        void onGotoEmailSucc();

        void onGotoEmailFailed();
    }

    public static void doUriAction(Context context, String uri, OnUriActionCallback callback) {
        // The check ignores case, so "MAILTO:x" counts as mail, and a null uri is treated as a web
        // link.
        boolean email = uri != null && uri.toLowerCase().startsWith("mailto:");
        boolean succ;
        try {
            // A null uri is parsed as the empty string, so the intent is still built.
            Intent intent = new Intent(email ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, Uri.parse(uri == null ? "" : uri));
            // NEW_TASK lets a context that is not an activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            succ = true;
        } catch (ActivityNotFoundException e) {
            succ = false;
        }
        if (callback == null) {
            return;
        }
        if (email) {
            if (succ) {
                callback.onGotoEmailSucc();
            } else {
                callback.onGotoEmailFailed();
            }
        } else if (succ) {
            callback.onGotoWebsiteSucc();
        } else {
            callback.onGotoWebsiteFailed();
        }
    }
}
