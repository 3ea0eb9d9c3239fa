/*
 * Stand-in for the absent native PDF engine: the natives of CPDFWidget (form field name, type and flags, widget
 * colours and styles), kept in the widget's PDFBox dictionary; the style ids are kept as given. A widget made here is
 * its own field in the document's AcroForm (made when missing) while it is on its page, and gets its appearance
 * through that field: PDFBox's for text fields and combo and list boxes, a plain box (fill and border) drawn here for
 * buttons and signature fields, with on and off states for check boxes (a tick) and radio buttons (a dot) and a push
 * button's caption (/CA) in its middle.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFWidget;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Collections;

@Implements(value = CPDFWidget.class, isInAndroidSdk = false)
public class ShadowCPDFWidget extends ShadowCPDFAnnotation {

    static final COSName FT = COSName.getPDFName("FT");
    static final COSName BORDER_STYLE = COSName.getPDFName("BorderStyleId");
    static final COSName CHECK_STYLE = COSName.getPDFName("CheckStyleId");
    static final COSName CHECK_COLOR = COSName.getPDFName("CheckColor");

    static int integer(long annotPtr, COSName key) {
        COSDictionary dict = dict(annotPtr);
        return dict == null ? 0 : dict.getInt(key, 0);
    }

    static boolean integer(long annotPtr, COSName key, int value) {
        return set(annotPtr, key, COSInteger.get(value));
    }

    /** The document's AcroForm with a default font (Helvetica as /Helv), made when missing and asked to */
    private static PDAcroForm form(PDDocument pd, boolean create) {
        PDAcroForm form = pd.getDocumentCatalog().getAcroForm(null);
        if (form == null && create) {
            form = new PDAcroForm(pd);
            form.setDefaultAppearance("/Helv 0 Tf 0 g");
            pd.getDocumentCatalog().setAcroForm(form);
        }
        if (form != null && form.getDefaultResources() == null) {
            form.setDefaultResources(new PDResources());
        }
        return form;
    }

    /** Puts a widget that is its own field (no parent) in the document's AcroForm, or takes it out */
    static void field(Engine.Doc doc, PDAnnotation widget, boolean in) {
        COSDictionary dict = widget.getCOSObject();
        PDAcroForm form = widget instanceof PDAnnotationWidget && dict.getCOSDictionary(COSName.PARENT) == null
                ? form(doc.pd, in) : null;
        if (form == null) {
            return;
        }
        COSArray fields = form.getCOSObject().getCOSArray(COSName.FIELDS);
        if (fields == null) {
            fields = new COSArray();
            form.getCOSObject().setItem(COSName.FIELDS, fields);
        }
        if (!in) {
            fields.removeObject(dict);
        } else if (fields.indexOfObject(dict) < 0) {
            fields.add(dict);
        }
    }

    /** The field of a widget in the form: the widget itself or its parent */
    private static PDField field(PDAcroForm form, COSDictionary widget) {
        for (PDField field : form.getFieldTree()) {
            if (field.getCOSObject() == widget || field.getCOSObject() == widget.getCOSDictionary(COSName.PARENT)) {
                return field;
            }
        }
        return null;
    }

    /** The standard font the name maps to, Helvetica when it maps to none */
    static PDType1Font standardFont(String name) {
        Standard14Fonts.FontName standard = Standard14Fonts.getMappedFontName(name);
        return new PDType1Font(standard == null ? Standard14Fonts.FontName.HELVETICA : standard);
    }

    /** Builds the widget's appearance through its field in the AcroForm (none when it is in none) */
    static void appearance(Engine.Annot annot) throws IOException {
        PDAcroForm form = form(annot.page.doc.pd, false);
        PDField field = form == null ? null : field(form, annot.pd.getCOSObject());
        if (field instanceof PDVariableText) {
            // PDFBox draws the value in the font /DA names, looked up in the form's resources
            COSName font = COSName.getPDFName(ShadowCPDFFreetextAnnotation.parseDa(((PDVariableText) field).getDefaultAppearance()).getFontName());
            if (form.getDefaultResources().getFont(font) == null) {
                form.getDefaultResources().put(font, standardFont(font.getName()));
            }
            form.refreshAppearances(Collections.singletonList(field));
        } else if (field != null) {
            PDAppearanceDictionary appearance = new PDAppearanceDictionary();
            if (field instanceof PDCheckBox || field instanceof PDRadioButton) {
                COSDictionary states = new COSDictionary();
                states.setItem(ShadowCPDFCheckboxWidget.YES, box(annot, field instanceof PDRadioButton ? 2 : 1, null));
                states.setItem(COSName.Off, box(annot, 0, null));
                appearance.setNormalAppearance(new PDAppearanceEntry(states));
            } else {
                COSDictionary mk = field instanceof PDPushButton ? annot.pd.getCOSObject().getCOSDictionary(COSName.MK) : null;
                appearance.setNormalAppearance(box(annot, 0, mk == null ? null : mk.getString(COSName.CA)));
            }
            annot.pd.setAppearance(appearance);
        }
    }

    /**
     * The widget's box in its fill and border colours and border width, with a mark (1 a tick, 2 a dot) in its check
     * colour (black when none), or a caption (when not null) in it
     */
    private static PDAppearanceStream box(Engine.Annot annot, int mark, String caption) throws IOException {
        COSDictionary dict = annot.pd.getCOSObject();
        COSDictionary mk = dict.getCOSDictionary(COSName.MK);
        PDBorderStyleDictionary style = ((PDAnnotationWidget) annot.pd).getBorderStyle();
        float[] fill = rgb(mk, COSName.BG), border = rgb(mk, COSName.BC), check = rgb(dict, CHECK_COLOR);
        float line = style == null ? 1 : style.getWidth();
        PDRectangle rect = annot.pd.getRectangle();
        float w = rect.getWidth(), h = rect.getHeight(), r = Math.min(w, h) / 4;
        PDAppearanceStream stream = stream(annot.page.doc.pd, w, h);
        try (PDAppearanceContentStream content = new PDAppearanceContentStream(stream)) {
            if (fill != null) {
                content.setNonStrokingColor(fill[0], fill[1], fill[2]);
                content.addRect(0, 0, w, h);
                content.fill();
            }
            if (border != null && line > 0) {
                content.setStrokingColor(border[0], border[1], border[2]);
                content.setLineWidth(line);
                content.addRect(line / 2, line / 2, w - line, h - line);
                content.stroke();
            }
            check = check == null ? new float[3] : check;
            content.setStrokingColor(check[0], check[1], check[2]);
            content.setNonStrokingColor(check[0], check[1], check[2]);
            if (mark == 1) {
                // in the middle square of side 4 r
                content.setLineWidth(r / 2);
                content.moveTo(w / 2 - r, h / 2);
                content.lineTo(w / 2 - r / 3, h / 2 - r * 0.8f);
                content.lineTo(w / 2 + r, h / 2 + r * 0.9f);
                content.stroke();
            } else if (mark == 2) {
                // a circle of four Bézier quarters
                float k = r * 0.5523f, x = w / 2, y = h / 2;
                content.moveTo(x + r, y);
                content.curveTo(x + r, y + k, x + k, y + r, x, y + r);
                content.curveTo(x - k, y + r, x - r, y + k, x - r, y);
                content.curveTo(x - r, y - k, x - k, y - r, x, y - r);
                content.curveTo(x + k, y - r, x + r, y - k, x + r, y);
                content.fill();
            } else if (caption != null) {
                ShadowCPDFStampAnnotation.centred(content, caption, Math.min(12, h * 0.6f), w, h / 2);
            }
        }
        return stream;
    }

    @Implementation
    protected String nativeGetFieldName(long annotPtr) {
        return string(annotPtr, COSName.T);
    }

    @Implementation
    protected boolean nativeSetFieldName(long annotPtr, String fieldName) {
        return string(annotPtr, COSName.T, fieldName);
    }

    @Implementation
    protected int nativeGetFieldFlag(long annotPtr) {
        return integer(annotPtr, COSName.FF);
    }

    @Implementation
    protected boolean nativeSetFieldFlag(long annotPtr, int flags) {
        return integer(annotPtr, COSName.FF, flags);
    }

    @Implementation
    protected String nativeGetFieldType(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return dict == null || dict.getCOSName(FT) == null ? null : dict.getCOSName(FT).getName();
    }

    @Implementation
    protected boolean nativeSetFieldType(long annotPtr, String fieldType) {
        return set(annotPtr, FT, fieldType == null ? null : COSName.getPDFName(fieldType));
    }

    private static float[] mk(long annotPtr, COSName key) {
        COSDictionary dict = dict(annotPtr);
        return rgb(dict == null ? null : dict.getCOSDictionary(COSName.MK), key);
    }

    private static boolean mk(long annotPtr, COSName key, float[] rgb) {
        COSDictionary mk = sub(annotPtr, COSName.MK);
        if (mk != null) {
            mk.setItem(key, rgb == null ? null : rgb(rgb[0], rgb[1], rgb[2]));
        }
        return mk != null;
    }

    @Implementation
    protected float[] nativeGetWidgetBgRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BG);
    }

    @Implementation
    protected boolean nativeSetWidgetBgRGBColor(long annotPtr, float r, float g, float b) {
        return mk(annotPtr, COSName.BG, new float[]{r, g, b});
    }

    @Implementation
    protected boolean nativeClearWidgetBgRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BG, null);
    }

    @Implementation
    protected float[] nativeGetWidgetBorderRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BC);
    }

    @Implementation
    protected boolean nativeSetWidgetBorderRGBColor(long annotPtr, float r, float g, float b) {
        return mk(annotPtr, COSName.BC, new float[]{r, g, b});
    }

    @Implementation
    protected boolean nativeClearWidgetBorderRGBColor(long annotPtr) {
        return mk(annotPtr, COSName.BC, null);
    }

    @Implementation
    protected int nativeGetWidgetBorderStyle(long annotPtr) {
        return integer(annotPtr, BORDER_STYLE);
    }

    @Implementation
    protected boolean nativeSetWidgetBorderStyle(long annotPtr, int styleId) {
        return integer(annotPtr, BORDER_STYLE, styleId);
    }

    @Implementation
    protected int nativeGetWidgetCheckStyle(long annotPtr) {
        return integer(annotPtr, CHECK_STYLE);
    }

    @Implementation
    protected boolean nativeSetWidgetCheckStyle(long annotPtr, int checkStyleId) {
        return integer(annotPtr, CHECK_STYLE, checkStyleId);
    }

    @Implementation
    protected float[] nativeGetWidgetCheckColor(long annotPtr) {
        return rgb(dict(annotPtr), CHECK_COLOR);
    }

    @Implementation
    protected boolean nativeSetWidgetCheckColor(long annotPtr, float r, float g, float b) {
        return set(annotPtr, CHECK_COLOR, rgb(r, g, b));
    }

    /** the appearance built anew from the values kept here, through the field */
    @Implementation
    protected boolean nativeUpdateFormCustomAp(long annotPtr, boolean isCreateAp, int updateRotation, String apFile, String option) {
        return nativeUpdateAp(annotPtr, updateRotation);
    }

    @Implementation
    protected boolean nativeUpdateFormAp(long annotPtr, int flag, String apFile, String option) {
        return nativeUpdateAp(annotPtr, 0);
    }
}
