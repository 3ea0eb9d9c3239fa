/*
 * Keeps the fill and border settings for signature form widgets and persists them through
 * attributeDataFetcher under signature_ keys for moduleName. onload restores the border style,
 * color and width and the fill color, each with a default. onstore writes those four values back
 * under the same keys; no font settings are kept.
 */
package com.bririzo.ui.attribute.form;

import android.graphics.Color;

import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidget.BorderStyle;
import com.bririzo.ui.attribute.IAttributeCallback;

public class CPDFSignatureWidgetAttr extends CPDFWidgetAttr implements IAttributeCallback{
    
    private final String KEY_FILLCOLOR = "signature_bgcolor";
    
    private final String KEY_BORDERCOLOR = "signature_bordercolor";
    
    private final String KEY_BORDERWIDTH = "signature_borderwidth";
    
    private final String KEY_BORDERSTYLE = "signature_borderstyle";
    
    /**
     * Solid by default, matching the onload fallback.
     */
    private CPDFWidget.BorderStyle borderStyle = CPDFWidget.BorderStyle.BS_Solid;
    
    public CPDFSignatureWidgetAttr(String name) {
        super(name, "Signature");
    }
    
    public BorderStyle getBorderStyle() {
        return borderStyle;
    }
    

    @Override
    public void onload() {
        // Without stored values the border is solid black with width zero and the fill is white;
        // the style is stored and read back as its enum id.
        borderStyle = BorderStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_BORDERSTYLE, BorderStyle.BS_Solid.id));
        borderColor = attributeDataFetcher.getIntValue(moduleName, KEY_BORDERCOLOR, Color.BLACK);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, KEY_BORDERWIDTH, 0.f);
        fillColor = attributeDataFetcher.getIntValue(moduleName, KEY_FILLCOLOR, Color.WHITE);
    }

    @Override
    public void onstore() {
        
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERSTYLE, borderStyle.id);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERCOLOR, borderColor);
        attributeDataFetcher.setFloatValue(moduleName, KEY_BORDERWIDTH, borderWidth);
        attributeDataFetcher.setIntValue(moduleName, KEY_FILLCOLOR, fillColor);
    }
    
    public void setBorderStyle(BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    
}
