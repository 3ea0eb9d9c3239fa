/*
 * Stand-in for the absent native PDF engine: the document calls of CPDFDocument's natives (security settings written
 * on saving, bookmarks, the page tree: insert, remove, move, exchange, copy, import; flattening a page), done with
 * Apache PDFBox. ShadowCPDFDocument and ShadowCPDFPage hand these natives here; what PDFBox does not model (the
 * passwords and permissions to write, the bookmarks) is kept per document, bookmarks in the catalog so they are saved.
 */
package pdfengine;

import com.bririzo.core.document.CPDFBookmark;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFDocumentPermissionInfo;
import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationPopup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.util.Matrix;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class DocCalls {

    // CPDFDocument.PDFDocumentEncryptAlgo ids
    private static final int RC4 = 0;
    private static final int AES128 = 1;
    private static final int AES256 = 2;
    private static final int NO_ENCRYPTION = 3;
    private static final int SAVE_REMOVE_SECURITY = 3;
    private static final COSName BOOKMARKS = COSName.getPDFName("Bookmarks");
    static final COSName DATE = COSName.getPDFName("Date");

    /** The security to write on the next save: null keeps the document's own */
    static final class Security {
        String user;
        String owner;
        AccessPermission permission;
        int algo = -1;
    }

    /** A bookmark: its dictionary in the catalog's bookmark list */
    static final class Bookmark {
        final Engine.Doc doc;
        final COSDictionary dict;

        Bookmark(Engine.Doc doc, COSDictionary dict) {
            this.doc = doc;
            this.dict = dict;
        }
    }

    private static final Map<Engine.Doc, Security> SECURITY = new WeakHashMap<>();

    private DocCalls() {
    }

    static Engine.Doc doc(long docPtr) {
        return Engine.get(docPtr, Engine.Doc.class);
    }

    private static Security security(Engine.Doc doc) {
        synchronized (SECURITY) {
            return SECURITY.computeIfAbsent(doc, d -> new Security());
        }
    }

    // security

    static boolean setUserPassword(long docPtr, String password) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null) {
            return false;
        }
        security(doc).user = password == null ? "" : password;
        doc.dirty = true;
        return true;
    }

    static boolean setOwnerPassword(long docPtr, String password) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null) {
            return false;
        }
        security(doc).owner = password == null ? "" : password;
        doc.dirty = true;
        return true;
    }

    static boolean setPermissions(long docPtr, boolean print, boolean highQuality, boolean copy, boolean change,
                                  boolean assemble, boolean comment, boolean fillIn) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null) {
            return false;
        }
        AccessPermission permission = new AccessPermission();
        permission.setCanPrint(print);
        permission.setCanPrintFaithful(highQuality);
        permission.setCanExtractContent(copy);
        permission.setCanModify(change);
        permission.setCanAssembleDocument(assemble);
        permission.setCanModifyAnnotations(comment);
        permission.setCanFillInForm(fillIn);
        security(doc).permission = permission;
        doc.dirty = true;
        return true;
    }

    static CPDFDocumentPermissionInfo permissions(long docPtr) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null) {
            return null;
        }
        AccessPermission p = security(doc).permission != null ? security(doc).permission : doc.pd.getCurrentAccessPermission();
        return ReflectionHelpers.callConstructor(CPDFDocumentPermissionInfo.class,
                ClassParameter.from(boolean.class, p.canPrint()), ClassParameter.from(boolean.class, p.canPrintFaithful()),
                ClassParameter.from(boolean.class, p.canExtractContent()), ClassParameter.from(boolean.class, p.canModify()),
                ClassParameter.from(boolean.class, p.canAssembleDocument()), ClassParameter.from(boolean.class, p.canModifyAnnotations()),
                ClassParameter.from(boolean.class, p.canFillInForm()));
    }

    /** 0 not protected, 1 opened with the user password, 2 with the owner's */
    static int permissionLevel(long docPtr) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null || !doc.pd.isEncrypted()) {
            return 0;
        }
        return doc.pd.getCurrentAccessPermission().isOwnerPermission() ? 2 : 1;
    }

    static boolean setAlgorithm(long docPtr, int algo) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null || algo < RC4 || algo > NO_ENCRYPTION) {
            return false;
        }
        security(doc).algo = algo;
        return true;
    }

    static int algorithm(long docPtr) {
        return algorithm(doc(docPtr));
    }

    private static int algorithm(Engine.Doc doc) {
        if (doc == null) {
            return NO_ENCRYPTION;
        }
        if (security(doc).algo >= 0) {
            return security(doc).algo;
        }
        PDEncryption encryption = doc.pd.getEncryption();
        if (encryption == null) {
            return NO_ENCRYPTION;
        }
        return encryption.getVersion() >= 5 ? AES256 : encryption.getVersion() == 4 ? AES128 : RC4;
    }

    /** Writes the document; with new passwords set, a copy of it protected by them */
    static void write(Engine.Doc doc, OutputStream out, int saveType) throws IOException {
        Security security = security(doc);
        String user = security.user != null ? security.user : "";
        String owner = security.owner != null ? security.owner : "";
        boolean changed = security.user != null || security.owner != null;
        boolean remove = saveType == SAVE_REMOVE_SECURITY || (changed && user.isEmpty() && owner.isEmpty())
                || security.algo == NO_ENCRYPTION;
        if (remove || !changed) {
            doc.pd.setAllSecurityToBeRemoved(remove);
            doc.pd.save(out);
            doc.pd.setAllSecurityToBeRemoved(false);
            return;
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        doc.pd.setAllSecurityToBeRemoved(true);
        doc.pd.save(plain);
        doc.pd.setAllSecurityToBeRemoved(false);
        try (PDDocument copy = Loader.loadPDF(plain.toByteArray())) {
            AccessPermission permission = security.permission != null ? security.permission : new AccessPermission();
            StandardProtectionPolicy policy = new StandardProtectionPolicy(owner, user, permission);
            int algo = algorithm(doc) == NO_ENCRYPTION ? AES128 : algorithm(doc);
            policy.setEncryptionKeyLength(algo == AES256 ? 256 : 128);
            policy.setPreferAES(algo != RC4);
            copy.protect(policy);
            copy.save(out);
        }
    }

    // bookmarks: dictionaries (Page: the page, Title, Date) in the catalog's /Bookmarks array

    private static COSArray bookmarkArray(Engine.Doc doc, boolean create) {
        COSDictionary catalog = doc.pd.getDocumentCatalog().getCOSObject();
        COSArray array = catalog.getCOSArray(BOOKMARKS);
        if (array == null && create) {
            array = new COSArray();
            catalog.setItem(BOOKMARKS, array);
        }
        return array;
    }

    static Bookmark bookmark(long bookmarkPtr) {
        return Engine.get(bookmarkPtr, Bookmark.class);
    }

    static int pageIndex(Bookmark bookmark) {
        COSDictionary page = bookmark.dict.getCOSDictionary(COSName.PAGE);
        return page == null ? -1 : bookmark.doc.pd.getPages().indexOf(new PDPage(page));
    }

    static CPDFBookmark[] bookmarks(long docPtr) {
        Engine.Doc doc = doc(docPtr);
        COSArray array = doc == null ? null : bookmarkArray(doc, false);
        if (array == null) {
            return null;
        }
        List<CPDFBookmark> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (array.getObject(i) instanceof COSDictionary) {
                Bookmark state = new Bookmark(doc, (COSDictionary) array.getObject(i));
                CPDFBookmark bookmark = new CPDFBookmark(pageIndex(state), state.dict.getString(COSName.TITLE),
                        state.dict.getString(DATE));
                bookmark.documentPtr = docPtr;
                bookmark.bookmarkPtr = Engine.put(state);
                list.add(bookmark);
            }
        }
        return list.toArray(new CPDFBookmark[0]);
    }

    static long addBookmark(long docPtr, int pageIndex, String title, String date) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null || pageIndex < 0 || pageIndex >= doc.pd.getNumberOfPages()) {
            return 0;
        }
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.PAGE, doc.pd.getPage(pageIndex).getCOSObject());
        dict.setString(COSName.TITLE, title);
        dict.setString(DATE, date);
        bookmarkArray(doc, true).add(dict);
        doc.dirty = true;
        return Engine.put(new Bookmark(doc, dict));
    }

    static boolean removeBookmark(long docPtr, int pageIndex) {
        Engine.Doc doc = doc(docPtr);
        COSArray array = doc == null ? null : bookmarkArray(doc, false);
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.size(); i++) {
            if (array.getObject(i) instanceof COSDictionary
                    && pageIndex(new Bookmark(doc, (COSDictionary) array.getObject(i))) == pageIndex) {
                array.remove(i);
                doc.dirty = true;
                return true;
            }
        }
        return false;
    }

    // the page tree

    static boolean insertPage(long docPtr, int index, float width, float height, String imagePath) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null || index < 0 || index > doc.pd.getNumberOfPages() || width <= 0 || height <= 0) {
            return false;
        }
        PDPage page = new PDPage(new PDRectangle(width, height));
        if (imagePath != null) {
            try {
                PDImageXObject image = PDImageXObject.createFromFile(imagePath, doc.pd);
                float scale = Math.min(width / image.getWidth(), height / image.getHeight());
                float w = image.getWidth() * scale;
                float h = image.getHeight() * scale;
                try (PDPageContentStream content = new PDPageContentStream(doc.pd, page)) {
                    content.drawImage(image, (width - w) / 2, (height - h) / 2, w, h);
                }
            } catch (IOException | IllegalArgumentException e) {
                return false;
            }
        }
        return addPage(doc, page, index);
    }

    static boolean addPage(Engine.Doc doc, PDPage page, int index) {
        PDPageTree pages = doc.pd.getPages();
        if (index < 0 || index > pages.getCount() || pages.indexOf(page) >= 0) {
            return false;
        }
        if (index == pages.getCount()) {
            pages.add(page);
        } else {
            pages.insertBefore(page, pages.get(index));
        }
        doc.dirty = true;
        return true;
    }

    static boolean removePage(long docPtr, int index) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null || index < 0 || index >= doc.pd.getNumberOfPages()) {
            return false;
        }
        doc.texts.remove(doc.pd.getPage(index));
        doc.pd.removePage(index);
        doc.dirty = true;
        return true;
    }

    static boolean movePage(long docPtr, int from, int to) {
        Engine.Doc doc = doc(docPtr);
        int count = doc == null ? 0 : doc.pd.getNumberOfPages();
        if (from < 0 || from >= count || to < 0 || to >= count) {
            return false;
        }
        PDPageTree pages = doc.pd.getPages();
        PDPage page = pages.get(from);
        pages.remove(from);
        return addPage(doc, page, to);
    }

    static boolean exchangePage(long docPtr, int first, int second) {
        int low = Math.min(first, second);
        int high = Math.max(first, second);
        return movePage(docPtr, high, low) && movePage(docPtr, low + 1, high);
    }

    /** A copy of the page, outside the page tree until CPDFDocument.addPage puts it in */
    static CPDFPage copyPage(long docPtr, int index) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null || index < 0 || index >= doc.pd.getNumberOfPages()) {
            return null;
        }
        try {
            PDPage copy = clonePage(doc.pd, doc.pd.getPage(index));
            return ReflectionHelpers.callConstructor(CPDFPage.class, ClassParameter.from(long.class, Engine.put(new Engine.Page(doc, copy))),
                    ClassParameter.from(int.class, index));
        } catch (IOException e) {
            return null;
        }
    }

    static boolean addPage(long docPtr, long pagePtr, int index) {
        Engine.Doc doc = doc(docPtr);
        Engine.Page page = Engine.get(pagePtr, Engine.Page.class);
        if (doc == null || page == null) {
            return false;
        }
        try {
            return addPage(doc, page.doc == doc ? page.pd : clonePage(doc.pd, page.pd), index);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the pages of pageSpan ("1-3" or "1,4", numbers from 1) of the other document to insertIndex */
    static boolean importPages(long docPtr, CPDFDocument source, String pageSpan, int insertIndex) {
        Engine.Doc doc = doc(docPtr);
        Engine.Doc from = source == null ? null : doc(source.getDocPtr());
        if (doc == null || from == null || insertIndex < 0 || insertIndex > doc.pd.getNumberOfPages()) {
            return false;
        }
        List<Integer> numbers = new ArrayList<>();
        try {
            for (String part : pageSpan.split(",")) {
                String[] range = part.trim().split("-");
                int first = Integer.parseInt(range[0].trim());
                int last = range.length > 1 ? Integer.parseInt(range[1].trim()) : first;
                for (int n = first; n <= last; n++) {
                    if (n < 1 || n > from.pd.getNumberOfPages()) {
                        return false;
                    }
                    numbers.add(n);
                }
            }
            int index = insertIndex;
            for (int n : numbers) {
                addPage(doc, clonePage(doc.pd, from.pd.getPage(n - 1)), index++);
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }
        return true;
    }

    /** A deep copy of a page for the document, its inherited boxes and resources made its own */
    private static PDPage clonePage(PDDocument target, PDPage page) throws IOException {
        COSDictionary dict = new COSDictionary(page.getCOSObject());
        dict.removeItem(COSName.PARENT);
        dict.removeItem(COSName.ANNOTS);
        dict.setItem(COSName.MEDIA_BOX, page.getMediaBox().getCOSArray());
        dict.setItem(COSName.CROP_BOX, page.getCropBox().getCOSArray());
        dict.setInt(COSName.ROTATE, page.getRotation());
        if (page.getResources() != null) {
            dict.setItem(COSName.RESOURCES, page.getResources().getCOSObject());
        }
        PDFCloneUtility cloner = new PDFCloneUtility(target) {
        };
        PDPage copy = new PDPage(cloner.cloneForNewDocument(dict));
        List<PDAnnotation> annotations = new ArrayList<>();
        for (PDAnnotation annotation : page.getAnnotations()) {
            if (annotation instanceof PDAnnotationPopup) {
                continue;
            }
            COSDictionary annotationDict = new COSDictionary(annotation.getCOSObject());
            for (COSName link : new COSName[]{COSName.P, COSName.PARENT, COSName.POPUP, COSName.IRT}) {
                annotationDict.removeItem(link);
            }
            PDAnnotation annotationCopy = PDAnnotation.createAnnotation(cloner.cloneForNewDocument((COSBase) annotationDict));
            annotationCopy.setPage(copy);
            annotations.add(annotationCopy);
        }
        copy.setAnnotations(annotations);
        return copy;
    }

    /** Draws each shown annotation's appearance into the page's content and removes the annotations */
    static boolean flatten(long pagePtr) {
        Engine.Page page = Engine.get(pagePtr, Engine.Page.class);
        if (page == null) {
            return false;
        }
        try {
            List<PDAnnotation> annotations = page.pd.getAnnotations();
            try (PDPageContentStream content = new PDPageContentStream(page.doc.pd, page.pd, PDPageContentStream.AppendMode.APPEND, true, true)) {
                for (PDAnnotation annotation : annotations) {
                    if (annotation.isHidden() || annotation.isInvisible() || annotation instanceof PDAnnotationPopup) {
                        continue;
                    }
                    if (annotation.getNormalAppearanceStream() == null) {
                        annotation.constructAppearances(page.doc.pd);
                    }
                    PDAppearanceStream appearance = annotation.getNormalAppearanceStream();
                    PDRectangle rect = annotation.getRectangle();
                    if (appearance == null || appearance.getBBox() == null || rect == null) {
                        continue;
                    }
                    // the appearance's box as its matrix places it, mapped onto the annotation's rect
                    Rectangle2D box = appearance.getBBox().transform(appearance.getMatrix()).getBounds2D();
                    if (box.getWidth() <= 0 || box.getHeight() <= 0) {
                        continue;
                    }
                    float sx = (float) (rect.getWidth() / box.getWidth());
                    float sy = (float) (rect.getHeight() / box.getHeight());
                    content.saveGraphicsState();
                    content.transform(new Matrix(sx, 0, 0, sy, (float) (rect.getLowerLeftX() - box.getX() * sx),
                            (float) (rect.getLowerLeftY() - box.getY() * sy)));
                    content.drawForm(new PDFormXObject(appearance.getCOSObject()));
                    content.restoreGraphicsState();
                }
            }
            annotations.forEach(annotation -> ShadowCPDFWidget.field(page.doc, annotation, false));
            page.pd.setAnnotations(new ArrayList<>());
        } catch (IOException e) {
            return false;
        }
        page.doc.texts.remove(page.pd);
        page.doc.dirty = true;
        return true;
    }
}
