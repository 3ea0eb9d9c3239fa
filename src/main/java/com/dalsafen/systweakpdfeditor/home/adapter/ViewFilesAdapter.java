/*
 * Shows a list of PDF entries in a RecyclerView and handles what the user does on each row: open,
 * delete, share, show details, select and mark as favourite. Each PDFFile is either file-backed
 * (empty getFilename(), read through getPdfFile()) or URI-backed (non-empty getFilename() plus
 * getFileUri()), and almost every method branches on that test. setData rebuilds the shown list
 * from the list it is given and the edited-file list held in editedList_serilaizeData, and writes
 * the shared Constants.editList to the private file "myfile". Selection lives in mSelectedFiles as
 * row positions, so it is only meaningful until the shown list changes. The mode value layputtype
 * picks extra behaviour: 1 draws page thumbnails, 2 shows the favourite state, and 3 keeps only
 * favourites.
 */
package com.dalsafen.systweakpdfeditor.home.adapter;

import static com.dalsafen.systweakpdfeditor.home.utils.Constants.isDebug;
import static com.dalsafen.systweakpdfeditor.home.utils.Constants.isFirstItemSelectedAfterComingFromPDF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.bririzo.tools.common.pdf.CPDFDocumentActivity;
import com.bririzo.tools.common.views.pdfview.Constants;
import com.dalsafen.systweakpdfeditor.R;
import com.dalsafen.systweakpdfeditor.home.interfaces.DataSetChanged;
import com.dalsafen.systweakpdfeditor.home.interfaces.EmptyStateChangeListener;
import com.dalsafen.systweakpdfeditor.home.interfaces.IsClickDeletePDFInterface;
import com.dalsafen.systweakpdfeditor.home.interfaces.ItemSelectedListener;
import com.dalsafen.systweakpdfeditor.home.model.PDFFile;
import com.dalsafen.systweakpdfeditor.home.utils.DialogUtils;
import com.dalsafen.systweakpdfeditor.home.utils.FileInfoUtils;
import com.dalsafen.systweakpdfeditor.home.utils.FileUtils;
import com.dalsafen.systweakpdfeditor.home.utils.PDFUtils;
import com.dalsafen.systweakpdfeditor.home.utils.PreferenceUtils;
import com.dalsafen.systweakpdfeditor.home.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Besides being the adapter, it implements DataSetChanged and EmptyStateChangeListener with empty
 * callbacks, and Filterable through getFilter. The real empty-state switching goes through
 * mEmptyStateChangeListener, not through these methods.
 */
public class ViewFilesAdapter extends RecyclerView.Adapter<ViewFilesAdapter.ViewFilesHolder> implements
        DataSetChanged,
        EmptyStateChangeListener, Filterable {
    /**
     * Resource id handed in by the caller; nothing in this class reads it.
     */
    public int resID = 0;
    /**
     * Scratch list that setData refills with the edited entries whose name contains the query,
     * when no new list is given.
     */
    List<PDFFile> temppdfFiles = new ArrayList<>();
    /**
     * Set when a delete starts from a row's menu. Cancelling or confirming the delete dialog sets
     * it back to false.
     */
    boolean isPopupClick;
    private final Activity mActivity;
    private final EmptyStateChangeListener mEmptyStateChangeListener;
    private final ItemSelectedListener mItemSelectedListener;
    /**
     * Selected rows, stored as adapter positions rather than as PDFFile objects. Adding, removing
     * or reordering entries leaves these indexes pointing at other rows, which is why readers such
     * as getSelectedFilePath skip any index past the end.
     */
    private final ArrayList<Integer> mSelectedFiles;
    private final FileUtils mFileUtils;
    private final PDFUtils mPDFUtils;
    private final SharedPreferences mSharedPreferences;
    ConstraintLayout emptyView;
    RelativeLayout noPermissionsLayout;
    /**
     * The list the RecyclerView shows. setData, publishResults and the delete paths replace it or
     * change it in place, and every getItemCount and bind reads it.
     */
    private List<PDFFile> mFileList;
    /**
     * Source list for getFilter. It starts as the same object as mFileList, so in-place clear or
     * addAll on mFileList also changes what the filter searches, until mFileList is given a new
     * list.
     */
    private List<PDFFile> nameList;
    /**
     * Names of checked files. Entries are only ever added to it, from the checkbox listener.
     */
    private ArrayList<String> mSelectedFilesWithName;
    private int layoutId;
    /**
     * Display mode: 1 adds thumbnails and a thumbnail click, 2 shows the marked or unmarked
     * favourite icon, 3 shows only favourites and drops a row as soon as it is unfavourited.
     */
    private int layputtype;
    /**
     * Edited, URI-backed entries that setData merges into the shown list and that deletes remove
     * from. The caller's list is kept by reference, not copied.
     */
    private List<PDFFile> editedList_serilaizeData;
    private IsClickDeletePDFInterface isClickDeletePDFInterface;

    /**
     * Both pdfFiles and the edited list are kept as given. The emptyView parameter is the
     * empty-state listener, and the layout the name suggests comes in as emptyStateView. mLayoutId
     * is inflated for every row.
     */
    public ViewFilesAdapter(Activity activity, List<PDFFile> pdfFiles,
                            EmptyStateChangeListener emptyView,
                            ItemSelectedListener itemSelectedListener,
                            int mResID, ArrayList<PDFFile> editedList_serilaizeData, ConstraintLayout emptyStateView, RelativeLayout noPermissionsLayout, int mLayoutId, int mLayputtype, IsClickDeletePDFInterface isClickDeletePDFInterface) {
        mActivity = activity;
        mEmptyStateChangeListener = emptyView;
        mItemSelectedListener = itemSelectedListener;


        // mFileList and nameList point at the same list object at first, so the filter starts by
        // searching exactly what is shown.
        mFileList = pdfFiles;
        nameList = pdfFiles;

        this.editedList_serilaizeData = editedList_serilaizeData;

        this.emptyView = emptyStateView;
        this.noPermissionsLayout = noPermissionsLayout;
        mSelectedFiles = new ArrayList<>();
        mSelectedFilesWithName = new ArrayList<>();
        mFileUtils = new FileUtils(activity);
        mPDFUtils = new PDFUtils(activity);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        resID = mResID;
        this.layoutId = mLayoutId;
        this.layputtype = mLayputtype;
        this.isClickDeletePDFInterface = isClickDeletePDFInterface;

        // No stable ids: getItemId returns the position, so RecyclerView must not treat ids as
        // item identity.
        setHasStableIds(false);

    }

    /**
     * Every row inflates the same layoutId. The holder gets the item-selected listener so its
     * checkbox can report the selection count.
     */
    @Override
    public ViewFilesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ViewFilesHolder(itemView, mItemSelectedListener);
    }

    /**
     * Fills one row and wires its click handlers. Any exception in that work is caught and
     * printed, so a bad entry leaves the row partly filled instead of crashing the list. After
     * that it writes Constants.editList to "myfile" whenever the list is not empty.
     */
    @Override
    public void onBindViewHolder(ViewFilesHolder holder, int position) {
        try {
            PDFFile pdfFile = mFileList.get(position);
            // Empty getFilename() marks a file-backed entry, so the name shown is the File's own
            // name. Otherwise the stored display name is shown.
            if (pdfFile.getFilename().equals("")) {
                holder.fileName.setText(pdfFile.getPdfFile().getName());
            } else {
                holder.fileName.setText(pdfFile.getFilename());
            }
            holder.fileSize.setText(FileInfoUtils.getFormattedSize(pdfFile.getPdfFile()));
            if (pdfFile.getFilename().equals("")) {
                holder.fileDate.setText(FileInfoUtils.getFormattedDate(pdfFile.getPdfFile()));
            } else {

                if (pdfFile.getFileUri().endsWith(".pdf") && pdfFile.getFileUri().startsWith("file://")) {
                    String path = pdfFile.getFileUri();
                    String[] path_Split = path.split("//");
                    if (isDebug)
                        Log.e("path_date_0", path_Split[1]);
                    holder.fileDate.setText(FileInfoUtils.getLastModifiedDate(path_Split[1]));
                } else {
                    if (isDebug)
                        Log.e("file_uri", pdfFile.getPdfFile().getPath());
                    // Any other URI, such as a content URI, gets its date through the Activity's
                    // content resolver rather than as a path.
                    holder.fileDate.setText(FileInfoUtils.getLastModifiedDate(mActivity, Uri.parse(pdfFile.getFileUri())));
                }


            }


            // The static flag shows the "new" badge on row 0 only. Every other row must set GONE
            // explicitly, because recycled holders keep the visibility they had before.
            if (isFirstItemSelectedAfterComingFromPDF && position == 0) {
                holder.txtNewItem.setVisibility(View.VISIBLE);
            } else {
                holder.txtNewItem.setVisibility(View.GONE);
            }


            // Checked state comes from mSelectedFiles. A recycled row's checkbox gets the state of
            // its new position, not the state it last showed.
            holder.checkBox.setChecked(mSelectedFiles.contains(position));
            holder.ripple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the badged row clears the static flag, so the badge does not come
                    // back on later binds.
                    if (isFirstItemSelectedAfterComingFromPDF && holder.txtNewItem.getVisibility() == View.VISIBLE) {
                        holder.txtNewItem.setVisibility(View.GONE);
                        isFirstItemSelectedAfterComingFromPDF = false;
                    }
                    if (pdfFile.getFilename().equals("")) {

                        CPDFDocumentActivity.startActivity(mActivity, pdfFile.getPdfFile().getPath(), "history", null);

                    } else {
                        if (pdfFile.getFileUri().endsWith(".pdf") && pdfFile.getFileUri().startsWith("file://")) {
                            String path = pdfFile.getFileUri();
                            String[] path_Split = path.split("//");
                            CPDFDocumentActivity.startActivity(mActivity, path_Split[1], "history", null);
                        } else {
                            // setPackage limits the view intent to the app's own package. The
                            // read-URI flag lets the receiving activity open the content URI.
                            Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                            resultIntent.setPackage("com.dalsafen.systweakpdfeditor");
                            resultIntent.setDataAndType(Uri.parse(pdfFile.getFileUri()), "application/pdf");
                            resultIntent.putExtra("viewfiles", "history");
                            resultIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Temp permission for receiving app to read this file
                            mActivity.startActivity(resultIntent);

                        }
                    }

                }
            });

            // Thumbnails are rendered on the main thread for every bind in mode 1, from the File
            // or through the content resolver. Either helper can return null, which leaves the
            // image empty.
            if (layputtype == 1) {
                if (pdfFile.getFilename().equals("")) {
                    Bitmap thumbnail = generatePdfThumbnail(mActivity, pdfFile.getPdfFile(), 0);
                    holder.imgThumbnailPdf.setImageBitmap(thumbnail);
                } else {
                    Bitmap thumbnail = generatePdfThumbnailFromUri(mActivity, Uri.parse(pdfFile.getFileUri()), 0);

                    holder.imgThumbnailPdf.setImageBitmap(thumbnail);
                }

                holder.crdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pdfFile.getFilename().equals("")) {

                            CPDFDocumentActivity.startActivity(mActivity, pdfFile.getPdfFile().getPath(), "history", null);

                        } else {
                            if (pdfFile.getFileUri().endsWith(".pdf") && pdfFile.getFileUri().startsWith("file://")) {
                                String path = pdfFile.getFileUri();
                                String[] path_Split = path.split("//");
                                CPDFDocumentActivity.startActivity(mActivity, path_Split[1], "history", null);
                            } else {
                                Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                                resultIntent.setPackage("com.dalsafen.systweakpdfeditor");
                                resultIntent.setDataAndType(Uri.parse(pdfFile.getFileUri()), "application/pdf");
                                resultIntent.putExtra("viewfiles", "history");
                                resultIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Temp permission for receiving app to read this file
                                mActivity.startActivity(resultIntent);

                            }
                        }

                    }
                });
            }

            // The menu lambda keeps the position from bind time. performOperation acts on that
            // index even if the list has changed since the row was bound.
            holder.imgOptionMenu.setOnClickListener(v -> {
                try {
                    if (isDebug)
                        Log.e("item_position", "" + position);
                    new MaterialDialog.Builder(mActivity)
                            .title(R.string.title)
                            .items(R.array.items)
                            .itemsIds(R.array.itemIds)
                            .itemsCallback((dialog, itemView, which, text) -> ViewFilesAdapter.this.performOperation(which, position,
                                    pdfFile.getPdfFile(), holder, pdfFile.getFileUri(), pdfFile.getFilename())).show();
                    // Refreshes every row right after the menu dialog is shown, before any item is
                    // picked.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Mode 2 shows the icon from isFavorite() and leaves both icons' visibility as the
            // layout sets it.
            if (layputtype == 2) {
                if (pdfFile.isFavorite()) {
                    holder.imgUnFavourite.setImageResource(R.drawable.favorite_marked);
                } else {
                    holder.imgUnFavourite.setImageResource(R.drawable.favorite);
                }
            }
            // Mode 3 lists only favourites, so the un-favourite icon is hidden and the marked
            // icon, whose click removes the row, is shown.
            if (layputtype == 3) {
                holder.imgUnFavourite.setVisibility(View.GONE);
                holder.iimgFavouritem.setVisibility(View.VISIBLE);
            }
            // The key stored for a favourite is the File name for file-backed entries and
            // getFilename() otherwise. It is the same key setData matches against
            // PreferenceUtils.getFavorites in mode 3.
            holder.imgUnFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (pdfFile.isFavorite()) {
                        if (pdfFile.getFilename().equals("")) {
                            PreferenceUtils.updateSharedPrefData(mActivity, pdfFile.getPdfFile().getName());
                        } else {
                            PreferenceUtils.updateSharedPrefData(mActivity, pdfFile.getFilename());
                        }

                        pdfFile.setFavorite(!pdfFile.isFavorite());
                        notifyItemChanged(holder.getAdapterPosition());

                        // In mode 3 an unfavourited row is removed in a Runnable posted to the
                        // main looper, so it runs after the current click and notifyItemChanged
                        // have finished.
                        if (layputtype == 3) {
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The index is looked up again from the PDFFile object
                                            // because the bind position may be stale by then.
                                            // notifyItemRangeChanged rebinds the rows that moved
                                            // up.
                                            int position = mFileList.indexOf(pdfFile);
                                            mFileList.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, mFileList.size());
                                        }
                                    });
                        }


                    } else {

                        // Adding a favourite passes saveFavorites a one-item list holding this
                        // entry's key.
                        ArrayList<String> list = new ArrayList<String>();
                        if (pdfFile.getFilename().equals("")) {
                            list.add(pdfFile.getPdfFile().getName());
                        } else {
                            list.add(pdfFile.getFilename());
                        }


                        PreferenceUtils.saveFavorites(mActivity, list);

                        pdfFile.setFavorite(!pdfFile.isFavorite());
                        notifyItemChanged(holder.getAdapterPosition());


                        Log.e("get_pref_data", "" + PreferenceUtils.getFavorites(mActivity).size());


                    }
                }
            });

            // Click on the marked icon always clears the favourite: it updates the preference with
            // the entry's key and flips the flag, and in mode 3 it removes the row the same way as
            // above.
            holder.iimgFavouritem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pdfFile.getFilename().equals("")) {
                        PreferenceUtils.updateSharedPrefData(mActivity, pdfFile.getPdfFile().getName());
                    } else {
                        PreferenceUtils.updateSharedPrefData(mActivity, pdfFile.getFilename());
                    }
                    pdfFile.setFavorite(!pdfFile.isFavorite());

                    if (layputtype == 3) {
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int position = mFileList.indexOf(pdfFile);
                                        mFileList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, mFileList.size());
                                    }
                                });
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every bind, so the edited list is written to the app-private "myfile" again each
        // time a row comes on screen. Constants here is the one imported from the pdfview package,
        // not the home utils Constants that supplies isDebug.
        try {
            if (Constants.editList.size() > 0) {
                saveSerializedObject(mActivity, "myfile", Constants.editList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Always the default type, so all rows share one view type and one layoutId.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Runs the menu choice by index: 0 opens the file, 1 deletes it, 2 shares it, 3 shows details.
     * Any other index does nothing.
     */
    private void performOperation(int which, int position, File pdfFile, ViewFilesHolder holder, String fileUri, String filename) {
        switch (which) {
            case 0:

                // Same open rules as a row click, except that the view intent carries "viewfiles"
                // as its extra value instead of "history".
                if (filename.equals("")) {
                    CPDFDocumentActivity.startActivity(mActivity, pdfFile.getPath(), "history", null);
                } else {
                    if (isDebug)
                        Log.e("file_uri", fileUri);
                    if (fileUri.endsWith(".pdf") && fileUri.startsWith("file://")) {
                        if (isDebug)
                            Log.e("file_uri_0", fileUri);
                        String path = fileUri;
                        String[] path_Split = path.split("//");
                        CPDFDocumentActivity.startActivity(mActivity, path_Split[1], "history", null);
                    } else {
                        if (isDebug)
                            Log.e("file_uri_1", fileUri);
                        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                        resultIntent.setPackage("com.dalsafen.systweakpdfeditor");
                        resultIntent.setDataAndType(Uri.parse(fileUri), "application/pdf");
                        resultIntent.putExtra("viewfiles", "viewfiles");
                        resultIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Temp permission for receiving app to read this file
                        mActivity.startActivity(resultIntent);

                    }
                }

                break;
            case 1:


                // For a file-backed entry with a valid position, the index is recorded in
                // mSelectedFiles. When that makes two entries, remove(1) drops the second one by
                // index, which is the index just added. The real removal is done by
                // deleteFile(position).
                if (filename.equals("")) {
                    if (position != -1) {
                        isPopupClick = true;
                        mSelectedFiles.add(position);
                        if (mSelectedFiles.size() == 2) {
                            mSelectedFiles.remove(1);
                        }
                        notifyDataSetChanged();
                        deleteFile(position);
                    }
                } else {
                    // URI-backed entries go straight to deleteFile without touching the selection.
                    deleteFile(position);
                    notifyDataSetChanged();
                }

                break;
            case 2:
                if (fileUri == null) {
                    mFileUtils.shareFile(pdfFile);
                } else {

                    if (fileUri.endsWith(".pdf") && fileUri.startsWith("file://")) {
                        String path = fileUri;
                        String[] path_Split = path.split("//");
                        File file = new File(path_Split[1]);
                        mFileUtils.shareFile(file);
                    } else {
                        sharePdfFile(mActivity, Uri.parse(fileUri));
                    }

                }
                break;
            // Details get empty strings for URI and name when the URI is null, so PDFUtils gets no
            // nulls from here.
            case 3:
                if (fileUri == null) {
                    mPDFUtils.showDetails(pdfFile, "", "");
                } else {
                    mPDFUtils.showDetails(pdfFile, fileUri, filename);
                }

                break;
        }
    }

    /**
     * Selects every position from 0 to size minus 1. The refresh is posted to the main looper, so
     * the checkboxes update after the current call returns.
     */
    public void checkAll() {
        mSelectedFiles.clear();
        if (isDebug)
            System.out.println("select_all_1" + mSelectedFiles.toString());
        for (int i = 0; i < mFileList.size(); i++) {
            mSelectedFiles.add(i);
        }
        if (isDebug)
            System.out.println("select_all_2" + mFileList.size());
        // Checkboxes show the new state only when this posted refresh runs and rebinds the rows.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                if (isDebug)
                    System.out.println("select_all_3" + mSelectedFiles.size());
            }
        });
    }

    /**
     * Clears the selection at once and resets the Activity title to the app name.
     */
    public void unCheckAll() {
        mSelectedFiles.clear();
        notifyDataSetChanged();
        updateActionBarTitle();
    }

    private void updateActionBarTitle() {
        mActivity.setTitle(R.string.app_name);
    }

    /**
     * Turns the selected positions into file paths. Positions past the current list end are
     * skipped, which happens after the list shrinks.
     */
    public ArrayList<String> getSelectedFilePath() {
        ArrayList<String> files = new ArrayList<>();
        for (int i : mSelectedFiles) {
            if (mFileList.size() > i) {
                files.add(mFileList.get(i).getPdfFile().getPath());
            }
        }
        return files;
    }

    /**
     * Empty DataSetChanged callback. Refreshes come through setData instead.
     */
    @Override
    public void filesPopulated() {

    }

    /**
     * The id is just the position, which matches setHasStableIds(false) in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The no-permission and empty-state callbacks below are empty. The views kept in emptyView and
     * noPermissionsLayout are not touched by this class.
     */
    @Override
    public void hideNoPermissionsView() {

    }

    @Override
    public void setEmptyStateInvisible() {

    }

    @Override
    public void setEmptyStateVisible() {

    }

    @Override
    public void showNoPermissionsView() {

    }

    /**
     * Both branches return the same thing: the list size, or 0 while mFileList is null.
     */
    @Override
    public int getItemCount() {
        if (layputtype == 1) {
            return mFileList != null ? mFileList.size() : 0;
        } else {
            return mFileList != null ? mFileList.size() : 0;
        }
    }


    /**
     * Empty callback, like the other DataSetChanged and EmptyStateChangeListener methods.
     */
    @Override
    public void updateDataset() {

    }

    /**
     * Rebuilds mFileList. With a null list it uses only the edited entries, filtered by query.
     * With a list it merges the edited entries in and saves Constants.editList. Mode 3 then keeps
     * only favourites, and the result is sorted newest first. Exceptions are caught and printed,
     * so a failure leaves the list as far as it had got.
     */
    public void setData(List<PDFFile> list, String query) {

        try {
            List<PDFFile> finalData = new ArrayList<>();

            // Null list: the edited entries alone become the content, all of them for an empty
            // query, otherwise those whose getFilename() contains the query, ignoring case.
            if (list == null) {

                if (isDebug)
                    Log.e("mquery_list", editedList_serilaizeData.get(0).getFileUri());

                if (query.isEmpty()) {

                    if (isDebug)
                        Log.e("mquery_", query);

                    if (mFileList != null) {
                        if (isDebug)
                            Log.e("mquery_if", query);

                        mFileList.clear();
                        if (editedList_serilaizeData != null) {
                            mFileList.addAll(editedList_serilaizeData);
                        }
                    } else {
                        if (editedList_serilaizeData != null) {
                            if (isDebug)
                                Log.e("mquery_else", String.valueOf(editedList_serilaizeData.size()));

                            if (mFileList == null) {
                                mFileList = new ArrayList<>();
                            }
                            mFileList.addAll(editedList_serilaizeData);
                            if (isDebug)
                                Log.e("mquery_else", String.valueOf(mFileList.size()));

                        }
                    }
                } else {

                    // clear() empties the current list object, so if it is still the constructor's
                    // list, nameList is emptied with it.
                    mFileList.clear();
                    temppdfFiles.clear();
                    for (int i = 0; i < editedList_serilaizeData.size(); i++) {

                        if (editedList_serilaizeData.get(i).getFilename().toLowerCase().contains(query.toLowerCase())) {

                            temppdfFiles.add(editedList_serilaizeData.get(i));
                        }
                    }
                    mFileList.addAll(temppdfFiles);
                }

            } else {

                // finalData starts as a copy of the given list. Edited entries are appended to it,
                // and it then replaces mFileList, so the caller's list object is not shown
                // directly.
                finalData.addAll(list);
                if (isDebug)
                    Log.e("get_list_step_0", String.valueOf(list.size()));

                if (editedList_serilaizeData != null) {

                    if (isDebug)
                        Log.e("get_list_step_1", String.valueOf(list.size()));


                    // With a query, each edited entry whose name contains it, ignoring case, is
                    // appended both to the caller's list and to finalData.
                    if (!query.equalsIgnoreCase("")) {

                        if (isDebug)
                            Log.e("get_list_step_2", query.toString());

                        for (int i = 0; i < editedList_serilaizeData.size(); i++) {

                            if (isDebug)
                                Log.e("get_list_step_8", editedList_serilaizeData.get(i).getFilename().toString());

                            if (editedList_serilaizeData.get(i).getFilename().toLowerCase().contains(query.toLowerCase())) {

                                if (isDebug)
                                    Log.e("get_list_step_9", editedList_serilaizeData.get(i).getFilename().toString());

                                list.add(editedList_serilaizeData.get(i));
                                finalData.add(editedList_serilaizeData.get(i));
                            }
                        }
                    } else {

                        if (isDebug) {
                            Log.e("get_list_step_3", list.size() + " ---- " + editedList_serilaizeData.size());
                            Log.e("get_list_step_3.1", finalData.size() + " ---- " + editedList_serilaizeData.size());
                        }

                        // With no query, an edited entry whose getFilename() equals the File name
                        // of any listed entry counts as already listed: it is removed from the
                        // edited list and from Constants.editList. Entries with no match are
                        // appended to finalData.
                        if (editedList_serilaizeData != null || editedList_serilaizeData.size() > 0) {
                            for (int i = 0; i < editedList_serilaizeData.size(); i++) {

                                // Edited entries already present in the list are dropped, the rest are appended
                                boolean matched = false;
                                for (int j = 0; j < list.size(); j++) {
                                    if (isDebug)
                                        Log.e("get_list_step_4", list.get(j).getPdfFile().getName());

                                    if (list.get(j).getPdfFile().getName().equals(editedList_serilaizeData.get(i).getFilename())) {
                                        if (isDebug)
                                            Log.e("get_list_step_5", editedList_serilaizeData.get(i).getFilename());
                                        // remove(i--) steps the index back so the next pass reads
                                        // the entry that moved into slot i. The break then skips
                                        // the !matched test. Example: removing index 2 of
                                        // [a,b,c,d] means d moves to 2 and is read next.
                                        String name = editedList_serilaizeData.remove(i--).getFilename();
                                        Constants.editList.removeIf(entry -> entry.getFilename().equals(name));

                                        matched = true;
                                        break;
                                    }

                                }

                                // Only edited entries with no match in the given list reach
                                // finalData, so one file is never shown twice.
                                if (!matched) {
                                    finalData.add(editedList_serilaizeData.get(i));
                                }

                            }
                        }

                    }
                }

                // Writes the merged edit list to "myfile". When it is empty an empty list is
                // written instead, so the file always shows the current state.
                try {
                    if (Constants.editList.size() > 0) {
                        saveSerializedObject(mActivity, "myfile", Constants.editList);
                    } else {
                        ArrayList<PDFFile> arrayList = new ArrayList<>();
                        saveSerializedObject(mActivity, "myfile", arrayList);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (isDebug)
                    Log.e("get_list_step_7", String.valueOf(list.size()));
                if (isDebug)
                    Log.e("get_list_step_7", String.valueOf(temppdfFiles.size()));

                // finalData becomes the shown list. The filter's nameList keeps whatever object it
                // pointed to before.
                mFileList=finalData;

            }
            if (mFileList != null) {
                if (isDebug)
                    Log.e("fav_data_step_0", String.valueOf(mFileList.size()));


                // Mode 3 copies the list, empties mFileList, and adds back each entry whose key
                // equals a stored favourite, ignoring case. The key is the File name for
                // file-backed entries and getFilename() otherwise.
                if (layputtype == 3) {

                    if (isDebug)
                        Log.e("fav_data_step_1", String.valueOf(mFileList.size()));

                    List<PDFFile> listPdf = new ArrayList<>();
                    listPdf.addAll(mFileList);
                    mFileList.clear();


                    if (isDebug)
                        Log.e("fav_data_step_2", String.valueOf(listPdf.size()));


                    // getFavorites is called again for the null check, for each loop test and for
                    // each comparison, instead of being read once.
                    if (PreferenceUtils.getFavorites(mActivity) != null) {
                        if (isDebug)
                            Log.e("fav_data_step_3", String.valueOf(listPdf.size()));

                        for (int i = 0; i < listPdf.size(); i++) {
                            for (int j = 0; j < PreferenceUtils.getFavorites(mActivity).size(); j++) {

                                if (isDebug)
                                    Log.e("fav_data_step_4", listPdf.get(i).getPdfFile().getName() + " ---- " + PreferenceUtils.getFavorites(mActivity).get(j));
                                if (listPdf.get(i).getFilename().equals("")) {
                                    if (listPdf.get(i).getPdfFile().getName().equalsIgnoreCase(PreferenceUtils.getFavorites(mActivity).get(j))) {
                                        mFileList.add(listPdf.get(i));
                                        if (isDebug)
                                            Log.e("fav_data_step_5", String.valueOf(mFileList.size()));
                                    }
                                } else {
                                    if (listPdf.get(i).getFilename().equalsIgnoreCase(PreferenceUtils.getFavorites(mActivity).get(j))) {
                                        mFileList.add(listPdf.get(i));
                                        if (isDebug)
                                            Log.e("fav_data_step_5", String.valueOf(mFileList.size()));
                                    }
                                }
                            }
                        }

                    }
                }
                // The empty state is hidden first, then shown again below if the list ended up
                // with no entries.
                mEmptyStateChangeListener.setEmptyStateInvisible();
                if (isDebug)
                    Log.e("fav_data_step_6", String.valueOf(mFileList.size()));
                // Newest first: the comparator puts t2 before t1, so lastModified 200 sorts ahead
                // of 100.
                Collections.sort(mFileList, new Comparator<PDFFile>() {

                    @Override
                    public int compare(PDFFile t1, PDFFile t2) {
                        return Long.compare(t2.getLastModified(), t1.getLastModified());
                    }
                });
            }

            notifyDataSetChanged();
            // Called after notifyDataSetChanged, so an empty list shows the empty-state view right
            // away.
            if (mFileList.size() == 0) {
                mEmptyStateChangeListener.setEmptyStateVisible();
            }


        } catch (Exception e) {
            e.printStackTrace();
            if (isDebug)
                Log.e("get_list_step_error", Objects.requireNonNull(e.getMessage()));
        }
    }


    /**
     * Lets callers reuse the PDFUtils built for this Activity.
     */
    public PDFUtils getPDFUtils() {
        return mPDFUtils;
    }

    /**
     * True when at least one position is selected.
     */
    public boolean areItemsSelected() {
        return mSelectedFiles.size() > 0;
    }

    /**
     * Deletes every selected position. The list passed on is mSelectedFiles itself, so the confirm
     * step clears it.
     */
    public void deleteFile() {
        deleteFiles(mSelectedFiles);
    }

    /**
     * Range-checks one position and wraps it in a list, so the single delete goes through the same
     * confirm dialog as a multi delete. Out-of-range positions do nothing.
     */
    private void deleteFile(int position) {
        if (position >= 0 && position < mFileList.size()) {
            ArrayList<Integer> files = new ArrayList<>();
            files.add(position);
            deleteFiles(files);
        }
    }

    /**
     * Asks for confirmation, and on "yes" deletes the files at the given positions from storage,
     * from mFileList and from the edit lists. It then saves, refreshes, shows the empty state if
     * needed and tells isClickDeletePDFInterface. Exceptions while building the dialog are caught
     * and printed.
     */
    private void deleteFiles(final ArrayList<Integer> files) {
        try {


            String message;
            // More than one position uses the plural message, and one position or none uses the
            // singular one.
            if (files.size() > 1) {
                message = mActivity.getString(R.string.delete_alert_selected);
            } else {
                message = mActivity.getString(R.string.delete_alert_singular);
            }


            TextView textView = new TextView(mActivity);
            textView.setText(message);

            textView.setTextSize(16);
            textView.setPadding(40, 40, 40, 40);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.black));

            // The message is shown as a custom title TextView with 40 pixels of padding. The
            // dialog can be cancelled by touch outside or back as well as by the cancel button.
            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, (dialog1, which) -> {
                        if (isPopupClick)
                            isPopupClick = false;
                        dialog1.dismiss();
                    })
                    .setCustomTitle(textView)
                    .setPositiveButton(R.string.yes, (dialog1, which) -> {
                        ArrayList<String> paths = new ArrayList<>();

                        // When the count equals the list size, everything is deleted: the loop
                        // walks i from the last index down, deletes each existing file, and then
                        // clears both edit lists and mFileList.
                        if (files.size() == mFileList.size()) {
                            for (int i = files.size() - 1; i >= 0; i--) {
                                paths.add(mFileList.get(i).getPdfFile().getPath());
                                if (mFileList.get(i).getPdfFile().exists()) {
                                    mFileList.get(i).getPdfFile().delete();
                                }
                                mFileList.remove(i);

                            }
                            if (Constants.editList.size() > 0) {
                                Constants.editList.clear();
                            }
                            if (editedList_serilaizeData.size() > 0) {
                                editedList_serilaizeData.clear();
                            }
                            if (mFileList.size() > 0) {
                                mFileList.clear();
                            }

                        } else {
                            if (isDebug)
                                Toast.makeText(mActivity, "" + files, Toast.LENGTH_SHORT).show();

                            // Remove from the highest position down so earlier removals don't shift later positions
                            ArrayList<Integer> sortedFiles = new ArrayList<>(files);
                            // Sorting a copy keeps the caller's list order as given, and the list
                            // is still cleared after the loop.
                            Collections.sort(sortedFiles, Collections.reverseOrder());
                            for (int i : sortedFiles) {
                                // Positions of -1 or past the current end are skipped.
                                // notifyItemRemoved is only sent when a real file was deleted, and
                                // mFileList.remove(i) comes afterwards, so the notify happens
                                // before the data changes.
                                if (i != -1 && i < mFileList.size()) {
                                    paths.add(mFileList.get(i).getPdfFile().getPath());
                                    if (mFileList.get(i).getPdfFile().exists()) {
                                        mFileList.get(i).getPdfFile().delete();


                                        notifyItemRemoved(i);
                                        notifyItemRangeChanged(i, mFileList.size());

                                    }


                                    // URI-backed entries are also dropped from Constants.editList
                                    // by URI match and from the edited list by object. The
                                    // backwards k loop keeps indexes valid while removing.
                                    if (!mFileList.get(i).getFilename().equals("")) {


                                        for (int k = Constants.editList.size() - 1; k >= 0; k--) {
                                            if (Constants.editList.get(k).getFileUri().equals(mFileList.get(i).getFileUri())) {
                                                Constants.editList.remove(k);
                                            }
                                        }
                                        editedList_serilaizeData.remove(mFileList.get(i));

                                        if (isDebug)
                                            Log.e("temp_path_3", "" + Constants.tempeditList.size());

                                    }

                                    mFileList.remove(i);

                                }


                            }


                        }

                        // Selection, the passed list and the popup flag are reset in every confirm
                        // path, and the title goes back to the app name.
                        mSelectedFiles.clear();
                        files.clear();
                        isPopupClick = false;
                        updateActionBarTitle();
                        // Constants.editList is saved to "myfile" only when its size equals the
                        // edited list's size after the removals. Save errors are printed, not
                        // rethrown.
                        if (Constants.editList.size() == editedList_serilaizeData.size()) {

                            try {
                                if (isDebug)
                                    Log.e("temp_path_4", "" + Constants.tempeditList.size());

                                if (isDebug)
                                    Log.e("temp_path_6", "" + Constants.editList.size());
                                saveSerializedObject(mActivity, "myfile", Constants.editList);

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }


                        // Full refresh after the removals. The empty state is shown if nothing is
                        // left, and the callback is sent with true on every confirmed delete.
                        notifyDataSetChanged();
                        if (mFileList.size() == 0) {
                            mEmptyStateChangeListener.setEmptyStateVisible();
                        }
                        isClickDeletePDFInterface.onClickDelete(true);
                    })
                    .create();


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the files at all selected positions that are still in range, as one multi-file share.
     */
    public void shareFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (int i : mSelectedFiles) {
            if (mFileList.size() > i) {
                files.add(mFileList.get(i).getPdfFile());
            }
        }
        mFileUtils.shareMultipleFiles(files);
    }

    /**
     * Asks for a new name, pre-filled with the current name minus its last extension. "report.pdf"
     * gives "report". ".pdf" and "name." stay as they are, because the dot is at index 0 or is the
     * last character.
     */
    private void onRenameFileClick(int fileIndex) {
        File file = mFileList.get(fileIndex).getPdfFile();
        String fileNameWithoutExt = file.getName();
        int pos = fileNameWithoutExt.lastIndexOf(".");
        if (pos > 0 && pos < (fileNameWithoutExt.length() - 1)) {
            fileNameWithoutExt = fileNameWithoutExt.substring(0, pos);
        }
        new MaterialDialog.Builder(mActivity).title(R.string.renaming_pdf)
                .content(R.string.enter_file_name)
                .input(mActivity.getString(R.string.example), fileNameWithoutExt, (dialog, input) -> {
                    // A blank name only shows a snackbar and closes. A name already used, tested
                    // with the pdf_ext string appended, asks whether to overwrite. Declining
                    // reopens this prompt for the same index.
                    if (input == null || input.toString().trim().isEmpty()) {
                        StringUtils.getInstance().showSnackbar(mActivity, R.string.snackbar_name_not_blank);
                    } else if (!mFileUtils.isFileExist(input + mActivity.getString(R.string.pdf_ext))) {
                        renameFile(fileIndex, input.toString());
                    } else {
                        DialogUtils.getInstance().createOverwriteDialog(mActivity).onPositive((dialog1, which1) -> renameFile(fileIndex, input.toString()))
                                .onNegative((dialog12, which12) -> onRenameFileClick(fileIndex)).show();
                    }
                })
                .show();
    }

    /**
     * Renames in the same folder: the path up to the last '/' plus the new name plus the pdf_ext
     * string. For example "/docs/a.pdf" with "b" gives "/docs/b" followed by that suffix. The
     * PDFFile gets the new File only when renameTo succeeds.
     */
    private void renameFile(int fileIndex, String fileName) {
        PDFFile pdfFile = mFileList.get(fileIndex);
        File file = pdfFile.getPdfFile();
        String path = file.getPath();
        path = path.substring(0, path.lastIndexOf('/')) + "/" + fileName + mActivity.getString(R.string.pdf_ext);
        File newFile = new File(path);
        if (file.renameTo(newFile)) {
            StringUtils.getInstance().showSnackbar(mActivity, R.string.snackbar_file_renamed);
            pdfFile.setPdfFile(newFile);
            notifyDataSetChanged();
        } else {
            StringUtils.getInstance().showSnackbar(mActivity, R.string.snackbar_file_not_renamed);
        }
    }

    /**
     * Sends the URI through a share chooser with the PDF MIME type. Any exception from the grant
     * or the start is logged instead of thrown.
     */
    public void sharePdfFile(Context context, Uri uri) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.grantUriPermission(mActivity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(shareIntent, "Share PDF via"));
        } catch (Exception e) {
            Log.e("Share PDF", "Sharing failed", e);
        }
    }

    /**
     * Filters nameList, not the current mFileList, keeping entries whose File name contains the
     * query, ignoring case. An empty query gives back all of nameList. publishResults makes the
     * result the shown list.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must not be null here, because toString is called on it directly.
                String query = constraint.toString();
                List<PDFFile> filtered = nameList;
                if (query.isEmpty()) {
                    filtered = nameList;
                } else {
                    List<PDFFile> filteredList = new ArrayList<>();
                    for (PDFFile pdfFile : nameList) {
                        if (pdfFile.getPdfFile().getName().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(pdfFile);
                        }
                        filtered = filteredList;
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filter result, either nameList itself or a new list, becomes mFileList, so
                // later in-place edits change that object.
                mFileList = (List<PDFFile>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Does nothing. It takes a list and returns without using it.
     */
    public void updateList(List<PDFFile> filteredList) {
    }

    /**
     * Holds one row's views, bound by ButterKnife from the inflated layoutId. That layout must
     * contain every id bound here, or the bind fails.
     */
    class ViewFilesHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fileName)
        TextView fileName;
        @BindView(R.id.fileSize)
        TextView fileSize;
        @BindView(R.id.fileDate)
        TextView fileDate;
        @BindView(R.id.imgOptionMenu)
        ImageView imgOptionMenu;
        @BindView(R.id.fileRipple)
        MaterialRippleLayout ripple;
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.crdImage)
        CardView crdImage;
        @BindView(R.id.imgThumbnailPdf)
        ImageView imgThumbnailPdf;
        @BindView(R.id.encryptionImage)
        ImageView encryptionImage;
        @BindView(R.id.imgUnFavourite)
        ImageView imgUnFavourite;
        @BindView(R.id.imgFavourite)
        ImageView iimgFavouritem;
        @BindView(R.id.txtNewItem)
        TextView txtNewItem;

        ViewFilesHolder(View view, final ItemSelectedListener itemSelectedListener) {
            super(view);
            ButterKnife.bind(this, view);
            // Reads getAdapterPosition at event time, so selection follows the row's current
            // place. The same listener also fires when onBindViewHolder calls setChecked on a
            // recycled row.
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    if (!mSelectedFiles.contains(getAdapterPosition())) {
                        mSelectedFiles.add(getAdapterPosition());
                        mFileList.get(getAdapterPosition()).setSelected(true);
                        mSelectedFilesWithName.add(mFileList.get(getAdapterPosition()).getPdfFile().getName());
                        itemSelectedListener.isSelected(true, mSelectedFiles.size());
                    }
                } else {
                    // The Integer cast calls remove(Object), which removes the position value,
                    // rather than remove(int), which would remove by list index.
                    mSelectedFiles.remove((Integer) getAdapterPosition());
                    mFileList.get(getAdapterPosition()).setSelected(false);
                    itemSelectedListener.isSelected(false, mSelectedFiles.size());
                }

            });
        }
    }

    /**
     * Writes obj to the app-private file with Java serialization. MODE_PRIVATE replaces any
     * earlier content, so obj and what it holds must be Serializable.
     */
    public static void saveSerializedObject(Context context, String filename, Object obj) throws Throwable {
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(obj);
            oos.close();
        } catch (IOException e) {

            if (isDebug)
                System.out.println("save_daata :- " + e.getMessage());
            // IOException is rethrown as a RuntimeException. Callers catch Throwable, so a failed
            // save is printed rather than crashing.
            throw new RuntimeException(e);
        }
    }

    /**
     * Renders one page of a local PDF at half size, for example a 612 by 792 page into a 306 by
     * 396 bitmap. It returns null for a page number out of range, and the pdf_icon drawable as a
     * bitmap on IOException.
     */
    public Bitmap generatePdfThumbnail(Context context, File pdfFile, int pageNumber) {
        try {
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer pdfRenderer;
            // If PdfRenderer cannot be built, the descriptor is closed before the exception is
            // rethrown. A RuntimeException then leaves this method, because only IOException is
            // caught outside.
            try {
                pdfRenderer = new PdfRenderer(pfd);
            } catch (IOException | RuntimeException e) {
                pfd.close();
                throw e;
            }
            // For a page number out of range, both handles are closed and null is returned, so
            // callers can receive a null bitmap.
            if (pageNumber < 0 || pageNumber >= pdfRenderer.getPageCount()) {
                pdfRenderer.close();
                pfd.close();
                return null;
            }
            PdfRenderer.Page page = pdfRenderer.openPage(pageNumber);
            // The (int) cast drops the fraction, so odd sizes round down: 595 gives 297.
            int width = (int) (page.getWidth() * 0.5); // Scale down for thumbnail
            int height = (int) (page.getHeight() * 0.5);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            pdfRenderer.close();
            pfd.close();
            return bitmap;
        } catch (IOException e) {
            // When no bitmap can be made, the pdf_icon drawable converted to a bitmap stands in
            // for the thumbnail.
            e.printStackTrace();
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pdf_icon);
            return drawableToBitmap(drawable);

        }
    }

    /**
     * Same as the file version but opened through the content resolver, and at full page size. Any
     * exception gives the icon bitmap. A null descriptor or a page out of range gives null.
     */
    public Bitmap generatePdfThumbnailFromUri(Context context, Uri uri, int pageNumber) {
        ParcelFileDescriptor fileDescriptor = null;
        PdfRenderer renderer = null;
        try {
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            // openFileDescriptor can return null. That case returns null without a thumbnail, and
            // the finally block has nothing to close.
            if (fileDescriptor == null) return null;

            renderer = new PdfRenderer(fileDescriptor);
            if (pageNumber < 0 || pageNumber >= renderer.getPageCount()) {
                return null;
            }

            PdfRenderer.Page page = renderer.openPage(pageNumber);
            int width = page.getWidth();
            int height = page.getHeight();

            // The bitmap is page width by height at ARGB_8888, 4 bytes per pixel, so a 612 by 792
            // page needs about 1.9 MB.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pdf_icon);
            return drawableToBitmap(drawable);
        } finally {
            try {
                // The finally block closes the renderer and then the descriptor on every path. The
                // bitmap stays valid because it was already rendered.
                if (renderer != null) renderer.close();
                if (fileDescriptor != null) fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A BitmapDrawable gives back its own Bitmap object. Any other drawable is drawn into a new
     * bitmap of its intrinsic size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1 or 0, so each side falls back to 1 pixel to
        // keep createBitmap from failing on a zero or negative size.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
