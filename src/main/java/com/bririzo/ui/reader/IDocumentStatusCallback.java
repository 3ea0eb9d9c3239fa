package com.bririzo.ui.reader;

public interface IDocumentStatusCallback {

    /**
     * This callback is fired immediately before the document starts loading
     */
    void onLoading();

    /**
     * This callback is fired immediately after the document has been loaded and the first page is ready to be displayed.
     */
    void onLoadComplete();

    /**
     * This callback is fired if an error occurs during document load or if the document structure is unknown
     */
    void onLoadFailed();

}
