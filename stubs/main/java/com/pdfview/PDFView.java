/*
 * Stand-in for the PDFView library's view (com.pdfview, served by no registry): fromFile(path)
 * then show() renders every page of the file with PDFBox at the screen's width and shows the
 * pages one under the other; the listener hears onReady and onImageLoaded, or onImageLoadError
 * when the file cannot be read as a PDF.
 */
package com.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.pdfview.subsamplincscaleimageview.SubsamplingScaleImageView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends SubsamplingScaleImageView {
    private String filePath;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView fromFile(String path) {
        filePath = path;
        return this;
    }

    public void show() {
        List<Bitmap> bitmaps = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(new File(filePath))) {
            PDFRenderer renderer = new PDFRenderer(document);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                float scale = width / document.getPage(i).getCropBox().getWidth();
                BufferedImage image = renderer.renderImage(i, scale);
                int w = image.getWidth(), h = image.getHeight();
                int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                bitmaps.add(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
            }
        } catch (Exception e) {
            setPages(bitmaps);
            if (onImageEventListener != null) onImageEventListener.onImageLoadError(e);
            return;
        }
        setPages(bitmaps);
        if (onImageEventListener != null) {
            onImageEventListener.onReady();
            onImageEventListener.onImageLoaded();
        }
    }
}
