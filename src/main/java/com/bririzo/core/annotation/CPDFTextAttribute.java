/*
 * Holds a font name, size and color as a mutable value with value equality. FontNameHelper builds
 * standard names such as "Times-BoldItalic" from a family and bold or italic flags, and reads
 * those flags and the family back out by substring. It resolves an Android Typeface by finding the
 * name in CPDFFont's outside font list and following an index map to a system font file. When that
 * fails it falls back to Typeface.DEFAULT.
 */
package com.bririzo.core.annotation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.bririzo.core.font.CPDFFont;
import com.bririzo.core.font.CPDFFontName;
import com.bririzo.core.utils.CPDFSysFontUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CPDFTextAttribute {
    private String fontName;
    private float fontSize;
    private int color;

    public CPDFTextAttribute(String fontName, float fontSize, int color) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.color = color;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getColor() {
        return color;
    }

    public void setFontName(String fontName){
        this.fontName=fontName;
    }

    public void setFontSize(float fontSize){
        this.fontSize=fontSize;
    }

    public void setColor(int color){
        this.color=color;
    }

    @Override
    public CPDFTextAttribute clone() {
        // Builds a new instance rather than calling super.clone, so the copy is always of this
        // exact class.
        return new CPDFTextAttribute(fontName, fontSize, color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CPDFTextAttribute that = (CPDFTextAttribute) o;

        // Float.compare counts NaN as equal to itself and 0.0 as unequal to -0.0, which matches
        // Objects.hash boxing fontSize as a Float.
        if (Float.compare(that.fontSize, fontSize) != 0) return false;
        if (color != that.color) return false;
        return Objects.equals(fontName, that.fontName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fontName, fontSize, color);
    }

    public static class FontNameHelper{
        public static final String Font_Default_Type = "Helvetica";
        public static final String Font_Favorite_Type = "Courier";
        private static final String Font_Folder = "fonts";
        private static final String File_Type = ".otf";

        public enum FontType {
            Unknown,
            Courier,
            Helvetica,
            Times_Roman
        }

        /**
         * For example, Helvetica with both flags gives "Helvetica-BoldOblique", while Times uses
         * "Italic" instead of "Oblique". Unknown returns plain "Helvetica" whatever the flags are.
         */
        public static String obtainFontName(FontType fontType, boolean isBold, boolean isItalic) {
            switch (fontType) {
                case Courier:
                    if (!isBold && !isItalic) {
                        return "Courier";
                    } else if (isBold && !isItalic) {
                        return "Courier-Bold";
                    } else if (!isBold && isItalic) {
                        return "Courier-Oblique";
                    } else {
                        return "Courier-BoldOblique";
                    }
                case Helvetica:
                    if (!isBold && !isItalic) {
                        return "Helvetica";
                    } else if (isBold && !isItalic) {
                        return "Helvetica-Bold";
                    } else if (!isBold && isItalic) {
                        return "Helvetica-Oblique";
                    } else {
                        return "Helvetica-BoldOblique";
                    }
                case Times_Roman:
                    if (!isBold && !isItalic) {
                        return "Times-Roman";
                    } else if (isBold && !isItalic) {
                        return "Times-Bold";
                    } else if (!isBold && isItalic) {
                        return "Times-Italic";
                    } else {
                        return "Times-BoldItalic";
                    }
                default:
                    return "Helvetica";
            }
        }

        public static String obtainFontName(String fontName, boolean isBold, boolean isItalic) {
            // If CPDFFont yields null or empty, the Courier variant with the same bold and italic
            // flags is returned.
            String psName = CPDFFont.getPsName(fontName, isBold, isItalic);
            if (TextUtils.isEmpty(psName)) {
                return FontNameHelper.obtainFontName(FontType.Courier, isBold, isItalic);
            }
            return psName;
        }

        public static String obtainFontName(String fontName, String fontType) {
            String psName = CPDFFont.getPsName(fontName, fontType);
            if (TextUtils.isEmpty(psName)) {
                // With only a type string to go on, the fallback is plain "Courier".
                return FontNameHelper.obtainFontName(FontType.Courier, false, false);
            }
            return psName;
        }

        public static boolean isBold(String fontName) {
            if (TextUtils.isEmpty(fontName)) {
                return false;
            }
            // The substring test is case-sensitive, so "Times-BoldItalic" is both bold and italic,
            // but "bold" in lower case is not bold.
            if (fontName.contains("Bold")) {
                return true;
            }
            return false;
        }

        public static boolean isItalic(String fontName) {
            if (TextUtils.isEmpty(fontName)) {
                return false;
            }
            if (fontName.contains("Italic") || fontName.contains("Oblique")) {
                return true;
            }
            return false;
        }

        public static FontType getFontType(String fontName) {
            if (TextUtils.isEmpty(fontName)) {
                return FontType.Unknown;
            }
            // Tests run in order and the first match wins, so a name containing both "Courier" and
            // "Times" is Courier.
            if (fontName.contains("Courier")) {
                return FontType.Courier;
            } else if (fontName.contains("Helvetica")) {
                return FontType.Helvetica;
            } else if (fontName.contains("Times")) {
                return FontType.Times_Roman;
            }
            return FontType.Unknown;
        }

        /**
         * This never returns null: every failure path ends in Typeface.DEFAULT.
         */
        public static Typeface getTypeface(Context context, String fontName) {
            if (context == null || TextUtils.isEmpty(fontName)) {
                return getDefaultTypeface(context);
            }
            Typeface typeface = getOutTypeface(context, fontName);
            if (typeface == null) {
                typeface = getDefaultTypeface(context);
            }
            return typeface;
        }

        private static Typeface getOutTypeface(Context context, String fontName) {
            if (context == null || TextUtils.isEmpty(fontName)) {
                return null;
            }
            List<CPDFFontName> outFontNameList = CPDFFont.getOutFontName();
            if (outFontNameList == null || outFontNameList.size() == 0) {
                return null;
            }
            List<String> sysFontPathList = CPDFSysFontUtils.getSysFontPathList();
            if (sysFontPathList == null || sysFontPathList.size() == 0) {
                return null;
            }

            // The search ends at the first entry that lists fontName. Its position selects an
            // entry of outFontMap, whose value indexes sysFontPathList. For example, with psNames
            // ["A","B"], the name "B" gives index 1, and with outFontMap [4,7] it then gives path
            // 7 if the list has more than 7 entries. A bounds failure on that entry returns null
            // without trying later entries.
            for (CPDFFontName outFontName : outFontNameList) {
                if (outFontName == null) {
                    continue;
                }
                List<String> psNameList = outFontName.getPsName();
                if (psNameList == null || psNameList.size() == 0) {
                    continue;
                }
                if (psNameList.contains(fontName)) {
                    int index = psNameList.indexOf(fontName);
                    ArrayList<Integer> outFontMap = outFontName.getOutFontMap();
                    if (outFontMap == null) {
                        return null;
                    }
                    if (index >= outFontMap.size()) {
                        return null;
                    }
                    if (outFontMap.get(index) >= sysFontPathList.size()) {
                        return null;
                    }
                    String path = sysFontPathList.get(outFontMap.get(index));
                    // An unreadable font file is caught here, and getTypeface then falls back to
                    // the default.
                    try {
                        return Typeface.createFromFile(path);
                    } catch (RuntimeException e) {
                        return null;
                    }

                }
            }
            return null;
        }

        private static Typeface getDefaultTypeface(Context context) {
            return Typeface.DEFAULT;
        }
    }
}
