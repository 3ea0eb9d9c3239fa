package com.bririzo.ui.attribute.form;

import com.bririzo.ui.attribute.CPDFAnnotAttrBase;
import com.bririzo.ui.attribute.IAttributeUpdateCallback;

/**
 * Defaults shared by the form widget attributes: colours, border width, font, and the name a new
 * widget's field gets (the widget kind plus a time stamp, so that each new field is its own).
 */
public class CPDFWidgetAttr extends CPDFAnnotAttrBase implements IAttributeUpdateCallback {

    protected int fillColor;

    protected int borderColor;

    protected int fontColor;

    protected float borderWidth;

    protected float fontSize;

    protected String fontName;

    private final String defaultFieldName;

    protected CPDFWidgetAttr(String moduleName, String defaultFieldName) {
        super(moduleName);
        this.defaultFieldName = defaultFieldName;
    }

    @Override
    public String updateFieldName() {
        return defaultFieldName + " " + System.currentTimeMillis();
    }

    public String getFieldName() {
        return updateFieldName();
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
}
