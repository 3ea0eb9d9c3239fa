/*
 * Routes magnifier show, hide and move requests from a page-level helper to the reader view that
 * owns the magnifier. Each method uses the reader view given to baseInit or, failing that, looks
 * up the page view's parent and caches it in readerView. If neither view can be found, the method
 * silently does nothing.
 */
package com.bririzo.ui.proxy.attach;

import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

public class CPDFBaseAnnotAttachHelper {

    private CPDFPageView pageView;

    private CPDFReaderView readerView;

    /**
     * Must run before the magnifier methods can do anything. Either argument may be null, because
     * each method resolves the reader view lazily.
     */
    public void baseInit(CPDFReaderView readerView, CPDFPageView pageView) {
        this.readerView = readerView;
        this.pageView = pageView;
    }

    protected void dismissMagnifierWindow() {
        if (readerView == null) {
            if (pageView == null) {
                return;
            }
            readerView = (CPDFReaderView) pageView.getParentView();
            if (readerView == null) {
                return;
            }
        }
        if (!(readerView instanceof CPDFReaderView)) {
            return;
        }
        readerView.dismissMagnifierWindow();
    }

    protected void showMagnifierWindow() {
        if (readerView == null) {
            if (pageView == null) {
                return;
            }
            readerView = (CPDFReaderView) pageView.getParentView();
            if (readerView == null) {
                return;
            }
        }
        if (!(readerView instanceof CPDFReaderView)) {
            return;
        }
        readerView.showMagnifierWindow();
    }

    /**
     * Unlike the other two methods, this one needs pageView even when readerView is set, because
     * the position offset comes from the page view.
     */
    protected void updateMagnifier(float x, float y) {
        if (pageView == null) {
            return;
        }
        if (readerView == null) {
            readerView = (CPDFReaderView) pageView.getParentView();
            if (readerView == null) {
                return;
            }
        }
        if (!(readerView instanceof CPDFReaderView)) {
            return;
        }
        // Adds the page view's left and top within its parent to turn page-view coordinates into
        // reader-view coordinates. For example, x 30 on a page whose left is 200 becomes 230.
        float updateX = x + pageView.getLeft();
        float updateY = y + pageView.getTop();
        readerView.updateMagnifier(updateX, updateY);
    }
}
