/*
 * Launch action whose single property is a file specification, stored and read on the native side
 * through actionPtr. With a zero handle the getter returns an empty string and the setter returns
 * false, and neither calls native code.
 */
package com.bririzo.core.document.action;

public class CPDFLaunchAction extends CPDFAction {
    private CPDFLaunchAction(long actionPtr) {
        super(ActionType.PDFActionType_Launch, actionPtr);
    }

    public CPDFLaunchAction() {
        super(ActionType.PDFActionType_Launch);
    }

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
}
