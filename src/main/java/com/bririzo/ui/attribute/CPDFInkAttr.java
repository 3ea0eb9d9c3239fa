/*
 * Holds ink settings (color, alpha, stroke width and eraser width) and loads or stores each one
 * through the attribute fetcher under its own ink_ key. The field defaults match the onload
 * fallbacks, so with empty storage onload leaves them unchanged. The setters change only memory
 * until onstore runs.
 */
package com.bririzo.ui.attribute;

public class CPDFInkAttr extends CPDFAnnotAttrBase implements IAttributeCallback{

    private int color = 0xDD2C00;
    private int alpha = 255;
    /**
     * Stored under ink_borderwidth, apart from the eraser width under ink_erasewidth, so changing
     * one never alters the other.
     */
    private float borderWidth = 10f;
    private float eraseWidth = 20f;

    CPDFInkAttr(String moduleName) {
        super(moduleName);
    }

    public int getAlpha() {
        return alpha;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getColor() {
        return color;
    }

    public float getEraseWidth() {
        return eraseWidth;
    }

    @Override
    public void onload() {
        color = attributeDataFetcher.getIntValue(moduleName, "ink_color", 0xDD2C00);
        alpha = attributeDataFetcher.getIntValue(moduleName, "ink_alpha", 255);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, "ink_borderwidth", 10f);
        eraseWidth = attributeDataFetcher.getFloatValue(moduleName, "ink_erasewidth", 20f);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "ink_color", color);
        attributeDataFetcher.setIntValue(moduleName, "ink_alpha", alpha);
        attributeDataFetcher.setFloatValue(moduleName, "ink_borderwidth", borderWidth);
        attributeDataFetcher.setFloatValue(moduleName, "ink_erasewidth", eraseWidth);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraseWidth(float eraseWidth) {
        this.eraseWidth = eraseWidth;
    }
}
