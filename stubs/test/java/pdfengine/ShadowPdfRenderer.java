/*
 * Stand-in for the platform's PDF renderer (android.graphics.pdf.PdfRenderer and its Page), which has no working
 * implementation under Robolectric: the members the recent files' thumbnails call. The file behind the descriptor is
 * read with Apache PDFBox; a page, in points as the platform gives it, is drawn stretched over the caller's Bitmap
 * (its clip and transform are left null by the callers) with a transparent background, as the platform draws it.
 */
package pdfengine;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer real;
    private PDDocument document;
    private PDFRenderer renderer;

    /** the file behind the descriptor (ShadowEngineParcelFileDescriptor numbers it); not a PDF throws, as on a device */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        File file = Engine.file(input.getFd());
        if (file == null) {
            throw new IOException("no file behind the descriptor");
        }
        document = Loader.loadPDF(file);
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            document.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private PDFRenderer renderer;
        private int index;
        /** the shown size: crop box, rotated */
        private RectF size;

        @Implementation
        protected void __constructor__(PdfRenderer document, int index) {
            ShadowPdfRenderer shadow = Shadow.extract(document);
            this.renderer = shadow.renderer;
            this.index = index;
            this.size = ShadowCPDFPage.size(shadow.document.getPage(index));
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) size.width();
        }

        @Implementation
        protected int getHeight() {
            return (int) size.height();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            int w = destination.getWidth();
            int h = destination.getHeight();
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            // PDFBox clears the page with the graphics' background first: transparent, not the default black
            graphics.setBackground(new Color(0, 0, 0, 0));
            try {
                renderer.renderPageToGraphics(index, graphics, w / size.width(), h / size.height());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                graphics.dispose();
            }
            destination.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        }

        /** nothing to let go: the document holds the page */
        @Implementation
        protected void close() {
        }
    }
}
