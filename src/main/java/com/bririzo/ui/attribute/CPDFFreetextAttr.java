/*
 * Holds the default look of free-text annotations (font, size, color, alignment, opacity and
 * border style) and persists it through the attribute fetcher under freetext_ keys. onload builds
 * a new text attribute and a new border style from stored values or defaults. The text attribute
 * is handed out only as a clone, and it is changed only by copying fields into the held instance.
 * onstore and setTextAttribute use the held text attribute, and onstore also uses the alignment,
 * without null checks, so onload must run before either.
 */
package com.bririzo.ui.attribute;

import android.text.TextUtils;

import com.bririzo.core.annotation.CPDFBorderStyle;
import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;

public class CPDFFreetextAttr extends CPDFAnnotAttrBase implements IAttributeCallback {

    /**
     * Created in onload. Edits to the clone that getTextAttribute returns change nothing here
     * until that object is passed to setTextAttribute.
     */
    private CPDFTextAttribute textAttribute;
    private CPDFFreetextAnnotation.Alignment alignment;
    private int alpha = 255;
    private CPDFBorderStyle borderStyle;

    CPDFFreetextAttr(String moduleName) {
        super(moduleName);
    }

    public CPDFFreetextAnnotation.Alignment getAlignment() {
        return alignment;
    }

    public int getAlpha() {
        return alpha;
    }

    public CPDFBorderStyle getBorderStyle() {
        return borderStyle;
    }

    public CPDFTextAttribute getTextAttribute() {
        return textAttribute != null ? textAttribute.clone() : null;
    }

    @Override
    public void onload() {
        // The default font name is built by the font-name helper for the Helvetica type; a stored
        // name is used as it is.
        String fontName = attributeDataFetcher.getString(moduleName, "freetext_fontname", CPDFTextAttribute.FontNameHelper.obtainFontName(CPDFTextAttribute.FontNameHelper.FontType.Helvetica, false, false));
        float fontSize = attributeDataFetcher.getFloatValue(moduleName, "freetext_fontsize", 40f);
        int fontColor = attributeDataFetcher.getIntValue(moduleName, "freetext_color", 0xDD2C00);

        textAttribute = new CPDFTextAttribute(fontName, fontSize, fontColor);
        // The alignment is stored as its integer id, written by onstore from alignment.id, and
        // mapped back here with valueOf; the default id is 0.
        alignment = CPDFFreetextAnnotation.Alignment.valueOf(attributeDataFetcher.getIntValue(moduleName, "freetext_alignment", 0));
        alpha = attributeDataFetcher.getIntValue(moduleName, "freetext_alpha", 255);

        int id = attributeDataFetcher.getIntValue(moduleName, "freetext_bs_id", 0);
        // The default border width here is 10, while the circle holder uses 2.
        float borderWidth = attributeDataFetcher.getFloatValue(moduleName, "freetext_bs_borderWidth", 10f);
        borderStyle = new CPDFBorderStyle();
        borderStyle.setStyle(CPDFBorderStyle.Style.valueOf(id));
        borderStyle.setBorderWidth(borderWidth);

        // This uses the same dash encoding onstore writes: "8,8" becomes {8.0, 8.0}. An empty
        // string is skipped, and a part that is not a number drops the whole pattern through the
        // catch.
        String dash = attributeDataFetcher.getString(moduleName, "freetext_bs_dash", "8,8");
        try {
            if (!TextUtils.isEmpty(dash)) {
                String[] dashArr = dash.split(",");
                float[] dashes = new float[dashArr.length];
                for (int i = 0; i < dashArr.length; i++) {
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
        attributeDataFetcher.setString(moduleName, "freetext_fontname", textAttribute.getFontName());
        attributeDataFetcher.setFloatValue(moduleName, "freetext_fontsize", textAttribute.getFontSize());
        attributeDataFetcher.setIntValue(moduleName, "freetext_color", textAttribute.getColor());
        attributeDataFetcher.setIntValue(moduleName, "freetext_alignment", alignment.id);
        attributeDataFetcher.setIntValue(moduleName, "freetext_alpha", alpha);
        if (null != borderStyle) {
            attributeDataFetcher.setIntValue(moduleName, "freetext_bs_id", borderStyle.getStyle().id);
            attributeDataFetcher.setFloatValue(moduleName, "freetext_bs_borderWidth", borderStyle.getBorderWidth());
            float[] dashes = borderStyle.getDashArr();
            StringBuilder sb = new StringBuilder();
            // Example: dashes {8, 4} are stored as "8.0,4.0", which onload parses back to {8.0,
            // 4.0}.
            for (int i = 0, length = dashes.length; i < length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(dashes[i]);
            }
            attributeDataFetcher.setString(moduleName, "freetext_bs_dash", sb.toString());
        }
    }

    public void setAlignment(CPDFFreetextAnnotation.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * No separate width field is synced here. A null style makes onstore skip the three
     * freetext_bs_ keys.
     */
    public void setBorderStyle(CPDFBorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    /**
     * Copies size, color and font name into the instance created by onload rather than keeping the
     * argument, so the caller's object stays separate. It needs onload to have run first.
     */
    public void setTextAttribute(CPDFTextAttribute textAttribute) {
        this.textAttribute.setFontSize(textAttribute.getFontSize());
        this.textAttribute.setColor(textAttribute.getColor());
        this.textAttribute.setFontName(textAttribute.getFontName());
    }
}
