/*
 * Stores the color and alpha for squiggly markup and persists both under "squiggly_" keys through
 * the module's data fetcher. onload replaces the field initial values with the stored values, or
 * with the same defaults the fields start with, and onstore writes both back.
 */
package com.bririzo.ui.attribute;

public class CPDFSquigglyAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private int color = 4179199;
    private int alpha = 255;

    CPDFSquigglyAttr(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onload() {
        color = attributeDataFetcher.getIntValue(moduleName, "squiggly_color", 4179199);
        alpha = attributeDataFetcher.getIntValue(moduleName, "squiggly_alpha", 255);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "squiggly_color", color);
        attributeDataFetcher.setIntValue(moduleName, "squiggly_alpha", alpha);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
