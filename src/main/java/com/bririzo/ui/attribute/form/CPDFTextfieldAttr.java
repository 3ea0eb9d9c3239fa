/*
 * Keeps the defaults that a new text-field form widget starts with, and moves them to and from the
 * attribute store. onload reads each value under the module name with a fallback, onstore writes
 * the same keys back, and the getters hand the current values to whatever creates the widget.
 * Colours, border width and font live in the shared widget base; multiline, alignment, special
 * kind and border style live here. Enum values go to the store as their id and come back through
 * each enum's valueOf(int).
 */
package com.bririzo.ui.attribute.form;

import android.graphics.Color;

import com.bririzo.core.annotation.CPDFTextAlignment;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.annotation.form.CPDFWidget.BorderStyle;
import com.bririzo.ui.attribute.IAttributeCallback;

public class CPDFTextfieldAttr extends CPDFWidgetAttr implements IAttributeCallback {

    /**
     * Store keys for the settings, each read in onload and written in onstore under moduleName;
     * renaming one leaves values saved under the old key unread.
     */
    private final String KEY_FILLCOLOR = "textfield_bgcolor";

    private final String KEY_BORDERCOLOR = "textfield_bordercolor";

    private final String KEY_BORDERWIDTH = "textfield_borderwidth";

    private final String KEY_BORDERSTYLE = "textfield_borderstyle";

    private final String KEY_FONTSIZE = "textfield_fontsize";

    private final String KEY_FONTCOLOR = "textfield_fontcolor";

    private final String KEY_FONTNAME = "textfield_fontname";

    private final String KEY_MULTILINE = "textfield_multiline";

    private final String KEY_ALIGNMENT = "textfield_alignment";

    private final String KEY_SPECIAL = "textfield_special";

    /**
     * These defaults hold until onload runs, and they match the fallbacks onload uses.
     */
    private boolean multiline = false;

    private CPDFTextAlignment textAlignment = CPDFTextAlignment.ALIGNMENT_LEFT;

    private CPDFTextWidget.TextFiledSpecial textFiledSpecial = CPDFTextWidget.TextFiledSpecial.TextField_Normal;

    private CPDFWidget.BorderStyle borderStyle = CPDFWidget.BorderStyle.BS_Solid;

    /**
     * The name becomes the store's module name, and new fields are named "Text Field" plus the
     * current milliseconds, for example "Text Field 1234".
     */
    public CPDFTextfieldAttr(String name) {
        super(name, "Text Field");
    }

    public boolean isMultiline() {
        return multiline;
    }

    public CPDFTextAlignment getTextAlignment() {
        return textAlignment;
    }

    public CPDFTextWidget.TextFiledSpecial getTextFiledSpecial() {
        return textFiledSpecial;
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    @Override
    public void onload() {
        // Fallbacks when nothing is stored: white fill, black border, border width 0, Helvetica at
        // size 12, opaque black text, single line, left aligned, normal field.
        fillColor = attributeDataFetcher.getIntValue(moduleName, KEY_FILLCOLOR, Color.WHITE);
        borderColor = attributeDataFetcher.getIntValue(moduleName, KEY_BORDERCOLOR, Color.BLACK);
        borderWidth = attributeDataFetcher.getFloatValue(moduleName, KEY_BORDERWIDTH, 0.f);
        // Enums are kept as their int id; a stored id goes back through valueOf(int), and with
        // nothing stored the default's id does, giving BS_Solid.
        borderStyle = BorderStyle.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_BORDERSTYLE, BorderStyle.BS_Solid.id));
        fontName = attributeDataFetcher.getString(moduleName, KEY_FONTNAME, "Helvetica");
        fontSize = attributeDataFetcher.getFloatValue(moduleName, KEY_FONTSIZE, 12.f);
        fontColor = attributeDataFetcher.getIntValue(moduleName, KEY_FONTCOLOR, 0xFF000000);
        multiline = attributeDataFetcher.getBooleanValue(moduleName, KEY_MULTILINE, false);
        textAlignment = CPDFTextAlignment.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_ALIGNMENT, CPDFTextAlignment.ALIGNMENT_LEFT.id));
        textFiledSpecial = CPDFTextWidget.TextFiledSpecial.valueOf(attributeDataFetcher.getIntValue(moduleName, KEY_SPECIAL, CPDFTextWidget.TextFiledSpecial.TextField_Normal.id));
    }

    @Override
    public void onstore() {
        // Writes the same ten keys that onload reads, each as the type onload reads it as, so a
        // key added to one method needs adding to the other too.
        attributeDataFetcher.setIntValue(moduleName, KEY_FILLCOLOR, fillColor);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERCOLOR, borderColor);
        attributeDataFetcher.setFloatValue(moduleName, KEY_BORDERWIDTH, borderWidth);
        attributeDataFetcher.setIntValue(moduleName, KEY_BORDERSTYLE, borderStyle.id);
        attributeDataFetcher.setString(moduleName, KEY_FONTNAME, fontName);
        attributeDataFetcher.setFloatValue(moduleName, KEY_FONTSIZE, fontSize);
        attributeDataFetcher.setIntValue(moduleName, KEY_FONTCOLOR, fontColor);
        attributeDataFetcher.setBooleanValue(moduleName, KEY_MULTILINE, multiline);
        attributeDataFetcher.setIntValue(moduleName, KEY_ALIGNMENT, textAlignment.id);
        attributeDataFetcher.setIntValue(moduleName, KEY_SPECIAL, textFiledSpecial.id);
    }
}
