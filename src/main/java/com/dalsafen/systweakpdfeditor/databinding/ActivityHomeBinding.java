/*
 * Provides typed access to the activity_home layout: a bottom navigation bar, a fragment
 * container, a header with icon and toolbar, and a plain View. inflate creates the tree
 * unattached, optionally attaches it to a parent, and calls bind. bind looks up the seven children
 * by ID and returns a holder only when all exist; otherwise it throws naming the first missing ID.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dalsafen.systweakpdfeditor.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Layout root exposed through getRoot; set from the cast in bind, so the layout's top element
   * has to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FragmentContainerView fragmentContent;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final LinearLayout rlHeader;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final LinearLayout txttitle;

  /**
   * Typed only as View because that is what the lookup in bind asks for; any view class with the
   * ID view satisfies it.
   */
  @NonNull
  public final View view;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull FragmentContainerView fragmentContent, @NonNull ImageView imgIcon,
      @NonNull LinearLayout rlHeader, @NonNull Toolbar toolBar, @NonNull LinearLayout txttitle,
      @NonNull View view) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContent = fragmentContent;
    this.imgIcon = imgIcon;
    this.rlHeader = rlHeader;
    this.toolBar = toolBar;
    this.txttitle = txttitle;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent, so the root is created without parent-derived layout
    // parameters and returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root; if it were true with a parent,
    // the inflater would return the parent instead and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // Lookup order matches the constructor's parameter order; a missing fragment_content, for
    // instance, stops the block before imgIcon is searched and leaves id at R.id.fragment_content.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fragment_content;
      FragmentContainerView fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.rlHeader;
      LinearLayout rlHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.txttitle;
      LinearLayout txttitle = ViewBindings.findChildViewById(rootView, id);
      if (txttitle == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new ActivityHomeBinding((ConstraintLayout) rootView, bottomNavigation, fragmentContent,
          imgIcon, rlHeader, toolBar, txttitle, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
