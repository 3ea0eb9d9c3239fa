/*
 * Stamp annotation type that adds nothing to CPDFAnnotDefaultImpl.
 */
package com.bririzo.ui.proxy;

public class CPDFStampAnnotImpl extends CPDFAnnotDefaultImpl {
}
