package com.bririzo.core.font;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Provides PDF font name information,
 * including font name queries and style variant lookups.
 */
public class CPDFFont {

    private static ArrayList<CPDFFontName> fontNameList;
    private static ArrayList<CPDFFontName> innerFontNameList;
    private static ArrayList<CPDFFontName> outFontNameList;

    /**
     * Retrieves the complete list of available PDF font names
     * Returns a combined list of both external and internal fonts, sorted by family name
     *
     * @return The complete list of available fonts
     */
    public static ArrayList<CPDFFontName> getFontName() {
        if (fontNameList == null) {
            fontNameList = new ArrayList<>();
            ArrayList<CPDFFontName> outFontNameList = getOutFontName();
            ArrayList<CPDFFontName> innerFontNames = getInnerFontName();
            if (outFontNameList != null) {
                fontNameList.addAll(outFontNameList);
            }
            if (innerFontNames != null) {
                fontNameList.addAll(innerFontNames);
            }
            Collections.sort(fontNameList, new Comparator<CPDFFontName>() {
                @Override
                public int compare(CPDFFontName t0, CPDFFontName t1) {
                    return t0.getFamilyName().compareTo(t1.getFamilyName());
                }
            });
        }
        return fontNameList;
    }

    /**
     * Retrieves the list of external font names, sorted by family name
     *
     * @return The list of external font names, or null if retrieval fails
     */
    public static ArrayList<CPDFFontName> getOutFontName() {
        if (outFontNameList == null) {
            outFontNameList = nativeGetOutFontName();
            if (outFontNameList == null) {
                return null;
            }
            // Filter out the MIUI fonts
            List<String> notUseNames = new ArrayList<>(Arrays.asList("MIUI EX"));
            for (int i = outFontNameList.size() - 1; i >= 0; i--) {
                String currentFamilyName = outFontNameList.get(i).getFamilyName();
                for (String filterFamilyNames : notUseNames) {
                    if (currentFamilyName.equals(filterFamilyNames)) {
                        outFontNameList.remove(i);
                        notUseNames.remove(filterFamilyNames);
                        break;
                    }
                }
            }
            Collections.sort(outFontNameList, new Comparator<CPDFFontName>() {
                @Override
                public int compare(CPDFFontName t0, CPDFFontName t1) {
                    return t0.getFamilyName().compareTo(t1.getFamilyName());
                }
            });
        }
        return outFontNameList;
    }

    /**
     * Retrieves the list of built-in font names
     *
     * @return The list of internal font names, or null if retrieval fails
     */
    public static ArrayList<CPDFFontName> getInnerFontName() {
        if (innerFontNameList == null) {
            innerFontNameList = nativeGetInnerFontName();
        }
        return innerFontNameList;
    }

    /**
     * Sets the font platform for character set mapping
     *
     * @param type The font platform type
     */
    private static boolean setFontPlatform(int type){
        return nativeSetFontPlatform(type);
    }

    /**
     * Retrieves the family name for a given font
     *
     * @param name The original font name
     * @return The font family name, or null if not found
     */
    public static String getFamilyName(String name){
        if(TextUtils.isEmpty(name)){
            return null;
        }
        String familyName = nativeGetFamilyName(name);
        return familyName;
    }

    /**
     * Retrieves all available style names for a font family
     *
     * @param familyName The font family name
     * @return The list of available style names, or null if the font family is not found
     */
    public static ArrayList<String> getStyleName(String familyName){
        if(TextUtils.isEmpty(familyName)){
            return null;
        }
        ArrayList<CPDFFontName> fontNameList = getFontName();
        //Search for the appropriate font using familyName
        if (fontNameList == null || fontNameList.size() == 0) {
            return null;
        }
        CPDFFontName compdfFontName = null;
        for(CPDFFontName fontName : fontNameList){
            if (fontName != null && familyName.equals(fontName.getFamilyName())) {
                compdfFontName = fontName;
                break;
            }
        }
        if (compdfFontName == null) {
            return null;
        }else{
            return compdfFontName.getStyleName();
        }
    }

    /**
     * Retrieves the PostScript name list for a font family
     *
     * @param familyName The font family name
     * @return The list of PostScript names, or null if the font family is not found
     */
    public static ArrayList<String> getPSNameList(String familyName){
        if(TextUtils.isEmpty(familyName)){
            return null;
        }
        ArrayList<CPDFFontName> fontNameList = getFontName();
        //Search for the appropriate font using familyName
        if (fontNameList == null || fontNameList.size() == 0) {
            return null;
        }
        CPDFFontName compdfFontName = null;
        for(CPDFFontName fontName : fontNameList){
            if (fontName != null && familyName.equals(fontName.getFamilyName())) {
                compdfFontName = fontName;
                break;
            }
        }
        if (compdfFontName == null) {
            return null;
        }else{
            return compdfFontName.getPsName();
        }
    }

    /**
     * Gets the PostScript name that best matches the specified font properties
     *
     * @param familyName The font family name
     * @param isBold Whether bold style is needed
     * @param isItalic Whether italic style is needed
     * @return The PostScript name of the matching font, or null if no match is found
     */
    public static String getPsName(String familyName, boolean isBold, boolean isItalic){
        // Return PS name "Arial-BoldMT", based on familyName "Arial" and bold, italic style.
        if(TextUtils.isEmpty(familyName)){
            return null;
        }
        ArrayList<CPDFFontName> fontNameList = getFontName();
        //Search for the appropriate font using familyName
        if (fontNameList == null || fontNameList.size() == 0) {
            return null;
        }
        CPDFFontName compdfFontName = null;
        for(CPDFFontName fontName : fontNameList){
            if (fontName != null && familyName.equals(fontName.getFamilyName())) {
                compdfFontName = fontName;
                break;
            }
        }
        if (compdfFontName == null) {
            return null;
        }
        ArrayList<String> styleNameList = compdfFontName.getStyleName();
        if (styleNameList == null) {
            return null;
        }

        // Set whether Bold and Italic are supported
        boolean isBoldSupport = false;
        boolean isItalicSupport = false;
        for (int i=0; i<styleNameList.size(); i++) {
            String style = styleNameList.get(i);
            if (TextUtils.isEmpty(style)) {
                continue;
            }
            if (style.contains("Bold")) {
                isBoldSupport = true;
            }
            if (containItalic(style)) {
                isItalicSupport = true;
            }
        }
        // Only request the styles the family actually supports
        isBold = isBold && isBoldSupport;
        isItalic = isItalic && isItalicSupport;
        // Find the first style that matches exactly the requested bold/italic combination; fall back to the first psName
        int index = -1;
        for (int i=0; i<styleNameList.size(); i++) {
            String style = styleNameList.get(i);
            if (TextUtils.isEmpty(style)) {
                continue;
            }
            // Skip weight variants such as Black, Light, Medium, Thin
            if (style.contains("Black") || style.contains("Light") || style.contains("Medium") || style.contains("Thin")) continue;
            if(isBold && isItalic) {
                if (style.contains("Bold") && containItalic(style)) {
                    index = i;
                    break;
                }
            }else if(isBold){
                if (style.contains("Bold") && !containItalic(style)) {
                    index = i;
                    break;
                }
            }else if(isItalic){
                if (!style.contains("Bold") && containItalic(style)) {
                    index = i;
                    break;
                }
            }else{
                if (!style.contains("Bold") && !containItalic(style)) {
                    index = i;
                    break;
                }
            }
        }
        ArrayList<String> psNameList = compdfFontName.getPsName();
        if (psNameList == null || psNameList.size() == 0 || (index != -1 && index >= psNameList.size())) {
            return null;
        }
        if (index < 0) {
            return psNameList.get(0);
        } else {
            return psNameList.get(index);
        }
    }

    private static boolean containItalic(String style) {
        return style.contains("Italic") || style.contains("Oblique");
    }

    /**
     * Retrieves the corresponding PostScript name for the given font name and style name
     *
     * @param familyName The font family name
     * @param styleName The font style name
     * @return The corresponding PostScript name (psname), or null if not found.
     */
    public static String getPsName(String familyName, String styleName){
        if(TextUtils.isEmpty(familyName) || TextUtils.isEmpty(styleName)){
            return null;
        }
        ArrayList<CPDFFontName> fontNameList = getFontName();
        //Search for the appropriate font using familyName
        if (fontNameList == null || fontNameList.size() == 0) {
            return null;
        }
        CPDFFontName compdfFontName = null;
        for(CPDFFontName fontName : fontNameList){
            if (fontName != null && familyName.equals(fontName.getFamilyName())) {
                compdfFontName = fontName;
                break;
            }
        }
        if (compdfFontName == null) {
            return null;
        }
        ArrayList<String> styleNameList = compdfFontName.getStyleName();
        if (styleNameList == null) {
            return null;
        }
        int index = -1;
        for(int i=0;i<styleNameList.size();i++){
            String style = styleNameList.get(i);
            if (styleName.equals(style)) {
                index = i;
                break;
            }
        }
        if( index >= 0){
            ArrayList<String> psNameList = compdfFontName.getPsName();
            if(psNameList == null || psNameList.size() <=  index){
                return null;
            }
            return psNameList.get(index);
        }
        return null;
    }

    /**
     * Native method: Sets the font platform.
     *
     * @param fontPlatform The type of font platform.
     * @return Returns true if the platform is successfully set; otherwise, returns false.
     */
    private static native boolean nativeSetFontPlatform(int fontPlatform);

    /**
     * Native method: Retrieves a list of external font names.
     *
     * @return An ArrayList containing external font names.
     */
    private static native ArrayList<CPDFFontName> nativeGetOutFontName();

    /**
     * Native method: Retrieves a list of built-in font names.
     *
     * @return An ArrayList containing built-in font names.
     */
    private static native ArrayList<CPDFFontName> nativeGetInnerFontName();

    /**
     * Native method: Retrieves the actual family name based on the font name.
     *
     * @param fontName The name of the font.
     * @return The actual family name of the font.
     */
    private static native String nativeGetFamilyName(String fontName);

}
