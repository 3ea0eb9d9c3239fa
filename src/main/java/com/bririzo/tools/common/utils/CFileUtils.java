package com.bririzo.tools.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.utils.TFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CFileUtils {

    /** @return the file's text, or "" when the file is missing or can't be read */
    public static String readFile2String(File file, String charset) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TFileUtils.copyByStream(in, out);
            return out.toString(charset);
        } catch (IOException | CPDFDocumentException e) {
            return "";
        }
    }

    /**
     * @return the file path behind a content uri; a content uri with no file behind it is copied into the
     * cache dir (under its display name) and that copy's path returned; null when it can't be read
     */
    public static String getFilePathFromContentUri(Context context, Uri uri) {
        String path = TFileUtils.toPath(context, uri);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            TFileUtils.copyByStream(in, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** @return the path of a "file://" uri string ("file:///a/b.pdf" gives "/a/b.pdf") */
    public static String getFilePathFromFileUri(String fileUri) {
        return fileUri.startsWith("file://") ? fileUri.substring("file://".length()) : fileUri;
    }
}
