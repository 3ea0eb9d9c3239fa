/*
 * Stand-in for the absent native PDF engine: the natives of CPDFDocument that the jobs reach (open with or without
 * password, page count, sizes and pages, document info, save and save-as), done with Apache PDFBox (see Engine).
 */
package pdfengine;

import android.graphics.RectF;
import android.net.Uri;

import com.bririzo.core.document.CPDFBackground;
import com.bririzo.core.document.CPDFBates;
import com.bririzo.core.document.CPDFBookmark;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFDocumentPermissionInfo;
import com.bririzo.core.document.CPDFHeaderFooter;
import com.bririzo.core.document.CPDFInfo;
import com.bririzo.core.document.CPDFOutline;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.signature.CPDFSignature;
import com.bririzo.core.watermark.CPDFImageWatermark;
import com.bririzo.core.watermark.CPDFTextWatermark;
import com.bririzo.core.watermark.CPDFWatermark;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@Implements(value = CPDFDocument.class, isInAndroidSdk = false)
public class ShadowCPDFDocument {

    // the codes of CPDFDocument.PDFDocumentError
    private static final int SUCCESS = 0;
    private static final int ERROR_FILE = 2;
    private static final int ERROR_FORMAT = 3;
    private static final int ERROR_PASSWORD = 4;

    @RealObject
    private CPDFDocument real;

    /** Reads the document the CPDFDocument is opening (its uri, else the descriptor), writes the handle into docPtr */
    @Implementation
    protected int nativeLoadDocument(int fd, String password) {
        byte[] bytes;
        try {
            bytes = read(fd);
        } catch (IOException e) {
            return ERROR_FILE;
        }
        PDDocument pd;
        try {
            pd = Loader.loadPDF(bytes, password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            return ERROR_PASSWORD;
        } catch (IOException e) {
            return ERROR_FORMAT;
        }
        ReflectionHelpers.setField(real, "docPtr", Engine.put(new Engine.Doc(bytes, pd)));
        return SUCCESS;
    }

    private byte[] read(int fd) throws IOException {
        // The URI held by the CPDFDocument is read through its context's content resolver first,
        // and the fd argument is used only when there is no URI or context or the resolver gives
        // no stream.
        Uri uri = real.getUri();
        if (uri != null && real.getContext() != null) {
            try (InputStream in = real.getContext().getContentResolver().openInputStream(uri)) {
                if (in != null) {
                    return in.readAllBytes();
                }
            }
        }
        File file = Engine.file(fd);
        if (file == null) {
            throw new IOException("no file behind descriptor " + fd);
        }
        return Files.readAllBytes(file.toPath());
    }

    @Implementation
    protected boolean nativeClose(long docPtr) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null) {
            return false;
        }
        Engine.remove(docPtr);
        try {
            doc.pd.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Implementation
    protected boolean nativeIsEncrypted(long docPtr) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        return doc != null && doc.pd.isEncrypted();
    }

    @Implementation
    protected boolean nativeCheckPassword(long docPtr, String password, boolean isUserPassword) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null) {
            return false;
        }
        try (PDDocument check = Loader.loadPDF(doc.bytes, password == null ? "" : password)) {
            return isUserPassword || check.getCurrentAccessPermission().isOwnerPermission();
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected CPDFInfo nativeGetInfo(long docPtr) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null) {
            return null;
        }
        PDDocumentInformation info = doc.pd.getDocumentInformation();
        return new CPDFInfo(info.getTitle(), info.getAuthor(), info.getSubject(), info.getCreator(), info.getProducer(),
                info.getCOSObject().getString(COSName.CREATION_DATE), info.getCOSObject().getString(COSName.MOD_DATE),
                info.getKeywords());
    }

    @Implementation
    protected boolean nativeSetInfo(long docPtr, String title, String author, String subject, String creator, String producer,
                                    String creationDate, String modificationDate, String keywords) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null) {
            return false;
        }
        PDDocumentInformation info = doc.pd.getDocumentInformation();
        info.setTitle(title);
        info.setAuthor(author);
        info.setSubject(subject);
        info.setCreator(creator);
        info.setProducer(producer);
        info.getCOSObject().setString(COSName.CREATION_DATE, creationDate);
        info.getCOSObject().setString(COSName.MOD_DATE, modificationDate);
        info.setKeywords(keywords);
        doc.dirty = true;
        return true;
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        return doc == null ? 0 : doc.pd.getNumberOfPages();
    }

    @Implementation
    protected RectF nativeGetPageSize(long docPtr, int pageIndex) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null || pageIndex < 0 || pageIndex >= doc.pd.getNumberOfPages()) {
            return null;
        }
        return ShadowCPDFPage.size(doc.pd.getPage(pageIndex));
    }

    @Implementation
    protected CPDFPage nativeGetPage(long docPtr, int pageIndex) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null || pageIndex < 0 || pageIndex >= doc.pd.getNumberOfPages()) {
            return null;
        }
        PDPage page = doc.pd.getPage(pageIndex);
        long pagePtr = Engine.put(new Engine.Page(doc, page));
        return ReflectionHelpers.callConstructor(CPDFPage.class,
                ClassParameter.from(long.class, pagePtr), ClassParameter.from(int.class, pageIndex));
    }

    @Implementation
    protected int nativeGetPageIndex(long docPtr, CPDFPage page) {
        Engine.Page state = page == null ? null : Engine.get(page.getPagePtr(), Engine.Page.class);
        return state == null || state.doc != DocCalls.doc(docPtr) ? -1 : state.index();
    }

    @Implementation
    protected boolean nativeIsDirty(long docPtr) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        return doc != null && doc.dirty;
    }

    /** Writes the document to the open file descriptor */
    @Implementation
    protected boolean nativeSaveAsCopy(long docPtr, int fd, int saveType, boolean fontSubset) {
        // fontSubset is not read here or in nativeSaveAsByFilePath, so the flag changes nothing in
        // what this stub writes; only saveType reaches DocCalls.write.
        Engine.Doc doc = DocCalls.doc(docPtr);
        File file = Engine.file(fd);
        if (doc == null || file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return save(doc, out, saveType);
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean nativeSaveAsByFilePath(long docPtr, String filePath, int saveType, boolean fontSubset) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        if (doc == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(filePath)) {
            return save(doc, out, saveType);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean save(Engine.Doc doc, OutputStream out, int saveType) throws IOException {
        DocCalls.write(doc, out, saveType);
        doc.dirty = false;
        return true;
    }

    // the document calls (DocCalls, Xfdf, Decor)

    @Implementation
    protected boolean nativeSetUserPassword(long docPtr, String password) {
        return DocCalls.setUserPassword(docPtr, password);
    }

    @Implementation
    protected boolean nativeSetOwnerPassword(long docPtr, String password) {
        return DocCalls.setOwnerPassword(docPtr, password);
    }

    @Implementation
    protected boolean nativeCheckOwnerPassword(long docPtr, String password) {
        return nativeCheckPassword(docPtr, password, false);
    }

    @Implementation
    protected boolean nativeCheckOwnerUnlocked(long docPtr) {
        return DocCalls.permissionLevel(docPtr) == 2;
    }

    @Implementation
    protected int nativeGetPermissions(long docPtr) {
        return DocCalls.permissionLevel(docPtr);
    }

    @Implementation
    protected CPDFDocumentPermissionInfo nativeGetPermissionsInfo(long docPtr) {
        return DocCalls.permissions(docPtr);
    }

    @Implementation
    protected boolean nativeSetPermissionsInfo(long docPtr, boolean allowsPrinting, boolean allowsHighQuality, boolean allowsCopying,
                                               boolean allowsDocumentChanges, boolean allowsDocumentAssembly, boolean allowsCommenting,
                                               boolean allowsFormFieldEntry) {
        return DocCalls.setPermissions(docPtr, allowsPrinting, allowsHighQuality, allowsCopying, allowsDocumentChanges,
                allowsDocumentAssembly, allowsCommenting, allowsFormFieldEntry);
    }

    @Implementation
    protected boolean nativeSetEncryptAlgorithm(long docPtr, int algoId) {
        return DocCalls.setAlgorithm(docPtr, algoId);
    }

    @Implementation
    protected int nativeGetEncryptAlgorithm(long docPtr) {
        return DocCalls.algorithm(docPtr);
    }

    @Implementation
    protected CPDFOutline nativeGetOutlineRoot(long docPtr) {
        return ShadowCPDFOutline.outlineRoot(docPtr, false);
    }

    @Implementation
    protected CPDFOutline nativeNewOutlineRoot(long docPtr) {
        return ShadowCPDFOutline.outlineRoot(docPtr, true);
    }

    @Implementation
    protected CPDFBookmark[] nativeGetBookmarks(long docPtr) {
        return DocCalls.bookmarks(docPtr);
    }

    @Implementation
    protected long nativeAddBookmark(long docPtr, int pageIndex, String title, String date) {
        return DocCalls.addBookmark(docPtr, pageIndex, title, date);
    }

    @Implementation
    protected boolean nativeRemoveBookmark(long docPtr, int pageIndex) {
        return DocCalls.removeBookmark(docPtr, pageIndex);
    }

    @Implementation
    protected CPDFPage nativeCopyPage(long docPtr, int pageIndex) {
        return DocCalls.copyPage(docPtr, pageIndex);
    }

    @Implementation
    protected boolean nativeAddPage(long docPtr, long pagePtr, int index) {
        return DocCalls.addPage(docPtr, pagePtr, index);
    }

    @Implementation
    protected boolean nativeRemovePage(long docPtr, int pageIndex) {
        return DocCalls.removePage(docPtr, pageIndex);
    }

    @Implementation
    protected boolean nativeInsertPage(long docPtr, int pageIndex, float width, float height) {
        return DocCalls.insertPage(docPtr, pageIndex, width, height, null);
    }

    @Implementation
    protected boolean nativeInsertPageWidthImagePath(long docPtr, int pageIndex, float width, float height, String imagePath, int imageMode) {
        // imageMode is not read: the image is placed however DocCalls.insertPage places it,
        // whatever mode is asked for.
        return imagePath != null && DocCalls.insertPage(docPtr, pageIndex, width, height, imagePath);
    }

    @Implementation
    protected boolean nativeImportPages(long docPtr, CPDFDocument document, String pageSpan, int insertIndex) {
        return DocCalls.importPages(docPtr, document, pageSpan, insertIndex);
    }

    @Implementation
    protected boolean nativeMovePage(long docPtr, int currentIndex, int destIndex) {
        return DocCalls.movePage(docPtr, currentIndex, destIndex);
    }

    @Implementation
    protected boolean nativeExchangePage(long docPtr, int firstPageIndex, int secondPageIndex) {
        return DocCalls.exchangePage(docPtr, firstPageIndex, secondPageIndex);
    }

    @Implementation
    protected boolean nativeImportAnnotations(long docPtr, String annotationType, String path) {
        // annotationType is not passed on here or in nativeExportAnnotations, so Xfdf cannot
        // filter the annotations by it.
        return Xfdf.importFrom(docPtr, path);
    }

    @Implementation
    protected boolean nativeExportAnnotations(long docPtr, String path, String annotationType) {
        return Xfdf.export(docPtr, path);
    }

    @Implementation
    protected int nativeGetWatermarkCount(long docPtr) {
        Engine.Doc doc = DocCalls.doc(docPtr);
        return doc == null ? 0 : Decor.watermarks(doc).size();
    }

    @Implementation
    protected CPDFWatermark nativeCreateWatermark(long docPtr, int watermarkType) {
        return watermark(Decor.newWatermark(docPtr, watermarkType));
    }

    @Implementation
    protected CPDFWatermark nativeGetWatermark(long docPtr, int atIndex) {
        return watermark(Decor.watermark(docPtr, atIndex));
    }

    private static CPDFWatermark watermark(long handle) {
        Decor decor = Decor.get(handle);
        if (decor == null) {
            return null;
        }
        Class<? extends CPDFWatermark> type = decor.dict.getInt(COSName.TYPE, 0) == 1 ? CPDFImageWatermark.class : CPDFTextWatermark.class;
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, handle));
    }

    @Implementation
    protected CPDFHeaderFooter nativeGetHeaderFooter(long docPtr) {
        long handle = Decor.single(docPtr, Decor.HEADER_FOOTER);
        return handle == 0 ? null : new CPDFHeaderFooter(handle);
    }

    @Implementation
    protected CPDFBates nativeGetBates(long docPtr) {
        long handle = Decor.single(docPtr, Decor.BATES);
        return handle == 0 ? null : ReflectionHelpers.callConstructor(CPDFBates.class, ClassParameter.from(long.class, handle));
    }

    @Implementation
    protected CPDFBackground nativeGetBackground(long docPtr) {
        long handle = Decor.single(docPtr, Decor.BACKGROUND);
        return handle == 0 ? null : ReflectionHelpers.callConstructor(CPDFBackground.class, ClassParameter.from(long.class, handle));
    }

    @Implementation
    protected int nativeGetSignatureCount(long docPtr) {
        return ShadowCPDFSignature.count(docPtr);
    }

    @Implementation
    protected CPDFSignature nativeGetPdfSignature(long docPtr, int index) {
        return ShadowCPDFSignature.signature(docPtr, index);
    }
}
