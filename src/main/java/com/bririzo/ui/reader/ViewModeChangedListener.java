/*
 * Receives the new view mode whenever the reader's view mode changes.
 */
package com.bririzo.ui.reader;

public interface ViewModeChangedListener {
    /**
     * Callback when the view mode changed
     *
     * @param viewMode mode of view
     */
    void onViewModeChanged(CPDFReaderView.ViewMode viewMode);
}
