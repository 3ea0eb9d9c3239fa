/*
 * Stand-in for the absent native PDF engine: the natives of CPDFLineAnnotation, its points in /L and its ends in /LE
 * of the annotation's PDFBox dictionary.
 */
package pdfengine;

import android.graphics.PointF;

import com.bririzo.core.annotation.CPDFLineAnnotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(value = CPDFLineAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFLineAnnotation extends ShadowCPDFAnnotation {

    /** PDF line ending by CPDFLineAnnotation.LineType id */
    private static final String[] ENDS = {"None", "OpenArrow", "ClosedArrow", "Square", "Circle", "Diamond", "Butt",
            "ROpenArrow", "RClosedArrow", "Slash"};

    private static int end(long handle, int index) {
        Engine.Annot annot = annot(handle);
        COSArray ends = annot == null ? null : annot.pd.getCOSObject().getCOSArray(COSName.LE);
        if (ends == null || ends.size() <= index || !(ends.getObject(index) instanceof COSName)) {
            return 0;
        }
        return Arrays.asList(ENDS).indexOf(((COSName) ends.getObject(index)).getName());
    }

    @Implementation
    protected int nativeGetLineHeadType(long handle) {
        return end(handle, 0);
    }

    @Implementation
    protected int nativeGetLineTailType(long handle) {
        return end(handle, 1);
    }

    @Implementation
    protected boolean nativeSetLineType(long handle, int headType, int tailType) {
        Engine.Annot annot = annot(handle);
        if (annot == null || headType < 0 || headType >= ENDS.length || tailType < 0 || tailType >= ENDS.length) {
            return false;
        }
        COSArray ends = new COSArray();
        ends.add(COSName.getPDFName(ENDS[headType]));
        ends.add(COSName.getPDFName(ENDS[tailType]));
        annot.pd.getCOSObject().setItem(COSName.LE, ends);
        annot.page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected PointF[] nativeGetLinePoints(long handle) {
        Engine.Annot annot = annot(handle);
        COSArray line = annot == null ? null : annot.pd.getCOSObject().getCOSArray(COSName.L);
        if (line == null || line.size() < 4) {
            return null;
        }
        return new PointF[]{
                new PointF(number(line.getObject(0)), number(line.getObject(1))),
                new PointF(number(line.getObject(2)), number(line.getObject(3)))};
    }

    @Implementation
    protected boolean nativeSetLinePoints(long handle, float x1, float y1, float x2, float y2) {
        Engine.Annot annot = annot(handle);
        if (annot == null) {
            return false;
        }
        COSArray line = new COSArray();
        for (float value : new float[]{x1, y1, x2, y2}) {
            line.add(new COSFloat(value));
        }
        annot.pd.getCOSObject().setItem(COSName.L, line);
        annot.page.doc.dirty = true;
        return true;
    }
}
