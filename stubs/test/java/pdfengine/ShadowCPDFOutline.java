/*
 * Stand-in for the absent native PDF engine: the natives of CPDFOutline (title, destination, children inserted and
 * removed) over the document's PDFBox outline tree, and the outline root CPDFDocument asks for (see outlineRoot).
 */
package pdfengine;

import com.bririzo.core.document.CPDFDestination;
import com.bririzo.core.document.CPDFOutline;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

@Implements(value = CPDFOutline.class, isInAndroidSdk = false)
public class ShadowCPDFOutline {

    /** An outline node of a document */
    static final class Node {
        final Engine.Doc doc;
        final PDOutlineNode pd;

        Node(Engine.Doc doc, PDOutlineNode pd) {
            this.doc = doc;
            this.pd = pd;
        }
    }

    private static Node node(long outlinePtr) {
        return Engine.get(outlinePtr, Node.class);
    }

    private static PDOutlineItem item(long outlinePtr) {
        Node node = node(outlinePtr);
        return node != null && node.pd instanceof PDOutlineItem ? (PDOutlineItem) node.pd : null;
    }

    /** The document's outline tree (a new empty one when create), its children added as the natives would */
    static CPDFOutline outlineRoot(long docPtr, boolean create) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null) {
            return null;
        }
        PDDocumentOutline root = doc.pd.getDocumentCatalog().getDocumentOutline();
        if (create) {
            root = new PDDocumentOutline();
            doc.pd.getDocumentCatalog().setDocumentOutline(root);
            doc.dirty = true;
        } else if (root == null) {
            return null;
        }
        return wrap(doc, docPtr, root);
    }

    private static CPDFOutline wrap(Engine.Doc doc, long docPtr, PDOutlineNode pd) {
        CPDFOutline outline = ReflectionHelpers.callConstructor(CPDFOutline.class, ClassParameter.from(long.class, docPtr),
                ClassParameter.from(long.class, Engine.put(new Node(doc, pd))));
        for (PDOutlineItem child : pd.children()) {
            ReflectionHelpers.callInstanceMethod(outline, "addChild", ClassParameter.from(CPDFOutline.class, wrap(doc, docPtr, child)));
        }
        return outline;
    }

    @Implementation
    protected String nativeGetTitle(long outline) {
        PDOutlineItem item = item(outline);
        return item == null ? null : item.getTitle();
    }

    @Implementation
    protected boolean nativeSetTitle(long outline, String title) {
        PDOutlineItem item = item(outline);
        if (item == null) {
            return false;
        }
        item.setTitle(title);
        node(outline).doc.dirty = true;
        return true;
    }

    @Implementation
    protected CPDFDestination nativeGetDestination(long document, long outline) {
        PDOutlineItem item = item(outline);
        if (item == null) {
            return null;
        }
        try {
            PDDestination destination = item.getDestination();
            if (destination == null && item.getAction() instanceof PDActionGoTo) {
                destination = ((PDActionGoTo) item.getAction()).getDestination();
            }
            if (!(destination instanceof PDPageDestination)) {
                return null;
            }
            PDPageDestination page = (PDPageDestination) destination;
            int index = page.getPage() != null ? node(outline).doc.pd.getPages().indexOf(page.getPage()) : page.getPageNumber();
            if (page instanceof PDPageXYZDestination) {
                PDPageXYZDestination xyz = (PDPageXYZDestination) page;
                return new CPDFDestination(index, xyz.getLeft(), xyz.getTop(), xyz.getZoom());
            }
            return new CPDFDestination(index, 0, 0, 0);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected boolean nativeSetDestination(long document, long outline, CPDFDestination destination) {
        PDOutlineItem item = item(outline);
        Node node = node(outline);
        if (item == null || destination == null || destination.getPageIndex() < 0
                || destination.getPageIndex() >= node.doc.pd.getNumberOfPages()) {
            return false;
        }
        PDPageXYZDestination xyz = new PDPageXYZDestination();
        xyz.setPage(node.doc.pd.getPage(destination.getPageIndex()));
        xyz.setLeft((int) destination.getPosition_x());
        xyz.setTop((int) destination.getPosition_y());
        xyz.setZoom(destination.getZoom());
        item.setAction(null);
        item.setDestination(xyz);
        node.doc.dirty = true;
        return true;
    }

    /** Unlinks the item from its parent and siblings */
    @Implementation
    protected boolean nativeRemoveFromParent(long document, long outlinePtr) {
        PDOutlineItem item = item(outlinePtr);
        COSDictionary dict = item == null ? null : item.getCOSObject();
        COSDictionary parent = dict == null ? null : dict.getCOSDictionary(COSName.PARENT);
        if (parent == null) {
            return false;
        }
        COSDictionary prev = dict.getCOSDictionary(COSName.PREV);
        COSDictionary next = dict.getCOSDictionary(COSName.NEXT);
        if (prev != null) {
            prev.setItem(COSName.NEXT, next);
        } else {
            parent.setItem(COSName.FIRST, next);
        }
        if (next != null) {
            next.setItem(COSName.PREV, prev);
        } else {
            parent.setItem(COSName.LAST, prev);
        }
        int count = parent.getInt(COSName.COUNT, 0);
        if (count != 0) {
            parent.setInt(COSName.COUNT, count > 0 ? count - 1 : count + 1);
        }
        for (COSName link : new COSName[]{COSName.PARENT, COSName.PREV, COSName.NEXT}) {
            dict.removeItem(link);
        }
        node(outlinePtr).doc.dirty = true;
        return true;
    }

    @Implementation
    protected CPDFOutline nativeInsertChildAtIndex(long document, long outline, int index) {
        Node node = node(outline);
        if (node == null || index < 0) {
            return null;
        }
        PDOutlineItem child = new PDOutlineItem();
        child.setTitle("");
        PDOutlineItem before = node.pd.getFirstChild();
        for (int i = 1; i < index && before != null; i++) {
            before = before.getNextSibling();
        }
        if (index == 0 || before == null) {
            if (index == 0) {
                node.pd.addFirst(child);
            } else {
                node.pd.addLast(child);
            }
        } else {
            before.insertSiblingAfter(child);
        }
        node.doc.dirty = true;
        return ReflectionHelpers.callConstructor(CPDFOutline.class, ClassParameter.from(long.class, document),
                ClassParameter.from(long.class, Engine.put(new Node(node.doc, child))));
    }

    @Implementation
    protected boolean nativeRelease(long outline) {
        Engine.remove(outline);
        return true;
    }
}
