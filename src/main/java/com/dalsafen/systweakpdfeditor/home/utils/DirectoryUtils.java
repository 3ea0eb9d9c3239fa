package com.dalsafen.systweakpdfeditor.home.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The app folder SPE on external storage, where scanned PDFs are saved. */
public class DirectoryUtils {
    private final Context mContext;

    public DirectoryUtils(Context context) {
        mContext = context;
    }

    /** The folder, created when missing; its listFiles() is null when storage can't be read. */
    public File getOrCreatePdfDirectory() {
        File folder = new File(Environment.getExternalStorageDirectory(), "SPE");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
