/*
 * Stand-in for the absent native PDF engine: the natives of CPDFTextWidget for its text and font: PDFBox sets the
 * field's value and builds the appearance that shows it, in the font, size and colour of its default appearance.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFTextWidget;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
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

    // the font: the field's default appearance "/Font size Tf r g b rg", its font in the form's resources

    private static String[] da(long annotPtr) {
        COSDictionary field = ShadowCPDFWidget.field(annotPtr);
        String da = field == null ? null : field.getString(COSName.DA);
        // font, size, r, g, b
        String[] parts = {"Helv", "12", "0", "0", "0"};
        String[] tokens = da == null ? new String[0] : da.trim().split("\\s+");
        for (int i = 0; i < tokens.length; i++) {
            if ("Tf".equals(tokens[i]) && i >= 2) {
                parts[0] = tokens[i - 2].substring(1);
                parts[1] = tokens[i - 1];
            } else if ("rg".equals(tokens[i]) && i >= 3) {
                System.arraycopy(tokens, i - 3, parts, 2, 3);
            } else if ("g".equals(tokens[i]) && i >= 1) {
                parts[2] = parts[3] = parts[4] = tokens[i - 1];
            }
        }
        return parts;
    }

    private static boolean setDa(long annotPtr, String[] parts) {
        COSDictionary field = ShadowCPDFWidget.field(annotPtr);
        if (field == null) {
            return false;
        }
        field.setString(COSName.DA, "/" + parts[0] + " " + parts[1] + " Tf " + parts[2] + " " + parts[3] + " " + parts[4] + " rg");
        ShadowCPDFWidget.changed(annotPtr);
        return true;
    }

    @Implementation
    protected String nativeGetFontName(long annotPtr) {
        String font = da(annotPtr)[0];
        return "Helv".equals(font) ? "Helvetica" : font;
    }

    /** A standard font, put in the form's resources under its name */
    @Implementation
    protected boolean nativeSetFontName(long annotPtr, String fontName) {
        for (Standard14Fonts.FontName font : Standard14Fonts.FontName.values()) {
            if (font.getName().equalsIgnoreCase(fontName)) {
                try {
                    PDField field = ShadowCPDFWidget.pdField(annotPtr);
                    if (field == null) {
                        return false;
                    }
                    field.getAcroForm().getDefaultResources().put(COSName.getPDFName(font.getName()), new PDType1Font(font));
                } catch (IOException e) {
                    return false;
                }
                String[] parts = da(annotPtr);
                parts[0] = font.getName();
                return setDa(annotPtr, parts);
            }
        }
        return false;
    }

    @Implementation
    protected float nativeGetFontSize(long annotPtr) {
        try {
            return Float.parseFloat(da(annotPtr)[1]);
        } catch (NumberFormatException e) {
            return 12;
        }
    }

    @Implementation
    protected boolean nativeSetFontSize(long annotPtr, float fontSize) {
        String[] parts = da(annotPtr);
        parts[1] = String.valueOf(fontSize);
        return fontSize > 0 && setDa(annotPtr, parts);
    }

    @Implementation
    protected float[] nativeGetFontRGBColor(long annotPtr) {
        String[] parts = da(annotPtr);
        try {
            return new float[]{Float.parseFloat(parts[2]), Float.parseFloat(parts[3]), Float.parseFloat(parts[4])};
        } catch (NumberFormatException e) {
            return new float[]{0, 0, 0};
        }
    }

    @Implementation
    protected boolean nativeSetFontRGBColor(long annotPtr, float r, float g, float b) {
        String[] parts = da(annotPtr);
        parts[2] = String.valueOf(r);
        parts[3] = String.valueOf(g);
        parts[4] = String.valueOf(b);
        return setDa(annotPtr, parts);
    }
}
