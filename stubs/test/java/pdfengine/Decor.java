/*
 * Stand-in for the absent native PDF engine: the state and drawing of the page decorations (watermarks, header and
 * footer, Bates numbers, background) behind the ShadowCPDFWatermark/HeaderFooter/Background natives. Each object's
 * settings are a dictionary kept in the document's catalog once applied (so saving writes them and a reopened document
 * reads them back); applying draws it with PDFBox into a content stream of each chosen page, tagged so that updating or
 * clearing takes it out again.
 */
package pdfengine;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.util.Matrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class Decor {

    static final COSName WATERMARKS = COSName.getPDFName("Watermarks");
    static final COSName HEADER_FOOTER = COSName.getPDFName("HeaderFooter");
    static final COSName BATES = COSName.getPDFName("Bates");
    static final COSName BACKGROUND = COSName.getPDFName("Background");
    private static final COSName TAG = COSName.getPDFName("DecorTag");
    private static final COSName ID = COSName.getPDFName("Id");

    final Engine.Doc doc;
    final COSName kind;
    final COSDictionary dict;

    private Decor(Engine.Doc doc, COSName kind, COSDictionary dict) {
        this.doc = doc;
        this.kind = kind;
        this.dict = dict;
    }

    static Decor get(long handle) {
        return Engine.get(handle, Decor.class);
    }

    /** A handle on a new watermark of the type (0 text, 1 image), applied by create() */
    static long newWatermark(long docPtr, int type) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null || type < 0 || type > 1) {
            return 0;
        }
        COSDictionary dict = new COSDictionary();
        dict.setInt(COSName.TYPE, type);
        return Engine.put(new Decor(doc, WATERMARKS, dict));
    }

    static COSArray watermarks(Engine.Doc doc) {
        COSArray array = doc.pd.getDocumentCatalog().getCOSObject().getCOSArray(WATERMARKS);
        return array != null ? array : new COSArray();
    }

    static long watermark(long docPtr, int index) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        COSArray array = doc == null ? new COSArray() : watermarks(doc);
        if (index < 0 || index >= array.size() || !(array.getObject(index) instanceof COSDictionary)) {
            return 0;
        }
        return Engine.put(new Decor(doc, WATERMARKS, (COSDictionary) array.getObject(index)));
    }

    /** A handle on the document's header/footer, Bates or background: the applied one, else a new one */
    static long single(long docPtr, COSName kind) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null) {
            return 0;
        }
        COSDictionary dict = doc.pd.getDocumentCatalog().getCOSObject().getCOSDictionary(kind);
        return Engine.put(new Decor(doc, kind, dict != null ? dict : new COSDictionary()));
    }

    // settings

    static boolean set(long handle, String key, COSBase value) {
        Decor decor = get(handle);
        if (decor == null) {
            return false;
        }
        decor.dict.setItem(key, value);
        return true;
    }

    static boolean set(long handle, String key, String value) {
        return set(handle, key, value == null ? null : new org.apache.pdfbox.cos.COSString(value));
    }

    static boolean set(long handle, String key, float... values) {
        COSArray array = new COSArray();
        for (float value : values) {
            array.add(new COSFloat(value));
        }
        return set(handle, key, values.length == 1 ? array.get(0) : array);
    }

    static String string(long handle, String key, String fallback) {
        Decor decor = get(handle);
        String value = decor == null ? null : decor.dict.getString(key);
        return value != null ? value : fallback;
    }

    static float number(long handle, String key, float fallback) {
        Decor decor = get(handle);
        return decor == null ? fallback : decor.dict.getFloat(key, fallback);
    }

    static float[] numbers(long handle, String key) {
        Decor decor = get(handle);
        return decor == null ? null : numbers(decor.dict, key);
    }

    // applying

    /** Puts the settings in the catalog (if not there) and draws them on their pages */
    static boolean apply(long handle) {
        Decor decor = get(handle);
        if (decor == null) {
            return false;
        }
        COSDictionary catalog = decor.doc.pd.getDocumentCatalog().getCOSObject();
        if (decor.kind == WATERMARKS) {
            COSArray array = catalog.getCOSArray(WATERMARKS);
            if (array == null) {
                array = new COSArray();
                catalog.setItem(WATERMARKS, array);
            }
            if (array.indexOfObject(decor.dict) < 0) {
                array.add(decor.dict);
            }
        } else {
            catalog.setItem(decor.kind, decor.dict);
        }
        if (decor.dict.getString(ID) == null) {
            decor.dict.setString(ID, UUID.randomUUID().toString());
        }
        decor.erase();
        try {
            decor.draw();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        decor.doc.dirty = true;
        return true;
    }

    /** Takes the drawing off the pages and the settings out of the catalog */
    static boolean clear(long handle) {
        Decor decor = get(handle);
        if (decor == null) {
            return false;
        }
        decor.erase();
        COSDictionary catalog = decor.doc.pd.getDocumentCatalog().getCOSObject();
        if (decor.kind == WATERMARKS) {
            COSArray array = catalog.getCOSArray(WATERMARKS);
            if (array != null) {
                array.removeObject(decor.dict);
            }
        } else if (catalog.getCOSDictionary(decor.kind) == decor.dict) {
            catalog.removeItem(decor.kind);
        }
        decor.doc.dirty = true;
        return true;
    }

    private void erase() {
        String id = dict.getString(ID);
        for (PDPage page : doc.pd.getPages()) {
            COSArray contents = page.getCOSObject().getCOSArray(COSName.CONTENTS);
            if (id == null || contents == null) {
                continue;
            }
            for (int i = contents.size() - 1; i >= 0; i--) {
                if (contents.getObject(i) instanceof COSStream && id.equals(((COSStream) contents.getObject(i)).getString(TAG))) {
                    contents.remove(i);
                }
            }
            doc.texts.remove(page);
        }
    }

    /** The pages chosen by "Pages" (numbers from 1: "1,3-5"); all when not set */
    private List<PDPage> pages() {
        List<PDPage> pages = new ArrayList<>();
        String range = dict.getString("Pages");
        int count = doc.pd.getNumberOfPages();
        if (range == null || range.trim().isEmpty()) {
            doc.pd.getPages().forEach(pages::add);
            return pages;
        }
        for (String part : range.split(",")) {
            String[] ends = part.trim().split("-");
            int first = Integer.parseInt(ends[0].trim());
            int last = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : first;
            for (int n = Math.max(1, first); n <= Math.min(count, last); n++) {
                pages.add(doc.pd.getPage(n - 1));
            }
        }
        return pages;
    }

    private void draw() throws IOException {
        boolean behind = kind == BACKGROUND || (kind == WATERMARKS && !dict.getBoolean("Front", true));
        for (PDPage page : pages()) {
            try (PDPageContentStream content = new PDPageContentStream(doc.pd, page,
                    behind ? PDPageContentStream.AppendMode.PREPEND : PDPageContentStream.AppendMode.APPEND, true, !behind)) {
                content.saveGraphicsState();
                PDExtendedGraphicsState state = new PDExtendedGraphicsState();
                float opacity = dict.getFloat("Opacity", 1f);
                state.setNonStrokingAlphaConstant(opacity);
                state.setStrokingAlphaConstant(opacity);
                content.setGraphicsStateParameters(state);
                if (kind == WATERMARKS) {
                    drawWatermark(page, content);
                } else if (kind == BACKGROUND) {
                    drawBackground(page, content);
                } else {
                    drawHeaderFooter(page, content);
                }
                content.restoreGraphicsState();
            }
            COSArray contents = page.getCOSObject().getCOSArray(COSName.CONTENTS);
            // appended after a prefixed "q" stream (that saves the state around the earlier content)
            ((COSStream) contents.getObject(0)).setString(TAG, dict.getString(ID));
            if (!behind) {
                ((COSStream) contents.getObject(contents.size() - 1)).setString(TAG, dict.getString(ID));
            }
            doc.texts.remove(page);
        }
    }

    private static PDType1Font font(String name) {
        for (Standard14Fonts.FontName font : Standard14Fonts.FontName.values()) {
            if (font.getName().equalsIgnoreCase(name)) {
                return new PDType1Font(font);
            }
        }
        return new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    }

    private static void color(PDPageContentStream content, float[] rgb) throws IOException {
        if (rgb != null && rgb.length >= 3) {
            content.setNonStrokingColor(rgb[0], rgb[1], rgb[2]);
        }
    }

    /** x or y of a size-long thing aligned (0 start, 1 centre, 2 end) in a space, plus its offset */
    private static float place(float start, float space, float size, int align, float offset) {
        return start + (align == 1 ? (space - size) / 2 : align == 2 ? space - size : 0) + offset;
    }

    private void drawWatermark(PDPage page, PDPageContentStream content) throws IOException {
        PDRectangle box = page.getCropBox();
        float scale = dict.getFloat("Scale", 1f);
        double angle = Math.toRadians(dict.getFloat("Rotation", 0f));
        int horizontal = dict.getInt("Horizalign", 1);
        // vertical: 0 top, 1 centre, 2 bottom
        int vertical = 2 - dict.getInt("Vertalign", 1);
        if (dict.getInt(COSName.TYPE, 0) == 1) {
            String path = dict.getString("Image");
            if (path == null) {
                return;
            }
            PDImageXObject image = PDImageXObject.createFromFile(path, doc.pd);
            float w = dict.getFloat("ImageWidth", image.getWidth()) * scale;
            float h = dict.getFloat("ImageHeight", image.getHeight()) * scale;
            float x = place(box.getLowerLeftX(), box.getWidth(), w, horizontal, dict.getFloat("HorizOffset", 0));
            float y = place(box.getLowerLeftY(), box.getHeight(), h, vertical, -dict.getFloat("VertOffset", 0));
            content.transform(Matrix.getRotateInstance(angle, x, y));
            content.drawImage(image, 0, 0, w, h);
            return;
        }
        String text = dict.getString("Text");
        if (text == null || text.isEmpty()) {
            return;
        }
        PDType1Font font = font(dict.getString("FontName"));
        float size = dict.getFloat("FontSize", 24f) * scale;
        float w = font.getStringWidth(text) / 1000 * size;
        float x = place(box.getLowerLeftX(), box.getWidth(), w, horizontal, dict.getFloat("HorizOffset", 0));
        float y = place(box.getLowerLeftY(), box.getHeight(), size, vertical, -dict.getFloat("VertOffset", 0));
        color(content, numbers(dict, "Color"));
        content.beginText();
        content.setFont(font, size);
        content.setTextMatrix(Matrix.getRotateInstance(angle, x, y));
        content.showText(text);
        content.endText();
    }

    private void drawHeaderFooter(PDPage page, PDPageContentStream content) throws IOException {
        PDRectangle box = page.getCropBox();
        // margins: left, bottom, right, top
        float[] margin = numbers(dict, "Margin");
        if (margin == null || margin.length < 4) {
            margin = new float[]{36, 36, 36, 36};
        }
        for (int position = 0; position < 6; position++) {
            String text = dict.getString("Text" + position);
            if (text == null || text.isEmpty()) {
                continue;
            }
            PDType1Font font = font(dict.getString("FontName" + position));
            float size = dict.getFloat("FontSize" + position, 12f);
            float w = font.getStringWidth(text) / 1000 * size;
            float x = place(box.getLowerLeftX() + margin[0], box.getWidth() - margin[0] - margin[2], w, position % 3, 0);
            float y = position < 3 ? box.getUpperRightY() - margin[3] - size : box.getLowerLeftY() + margin[1];
            color(content, numbers(dict, "Color" + position));
            content.beginText();
            content.setFont(font, size);
            content.newLineAtOffset(x, y);
            content.showText(text);
            content.endText();
        }
    }

    private void drawBackground(PDPage page, PDPageContentStream content) throws IOException {
        PDRectangle box = page.getCropBox();
        String path = dict.getString("Image");
        if (dict.getInt(COSName.TYPE, 0) == 1 && path != null) {
            PDImageXObject image = PDImageXObject.createFromFile(path, doc.pd);
            float scale = dict.getFloat("Scale", 1f);
            float w = image.getWidth() * scale;
            float h = image.getHeight() * scale;
            float x = place(box.getLowerLeftX(), box.getWidth(), w, dict.getInt("Horizalign", 1), dict.getFloat("Horizvalue", 0));
            float y = place(box.getLowerLeftY(), box.getHeight(), h, 2 - dict.getInt("Vertalign", 1), -dict.getFloat("Vertvalue", 0));
            content.transform(Matrix.getRotateInstance(Math.toRadians(dict.getFloat("Rotation", 0f)), x, y));
            content.drawImage(image, 0, 0, w, h);
            return;
        }
        color(content, numbers(dict, "Color"));
        content.addRect(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
        content.fill();
    }

    private static float[] numbers(COSDictionary dict, String key) {
        COSArray array = dict.getCOSArray(COSName.getPDFName(key));
        return array == null ? null : array.toFloatArray();
    }
}
