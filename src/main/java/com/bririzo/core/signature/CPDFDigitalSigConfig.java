package com.bririzo.core.signature;

/**
 * What a digital signature's appearance shows; read by the native engine (CPDFSignatureWidget.updateApWithDigitalSigConfig).
 */
public class CPDFDigitalSigConfig {
}
