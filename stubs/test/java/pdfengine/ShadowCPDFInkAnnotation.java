/*
 * Stand-in for the absent native PDF engine: the ink path natives of CPDFInkAnnotation, kept in the annotation's
 * PDFBox dictionary (/InkList, page coordinates).
 */
package pdfengine;

import android.graphics.PointF;

import com.bririzo.core.annotation.CPDFInkAnnotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFInkAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFInkAnnotation extends ShadowCPDFAnnotation {

    @Implementation
    protected PointF[][] nativeGetInkPath(long handle) {
        Engine.Annot annot = annot(handle);
        COSArray inkList = annot == null ? null : annot.pd.getCOSObject().getCOSArray(COSName.INKLIST);
        if (inkList == null) {
            return null;
        }
        PointF[][] paths = new PointF[inkList.size()][];
        for (int i = 0; i < inkList.size(); i++) {
            COSBase item = inkList.getObject(i);
            COSArray path = item instanceof COSArray ? (COSArray) item : new COSArray();
            paths[i] = new PointF[path.size() / 2];
            for (int j = 0; j < paths[i].length; j++) {
                paths[i][j] = new PointF(number(path.getObject(2 * j)), number(path.getObject(2 * j + 1)));
            }
        }
        return paths;
    }

    @Implementation
    protected boolean nativeSetInkPath(long handle, PointF[][] inkPath) {
        Engine.Annot annot = annot(handle);
        if (annot == null || inkPath == null) {
            return false;
        }
        COSArray inkList = new COSArray();
        for (PointF[] points : inkPath) {
            COSArray path = new COSArray();
            for (PointF point : points) {
                path.add(new COSFloat(point.x));
                path.add(new COSFloat(point.y));
            }
            inkList.add(path);
        }
        annot.pd.getCOSObject().setItem(COSName.INKLIST, inkList);
        annot.page.doc.dirty = true;
        return true;
    }
}
