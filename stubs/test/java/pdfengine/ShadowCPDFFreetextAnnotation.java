/*
 * Stand-in for the absent native PDF engine: the natives of CPDFFreetextAnnotation, its text attribute in /DA
 * ("/font size Tf r g b rg") and its alignment in /Q of the annotation's PDFBox dictionary.
 */
package pdfengine;

import android.graphics.Color;

import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;

import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = CPDFFreetextAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFFreetextAnnotation extends ShadowCPDFAnnotation {

    private static final Pattern FONT = Pattern.compile("/(\\S+)\\s+([-\\d.]+)\\s+Tf");
    private static final Pattern RGB = Pattern.compile("([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+rg");

    /** what a new free text shows until the code sets its attribute */
    private static final String DEFAULT_DA = "/Helvetica 12 Tf 0 0 0 rg";

    /** the font, size and colour of a /DA string (null: what a new one shows) */
    static CPDFTextAttribute parseDa(String da) {
        Matcher font = FONT.matcher(da == null ? DEFAULT_DA : da);
        Matcher rgb = RGB.matcher(da == null ? DEFAULT_DA : da);
        boolean found = font.find();
        String name = found ? font.group(1) : "Helvetica";
        float size = found ? parse(font, 2, 12) : 12;
        int color = rgb.find() ? Color.rgb(Math.round(parse(rgb, 1, 0) * 255), Math.round(parse(rgb, 2, 0) * 255),
                Math.round(parse(rgb, 3, 0) * 255)) : Color.BLACK;
        return new CPDFTextAttribute(name, size, color);
    }

    static String da(String fontName, float fontSize, int color) {
        return String.format(Locale.ROOT, "/%s %s Tf %s %s %s rg", fontName, fontSize, Color.red(color) / 255f,
                Color.green(color) / 255f, Color.blue(color) / 255f);
    }

    @Implementation
    protected CPDFTextAttribute nativeGetFreetextDa(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        return annot == null ? null : parseDa(annot.pd.getCOSObject().getString(COSName.DA));
    }

    private static float parse(Matcher matcher, int group, float fallback) {
        try {
            return Float.parseFloat(matcher.group(group));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Implementation
    protected boolean nativeSetFreetextDa(long annotPtr, CPDFTextAttribute textAttribute) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null || textAttribute == null) {
            return false;
        }
        annot.pd.getCOSObject().setString(COSName.DA,
                da(textAttribute.getFontName(), textAttribute.getFontSize(), textAttribute.getColor()));
        annot.page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected boolean nativeSetFreetextAlignment(long annotPtr, int alignment) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null) {
            return false;
        }
        annot.pd.getCOSObject().setInt(COSName.Q, alignment);
        annot.page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected int nativeGetFreetextAlignment(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        return annot == null ? 0 : annot.pd.getCOSObject().getInt(COSName.Q, 0);
    }
}
