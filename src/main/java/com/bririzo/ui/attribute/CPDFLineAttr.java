/*
 * Holds the default look for new line annotations (border color and alpha, fill color and alpha,
 * width, a border style with dash pattern, and head and tail end types) and saves or restores it
 * through the inherited attributeDataFetcher under "line_" keys scoped by moduleName. onload must
 * run before onstore or before the getters that hand out headType, tailType or borderStyle,
 * because those stay null until then. Width is kept in two places, a plain field and the border
 * style, and the accessors keep the two in step.
 */
package com.bririzo.ui.attribute;

import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFLineAnnotation;

public class CPDFLineAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    private int borderColor = 0xDD2C00;

    private int borderAlpha = 255;

    private int fillColor = 0xFFFFFF;

    private int fillAlpha = 0;

    /**
     * Null until onload or setBorderStyle, and onload always replaces it with a freshly built
     * style.
     */
    private CPDFBorderStyle borderStyle;

    /**
     * Read by getBorderWidth only while borderStyle is null.
     */
    private float borderWidth = 2f;

    private CPDFLineAnnotation.LineType headType;

    private CPDFLineAnnotation.LineType tailType;

    CPDFLineAttr(String moduleName) {
        super(moduleName);
    }

    @Override
    public void onload() {
        borderColor = attributeDataFetcher.getIntValue(moduleName, "line_linecolor", 0xDD2C00);
        borderAlpha = attributeDataFetcher.getIntValue(moduleName, "line_linealpha", 255);
        fillColor = attributeDataFetcher.getIntValue(moduleName, "line_fillcolor", 0xffffff);
        fillAlpha = attributeDataFetcher.getIntValue(moduleName, "line_fillalpha", 0);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, "line_borderWidth", 2f);
        // End types are stored by enum id and mapped back with LineType.valueOf, and with nothing
        // stored both ends default to LINETYPE_NONE.
        headType = CPDFLineAnnotation.LineType.valueOf(attributeDataFetcher.getIntValue(moduleName, "line_headlinetype", CPDFLineAnnotation.LineType.LINETYPE_NONE.id));
        tailType = CPDFLineAnnotation.LineType.valueOf(attributeDataFetcher.getIntValue(moduleName, "line_taillinetype", CPDFLineAnnotation.LineType.LINETYPE_NONE.id));

        // Because borderStyle is non-null after this block, getBorderWidth reports the
        // line_bs_borderWidth value, not the line_borderWidth value loaded above.
        int bsId = attributeDataFetcher.getIntValue(moduleName, "line_bs_id", 0);
        float bsWidth = attributeDataFetcher.getFloatValue(moduleName, "line_bs_borderWidth", 2f);
        borderStyle = new CPDFBorderStyle();
        borderStyle.setStyle(CPDFBorderStyle.Style.valueOf(bsId));
        borderStyle.setBorderWidth(bsWidth);
        // Dash lengths are kept as comma-separated text, and the default "12,12" parses to {12.0f,
        // 12.0f}.
        String dashStr = attributeDataFetcher.getString(moduleName, "line_bs_dash", "12,12");

        // An empty string skips the dash array entirely, and setDashArr runs only after every
        // piece parses, so one bad entry such as "12,x" throws first and the style keeps its own
        // dash array instead of a half-filled one.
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
        attributeDataFetcher.setIntValue(moduleName, "line_linecolor", borderColor);
        attributeDataFetcher.setIntValue(moduleName, "line_linealpha", borderAlpha);
        attributeDataFetcher.setIntValue(moduleName, "line_fillcolor", fillColor);
        attributeDataFetcher.setIntValue(moduleName, "line_fillalpha", fillAlpha);
        attributeDataFetcher.setFloatValue(moduleName, "line_borderWidth", borderWidth);
        attributeDataFetcher.setIntValue(moduleName, "line_headlinetype", headType.id);
        attributeDataFetcher.setIntValue(moduleName, "line_taillinetype", tailType.id);
        // Without a border style only the plain fields are written, and the line_bs_ keys keep
        // whatever they held before.
        if (borderStyle != null){
            attributeDataFetcher.setIntValue(moduleName, "line_bs_id", borderStyle.getStyle().id);
            attributeDataFetcher.setFloatValue(moduleName, "line_bs_borderWidth", borderStyle.getBorderWidth());

            float[] dashArr = borderStyle.getDashArr();
            // Rebuilds the comma list that onload splits; Java prints floats with a decimal point,
            // so {12f, 12f} is written as "12.0,12.0", which Float.valueOf reads back to the same
            // values.
            StringBuilder dashBuilder = new StringBuilder();
            for (int i = 0; i < dashArr.length; i++) {
                if (i != 0){
                    dashBuilder.append(",");
                }
                dashBuilder.append(dashArr[i]);
            }
            String dashStr = dashBuilder.toString();
            attributeDataFetcher.setString(moduleName,"line_bs_dash",dashStr);
        }
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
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
        // Copying the style's width keeps the fallback field in step, so if the style is later
        // cleared with null, getBorderWidth still returns the last width.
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
        // Writes through to the style when there is one and always to the fallback field, so both
        // sources agree whichever one getBorderWidth reads.
        if (borderStyle != null) {
            borderStyle.setBorderWidth(borderWidth);
        }
        this.borderWidth = borderWidth;
    }

    public CPDFLineAnnotation.LineType getHeadType() {
        return headType;
    }

    public CPDFLineAnnotation.LineType getTailType() {
        return tailType;
    }

    /**
     * Head and tail can only be set together, so pass the current value of one to change just the
     * other.
     */
    public void setLineType(CPDFLineAnnotation.LineType headType,CPDFLineAnnotation.LineType tailType){
        this.headType = headType;
        this.tailType = tailType;
    }
}
