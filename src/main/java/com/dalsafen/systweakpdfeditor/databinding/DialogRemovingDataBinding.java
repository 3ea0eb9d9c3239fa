/*
 * Holds typed references to the three TextViews of the dialog_removing_data layout under a
 * LinearLayout root. Both inflate methods inflate the layout and pass the root to bind. bind finds
 * each child by ID and throws on the first missing one.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class DialogRemovingDataBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView gotoIDScan;

    @NonNull
    public final TextView txtNo;

    @NonNull
    public final TextView txtUnsavedMsg;

    private DialogRemovingDataBinding(@NonNull LinearLayout rootView, @NonNull TextView gotoIDScan, @NonNull TextView txtNo, @NonNull TextView txtUnsavedMsg) {
        this.rootView = rootView;
        this.gotoIDScan = gotoIDScan;
        this.txtNo = txtNo;
        this.txtUnsavedMsg = txtUnsavedMsg;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogRemovingDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRemovingDataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false at inflation so the layout root is returned; when attachToParent is
        // true, parent must be non-null for the addView call.
        View root = inflater.inflate(R.layout.dialog_removing_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRemovingDataBinding bind(@NonNull View rootView) {
        // id is set before each search so the exception names the first missing view; for example,
        // a missing txtNo leaves id at R.id.txtNo.
        int id = R.id.gotoIDScan;
        TextView gotoIDScan = (TextView) ViewBindings.findChildViewById(rootView, R.id.gotoIDScan);
        if (gotoIDScan != null) {
            id = R.id.txtNo;
            TextView txtNo = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtNo);
            if (txtNo != null) {
                id = R.id.txtUnsavedMsg;
                TextView txtUnsavedMsg = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtUnsavedMsg);
                if (txtUnsavedMsg != null) {
                    // The LinearLayout cast happens only after all three lookups succeed, so a
                    // root of another type throws ClassCastException here.
                    return new DialogRemovingDataBinding((LinearLayout) rootView, gotoIDScan, txtNo, txtUnsavedMsg);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
