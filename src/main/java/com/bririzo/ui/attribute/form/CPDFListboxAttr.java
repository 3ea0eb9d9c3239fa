/*
 * Stores the font, fill and border settings for list box form widgets, reading and writing them
 * through attributeDataFetcher under listbox_ keys for moduleName. onload sets the inherited
 * fields and uses a default for each absent key. onstore saves them back under the same keys, so
 * values set through the setters persist only after onstore.
 */
package com.bririzo.ui.attribute.form;

import android.graphics.Color;

import com.bririzo.ui.attribute.IAttributeCallback;

public class CPDFListboxAttr extends CPDFWidgetAttr implements IAttributeCallback {

    private final String KEY_FILLCOLOR = "listbox_bgcolor";

    private final String KEY_BORDERCOLOR = "listbox_bordercolor";

    private final String KEY_BORDERWIDTH = "listbox_borderwidth";

    private final String KEY_FONTSIZE = "listbox_fontsize";

    private final String KEY_FONTCOLOR = "listbox_fontcolor";

    private final String KEY_FONTNAME = "listbox_fontname";

    public CPDFListboxAttr(String name) {
        super(name, "List Choice");
    }

    /**
     * These overrides just call the superclass and add no behavior of their own.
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
        // Defaults when nothing is stored: Helvetica at size 12, black text, white fill, black
        // border and a border width of 0.
        fontName = attributeDataFetcher.getString(moduleName, KEY_FONTNAME, "Helvetica");
        fontSize = attributeDataFetcher.getFloatValue(moduleName, KEY_FONTSIZE, 12f);
        fontColor = attributeDataFetcher.getIntValue(moduleName, KEY_FONTCOLOR, Color.BLACK);
        fillColor = attributeDataFetcher.getIntValue(moduleName, KEY_FILLCOLOR, Color.WHITE);
        borderColor = attributeDataFetcher.getIntValue(moduleName, KEY_BORDERCOLOR, Color.BLACK);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, KEY_BORDERWIDTH, 0f);
    }

    @Override
    public void onstore() {
        // Each write here mirrors a read in onload, so a stored value round-trips under the same
        // listbox_ key.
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
