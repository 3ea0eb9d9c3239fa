/*
 * Shows the PDFs recorded in an app-private serialized list as a searchable, selectable list
 * inside a fragment. onCreateView reads the file "myfile" into editedList and marks each entry as
 * a favourite when its name matches a stored favourite. It then builds ViewFilesAdapter over that
 * list and starts PopulateList with the current sort index and a search query. The adapter reports
 * selection counts through isSelected, and updateToolbar turns them into the static flags
 * mIsAllFilesSelected and mIsMergeRequired before rebuilding the menu, which onCreateOptionsMenu
 * reads. onPause and filesPopulated reset those flags, and delete callbacks rebuild the list and
 * adapter through refreshList.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dalsafen.systweakpdfeditor.home.utils.PreferenceUtils;
import com.dalsafen.systweakpdfeditor.home.utils.StringUtils;
import com.dalsafen.systweakpdfeditor.home.utils.ViewFilesDividerItemDecoration;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This activity lists the PDFs saved on the device and lets the user choose multiple files
 * to perform actions such as Merge, Split and Enhance.
 */
public class ViewFilesActivity extends Fragment implements EmptyStateChangeListener,
        ItemSelectedListener, IsClickDeletePDFInterface {

    /**
     * The three bound views are filled by ButterKnife.bind in onCreateView and are also handed to
     * the adapter, so they must be bound before the adapter is created.
     */
    @BindView(R.id.filesRecyclerView)
    RecyclerView mViewFilesListRecyclerView;

    @BindView(R.id.emptyStatusView)
    ConstraintLayout emptyView;

    @BindView(R.id.no_permissions_view)
    RelativeLayout noPermissionsLayout;

    /**
     * Select-all menu item, assigned in onCreateOptionsMenu; it stays null until the menu is first
     * built, which is why onResume checks it.
     */
    MenuItem menuItem;
    private SearchView mSearchView;
    private ViewFilesAdapter mViewFilesAdapter;
    private SharedPreferences mSharedPreferences;
    private DirectoryUtils mDirectoryUtils;
    private AlertDialog.Builder mAlertDialogBuilder;
    /**
     * Sort index passed to every PopulateList run; no code here ever changes it from 1.
     */
    private int mCurrentSortingIndex = 1;
    /**
     * Static, so the value is shared by all instances; updateToolbar sets it, and onPause and
     * filesPopulated clear it.
     */
    public static boolean mIsAllFilesSelected;
    /**
     * True when more than one file is selected; see updateToolbar.
     */
    public static boolean mIsMergeRequired;
    /**
     * Selected-file count last reported by the adapter through isSelected.
     */
    private int mCountFiles = 0;

    @BindView(R.id.getStarted)
    public Button getStarted;
    int dialogId = 0;
    /**
     * The list the adapter is built over; SerializedObjectfromSdcard only appends to it, so
     * refreshList clears it before reloading.
     */
    private ArrayList<PDFFile> editedList = new ArrayList<>();
    /**
     * Raw entries read from "myfile"; their URIs are rewritten in place before being copied into
     * editedList.
     */
    ArrayList<com.bririzo.tools.common.views.pdfview.PDFFile> arraylist = new ArrayList<com.bririzo.tools.common.views.pdfview.PDFFile>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_view_files, container, false);
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        ButterKnife.bind(this, rootView);
        // Fills editedList before the adapter is constructed over it.
        editedList.clear();
        SerializedObjectfromSdcard("", getActivity());
        // The fragment is passed in several listener slots because it implements the empty-state,
        // selection and delete callback interfaces.
        mViewFilesAdapter = new ViewFilesAdapter(getActivity(), null, this, this, dialogId, editedList,
                emptyView, noPermissionsLayout, R.layout.item_file, 2, this);

        mAlertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setCancelable(true).setNegativeButton(R.string.cancel, (DialogInterface di, int i) -> di.dismiss());

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mViewFilesListRecyclerView.setLayoutManager(manager);
        mViewFilesListRecyclerView.setAdapter(mViewFilesAdapter);
        mViewFilesListRecyclerView.addItemDecoration(new ViewFilesDividerItemDecoration(getActivity()));

        // Initialise directory util to use
        mDirectoryUtils = new DirectoryUtils(getActivity());
        populatePdfList("");

        return rootView;
    }


    /**
     * Deserializes a collection from the app-private file "myfile" and appends one PDFFile per
     * entry to editedList. Each entry gets a last-modified time and a favourite flag. The path
     * argument is not read. Callers that reload must clear editedList first, as refreshList does.
     */
    public void SerializedObjectfromSdcard(String path, Context myConext) {

        arraylist.clear();
        arraylist = new ArrayList();
        List<String> myList = new ArrayList<String>();

        // Favourite names are copied once so that every entry is compared against the same list.
        if (PreferenceUtils.getFavorites(getActivity()).size() > 0) {
            myList.addAll(PreferenceUtils.getFavorites(getActivity()));
        }

        try (FileInputStream file = myConext.openFileInput("myfile");
             ObjectInputStream inputStream = new ObjectInputStream(file)) {
            // The stored object is cast to a collection of the CFileUtils-side PDFFile type before
            // being copied.
            arraylist.addAll((Collection<com.bririzo.tools.common.views.pdfview.PDFFile>) inputStream.readObject());


            for (int x = 0; x < arraylist.size(); x++) {

                if (arraylist.get(x).getFileUri().endsWith(".pdf")) {

                    if (Constants.isDebug)
                        Log.e("file_path_step_1", arraylist.get(x).getFileUri());

                    if (arraylist.get(x).getFileUri().contains("content://com.alphainventor.filemanager.fileprovider/root")) {
                        String finalpath = arraylist.get(x).getFileUri().replace("content://com.alphainventor.filemanager.fileprovider/root", "file://");
                        arraylist.get(x).setFileUri(finalpath);
                    } else if (arraylist.get(x).getFileUri().startsWith("content://")) {

                        Uri selectedFileUri = Uri.parse(arraylist.get(x).getFileUri());
                        String extractedFilePath = CFileUtils.getFilePathFromContentUri(getActivity(), selectedFileUri);
                        if (Constants.isDebug)
                            Log.d("File_Path", "Path: " + extractedFilePath);
                        arraylist.get(x).setFileUri("file://" + extractedFilePath);
                    } else {
                        String extractedFilePath = CFileUtils.getFilePathFromFileUri(arraylist.get(x).getFileUri());
                        arraylist.get(x).setFileUri("file://" + extractedFilePath);
                    }


                    String[] path_date = arraylist.get(x).getFileUri().split("//");
                    if (Constants.isDebug)
                        Log.e("path_date_0", path_date[1]);

                    boolean isPathContain = false;

                    // The first case-insensitive filename match adds the entry with favourite =
                    // true and breaks out of the loop. Without a match, the block below adds it
                    // with false, so each entry is added exactly once.
                    for (int j = 0; j < myList.size(); j++) {

                        Log.e("view_local_data_3", String.valueOf(myList.get(j)));
                        if (arraylist.get(x).getFilename().equalsIgnoreCase(myList.get(j))) {
                            editedList.add(new PDFFile(arraylist.get(x).getPdfFile(), false, false,
                                    arraylist.get(x).getFilename(), arraylist.get(x).getFileUri(), FileInfoUtils.getLastModifiedDateInMilis(path_date[1]), true));
                            isPathContain = true;
                            break;
                        }
                    }

                    Log.e("view_local_data_4", String.valueOf(myList.size()));


                    if (!isPathContain) {
                        editedList.add(new PDFFile(arraylist.get(x).getPdfFile(), false, false,
                                arraylist.get(x).getFilename(), arraylist.get(x).getFileUri(), FileInfoUtils.getLastModifiedDateInMilis(path_date[1]), false));
                    }

                } else {
                    // Same favourite check as above, but the modified date comes from the Uri
                    // through the activity's content resolver instead of a filesystem path.
                    boolean isPathContain = false;
                    for (int j = 0; j < myList.size(); j++) {
                        Log.e("view_local_data_3", String.valueOf(myList.get(j)));
                        if (arraylist.get(x).getFilename().equalsIgnoreCase(myList.get(j))) {
                            editedList.add(new PDFFile(arraylist.get(x).getPdfFile(), false, false,
                                    arraylist.get(x).getFilename(), arraylist.get(x).getFileUri(), FileInfoUtils.getLastModifiedDateInMilis(getActivity(), Uri.parse(arraylist.get(x).getFileUri())), true));
                            isPathContain = true;
                            break;
                        }
                    }

                    Log.e("view_local_data_4", String.valueOf(myList.size()));


                    if (!isPathContain) {
                        editedList.add(new PDFFile(arraylist.get(x).getPdfFile(), false, false,
                                arraylist.get(x).getFilename(), arraylist.get(x).getFileUri(), FileInfoUtils.getLastModifiedDateInMilis(getActivity(), Uri.parse(arraylist.get(x).getFileUri())), false));
                    }

                }

                if (Constants.isDebug)
                    System.out.println("serial_data :- " + editedList.get(x).getFileUri());
            }
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("179 ");
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // Re-checks the PDF directory each time the fragment becomes visible, since files may have
        // changed while it was paused.
        super.onResume();

        // Check for empty state
        checkIfListEmpty();

        try {
            // Check if all PDFs are selected or not
            if (mViewFilesAdapter.getItemCount() > 0 && mViewFilesAdapter.getItemCount() == mCountFiles) {
                mIsAllFilesSelected = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (menuItem != null) {
            menuItem.setVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the static flags here keeps a later screen or resume from inheriting a stale
        // selection state.
        mIsAllFilesSelected = false;
        mIsMergeRequired = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This runs again after every invalidateOptionsMenu call. Clearing first keeps the
        // inflated items from being added twice.
        menu.clear();

        System.out.println("select_all_");

        inflater.inflate(R.menu.activity_view_files_actions, menu);

        MenuItem search = menu.findItem(R.id.action_search);
        menuItem = menu.findItem(R.id.select_all).setVisible(true);

        mSearchView = (SearchView) search.getActionView();
        mSearchView.setQueryHint(getString(R.string.search_hint));
        mSearchView.setSubmitButtonEnabled(true);
        // Typing and submitting both rerun the search. Submitting also takes focus away from the
        // search field.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                setDataForQueryChange(newText);
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                setDataForQueryChange(newText);
                return true;
            }
        });

        // Closing the search reloads the unfiltered list. Returning false lets SearchView carry
        // out its own close handling.
        mSearchView.setOnCloseListener(() -> {
            populatePdfList("");
            return false;
        });

        mSearchView.setIconifiedByDefault(true);

        // Show the checked icon when all files are selected
        if (mIsAllFilesSelected) {
            menuItem.setIcon(R.drawable.ic_check_box_24dp);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    // Listed method to provide the result after search
    private void setDataForQueryChange(String newText) {
        // PopulateList is started with the query first, then editedList is filtered by the same
        // text and pushed to the adapter.
        populatePdfList(newText);
        filter(newText);
    }

    /**
     * Case-sensitive substring match on the filename. An empty text keeps every entry, since every
     * string contains "".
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_delete:

                // Delete and share run only when the adapter reports at least one selected item;
                // otherwise a snackbar is shown.
                if (mViewFilesAdapter.areItemsSelected()) {
                    deleteFiles();
                } else {
                    StringUtils.getInstance().showSnackbar(getActivity(), R.string.snackbar_no_pdfs_selected);
                }

                break;

            case R.id.item_refresh:
                refreshList();
                break;

            case R.id.item_share:
                if (mViewFilesAdapter.areItemsSelected()) {
                    mViewFilesAdapter.shareFiles();
                } else {
                    StringUtils.getInstance().showSnackbar(getActivity(), R.string.snackbar_no_pdfs_selected);
                }
                break;

            case R.id.select_all:
                if (Constants.isDebug)
                    System.out.println("select_all" + mViewFilesAdapter.getItemCount());
                if (mViewFilesAdapter.getItemCount() > 0) {
                    // Toggles the selection. After checkAll the flag is read again, and the
                    // checked icon is set only if the flag is true by then.
                    if (mIsAllFilesSelected) {
                        mViewFilesAdapter.unCheckAll();
                    } else {
                        mViewFilesAdapter.checkAll();
                        if (mIsAllFilesSelected) {
                            menuItem.setIcon(R.drawable.ic_check_box_24dp);
                        }
                    }
                } else {
                    StringUtils.getInstance().showSnackbar(getActivity(), R.string.snackbar_no_pdfs_selected);
                }

                break;


        }
        // Every branch falls through to the superclass result rather than returning true itself.
        return super.onOptionsItemSelected(item);
    }

    private void deleteFiles() {
        mViewFilesAdapter.deleteFile();
    }

    private void populatePdfList(String query) {

        if (Constants.isDebug)
            System.out.println("pdf_load_step_8 ");
        // A fresh DirectoryUtils and the current sort index go with each run, and the fragment is
        // passed as the callback listener.
        new PopulateList(getActivity(), mViewFilesAdapter, this, new DirectoryUtils(getActivity()), mCurrentSortingIndex, query).execute();
    }

    private void checkIfListEmpty() {

        // Try listing out the files and see it there are any files inside the directory
        final File rootDir = mDirectoryUtils.getOrCreatePdfDirectory();
        // A null result means the directory could not be listed, and that is shown as the
        // no-permissions view.
        File listedFiles[] = rootDir.listFiles();
        if (listedFiles == null) {
            // Show No permissions layout
            showNoPermissionsView();
        } else {
            // Check if the PDF directory is empty or not
            for (File listedFile : listedFiles) {
                // Any entry that is not a directory means there are files, so the method returns
                // and leaves the current views as they are.
                if (!listedFile.isDirectory()) {
                    // They're some files which are not of the folder type
                    return;
                }
            }

            /**
             *      Possibilities which are left out here are
             *  All of the files mentioned are of the folder type, which means it doesn't even
             *  contain a single file.
             *  Therefore, we need to show the empty state for all of these cases and nothing, if
             *      They're no folders present
             */
            // Rows from outside the directory (the history) keep the list shown.
            if (mViewFilesAdapter.getItemCount() > 0) {
                return;
            }
            setEmptyStateVisible();

            // Set the values to default
            mCountFiles = 0;
            System.out.println("select_all_0.2" + mIsAllFilesSelected);
            updateToolbar();
        }
    }

    @Override
    public void setEmptyStateVisible() {
        Log.e("empty_view", "emptyView");
        emptyView.setVisibility(View.VISIBLE);
        noPermissionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyStateInvisible() {
        emptyView.setVisibility(View.GONE);
        noPermissionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoPermissionsView() {
        emptyView.setVisibility(View.GONE);
        noPermissionsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoPermissionsView() {
        noPermissionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void filesPopulated() {
        // After a reload that followed a multi-file selection, both flags are cleared and the menu
        // is rebuilt, dropping the selection-based icons.
        if (mIsMergeRequired) {
            mIsMergeRequired = false;
            mIsAllFilesSelected = false;
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }

    @OnClick(R.id.provide_permissions)
    public void providePermissions() {
        // Requests WRITE_PERMISSIONS with request code 4 only when they are not already granted.
        if (!PermissionsUtils.getInstance().checkRuntimePermissions(this, Constants.WRITE_PERMISSIONS)) {
            getRuntimePermissions();
        }
    }

    private void getRuntimePermissions() {
        PermissionsUtils.getInstance().requestRuntimePermissions(this, Constants.WRITE_PERMISSIONS,
                4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is only forwarded to the superclass; nothing is reloaded here when permission
        // is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void isSelected(Boolean aBoolean, int countFiles) {

        // Provide the updated selected file
        mCountFiles = countFiles;
        System.out.println("select_all_0.3" + mCountFiles);
        updateToolbar();
    }

    private void updateToolbar() {
        // Check if merge can be performed or not
        mIsMergeRequired = mCountFiles > 1;

        // Check if all the files are selected
        mIsAllFilesSelected = mCountFiles == mViewFilesAdapter.getItemCount();

        // The zero case is excluded: 0 items with 0 selected would otherwise set all-selected to
        // true.
        if (mViewFilesAdapter.getItemCount() == 0 && mViewFilesAdapter.getItemCount() == mCountFiles) {
            mIsAllFilesSelected = false;
        }

        System.out.println("select_all_0.1" + mIsAllFilesSelected);


        // Triggers onCreateOptionsMenu, which reads the flags set above.
        getActivity().invalidateOptionsMenu();
    }


    @Override
    public void onClickDelete(boolean isDelete) {
        // Any delete callback reloads the whole list from "myfile".
        refreshList();
    }

    /**
     * Bound to the getStarted button through ButterKnife; shows the home tab.
     */
    @OnClick(R.id.getStarted)
    public void loadHome(){
        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.home);
    }

    private void refreshList() {
        // Must be cleared first because SerializedObjectfromSdcard only appends.
        editedList.clear();
        SerializedObjectfromSdcard("", getActivity());
        // The old adapter is detached before a new one is built over the reloaded editedList.
        mViewFilesListRecyclerView.setAdapter(null);
        mViewFilesAdapter = new ViewFilesAdapter(getActivity(), null, this, this, dialogId, editedList,
                emptyView, noPermissionsLayout, R.layout.item_file, 2, this);


        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mViewFilesListRecyclerView.setLayoutManager(manager);
        mViewFilesListRecyclerView.setAdapter(mViewFilesAdapter);
        if (mViewFilesListRecyclerView.getItemDecorationCount() == 0) {
            mViewFilesListRecyclerView.addItemDecoration(new ViewFilesDividerItemDecoration(getActivity()));
        }

        // Initialise directory util to use
        mDirectoryUtils = new DirectoryUtils(getActivity());
        // The new adapter is populated with an empty query, so no search filter remains after a
        // delete.
        populatePdfList("");
    }
}
