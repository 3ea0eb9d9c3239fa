/*
 * Receives the reader view's touch mode when it changes.
 */
package com.bririzo.ui.reader;

public interface OnTouchModeChangedListener {

    void onTouchModeChanged(CPDFReaderView.TouchMode touchMode);

}
