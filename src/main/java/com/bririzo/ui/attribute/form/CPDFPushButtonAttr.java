/*
 * Keeps the look of push button form widgets and saves it through attributeDataFetcher under
 * pushbutton_ keys for moduleName. The settings are the fill, the border color, width and style,
 * the button title and its font. onload replaces every field with the stored value or a default,
 * and onstore writes each one back under the matching key. The border style and the title are held
 * here; the other settings live in inherited fields.
 */
package com.bririzo.ui.attribute.form;

import android.graphics.Color;

import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidget.BorderStyle;
import com.bririzo.ui.attribute.IAttributeCallback;

public class CPDFPushButtonAttr extends CPDFWidgetAttr implements IAttributeCallback{
    
    private final String KEY_FILLCOLOR = "pushbutton_bgcolor";
    
    private final String KEY_BORDERCOLOR = "pushbutton_bordercolor";
    
    private final String KEY_BORDERWIDTH = "pushbutton_borderwidth";
    
    private final String KEY_BORDERSTYLE = "pushbutton_borderstyle";
    
    private final String KEY_FONTSIZE = "pushbutton_fontsize";
    
    private final String KEY_FONTCOLOR = "pushbutton_fontcolor";
    
    private final String KEY_FONTNAME = "pushbutton_fontname";
    
    private final String KEY_BUTTONTITLE = "pushbutton_buttontitle";
    
    /**
     * Starts as BS_Beveled, but onload falls back to BS_Solid when no style is stored, so after
     * the first load the style is solid unless a value was saved.
     */
    private CPDFWidget.BorderStyle borderStyle = CPDFWidget.BorderStyle.BS_Beveled;
    
    /**
     * Initial title, the same string onload uses when no title is stored.
     */
    private String buttonTitle = "Push Button";
    
    public CPDFPushButtonAttr(String name) {
        super(name, "Push Button");
    }
    
    public BorderStyle getBorderStyle() {
        return borderStyle;
    }
    
    
    public String getButtonTitle() {
        return buttonTitle;
    }
    
    /**
     * The font accessors only forward to the base class.
     */
    @Override
    public int getFontColor() {
        return super.getFontColor();
    }
    
    @Override
    public String getFontName() {
        return super.getFontName();
    }
    
    @Override
    public float getFontSize() {
        return super.getFontSize();
    }
    
    @Override
    public void onload() {
        fillColor = attributeDataFetcher.getIntValue(moduleName, KEY_FILLCOLOR, Color.WHITE);
        borderColor = attributeDataFetcher.getIntValue(moduleName, KEY_BORDERCOLOR, Color.BLACK);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, KEY_BORDERWIDTH, 0.f);
        // The style is saved as its enum id and rebuilt with BorderStyle.valueOf, so changing a
        // constant's id would change what a stored setting means.
        borderStyle = BorderStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_BORDERSTYLE, BorderStyle.BS_Solid.id));
        buttonTitle = attributeDataFetcher.getString(moduleName, KEY_BUTTONTITLE, "Push Button");
        // The font defaults to Helvetica at size 12 in opaque black (0xFF000000, the same value as
        // Color.BLACK).
        fontName = attributeDataFetcher.getString(moduleName, KEY_FONTNAME,"Helvetica");
        fontSize = attributeDataFetcher.getFloatValue(moduleName, KEY_FONTSIZE, 12.f);
        fontColor = attributeDataFetcher.getIntValue(moduleName, KEY_FONTCOLOR, 0xFF000000); 
    }
    
    @Override
    public void onstore() {
        attributeDataFetcher.setIntValue(moduleName, KEY_FILLCOLOR, fillColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERCOLOR, borderColor);
        attributeDataFetcher.setFloatValue(moduleName, KEY_BORDERWIDTH, borderWidth);
        // The writes come in a different order from the reads in onload, which is harmless because
        // each value sits under its own key.
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERSTYLE, borderStyle.id);
        attributeDataFetcher.setString(moduleName, KEY_FONTNAME, fontName);
        attributeDataFetcher.setString(moduleName, KEY_BUTTONTITLE, buttonTitle);
        attributeDataFetcher.setFloatValue(moduleName, KEY_FONTSIZE, fontSize);
        attributeDataFetcher.setIntValue(moduleName, KEY_FONTCOLOR, fontColor); 
    }
    
    public void setBorderStyle(BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }
    
    
    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }
    
    @Override
    public void setFontColor(int fontColor) {
        super.setFontColor(fontColor);
    }
    
    @Override
    public void setFontName(String fontName) {
        super.setFontName(fontName);
    }
    
    @Override
    public void setFontSize(float fontSize) {
        super.setFontSize(fontSize);
    }
}
