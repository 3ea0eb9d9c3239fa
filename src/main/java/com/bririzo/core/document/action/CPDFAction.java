/*
 * Wraps a native PDF action handle. The public constructor asks native code for a new action and
 * sets its type, while the two-argument constructor adopts an existing handle and records the
 * given type as is. Subclasses guard their accessors with isValid, which only checks that
 * actionPtr is non-zero, then pass actionPtr into the shared native methods declared here. close
 * hands the same handle to nativeClose.
 */
package com.bririzo.core.document.action;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFDocument;

public abstract class CPDFAction {

    /**
     * Each id is the value nativeSetType receives; PDFActionType_Error (0xFF) also marks a type
     * the native side refused in the constructor.
     */
    public enum ActionType {
        PDFActionType_Unknown(0), PDFActionType_GoTo(1), PDFActionType_GoToR(2), PDFActionType_GoToE(3), PDFActionType_Launch(4), PDFActionType_Thread(5), PDFActionType_URI(6), PDFActionType_Sound(7), PDFActionType_Movie(8), PDFActionType_Hide(9), PDFActionType_Named(10), PDFActionType_SubmitForm(11), PDFActionType_ResetForm(12), PDFActionType_ImportData(13), PDFActionType_JavaScript(14), PDFActionType_SetOCGState(15), PDFActionType_Rendition(16), PDFActionType_Trans(17), PDFActionType_GoTo3DView(18), PDFActionType_UOP(19), 
        PDFActionType_Error(0xFF);

        public int id;
        ActionType(int id) {
            this.id = id;
        }
    }

    private ActionType actionType;
    /**
     * Zero means there is no native action; it is public, so subclasses pass it straight to the
     * native methods.
     */
    public long actionPtr;

    public CPDFAction(ActionType actionType) {
        this.actionPtr = nativeInit();
        // If the native side rejects the type, the object keeps its handle but reports
        // PDFActionType_Error, so isValid can still be true for it.
        if (nativeSetType(actionPtr, actionType.id)) {
            this.actionType = actionType;
        } else {
            this.actionType = ActionType.PDFActionType_Error;
        }
    }

    /**
     * Adopts an existing native handle without calling nativeSetType, so the recorded type is not
     * checked against the native action.
     */
    public CPDFAction(ActionType actionType, long actionPtr) {
        this.actionType = actionType;
        this.actionPtr = actionPtr;
    }

    public ActionType getActionType() {
        return actionType;
    }

    private native long nativeInit();

    private native boolean nativeClose(long actionPtr);

    public native int nativeGetType(long actionPtr);

    public native  boolean nativeSetType(long actionPtr, int actionType);

    public native int nativeGetFlags(long actionPtr);

    public native boolean nativeSetFlags(long actionPtr, int flags);

    public native CPDFDestination nativeGetDestination(long actionPtr, CPDFDocument document);

    public native boolean nativeSetDestination(long actionPtr, CPDFDocument document, int pageIndex, float position_x, float position_y, float zoom);

    public native String nativeGetFilePath(long actionPtr);

    public native boolean nativeSetFilePath(long actionPtr, String filePath);

    public native String nativeGetUriPath(long actionPtr);

    public native boolean nativeSetUriPath(long actionPtr, String uri);

    public native String nativeGetJavaScript(long actionPtr);

    public native String nativeGetNamedAction(long actionPtr);

    public native boolean nativeSetNamedAction(long actionPtr, String namedAction);

    public native boolean nativeGetHideStatus(long actionPtr);

    public native boolean nativeSetHideStatus(long actionPtr, boolean isOpen);

    public native int nativeGetSubActionCount(long actionPtr);

    public native CPDFAction nativeGetSubAction(long actionPtr, int index);

    public boolean isValid() {
        return actionPtr != 0;
    }

    public void close() {
        nativeClose(actionPtr);
    }
}
