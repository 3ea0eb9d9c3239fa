/*
 * Named action holding one name string on the native side; a zero handle gives an empty string on
 * read and false on write, so the getter alone can't tell an empty name from a missing handle.
 */
package com.bririzo.core.document.action;

public class CPDFNamedAction extends CPDFAction {

    private CPDFNamedAction(long actionPtr) {
        super(ActionType.PDFActionType_Named, actionPtr);
    }

    public CPDFNamedAction() {
        super(ActionType.PDFActionType_Named);
    }
    public String getNamedAction() {
        if (!isValid()) {
            return "";
        }
        return nativeGetNamedAction(actionPtr);
    }

    public boolean setNamedAction(String namedAction) {
        if (!isValid()) {
            return false;
        }
        return nativeSetNamedAction(actionPtr, namedAction);
    }
}
