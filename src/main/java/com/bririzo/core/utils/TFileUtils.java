package com.bririzo.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bririzo.core.common.CPDFDocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TFileUtils {

    /**
     * @return true if the file (or, when it doesn't exist yet, its folder) can be written
     */
    public static boolean isCanWrite(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && parent.canWrite();
    }

    public static boolean isCanWrite(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return isCanWrite(new File(uri.getPath()));
        }
        return context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the file path behind the uri, or "" when it has none
     */
    public static String toPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * @return the file, created if missing, or null when it can't be written
     */
    public static File createWritableFile(String dir, String name) {
        File file = new File(dir, name);
        return checkAndCreateWritableFile(file.getAbsolutePath()) ? file : null;
    }

    /**
     * Creates the file and its folders when missing.
     *
     * @return true if the file exists and can be written
     */
    public static boolean checkAndCreateWritableFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
        return file.canWrite();
    }

    public static boolean copyByUri(Context context, Uri from, Uri to) throws CPDFDocumentException {
        if (from == null || to == null) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.INVALID_PARAMETER);
        }
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(from); OutputStream out = resolver.openOutputStream(to, "wt")) {
            if (in == null || out == null) {
                return false;
            }
            copyByStream(in, out);
            return true;
        } catch (FileNotFoundException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.FILE_NOT_FOUND);
        } catch (SecurityException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.CANNOT_WRITE);
        } catch (IOException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.IO_ERROR);
        }
    }

    public static void copyByStream(InputStream in, OutputStream out) throws CPDFDocumentException {
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            throw new CPDFDocumentException(CPDFDocumentException.ErrType.IO_ERROR);
        }
    }
}
