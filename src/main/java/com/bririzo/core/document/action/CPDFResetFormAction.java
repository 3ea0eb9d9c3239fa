/*
 * Reset-form action with no properties of its own beyond the type fixed by the base constructor.
 */
package com.bririzo.core.document.action;

public class CPDFResetFormAction extends CPDFAction{
    private CPDFResetFormAction(long actionPtr) {
        super(ActionType.PDFActionType_ResetForm, actionPtr);
    }

    public CPDFResetFormAction() {
        super(ActionType.PDFActionType_ResetForm);
    }
}
