/*
 * Holds the default look for new square annotations and saves or restores it through
 * attributeDataFetcher under "square_" keys. The settings are border color and alpha, fill color
 * and alpha (stored as bg), width, and a border style with a dash pattern. borderStyle stays null
 * until onload builds it. Width is held both in a plain field and in the border style, and the
 * accessors keep the two in step.
 */
package com.bririzo.ui.attribute;

import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFBorderStyle;

public class CPDFSquareAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private int borderColor = 0xDD2C00;

    private int borderAlpha = 255;

    private int bgColor = 0xDD2C00;

    private int bgAlpha = 0;

    /**
     * Null until onload or setBorderStyle, and onload always replaces it with a new style.
     */
    private CPDFBorderStyle borderStyle;

    /**
     * Used by getBorderWidth only while borderStyle is null.
     */
    private float borderWidth = 2f;

    CPDFSquareAttr(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onload() {
        borderColor = attributeDataFetcher.getIntValue(moduleName, "square_linecolor", 0xDD2C00);
        borderAlpha = attributeDataFetcher.getIntValue(moduleName, "square_linealpha", 255);
        bgColor = attributeDataFetcher.getIntValue(moduleName, "square_bgcolor", 0xDD2C00);
        bgAlpha = attributeDataFetcher.getIntValue(moduleName, "square_bgalpha", 0);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, "square_borderWidth", 2f);

        // Style and width come from their own square_bs_ keys; since borderStyle is non-null
        // afterwards, getBorderWidth reports square_bs_borderWidth rather than square_borderWidth.
        int bsId = attributeDataFetcher.getIntValue(moduleName, "square_bs_id", 0);
        float bsWidth = attributeDataFetcher.getFloatValue(moduleName, "square_bs_borderWidth", 2f);
        borderStyle = new CPDFBorderStyle();
        borderStyle.setStyle(CPDFBorderStyle.Style.valueOf(bsId));
        borderStyle.setBorderWidth(bsWidth);
        // The default "8,8" parses to {8.0f, 8.0f}, and an empty string skips setting the dash
        // array.
        String dashStr = attributeDataFetcher.getString(moduleName, "square_bs_dash", "8,8");
        // The array is applied only after every entry parses, so a bad entry such as "8,a" throws
        // before setDashArr and the style keeps its existing dash array.
        try {
            if (!TextUtils.isEmpty(dashStr)) {
                String[] arr = dashStr.split(",");
                float[] dashArr = new float[arr.length];
                for (int i = 0; i < dashArr.length; i++) {
                    dashArr[i] = Float.valueOf(arr[i]);
                }
                borderStyle.setDashArr(dashArr);
            }
        }catch (NumberFormatException e){
            // skip error
        }

    }


    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, "square_linecolor", borderColor);
        attributeDataFetcher.setIntValue(moduleName, "square_linealpha", borderAlpha);
        attributeDataFetcher.setIntValue(moduleName, "square_bgcolor", bgColor);
        attributeDataFetcher.setIntValue(moduleName, "square_bgalpha", bgAlpha);
        attributeDataFetcher.setFloatValue(moduleName, "square_borderWidth", borderWidth);
        // With no border style, the square_bs_ keys are left as they were.
        if (borderStyle != null){
            attributeDataFetcher.setIntValue(moduleName, "square_bs_id", borderStyle.getStyle().id);
            attributeDataFetcher.setFloatValue(moduleName, "square_bs_borderWidth", borderStyle.getBorderWidth());

            // Joined with commas in the format onload splits; floats print with a decimal point,
            // so {8f, 8f} is saved as "8.0,8.0" and parses back unchanged.
            float[] dashArr = borderStyle.getDashArr();
            StringBuilder dashBuilder = new StringBuilder();
            for (int i = 0; i < dashArr.length; i++) {
                if (i != 0){
                    dashBuilder.append(",");
                }
                dashBuilder.append(dashArr[i]);
            }
            String dashStr = dashBuilder.toString();
            attributeDataFetcher.setString(moduleName,"square_bs_dash",dashStr);
        }
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    /**
     * The public fill accessors map onto the bg fields and the square_bg keys.
     */
    public int getFillAlpha() {
        return bgAlpha;
    }

    public void setFillAlpha(int fillAlpha) {
        this.bgAlpha = fillAlpha;
    }

    public int getFillColor() {
        return bgColor;
    }

    public void setFillColor(int fillColor) {
        this.bgColor = fillColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public CPDFBorderStyle getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(CPDFBorderStyle borderStyle) {
        // Taking the style's width keeps the fallback field current for when the style is cleared
        // to null.
        this.borderStyle = borderStyle;
        if (borderStyle != null){
            borderWidth = borderStyle.getBorderWidth();
        }
    }

    public float getBorderWidth() {
        if (borderStyle != null){
            return borderStyle.getBorderWidth();
        }else {
            return borderWidth;
        }
    }

    public void setBorderWidth(float borderWidth) {
        if (borderStyle != null) {
            borderStyle.setBorderWidth(borderWidth);
        }
        this.borderWidth = borderWidth;
    }
}
