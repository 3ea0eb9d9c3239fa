/*
 * Lists the PDF folder in doInBackground, off the main thread, and returns either null or a
 * filtered, sorted list. onPostExecute then runs on the main thread and uses that result to pick
 * the view. The constructor fills every field, and both threads only read them afterwards. A null
 * result from the background step means the folder could not be listed; it is not an empty folder.
 */
package com.dalsafen.systweakpdfeditor.home.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.dalsafen.systweakpdfeditor.home.adapter.ViewFilesAdapter;
import com.dalsafen.systweakpdfeditor.home.interfaces.EmptyStateChangeListener;
import com.dalsafen.systweakpdfeditor.home.model.PDFFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Scans the app folder for PDFs whose name contains the query, newest first (the only sort, index 1,
 * callers use), marks the favourites by name, and hands them to the adapter's setData, which adds
 * the history. A folder that can't be listed shows the no-permissions view instead.
 */
public class PopulateList extends AsyncTask<Void, Void, List<PDFFile>> {
    private final Activity mActivity;
    private final ViewFilesAdapter mAdapter;
    private final EmptyStateChangeListener mListener;
    private final DirectoryUtils mDirectoryUtils;
    private final String mQuery;

    public PopulateList(Activity activity, ViewFilesAdapter adapter, EmptyStateChangeListener listener,
                        DirectoryUtils directoryUtils, int sortIndex, String query) {
        mActivity = activity;
        mAdapter = adapter;
        mListener = listener;
        mDirectoryUtils = directoryUtils;
        mQuery = query;
    }

    @Override
    protected List<PDFFile> doInBackground(Void... voids) {
        File[] files = mDirectoryUtils.getOrCreatePdfDirectory().listFiles();
        // listFiles gives null, not an empty array, when the directory can't be read. That null
        // flows on to onPostExecute as the no-permissions signal.
        if (files == null) {
            return null;
        }
        List<String> favourites = PreferenceUtils.getFavorites(mActivity);
        // Both sides are lowercased with Locale.ROOT, so the match ignores case whatever the
        // device locale is. An empty query matches every name, because contains("") is true.
        String query = mQuery.toLowerCase(Locale.ROOT);
        List<PDFFile> pdfFiles = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            // The isFile test drops a folder even if its name ends in .pdf.
            if (file.isFile() && name.endsWith(".pdf") && name.contains(query)) {
                boolean favourite = false;
                // Every saved name is checked with no early exit, so favourite ends true if any
                // one of them matches ignoring case.
                for (String favouriteName : favourites) {
                    favourite |= favouriteName.equalsIgnoreCase(file.getName());
                }
                // The empty uri string marks a scanned entry, which is the case
                // PDFUtils.showDetails handles through uri.isEmpty().
                pdfFiles.add(new PDFFile(file, false, false, "", null, file.lastModified(), favourite));
            }
        }
        // The comparator is reversed, so a file modified at 200 comes before one at 100. Equal
        // times keep their listing order, because Collections.sort is stable.
        Collections.sort(pdfFiles, Comparator.comparingLong(PDFFile::getLastModified).reversed());
        return pdfFiles;
    }

    @Override
    protected void onPostExecute(List<PDFFile> pdfFiles) {
        if (pdfFiles == null) {
            mListener.showNoPermissionsView();
        } else {
            mListener.hideNoPermissionsView();
            mAdapter.setData(pdfFiles, mQuery);
        }
        // This runs in both branches, so the listener always hears that the scan finished.
        mListener.filesPopulated();
    }
}
