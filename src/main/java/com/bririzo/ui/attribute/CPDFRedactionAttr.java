/*
 * Keeps the defaults for redaction marks (overlay text font, size and color, text alignment, fill
 * color and outline color) and persists them through attributeDataFetcher under "redact_" keys.
 * Nothing is set at construction, so onload has to run before onstore, getTextAttribute or
 * setTextAttribute, because all of them dereference textAttribute or alignment.
 */
package com.bririzo.ui.attribute;

import android.graphics.Color;

import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;

public class CPDFRedactionAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private CPDFTextAttribute textAttribute;
    private CPDFFreetextAnnotation.Alignment alignment;
    private int fillColor;
    private int outlineColor;

    CPDFRedactionAttr(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setString(moduleName,"redact_fontname",textAttribute.getFontName());
        attributeDataFetcher.setFloatValue(moduleName,"redact_fontsize",textAttribute.getFontSize());
        attributeDataFetcher.setIntValue(moduleName,"redact_color",textAttribute.getColor());
        // Alignment is stored by its id and read back with Alignment.valueOf in onload.
        attributeDataFetcher.setIntValue(moduleName,"redact_alignment",alignment.id);
        attributeDataFetcher.setIntValue(moduleName,"redact_fill_color",fillColor);
        attributeDataFetcher.setIntValue(moduleName,"redact_outline_color",outlineColor);
    }

    @Override
    public void onload() {
        // The default font name comes from FontNameHelper for Helvetica with both flags false,
        // size defaults to 12, and color defaults to black.
        String fontName = attributeDataFetcher.getString(moduleName,"redact_fontname",
                CPDFTextAttribute.FontNameHelper.obtainFontName(CPDFTextAttribute.FontNameHelper.FontType.Helvetica, false,false));
        float fontSize = attributeDataFetcher.getFloatValue(moduleName,"redact_fontsize",12.0f);
        int color = attributeDataFetcher.getIntValue(moduleName,"redact_color", Color.BLACK);
        textAttribute = new CPDFTextAttribute(fontName,fontSize,color);

        // With nothing stored, the alignment id defaults to 0.
        alignment = CPDFFreetextAnnotation.Alignment.valueOf(attributeDataFetcher.getIntValue(moduleName,"redact_alignment",0));
        fillColor = attributeDataFetcher.getIntValue(moduleName,"redact_fill_color", Color.BLACK);
        outlineColor = attributeDataFetcher.getIntValue(moduleName,"redact_outline_color", Color.RED);
    }

    public CPDFTextAttribute getTextAttribute() {
        // Returns a clone, so editing the result does not change these defaults until it is passed
        // back through setTextAttribute.
        return textAttribute.clone();
    }

    public void setTextAttribute(CPDFTextAttribute textAttribute) {
        // Copies size, color and name into the held object instead of keeping the caller's
        // instance, so later changes the caller makes do not leak in.
        this.textAttribute.setFontSize(textAttribute.getFontSize());
        this.textAttribute.setColor(textAttribute.getColor());
        this.textAttribute.setFontName(textAttribute.getFontName());
    }

    public CPDFFreetextAnnotation.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(CPDFFreetextAnnotation.Alignment alignment) {
        this.alignment = alignment;
    }


    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }
}
