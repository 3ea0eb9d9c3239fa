/*
 * Ink annotation handler that adds nothing to the default implementation.
 */
package com.bririzo.ui.proxy;

public class CPDFInkAnnotImpl extends CPDFAnnotDefaultImpl {
}
