/*
 * Checked exception that carries an ErrType category next to the usual message; the category is
 * UNKNOWN unless a constructor sets it.
 */
package com.bririzo.core.common;

public class CPDFDocumentException extends Exception {
    private String msg;
    private ErrType errType = ErrType.UNKNOWN;
    public enum ErrType{
        UNKNOWN,
        INVALID_PARAMETER,
        CANNOT_WRITE,
        IO_ERROR,
        FILE_NOT_FOUND,
        CANNOT_SAVEAS_CURRENTFILE,
    }

    public CPDFDocumentException() {
    }

    /**
     * No message reaches Exception here, so getMessage() returns null.
     */
    public CPDFDocumentException(ErrType errType) {
        this.errType = errType;
    }

    public CPDFDocumentException(ErrType errType, String message) {
        super(message);
        this.errType = errType;
    }

    public ErrType getErrType() {
        return errType;
    }
}
