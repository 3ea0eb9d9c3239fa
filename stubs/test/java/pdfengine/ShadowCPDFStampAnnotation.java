/*
 * Stand-in for the absent native PDF engine: the natives of CPDFStampAnnotation that the reader's stamp
 * creation calls. A standard stamp keeps its name in /Name, a text stamp its text in /Contents; either takes
 * the size of its text set in Helvetica Bold (standard 24 pt, text 16 pt on two lines), from the rect's
 * lower left corner, as the engine sizes a stamp to its appearance. That appearance is drawn when the stamp is set:
 * its lines (the name; the text over the date) in a frame, in red for a standard stamp and in the text stamp's colour;
 * it is scaled to whatever rect the stamp has later. An image stamp keeps the rect it was given.
 */
package pdfengine;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFStampAnnotation;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(value = CPDFStampAnnotation.class, isInAndroidSdk = false)
public class ShadowCPDFStampAnnotation extends ShadowCPDFAnnotation {

    /** stamp dictionary -> CPDFStampAnnotation.StampType id */
    private static final Map<COSDictionary, Integer> TYPES = new WeakHashMap<>();
    private static final PDType1Font BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    /** a text stamp's colour by TextStampColor id (white, red, green, blue: white draws black) */
    private static final float[][] COLORS = {{0, 0, 0}, {0.8f, 0, 0}, {0, 0.5f, 0}, {0, 0, 0.8f}};

    /** Sets the stamp's type and text (under the key), its size from its lines in the font size, and draws it */
    private static boolean stamp(long annotPtr, int type, COSName key, float size, float[] color, String... lines) {
        Engine.Annot annot = annot(annotPtr);
        if (annot == null || !string(annotPtr, key, lines[0])) {
            return false;
        }
        float width = 0, height = lines.length * size + 16;
        for (String line : lines) {
            width = Math.max(width, width(line, size) + size);
        }
        RectF rect = Engine.fromPdf(annot.pd.getRectangle());
        annot.pd.setRectangle(Engine.toPdf(rect.left, rect.bottom + height, rect.left + width, rect.bottom));
        TYPES.put(annot.pd.getCOSObject(), type);
        PDAppearanceStream stream = stream(annot.page.doc.pd, width, height);
        try (PDAppearanceContentStream content = new PDAppearanceContentStream(stream)) {
            content.setStrokingColor(color[0], color[1], color[2]);
            content.setNonStrokingColor(color[0], color[1], color[2]);
            content.setLineWidth(2);
            content.addRect(1, 1, width - 2, height - 2);
            content.stroke();
            for (int i = 0; i < lines.length; i++) {
                // the lines spaced by 1.25 of the size around the middle
                centred(content, lines[i], size, width, height / 2 + (lines.length - 1 - 2 * i) * size * 0.625f);
            }
        } catch (IOException | IllegalArgumentException e) {
            // a text the font can't show: no appearance (nor the one of the text before)
            annot.pd.getCOSObject().removeItem(COSName.AP);
            return true;
        }
        appear(annot.pd, stream);
        return true;
    }

    /** Shows a line of text in Helvetica Bold of the size, centred across the width and around the height middle */
    static void centred(PDAppearanceContentStream content, String text, float size, float width, float middle) throws IOException {
        content.beginText();
        content.setFont(BOLD, size);
        content.newLineAtOffset((width - width(text, size)) / 2, middle - size * 0.36f);
        content.showText(text);
        content.endText();
    }

    private static float width(String text, float size) {
        try {
            return BOLD.getStringWidth(text) * size / 1000;
        } catch (IOException | IllegalArgumentException e) {
            return text.length() * size / 2;
        }
    }

    @Implementation
    protected boolean nativeSetStandardStamp(long annot, String content, int rotation) {
        return stamp(annot, CPDFStampAnnotation.StampType.STANDARD_STAMP.id, COSName.NAME, 24, COLORS[1], content);
    }

    @Implementation
    protected String nativeGetStandardStamp(long annot) {
        COSDictionary dict = dict(annot);
        return dict == null ? null : dict.getNameAsString(COSName.NAME);
    }

    @Implementation
    protected boolean nativeSetTextStamp(long annot, String content, String date, int shape, int color, int rotation) {
        return stamp(annot, CPDFStampAnnotation.StampType.TEXT_STAMP.id, COSName.CONTENTS, 16,
                COLORS[color >= 0 && color < COLORS.length ? color : 0], content, date);
    }

    @Implementation
    protected boolean nativeSetImageStamp(long annot, String imagePath) {
        Engine.Annot stamp = annot(annot);
        if (stamp == null || !new java.io.File(imagePath).isFile()) {
            return false;
        }
        TYPES.put(stamp.pd.getCOSObject(), CPDFStampAnnotation.StampType.IMAGE_STAMP.id);
        return true;
    }

    /** the appearance drawn when the stamp was set fits any rect: it stays */
    @Implementation
    protected boolean nativeUpdateAp(long annotPtr, int rotation) {
        return nativeHasAp(annotPtr) || super.nativeUpdateAp(annotPtr, rotation);
    }

    @Implementation
    protected int nativeGetStampType(long annot) {
        Integer type = TYPES.get(dict(annot));
        return type == null ? 0 : type;
    }
}
