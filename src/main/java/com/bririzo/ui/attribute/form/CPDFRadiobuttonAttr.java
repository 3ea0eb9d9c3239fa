/*
 * Holds the settings for radio button form widgets and persists them through attributeDataFetcher
 * under radiobutton_ keys for moduleName. The settings are the check state, the check style and
 * color, the border style, color and width, and the fill. onload reads each value with a fallback
 * default, and onstore writes the same keys back, so the two methods must stay in step whenever a
 * setting is added.
 */
package com.bririzo.ui.attribute.form;

import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidget.BorderStyle;
import com.bririzo.core.annotation.form.CPDFWidget.CheckStyle;
import com.bririzo.ui.attribute.IAttributeCallback;

public class CPDFRadiobuttonAttr extends CPDFWidgetAttr implements IAttributeCallback {

    private final String KEY_FILLCOLOR = "radiobutton_bgcolor";
    
    private final String KEY_BORDERCOLOR = "radiobutton_bordercolor";
    
    private final String KEY_BORDERWIDTH = "radiobutton_borderwidth";
    
    private final String KEY_BORDERSTYLE = "radiobutton_borderstyle";
    
    private final String KEY_ISCHECK = "radiobutton_ischecked";
    
    private final String KEY_CHECKSTYLE = "radiobutton_checkstyle";
    
    private final String KEY_CHECKCOLOR = "radiobutton_checkcolor";
    
    /**
     * Defaults to a circle mark, which onload also uses when nothing is stored.
     */
    private CPDFWidget.CheckStyle checkStyle = CPDFWidget.CheckStyle.CK_Circle;
        
    private CPDFWidget.BorderStyle borderStyle = CPDFWidget.BorderStyle.BS_Solid;
    
    /**
     * False until onload runs; the onload default is true.
     */
    private boolean isChecked;
    
    private int color = 0xFF000000;

    public CPDFRadiobuttonAttr(String name) {
        super(name, "Radio Button");
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }
    
    public CheckStyle getCheckStyle() {
        return checkStyle;
    }
    
    public int getColor() {
        return color;
    }
    
    public boolean isChecked() {
        return isChecked;
    }
    
    @Override
    public void onload() {
        // Checked defaults to true, and the border width defaults to 2, unlike the zero width the
        // other widget classes here default to.
        isChecked = attributeDataFetcher.getBooleanValue(moduleName, KEY_ISCHECK, true);
        checkStyle = CheckStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_CHECKSTYLE, CheckStyle.CK_Circle.id));
        borderStyle = BorderStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_BORDERSTYLE, BorderStyle.BS_Solid.id));
        fillColor = attributeDataFetcher.getIntValue(moduleName, KEY_FILLCOLOR, 0xFFFFFFFF);
        borderColor = attributeDataFetcher.getIntValue(moduleName, KEY_BORDERCOLOR, 0xFF000000);
        // The fallback is the current color field, so a setColor call made before onload becomes
        // the default; otherwise the default is opaque black.
        color = attributeDataFetcher.getIntValue(moduleName, KEY_CHECKCOLOR, color);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, KEY_BORDERWIDTH, 2.f);
    }
    
    @Override
    public void onstore() {
        // Mirrors onload key by key; the enums are written out as their ids.
        attributeDataFetcher.setBooleanValue(moduleName, KEY_ISCHECK, isChecked);
        attributeDataFetcher.setIntValue(moduleName, KEY_CHECKSTYLE, checkStyle.id);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERSTYLE, borderStyle.id);
        attributeDataFetcher.setIntValue(moduleName, KEY_FILLCOLOR, fillColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERCOLOR, borderColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_CHECKCOLOR, color);
        attributeDataFetcher.setFloatValue(moduleName, KEY_BORDERWIDTH, borderWidth);
    }
    
    public void setBorderStyle(BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }
    
    public void setCheckStyle(CheckStyle checkStyle) {
        this.checkStyle = checkStyle;
    }
    
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    
    public void setColor(int color) {
        this.color = color;
    }
    
}
