package com.dalsafen.systweakpdfeditor.home.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.dalsafen.systweakpdfeditor.R;

import java.io.File;
import java.util.ArrayList;

/** Shares PDF files through the app's FileProvider and checks names in the app folder SPE. */
public class FileUtils {
    private final Activity mContext;

    public FileUtils(Activity context) {
        mContext = context;
    }

    /** Sends the files with ACTION_SEND_MULTIPLE through the chooser. */
    public void shareMultipleFiles(ArrayList<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getUri(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share(intent);
    }

    /** Sends one file with ACTION_SEND through the chooser. */
    public void shareFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, getUri(file));
        share(intent);
    }

    /** True when a file of this name is in the app folder SPE on external storage. */
    public boolean isFileExist(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/SPE", name).exists();
    }

    private Uri getUri(File file) {
        return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
    }

    private void share(Intent intent) {
        intent.setType("application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_chooser)));
    }
}
