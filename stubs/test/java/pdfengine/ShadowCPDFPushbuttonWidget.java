/*
 * Stand-in for the absent native PDF engine: the natives of CPDFPushbuttonWidget for its action, kept as /A in the
 * widget's PDFBox dictionary, and its caption, kept as /CA of its /MK.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFPushbuttonWidget;
import com.bririzo.core.document.action.CPDFAction;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFPushbuttonWidget.class, isInAndroidSdk = false)
public class ShadowCPDFPushbuttonWidget extends ShadowCPDFWidget {

    @Implementation
    protected CPDFAction nativeGetButtonAction(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return ShadowCPDFAction.wrap(dict == null ? null : dict.getCOSDictionary(COSName.A));
    }

    @Implementation
    protected boolean nativeSetButtonAction(long annotPtr, CPDFAction action) {
        COSDictionary dict = ShadowCPDFAction.dict(action.actionPtr);
        return dict != null && set(annotPtr, COSName.A, new COSDictionary(dict));
    }

    @Implementation
    protected String nativeGetButtonTitle(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        COSDictionary mk = dict == null ? null : dict.getCOSDictionary(COSName.MK);
        return mk == null ? null : mk.getString(COSName.CA);
    }

    @Implementation
    protected boolean nativeSetButtonTitle(long annotPtr, String caption) {
        COSDictionary mk = sub(annotPtr, COSName.MK);
        if (mk != null) {
            mk.setString(COSName.CA, caption);
        }
        return mk != null;
    }
}
