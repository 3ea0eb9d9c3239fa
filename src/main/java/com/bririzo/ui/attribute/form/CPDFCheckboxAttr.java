/*
 * Holds the check box settings a user picks for check box form widgets, and moves them to and from
 * the shared attributeDataFetcher store. onload reads each value under a checkbox_ key for this
 * moduleName and falls back to a built-in default when the key is absent. onstore writes the
 * current values back under the same keys, so a cycle of load, edit through the setters and store
 * keeps them in step. Fill color, border color and border width are inherited fields; the style
 * enums, the check state and the check color are kept here.
 */
package com.bririzo.ui.attribute.form;

import com.bririzo.core.annotation.form.CPDFCheckboxWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.ui.attribute.IAttributeCallback;

public class CPDFCheckboxAttr extends CPDFWidgetAttr implements IAttributeCallback {

    
    /**
     * False until onload runs; onload sets it to true when nothing has been stored yet.
     */
    private boolean isChecked;
    
    /**
     * Each key carries the checkbox_ prefix, which keeps these values apart from the other widget
     * attribute classes, whose keys use their own prefixes.
     */
    private final String KEY_ISCHECK = "checkbox_ischecked";
    
    private final String KEY_STYLE = "checkbox_style";
    
    private final String KEY_CHECKSTYLE = "checkbox_checkstyle";
    
    private final String KEY_BORDERSTYLE = "checkbox_borderstyle";
    
    private final String KEY_FILLCOLOR = "checkbox_bgcolor";
    
    private final String KEY_BORDERCOLOR = "checkbox_bordercolor";
    
    private final String KEY_CHECKCOLOR = "checkbox_checkcolor";
    
    private final String KEY_BORDERWIDTH = "checkbox_borderwidth";
    
    private CPDFCheckboxWidget.CheckboxStyle checkboxStyle = CPDFCheckboxWidget.CheckboxStyle.CHECKBOX_TICK;
    
    private CPDFWidget.CheckStyle checkStyle = CPDFWidget.CheckStyle.CK_Check;
    
    private CPDFWidget.BorderStyle borderStyle = CPDFWidget.BorderStyle.BS_Solid;
    
    /**
     * Check mark color as ARGB; 0xFF000000 is opaque black, which is also the onload default.
     */
    private int color = 0xFF000000;

    public CPDFCheckboxAttr(String name) {
        super(name, "Check Button");
    }

    public CPDFWidget.BorderStyle getBorderStyle() {
        return borderStyle;
    }
    
    public CPDFWidget.CheckStyle getCheckStyle() {
        return checkStyle;
    }
    
    public CPDFCheckboxWidget.CheckboxStyle getCheckboxStyle() {
        return checkboxStyle;
    }
    
    public int getColor() {
        return color;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void onload() {
        isChecked = attributeDataFetcher.getBooleanValue(moduleName, KEY_ISCHECK, true);
        // Enums are stored by their numeric id and rebuilt with valueOf, so if a constant's id
        // changed, saved settings would map to a different style.
        checkboxStyle = CPDFCheckboxWidget.CheckboxStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_STYLE, CPDFCheckboxWidget.CheckboxStyle.CHECKBOX_TICK.id));
        checkStyle = CPDFWidget.CheckStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_CHECKSTYLE, CPDFWidget.CheckStyle.CK_Check.id));
        borderStyle = CPDFWidget.BorderStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_BORDERSTYLE, CPDFWidget.BorderStyle.BS_Solid.id));
        // With nothing stored, the fill is opaque white, the border and check colors are opaque
        // black, and the border width is zero.
        fillColor = attributeDataFetcher.getIntValue(moduleName, KEY_FILLCOLOR, 0XFFFFFFFF);
        borderColor = attributeDataFetcher.getIntValue(moduleName, KEY_BORDERCOLOR, 0xFF000000);
        color = attributeDataFetcher.getIntValue(moduleName, KEY_CHECKCOLOR, 0xFF000000);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, KEY_BORDERWIDTH, 0.f);        
    }

    @Override
    public void onstore() {
        // Writes every field that onload reads, under the same keys, so the next onload restores
        // them.
        attributeDataFetcher.setBooleanValue(moduleName, KEY_ISCHECK, isChecked);
        attributeDataFetcher.setIntValue(moduleName, KEY_STYLE, checkboxStyle.id);
        attributeDataFetcher.setIntValue(moduleName, KEY_CHECKSTYLE, checkStyle.id);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERSTYLE, borderStyle.id);
        attributeDataFetcher.setIntValue(moduleName, KEY_FILLCOLOR, fillColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERCOLOR, borderColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_CHECKCOLOR, color);
        attributeDataFetcher.setFloatValue(moduleName, KEY_BORDERWIDTH, borderWidth);        
    }

    public void setBorderStyle(CPDFWidget.BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    public void setCheckStyle(CPDFWidget.CheckStyle checkStyle) {
        this.checkStyle = checkStyle;
    }

    public void setCheckboxStyle(CPDFCheckboxWidget.CheckboxStyle checkboxStyle) {
        this.checkboxStyle = checkboxStyle;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
