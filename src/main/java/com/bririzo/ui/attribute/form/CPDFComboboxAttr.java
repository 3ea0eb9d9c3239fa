/*
 * Keeps the font, fill and border settings for combo box form widgets and persists them through
 * attributeDataFetcher under combobox_ keys scoped to moduleName. onload fills the inherited
 * fields from the store and uses a default for any absent key. onstore writes the same six values
 * back, so changes made through the setters last only once onstore runs.
 */
package com.bririzo.ui.attribute.form;

import android.graphics.Color;

import com.bririzo.ui.attribute.IAttributeCallback;

public class CPDFComboboxAttr extends CPDFWidgetAttr implements IAttributeCallback {

    private final String KEY_FILLCOLOR = "combobox_bgcolor";

    private final String KEY_BORDERCOLOR = "combobox_bordercolor";

    private final String KEY_BORDERWIDTH = "combobox_borderwidth";

    private final String KEY_FONTSIZE = "combobox_fontsize";

    private final String KEY_FONTCOLOR = "combobox_fontcolor";

    private final String KEY_FONTNAME = "combobox_fontname";

    public CPDFComboboxAttr(String name) {
        super(name, "Combox Choice");
    }

    /**
     * The font getters and setters only delegate to the base class, so they behave exactly as in
     * CPDFWidgetAttr.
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
        // With nothing stored, the box starts as 12-point Helvetica in black on a white fill, with
        // a black border of width zero.
        fontName = attributeDataFetcher.getString(moduleName, KEY_FONTNAME, "Helvetica");
        fontSize = attributeDataFetcher.getFloatValue(moduleName, KEY_FONTSIZE, 12f);
        fillColor = attributeDataFetcher.getIntValue(moduleName, KEY_FILLCOLOR, Color.WHITE);
        fontColor = attributeDataFetcher.getIntValue(moduleName, KEY_FONTCOLOR, Color.BLACK);
        borderColor = attributeDataFetcher.getIntValue(moduleName, KEY_BORDERCOLOR, Color.BLACK);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, KEY_BORDERWIDTH, 0f);
    }

    @Override
    public void onstore() {
        // Writes the same keys that onload reads; the order of the writes doesn't matter because
        // each key is independent.
        attributeDataFetcher.setString(moduleName, KEY_FONTNAME, fontName);
        attributeDataFetcher.setFloatValue(moduleName, KEY_FONTSIZE, fontSize);
        attributeDataFetcher.setIntValue(moduleName, KEY_FILLCOLOR, fillColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_FONTCOLOR, fontColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERCOLOR, borderColor);
        attributeDataFetcher.setFloatValue(moduleName, KEY_BORDERWIDTH, borderWidth);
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
