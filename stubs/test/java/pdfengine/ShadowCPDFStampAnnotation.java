/*
 * Stand-in for the absent native PDF engine: the natives of CPDFStampAnnotation that the reader's stamp
 * creation calls. A standard stamp keeps its name in /Name, a text stamp its text in /Contents; either takes
 * the size of its text set in Helvetica Bold (standard 24 pt, text 16 pt on two lines), from the rect's
 * lower left corner, as the engine sizes a stamp to its appearance. An image stamp keeps the rect it was given.
 */
package pdfengine;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFStampAnnotation;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(value = CPDFStampAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFStampAnnotation extends ShadowCPDFAnnotation {

    /** stamp dictionary -> CPDFStampAnnotation.StampType id */
    private static final Map<COSDictionary, Integer> TYPES = new WeakHashMap<>();
    private static final PDType1Font BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);

    private static boolean stamp(long annotPtr, int type, COSName key, String text, float width, float height) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null || !string(annotPtr, key, text)) {
            return false;
        }
        RectF rect = Engine.fromPdf(annot.pd.getRectangle());
        annot.pd.setRectangle(Engine.toPdf(rect.left, rect.bottom + height, rect.left + width, rect.bottom));
        TYPES.put(annot.pd.getCOSObject(), type);
        return true;
    }

    private static float width(String text, float size) {
        try {
            return BOLD.getStringWidth(text) * size / 1000;
        } catch (IOException | IllegalArgumentException e) {
            return text.length() * size / 2;
        }
    }

    @Implementation
    protected boolean nativeSetStandardStamp(long annot, String content, int objType) {
        return stamp(annot, CPDFStampAnnotation.StampType.STANDARD_STAMP.id, COSName.NAME, content,
                width(content, 24) + 24, 40);
    }

    @Implementation
    protected String nativeGetStandardStamp(long annot) {
        COSDictionary dict = dict(annot);
        return dict == null ? null : dict.getNameAsString(COSName.NAME);
    }

    @Implementation
    protected boolean nativeSetTextStamp(long annot, String content, String date, int shape, int color, int objType) {
        return stamp(annot, CPDFStampAnnotation.StampType.TEXT_STAMP.id, COSName.CONTENTS, content,
                Math.max(width(content, 16), width(date, 16)) + 16, 48);
    }

    @Implementation
    protected boolean nativeSetImageStamp(long annot, String imagePath) {
        Engine.Annot stamp = annot(annot);
        if (stamp == null || !new java.io.File(imagePath).isFile()) {
            return false;
        }
        TYPES.put(stamp.pd.getCOSObject(), CPDFStampAnnotation.StampType.IMAGE_STAMP.id);
        return true;
    }

    @Implementation
    protected int nativeGetStampType(long annot) {
        Integer type = TYPES.get(dict(annot));
        return type == null ? 0 : type;
    }
}
