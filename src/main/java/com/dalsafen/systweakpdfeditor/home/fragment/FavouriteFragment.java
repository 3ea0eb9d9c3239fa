/*
 * Shows a list of favourite PDF entries read from a serialized list in app-private storage and
 * lets the user search, select, share and delete them through the options menu. At creation the
 * views are bound, a ViewFilesAdapter is built over editedList, PopulateList is started, and the
 * stored list is deserialized into editedList with each entry's URI rewritten. Selection changes
 * flow back from the adapter through isSelected into mCountFiles, which updateToolbar turns into
 * the static flags mIsAllFilesSelected and mIsMergeRequired before rebuilding the menu. The empty
 * and no-permission views are switched through the EmptyStateChangeListener callbacks.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bririzo.tools.common.utils.CFileUtils;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.activity.ViewFilesActivity;
import com.dalsafen.systweakpdfeditor.home.adapter.ViewFilesAdapter;
import com.dalsafen.systweakpdfeditor.home.interfaces.EmptyStateChangeListener;
import com.dalsafen.systweakpdfeditor.home.interfaces.IsClickDeletePDFInterface;
import com.dalsafen.systweakpdfeditor.home.interfaces.ItemSelectedListener;
import com.dalsafen.systweakpdfeditor.home.model.PDFFile;
import com.dalsafen.systweakpdfeditor.home.utils.Constants;
import com.dalsafen.systweakpdfeditor.home.utils.DirectoryUtils;
import com.dalsafen.systweakpdfeditor.home.utils.FileInfoUtils;
import com.dalsafen.systweakpdfeditor.home.utils.PermissionsUtils;
import com.dalsafen.systweakpdfeditor.home.utils.PopulateList;
import com.dalsafen.systweakpdfeditor.home.utils.StringUtils;
import com.dalsafen.systweakpdfeditor.home.utils.ViewFilesDividerItemDecoration;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

public class FavouriteFragment extends Fragment implements EmptyStateChangeListener,
        ItemSelectedListener, IsClickDeletePDFInterface {
    /**
     * Static, so every instance shares it. updateToolbar and onResume set it from the selection
     * count, while onPause and filesPopulated clear it. onCreateOptionsMenu reads it to choose the
     * checked icon.
     */
    public static boolean mIsAllFilesSelected;
    /**
     * True when more than one file is selected; filesPopulated treats it as the signal to reset
     * both flags and rebuild the menu.
     */
    public static boolean mIsMergeRequired;


    @BindView(R.id.filesRecyclerView) RecyclerView mViewFilesListRecyclerView;
    @BindView(R.id.getStarted)
    public Button getStarted;
    @BindView(R.id.emptyStatusView) ConstraintLayout emptyView;
    @BindView(R.id.no_permissions_view) RelativeLayout noPermissionsLayout;

    private ViewFilesAdapter mViewFilesAdapter;
    private DirectoryUtils mDirectoryUtils;
    private AlertDialog.Builder mAlertDialogBuilder;
    /**
     * Sort index passed to PopulateList on every reload; nothing in this class changes it from 1.
     */
    private int mCurrentSortingIndex = 1;
    /**
     * Selection count as last reported by the adapter through isSelected; reset to 0 when the PDF
     * directory holds no plain files.
     */
    private int mCountFiles = 0;
    private SearchView mSearchView;
    private SharedPreferences mSharedPreferences;
    private ImageView toolimage;
    /**
     * Passed to the adapter constructor as it stands; stays 0 here.
     */
    int dialogId=0;
    /**
     * Filled by SerializedObjectfromSdcard, passed to the adapter at creation and searched by
     * filter.
     */
    private ArrayList<PDFFile> editedList=new ArrayList<>();
    /**
     * Raw entries read from storage, of the PDF-view library's PDFFile type rather than the app
     * model of the same name.
     */
    ArrayList<com.bririzo.tools.common.views.pdfview.PDFFile> arraylist = new ArrayList<>();

    MenuItem menuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_view_files, container, false);
        // Without this, onCreateOptionsMenu is never called and the search and selection menu does
        // not appear.
        setHasOptionsMenu(true);
        ButterKnife.bind(this, view);
        // This fragment is passed as a listener in three positions, and the empty and
        // no-permission views are handed over so the adapter can toggle them; the item layout and
        // the value 3 are passed as they stand.
        mViewFilesAdapter = new ViewFilesAdapter(getActivity(), null, this, this,
                dialogId, editedList, emptyView, noPermissionsLayout,R.layout.item_file_favourite, 3,this);
        // Cancelable builder whose negative button only dismisses the dialog.
        mAlertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mViewFilesListRecyclerView.setLayoutManager(layoutManager);
        mViewFilesListRecyclerView.setAdapter(mViewFilesAdapter);
        mViewFilesListRecyclerView.addItemDecoration(new ViewFilesDividerItemDecoration(getActivity()));

        mDirectoryUtils = new DirectoryUtils(getActivity());
        // The first reload uses an empty query, and afterwards the stored favourites are appended
        // to editedList.
        populatePdfList("");
        editedList.clear();
        SerializedObjectfromSdcard("",getActivity());

        return view;
    }

    @OnClick(R.id.getStarted)
    public void loadHome() {
        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
    }

    public void SerializedObjectfromSdcard(String filename, Context context) {
        arraylist.clear();
        arraylist = new ArrayList<com.bririzo.tools.common.views.pdfview.PDFFile>();

        try (FileInputStream fis = context.openFileInput("myfile");
             ObjectInputStream is = new ObjectInputStream(fis)) {
            arraylist.addAll((Collection<? extends com.bririzo.tools.common.views.pdfview.PDFFile>) is.readObject());

            for (int i = 0; i < arraylist.size(); i++) {

                if (arraylist.get(i).getFileUri().endsWith(".pdf")){
                    if (Constants.isDebug) {
                        Log.e("file_path_step_1", arraylist.get(i).getFileUri());
                    }
                    if (arraylist.get(i).getFileUri().contains("content://com.alphainventor.filemanager.fileprovider/root")) {
                        String str= arraylist.get(i).getFileUri().replace("content://com.alphainventor.filemanager.fileprovider/root","file://");
                        arraylist.get(i).setFileUri(str);
                    } else if (arraylist.get(i).getFileUri().startsWith("content://")) {
                        Uri myUri = Uri.parse(arraylist.get(i).getFileUri());
                        String path = CFileUtils.getFilePathFromContentUri(getActivity(), myUri);
                        if (Constants.isDebug) {
                            Log.d("File_Path", "Path: " + path);
                        }
                        arraylist.get(i).setFileUri("file://" + path);
                    }
                    else {
                        String path = CFileUtils.getFilePathFromFileUri(arraylist.get(i).getFileUri());
                        arraylist.get(i).setFileUri("file://"+path);
                    }

                    String[] separated = arraylist.get(i).getFileUri().split("//");
                    if (Constants.isDebug) {
                        Log.e("path_date_0",separated[1]);
                    }

                    // Keeps the stored PDF reference, filename and rewritten URI; all boolean
                    // arguments start false.
                    editedList.add(new PDFFile(arraylist.get(i).getPdfFile(),false,
                            false,arraylist.get(i).getFilename(),arraylist.get(i).getFileUri(),
                            FileInfoUtils.getLastModifiedDateInMilis(separated[1]),false));
                }
                else
                {
                    // URIs not ending in .pdf are not rewritten, so their time is read from the
                    // Uri using the activity as context.
                    editedList.add(new PDFFile(arraylist.get(i).getPdfFile(),false,
                            false,arraylist.get(i).getFilename(),arraylist.get(i).getFileUri(),
                            FileInfoUtils.getLastModifiedDateInMilis(getActivity(),Uri.parse(arraylist.get(i).getFileUri())),false));
                }

                if (Constants.isDebug) {
                    System.out.println("serial_data :- " + editedList.get(i).getFileUri());
                }
            }

        } catch (IOException | ClassNotFoundException e) {
            System.out.println("179 ");
            e.printStackTrace();
        }

    }

    /**
     * Rechecks the PDF directory first. Everything counts as selected only when the adapter has
     * items and the last reported count equals the item count. The select-all item is hidden again
     * on every resume.
     */
    @Override
    public void onResume(){
        super.onResume();
        checkIfListEmpty();
        try {
            if (mViewFilesAdapter.getItemCount() > 0 && mViewFilesAdapter.getItemCount() == mCountFiles) {
                mIsAllFilesSelected = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (menuItem!=null)
        menuItem.setVisible(false);


    }

    /**
     * Clears both static flags when the fragment leaves the foreground, so the next resume and
     * menu build start from current counts.
     */
    @Override
    public void onPause(){
        super.onPause();
        mIsAllFilesSelected = false;
        mIsMergeRequired = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Clearing first stops items from an earlier inflation from doubling. Select-all and delete
     * start hidden. Every keystroke and every submit runs setDataForQueryChange, and closing the
     * search reloads with an empty query.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        System.out.println("select_all_");
        menuInflater.inflate(R.menu.activity_favourite_actions, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // Kept in a field so onResume, onOptionsItemSelected and this method can hide it or change
        // its icon.
        menuItem = menu.findItem(R.id.select_all);
        menuItem.setVisible(false);
        MenuItem menuItem2 = menu.findItem(R.id.item_delete);
        menuItem2.setVisible(false);
        mSearchView = (SearchView) searchMenuItem.getActionView();
        mSearchView.setQueryHint(getString(R.string.search_hint));
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                setDataForQueryChange(s);
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                setDataForQueryChange(s);
                return true;
            }
        });
        mSearchView.setOnCloseListener(() -> {
            populatePdfList("");
            return false;
        });
        mSearchView.setIconifiedByDefault(true);
        // Reflects the flag as updateToolbar left it before invalidating the menu, which caused
        // this rebuild.
        if (mIsAllFilesSelected) {
            menuItem.setIcon(R.drawable.ic_check_box_24dp);
        }
        super.onCreateOptionsMenu(menu, menuInflater);

    }


    /**
     * Starts a PopulateList reload for the query, then applies the in-memory filter over
     * editedList.
     */
    private void setDataForQueryChange(String query) {
        populatePdfList(query);
        filter(query);
    }

    /**
     * Case-sensitive substring match on the filename: "rep" keeps "report.pdf" but not
     * "Report.pdf", and an empty text keeps every entry.
     */
    void filter(String text) {
        ArrayList<PDFFile> temp = new ArrayList();
        for (PDFFile d : editedList) {
            if (d.getFilename().contains(text)) {
                temp.add(d);
            }
        }
        //update recyclerview
        mViewFilesAdapter.updateList(temp);
    }


    /**
     * Always ends by returning the superclass result. Select-all toggles according to the static
     * flag and shows a snackbar when the list is empty. Share and delete need a selection,
     * otherwise a snackbar is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.select_all:
                if (Constants.isDebug) {
                    System.out.println("select_all" + mViewFilesAdapter.getItemCount());
                }
                if (mViewFilesAdapter.getItemCount() > 0) {
                    if (mIsAllFilesSelected) {
                        mViewFilesAdapter.unCheckAll();
                    } else {
                        mViewFilesAdapter.checkAll();
                        if (mIsAllFilesSelected) {
                            menuItem.setIcon(R.drawable.ic_check_box_24dp);
                        }
                    }
                } else {
                    StringUtils.getInstance().showSnackbar(getActivity(),
                            R.string.snackbar_no_pdfs_selected);
                }
                break;
            case R.id.item_share:
                if (mViewFilesAdapter.areItemsSelected()) {
                    mViewFilesAdapter.shareFiles();
                } else {
                    StringUtils.getInstance().showSnackbar(getActivity(),
                            R.string.snackbar_no_pdfs_selected);
                }
                break;
            case R.id.item_refresh:
                populatePdfList("");
                break;
            case R.id.item_delete:
                if (mViewFilesAdapter.areItemsSelected()) {
                    deleteFiles();
                } else {
                    StringUtils.getInstance().showSnackbar(getActivity(),
                            R.string.snackbar_no_pdfs_selected);
                }
                break;


        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletion is left entirely to the adapter.
     */
    private void deleteFiles() {
        mViewFilesAdapter.deleteFile();
    }


    /**
     * Each call builds a fresh DirectoryUtils and passes the current sort index and query;
     * onCreateView, refresh and search close pass "".
     */
    private void populatePdfList(String query) {
        if (Constants.isDebug) {
            System.out.println("pdf_load_step_8 ");
        }
        new PopulateList(getActivity(), mViewFilesAdapter, this, new DirectoryUtils(getActivity()),
                mCurrentSortingIndex, query).execute();
    }

    /**
     * listFiles returns null when the directory can't be listed, and that case shows the
     * no-permission view. Any plain file, or a row in the list, leaves the state untouched. A
     * directory that is empty or holds only subfolders, under an empty list, shows the empty view,
     * zeroes the selection count and refreshes the flags.
     */
    private void checkIfListEmpty() {
        File[] files = mDirectoryUtils.getOrCreatePdfDirectory().listFiles();
        if (files == null) {
            showNoPermissionsView();
        } else {
            for (File file : files) {
                if (!file.isDirectory()) {
                    return;
                }
            }
            if (mViewFilesAdapter.getItemCount() > 0) {
                return;
            }
            setEmptyStateVisible();
            mCountFiles = 0;
            System.out.println("select_all_0.2" + mIsAllFilesSelected);
            updateToolbar();
        }
    }

    @Override
    public void setEmptyStateVisible() {
        Log.e("empty_view","emptyView");
        emptyView.setVisibility(View.VISIBLE);

        // Hide permissions box in case it was previously shown
        noPermissionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyStateInvisible() {
        emptyView.setVisibility(View.GONE);

        // Hide permissions box in case it was previously shown
        noPermissionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoPermissionsView() {
        emptyView.setVisibility(View.GONE);
        // The empty view is hidden so only the permission prompt shows.
        noPermissionsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoPermissionsView() {
        noPermissionsLayout.setVisibility(View.GONE);
    }

    /**
     * After a multi-file selection the repopulated list clears both flags and rebuilds the menu,
     * so stale selection icons disappear.
     */
    @Override
    public void filesPopulated() {
        // Invalidate options menu in case files were just merged
        if (mIsMergeRequired) {
            mIsMergeRequired = false;
            mIsAllFilesSelected = false;
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    /**
     * Asks only when write permissions are missing; the result reaches onRequestPermissionsResult,
     * which just forwards to the superclass.
     */
    @OnClick(R.id.provide_permissions)
    public void providePermissions() {
        if (!PermissionsUtils.getInstance().checkRuntimePermissions(this,
                Constants.WRITE_PERMISSIONS)) {
            getRuntimePermissions();
        }
    }


    private void getRuntimePermissions() {
        // Request code 4 identifies this request in the result callback.
        PermissionsUtils.getInstance().requestRuntimePermissions(this,
                Constants.WRITE_PERMISSIONS,
                4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Adapter callback; the reported count drives updateToolbar.
     */
    @Override
    public void isSelected(Boolean isSelected, int noOfSelectedFiles) {
        mCountFiles = noOfSelectedFiles;
        System.out.println("select_all_0.3" + mCountFiles);
        updateToolbar();
    }

    /**
     * Example: 2 of 5 selected gives merge true and all-selected false, and 5 of 5 gives
     * all-selected true. With an empty list and 0 selected the equality would also be true, so
     * that case is forced to false. Rebuilding the menu goes through getActivity(), so the
     * fragment must be attached.
     */
    private void updateToolbar() {
        mIsMergeRequired = mCountFiles > 1;
        mIsAllFilesSelected = mCountFiles == mViewFilesAdapter.getItemCount();
        if (mViewFilesAdapter.getItemCount() == 0 && mViewFilesAdapter.getItemCount() == mCountFiles) {
            mIsAllFilesSelected = false;
        }
        System.out.println("select_all_0.1" + mIsAllFilesSelected);

        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onClickDelete(boolean dialogId) {

    }
}
