/*
 * Stand-in for the absent native PDF engine: the general natives of CPDFAnnotation (rect, colours, transparency,
 * border width, texts, dates, flags, appearance and its pixels, removal from and return to the page), kept in the annotation's
 * PDFBox dictionary, so that saving writes them and rendering shows them once their appearance is built: by PDFBox, or for
 * a widget through its form field (ShadowCPDFWidget). A widget made here joins the AcroForm while it is on its page.
 */
package pdfengine;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@Implements(value = CPDFAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFAnnotation {

    /** PDF subtype by CPDFAnnotation.Type id */
    static final String[] SUBTYPES = {null, "Text", "Link", "FreeText", "Line", "Square", "Circle", "Polygon", "PolyLine",
            "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "Popup", "FileAttachment", "Sound",
            "Movie", "Widget", "Screen", "PrinterMark", "TrapNet", "Watermark", "3D", "RichMedia", "Redact"};

    /** Java class by CPDFAnnotation.Type id (null: no class wraps it) */
    private static final String[] CLASSES = {null, "CPDFTextAnnotation", "CPDFLinkAnnotation", "CPDFFreetextAnnotation",
            "CPDFLineAnnotation", "CPDFSquareAnnotation", "CPDFCircleAnnotation", null, null, "CPDFHighlightAnnotation",
            "CPDFUnderlineAnnotation", "CPDFSquigglyAnnotation", "CPDFStrikeoutAnnotation", "CPDFStampAnnotation", null,
            "CPDFInkAnnotation", null, null, "CPDFSoundAnnotation", "CPDFMovieAnnotation", null, null, null, null, null,
            null, null, "CPDFRedactAnnotation"};

    /** Java class by CPDFWidget.WidgetType id */
    private static final String[] WIDGETS = {"CPDFPushbuttonWidget", "CPDFCheckboxWidget", "CPDFRadiobuttonWidget",
            "CPDFTextWidget", "CPDFComboboxWidget", "CPDFListboxWidget", "CPDFSignatureWidget"};

    private static final COSName FT = COSName.getPDFName("FT");
    private static final COSName FILL_OPACITY = COSName.getPDFName("ca");
    private static final int FLAG_RADIO = 1 << 15;
    private static final int FLAG_PUSHBUTTON = 1 << 16;
    private static final int FLAG_COMBO = 1 << 17;

    static Engine.Annot annot(long annotPtr) {
        return Engine.get(annotPtr, Engine.Annot.class);
    }

    /** The wrapper of a page's annotation: the same object while it lives, a new one once it was closed */
    static CPDFAnnotation wrap(Engine.Page page, PDAnnotation annotation) {
        Long handle = page.doc.annots.get(annotation.getCOSObject());
        Engine.Annot annot = handle == null ? null : annot(handle);
        if (annot != null && annot.wrapper instanceof CPDFAnnotation && ((CPDFAnnotation) annot.wrapper).isValid()) {
            return (CPDFAnnotation) annot.wrapper;
        }
        String name = className(annotation);
        if (name == null) {
            return null;
        }
        annot = new Engine.Annot(page, annotation);
        handle = Engine.put(annot);
        page.doc.annots.put(annotation.getCOSObject(), handle);
        try {
            Class<?> type = Class.forName(name, true, CPDFAnnotation.class.getClassLoader());
            annot.wrapper = ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, handle));
        } catch (ClassNotFoundException e) {
            release(handle);
            return null;
        }
        return (CPDFAnnotation) annot.wrapper;
    }

    private static String className(PDAnnotation annotation) {
        String subtype = annotation.getSubtype();
        if ("Widget".equals(subtype)) {
            return "com.bririzo.core.annotation.form." + widgetClass(annotation.getCOSObject());
        }
        for (int i = 1; i < SUBTYPES.length; i++) {
            if (SUBTYPES[i].equals(subtype)) {
                return CLASSES[i] == null ? null : "com.bririzo.core.annotation." + CLASSES[i];
            }
        }
        return null;
    }

    private static String widgetClass(COSDictionary dict) {
        COSDictionary field = dict;
        while (field != null && field.getCOSName(FT) == null) {
            field = field.getCOSDictionary(COSName.PARENT);
        }
        if (field == null) {
            return "CPDFUnkownWidget";
        }
        String ft = field.getCOSName(FT).getName();
        int flags = field.getInt(COSName.FF, 0);
        switch (ft) {
            case "Btn":
                return WIDGETS[(flags & FLAG_PUSHBUTTON) != 0 ? 0 : (flags & FLAG_RADIO) != 0 ? 2 : 1];
            case "Tx":
                return WIDGETS[3];
            case "Ch":
                return WIDGETS[(flags & FLAG_COMBO) != 0 ? 4 : 5];
            case "Sig":
                return WIDGETS[6];
            default:
                return "CPDFUnkownWidget";
        }
    }

    /** Adds a new annotation of the subtype (for a widget, of the CPDFWidget.WidgetType id) to the page */
    static CPDFAnnotation add(Engine.Page page, String subtype, int widgetType) {
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.TYPE, COSName.ANNOT);
        dict.setName(COSName.SUBTYPE, subtype);
        if (widgetType >= 0) {
            String[] ft = {"Btn", "Btn", "Btn", "Tx", "Ch", "Ch", "Sig"};
            int[] ff = {FLAG_PUSHBUTTON, 0, FLAG_RADIO, 0, FLAG_COMBO, 0, 0};
            if (widgetType < ft.length) {
                dict.setName(FT, ft[widgetType]);
                dict.setInt(COSName.FF, ff[widgetType]);
            }
            dict.setString(COSName.T, UUID.randomUUID().toString());
        }
        try {
            PDAnnotation annotation = PDAnnotation.createAnnotation(dict);
            annotation.setRectangle(new PDRectangle(0, 0, 0, 0));
            annotation.setPrinted(true);
            annotation.setAnnotationName(UUID.randomUUID().toString());
            annotation.setPage(page.pd);
            List<PDAnnotation> annotations = page.pd.getAnnotations();
            annotations.add(annotation);
            page.pd.setAnnotations(annotations);
            ShadowCPDFWidget.field(page.doc, annotation, true);
            page.doc.dirty = true;
            return wrap(page, annotation);
        } catch (IOException e) {
            return null;
        }
    }

    static boolean removeFromPage(Engine.Annot annot) {
        try {
            List<PDAnnotation> annotations = annot.page.pd.getAnnotations();
            if (!annotations.remove(annot.pd)) {
                return false;
            }
            annot.page.pd.setAnnotations(annotations);
        } catch (IOException e) {
            return false;
        }
        ShadowCPDFWidget.field(annot.page.doc, annot.pd, false);
        annot.page.doc.dirty = true;
        return true;
    }

    /** A new appearance stream of the size, at the origin, to draw an annotation in */
    static PDAppearanceStream stream(PDDocument pd, float width, float height) {
        PDAppearanceStream stream = new PDAppearanceStream(pd);
        stream.setBBox(new PDRectangle(width, height));
        stream.setResources(new PDResources());
        return stream;
    }

    /** Shows the stream as the annotation's normal appearance */
    static void appear(PDAnnotation annotation, PDAppearanceStream stream) {
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(stream);
        annotation.setAppearance(appearance);
    }

    static void release(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        if (annot != null) {
            annot.page.doc.annots.remove(annot.pd.getCOSObject());
            Engine.remove(annotPtr);
        }
    }

    static COSDictionary dict(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        return annot == null ? null : annot.pd.getCOSObject();
    }

    static boolean set(long annotPtr, COSName key, COSBase value) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null) {
            return false;
        }
        annot.pd.getCOSObject().setItem(key, value);
        annot.page.doc.dirty = true;
        return true;
    }

    static COSArray rgb(float r, float g, float b) {
        COSArray array = new COSArray();
        array.add(new COSFloat(r));
        array.add(new COSFloat(g));
        array.add(new COSFloat(b));
        return array;
    }

    static float[] rgb(COSDictionary dict, COSName key) {
        COSArray array = dict == null ? null : dict.getCOSArray(key);
        if (array == null || array.size() < 3) {
            return null;
        }
        float[] rgb = new float[3];
        for (int i = 0; i < 3; i++) {
            rgb[i] = number(array.getObject(i));
        }
        return rgb;
    }

    static float number(COSBase value) {
        return value instanceof COSNumber ? ((COSNumber) value).floatValue() : 0;
    }

    static COSDictionary sub(long annotPtr, COSName key) {
        COSDictionary dict = dict(annotPtr);
        if (dict == null) {
            return null;
        }
        COSDictionary sub = dict.getCOSDictionary(key);
        if (sub == null) {
            sub = new COSDictionary();
            dict.setItem(key, sub);
        }
        return sub;
    }

    @Implementation
    protected int nativeGetFlag(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return dict == null ? 0 : dict.getInt(COSName.F, 0);
    }

    @Implementation
    protected boolean nativeSetFlag(long annotPtr, int flag) {
        return set(annotPtr, COSName.F, COSInteger.get(flag));
    }

    @Implementation
    protected boolean nativeSetRect(long annotPtr, float left, float top, float right, float bottom) {
        return set(annotPtr, COSName.RECT, Engine.toPdf(left, top, right, bottom).getCOSArray());
    }

    @Implementation
    protected RectF nativeGetRect(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        return annot == null ? null : Engine.fromPdf(annot.pd.getRectangle());
    }

    @Implementation
    protected float nativeGetBorderWidth(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        COSDictionary bs = dict == null ? null : dict.getCOSDictionary(COSName.BS);
        return bs == null ? 1 : bs.getFloat(COSName.W, 1);
    }

    @Implementation
    protected boolean nativeSetBorderWidth(long annotPtr, float width) {
        COSDictionary bs = sub(annotPtr, COSName.BS);
        if (bs == null) {
            return false;
        }
        bs.setFloat(COSName.W, width);
        return true;
    }

    @Implementation
    protected boolean nativeSetRGBColor(long annotPtr, float r, float g, float b) {
        return set(annotPtr, COSName.C, rgb(r, g, b));
    }

    @Implementation
    protected float[] nativeGetRGBColor(long annotPtr) {
        return rgb(dict(annotPtr), COSName.C);
    }

    @Implementation
    protected boolean nativeSetFilledRGBColor(long annotPtr, float r, float g, float b) {
        return set(annotPtr, COSName.IC, rgb(r, g, b));
    }

    @Implementation
    protected float[] nativeGetFilledRGBColor(long annotPtr) {
        return rgb(dict(annotPtr), COSName.IC);
    }

    @Implementation
    protected boolean nativeClearFilledRGBColor(long annotPtr) {
        return set(annotPtr, COSName.IC, null);
    }

    @Implementation
    protected float nativeGetTransparency(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return dict == null ? 1 : dict.getFloat(COSName.CA, 1);
    }

    @Implementation
    protected boolean nativeSetTransparency(long annotPtr, float transparency) {
        return set(annotPtr, COSName.CA, new COSFloat(transparency));
    }

    @Implementation
    protected float nativeGetFilledTransparency(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return dict == null ? 1 : dict.getFloat(FILL_OPACITY, dict.getFloat(COSName.CA, 1));
    }

    @Implementation
    protected boolean nativeSetFilledTransparency(long annotPtr, float transparency) {
        return set(annotPtr, FILL_OPACITY, new COSFloat(transparency));
    }

    @Implementation
    protected boolean nativeClearFilledTransparency(long annotPtr) {
        return set(annotPtr, FILL_OPACITY, null);
    }

    @Implementation
    protected boolean nativeSetBordorRGBColor(long annotPtr, float r, float g, float b) {
        COSDictionary mk = sub(annotPtr, COSName.MK);
        if (mk != null) {
            mk.setItem(COSName.BC, rgb(r, g, b));
        }
        return mk != null;
    }

    @Implementation
    protected float[] nativeGetBordorRGBColor(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return rgb(dict == null ? null : dict.getCOSDictionary(COSName.MK), COSName.BC);
    }

    @Implementation
    protected boolean nativeSetBgRGBColor(long annotPtr, float r, float g, float b) {
        COSDictionary mk = sub(annotPtr, COSName.MK);
        if (mk != null) {
            mk.setItem(COSName.BG, rgb(r, g, b));
        }
        return mk != null;
    }

    @Implementation
    protected float[] nativeGetBgRGBColor(long annotPtr) {
        COSDictionary dict = dict(annotPtr);
        return rgb(dict == null ? null : dict.getCOSDictionary(COSName.MK), COSName.BG);
    }

    static String string(long annotPtr, COSName key) {
        COSDictionary dict = dict(annotPtr);
        return dict == null ? null : dict.getString(key);
    }

    static boolean string(long annotPtr, COSName key, String value) {
        return set(annotPtr, key, value == null ? null : new COSString(value));
    }

    @Implementation
    protected String nativeGetContent(long annotPtr) {
        return string(annotPtr, COSName.CONTENTS);
    }

    @Implementation
    protected boolean nativeSetContent(long annotPtr, String content) {
        return string(annotPtr, COSName.CONTENTS, content);
    }

    @Implementation
    protected String nativeGetCreationDate(long annotPtr) {
        return string(annotPtr, COSName.CREATION_DATE);
    }

    @Implementation
    protected boolean nativeSetCreationDate(long annotPtr, String date) {
        return string(annotPtr, COSName.CREATION_DATE, date);
    }

    @Implementation
    protected String nativeGetRecentlyModifyDate(long annotPtr) {
        return string(annotPtr, COSName.M);
    }

    @Implementation
    protected boolean nativeSetRecentlyModifyDate(long annotPtr, String date) {
        return string(annotPtr, COSName.M, date);
    }

    @Implementation
    protected String nativeGetTitle(long annotPtr) {
        return string(annotPtr, COSName.T);
    }

    @Implementation
    protected boolean nativeSetTitle(long annotPtr, String title) {
        return string(annotPtr, COSName.T, title);
    }

    @Implementation
    protected String nativeGetName(long annotPtr) {
        return string(annotPtr, COSName.NM);
    }

    @Implementation
    protected boolean nativeSetName(long annotPtr, String name) {
        return string(annotPtr, COSName.NM, name);
    }

    @Implementation
    protected boolean nativeHasAp(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        return annot != null && annot.pd.getAppearance() != null;
    }

    @Implementation
    protected boolean nativeRemoveAp(long annotPtr) {
        return set(annotPtr, COSName.AP, null);
    }

    /**
     * PDFBox draws the appearance from the dictionary's values (a widget's through its field); it widens /Rect by the
     * border, the rect set stays
     */
    private static boolean constructAppearance(Engine.Annot annot) {
        PDRectangle rect = annot.pd.getRectangle();
        try {
            if (annot.pd instanceof PDAnnotationWidget) {
                ShadowCPDFWidget.appearance(annot);
            } else {
                annot.pd.constructAppearances(annot.page.doc.pd);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            // a text the font can't show
            return false;
        } finally {
            annot.pd.setRectangle(rect);
        }
    }

    /** Builds the appearance from the dictionary's values */
    @Implementation
    protected boolean nativeUpdateAp(long annotPtr, int rotation) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null) {
            return false;
        }
        annot.pd.getCOSObject().removeItem(COSName.AP);
        return constructAppearance(annot);
    }

    /** Draws the annotation's appearance (built when missing) over its rect into width x height ARGB pixels */
    @Implementation
    protected int[] nativeGetAppearancePixel(long annotPtr, int width, int height, int type) {
        Engine.Annot annot = annot(annotPtr);
        PDRectangle rect = annot == null ? null : annot.pd.getRectangle();
        if (rect == null || rect.getWidth() <= 0 || rect.getHeight() <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        if (annot.pd.getAppearance() == null) {
            constructAppearance(annot);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(new Color(0, 0, 0, 0));
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // a page of the annotation's size holding only the annotation
        try (PDDocument single = new PDDocument()) {
            PDPage page = new PDPage(rect);
            page.setAnnotations(Collections.singletonList(annot.pd));
            single.addPage(page);
            PDFRenderer renderer = new PDFRenderer(single);
            renderer.renderPageToGraphics(0, graphics, width / rect.getWidth(), height / rect.getHeight());
        } catch (IOException e) {
            return null;
        } finally {
            graphics.dispose();
        }
        return image.getRGB(0, 0, width, height, null, 0, width);
    }

    @Implementation
    protected boolean nativeRemoveFromPage(long annotPtr) {
        Engine.Annot annot = annot(annotPtr);
        return annot != null && removeFromPage(annot);
    }

    @Implementation
    protected boolean nativeRemoveFromPageIncludeReplyAnnot(long annotPtr, long pagePtr) {
        return nativeRemoveFromPage(annotPtr);
    }

    @Implementation
    protected boolean nativeAddToPage(long annotPtr, long pagePtr) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null) {
            return false;
        }
        try {
            List<PDAnnotation> annotations = annot.page.pd.getAnnotations();
            if (!annotations.contains(annot.pd)) {
                annotations.add(annot.pd);
                annot.page.pd.setAnnotations(annotations);
                ShadowCPDFWidget.field(annot.page.doc, annot.pd, true);
            }
        } catch (IOException e) {
            return false;
        }
        annot.page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected boolean nativeEqual(long annotPtr, long otherPtr) {
        COSDictionary dict = dict(annotPtr);
        return dict != null && dict == dict(otherPtr);
    }

    @Implementation
    protected boolean nativeClose(long annotPtr) {
        release(annotPtr);
        return true;
    }
}
