/*
 * Checked exception signalling that an undo failed, with an optional message.
 */
package com.bririzo.core.undo.exception;

public class CPDFUndoFailedException extends Exception {

    public CPDFUndoFailedException(String message) {
        super(message);
    }

    public CPDFUndoFailedException(){
        super();
    }

}
