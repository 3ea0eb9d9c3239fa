/*
 * Bates numbering object that reuses CPDFHeaderFooter's native handle and behaviour; its setText
 * override only forwards to the superclass.
 */
package com.bririzo.core.document;

/**
 * Bates numbering, built on the header and footer support.
 */
public class CPDFBates extends CPDFHeaderFooter {

    private CPDFBates(long ptr) {
        super(ptr);
    }


    @Override
    public boolean setText(int position, String text) {
        return super.setText(position, text);
    }

}
