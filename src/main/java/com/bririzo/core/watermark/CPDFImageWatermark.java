/*
 * Watermark of image type, bound to a native handle through a private constructor.
 */
package com.bririzo.core.watermark;

public class CPDFImageWatermark extends CPDFWatermark {
    private CPDFImageWatermark(long handle) {
        super(Type.WATERMARK_TYPE_IMG, handle);
    }

}
