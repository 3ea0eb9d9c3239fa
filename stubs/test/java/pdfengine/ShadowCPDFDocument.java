/*
 * Stand-in for the absent native PDF engine: the natives of CPDFDocument that the jobs reach (open with or without
 * password, page count, sizes and pages, document info, save and save-as), done with Apache PDFBox (see Engine).
 */
package pdfengine;

import android.graphics.RectF;
import android.net.Uri;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.document.CPDFInfo;
import com.bririzo.core.page.CPDFPage;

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
    private static final int SAVE_REMOVE_SECURITY = 3;

    @RealObject
    private CPDFDocument real;

    private static Engine.Doc doc(long docPtr) {
        return Engine.get(docPtr, Engine.Doc.class);
    }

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
        Engine.Doc doc = doc(docPtr);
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
        Engine.Doc doc = doc(docPtr);
        return doc != null && doc.pd.isEncrypted();
    }

    @Implementation
    protected boolean nativeCheckPassword(long docPtr, String password, boolean isUserPassword) {
        Engine.Doc doc = doc(docPtr);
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
        Engine.Doc doc = doc(docPtr);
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
        Engine.Doc doc = doc(docPtr);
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
        Engine.Doc doc = doc(docPtr);
        return doc == null ? 0 : doc.pd.getNumberOfPages();
    }

    @Implementation
    protected RectF nativeGetPageSize(long docPtr, int pageIndex) {
        Engine.Doc doc = doc(docPtr);
        if (doc == null || pageIndex < 0 || pageIndex >= doc.pd.getNumberOfPages()) {
            return null;
        }
        return ShadowCPDFPage.size(doc.pd.getPage(pageIndex));
    }

    @Implementation
    protected CPDFPage nativeGetPage(long docPtr, int pageIndex) {
        Engine.Doc doc = doc(docPtr);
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
        return state == null || state.doc != doc(docPtr) ? -1 : state.index();
    }

    @Implementation
    protected boolean nativeIsDirty(long docPtr) {
        Engine.Doc doc = doc(docPtr);
        return doc != null && doc.dirty;
    }

    /** Writes the document to the open file descriptor */
    @Implementation
    protected boolean nativeSaveAsCopy(long docPtr, int fd, int saveType, boolean fontSubset) {
        Engine.Doc doc = doc(docPtr);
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
        Engine.Doc doc = doc(docPtr);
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
        doc.pd.setAllSecurityToBeRemoved(saveType == SAVE_REMOVE_SECURITY);
        doc.pd.save(out);
        doc.dirty = false;
        return true;
    }
}
