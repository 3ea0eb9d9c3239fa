/*
 * Holds typed references to the views of the dialog_file_detail layout under a RelativeLayout
 * root. The layout has four LinearLayouts and four matching TextViews for a file's date, name,
 * path and size, plus a title and two action labels. Both inflate methods inflate the layout and
 * pass the root to bind. bind searches for the eleven children by ID in a fixed order and throws
 * on the first missing one, so a built instance has every field set.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class DialogFileDetailBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout llFileDate;

    @NonNull
    public final LinearLayout llFileName;

    @NonNull
    public final LinearLayout llFilePath;

    @NonNull
    public final LinearLayout llFileSize;

    @NonNull
    public final TextView txtFileDate;

    @NonNull
    public final TextView txtFileName;

    @NonNull
    public final TextView txtFilePath;

    @NonNull
    public final TextView txtFileSize;

    @NonNull
    public final TextView txtOk;

    @NonNull
    public final TextView txtOpenPath;

    @NonNull
    public final TextView txtTitle;

    /**
     * Private, so instances come only from bind, after all eleven lookups have returned non-null
     * views.
     */
    private DialogFileDetailBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llFileDate, @NonNull LinearLayout llFileName, @NonNull LinearLayout llFilePath, @NonNull LinearLayout llFileSize, @NonNull TextView txtFileDate, @NonNull TextView txtFileName, @NonNull TextView txtFilePath, @NonNull TextView txtFileSize, @NonNull TextView txtOk, @NonNull TextView txtOpenPath, @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.llFileDate = llFileDate;
        this.llFileName = llFileName;
        this.llFilePath = llFilePath;
        this.llFileSize = llFileSize;
        this.txtFileDate = txtFileDate;
        this.txtFileName = txtFileName;
        this.txtFilePath = txtFilePath;
        this.txtFileSize = txtFileSize;
        this.txtOk = txtOk;
        this.txtOpenPath = txtOpenPath;
        this.txtTitle = txtTitle;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogFileDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFileDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false so the returned view is the layout's root, then attaches by
        // hand when asked; attachToParent true needs a non-null parent because addView is called
        // on it.
        View root = inflater.inflate(R.layout.dialog_file_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFileDetailBinding bind(@NonNull View rootView) {
        // Before each search, id is set to the ID being searched, so the exception below reports
        // the first view that could not be found; the four LinearLayouts are checked before any
        // TextView.
        int id = R.id.llFileDate;
        LinearLayout llFileDate = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llFileDate);
        if (llFileDate != null) {
            id = R.id.llFileName;
            LinearLayout llFileName = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llFileName);
            if (llFileName != null) {
                id = R.id.llFilePath;
                LinearLayout llFilePath = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llFilePath);
                if (llFilePath != null) {
                    id = R.id.llFileSize;
                    LinearLayout llFileSize = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llFileSize);
                    if (llFileSize != null) {
                        id = R.id.txtFileDate;
                        TextView txtFileDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtFileDate);
                        if (txtFileDate != null) {
                            id = R.id.txtFileName;
                            TextView txtFileName = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtFileName);
                            if (txtFileName != null) {
                                id = R.id.txtFilePath;
                                TextView txtFilePath = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtFilePath);
                                if (txtFilePath != null) {
                                    id = R.id.txtFileSize;
                                    TextView txtFileSize = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtFileSize);
                                    if (txtFileSize != null) {
                                        id = R.id.txtOk;
                                        TextView txtOk = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtOk);
                                        if (txtOk != null) {
                                            id = R.id.txtOpenPath;
                                            TextView txtOpenPath = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtOpenPath);
                                            if (txtOpenPath != null) {
                                                id = R.id.txtTitle;
                                                TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtTitle);
                                                if (txtTitle != null) {
                                                    // The root is cast to RelativeLayout only after
                                                    // every child is found, so a root of another type
                                                    // throws ClassCastException here rather than the
                                                    // missing-view exception.
                                                    return new DialogFileDetailBinding((RelativeLayout) rootView, llFileDate, llFileName, llFilePath, llFileSize, txtFileDate, txtFileName, txtFilePath, txtFileSize, txtOk, txtOpenPath, txtTitle);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if txtOk cannot be found, id holds R.id.txtOk, txtOpenPath and txtTitle are
        // never searched, and the message ends with txtOk's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
