/*
 * Submit-form action carrying only its type; any further access goes through the base class's
 * native methods.
 */
package com.bririzo.core.document.action;

public class CPDFSubmitFormAction extends CPDFAction{

    private CPDFSubmitFormAction(long actionPtr) {
        super(ActionType.PDFActionType_SubmitForm,actionPtr);
    }

    public CPDFSubmitFormAction() {
        super(ActionType.PDFActionType_SubmitForm);
    }
}
