/*
 * Stand-in for the absent native PDF engine: the natives of CPDFTextWidget (value in /V, font in /DA, alignment in
 * /Q, multi-line and password flags in /Ff), kept in the widget's PDFBox dictionary.
 */
package pdfengine;

import android.graphics.Color;

import com.bririzo.core.annotation.CPDFTextAttribute;
import com.bririzo.core.annotation.form.CPDFTextWidget;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFTextWidget.class, isInAndroidSdk = false)
public class ShadowCPDFTextWidget extends ShadowCPDFWidget {

    private static final int FLAG_MULTILINE = 1 << 12;
    private static final int FLAG_PASSWORD = 1 << 13;
    private static final COSName SPECIAL = COSName.getPDFName("TextFieldSpecialId");

    private static CPDFTextAttribute font(long annotPtr) {
        return ShadowCPDFFreetextAnnotation.parseDa(string(annotPtr, COSName.DA));
    }

    private static boolean font(long annotPtr, String name, float size, int color) {
        return string(annotPtr, COSName.DA, ShadowCPDFFreetextAnnotation.da(name, size, color));
    }

    @Implementation
    protected String nativeGetText(long annotPtr) {
        return string(annotPtr, COSName.V);
    }

    @Implementation
    protected boolean nativeSetText(long annotPtr, String text) {
        return string(annotPtr, COSName.V, text);
    }

    @Implementation
    protected boolean nativeIsMultiLine(long annotPtr) {
        return (integer(annotPtr, COSName.FF) & FLAG_MULTILINE) != 0;
    }

    @Implementation
    protected boolean nativeSetMultiLine(long annotPtr, boolean multiLine) {
        int flags = integer(annotPtr, COSName.FF);
        return integer(annotPtr, COSName.FF, multiLine ? flags | FLAG_MULTILINE : flags & ~FLAG_MULTILINE);
    }

    @Implementation
    protected boolean nativeIsPassword(long annotPtr) {
        return (integer(annotPtr, COSName.FF) & FLAG_PASSWORD) != 0;
    }

    @Implementation
    protected float[] nativeGetFontRGBColor(long annotPtr) {
        int color = font(annotPtr).getColor();
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }

    @Implementation
    protected boolean nativeSetFontRGBColor(long annotPtr, float r, float g, float b) {
        CPDFTextAttribute font = font(annotPtr);
        return font(annotPtr, font.getFontName(), font.getFontSize(), Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
    }

    @Implementation
    protected float nativeGetFontSize(long annotPtr) {
        return font(annotPtr).getFontSize();
    }

    @Implementation
    protected boolean nativeSetFontSize(long annotPtr, float fontSize) {
        CPDFTextAttribute font = font(annotPtr);
        return font(annotPtr, font.getFontName(), fontSize, font.getColor());
    }

    @Implementation
    protected String nativeGetFontName(long annotPtr) {
        return font(annotPtr).getFontName();
    }

    @Implementation
    protected boolean nativeSetFontName(long annotPtr, String fontName) {
        CPDFTextAttribute font = font(annotPtr);
        return font(annotPtr, fontName, font.getFontSize(), font.getColor());
    }

    @Implementation
    protected int nativeGetJustification(long annotPtr) {
        return integer(annotPtr, COSName.Q);
    }

    @Implementation
    protected boolean nativeSetJustification(long annotPtr, int justification) {
        return integer(annotPtr, COSName.Q, justification);
    }

    @Implementation
    protected int nativeGetTextFieldSpecail(long annotPtr) {
        return integer(annotPtr, SPECIAL);
    }

    @Implementation
    protected boolean nativeSetTextFieldSpecial(long annotPtr, boolean isDate) {
        return integer(annotPtr, SPECIAL, isDate ? 1 : 0);
    }

    @Implementation
    protected boolean nativeResetForm(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        if (dict != null) {
            dict.removeItem(COSName.V);
        }
        return dict != null;
    }
}
