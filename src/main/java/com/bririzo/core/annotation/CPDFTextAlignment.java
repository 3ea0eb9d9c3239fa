/*
 * Maps native alignment codes to constants, and valueOf returns ALIGNMENT_UNKNOWN for any code
 * other than 0, 1 or 2.
 */
package com.bririzo.core.annotation;

public enum CPDFTextAlignment {
    ALIGNMENT_UNKNOWN(-1),
    ALIGNMENT_LEFT(0),
    ALIGNMENT_CENTER(1),
    ALIGNMENT_RIGHT(2);

    public final int id;

    CPDFTextAlignment(int id) {
        this.id = id;
    }

    public static CPDFTextAlignment valueOf(int id) {
        for (CPDFTextAlignment textAlignment : values()) {
            if (textAlignment.id == id) return textAlignment;
        }
        return ALIGNMENT_UNKNOWN;
    }
}
