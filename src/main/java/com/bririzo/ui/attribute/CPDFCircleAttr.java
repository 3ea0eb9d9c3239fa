/*
 * Holds the default look of circle annotations and persists it through the attribute fetcher under
 * circle_ keys. The border width lives in two places: the borderWidth field and the border style
 * object. setBorderStyle and setBorderWidth keep the two matched, and getBorderWidth prefers the
 * style's value. onload replaces the border style with a new one built from the stored id, width
 * and dash string, so a style set before onload is overwritten. onstore writes the style keys only
 * when a style is present.
 */
package com.bririzo.ui.attribute;

import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFBorderStyle;

public class CPDFCircleAttr extends CPDFAnnotAttrBase implements IAttributeCallback {
    /**
     * Colors carry no alpha byte (0xDD2C00 has a zero top byte); the alpha of the border and of
     * the fill is kept in separate fields.
     */
    private int borderColor = 0xDD2C00;
    private int borderAlpha = 255;
    private int bgColor = 0xDD2C00;
    /**
     * A fill alpha of 0 by default means a fully transparent fill until it is changed or loaded.
     */
    private int bgAlpha = 0;
    private float borderWidth = 2f;
    /**
     * Null until onload or setBorderStyle supplies a style. While it is null, getBorderWidth falls
     * back to borderWidth and onstore skips the three circle_bs_ keys.
     */
    private CPDFBorderStyle borderStyle;

    /**
     * The constructor is package-private, so holders are created inside this package, as
     * CPDFAnnotAttribute does.
     */
    CPDFCircleAttr(String moduleName) {
        super(moduleName);
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public CPDFBorderStyle getBorderStyle() {
        return borderStyle;
    }

    /**
     * Example: after setBorderStyle with a style of width 4, this returns 4 and the field also
     * holds 4. If the caller later sets that same style object to 6 directly, this returns 6 while
     * the field still holds 4.
     */
    public float getBorderWidth() {
        return null != borderStyle ? borderStyle.getBorderWidth() : this.borderWidth;
    }

    public int getFillAlpha() {
        return bgAlpha;
    }

    public int getFillColor() {
        return bgColor;
    }

    @Override
    public void onload() {
        this.borderColor = attributeDataFetcher.getIntValue(moduleName, "circle_linecolor", 0xDD2C00);
        this.borderAlpha = attributeDataFetcher.getIntValue(moduleName, "circle_linealpha", 255);
        this.bgColor = attributeDataFetcher.getIntValue(moduleName, "circle_bgcolor", 0xDD2C00);
        this.bgAlpha = attributeDataFetcher.getIntValue(moduleName, "circle_bgalpha", 0);
        // The plain width and the style width come from separate keys and can differ. After onload
        // a style is always present, so getBorderWidth reports the circle_bs_borderWidth value.
        this.borderWidth = attributeDataFetcher.getFloatValue(moduleName, "circle_borderWidth", 2f);
        int bsId = attributeDataFetcher.getIntValue(moduleName, "circle_bs_id", 0);
        float borderWidth = attributeDataFetcher.getFloatValue(moduleName, "circle_bs_borderWidth", 2f);
        borderStyle = new CPDFBorderStyle();
        // The style is stored as its integer id, written by onstore from getStyle().id, and mapped
        // back here with Style.valueOf.
        borderStyle.setStyle(CPDFBorderStyle.Style.valueOf(bsId));
        borderStyle.setBorderWidth(borderWidth);
        // The dash pattern is stored as comma-separated numbers; the default "8,8" parses to {8.0,
        // 8.0}. An empty string skips the block and leaves the dash pattern unset.
        String dash = attributeDataFetcher.getString(moduleName, "circle_bs_dash", "8,8");
        try {
            if (!TextUtils.isEmpty(dash)) {
                String[] dashArr = dash.split(",");
                float[] dashes = new float[dashArr.length];
                for (int i = 0; i < dashArr.length; i++) {
                    // A part that is not a number, as in "8,x", throws here. The catch then drops
                    // the whole pattern, so setDashArr never receives a half-filled array.
                    dashes[i] = Float.valueOf(dashArr[i]);
                }
                borderStyle.setDashArr(dashes);
            }
        } catch (NumberFormatException e) {
            // a malformed dash string leaves the dash pattern unset
        }

    }

    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "circle_linecolor", borderColor);
        attributeDataFetcher.setIntValue(moduleName, "circle_linealpha", borderAlpha);
        attributeDataFetcher.setIntValue(moduleName, "circle_bgcolor", bgColor);
        attributeDataFetcher.setIntValue(moduleName, "circle_bgalpha", bgAlpha);
        attributeDataFetcher.setFloatValue(moduleName, "circle_borderWidth", borderWidth);
        if (borderStyle != null) {
            attributeDataFetcher.setIntValue(moduleName, "circle_bs_id", borderStyle.getStyle().id);
            attributeDataFetcher.setFloatValue(moduleName, "circle_bs_borderWidth", borderStyle.getBorderWidth());
            float[] dashes = borderStyle.getDashArr();
            StringBuilder sb = new StringBuilder();
            // StringBuilder appends floats in the form "8.0", so {8, 8} is stored as "8.0,8.0".
            // The parsing in onload reads that back to the same values.
            for (int i = 0, length = dashes.length; i < length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(dashes[i]);
            }
            attributeDataFetcher.setString(moduleName, "circle_bs_dash", sb.toString());
        }
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * A null style is accepted; it clears the style while borderWidth keeps its last value.
     */
    public void setBorderStyle(CPDFBorderStyle borderStyle) {
        this.borderStyle = borderStyle;
        if (null != borderStyle) {
            this.borderWidth = borderStyle.getBorderWidth();
        }
    }

    /**
     * The style's width is updated too, so getBorderWidth and both width keys written by onstore
     * agree.
     */
    public void setBorderWidth(float borderWidth) {
        if (null != borderStyle) {
            borderStyle.setBorderWidth(borderWidth);
        }
        this.borderWidth = borderWidth;
    }

    public void setFillAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setFillColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
