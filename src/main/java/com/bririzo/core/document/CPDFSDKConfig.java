/*
 * A single process-wide static switch that any code may read or change.
 */
package com.bririzo.core.document;

public class CPDFSDKConfig {
    /**
     * Whether to automatically correct the AP of the annotation, default is true.
     */
    public static boolean allowCorrectAnnotationAp = true;
}
