package com.dalsafen.systweakpdfeditor.home.utils;

import android.app.Activity;
import android.app.AlertDialog;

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
}
