/*
 * JavaScript action that only exposes a read of its script text; a zero handle yields an empty
 * string instead of a native call.
 */
package com.bririzo.core.document.action;

public class CPDFJSAction extends CPDFAction {

    private CPDFJSAction(long actionPtr) {
        super(ActionType.PDFActionType_JavaScript, actionPtr);
    }

    public CPDFJSAction() {
        super(ActionType.PDFActionType_JavaScript);
    }

    public String getJavaScript() {
        if (!isValid()) {
            return "";
        }
        return nativeGetJavaScript(actionPtr);
    }
}
