/*
 * Holds the highlight color and alpha, loading and storing them through the attribute fetcher
 * under highlight_ keys. The field defaults equal the onload fallbacks (0xDD2C00 and 127), so with
 * empty storage the values before and after onload match.
 */
package com.bririzo.ui.attribute;

public class CPDFHighlightAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private int color = 0xDD2C00;
    private int alpha = 127;

    CPDFHighlightAttr(String moduleName) {
        super(moduleName);
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onload() {
        color = attributeDataFetcher.getIntValue(moduleName, "highlight_color", 0xDD2C00);
        alpha = attributeDataFetcher.getIntValue(moduleName, "highlight_alpha", 127);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "highlight_color", color);
        attributeDataFetcher.setIntValue(moduleName, "highlight_alpha", alpha);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
