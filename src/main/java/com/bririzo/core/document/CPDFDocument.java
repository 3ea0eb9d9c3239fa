/*
 * Wraps a native PDF document handle (docPtr) and sends almost every operation to native methods.
 * It keeps Java-side caches of page wrappers, bookmarks, the outline, watermarks, permission info
 * and signatures, and these must be released whenever page indexes shift. Opening goes through
 * loadByAbsolutePath or loadByUri, which record fileName, absolutePath, uri and isCanWrite, then
 * hand a detached read-only descriptor to open(int, String). Saving either writes incrementally
 * into the current Uri or writes a full copy to a cache-directory temp file and copies it back. A
 * full save through a descriptor closes the document and sets shouleReloadDocument, so callers
 * must call reload before using the instance again. Work that touches native pages mostly
 * synchronizes on the shared CPDFPage.lockObj.
 */
package com.bririzo.core.document;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.documentfile.provider.DocumentFile;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;
import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.core.rsa.MD5Utils;
import com.bririzo.core.signature.CPDFSignature;
import com.bririzo.core.utils.TFileUtils;
import com.bririzo.core.watermark.CPDFWatermark;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one native document pointer at a time in docPtr; close zeroes it and empties the caches,
 * but keeps uri, fileName and password so the same instance can be reopened through reload.
 */
public class CPDFDocument {

    /**
     * Supplies the ContentResolver for every descriptor this class opens, the cache directory for
     * temp saves, and the files directory and assets used for the output-intent profile.
     */
    private Context context;

    /**
     * Zero means no document is loaded, which is the whole test in isValid; volatile so that
     * threads calling isValid without holding lockObj see the zero written by close.
     */
    private volatile long docPtr;

    /**
     * Set to true after a successful non-incremental or compress-optimized save and reset to false
     * by a successful open; callers read it through shouleReloadDocument() to learn that reload is
     * needed.
     */
    private boolean shouleReloadDocument = false;

    private long originalFileSize = 0;
    /**
     * Permission info cache: filled on the first getPermissionsInfo, replaced by a successful
     * setPermissionsInfo, and cleared by close.
     */
    private CPDFDocumentPermissionInfo tDocumentPermissionInfo;
    /**
     * Holds the result of the most recent getInfo call and is cleared by close.
     */
    private CPDFInfo tpdfInfo;
    /**
     * Outline cache: filled lazily by getOutlineRoot, replaced by newOutlineRoot, and released and
     * nulled by releaseAllOutlines.
     */
    private CPDFOutline outlineRoot;
    /**
     * Bookmark cache as a synchronized list; null means it has not been loaded since the last
     * release, so the next getBookmarks reads it from native.
     */
    private List<CPDFBookmark> bookmarks;
    /**
     * Remembered from a successful open with a non-empty password, or fetched by getPassword;
     * reload() passes it back to the native loader.
     */
    private String password;
    private long fileAccessPtr;
    private int fd;

    /**
     * A value of -1 means the version number has not been fetched yet; the getters replace it with
     * the native value on first use.
     */
    private int majorVersion = -1;
    private int minorVersion = -1;
    private int reVersion = -1;
    private String buildTag;

    /**
     * Every watermark returned by getWatermark or createWatermark is appended here so that
     * releaseAllWatermarks can free them all together.
     */
    private ArrayList<CPDFWatermark> watermarks = new ArrayList<>();
    /**
     * Page wrapper cache keyed by zero-based page index. It is emptied whenever pages are
     * inserted, removed, moved, exchanged or imported, because those change which page an index
     * names.
     */
    private ConcurrentHashMap<Integer, CPDFPage> pages;

    /**
     * The Uri that reload reopens and that save writes to, either directly or by copying a temp
     * file over it.
     */
    private Uri uri;
    private String fileName;
    private String absolutePath;
    /**
     * Decided at load time from the Uri or file permissions and forced to false for repaired
     * files; save(type, fontSubset) throws CANNOT_WRITE when it is false.
     */
    private boolean isCanWrite;

    /**
     * Starting capacity for the signature cache. It grows to twice the signature count when there
     * are more signatures; for example 7 signatures give max(14, 10) = 14, while 3 give 10.
     */
    private int signatureCapacity = 10;
    /**
     * Signature wrapper cache keyed by signature index, created lazily by getSignatureCount or
     * getPdfSignature and cleared whenever signatures are added or removed.
     */
    private SparseArray<CPDFSignature> signatures = null;

    /**
     * Only stores the context; docPtr stays 0, so isValid is false and most methods return their
     * empty result until one of the open methods succeeds.
     */
    public CPDFDocument(Context context) {
        this.context = context;
    }

    public long getDocPtr() {
        return docPtr;
    }

    public Context getContext() {
        return context;
    }

    /** 打开文档，无密码（传递绝对路径） */
    public PDFDocumentError open(String filePath) {
        return open(filePath, null);
    }

    /** 打开文档，有密码（传递绝对路径） */
    public PDFDocumentError open(String filePath, String password) {
        // The null uri tells loadByAbsolutePath to derive the Uri from the file path itself.
        return loadByAbsolutePath(null, filePath, password);
    }

    /** 打开文档，无密码（传递路径Uri） */
    public PDFDocumentError open(Uri uri) {
        return open(uri, null);
    }

    /** 打开文档，有密码（传递路径Uri） */
    public PDFDocumentError open(Uri uri, String password) {
        // Chooses between path-based and Uri-based loading. A writable Uri that resolves to a
        // writable file path loads by path. A writable Uri with no file path loads through the
        // Uri, read-only if DocumentFile reports it virtual. A non-writable Uri still loads by
        // path when that file is writable, and otherwise loads through the Uri read-only. A null
        // uri returns PDFDocumentErrorFile before any lookup.
        if (uri == null) {
            return PDFDocumentError.PDFDocumentErrorFile;
        }
        // The DocumentFile is consulted only for isVirtual, in the branch where the Uri has no
        // file path.
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        // Google Drive 的 Uri 只能以只读方式打开
        if ("com.google.android.apps.docs.storage".equals(uri.getAuthority())) {
            return loadByUri(uri, password, false);
        }
        boolean isCanWrite;
        if ("com.microsoft.skydrive.content.StorageAccessProvider".equals(uri.getAuthority())) {
            // OneDriver 需要开启 Intent.FLAG_GRANT_WRITE_URI_PERMISSION 权限，否则文件只读
            isCanWrite = context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED;
        } else {
            isCanWrite = TFileUtils.isCanWrite(context, uri);
        }
        if (isCanWrite) {
            // The helper may return an empty path for Uris that do not map to a local file; that
            // case is handled by loading through the Uri.
            String filePath = TFileUtils.toPath(context, uri);
            if (TextUtils.isEmpty(filePath)) {
                // A virtual document is opened read-only even though the Uri reported write
                // access.
                if (documentFile.isVirtual()) {
                    return loadByUri(uri, password, false);
                }
                return loadByUri(uri, password, true);
            }
            File file = new File(filePath);
            // If the Uri is writable but its file path is not, loading stays Uri-based and keeps
            // write access, so saves go through the content provider.
            if (TFileUtils.isCanWrite(file)) {
                return loadByAbsolutePath(uri, filePath, password);
            }
            return loadByUri(uri, password, true);
        }
        // Uri 不可写入时，转换为绝对路径，路径可写入则用绝对路径打开，否则以只读方式用 uri 打开
        String filePath = TFileUtils.toPath(context, uri);
        if (!TextUtils.isEmpty(filePath) && TFileUtils.isCanWrite(new File(filePath))) {
            return loadByAbsolutePath(uri, filePath, password);
        }
        return loadByUri(uri, password, false);
    }

    /**
     * State is recorded before the descriptor is opened, so even a failed load leaves fileName,
     * absolutePath, uri and isCanWrite describing this Uri.
     */
    private PDFDocumentError loadByUri(Uri uri, String password, boolean isCanWrite) {
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        fileName = documentFile.getName();
        // Can be empty or null for Uris with no file path; writeSignature checks for that and
        // falls back to the Uri.
        absolutePath = TFileUtils.toPath(context, uri);
        this.uri = uri;
        this.isCanWrite = isCanWrite;
        try {
            // The descriptor is opened read-only even when isCanWrite is true, because each save
            // opens its own "rw" descriptor at save time.
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(this.uri, "r");
            if (parcelFileDescriptor == null) {
                return PDFDocumentError.PDFDocumentErrorNoReadPermission;
            }

            // detachFd returns the raw descriptor and stops the ParcelFileDescriptor from closing
            // it, so responsibility for the number passes to the native loader.
            return open(parcelFileDescriptor.detachFd(), password);
        } catch (FileNotFoundException e) {
            // A missing file maps to PDFDocumentErrorFile, while a SecurityException maps to
            // PDFDocumentErrorNoReadPermission.
            e.printStackTrace();
            return PDFDocumentError.PDFDocumentErrorFile;
        } catch (SecurityException e) {
            return PDFDocumentError.PDFDocumentErrorNoReadPermission;
        }
    }

    /**
     * Loads a document from a file path; an empty path returns PDFDocumentErrorFile before any
     * other field is touched.
     */
    private PDFDocumentError loadByAbsolutePath(Uri uri, String absolutePath, String password) {
        if (TextUtils.isEmpty(absolutePath)) {
            return PDFDocumentError.PDFDocumentErrorFile;
        }
        DocumentFile documentFile = DocumentFile.fromFile(new File(absolutePath));
        fileName = documentFile.getName();
        this.absolutePath = absolutePath;
        // Called from open(String) with no Uri, so the Uri comes from the path and its writability
        // decides isCanWrite.
        if (uri == null) {
            this.uri = TFileUtils.toUri(absolutePath);
            isCanWrite = TFileUtils.isCanWrite(context, this.uri);
        } else {
            // A caller-supplied Uri is kept only when it is writable; otherwise the file-based Uri
            // replaces it, so later saves write through whichever form can actually be written.
            if (TFileUtils.isCanWrite(context, uri)) {
                this.uri = uri;
                isCanWrite = true;
            } else {
                this.uri = TFileUtils.toUri(absolutePath);
                isCanWrite = TFileUtils.isCanWrite(context, this.uri);
            }
        }
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(this.uri, "r");
            if (parcelFileDescriptor == null) {
                return PDFDocumentError.PDFDocumentErrorNoReadPermission;
            }

            // Same descriptor hand-off as loadByUri: after detachFd the ParcelFileDescriptor no
            // longer closes the descriptor.
            return open(parcelFileDescriptor.detachFd(), password);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return PDFDocumentError.PDFDocumentErrorFile;
        } catch (SecurityException e) {
            return PDFDocumentError.PDFDocumentErrorNoReadPermission;
        }
    }

    /**
     * Private convenience overload that loads without a password.
     */
    private PDFDocumentError open(int fd) {
        return open(fd, null);
    }

    /**
     * Core loader shared by both load helpers and reload. It runs under CPDFPage.lockObj so page
     * objects are not fetched or closed while the pointer changes.
     */
    private PDFDocumentError open(int fd, String password) {
        synchronized (CPDFPage.lockObj) {
            // Throws only when a document is already loaded and still locked; when docPtr is
            // non-zero but unlocked, the load goes ahead.
            if (docPtr != 0 && isLocked()) {
                throw new IllegalStateException("Can't open the document twice!");
            }
            // The native status code maps through toEnum, so any code without a matching constant
            // becomes PDFDocumentErrorUnknown.
            PDFDocumentError error = PDFDocumentError.toEnum(nativeLoadDocument(fd, password));
            if (error == PDFDocumentError.PDFDocumentErrorSuccess) {
                // docPtr is not assigned in Java here; getPageCount goes through isValid, so it
                // reports 0 unless docPtr is non-zero after the load.
                int pageCount = getPageCount();
                pages = new ConcurrentHashMap(pageCount);
                // Preloads a wrapper for every page into the cache through pageAtIndex, so later
                // lookups hit the map; the cost grows with page count, which openWithoutPreload
                // avoids.
                for (int i = 0; i < pageCount; i++) {
                    pageAtIndex(i);
                }

                // Fills the bookmark cache now, so hasBookmark and removeBookmark work from a
                // loaded list.
                getBookmarks();

                // A file that needed repair is opened read-only, so any later save(type,
                // fontSubset) throws CANNOT_WRITE.
                if (hasRepaired())
                    isCanWrite = false;

                // An empty password is not stored, so a password remembered earlier, or the native
                // lookup in getPassword, stays in use.
                if (!TextUtils.isEmpty(password)) {
                    this.password = password;
                }
                shouleReloadDocument = false;
            }

            return error;
        }
    }

    /**
     * Loads from a descriptor supplied by the caller and detaches it. Unlike open, it does not
     * preload pages or bookmarks; pages are created lazily by pageAtIndex. It also does not set
     * uri, fileName or absolutePath.
     */
    public PDFDocumentError openWithoutPreload(ParcelFileDescriptor parcelFileDescriptor, String password) {
        synchronized (CPDFPage.lockObj) {
            if (docPtr != 0 && isLocked()) {
                throw new IllegalStateException("Can't open the document twice!");
            }
            PDFDocumentError error = PDFDocumentError.toEnum(nativeLoadDocument(parcelFileDescriptor.detachFd(), password));
            if (error == PDFDocumentError.PDFDocumentErrorSuccess) {
                int pageCount = getPageCount();
                // The map is created empty but sized to the page count, ready for pageAtIndex to
                // fill on demand.
                pages = new ConcurrentHashMap(pageCount);
                if (hasRepaired())
                    isCanWrite = false;

                if (!TextUtils.isEmpty(password)) {
                    this.password = password;
                }
                shouleReloadDocument = false;
            }

            return error;
        }
    }

    public PDFDocumentError reload() {
        // Reuses the password remembered from the last successful open or from getPassword, which
        // may be null for unprotected files.
        return reload(password);
    }

    /**
     * Reopens the current uri read-only and loads it again; this is the step needed after a full
     * save has closed the document. Here a SecurityException maps to PDFDocumentErrorSecurity
     * rather than PDFDocumentErrorNoReadPermission.
     */
    public PDFDocumentError reload(String password) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                return PDFDocumentError.PDFDocumentErrorNoReadPermission;
            }
        } catch (FileNotFoundException e) {
            return PDFDocumentError.PDFDocumentErrorFile;
        } catch (SecurityException e) {
            return PDFDocumentError.PDFDocumentErrorSecurity;
        }

        // Once close has zeroed docPtr, open's double-open check passes and the native loader
        // receives the detached descriptor.
        return open(parcelFileDescriptor.detachFd(), password);
    }

    public boolean isCanWrite() {
        return isCanWrite;
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getUri() {
        return uri;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * Creates a new native document with no file behind it. A native result of 0 returns null. The
     * instance gets an empty page map but no uri, path or file name.
     */
    public static CPDFDocument createDocument(Context context) {
        long documentPtr = nativeCreateDocument();
        if (documentPtr == 0) return null;
        CPDFDocument document = new CPDFDocument(context);
        document.docPtr = documentPtr;
        document.pages = new ConcurrentHashMap<>(0);
        return document;
    }

    /**
     * 文档是否加密
     *
     * @return 是否加密
     */
    public boolean isEncrypted() {
        // This check and the matching checks in isLocked and isImageDoc answer false for a closed
        // document instead of calling native code with a zero pointer.
        if (!isValid()) {
            return false;
        }
        return nativeIsEncrypted(docPtr);
    }

    /**
     * 文档是否被锁定
     *
     * @return 是否锁定
     */
    public boolean isLocked() {
        if (!isValid()) {
            return false;
        }
        return nativeIsLocked(docPtr);
    }

    /**
     * 是否是仅存图片的pdf
     *
     * @return 是否是仅存图片的pdf
     */
    public boolean isImageDoc() {
        if (!isValid()) {
            return false;
        }
        return nativeIsImageDoc(docPtr);
    }


    /** 默认是增量保存方式保存文档 */
    public boolean save() throws CPDFDocumentException {
        // Returns false for a closed document without throwing; otherwise it requests an
        // incremental save.
        if (!isValid())
            return false;

        return save(PDFDocumentSaveType.PDFDocumentSaveIncremental);
    }

    /**
     * 根据指定保存类型保存文档
     *
     * 无法增量保存或非增量保存时，先保存到临时文件，再把临时文件复制到当前Uri文件
     */
    public boolean save(PDFDocumentSaveType saveType) throws CPDFDocumentException {
        // Delegates with font subsetting turned off.
        return save(saveType, false);
    }

    public boolean save(PDFDocumentSaveType saveType, boolean fontSubset) throws CPDFDocumentException {
        // A closed document returns false, while a read-only one throws CANNOT_WRITE before any
        // file is opened.
        if (!isValid())
            return false;

        if (!isCanWrite)
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);

        try {
            switch (saveType) {
                case PDFDocumentSaveIncremental:
                    // When the native side allows it, the changes are written directly into the
                    // current Uri through a detached "rw" descriptor. Because the save type is
                    // incremental, save(int, ...) leaves the document open.
                    if (canSaveIncrementally()) {
                        /**
                         * 使用增量保存
                         */
                        try {
                            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rw");
                            if (parcelFileDescriptor == null)
                                throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
                            return save(parcelFileDescriptor.detachFd(), saveType, fontSubset);
                        } catch (FileNotFoundException e) {
                            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
                        }
                    } else {
                        // If an incremental save was requested but is not possible, the temp-file
                        // route runs a full save instead, so this call also closes the document
                        // and sets shouleReloadDocument.
                        return saveByTempFile(saveType, fontSubset);
                    }
                case PDFDocumentSaveNoIncremental:
                case PDFDocumentSaveRemoveSecurity:
                    // Full and security-removing saves are done through a temp file and then
                    // copied over the current Uri.
                    return saveByTempFile(saveType, fontSubset);
            }
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        }
    }

    /**
     * Works in three steps: copy the current file to a temp file in the cache directory, append an
     * incremental save into that copy, then copy the result back over the current Uri.
     */
    private boolean saveAsCopyByIncreamental() throws CPDFDocumentException {
        // The temp name is "save-" plus the current time in milliseconds plus the document's file
        // name, so two saves of the same file get different names.
        File file = TFileUtils.createWritableFile(context.getCacheDir().getAbsolutePath(), String.format("save-%d-%s", System.currentTimeMillis(), fileName));
        if (file == null) {
            return false;
        }
        DocumentFile documentFile = DocumentFile.fromFile(file);
        Uri saveUri = documentFile.getUri();
        boolean isCopy;
        try {
            // If the copy throws, the temp file is deleted before the exception is rethrown.
            isCopy = TFileUtils.copyByUri(context, uri, saveUri);
        } catch (CPDFDocumentException e) {
            if (file.exists()) {
                file.delete();
            }
            throw e;
        }

        // 复制文件失败
        if (!isCopy) {
            return false;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        boolean saveSuccess = false;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(saveUri, "rw");
            // getFd is used here instead of detachFd, so the ParcelFileDescriptor still owns the
            // descriptor and the finally block closes it.
            saveSuccess =  save(parcelFileDescriptor.getFd(), PDFDocumentSaveType.PDFDocumentSaveIncremental);
            if (!saveSuccess) {
                return false;
            }
        } catch (FileNotFoundException e) {
            if (file.exists()) {
                file.delete();
            }
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            if (file.exists()) {
                file.delete();
            }
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The temp file is deleted whether or not the copy back succeeds, and the copy result
        // becomes the return value.
        boolean isAssign = TFileUtils.copyByUri(context, saveUri, uri);
        if (file.exists()) {
            file.delete();
        }
        return isAssign;
    }

    /**
     * Writes a full copy into a cache-directory temp file through saveAs(Uri), then copies it over
     * the current Uri. Security is removed only for PDFDocumentSaveRemoveSecurity; every other
     * type, including incremental, becomes a non-incremental save. That descriptor save closes the
     * document before the copy back happens.
     */
    private boolean saveByTempFile(PDFDocumentSaveType saveType, boolean fontSubset) throws CPDFDocumentException {
        File file = TFileUtils.createWritableFile(context.getCacheDir().getAbsolutePath(), String.format("save-%d-%s", System.currentTimeMillis(), fileName));
        if (file == null) {
            return false;
        }
        DocumentFile documentFile = DocumentFile.fromFile(file);
        Uri saveUri = documentFile.getUri();

        boolean saveSuccess;
        try {
            // saveUri points at the new temp file, not at uri, so the same-file check in saveAs
            // passes.
            saveSuccess = saveAs(saveUri, saveType == PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity, fontSubset);
        } catch (CPDFDocumentException e) {
            if (file.exists()) {
                file.delete();
            }
            throw e;
        }

        // 保存文件失败
        if (!saveSuccess) {
            return false;
        }

        // The temp file is deleted after the copy whatever the result; the return value is whether
        // the copy over the original succeeded.
        boolean isAssign = TFileUtils.copyByUri(context, saveUri, uri);
        if (file.exists()) {
            file.delete();
        }
        return isAssign;
    }

    /**
     * 根据指定文件描述，以指定保存类型来保存文档（所输入文件描述必须拥有写入权限）
     *
     * @param parcelFileDescriptor 指定文件描述
     * @param saveType 保存类型
     * @return 是否保存成功
     */
    public boolean save(int parcelFileDescriptor, PDFDocumentSaveType saveType) {
        // Delegates with font subsetting turned off.
        return save(parcelFileDescriptor, saveType, false);
    }

    /**
     * The caller keeps ownership of the descriptor. Only a successful non-incremental save marks
     * the document for reload and closes it, leaving docPtr at 0; an incremental save leaves it
     * open.
     */
    public boolean save(int parcelFileDescriptor, PDFDocumentSaveType saveType, boolean fontSubset) {
        synchronized (CPDFPage.lockObj) {
            if (!isValid())
                return false;

            // saveType.id carries 1, 2 or 3 to the native writer.
            boolean save = nativeSaveAsCopy(docPtr, parcelFileDescriptor, saveType.id, fontSubset);
            if (save && saveType != PDFDocumentSaveType.PDFDocumentSaveIncremental) {
                shouleReloadDocument = true;
                close();
            }

            return save;
        }
    }

    /**
     * 根据指定保存类型保存文档
     */
    private boolean save(String filePath, PDFDocumentSaveType saveType, boolean fontSubset) {
        // Path-based variant of the save above. A successful full save sets shouleReloadDocument
        // but does not close, so isValid stays true while the flag reports that a reload is
        // wanted.
        synchronized (CPDFPage.lockObj) {
            if (!isValid())
                return false;

            boolean save = nativeSaveAsByFilePath(docPtr, filePath, saveType.id, fontSubset);
            if (save && saveType != PDFDocumentSaveType.PDFDocumentSaveIncremental) {
                shouleReloadDocument = true;
            }

            return save;
        }
    }

    /**
     * 另存为压缩优化文档
     */
    public boolean saveAsCompressOptimize(String filePath, PDFDocumentCompressLevel level) throws CPDFDocumentException {
        // Passes the level's quality number, for example MEDIUM gives 90.
        return saveAsCompressOptimize(filePath, level.quality);
    }

    /**
     * 另存为压缩优化文档
     */
    public boolean saveAsCompressOptimize(String filePath, int quality) throws CPDFDocumentException {
        // Checks run in this order: a closed document returns false, a quality outside 1 to 120
        // throws (for example 0 or 121), the target must be creatable, and the target must differ
        // from absolutePath.
        if (!isValid())
            return false;

        if (quality <= 0 || quality > 120)
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER, "The quality must be between (0,120]");

        if (!TFileUtils.checkAndCreateWritableFile(filePath))
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);

        // The test compares path strings exactly, so it only matches when filePath is spelled the
        // same way as absolutePath.
        if (TextUtils.equals(filePath, absolutePath))
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);

        File file = new File(filePath);
        // Opening with "rw" does not truncate an existing file, so deleting it first means the
        // output starts from an empty file.
        file.delete();
        DocumentFile documentFile = DocumentFile.fromFile(file);
        ParcelFileDescriptor parcelFileDescriptor = null;
        boolean result;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(documentFile.getUri(), "rw");
            // The lock covers only the native write and the close. A successful compression marks
            // the document for reload and closes it, like a full descriptor save.
            synchronized (CPDFPage.lockObj) {
                // getFd keeps ownership in the ParcelFileDescriptor, which the finally block
                // closes.
                result = nativeSaveAsCompressOptimize(docPtr, quality, parcelFileDescriptor.getFd());
                if (result) {
                    shouleReloadDocument = true;
                    close();
                }
            }
        } catch (FileNotFoundException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 另存为
     *
     * @param filePath        指定保存路径
     */
    public boolean saveAs(String filePath, boolean removeSecurity) throws CPDFDocumentException {
        // Writes a full copy without font subsetting through the descriptor route, which closes
        // the current document on success.
        return fontSubsetSaveAs(filePath, removeSecurity, false);
    }

    /** 另存为字体子集化 */
    private boolean fontSubsetSaveAs(String filePath, boolean removeSecurity, boolean fontSubset) throws CPDFDocumentException {

        // Validates the target the same way as saveAsCompressOptimize, opens it "rw" through a
        // file Uri, and saves through save(int, ...). A successful save therefore closes this
        // document and sets shouleReloadDocument.
        if (!isValid())
            return false;

        if (!TFileUtils.checkAndCreateWritableFile(filePath))
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);

        if (TextUtils.equals(filePath, absolutePath))
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);

        File file = new File(filePath);
        DocumentFile documentFile = DocumentFile.fromFile(file);
        ParcelFileDescriptor parcelFileDescriptor = null;
        boolean save;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(documentFile.getUri(), "rw");
            // removeSecurity selects PDFDocumentSaveRemoveSecurity; otherwise a plain
            // non-incremental save is written.
            save = save(parcelFileDescriptor.getFd(), removeSecurity ? PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity : PDFDocumentSaveType.PDFDocumentSaveNoIncremental,
                    fontSubset);
        } catch (FileNotFoundException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return save;
    }

    /**
     * 另存为
     *
     * @param filePath        指定保存路径
     * @param saveByFilePath  是否使用文件路径直接保存文件
     */
    public boolean saveAs(String filePath, boolean removeSecurity, boolean saveByFilePath) throws CPDFDocumentException {
        // With saveByFilePath true, the native side writes straight to the path and the document
        // stays open. With false, the descriptor route is used and the document is closed after a
        // successful save.
        if (saveByFilePath) {
            if (!isValid())
                return false;

            if (!TFileUtils.checkAndCreateWritableFile(filePath))
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);

            if (TextUtils.equals(filePath, absolutePath))
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);

            // 另存为不需要关闭当面文件。。
            return save(filePath, removeSecurity ? PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity : PDFDocumentSaveType.PDFDocumentSaveNoIncremental, false);
        } else {
            // Routes to the descriptor-based saveAs, with font subsetting off.
            return saveAs(filePath, removeSecurity);
        }
    }

    /**
     * 另存为
     *
     * @param filePath        指定保存路径
     * @param saveByFilePath  是否使用文件路径直接保存文件
     */
    public boolean saveAs(String filePath, boolean removeSecurity, boolean saveByFilePath, boolean fontSubset) throws CPDFDocumentException {
        // Same split as the three-argument overload, with fontSubset passed through on both
        // routes.
        if (saveByFilePath) {
            if (!isValid())
                return false;

            if (!TFileUtils.checkAndCreateWritableFile(filePath))
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);

            if (TextUtils.equals(filePath, absolutePath))
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);

            // 另存为不需要关闭当面文件。。
            return save(filePath, removeSecurity ? PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity : PDFDocumentSaveType.PDFDocumentSaveNoIncremental, fontSubset);
        } else {
            // 字体子集化
            return fontSubsetSaveAs(filePath, removeSecurity, fontSubset);
        }
    }

    /**
     * 文件另存为（所输入Uri必须拥有写入权限）
     *
     * @param saveUri         指定Uri
     * @param removeSecurity 是否移除文档安全性
     */
    public boolean saveAs(Uri saveUri, boolean removeSecurity) throws CPDFDocumentException {
        // Delegates with font subsetting turned off.
        return saveAs(saveUri, removeSecurity, false);
    }

    /**
     * 文件另存为（所输入Uri必须拥有写入权限）
     *
     * @param saveUri         指定Uri
     * @param removeSecurity 是否移除文档安全性
     */
    public boolean saveAs(Uri saveUri, boolean removeSecurity, boolean fontSubset) throws CPDFDocumentException {
        // Validation: a closed document returns false, a null target throws INVALID_PARAMETER, and
        // a target equal to the current uri throws CANNOT_SAVEAS_CURRENTFILE. The last check
        // compares Uri values only.
        if (!isValid())
            return false;

        if (saveUri == null) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
        }

        if (saveUri.equals(uri)) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_SAVEAS_CURRENTFILE);
        }

        if (!TFileUtils.isCanWrite(context, saveUri)) {
            // 这里需要判断一下，saveUri是否是一个路径文件，假如确实是路径文件，那么会使用使用路径文件矫正saveUri，否则所选文件不允许被写入，需要重新选择。
            String filePath = TFileUtils.toPath(context, saveUri);
            if (TextUtils.isEmpty(filePath)) {
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
            }
            File file = new File(filePath);
            // The file must already exist; this branch only corrects the Uri and does not create
            // the target, unlike the path-based saveAs methods.
            if (!file.exists() || !TFileUtils.isCanWrite(file)) {
                throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
            }

            // The Uri is replaced with a file Uri for the same path, so the descriptor is opened
            // on the file directly.
            saveUri = DocumentFile.fromFile(file).getUri();
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        boolean save;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(saveUri, "rw");
            // A successful save here is a full descriptor save, so it closes this document and
            // sets shouleReloadDocument.
            save = save(parcelFileDescriptor.getFd(), removeSecurity ? PDFDocumentSaveType.PDFDocumentSaveRemoveSecurity :
                    PDFDocumentSaveType.PDFDocumentSaveNoIncremental, fontSubset);
        } catch (FileNotFoundException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return save;
    }

    /*文档权限类型*/
    public PDFDocumentPermissions getPermissions() {
        // A closed document reports PDFDocumentPermissionsNone; native codes with no matching
        // constant map to the same value.
        if (!isValid()) {
            return PDFDocumentPermissions.PDFDocumentPermissionsNone;
        }

        return PDFDocumentPermissions.toEnum(nativeGetPermissions(docPtr));
    }

    /**
     * 使用owner密码解锁文档
     *
     * @return 是否解锁
     */
    public boolean checkOwnerUnlocked() {
        if (!isValid()) {
            return false;
        }
        return nativeCheckOwnerUnlocked(docPtr);
    }


    /** 判断密码是否正确  */
    public boolean checkPassword(String password, boolean isUserPassword) {
        if (!isValid()) {
            return false;
        }
        return nativeCheckPassword(docPtr, password, isUserPassword);
    }

    /** 获取文档权限 */
    public CPDFDocumentPermissionInfo getPermissionsInfo() {
        if (!isValid()) {
            return null;
        }

        // After the first read, the cached object is returned without asking native code again,
        // until close clears it or a successful setPermissionsInfo replaces it.
        if (tDocumentPermissionInfo != null) {
            return tDocumentPermissionInfo;
        }

        tDocumentPermissionInfo = nativeGetPermissionsInfo(docPtr);

        return tDocumentPermissionInfo;
    }

    /** 设置文档权限 */
    public boolean setPermissionsInfo(CPDFDocumentPermissionInfo documentPermissionInfo) {
        if (!isValid() || documentPermissionInfo == null) {
            return false;
        }

        // The seven permission flags are passed in a fixed order that matches the native signature
        // below.
        boolean setSuccess = nativeSetPermissionsInfo(docPtr, documentPermissionInfo.isAllowsPrinting(),
                documentPermissionInfo.isAllowsHighQualityPrinting(),
                documentPermissionInfo.isAllowsCopying(),
                documentPermissionInfo.isAllowsDocumentChanges(),
                documentPermissionInfo.isAllowsDocumentAssembly(),
                documentPermissionInfo.isAllowsCommenting(),
                documentPermissionInfo.isAllowsFormFieldEntry()
        );

        // The cache keeps the caller's object only when the native update succeeded, so later
        // getPermissionsInfo calls return that same object.
        if (setSuccess) {
            this.tDocumentPermissionInfo = documentPermissionInfo;
        }

        return setSuccess;
    }

    /** 获取文档信息 */
    public CPDFInfo getInfo() {
        if (!isValid()) {
            return null;
        }

        // Unlike permission info, document info is read from native code on every call; tpdfInfo
        // just keeps the latest result.
        tpdfInfo = nativeGetInfo(docPtr);
        return tpdfInfo;
    }

    /** 设置文档信息 */
    public boolean setInfo(CPDFInfo pdfInfo) {
        if (!isValid() || pdfInfo == null) {
            return false;
        }
        // All eight fields are passed as strings, including both dates; tpdfInfo is not updated
        // here, so the next getInfo call reads the new values back.
        boolean setSuccess = nativeSetInfo(docPtr, pdfInfo.getTitle(),
                pdfInfo.getAuthor(),
                pdfInfo.getSubject(),
                pdfInfo.getCreator(),
                pdfInfo.getProducer(),
                pdfInfo.getCreationDate(),
                pdfInfo.getModificationDate(),
                pdfInfo.getKeywords()
        );

        return setSuccess;
    }

    /**获取PDF大版本信息*/
    public int getMajorVersion() {
        // The version natives take no document pointer, so these values do not depend on which
        // file is open and can be read while the document is closed.
        if (majorVersion != -1) {
            return majorVersion;
        }

        majorVersion = nativeGetMajorVersion();
        return majorVersion;
    }

    /** 获取PDF小版本信息 */
    public int getMinorVersion() {
        if (minorVersion != -1) {
            return minorVersion;
        }

        minorVersion = nativeGetMinorVersion();
        return minorVersion;
    }

    /** 获取PDF修订版本信息 */
    public int getReVersion() {
        if (reVersion != -1) {
            return reVersion;
        }
        reVersion = nativeGetReVersion();
        return reVersion;
    }

    /**获取 bririzo 编译的标签。 */
    public String getBuildTag() {
        // The tag is cached only once it is non-empty; an empty native result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(buildTag)) {
            buildTag = nativeGetBuildTag();
        }
        return buildTag;
    }

    /**获取目录*/
    public CPDFOutline getOutlineRoot() {
        if (!isValid()) {
            return null;
        }

        // The root is cached until releaseAllOutlines, which runs on every page-structure change
        // and on close.
        if (outlineRoot != null) {
            return outlineRoot;
        }

        outlineRoot = nativeGetOutlineRoot(docPtr);
        return outlineRoot;
    }

    /**创建目录*/
    public CPDFOutline newOutlineRoot() {
        if (!isValid()) {
            return null;
        }

        // The previous root wrapper is released before the native side creates a new one, so no
        // stale wrapper stays reachable through outlineRoot.
        if (outlineRoot != null) {
            outlineRoot.release();
        }

        outlineRoot = nativeNewOutlineRoot(docPtr);
        return outlineRoot;
    }

    /**获取文档书签列表*/
    public List<CPDFBookmark> getBookmarks() {
        if (!isValid()) {
            return null;
        }

        // A loaded list is returned as is, even when it is empty.
        if (bookmarks != null) {
            return bookmarks;
        }

        if (docPtr != 0) {
            CPDFBookmark[] bookmarkArr = nativeGetBookmarks(docPtr);
            if (bookmarkArr == null) {
                // A null native array becomes an empty synchronized list, so addBookmark has a
                // list to append to.
                bookmarks = Collections.synchronizedList(new ArrayList<CPDFBookmark>());
                return bookmarks;
            }
            // The array is copied into an ArrayList because the list from Arrays.asList has a
            // fixed size and would reject add and remove.
            bookmarks = Collections.synchronizedList(new ArrayList<>(Arrays.asList(bookmarkArr)));
        }

        return bookmarks;
    }

    /**判断页面添加有没有书签。*/
    public boolean hasBookmark(int pageIndex) {
        if (!isValid()) {
            return false;
        }

        // Goes through getBookmarks so the list is loaded if needed, then scans it in order until
        // it finds a matching page index.
        List<CPDFBookmark> bookmarks = getBookmarks();
        if (bookmarks != null) {
            for (CPDFBookmark bookmark : bookmarks) {
                if (bookmark.getPageIndex() == pageIndex) {
                    return true;
                }
            }
        }

        return false;
    }

    /**添加书签*/
    public boolean addBookmark(CPDFBookmark bookmark) {
        if (!isValid()) {
            return false;
        }

        if (bookmark == null) {
            return false;
        }

        // The native call returns a pointer to the new bookmark, and 0 means it was not added.
        long bookmarkPtr = nativeAddBookmark(docPtr, bookmark.getPageIndex(), bookmark.getTitle(), bookmark.getDate());

        if (bookmarkPtr == 0) {
            return false;
        }

        // Binds the caller's wrapper to this document's native objects so it can be released
        // later.
        bookmark.documentPtr = docPtr;
        bookmark.bookmarkPtr = bookmarkPtr;

        // The wrapper is appended only when the list is already loaded; if it is not, the next
        // getBookmarks reads the new bookmark from native code.
        if (bookmarks != null)
            bookmarks.add(bookmark);

        return true;
    }

    /**移除书签*/
    public boolean removeBookmark(int pageIndex) {
        if (!isValid()) {
            return false;
        }
        // Negative indexes are rejected before the native call.
        if (pageIndex < 0) {
            return false;
        }

        boolean boo = nativeRemoveBookmark(docPtr, pageIndex);

        if (boo) {
            // Mirrors the native removal in the cache. Only the first cached bookmark with that
            // page index is removed and released; for example, with cached bookmarks on pages 2, 5
            // and 5, removeBookmark(5) drops the one at list position 1.
            if (bookmarks != null && bookmarks.size() > 0) {
                int i = 0;
                for (; i < bookmarks.size(); i++) {
                    if (bookmarks.get(i).getPageIndex() == pageIndex) {
                        break;
                    }
                }

                if (i < bookmarks.size()) {
                    CPDFBookmark remove = bookmarks.remove(i);
                    if (remove != null) {
                        remove.release();
                    }
                }
            }

            return true;
        }

        return false;
    }

    public String getPassword() {
        if (!isValid()) {
            return null;
        }

        // Native code is asked only when no password is cached; whatever it returns is kept for
        // reload().
        if (password == null)
            password = nativeGetPassword(docPtr);

        return password;
    }

    public int getPageCount() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetPageCount(docPtr);
    }

    public RectF getPageSize(int pageIndex) {
        if (!isValid()) {
            return null;
        }
        return nativeGetPageSize(docPtr, pageIndex);
    }

    public String getPageLabel(int pageIndex) {
        if (!isValid()) {
            return null;
        }
        return nativeGetPageLabel(docPtr, pageIndex);
    }

    public CPDFPage pageAtIndex(int pageIndex) {
        if (!isValid()) {
            return null;
        }
        // The map lookup happens first; the map is null only for an instance that was never opened
        // or created.
        CPDFPage page = pages != null ? pages.get(pageIndex) : null;

        // Native code is asked again on a cache miss or when the cached wrapper is no longer
        // valid, and the new wrapper replaces the old one under that index.
        if (page == null || !page.isValid()) {
            if (docPtr != 0) {
                // Fetching and storing happen under lockObj so they cannot interleave with
                // releaseAllPages or close.
                synchronized (CPDFPage.lockObj) {
                    page = nativeGetPage(docPtr, pageIndex);
                    if (page != null)
                        pages.put(pageIndex, page);
                }
            }
        }

        return page;
    }

    public CPDFPage copyPage(int pageIndex) {
        if (!isValid()) {
            return null;
        }

        CPDFPage cPDFPage;
        synchronized (CPDFPage.lockObj) {
            // The copied page is returned to the caller and is not put into the page cache.
            cPDFPage = nativeCopyPage(docPtr, pageIndex);
        }

        return cPDFPage;
    }

    public boolean addPage(CPDFPage addPage, int index) {
        if (!isValid()) {
            return false;
        }

        // Null or invalid pages are rejected; the native call receives the page's own native
        // pointer.
        if (addPage == null || !addPage.isValid()) {
            return false;
        }

        boolean addSuccess;
        synchronized (CPDFPage.lockObj) {
            addSuccess = nativeAddPage(docPtr, addPage.getPagePtr(), index);
        }
        return addSuccess;
    }

    public int indexOfPage(CPDFPage page) {
        // Returns -1 for a null page or a closed document.
        if (page == null || !isValid()) {
            return -1;
        }

        return nativeGetPageIndex(docPtr, page);
    }

    public boolean removePages(int[] pageIndexes) {
        boolean isSuccess = false;
        // A null or empty array returns false before the document is checked.
        if (pageIndexes == null || pageIndexes.length <= 0) {
            return false;
        }

        if (!isValid()) {
            return false;
        }

        // This sorts the caller's array in place, then removes pages from the highest index down,
        // so each removal leaves the remaining lower indexes unchanged; for example {4, 1, 7}
        // becomes {1, 4, 7} and pages 7, 4 and 1 are removed in that order.
        Arrays.sort(pageIndexes);
        for (int i = pageIndexes.length - 1; i >= 0; i--) {
            isSuccess = nativeRemovePage(docPtr, pageIndexes[i]);
            // Stops at the first failed removal; pages already removed stay removed and the method
            // returns false.
            if (!isSuccess) {
                break;
            }
        }

        // Caches are released even after a failure, because earlier removals may already have
        // shifted page indexes.
        releaseAllOutlines();
        releaseAllBookmarks();
        releaseAllWatermarks();
        releaseAllPages();

        return isSuccess;
    }

    public CPDFPage insertBlankPage(int pageIndex, float width, float height) {
        if (!isValid()) {
            return null;
        }

        CPDFPage page = null;

        if (docPtr != 0) {
            // After a successful insert, the new page is fetched and then every cache is dropped.
            // The returned page comes straight from nativeGetPage rather than through pageAtIndex,
            // so it is not in the map that releaseAllPages closes.
            boolean isSuccess = nativeInsertPage(docPtr, pageIndex, width, height);
            if (isSuccess) {
                page = nativeGetPage(docPtr, pageIndex);
                if (page != null) {
                    releaseAllOutlines();
                    releaseAllBookmarks();
                    releaseAllWatermarks();
                    releaseAllPages();
                }
            }
        }

        return page;
    }

    public CPDFPage insertPageWithImage(int pageIndex, float width, float height, int imageIndex) {
        // Uses aspect-fit placement by default.
        return insertPageWithImage(pageIndex, width, height, imageIndex, PDFDocumentImageMode.PDFDocumentImageModeScaleAspectFit);
    }

    public CPDFPage insertPageWithImage(int pageIndex, float width, float height, int imageIndex, PDFDocumentImageMode imageMode) {
        if (!isValid()) {
            return null;
        }

        CPDFPage page = null;

        if (docPtr != 0) {
            // imageIndex and the mode id are passed to native code as they are; caches are dropped
            // in the same way as for a blank page.
            boolean isSuccess = nativeInsertPageWithImage(docPtr, pageIndex, width, height, imageIndex, imageMode.id);
            if (isSuccess) {
                page = nativeGetPage(docPtr, pageIndex);
                if (page != null) {
                    releaseAllOutlines();
                    releaseAllBookmarks();
                    releaseAllWatermarks();
                    releaseAllPages();
                }
            }
        }

        return page;
    }

    public CPDFPage insertPageWithImagePath(int pageIndex, float width, float height, String imagePath) {
        // Uses aspect-fit placement by default.
        return insertPageWithImagePath(pageIndex, width, height, imagePath, PDFDocumentImageMode.PDFDocumentImageModeScaleAspectFit);
    }

    public CPDFPage insertPageWithImagePath(int pageIndex, float width, float height, String imagePath, PDFDocumentImageMode imageMode) {
        if (!isValid()) {
            return null;
        }

        CPDFPage page = null;

        if (docPtr != 0) {
            // The image is read from imagePath by the native side; handling of the result matches
            // insertPageWithImage.
            boolean isSuccess = nativeInsertPageWidthImagePath(docPtr, pageIndex, width, height, imagePath, imageMode.id);
            if (isSuccess) {
                page = nativeGetPage(docPtr, pageIndex);
                if (page != null) {
                    releaseAllOutlines();
                    releaseAllBookmarks();
                    releaseAllWatermarks();
                    releaseAllPages();
                }
            }
        }

        return page;
    }


    public boolean importPages(CPDFDocument document, int firstPage, int endPage, int insertIndex) {
        // Rejects a null source, an insert position past the end and a reversed range; insertIndex
        // may equal the page count. Zero-based inclusive bounds become a one-based span, for
        // example firstPage 0 and endPage 2 give "1-3".
        if (!isValid() || document == null || insertIndex > getPageCount() || firstPage > endPage) {
            return false;
        }
        boolean isSuccess = nativeImportPages(docPtr, document, String.format("%d-%d", firstPage + 1, endPage + 1), insertIndex);
        if (isSuccess) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
        }
        return isSuccess;
    }

    public boolean importPages(CPDFDocument document, int[] importPageIndexes, int insertIndex) {
        if (!isValid() || document == null || insertIndex > getPageCount() || importPageIndexes == null || importPageIndexes.length <= 0) {
            return false;
        }

        StringBuilder pageSpan = new StringBuilder();
        // Builds a one-based, comma-separated span in the caller's order, for example {0, 4, 5}
        // gives "1,5,6"; duplicates are passed through unchanged.
        for (int i = 0, length = importPageIndexes.length; i < length; i++) {
            if (i != 0) {
                pageSpan.append(",");
            }
            pageSpan.append(importPageIndexes[i] + 1);
        }

        boolean isSuccess = nativeImportPages(docPtr, document, pageSpan.toString(), insertIndex);
        if (isSuccess) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
        }
        return isSuccess;
    }

    public boolean movePage(int fromIndex, int toIndex) {
        if (!isValid()) {
            return false;
        }

        // Moving a page onto itself returns true without a native call and keeps the caches.
        if (fromIndex == toIndex) {
            return true;
        }

        boolean isSuccess;

        isSuccess = nativeMovePage(docPtr, fromIndex, toIndex);

        if (isSuccess) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
        }

        return isSuccess;
    }

    public boolean exchangePage(int firstPageIndex, int secondPageIndex) {
        if (!isValid()) {
            return false;
        }

        // Exchanging a page with itself returns true without a native call and keeps the caches.
        if (firstPageIndex == secondPageIndex) {
            return true;
        }

        boolean isSuccess;

        isSuccess = nativeExchangePage(docPtr, firstPageIndex, secondPageIndex);

        if (isSuccess) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
        }

        return isSuccess;
    }

    public boolean renderPageAtIndex(Bitmap bmp, int pageIndex, int bmpWidth, int bmpHeight, int startX, int startY, int width, int height, int rotation,
                                     int renderFlag, int issFlag, boolean needCleared, boolean needUnmodify) {
        // The lock is held across both the page lookup and the render, so releaseAllPages, which
        // closes pages under the same lock, cannot close this page mid-render.
        if (!isValid()) {
            return false;
        }

        synchronized (CPDFPage.lockObj) {
            CPDFPage page = pageAtIndex(pageIndex);
            if (page == null || !page.isValid()) {
                return false;
            }

            RectF pageSize = page.getSize();
            if (pageSize == null) return false;
            // The scale comes from width alone; for example, a 1224-pixel-wide bitmap for a
            // 612-unit-wide page gives 2.0.
            float ratioX = bmpWidth / pageSize.width();

            return page.renderPage(bmp, ratioX, bmpWidth, bmpHeight, startX, startY, width, height, rotation, renderFlag, issFlag, needCleared, needUnmodify);
        }
    }

    public boolean renderPageScreenShotAtIndex(Bitmap bmp, int pageIndex, int bmpWidth, int bmpHeight,
                                               int startX, int startY, int width, int height, int rotation, int renderFlag, int issFlag, boolean needCleared, boolean needUnmodify) {
        if (!isValid()) {
            return false;
        }
        synchronized (CPDFPage.lockObj) {
            CPDFPage page = pageAtIndex(pageIndex);
            if (page == null || !page.isValid()) {
                return false;
            }

            if (page.getSize() == null) return false;
            // Renders at a fixed scale of 1.0; the size check only rejects pages whose size cannot
            // be read.
            return page.renderPage(bmp, 1.0f, bmpWidth, bmpHeight, startX, startY, width, height, rotation, renderFlag, issFlag, needCleared, needUnmodify);
        }
    }

    /**导入注释*/
    public boolean importAnnotations(String annotationType, String path) {
        if (!isValid()) {
            return false;
        }

        // Annotations are read from path and filtered by annotationType on the native side.
        boolean isSuccess = nativeImportAnnotations(docPtr, annotationType, path);

        if (isSuccess) {
            // 导入完成后，需要释放所有页面的注释对象
            if (pages != null && pages.size() > 0) {
                for (Map.Entry<Integer, CPDFPage> longCPDFPageEntry : pages.entrySet()) {
                    CPDFPage pageEntryValue = longCPDFPageEntry.getValue();
                    if (pageEntryValue != null) {
                        pageEntryValue.releaseAllAnnotations();
                    }
                }
            }
        }

        return isSuccess;
    }

    /**导出注释*/
    public boolean exportAnnotations(String path, String annotationType) {
        if (!isValid()) {
            return false;
        }

        // Writes the document's annotations to path; no Java cache changes.
        boolean isSuccess = nativeExportAnnotations(docPtr, path, annotationType);

        return isSuccess;
    }

    /**导出表单文件*/
    private boolean exportWidgets(String path, String widgetType) {
        if (!isValid()) {
            return false;
        }

        // Private export of form widgets; no Java cache changes.
        boolean isSuccess = nativeExportWidgets(docPtr, path, widgetType);

        return isSuccess;
    }

    /**导出自定义表单文件*/
    private boolean exportCustomWidgets(String path, String widgetType, String[] pageIndexes) {
        if (!isValid()) {
            return false;
        }

        // The page indexes are passed as strings in the formTypes slot of the native signature.
        boolean isSuccess = nativeExportCustomWidgets(docPtr, path, widgetType, pageIndexes);

        return isSuccess;
    }

    /**导入自定义表单文件*/
    private boolean importCustomWidgets(String path, String annotType) {
        if (!isValid()) {
            return false;
        }

        // On success, the annotation wrappers of every cached page are released, the same as after
        // importAnnotations.
        boolean isSuccess = nativeImportCustomWidgets(docPtr, path, annotType);
        if (isSuccess) {
            // 导入完成后，需要释放所有页面的注释对象
            if (pages != null && pages.size() > 0) {
                for (Map.Entry<Integer, CPDFPage> longCPDFPageEntry : pages.entrySet()) {
                    CPDFPage pageEntryValue = longCPDFPageEntry.getValue();
                    if (pageEntryValue != null) {
                        pageEntryValue.releaseAllAnnotations();
                    }
                }
            }
        }

        return isSuccess;
    }

    /** 设置user密码 */
    public boolean setUserPassword(String password) {
        if (!isValid()) {
            return false;
        }
        // Returns the native result as is; the document must be open.
        return nativeSetUserPassword(docPtr, password);
    }

    /** 设置owner密码 */
    public boolean setOwnerPassword(String password) {
        if (!isValid()) {
            return false;
        }
        return nativeSetOwnerPassword(docPtr, password);
    }

    /** 校验owner密码 */
    public boolean checkOwnerPassword(String password) {
        if (!isValid()) {
            return false;
        }
        return nativeCheckOwnerPassword(docPtr, password);
    }

    /** 设置加密算法 */
    public boolean setEncryptAlgorithm(PDFDocumentEncryptAlgo algo) {
        if (!isValid()) {
            return false;
        }
        // The algorithm's id, 0 to 3, goes to native code.
        return nativeSetEncryptAlgorithm(docPtr, algo.id);
    }

    /** 获取当前所使用的加密算法 */
    public PDFDocumentEncryptAlgo getEncryptAlgorithm() {
        if (!isValid()) {
            return PDFDocumentEncryptAlgo.PDFDocumentNoEncryptAlgo;
        }
        // A closed document and any unknown native code both map to PDFDocumentNoEncryptAlgo.
        return PDFDocumentEncryptAlgo.toEnum(nativeGetEncryptAlgorithm(docPtr));
    }

    /** 判断当前文档是否可增量保存 */
    public boolean canSaveIncrementally() {
        if (!isValid()) {
            return false;
        }
        // save(type, fontSubset) uses this to choose between writing into the current Uri and the
        // temp-file route.
        return nativeCanSaveIncrementally(docPtr);
    }

    /** 判断当前文档是否修复有问题 */
    public boolean hasRepaired() {
        if (!isValid()) {
            return false;
        }
        // open and openWithoutPreload use this to make repaired files read-only.
        return nativeHasRepaired(docPtr);
    }

    /** 返回文档水印个数 */
    public int getWatermarkCount() {
        if (!isValid()) {
            return 0;
        }
        return nativeGetWatermarkCount(docPtr);
    }

    /** 根据索引获取水印 */
    public CPDFWatermark getWatermark(int index) {
        if (!isValid()) {
            return null;
        }
        // The index is checked against the native count. Each call creates a new wrapper and
        // appends it to watermarks, so fetching the same index twice tracks two objects until
        // releaseAllWatermarks.
        if (index < 0 || index >= getWatermarkCount()) {
            return null;
        }
        CPDFWatermark watermark = nativeGetWatermark(docPtr, index);
        if (watermark == null) {
            return null;
        }
        watermarks.add(watermark);
        return watermark;
    }

    /** 创建水印，水印类型 */
    public CPDFWatermark createWatermark(CPDFWatermark.Type type) {
        if (!isValid()) {
            return null;
        }
        // The type's id goes to native code, and the new wrapper is tracked in the same way as
        // fetched ones.
        CPDFWatermark watermark = nativeCreateWatermark(docPtr, type.id);
        if (watermark == null) {
            return null;
        }
        watermarks.add(watermark);
        return watermark;
    }

    public CPDFHeaderFooter getHeaderFooter() {
        if (!isValid()) {
            return null;
        }
        // Header/footer, background and Bates objects are returned directly and are not tracked
        // for release by this class.
        return nativeGetHeaderFooter(docPtr);
    }

    public CPDFBackground getBackground() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBackground(docPtr);
    }

    public CPDFBates getBates() {
        if (!isValid()) {
            return null;
        }
        return nativeGetBates(docPtr);
    }



    public boolean flattenAllPages(CPDFPage.PDFFlattenOption flattenOption) {
        if (!isValid()) {
            return false;
        }

        // Flattens page by page through pageAtIndex, which also fills the page cache. It returns
        // false at the first page that fails, leaving earlier pages flattened.
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            CPDFPage page = pageAtIndex(i);
            if (!page.flatten(flattenOption)) {
                return false;
            }
        }
        return true;
    }

    public boolean applyRedactions() {
        if (!isValid()) {
            return false;
        }

        // Same page-by-page pattern: stops at the first failing page, and earlier pages keep their
        // redactions applied.
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            CPDFPage page = pageAtIndex(i);
            if (!page.applyRedactions()) {
                return false;
            }
        }
        return true;
    }

    public boolean removeAllAnnotations() {
        if (!isValid()) {
            return false;
        }

        // Stops at the first page that fails, so earlier pages may already have lost their
        // annotations.
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            CPDFPage page = pageAtIndex(i);
            if (!page.removeAllAnnotations()) {
                return false;
            }
        }
        return true;
    }

    public boolean removeAllFormAnnotations() {
        if (!isValid()) {
            return false;
        }

        // Same early stop as removeAllAnnotations, applied to form annotations.
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            CPDFPage page = pageAtIndex(i);
            if (!page.removeAllFormAnnotations()) {
                return false;
            }
        }
        return true;
    }

    /* 删除所有签章，包含印章外观和签章信息*/
    public boolean removeAllSignStamps() {
        if (!isValid()) {
            return false;
        }

        // Each page runs two steps, stamp appearances first and then signatures; a missing page or
        // a failure in either step returns false, with earlier pages already changed.
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            CPDFPage page = pageAtIndex(i);
            if (page != null) {
                boolean ret = page.removeAllSignStamps();
                if (!ret) {
                    return false;
                }
                // remove all signature
                ret = page.removeAllSign();
                if (!ret) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean resetAllForm() {
        if (!isValid()) {
            return false;
        }

        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            // The lock is taken for each page separately, so other threads can run between pages.
            synchronized (CPDFPage.lockObj) {
                CPDFPage page = pageAtIndex(i);
                if (page == null) {
                    return false;
                }
                if (!page.resetAllForm()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Get the number of signatures in the document.
     * @return 签名数
     */
    public int getSignatureCount() {
        if (!isValid()) {
            return 0;
        }

        int signatureCount;

        synchronized (CPDFSignature.lockObj) {
            // The count is read under the signature lock, CPDFSignature.lockObj, not the page
            // lock.
            signatureCount = nativeGetSignatureCount(docPtr);
        }

        // Creates the signature cache on first use with twice the count or the current capacity,
        // whichever is larger: 7 signatures give 14 slots, 3 give 10.
        if (signatures == null) {
            // 预留10个空位
            signatureCapacity = Math.max(signatureCount * 2, signatureCapacity);
            signatures = new SparseArray<>(signatureCapacity);
        }

        return signatureCount;
    }

    /**
     * 文档是否有过修改
     */
    public boolean hasChanges() {
        if (!isValid()) {
            return false;
        }

        synchronized (CPDFPage.lockObj) {
            // Reports the native dirty state under the page lock.
            return nativeIsDirty(docPtr);
        }
    }

    public void close() {
        // Java wrappers are released first, while docPtr still points at the open native document,
        // and only then is the native document closed. Afterwards the caches and counters are
        // reset and docPtr becomes 0, so isValid is false. uri, fileName and password are kept for
        // reload. System.runFinalization asks the JVM to run pending finalizers before returning.
        synchronized (CPDFPage.lockObj) {
            releaseAllOutlines();
            releaseAllBookmarks();
            releaseAllWatermarks();
            releaseAllPages();
            clearSignaturesArr();
            nativeClose(docPtr);
            tDocumentPermissionInfo = null;
            tpdfInfo = null;
            majorVersion = -1;
            minorVersion = -1;
            originalFileSize = 0;
            fd = 0;
            docPtr = 0;
            System.runFinalization();
        }
    }

    public void releaseAllOutlines() {
        // Nulling the field makes the next getOutlineRoot read the outline from native code again.
        if (outlineRoot != null) {
            synchronized (CPDFPage.lockObj) {
                outlineRoot.release();
                outlineRoot = null;
            }
        }
    }

    public void releaseTextEdit() {
        // Ends text editing on every cached page that is still valid; pages not in the cache are
        // not touched.
        if (pages != null && !pages.isEmpty()) {
            for (Map.Entry<Integer, CPDFPage> item : pages.entrySet()) {
                CPDFPage value = item.getValue();
                if (value != null && value.isValid()) {
                    synchronized (CPDFPage.lockObj) {
                        value.endEdit();
                    }
                }
            }
        }
    }

    public void releaseAllWatermarks() {
        // Each tracked watermark is released under the page lock, and then the list is emptied.
        if (watermarks != null && watermarks.size() > 0) {
            for (CPDFWatermark watermark : watermarks) {
                if (watermark != null) {
                    synchronized (CPDFPage.lockObj) {
                        watermark.release();
                    }
                }
            }
            watermarks.clear();
        }
    }


    public void releaseAllBookmarks() {
        // Releases and then nulls a non-empty list, so the next getBookmarks reloads it from
        // native code; an empty list is left cached.
        if (bookmarks != null && bookmarks.size() > 0) {
            for (CPDFBookmark bookmark : bookmarks) {
                bookmark.release();
            }
            bookmarks.clear();
            bookmarks = null;
        }
    }

    public void releaseAllPages() {
        // Each cached page is closed under the lock, then the map is cleared; the map object
        // itself is kept so pageAtIndex can fill it again.
        if (pages != null && pages.size() > 0) {
            for (Map.Entry<Integer ,CPDFPage> entry : pages.entrySet()) {
                CPDFPage page = entry.getValue();
                if (page != null) {
                    synchronized (CPDFPage.lockObj) {
                        page.close();
                    }
                }
            }
            pages.clear();
        }
    }

    public boolean isValid() {
        // docPtr is the only state checked, so a document closed by a full save reports invalid
        // until reload succeeds.
        return docPtr != 0;
    }

    /** 是否需要重置重新加载文档 */
    public boolean shouleReloadDocument() {
        return shouleReloadDocument;
    }

    public PDFDocumentType getType() {
        // Codes with no matching type map to PDFType.
        return PDFDocumentType.valueOf(nativeGetType(docPtr));
    }

    public boolean convertType(PDFDocumentType type) {
        // Conversion is refused whenever getPassword returns a non-empty string. The enum's
        // ordinal is passed, which equals its type value for each of the nine constants because
        // they are declared in order 0 to 8.
        if (!TextUtils.isEmpty(getPassword())) {
            return false;
        }
        return nativeConvertType(docPtr, type.ordinal(), checkOutputIntentPath());
    }

    public String checkOutputIntentPath() {
        // The profile is kept in an "OutputIntent" folder under the app's files directory.
        String OutputIntentPath = context.getFilesDir().getAbsolutePath() + File.separator + "OutputIntent";
        File file = new File(OutputIntentPath);

        if (!file.exists()) {
            boolean mkdirsSuccess = file.mkdirs();
            if (!mkdirsSuccess) {
                // If the folder cannot be created, the literal string "error" is passed to native
                // code as the profile path.
                return "error";
            }
        }
        AssetManager assetManager = context.getAssets();
        try {
            File iccFile = new File(OutputIntentPath, "intent" + ".icc");
            // The file's digest is compared with a fixed expected digest, and on any mismatch the
            // bundled asset outputintent/intent.icc is copied over the file.
            String md5IccFile = MD5Utils.md5(iccFile);

            if (!md5IccFile.equals("3947129e0967089c736f91a2989d89d8")) {
                try (InputStream inputStream = assetManager.open("outputintent" + File.separator + "intent.icc");
                     OutputStream outputStream = new FileOutputStream(iccFile)) {
                    TFileUtils.copyByStream(inputStream, outputStream);
                }
            }
            // On success, the full path of the profile file is returned.
            return iccFile.getAbsolutePath();
        } catch (IOException | CPDFDocumentException e) {
            e.printStackTrace();
        }

        // If reading or copying fails, the folder path is returned instead of the file path.
        return OutputIntentPath;
    }

    public CPDFSignature getPdfSignature(int index) {
        if (!isValid()) {
            return null;
        }

        // getSignatureCount also creates the cache when it is null, so the null check below is
        // only a fallback.
        if (index < 0 || index >= getSignatureCount()) {
            return null;
        }

        if (signatures == null) {
            // 预留10个空位
            signatureCapacity = Math.max(getSignatureCount() * 2, signatureCapacity);
            signatures = new SparseArray<>(signatureCapacity);
        }

        // A cached wrapper that is still valid is returned; otherwise native code builds a new one
        // for this index.
        CPDFSignature signature = signatures.get(index);
        if (signature == null || !signature.isValid()) {
            signature = nativeGetPdfSignature(docPtr, index);
        } else {
            return signature;
        }

        if (signature == null || !signature.isValid()) {
            return null;
        }

        // Only valid wrappers are cached. SparseArray.append is tuned for keys larger than any
        // already present and otherwise behaves like put.
        signatures.append(index, signature);
        return signature;
    }

    private void clearSignaturesArr() {
        // Removes every cached signature but keeps the array and signatureCapacity.
        if (signatures == null) {
            return;
        }
        signatures.clear();
    }

    /**
     * 删除签章信息
     *
     * @param clearWidget 是否清除签名域
     * @param removeListener 当删除签名时，用于处理widget刷新页面的
     */
    public boolean removeSignature(CPDFSignature signature, boolean clearWidget, SignatureRemoveListener removeListener) {
        // Null or invalid signatures return false before any page is scanned.
        if (signature == null || !signature.isValid()) {
            return false;
        }

        // 需要查找签名位置，如果存在，那么在删除签名后，会重新设置widget，让widget重新初始化。
        boolean findMatch = false;
        CPDFSignatureWidget widget = null;
        // Scans each page's annotations through pageAtIndex, which loads every page wrapper, and
        // stops at the first signature widget that matches; widget is used later only when
        // findMatch is true.
        for (int i = 0; i < getPageCount(); i++) {
            for (CPDFAnnotation annotation : pageAtIndex(i).getAnnotations()) {
                if (! (annotation instanceof CPDFSignatureWidget)) {
                    continue;
                }
                widget = (CPDFSignatureWidget) annotation;
                findMatch =  widget.checkSignatureToWidget(signature);
                if (findMatch) {
                    break;
                }
            }
            if (findMatch) {
                break;
            }
        }

        // 这段代码，一定要放在获取widget之后
        boolean nativeResult = nativeRemoveSignature(docPtr, signature.getSignaturePtr(), clearWidget);
        // After a successful native removal, the matched widget is reset and the listener is told
        // about it. The signature cache is then cleared because the remaining signatures may now
        // have different indexes.
        if (nativeResult) {
            if (findMatch) {
                widget.resetForm();
                if (removeListener != null) {
                    removeListener.onSignatureRemove(widget);
                }
            }
            clearSignaturesArr();
        }
        return nativeResult;
    }


    public CPDFSignature getPdfSignature(CPDFSignatureWidget widget) {
        if (widget == null || !widget.isValid()) {
            return null;
        }
        // Looks up the signature through the widget itself, passing this document.
        return widget.getSignature(this);
    }

    public boolean writeSignature(CPDFSignatureWidget signatureWidget, String outputFilePath, String password, String signReason, String location, String contactInfo, PDFDocMdpP docMdp) {
        // Prefers the file path as the source. Otherwise it opens the Uri, detaches a read-only
        // descriptor and passes it to the descriptor variant; with neither a path nor a Uri it
        // returns false.
        if (!TextUtils.isEmpty(absolutePath)) {
            return writeSignatureToPath(signatureWidget, absolutePath, outputFilePath, password, signReason, location, contactInfo, docMdp);
        } else if (uri != null) {
            ContentResolver contentResolver = getContext().getContentResolver();
            // The InputStream is closed by try-with-resources. After detachFd, the
            // ParcelFileDescriptor no longer closes the descriptor it handed over.
            try (InputStream in = contentResolver.openInputStream(uri)) {
                ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                boolean result = writeSignatureToPath(signatureWidget, parcelFileDescriptor.detachFd(), outputFilePath, password, signReason, location, contactInfo, docMdp);
                return result;
            } catch (Exception e) {
                // Any exception, including a null descriptor, makes the call return false.
                return false;
            }
        }
        return false;
    }

    /**
     * 图片提取
     */
    public boolean extractImage(String imageSavePath, int[] pageIndexes, ExtractImageListener listener) {
        if (!isValid()) {
            return false;
        }

        synchronized (CPDFPage.lockObj) {
            // Extracts from the listed pages under the page lock and hands the listener to native
            // code.
            return nativeExtractImage(docPtr, imageSavePath, pageIndexes, listener);
        }
    }

    /**
     * 图片提取
     */
    public boolean extractImage(String imageSavePath, ExtractImageListener listener) {
        if (!isValid()) {
            return false;
        }

        synchronized (CPDFPage.lockObj) {
            // Same as above but without a page list.
            return nativeExtractImage(docPtr, imageSavePath, listener);
        }
    }

    /**
     * Requires an open document, a valid widget, non-empty source and output paths, and an output
     * path different from the source path. Comparison is by exact string.
     */
    private boolean writeSignatureToPath(CPDFSignatureWidget signatureWidget, String path, String outputFilePath, String password, String signReason, String location, String contactInfo, PDFDocMdpP docMdp) {
        if (!isValid()) {
            return false;
        }

        if (signatureWidget == null || !signatureWidget.isValid()) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (TextUtils.isEmpty(outputFilePath)) {
            return false;
        }

        if (outputFilePath.equals(path)) {
            // write path cannot same as origin path
            return false;
        }

        boolean nativeResult = nativeWriteSignatureToPath(docPtr, signatureWidget.getAnnotPtr(), path, outputFilePath, password, signReason, location, contactInfo, docMdp.id);

        // New signatures change the index layout, so the signature cache is cleared after a
        // successful write.
        if (nativeResult) {
            clearSignaturesArr();
        }

        // Runs whether or not the write succeeded. If the count now exceeds the capacity, the
        // cache is rebuilt at twice the count; for example, capacity 10 and 11 signatures give 22.
        if (getSignatureCount() > signatureCapacity) {
            // 扩容
            signatureCapacity = getSignatureCount() * 2;
            signatures = new SparseArray<>(signatureCapacity);
        }

        return nativeResult;
    }

    private boolean writeSignatureToPath(CPDFSignatureWidget signatureWidget, int parcelFileDescriptor, String outputFilePath, String password, String signReason, String location, String contactInfo, PDFDocMdpP docMdp) {
        if (!isValid()) {
            return false;
        }

        if (signatureWidget == null || !signatureWidget.isValid()) {
            return false;
        }

        // Negative descriptor numbers are rejected before the native call.
        if (parcelFileDescriptor < 0) {
            return false;
        }

        if (TextUtils.isEmpty(outputFilePath)) {
            return false;
        }

        // Same signature write, but reading the source from a descriptor instead of a path.
        boolean nativeResult = nativeWriteSignatureFdToPath(docPtr, signatureWidget.getAnnotPtr(), parcelFileDescriptor, outputFilePath, password, signReason, location, contactInfo, docMdp.id);

        if (nativeResult) {
            clearSignaturesArr();
        }

        // Same capacity growth as the path variant: 11 signatures over a capacity of 10 rebuild
        // the cache with 22 slots.
        if (getSignatureCount() > signatureCapacity) {
            // 扩容
            signatureCapacity = getSignatureCount() * 2;
            signatures = new SparseArray<>(signatureCapacity);
        }

        return nativeResult;
    }

    private static native long nativeCreateDocument();
    /**
     * The loader takes no document pointer; open reads docPtr afterwards through isValid and
     * getPageCount.
     */
    private native int nativeLoadDocument(int fd, String password);
    private native boolean nativeClose(long docPtr);
    private native boolean nativeIsEncrypted(long docPtr);
    private native boolean nativeIsLocked(long docPtr);
    private native boolean nativeIsImageDoc(long docPtr);
    private native boolean nativeCheckOwnerUnlocked(long docPtr);
    private native boolean nativeCheckPassword(long docPtr, String password, boolean isUserPassword);
    private native int nativeGetPermissions(long docPtr);
    private native CPDFDocumentPermissionInfo nativeGetPermissionsInfo(long docPtr);
    private native boolean nativeSetPermissionsInfo(long docPtr, boolean allowsPrinting,
                                                    boolean allowsHighQuality,
                                                    boolean allowsCopying,
                                                    boolean allowsDocumentChanges,
                                                    boolean allowsDocumentAssembly,
                                                    boolean allowsCommenting,
                                                    boolean allowsFormFieldEntry);

    private native CPDFInfo nativeGetInfo(long docPtr);
    private native boolean nativeSetInfo(long docPtr, String title,
                                         String author,
                                         String subject,
                                         String creator,
                                         String producer,
                                         String creationDate,
                                         String modificationDate,
                                         String keywords);

    private native int nativeGetMajorVersion();
    private native int nativeGetMinorVersion();
    private native int nativeGetReVersion();
    private native String nativeGetBuildTag();
    private native CPDFOutline nativeGetOutlineRoot(long docPtr);
    private native CPDFOutline nativeNewOutlineRoot(long docPtr);
    private native CPDFBookmark[] nativeGetBookmarks(long docPtr);
    private native long nativeAddBookmark(long docPtr, int pageIndex, String title, String date);
    private native boolean nativeRemoveBookmark(long docPtr, int pageIndex);
    private native String nativeGetPassword(long docPtr);

    private native boolean nativeSetUserPassword(long docPtr, String password);
    private native boolean nativeSetOwnerPassword(long docPtr, String password);
    private native boolean nativeCheckOwnerPassword(long docPtr, String password);
    private native boolean nativeSetEncryptAlgorithm(long docPtr, int algoId);
    private native int nativeGetEncryptAlgorithm(long docPtr);
    private native boolean nativeCanSaveIncrementally(long docPtr);
    private native boolean nativeHasRepaired(long docPtr);
    private native int nativeGetType(long docPtr);
    private native boolean nativeConvertType(long docPtr, int type, String outputIntentPath);
    private native int nativeGetPageCount(long docPtr);
    private native RectF nativeGetPageSize(long docPtr, int pageIndex);
    private native String nativeGetPageLabel(long docPtr, int pageIndex);
    private native int nativeGetPageIndex(long docPtr, CPDFPage page);
    private native CPDFPage nativeGetPage(long docPtr, int pageIndex);
    private native CPDFPage nativeCopyPage(long docPtr, int pageIndex);
    private native boolean nativeAddPage(long docPtr, long pagePtr, int index);
    private native boolean nativeRemovePage(long docPtr, int pageIndex);
    private native boolean nativeInsertPage(long docPtr, int pageIndex, float width, float height);
    private native boolean nativeInsertPageWithImage(long docPtr, int pageIndex, float width, float height, int imageIndex, int imageMode);
    private native boolean nativeInsertPageWidthImagePath(long docPtr, int pageIndex, float width, float height, String imagePath, int imageMode);
    private native boolean nativeImportPages(long docPtr, CPDFDocument document, String pageSpan, int insertIndex);
    private native boolean nativeImportAnnotations(long docPtr, String annotationType, String path);
    private native boolean nativeExportAnnotations(long docPtr, String path, String annotationType);
    private native boolean nativeExportWidgets(long docPtr, String path, String widgetType);
    private native boolean nativeExportCustomWidgets(long docPtr, String path, String widgetType, String[] formTypes);
    private native boolean nativeImportCustomWidgets(long docPtr, String path, String widgetType);
    private native boolean nativeMovePage(long docPtr, int currentIndex, int destIndex);
    private native boolean nativeExchangePage(long docPtr, int firstPageIndex, int secondPageIndex);
    private native CPDFSignature nativePdfSignatureByWidget(long annotPtr);
    private native boolean nativeSaveAsCompressOptimize(long docPtr, int quality, int parcelFileDescriptor);
    private native boolean nativeSaveAsCopy(long docPtr, int parcelFileDescriptor, int saveType, boolean fontSubset);
    private native boolean nativeSaveAsByFilePath(long docPtr, String filePath, int saveType, boolean fontSubset);

    private native int nativeGetWatermarkCount(long docPtr);
    private native CPDFWatermark nativeCreateWatermark(long docPtr, int watermarkType);
    private native CPDFWatermark nativeGetWatermark(long docPtr, int atIndex);
    private native CPDFHeaderFooter nativeGetHeaderFooter(long docPtr);
    private native CPDFBackground nativeGetBackground(long docPtr);
    private native CPDFBates nativeGetBates(long docPtr);

    private native int nativeGetSignatureCount(long docPtr);
    private native boolean nativeRemoveSignature(long docPtr, long signPtr, boolean clearWidget);
    private native CPDFSignature nativeGetPdfSignature(long docPtr, int index);
    private native boolean nativeWriteSignatureToPath(long docPtr, long signatureWidgetPtr, String path,
                                                      String outputPath, String password, String signReason,
                                                      String location, String contactInfo, int docMdp);
    private native boolean nativeWriteSignatureFdToPath(long docPtr, long signatureWidgetPtr, int parcelFileDescriptor,
                                                        String outputPath, String password, String signReason,
                                                        String location, String contactInfo, int docMdp);
    private native boolean nativeExtractImage(long docPtr, String imageSavePath, int[] pageIndexes, ExtractImageListener extractImageListener);
    private native boolean nativeExtractImage(long docPtr, String imageSavePath, ExtractImageListener extractImageListener);

    private native boolean nativeIsDirty(long docPtr);

    /**
     * Status codes from native loading; the two negative codes are also produced in Java, for
     * example PDFDocumentErrorNoReadPermission by the load helpers when a descriptor cannot be
     * opened.
     */
    public enum  PDFDocumentError {
        /**  空权限读写保护  */
        PDFDocumentErrorNoReadPermission(-2),
        /**  授权失败  */
        PDFDocumentNotVerifyLicense(-1),
        /**  Success  */
        PDFDocumentErrorSuccess(0),
        /**  Unknown error  */
        PDFDocumentErrorUnknown(1),
        /**  File not found or could not be opened.  */
        PDFDocumentErrorFile(2),
        /**  File not in PDF format or corrupted.  */
        PDFDocumentErrorFormat(3),
        /**  Password required or incorrect password.  */
        PDFDocumentErrorPassword(4),
        /**  Unsupported security scheme.  */
        PDFDocumentErrorSecurity(5),
        /**  Page not found or content error.  */
        PDFDocumentErrorPage(6);

        private int id;

        PDFDocumentError(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants; an unmatched code such as 7 becomes
         * PDFDocumentErrorUnknown.
         */
        public static PDFDocumentError toEnum(int id) {
            for (PDFDocumentError item : PDFDocumentError.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return PDFDocumentError.PDFDocumentErrorUnknown;
        }
    }


    /**
     * The ids 1 to 3 go to the native writers; after a descriptor save, only the incremental type
     * leaves the document open.
     */
    public enum PDFDocumentSaveType {
        /** 增量保存 */
        PDFDocumentSaveIncremental(1),
        /** 覆盖保存 */
        PDFDocumentSaveNoIncremental(2),
        /** 移除文档安全性 */
        PDFDocumentSaveRemoveSecurity(3);

        private int id;

        PDFDocumentSaveType(int id) {
            this.id = id;
        }
    }

    /**
     * Each quality value falls inside the (0, 120] range that saveAsCompressOptimize accepts, with
     * HIGH at the upper bound.
     */
    public enum PDFDocumentCompressLevel {
        /** 微小 */
        MICRO(30),
        /** 适中 */
        STANDARD(60),
        /** 中等 */
        MEDIUM(90),
        /** 高清 */
        HIGH(120);
        public int quality;

        /**
         * An unmatched quality falls back to STANDARD, for example 45 gives STANDARD with quality
         * 60.
         */
        public static PDFDocumentCompressLevel valueOf(int data) {
            for (PDFDocumentCompressLevel level : values()) {
                if (level.quality == data)
                    return level;
            }
            return STANDARD;
        }

        PDFDocumentCompressLevel(int quality) {
            this.quality = quality;
        }
    }

    public enum PDFDocumentPermissions {
        /** 文档没有打开保护 */
        PDFDocumentPermissionsNone(0),
        /** 文档通过用户密码被打开 */
        PDFDocumentPermissionsUser(1),
        /** 文档通在过所有者密码被打开 */
        PDFDocumentPermissionsOwner(2);

        public int id;

        PDFDocumentPermissions(int id) {
            this.id = id;
        }

        /**
         * An unmatched id falls back to PDFDocumentPermissionsNone, the same value getPermissions
         * returns for a closed document.
         */
        public static PDFDocumentPermissions toEnum(int id) {
            for (PDFDocumentPermissions permissions : PDFDocumentPermissions.values()) {
                if (permissions.id ==id)
                    return permissions;
            }
            return PDFDocumentPermissionsNone;
        }
    }

    /**
     * The insert overloads that take no mode use PDFDocumentImageModeScaleAspectFit, while valueOf
     * falls back to PDFDocumentImageModeScaleToFill.
     */
    public enum PDFDocumentImageMode {
        /**
         * 缩放内容铺至整页，长宽比会被改变
         */
        PDFDocumentImageModeScaleToFill(0),
        /**
         * 缩放内容，铺满部分页，长宽比保持不变
         */
        PDFDocumentImageModeScaleAspectFit(1),
        /**
         * 缩放内容，铺满整页，长宽比保持不变
         */
        PDFDocumentImageModeScaleAspectFill(2),
        /**
         * 内容居中显示
         */
        PDFDocumentImageModeCenter(3),
        /**
         * 内容居上显示
         */
        PDFDocumentImageModeTop(4),
        /**
         * 内容居下显示
         */
        PDFDocumentImageModeBottom(5),
        /**
         * 内容居左显示
         */
        PDFDocumentImageModeLeft(6),
        /**
         * 内容居右显示
         */
        PDFDocumentImageModeRight(7),
        /**
         * 内容左上角显示
         */
        PDFDocumentImageModeTopLeft(8),
        /**
         * 内容上右角显示
         */
        PDFDocumentImageModeTopRight(9),
        /**
         * 内容左下角显示
         */
        PDFDocumentImageModeBottomLeft(10),
        /**
         * 内容右下角显示
         */
        PDFDocumentImageModeBottomRight(11);

        public int id;

        PDFDocumentImageMode(int id) {
            this.id = id;
        }

        /**
         * Linear search by id; an unmatched id such as 12 returns PDFDocumentImageModeScaleToFill.
         */
        public static PDFDocumentImageMode valueOf(int id) {
            for (PDFDocumentImageMode mode : PDFDocumentImageMode.values()) {
                if (mode.id == id)
                    return mode;
            }
            return PDFDocumentImageModeScaleToFill;
        }
    }

    /**
     * 加密算法
     */
    public enum PDFDocumentEncryptAlgo {
        /**
         * The ids go to nativeSetEncryptAlgorithm; toEnum falls back to PDFDocumentNoEncryptAlgo.
         */
        PDFDocumentRC4(0),
        PDFDocumentAES128(1),
        PDFDocumentAES256(2),
        PDFDocumentNoEncryptAlgo(3);

        private int id;

        PDFDocumentEncryptAlgo(int id) {
            this.id = id;
        }

        /**
         * An unmatched code returns PDFDocumentNoEncryptAlgo, the same value getEncryptAlgorithm
         * returns for a closed document.
         */
        public static PDFDocumentEncryptAlgo toEnum(int id) {
            for (PDFDocumentEncryptAlgo item : PDFDocumentEncryptAlgo.values()) {
                if (item.id == id) {
                    return item;
                }
            }
            return PDFDocumentNoEncryptAlgo;
        }

        public int toInt() {
            return id;
        }
    }

    /**
     * pdf文档类型
     */
    public enum PDFDocumentType {
        /**
         * convertType sends the ordinal rather than type; the two are equal for every constant in
         * this declaration order.
         */
        PDFType(0),
        PDFTypeA1a(1),
        PDFTypeA1b(2),
        PDFTypeA2a(3),
        PDFTypeA2u(4),
        PDFTypeA2b(5),
        PDFTypeA3a(6),
        PDFTypeA3u(7),
        PDFTypeA3b(8);
        public int type;

        /**
         * An unmatched value falls back to PDFType, the same fallback getType relies on.
         */
        public static PDFDocumentType valueOf(int data) {
            for (PDFDocumentType type : values()) {
                if (type.type == data)
                    return type;
            }
            return PDFType;
        }

        PDFDocumentType(int data) {
            type = data;
        }
    }

    /**
     * Handed to the native extractors together with the save folder; each call reports the image
     * count, the page index and the position of the current image.
     */
    public interface ExtractImageListener {
        /**
         * 图片提取
         * @param count 图片个数
         * @param pageIndex 页码
         * @param currentIndex 当前位于第几张图片
         */
        public String extractImageCallback(int count, int pageIndex, int currentIndex);
    }

    /**
     * Called by removeSignature after the widget that held the removed signature has been reset.
     */
    public interface SignatureRemoveListener {
        void onSignatureRemove(CPDFSignatureWidget widget);
    }

    /**
     * The id goes to the native signature writers; valueOf falls back to PDFDocMdpPForbidAllModify
     * for an unmatched id.
     */
    public enum PDFDocMdpP {
        PDFDocMdpPForbidAllModify(1),
        PDFDocMdpPAllowFillForm(2),
        PDFDocMdpPAllowAnnotation(3);
        public int id;

        PDFDocMdpP(int id) {
            this.id = id;
        }

        public static PDFDocMdpP valueOf(int id) {
            for (PDFDocMdpP docMdpP : PDFDocMdpP.values()) {
                if (docMdpP.id == id)
                    return docMdpP;
            }
            return PDFDocMdpPForbidAllModify;
        }
    }
}
