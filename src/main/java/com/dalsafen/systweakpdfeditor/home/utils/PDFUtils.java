package com.dalsafen.systweakpdfeditor.home.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.dalsafen.systweakpdfeditor.databinding.DialogFileDetailBinding;

import java.io.File;

/** The details dialog of a row: name, path, size and date. */
public class PDFUtils {
    private final Activity mActivity;

    public PDFUtils(Activity activity) {
        mActivity = activity;
    }

    /** A scanned file has an empty uri and name; a history entry is described by its uri and name. */
    public void showDetails(File file, String uri, String name) {
        DialogFileDetailBinding binding = DialogFileDetailBinding.inflate(mActivity.getLayoutInflater());
        boolean scanned = uri.isEmpty();
        String path = scanned ? file.getPath() : uri.endsWith(".pdf") && uri.startsWith("file://") ? uri.split("//")[1] : uri;
        binding.txtFileName.setText(scanned ? file.getName() : name);
        binding.txtFilePath.setText(path);
        binding.txtFileSize.setText(file != null ? FileInfoUtils.getFormattedSize(file) : FileInfoUtils.getFormattedSize(mActivity, Uri.parse(uri)));
        binding.txtFileDate.setText(scanned ? FileInfoUtils.getFormattedDate(file) : uri.endsWith(".pdf") && uri.startsWith("file://")
                ? FileInfoUtils.getLastModifiedDate(path) : FileInfoUtils.getLastModifiedDate(mActivity, Uri.parse(uri)));
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(binding.getRoot()).create();
        binding.txtOk.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
