/*
 * Stand-in for the absent native PDF engine: the natives of CPDFCheckboxWidget: checked is the field's value and the
 * widget's appearance state /Yes, unchecked /Off.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFCheckboxWidget;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFCheckboxWidget.class, isInAndroidSdk = false)
public class ShadowCPDFCheckboxWidget extends ShadowCPDFWidget {

    private static final COSName YES = COSName.getPDFName("Yes");

    @Implementation
    protected boolean nativeIsChecked(long annotPtr) {
        Engine.Annot annot = ShadowCPDFAnnotation.annot(annotPtr);
        COSName state = annot == null ? null : annot.pd.getCOSObject().getCOSName(COSName.AS);
        return state != null && !ShadowCPDFWidget.OFF.equals(state);
    }

    @Implementation
    protected boolean nativeSetChecked(long annotPtr, boolean checked) {
        Engine.Annot annot = ShadowCPDFAnnotation.annot(annotPtr);
        COSDictionary field = ShadowCPDFWidget.field(annotPtr);
        if (annot == null || field == null) {
            return false;
        }
        COSName state = checked ? YES : ShadowCPDFWidget.OFF;
        field.setItem(COSName.V, state);
        annot.pd.getCOSObject().setItem(COSName.AS, state);
        ShadowCPDFWidget.changed(annotPtr);
        return true;
    }

    @Implementation
    protected boolean nativeResetForm(long annotPtr) {
        return ShadowCPDFWidget.reset(annotPtr);
    }
}
