/*
 * Remote go-to action: a file specification plus a destination, each read and written through the
 * shared native methods on actionPtr.
 */
package com.bririzo.core.document.action;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;

public class CPDFGoToRAction extends CPDFAction {

    private CPDFGoToRAction(long actionPtr) {
        super(ActionType.PDFActionType_GoToR, actionPtr);
    }

    public CPDFGoToRAction() {
        super(ActionType.PDFActionType_GoToR);
    }

    /**
     * Returns an empty string rather than null when the handle is zero.
     */
    public String getFileSpec() {
        if (!isValid()) {
            return "";
        }
        return nativeGetFilePath(actionPtr);
    }

    public boolean setFileSpec(String fileSpec) {
        if (!isValid()) {
            return false;
        }
        return nativeSetFilePath(actionPtr, fileSpec);
    }

    public CPDFDestination getDestination(CPDFDocument document) {
        if (!isValid()) {
            return null;
        }
        return nativeGetDestination(actionPtr, document);
    }

    /**
     * Passes the destination's page index, x, y and zoom as separate values; nothing is cached
     * here, and a null destination fails on the first getter.
     */
    public boolean setDestination(CPDFDocument document, CPDFDestination destination) {
        if (!isValid()) {
            return false;
        }
        return nativeSetDestination(actionPtr, document, destination.getPageIndex(), destination.getPosition_x(), destination.getPosition_y(), destination.getZoom());
    }
}
