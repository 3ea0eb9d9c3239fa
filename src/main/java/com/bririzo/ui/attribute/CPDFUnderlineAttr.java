/*
 * Stores the color and alpha for underline markup and persists both under "underline_" keys
 * through the module's data fetcher. onload replaces the initial values with the stored ones,
 * falling back to the same defaults the fields start with, and onstore writes them back.
 */
package com.bririzo.ui.attribute;

public class CPDFUnderlineAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private int color = 0xE140FB;
    /**
     * 0-255
     */
    private int alpha = 255;

    CPDFUnderlineAttr(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onload() {
        color = attributeDataFetcher.getIntValue(moduleName, "underline_color", 0xE140FB);
        alpha = attributeDataFetcher.getIntValue(moduleName, "underline_alpha", 255);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName,"underline_color",color);
        attributeDataFetcher.setIntValue(moduleName,"underline_alpha",alpha);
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
