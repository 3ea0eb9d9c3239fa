/*
 * Stand-in for the absent native PDF engine: XFDF export and import of a document's annotations (CPDFDocument's
 * nativeExportAnnotations/nativeImportAnnotations). Export writes each annotation as an XFDF element; import reads
 * the file with PDFBox's XFDF parser and puts each annotation on its page.
 */
package pdfengine;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.fdf.FDFAnnotation;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

final class Xfdf {

    private static final String[] SUBTYPES = {"Text", "FreeText", "Line", "Square", "Circle", "Polygon", "PolyLine",
            "Highlight", "Underline", "Squiggly", "StrikeOut", "Stamp", "Caret", "Ink", "FileAttachment", "Sound"};

    private Xfdf() {
    }

    static boolean export(long docPtr, String path) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null || path == null) {
            return false;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\n<annots>\n");
            for (int i = 0; i < doc.pd.getNumberOfPages(); i++) {
                for (PDAnnotation annotation : doc.pd.getPage(i).getAnnotations()) {
                    if (java.util.Arrays.asList(SUBTYPES).contains(annotation.getSubtype())) {
                        write(out, i, annotation.getCOSObject());
                    }
                }
            }
            out.write("</annots>\n</xfdf>\n");
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private static void write(Writer out, int page, COSDictionary dict) throws IOException {
        String element = dict.getNameAsString(COSName.SUBTYPE).toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<").append(element).append(" page=\"").append(page).append('"');
        PDRectangle rect = new PDRectangle(dict.getCOSArray(COSName.RECT));
        attribute(xml, "rect", rect.getLowerLeftX() + "," + rect.getLowerLeftY() + "," + rect.getUpperRightX() + "," + rect.getUpperRightY());
        attribute(xml, "name", dict.getString(COSName.NM));
        attribute(xml, "title", dict.getString(COSName.T));
        attribute(xml, "subject", dict.getString(COSName.SUBJ));
        attribute(xml, "date", dict.getString(COSName.M));
        attribute(xml, "creationdate", dict.getString(COSName.CREATION_DATE));
        attribute(xml, "color", color(dict.getCOSArray(COSName.C)));
        attribute(xml, "interior-color", color(dict.getCOSArray(COSName.IC)));
        if (dict.containsKey(COSName.CA)) {
            attribute(xml, "opacity", String.valueOf(dict.getFloat(COSName.CA)));
        }
        COSDictionary border = dict.getCOSDictionary(COSName.BS);
        if (border != null && border.containsKey(COSName.W)) {
            attribute(xml, "width", String.valueOf(border.getFloat(COSName.W)));
        }
        int flags = dict.getInt(COSName.F, 0);
        attribute(xml, "flags", (flags & 2) != 0 ? "hidden" : (flags & 4) != 0 ? "print" : null);
        COSArray line = dict.getCOSArray(COSName.L);
        if (line != null && line.size() == 4) {
            float[] l = line.toFloatArray();
            attribute(xml, "start", l[0] + "," + l[1]);
            attribute(xml, "end", l[2] + "," + l[3]);
        }
        COSArray quads = dict.getCOSArray(COSName.QUADPOINTS);
        if (quads != null) {
            attribute(xml, "coords", join(quads.toFloatArray(), ",", ","));
        }
        xml.append(">\n");
        if (dict.getString(COSName.CONTENTS) != null) {
            xml.append("<contents>").append(escape(dict.getString(COSName.CONTENTS))).append("</contents>\n");
        }
        COSArray ink = dict.getCOSArray(COSName.INKLIST);
        if (ink != null) {
            xml.append("<inklist>");
            for (int i = 0; i < ink.size(); i++) {
                if (ink.getObject(i) instanceof COSArray) {
                    xml.append("<gesture>").append(join(((COSArray) ink.getObject(i)).toFloatArray(), ",", ";")).append("</gesture>");
                }
            }
            xml.append("</inklist>\n");
        }
        COSArray vertices = dict.getCOSArray(COSName.VERTICES);
        if (vertices != null) {
            xml.append("<vertices>").append(join(vertices.toFloatArray(), ",", ";")).append("</vertices>\n");
        }
        out.write(xml.append("</").append(element).append(">\n").toString());
    }

    /** numbers in pairs: x{inPair}y{betweenPairs}x... */
    private static String join(float[] numbers, String inPair, String betweenPairs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            text.append(i == 0 ? "" : i % 2 == 1 ? inPair : betweenPairs).append(numbers[i]);
        }
        return text.toString();
    }

    private static String color(COSArray rgb) {
        if (rgb == null || rgb.size() < 3) {
            return null;
        }
        float[] c = rgb.toFloatArray();
        return String.format(Locale.ROOT, "#%02X%02X%02X", Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255));
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean importFrom(long docPtr, String path) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null || path == null) {
            return false;
        }
        try (FDFDocument fdf = Loader.loadXFDF(path)) {
            List<FDFAnnotation> annotations = fdf.getCatalog().getFDF().getAnnotations();
            if (annotations == null) {
                return true;
            }
            for (FDFAnnotation fdfAnnotation : annotations) {
                Integer index = fdfAnnotation.getPage();
                if (index == null || index < 0 || index >= doc.pd.getNumberOfPages()) {
                    continue;
                }
                COSDictionary dict = fdfAnnotation.getCOSObject();
                dict.removeItem(COSName.PAGE);
                dict.setItem(COSName.TYPE, COSName.ANNOT);
                PDPage page = doc.pd.getPage(index);
                PDAnnotation annotation = PDAnnotation.createAnnotation(dict);
                annotation.setPage(page);
                List<PDAnnotation> list = page.getAnnotations();
                list.add(annotation);
                page.setAnnotations(list);
            }
        } catch (IOException e) {
            return false;
        }
        doc.dirty = true;
        return true;
    }
}
