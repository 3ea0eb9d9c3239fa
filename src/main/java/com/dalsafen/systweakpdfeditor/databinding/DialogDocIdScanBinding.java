/*
 * Holds typed references to the views of the dialog_doc_id_scan layout, whose LinearLayout root
 * holds three entries: a document scan, a one-side ID scan and a two-side ID scan. Each entry has
 * a RelativeLayout, an image, a title and a description. Both inflate methods inflate the layout
 * and pass the root to bind. bind searches for each child by ID, treats the root itself as
 * llScanLayout, and throws on the first view it cannot find. A built instance therefore has every
 * field set.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class DialogDocIdScanBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgDocImg;

    @NonNull
    public final ImageView imgOnSideImg;

    @NonNull
    public final ImageView imgTwoSideImg;

    /**
     * Refers to the same LinearLayout object as rootView, because bind takes the root itself for
     * this field instead of searching for a child.
     */
    @NonNull
    public final LinearLayout llScanLayout;

    @NonNull
    public final RelativeLayout rlDocumentScan;

    @NonNull
    public final RelativeLayout rlOneSideIDScan;

    @NonNull
    public final RelativeLayout rlTwoSideIDScan;

    @NonNull
    public final TextView txtDocDes;

    @NonNull
    public final TextView txtDocTitle;

    @NonNull
    public final TextView txtOneDes;

    @NonNull
    public final TextView txtOneTitle;

    @NonNull
    public final TextView txtTwoDes;

    @NonNull
    public final TextView txtTwoTitle;

    /**
     * Private, so bind is the only creator; it passes the root twice, once as rootView and once as
     * llScanLayout.
     */
    private DialogDocIdScanBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgDocImg, @NonNull ImageView imgOnSideImg, @NonNull ImageView imgTwoSideImg, @NonNull LinearLayout llScanLayout, @NonNull RelativeLayout rlDocumentScan, @NonNull RelativeLayout rlOneSideIDScan, @NonNull RelativeLayout rlTwoSideIDScan, @NonNull TextView txtDocDes, @NonNull TextView txtDocTitle, @NonNull TextView txtOneDes, @NonNull TextView txtOneTitle, @NonNull TextView txtTwoDes, @NonNull TextView txtTwoTitle) {
        this.rootView = rootView;
        this.imgDocImg = imgDocImg;
        this.imgOnSideImg = imgOnSideImg;
        this.imgTwoSideImg = imgTwoSideImg;
        this.llScanLayout = llScanLayout;
        this.rlDocumentScan = rlDocumentScan;
        this.rlOneSideIDScan = rlOneSideIDScan;
        this.rlTwoSideIDScan = rlTwoSideIDScan;
        this.txtDocDes = txtDocDes;
        this.txtDocTitle = txtDocTitle;
        this.txtOneDes = txtOneDes;
        this.txtOneTitle = txtOneTitle;
        this.txtTwoDes = txtTwoDes;
        this.txtTwoTitle = txtTwoTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogDocIdScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDocIdScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false so that the inflated root, not the parent, comes back;
        // attachToParent true then adds it by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_doc_id_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDocIdScanBinding bind(@NonNull View rootView) {
        // id is set before each search so that the exception below names the view that came back
        // null first; the searches run in field order except for llScanLayout.
        int id = R.id.imgDocImg;
        ImageView imgDocImg = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgDocImg);
        if (imgDocImg != null) {
            id = R.id.imgOnSideImg;
            ImageView imgOnSideImg = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgOnSideImg);
            if (imgOnSideImg != null) {
                id = R.id.imgTwoSideImg;
                ImageView imgTwoSideImg = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imgTwoSideImg);
                if (imgTwoSideImg != null) {
                    // The root is cast here with no search, and only after the three image views
                    // are found. A root of another type makes this line throw ClassCastException,
                    // while a missing image view reaches the NullPointerException below first.
                    LinearLayout llScanLayout = (LinearLayout) rootView;
                    id = R.id.rlDocumentScan;
                    RelativeLayout rlDocumentScan = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlDocumentScan);
                    if (rlDocumentScan != null) {
                        id = R.id.rlOneSideIDScan;
                        RelativeLayout rlOneSideIDScan = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlOneSideIDScan);
                        if (rlOneSideIDScan != null) {
                            id = R.id.rlTwoSideIDScan;
                            RelativeLayout rlTwoSideIDScan = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlTwoSideIDScan);
                            if (rlTwoSideIDScan != null) {
                                id = R.id.txtDocDes;
                                TextView txtDocDes = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtDocDes);
                                if (txtDocDes != null) {
                                    id = R.id.txtDocTitle;
                                    TextView txtDocTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtDocTitle);
                                    if (txtDocTitle != null) {
                                        id = R.id.txtOneDes;
                                        TextView txtOneDes = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtOneDes);
                                        if (txtOneDes != null) {
                                            id = R.id.txtOneTitle;
                                            TextView txtOneTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtOneTitle);
                                            if (txtOneTitle != null) {
                                                id = R.id.txtTwoDes;
                                                TextView txtTwoDes = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtTwoDes);
                                                if (txtTwoDes != null) {
                                                    id = R.id.txtTwoTitle;
                                                    TextView txtTwoTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtTwoTitle);
                                                    if (txtTwoTitle != null) {
                                                        // Runs only when all twelve searched views were
                                                        // found; llScanLayout appears as both the root and
                                                        // the public field.
                                                        return new DialogDocIdScanBinding(llScanLayout, imgDocImg, imgOnSideImg, imgTwoSideImg, llScanLayout, rlDocumentScan, rlOneSideIDScan, rlTwoSideIDScan, txtDocDes, txtDocTitle, txtOneDes, txtOneTitle, txtTwoDes, txtTwoTitle);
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
        }
        // For example, if rlOneSideIDScan is absent, id was last set to R.id.rlOneSideIDScan, the
        // text views after it are never searched, and the message gives that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
