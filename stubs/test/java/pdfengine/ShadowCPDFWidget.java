/*
 * Stand-in for the absent native PDF engine: the form field natives of CPDFWidget (field name, type and flags) over
 * the widget's field dictionary (the widget itself or the parent that holds /FT), and the form helpers the field
 * kinds share: the document's AcroForm (made when a field first gets a value) and resetting a field.
 */
package pdfengine;

import com.bririzo.core.annotation.form.CPDFWidget;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(value = CPDFWidget.class, isInAndroidSdk = false)
public class ShadowCPDFWidget extends ShadowCPDFAnnotation {

    static final COSName FT = COSName.getPDFName("FT");
    static final COSName OFF = COSName.getPDFName("Off");

    /** The field dictionary of a widget handle */
    static COSDictionary field(long annotPtr) {
        Engine.Annot annot = ShadowCPDFAnnotation.annot(annotPtr);
        COSDictionary dict = annot == null ? null : annot.pd.getCOSObject();
        while (dict != null && dict.getCOSName(FT) == null && dict.getCOSDictionary(COSName.PARENT) != null) {
            dict = dict.getCOSDictionary(COSName.PARENT);
        }
        return dict;
    }

    static void changed(long annotPtr) {
        Engine.Annot annot = ShadowCPDFAnnotation.annot(annotPtr);
        if (annot != null) {
            annot.page.doc.dirty = true;
        }
    }

    /** The PDFBox field of a widget, put in the document's AcroForm (made with Helvetica as its default font) */
    static PDField pdField(long annotPtr) throws IOException {
        Engine.Annot annot = ShadowCPDFAnnotation.annot(annotPtr);
        COSDictionary field = field(annotPtr);
        if (annot == null || field == null) {
            return null;
        }
        PDAcroForm form = annot.page.doc.pd.getDocumentCatalog().getAcroForm();
        if (form == null) {
            form = new PDAcroForm(annot.page.doc.pd);
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 12 Tf 0 g");
            annot.page.doc.pd.getDocumentCatalog().setAcroForm(form);
        }
        COSArray fields = form.getCOSObject().getCOSArray(COSName.FIELDS);
        if (fields == null) {
            fields = new COSArray();
            form.getCOSObject().setItem(COSName.FIELDS, fields);
        }
        if (field.getCOSDictionary(COSName.PARENT) == null && fields.indexOfObject(field) < 0) {
            fields.add(field);
        }
        for (PDField each : form.getFieldTree()) {
            if (each.getCOSObject() == field) {
                return each;
            }
        }
        return null;
    }

    /** Back to no value: texts and choices lose /V, buttons are turned off */
    static boolean reset(long annotPtr) {
        Engine.Annot annot = ShadowCPDFAnnotation.annot(annotPtr);
        COSDictionary field = field(annotPtr);
        if (annot == null || field == null) {
            return false;
        }
        if ("Btn".equals(field.getNameAsString(FT))) {
            field.setItem(COSName.V, OFF);
            annot.pd.getCOSObject().setItem(COSName.AS, OFF);
        } else {
            field.removeItem(COSName.V);
            annot.pd.getCOSObject().removeItem(COSName.AP);
        }
        annot.page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected String nativeGetFieldName(long annotPtr) {
        COSDictionary field = field(annotPtr);
        return field == null ? null : field.getString(COSName.T);
    }

    @Implementation
    protected boolean nativeSetFieldName(long annotPtr, String fieldName) {
        COSDictionary field = field(annotPtr);
        if (field == null) {
            return false;
        }
        field.setString(COSName.T, fieldName);
        changed(annotPtr);
        return true;
    }

    @Implementation
    protected boolean nativeSetFieldFlag(long annotPtr, int flags) {
        COSDictionary field = field(annotPtr);
        if (field == null) {
            return false;
        }
        field.setInt(COSName.FF, flags);
        changed(annotPtr);
        return true;
    }

    @Implementation
    protected int nativeGetFieldFlag(long annotPtr) {
        COSDictionary field = field(annotPtr);
        return field == null ? 0 : field.getInt(COSName.FF, 0);
    }

    @Implementation
    protected String nativeGetFieldType(long annotPtr) {
        COSDictionary field = field(annotPtr);
        return field == null ? null : field.getNameAsString(FT);
    }
}
