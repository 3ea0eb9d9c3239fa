/*
 * Stand-in for the absent native PDF engine: the natives of CPDFWidget (form field name, type and flags, widget
 * colours and styles), kept in the widget's PDFBox dictionary; the style ids are kept as given.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFWidget;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFWidget.class, isInAndroidSdk = false)
public class ShadowCPDFWidget extends ShadowCPDFAnnotation {

    static final COSName FT = COSName.getPDFName("FT");
    static final COSName BORDER_STYLE = COSName.getPDFName("BorderStyleId");
    static final COSName CHECK_STYLE = COSName.getPDFName("CheckStyleId");
    static final COSName CHECK_COLOR = COSName.getPDFName("CheckColor");

    static int integer(long annotPtr, COSName key) {
        COSDictionary dict = dict(annotPtr);
        return dict == null ? 0 : dict.getInt(key, 0);
    }

    static boolean integer(long annotPtr, COSName key, int value) {
        return set(annotPtr, key, COSInteger.get(value));
    }

    @Implementation
    protected String nativeGetFieldName(long annotPtr) {
        return string(annotPtr, COSName.T);
    }

    @Implementation
    protected boolean nativeSetFieldName(long annotPtr, String fieldName) {
        return string(annotPtr, COSName.T, fieldName);
    }

    @Implementation
    protected int nativeGetFieldFlag(long annotPtr) {
        return integer(annotPtr, COSName.FF);
    }

    @Implementation
    protected boolean nativeSetFieldFlag(long annotPtr, int flags) {
        return integer(annotPtr, COSName.FF, flags);
    }

    @Implementation
    protected String nativeGetFieldType(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return dict == null || dict.getCOSName(FT) == null ? null : dict.getCOSName(FT).getName();
    }

    @Implementation
    protected boolean nativeSetFieldType(long annotPtr, String fieldType) {
        return set(annotPtr, FT, fieldType == null ? null : COSName.getPDFName(fieldType));
    }

    private static float[] mk(long annotPtr, COSName key) {
        COSDictionary dict = dict(annotPtr);
        return rgb(dict == null ? null : dict.getCOSDictionary(COSName.MK), key);
    }

    private static boolean mk(long annotPtr, COSName key, float[] rgb) {
        COSDictionary mk = sub(annotPtr, COSName.MK);
        if (mk != null) {
            mk.setItem(key, rgb == null ? null : rgb(rgb[0], rgb[1], rgb[2]));
        }
        return mk != null;
    }

    @Implementation
    protected float[] nativeGetWidgetBgRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BG);
    }

    @Implementation
    protected boolean nativeSetWidgetBgRGBColor(long annotPtr, float r, float g, float b) {
        return mk(annotPtr, COSName.BG, new float[]{r, g, b});
    }

    @Implementation
    protected boolean nativeClearWidgetBgRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BG, null);
    }

    @Implementation
    protected float[] nativeGetWidgetBorderRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BC);
    }

    @Implementation
    protected boolean nativeSetWidgetBorderRGBColor(long annotPtr, float r, float g, float b) {
        return mk(annotPtr, COSName.BC, new float[]{r, g, b});
    }

    @Implementation
    protected boolean nativeClearWidgetBorderRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BC, null);
    }

    @Implementation
    protected int nativeGetWidgetBorderStyle(long annotPtr) {
        return integer(annotPtr, BORDER_STYLE);
    }

    @Implementation
    protected boolean nativeSetWidgetBorderStyle(long annotPtr, int styleId) {
        return integer(annotPtr, BORDER_STYLE, styleId);
    }

    @Implementation
    protected int nativeGetWidgetCheckStyle(long annotPtr) {
        return integer(annotPtr, CHECK_STYLE);
    }

    @Implementation
    protected boolean nativeSetWidgetCheckStyle(long annotPtr, int checkStyleId) {
        return integer(annotPtr, CHECK_STYLE, checkStyleId);
    }

    @Implementation
    protected float[] nativeGetWidgetCheckColor(long annotPtr) {
        return rgb(dict(annotPtr), CHECK_COLOR);
    }

    @Implementation
    protected boolean nativeSetWidgetCheckColor(long annotPtr, float r, float g, float b) {
        return set(annotPtr, CHECK_COLOR, rgb(r, g, b));
    }

    /** the widget is drawn from the values kept here: nothing to build */
    @Implementation
    protected boolean nativeUpdateFormCustomAp(long annotPtr, boolean isCreateAp, int updateRotation, String apFile, String option) {
        return dict(annotPtr) != null;
    }

    @Implementation
    protected boolean nativeUpdateFormAp(long annotPtr, int flag, String apFile, String option) {
        return dict(annotPtr) != null;
    }
}
