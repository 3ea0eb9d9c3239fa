/*
 * Stand-in for the absent native PDF engine: the natives of CPDFCheckboxWidget (checked state in /V and /AS, style id
 * kept as given), in the widget's PDFBox dictionary.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFCheckboxWidget;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CPDFCheckboxWidget.class, isInAndroidSdk = false)
public class ShadowCPDFCheckboxWidget extends ShadowCPDFWidget {

    static final COSName YES = COSName.getPDFName("Yes");

    static boolean isChecked(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        COSName state = dict == null ? null : dict.getCOSName(COSName.AS);
        return state != null && !COSName.Off.equals(state);
    }

    static boolean setChecked(long annotPtr, boolean checked) {
        COSDictionary dict = dict(annotPtr);
        if (dict == null) {
            return false;
        }
        set(annotPtr, COSName.V, checked ? YES : COSName.Off);
        return set(annotPtr, COSName.AS, checked ? YES : COSName.Off);
    }

    @Implementation
    protected boolean nativeIsChecked(long annotPtr) {
        return isChecked(annotPtr);
    }

    @Implementation
    protected boolean nativeSetChecked(long annotPtr, boolean checked) {
        return setChecked(annotPtr, checked);
    }

    @Implementation
    protected int nativeGetCheckBoxStyle(long annotPtr) {
        return integer(annotPtr, CHECK_STYLE);
    }

    @Implementation
    protected boolean nativeSetCheckBoxStyle(long annotPtr, int style) {
        return integer(annotPtr, CHECK_STYLE, style);
    }

    @Implementation
    protected boolean nativeResetForm(long annotPtr) {
        return setChecked(annotPtr, false);
    }
}
