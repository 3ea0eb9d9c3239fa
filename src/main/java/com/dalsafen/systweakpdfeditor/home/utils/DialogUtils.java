package com.dalsafen.systweakpdfeditor.home.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.interfaces.DialogCallbacks;

/** The app's dialogs. */
public class DialogUtils {

    public static void showChoiceDialog(Activity activity, int title, int message, int positiveLabel,
                                        int negativeLabel, boolean cancelable, DialogCallbacks callbacks) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveLabel, (dialog, which) -> callbacks.onPositiveButtonClick())
                .setNegativeButton(negativeLabel, (dialog, which) -> callbacks.onNegativeButtonClick())
                .show();
    }

    private static DialogUtils instance;

    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /** A dialog with a title, a message, OK and Cancel, for the caller to add an input or callbacks. */
    public MaterialDialog.Builder createCustomDialog(Activity activity, int title, int content) {
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel);
    }

    /** Asks whether a file of the same name should be overwritten. */
    public MaterialDialog.Builder createOverwriteDialog(Activity activity) {
        return createCustomDialog(activity, R.string.warning, R.string.overwrite_message);
    }
}
