/*
 * Describes which stamp to place next: a digital, standard, text or image stamp, plus whether an
 * image stamp is a signature. Each setter stores its value, switches stampType to match and sets
 * isSignature, so stampType always names the most recent setter. Values from earlier setters are
 * not cleared, so read stampType before reading a stamp field. Nothing here is persisted.
 */
package com.bririzo.ui.attribute;

import com.bririzo.core.annotation.CPDFStampAnnotation;

public class CPDFStampAttr {

    private boolean isSignature;

    private CPDFStampAnnotation.StampType stampType;

    private CPDFStampAnnotation.DigitalStamp digitalStamp;

    private CPDFStampAnnotation.StandardStamp standardStamp;

    private CPDFStampAnnotation.TextStamp textStamp;

    private String imagePath;

    /**
     * Starts with no stamp chosen: type UNKNOWN_STAMP and standard stamp UNKNOWN, with the other
     * stamp fields null.
     */
    CPDFStampAttr() {
        stampType = CPDFStampAnnotation.StampType.UNKNOWN_STAMP;
        standardStamp = CPDFStampAnnotation.StandardStamp.UNKNOWN;
    }

    public CPDFStampAnnotation.DigitalStamp getDigitalStamp() {
        return digitalStamp;
    }

    public String getImagePath() {
        return imagePath;
    }

    public CPDFStampAnnotation.StampType getStampType() {
        return stampType;
    }

    public CPDFStampAnnotation.StandardStamp getStandardStamp() {
        return standardStamp;
    }

    public CPDFStampAnnotation.TextStamp getTextStamp() {
        return textStamp;
    }

    public boolean isSignature() {
        return isSignature;
    }

    public void setDigitalStamp(CPDFStampAnnotation.DigitalStamp digitalStamp) {
        this.digitalStamp = digitalStamp;
        stampType = CPDFStampAnnotation.StampType.DIGITAL_STAMP;
        this.isSignature = false;
    }

    /**
     * Only image stamps can be marked as signatures, and every other setter resets the flag to
     * false.
     */
    public void setImagePath(String imagePath,boolean isSignature) {
        this.imagePath = imagePath;
        stampType = CPDFStampAnnotation.StampType.IMAGE_STAMP;
        this.isSignature = isSignature;
    }

    public void setStandardStamp(CPDFStampAnnotation.StandardStamp standardStamp) {
        this.standardStamp = standardStamp;
        stampType = CPDFStampAnnotation.StampType.STANDARD_STAMP;
        this.isSignature = false;
    }

    public void setTextStamp(CPDFStampAnnotation.TextStamp textStamp) {
        this.textStamp = textStamp;
        stampType = CPDFStampAnnotation.StampType.TEXT_STAMP;
        this.isSignature = false;
    }
}
