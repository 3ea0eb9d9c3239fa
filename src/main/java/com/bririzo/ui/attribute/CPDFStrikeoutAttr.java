/*
 * Stores the color and alpha for strikeout markup and persists both under "strikeout_" keys
 * through the module's data fetcher. onload replaces the initial values with the stored ones,
 * falling back to the same defaults the fields start with, and onstore writes them back.
 */
package com.bririzo.ui.attribute;

public class CPDFStrikeoutAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private int color = 0xFF80AB;
    /**
     * 0-255
     */
    private int alpha = 255;

    CPDFStrikeoutAttr(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onload() {
        color = attributeDataFetcher.getIntValue(moduleName, "strikeout_color", 0xFF80AB);
        alpha = attributeDataFetcher.getIntValue(moduleName, "strikeout_alpha", 255);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "strikeout_color", color);
        attributeDataFetcher.setIntValue(moduleName, "strikeout_alpha", alpha);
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
