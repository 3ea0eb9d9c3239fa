/*
 * Watermark of text type, bound to a native handle through a private constructor.
 */
package com.bririzo.core.watermark;

public class CPDFTextWatermark extends CPDFWatermark {
    private CPDFTextWatermark(long handle) {
        super(Type.WATERMARK_TYPE_TEXT, handle);
    }

}
