/*
 * Stand-in for the absent native PDF engine: the natives of CPDFTextWidget for its text: PDFBox sets the field's
 * value and builds the appearance that shows it.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFTextWidget;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(value = CPDFTextWidget.class, isInAndroidSdk = false)
public class ShadowCPDFTextWidget extends ShadowCPDFWidget {

    private static final int MULTILINE = 1 << 12;

    @Implementation
    protected String nativeGetText(long annotPtr) {
        COSDictionary field = ShadowCPDFWidget.field(annotPtr);
        String text = field == null ? null : field.getString(COSName.V);
        return text == null ? "" : text;
    }

    @Implementation
    protected boolean nativeSetText(long annotPtr, String text) {
        try {
            PDField field = ShadowCPDFWidget.pdField(annotPtr);
            if (!(field instanceof PDTextField)) {
                return false;
            }
            ((PDTextField) field).setValue(text);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        ShadowCPDFWidget.changed(annotPtr);
        return true;
    }

    @Implementation
    protected boolean nativeIsMultiLine(long annotPtr) {
        COSDictionary field = ShadowCPDFWidget.field(annotPtr);
        return field != null && (field.getInt(COSName.FF, 0) & MULTILINE) != 0;
    }

    @Implementation
    protected boolean nativeSetMultiLine(long annotPtr, boolean multiLine) {
        COSDictionary field = ShadowCPDFWidget.field(annotPtr);
        if (field == null) {
            return false;
        }
        int flags = field.getInt(COSName.FF, 0);
        field.setInt(COSName.FF, multiLine ? flags | MULTILINE : flags & ~MULTILINE);
        ShadowCPDFWidget.changed(annotPtr);
        return true;
    }

    @Implementation
    protected boolean nativeResetForm(long annotPtr) {
        return ShadowCPDFWidget.reset(annotPtr);
    }
}
