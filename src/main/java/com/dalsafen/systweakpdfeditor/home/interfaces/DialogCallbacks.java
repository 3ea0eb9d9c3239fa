/*
 * Three click callbacks, one per dialog button; showChoiceDialog wires only the positive and
 * negative ones.
 */
package com.dalsafen.systweakpdfeditor.home.interfaces;

/** Button callbacks of DialogUtils.showChoiceDialog. */
public interface DialogCallbacks {
    void onPositiveButtonClick();

    void onNegativeButtonClick();

    void onNeutralButtonClick();
}
