/*
 * Uri overloads pass file-scheme uris to the File methods by path and ask the provider for one
 * column through queryLong for other uris. A missing value becomes 0 for dates, shown as the
 * epoch, and an empty string for sizes. Sizes print with two decimals in the default locale, and
 * dates print as dd MMM yyyy, HH:mm.
 */
package com.dalsafen.systweakpdfeditor.home.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Size and modification date of a file, or of a content Uri through its provider. */
public class FileInfoUtils {

    public static long getLastModifiedDateInMilis(String path) {
        // File.lastModified gives 0 for a file that does not exist or cannot be read.
        return new File(path).lastModified();
    }

    public static long getLastModifiedDateInMilis(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return getLastModifiedDateInMilis(uri.getPath());
        }
        Long millis = queryLong(context, uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED);
        // A provider without the column gives 0 here, which formatDate shows as the epoch date.
        return millis != null ? millis : 0;
    }

    /** The column's value for the Uri from its provider, or null when the provider can't give it. */
    private static Long queryLong(Context context, Uri uri, String column) {
        // try-with-resources closes the cursor and skips the close when query returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, from the one column asked for.
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFormattedSize(File file) {
        if (file == null) {
            // A null file reads as an empty string, the same as a size the provider cannot give.
            return "";
        }
        return formatSize(file.length());
    }

    public static String getFormattedSize(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return getFormattedSize(new File(uri.getPath()));
        }
        Long bytes = queryLong(context, uri, OpenableColumns.SIZE);
        return bytes != null ? formatSize(bytes) : "";
    }

    private static String formatSize(long bytes) {
        // For 2048 bytes, kb is 2.0, which prints as 2.00 KB; for 1572864 bytes, kb is 1536.0,
        // which is not below 1024, so it prints as 1.50 MB.
        double kb = bytes / 1024.0;
        return kb < 1024 ? String.format(Locale.getDefault(), "%.2f KB", kb)
                : String.format(Locale.getDefault(), "%.2f MB", kb / 1024);
    }

    public static String getFormattedDate(File file) {
        return formatDate(file.lastModified());
    }

    public static String getLastModifiedDate(String path) {
        return formatDate(getLastModifiedDateInMilis(path));
    }

    public static String getLastModifiedDate(Context context, Uri uri) {
        return formatDate(getLastModifiedDateInMilis(context, uri));
    }

    private static String formatDate(long millis) {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between callers.
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
