/*
 * Stand-in for the absent native PDF engine: the natives of CPDFMarkupAnnotation (highlight, underline, strikeout,
 * squiggly): quad points in /QuadPoints, the marked text beside them, in the annotation's PDFBox dictionary.
 */
package pdfengine;

import android.graphics.PointF;

import com.bririzo.core.annotation.CPDFMarkupAnnotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFMarkupAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFMarkupAnnotation extends ShadowCPDFAnnotation {

    private static final COSName MARKED_TEXT = COSName.getPDFName("MarkedText");

    @Implementation
    protected PointF[] nativeGetQuadPoints(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        COSArray array = annot == null ? null : annot.pd.getCOSObject().getCOSArray(COSName.QUADPOINTS);
        if (array == null) {
            return null;
        }
        PointF[] points = new PointF[array.size() / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(number(array.getObject(2 * i)), number(array.getObject(2 * i + 1)));
        }
        return points;
    }

    @Implementation
    protected boolean nativeSetQuadPoints(long annotPtr, PointF[] quadPoints) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null || quadPoints == null) {
            return false;
        }
        COSArray array = new COSArray();
        for (PointF point : quadPoints) {
            array.add(new COSFloat(point.x));
            array.add(new COSFloat(point.y));
        }
        annot.pd.getCOSObject().setItem(COSName.QUADPOINTS, array);
        annot.page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected String nativeGetMarkedText(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        return annot == null ? null : annot.pd.getCOSObject().getString(MARKED_TEXT);
    }

    @Implementation
    protected boolean nativeSetMarkedText(long annotPtr, String markedText) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null) {
            return false;
        }
        annot.pd.getCOSObject().setString(MARKED_TEXT, markedText);
        annot.page.doc.dirty = true;
        return true;
    }
}
