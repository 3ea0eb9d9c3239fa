/*
 * Stand-in for the absent native PDF engine (not the engine itself): the handles that com.bririzo.core's
 * native methods pass around, each with its state kept in memory here. The PDF work (parsing, passwords,
 * page boxes, rendering, text extraction, saving) is handed to Apache PDFBox. Used by the Shadow* classes
 * beside it, which robolectric.properties registers.
 */
package pdfengine;

import android.graphics.RectF;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class Engine {

    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    /** descriptor number (ShadowEngineParcelFileDescriptor) -> its file */
    private static final Map<Integer, File> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_FD = new AtomicInteger(1000);

    private Engine() {
    }

    static long put(Object state) {
        long handle = NEXT.getAndIncrement();
        HANDLES.put(handle, state);
        return handle;
    }

    static <T> T get(long handle, Class<T> type) {
        Object state = HANDLES.get(handle);
        return type.isInstance(state) ? type.cast(state) : null;
    }

    static void remove(long handle) {
        HANDLES.remove(handle);
    }

    static int fd(File file) {
        int fd = NEXT_FD.getAndIncrement();
        FILES.put(fd, file);
        return fd;
    }

    static File file(int fd) {
        return FILES.get(fd);
    }

    /** An open document */
    static final class Doc {
        final byte[] bytes;
        final PDDocument pd;
        final PDFRenderer renderer;
        boolean dirty;
        /** annotation dictionary -> its handle, so one annotation keeps one wrapper */
        final Map<COSDictionary, Long> annots = new IdentityHashMap<>();
        final Map<PDPage, Text> texts = new IdentityHashMap<>();

        Doc(byte[] bytes, PDDocument pd) {
            this.bytes = bytes;
            this.pd = pd;
            this.renderer = new PDFRenderer(pd);
        }
    }

    /** A page of a document */
    static final class Page {
        final Doc doc;
        final PDPage pd;

        Page(Doc doc, PDPage pd) {
            this.doc = doc;
            this.pd = pd;
        }

        int index() {
            return doc.pd.getPages().indexOf(pd);
        }
    }

    /** An annotation (or widget) of a page, and the Java object that wraps it */
    static final class Annot {
        final Page page;
        final PDAnnotation pd;
        Object wrapper;

        Annot(Page page, PDAnnotation pd) {
            this.page = page;
            this.pd = pd;
        }
    }

    /** A page's text: one box per char, page coordinates (upper y in top); separators get empty boxes */
    static final class Text {
        final StringBuilder chars = new StringBuilder();
        final List<RectF> boxes = new ArrayList<>();

        void add(char c, RectF box) {
            chars.append(c);
            boxes.add(box);
        }
    }

    /** A search over a text page */
    static final class Search {
        final List<int[]> matches = new ArrayList<>();
        int next;
    }

    static Text text(Page page) throws IOException {
        Text text = page.doc.texts.get(page.pd);
        if (text != null) {
            return text;
        }
        Text result = new Text();
        PDRectangle crop = page.pd.getCropBox();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String string, List<TextPosition> positions) {
                for (TextPosition position : positions) {
                    // the stripper measures from the crop box's lower left corner
                    float x = position.getTextMatrix().getTranslateX() + crop.getLowerLeftX();
                    float y = position.getTextMatrix().getTranslateY() + crop.getLowerLeftY();
                    RectF box = new RectF(x, y + position.getHeightDir(), x + position.getWidthDirAdj(), y);
                    for (char c : position.getUnicode().toCharArray()) {
                        result.add(c, box);
                    }
                }
            }

            @Override
            protected void writeWordSeparator() {
                RectF last = result.boxes.isEmpty() ? new RectF() : result.boxes.get(result.boxes.size() - 1);
                result.add(' ', new RectF(last.right, last.top, last.right, last.bottom));
            }

            @Override
            protected void writeLineSeparator() {
                result.add('\n', new RectF());
            }
        };
        int number = page.index() + 1;
        stripper.setStartPage(number);
        stripper.setEndPage(number);
        stripper.setSortByPosition(true);
        stripper.writeText(page.doc.pd, new StringWriter());
        // drop the trailing separators
        while (result.chars.length() > 0 && Character.isWhitespace(result.chars.charAt(result.chars.length() - 1))) {
            result.chars.setLength(result.chars.length() - 1);
            result.boxes.remove(result.boxes.size() - 1);
        }
        page.doc.texts.put(page.pd, result);
        return result;
    }

    /** page rect (upper y in top) -> PDF rectangle */
    static PDRectangle toPdf(float left, float top, float right, float bottom) {
        return new PDRectangle(Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(top - bottom));
    }

    /** PDF rectangle -> page rect (upper y in top) */
    static RectF fromPdf(PDRectangle rect) {
        if (rect == null) {
            return new RectF();
        }
        return new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
    }
}
