/*
 * Wraps the dropdown_item layout, whose root is a single TextView. No child lookup takes place, so
 * rootView and textView are the same object.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalsafen.systweakpdfeditor.R;

public final class DropdownItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    /**
     * Private; bind passes the same view as both arguments.
     */
    private DropdownItemBinding(@NonNull TextView rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dropdown_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropdownItemBinding bind(@NonNull View rootView) {
        // An explicit check, because a null rootView would otherwise reach the casts below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root itself is the text view, so a root that is not a TextView throws
        // ClassCastException instead of a missing-view error.
        TextView textView = (TextView) rootView;

        return new DropdownItemBinding((TextView) rootView, textView);
    }
}
