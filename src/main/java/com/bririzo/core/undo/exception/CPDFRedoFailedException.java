/*
 * Checked exception signalling that a redo failed, with an optional message.
 */
package com.bririzo.core.undo.exception;

public class CPDFRedoFailedException extends Exception {

    public CPDFRedoFailedException(String message) {
        super(message);
    }

    public CPDFRedoFailedException(){
        super();
    }
}
