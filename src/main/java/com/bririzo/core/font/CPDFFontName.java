package com.bririzo.core.font;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Represents complete information about a PDF font
 * Contains the font's family name, available styles (bold, italic, etc.),
 * corresponding PostScript names, and font mapping array information.
 */
public class CPDFFontName {

    /**Font family name*/
    private String familyName;
    /**Font style*/
    private ArrayList<String> styleName;
    /**PS font name*/
    private ArrayList<String> psName;
    /**Matching character range for external font*/
    private ArrayList<Integer> outFontMap;
    /**Built-in font matching character range*/
    private ArrayList<Integer> fontMap;

    private boolean supportBold;
    private boolean supportItalic;

    public CPDFFontName() {
        supportBold = false;
        supportItalic = false;
    }

    /**
     * Gets the font family name
     *
     * @return The font family name
     */
    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    /**
     * Gets the available font style list
     *
     * @return Array of style names (such as Regular, Bold, Italic, etc.)
     */
    public ArrayList<String> getStyleName() {
        return styleName;
    }

    public void setStyleName(ArrayList<String> styleName) {
        this.styleName = styleName;
    }

    /**
     * Gets the adapted PostScript font name
     *
     * @return The PostScript font name list, or null if not set
     */
    public ArrayList<String> getPsName() {
        return psName;
    }

    public void setPsName(ArrayList<String> psName) {
        this.psName = psName;
    }

    /**
     * Gets the character range of the external font
     *
     * @return The external font map
     */
    public ArrayList<Integer> getOutFontMap() {
        return outFontMap;
    }

    public void setOutFontMap(ArrayList<Integer> outFontMap) {
        this.outFontMap = outFontMap;
    }

    /**
     * Gets the character range of the built-in font
     *
     * @return The built-in font map
     */
    private ArrayList<Integer> getFontMap() {
        return fontMap;
    }

    public void setFontMap(ArrayList<Integer> fontMap) {
        this.fontMap = fontMap;
    }

    public boolean isSupportBold() {
        return supportBold;
    }

    public boolean isSupportItalic() {
        return supportItalic;
    }

    /**
     * Update support status of bold and italic
     *
     * Determine if the font supports bold and italic styles
     * based on whether its style list contains "Bold", "Italic", or "Oblique".
     *
     */
    public void updateBoldItalicSupport(){
        for (int i = 0 ;i < styleName.size(); i++){
            String style = styleName.get(i);
            if (TextUtils.isEmpty(style)){
                continue;
            }
            // Set whether Bold and Italic are supported
            if (style.contains("Bold")){
                supportBold = true;
            }
            if (style.contains("Italic") || style.contains("Oblique")){
                supportItalic = true;
            }
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\u3010family=");
        sb.append(familyName);
        sb.append("\uff0c style=");
        for (int i = 0; styleName != null && i < styleName.size(); i++) {
            if (i > 0) {
                sb.append("/");
            }
            sb.append(styleName.get(i));
        }
        sb.append("\uff0c psname=");
        for (int i = 0; psName != null && i < psName.size(); i++) {
            if (i > 0) {
                sb.append("/");
            }
            sb.append(psName.get(i));
        }
        sb.append("\u3011");
        return sb.toString();
    }
}
