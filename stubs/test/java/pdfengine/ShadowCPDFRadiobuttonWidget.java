/*
 * Stand-in for the absent native PDF engine: the natives of CPDFRadiobuttonWidget (checked state in /V and /AS of the
 * widget's PDFBox dictionary).
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFRadiobuttonWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFRadiobuttonWidget.class, isInAndroidSdk = false)
public class ShadowCPDFRadiobuttonWidget extends ShadowCPDFWidget {

    @Implementation
    protected boolean nativeIsChecked(long annotPtr) {
        return ShadowCPDFCheckboxWidget.isChecked(annotPtr);
    }

    @Implementation
    protected boolean nativeSetChecked(long annotPtr, boolean checked) {
        return ShadowCPDFCheckboxWidget.setChecked(annotPtr, checked);
    }

    @Implementation
    protected boolean nativeResetForm(long annotPtr) {
        return ShadowCPDFCheckboxWidget.setChecked(annotPtr, false);
    }
}
