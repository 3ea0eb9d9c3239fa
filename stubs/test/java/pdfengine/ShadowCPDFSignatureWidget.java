/*
 * Stand-in for the absent native PDF engine: the natives of CPDFSignatureWidget that signing by name calls. The text
 * appearance is the text in the standard font named (Helvetica when it names none) and colour, as large as the widget
 * holds it, centred (unturned); signing with the name sets the field's value (/V) to the signature type's name, /Sig;
 * a field with a value is signed (so is one that a digital signature's dictionary fills).
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFSignatureWidget;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(value = CPDFSignatureWidget.class, isInAndroidSdk = false)
public class ShadowCPDFSignatureWidget extends ShadowCPDFWidget {

    /** The field the widget belongs to: its parent, or the widget itself */
    private static COSDictionary field(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        COSDictionary parent = dict == null ? null : dict.getCOSDictionary(COSName.PARENT);
        return parent != null ? parent : dict;
    }

    @Implementation
    protected boolean nativeIsSigned(long annotPtr) {
        COSDictionary field = field(annotPtr);
        return field != null && field.getDictionaryObject(COSName.V) != null;
    }

    @Implementation
    protected boolean nativeSignWithName(long annotPtr) {
        COSDictionary field = field(annotPtr);
        if (field == null) {
            return false;
        }
        field.setItem(COSName.V, COSName.SIG);
        annot(annotPtr).page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected boolean nativeUpdateApWithText(long annotPtr, String text, String fontName, float r, float g, float b, int rotate) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null) {
            return false;
        }
        PDType1Font font = standardFont(fontName);
        PDRectangle rect = annot.pd.getRectangle();
        float w = rect.getWidth(), h = rect.getHeight();
        PDAppearanceStream stream = stream(annot.page.doc.pd, w, h);
        try (PDAppearanceContentStream content = new PDAppearanceContentStream(stream)) {
            float width = font.getStringWidth(text) / 1000;
            float size = Math.min(h * 0.7f, width > 0 ? w * 0.9f / width : h);
            content.beginText();
            content.setFont(font, size);
            content.setNonStrokingColor(r, g, b);
            content.newLineAtOffset((w - width * size) / 2, h / 2 - size * 0.36f);
            content.showText(text);
            content.endText();
        } catch (IOException | IllegalArgumentException e) {
            // a text the font can't show
            return false;
        }
        appear(annot.pd, stream);
        annot.page.doc.dirty = true;
        return true;
    }
}
