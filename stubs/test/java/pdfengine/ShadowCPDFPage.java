/*
 * Stand-in for the absent native PDF engine: the natives of CPDFPage (page boxes, rotation read and set, rendering
 * into the caller's Bitmap, the text page, annotations and widgets listed, added and deleted), done with Apache PDFBox.
 */
package pdfengine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFWidget;
import com.bririzo.core.edit.CPDFEditPage;
import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(value = CPDFPage.class, isInAndroidSdk = false)
public class ShadowCPDFPage {

    private static Engine.Page page(long pagePtr) {
        return Engine.get(pagePtr, Engine.Page.class);
    }

    /** the shown size: crop box, rotated */
    static RectF size(PDPage page) {
        PDRectangle crop = page.getCropBox();
        boolean swap = rotation(page) % 180 != 0;
        return new RectF(0, 0, swap ? crop.getHeight() : crop.getWidth(), swap ? crop.getWidth() : crop.getHeight());
    }

    private static int rotation(PDPage page) {
        return ((page.getRotation() % 360) + 360) % 360;
    }

    @Implementation
    protected RectF nativeGetSize(long pagePtr) {
        Engine.Page page = page(pagePtr);
        return page == null ? null : size(page.pd);
    }

    @Implementation
    protected RectF nativeGetBounds(long pagePtr) {
        Engine.Page page = page(pagePtr);
        return page == null ? null : Engine.fromPdf(page.pd.getMediaBox());
    }

    /** the crop box from the media box's upper left corner, y downward */
    @Implementation
    protected RectF nativeGetCropBounds(long pagePtr) {
        Engine.Page page = page(pagePtr);
        if (page == null) {
            return null;
        }
        PDRectangle media = page.pd.getMediaBox();
        PDRectangle crop = page.pd.getCropBox();
        return new RectF(crop.getLowerLeftX() - media.getLowerLeftX(), media.getUpperRightY() - crop.getUpperRightY(),
                crop.getUpperRightX() - media.getLowerLeftX(), media.getUpperRightY() - crop.getLowerLeftY());
    }

    @Implementation
    protected int nativeGetRotation(long pagePtr) {
        Engine.Page page = page(pagePtr);
        return page == null ? 0 : rotation(page.pd);
    }

    @Implementation
    protected boolean nativeSetRotation(long pagePtr, int rotation) {
        Engine.Page page = page(pagePtr);
        if (page == null || rotation % 90 != 0) {
            return false;
        }
        page.pd.setRotation(((rotation % 360) + 360) % 360);
        page.doc.dirty = true;
        return true;
    }

    /**
     * Renders the region (startX, startY, width, height) of the page drawn at bmpWidth x bmpHeight into the bitmap's
     * upper left corner.
     */
    @Implementation
    protected boolean nativeRenderPage(long pagePtr, Bitmap bitmap, float scale, int bmpWidth, int bmpHeight, int startX, int startY,
                                       int width, int height, int rotation, int renderFlag, int issFlag, boolean needCleared, boolean needUnmodify) {
        Engine.Page page = page(pagePtr);
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        if (page == null || w <= 0 || h <= 0 || bmpWidth <= 0 || bmpHeight <= 0) {
            return false;
        }
        RectF size = size(page.pd);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, w, h);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.translate(-startX, -startY);
        try {
            synchronized (page.doc) {
                page.doc.renderer.renderPageToGraphics(page.index(), graphics, bmpWidth / size.width(), bmpHeight / size.height());
            }
        } catch (IOException e) {
            return false;
        } finally {
            graphics.dispose();
        }
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        return true;
    }

    @Implementation
    protected long nativeGetTextPage(long pagePtr) {
        Engine.Page page = page(pagePtr);
        if (page == null) {
            return 0;
        }
        try {
            return Engine.put(Engine.text(page));
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected CPDFAnnotation[] nativeGetAnnotations(long pagePtr) {
        Engine.Page page = page(pagePtr);
        if (page == null) {
            return null;
        }
        List<CPDFAnnotation> list = new ArrayList<>();
        try {
            for (PDAnnotation annotation : page.pd.getAnnotations()) {
                CPDFAnnotation wrapper = ShadowCPDFAnnotation.wrap(page, annotation);
                if (wrapper != null) {
                    list.add(wrapper);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return list.toArray(new CPDFAnnotation[0]);
    }

    @Implementation
    protected CPDFAnnotation nativeAddAnnot(long pagePtr, int type) {
        Engine.Page page = page(pagePtr);
        String subtype = type > 0 && type < ShadowCPDFAnnotation.SUBTYPES.length ? ShadowCPDFAnnotation.SUBTYPES[type] : null;
        if (page == null || subtype == null || PDAnnotationWidget.SUB_TYPE.equals(subtype)) {
            return null;
        }
        return ShadowCPDFAnnotation.add(page, subtype, -1);
    }

    @Implementation
    protected CPDFWidget nativeAddFormWidget(long pagePtr, int widgetType) {
        Engine.Page page = page(pagePtr);
        if (page == null) {
            return null;
        }
        return (CPDFWidget) ShadowCPDFAnnotation.add(page, PDAnnotationWidget.SUB_TYPE, widgetType);
    }

    @Implementation
    protected boolean nativeDeleteAnnotation(long pagePtr, long annotPtr) {
        Engine.Annot annot = Engine.get(annotPtr, Engine.Annot.class);
        // the handle lives on: the annotation may return to the page (undo)
        return annot != null && ShadowCPDFAnnotation.removeFromPage(annot);
    }

    @Implementation
    protected boolean nativeRemoveAllAnnotations(long pagePtr) {
        return removeAll(pagePtr, false);
    }

    @Implementation
    protected boolean nativeRemoveAllFormAnnotations(long pagePtr) {
        return removeAll(pagePtr, true);
    }

    private static boolean removeAll(long pagePtr, boolean widgets) {
        Engine.Page page = page(pagePtr);
        if (page == null) {
            return false;
        }
        try {
            List<PDAnnotation> kept = new ArrayList<>();
            for (PDAnnotation annotation : page.pd.getAnnotations()) {
                if ((annotation instanceof PDAnnotationWidget) != widgets) {
                    kept.add(annotation);
                } else {
                    ShadowCPDFWidget.field(page.doc, annotation, false);
                }
            }
            page.pd.setAnnotations(kept);
        } catch (IOException e) {
            return false;
        }
        page.doc.dirty = true;
        return true;
    }

    @Implementation
    protected boolean nativeClose(long pagePtr) {
        Engine.remove(pagePtr);
        return true;
    }

    @Implementation
    protected boolean nativeFlatten(long pagePtr, int option) {
        return DocCalls.flatten(pagePtr);
    }

    @Implementation
    protected CPDFEditPage nativeGetEditPage(long pagePtr) {
        return ShadowCPDFEditPage.editPage(pagePtr);
    }

    @Implementation
    protected boolean nativeResetAllForm(long pagePtr) {
        Engine.Page page = page(pagePtr);
        if (page == null) {
            return false;
        }
        try {
            for (PDAnnotation annotation : page.pd.getAnnotations()) {
                CPDFAnnotation wrapper = annotation instanceof PDAnnotationWidget ? ShadowCPDFAnnotation.wrap(page, annotation) : null;
                if (wrapper instanceof CPDFWidget && !((CPDFWidget) wrapper).resetForm()) {
                    return false;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
