/*
 * Stores the color and alpha for note annotations under "note_" keys through the module's data
 * fetcher, defaulting to Color.BLUE and alpha 150. Unlike the other attribute classes shown, its
 * constructor is public, so it can be built outside this package.
 */
package com.bririzo.ui.attribute;

import android.graphics.Color;

public class CPDFTextAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private int color = Color.BLUE;
    /**
     * 0-255
     */
    private int alpha = 150;

    public CPDFTextAttr(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onload() {
        color = attributeDataFetcher.getIntValue(moduleName,"note_color",Color.BLUE);
        alpha = attributeDataFetcher.getIntValue(moduleName,"note_alpha",150);
    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName,"note_color",color);
        attributeDataFetcher.setIntValue(moduleName,"note_alpha",alpha);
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
