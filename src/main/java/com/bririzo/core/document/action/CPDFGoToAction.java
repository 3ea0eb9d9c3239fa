/*
 * Go-to action that reads and writes an in-document destination through the base class's native
 * handle, keeping the last destination read or written in a field. Equality and hashing use only
 * actionPtr, so two wrappers of the same native action compare equal.
 */
package com.bririzo.core.document.action;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;

import java.util.Objects;

public class CPDFGoToAction extends CPDFAction {

    private CPDFDestination destination;

    private CPDFGoToAction(long actionPtr) {
        super(ActionType.PDFActionType_GoTo, actionPtr);
    }

    public CPDFGoToAction() {
        super(ActionType.PDFActionType_GoTo);
    }

    public CPDFDestination getDestination(CPDFDocument document) {
        if (!isValid()) {
            return null;
        }
        destination = nativeGetDestination(actionPtr, document);
        return destination;
    }

    /**
     * destination must be non-null, because its page index, position and zoom are unpacked into
     * the native call; the field is updated before the native result is known.
     */
    public boolean setDestination(CPDFDocument document, CPDFDestination destination) {
        if (!isValid()) {
            return false;
        }
        this.destination = destination;
        return nativeSetDestination(actionPtr, document, destination.getPageIndex(), destination.getPosition_x(), destination.getPosition_y(), destination.getZoom());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFGoToAction that = (CPDFGoToAction) o;
        return Objects.equals(actionPtr, that.actionPtr);
    }

    @Override
    public int hashCode() {
        return Objects.hash(actionPtr);
    }
}
