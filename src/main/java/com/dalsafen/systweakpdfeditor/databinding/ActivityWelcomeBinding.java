/*
 * Holds typed references to the views of the activity_welcome layout: a skip label, a dots
 * container, a header row, a next label and a ViewPager, all under a RelativeLayout root. Either
 * inflate method inflates the layout and passes the root to bind. Callers who already have an
 * inflated view can call bind directly. bind looks up each child by ID and stops at the first one
 * that is absent, so a built instance has every public field set.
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
import androidx.viewpager.widget.ViewPager;

import com.dalsafen.systweakpdfeditor.R;

public final class ActivityWelcomeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnSkip;

    @NonNull
    public final LinearLayout layoutDots;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final TextView txtNext;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Private, so only bind creates instances, and it does so after each child lookup has
     * succeeded.
     */
    private ActivityWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnSkip, @NonNull LinearLayout layoutDots, @NonNull LinearLayout llHeader, @NonNull TextView txtNext, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.btnSkip = btnSkip;
        this.layoutDots = layoutDots;
        this.llHeader = llHeader;
        this.txtNext = txtNext;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attach set to false, so the call returns the layout's
        // own root and not the parent; when attachToParent is true, parent must be non-null
        // because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null the throw below names
        // that view; the lookup order decides which missing view is reported.
        int id = R.id.btn_skip;
        TextView btnSkip = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_skip);
        if (btnSkip != null) {
            id = R.id.layoutDots;
            LinearLayout layoutDots = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layoutDots);
            if (layoutDots != null) {
                id = R.id.ll_header;
                LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_header);
                if (llHeader != null) {
                    id = R.id.txtNext;
                    TextView txtNext = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtNext);
                    if (txtNext != null) {
                        id = R.id.view_pager;
                        ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, R.id.view_pager);
                        if (viewPager != null) {
                            return new ActivityWelcomeBinding((RelativeLayout) rootView, btnSkip, layoutDots, llHeader, txtNext, viewPager);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, if btn_skip is found but
        // layoutDots is not, id is still R.id.layoutDots and the message ends with that resource's
        // full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
