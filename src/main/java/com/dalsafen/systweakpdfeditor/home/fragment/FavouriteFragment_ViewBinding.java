/*
 * Binds FavouriteFragment's views and click handlers from its inflated layout and releases them
 * again. The constructor looks up each required view by id and fails with a message naming the
 * field or method when a view is missing or has the wrong type. It also attaches debounced
 * listeners that call loadHome and providePermissions. unbind reverses all of this and can run
 * only once.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsafen.systweakpdfeditor.R;

public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  /**
   * Clicked views are kept so unbind can detach their listeners.
   */
  private View getStartedClickView;

  private View providePermissionsClickView;

  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.getStarted, "field 'getStarted' and method 'loadHome'");
    target.getStarted = Utils.castView(view, R.id.getStarted, "field 'getStarted'", Button.class);
    getStartedClickView = view;
    // Debounced listener, so rapid repeated taps lead to a single loadHome call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadHome();
      }
    });
    target.mViewFilesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.filesRecyclerView, "field 'mViewFilesListRecyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyStatusView, "field 'emptyView'", ConstraintLayout.class);
    target.noPermissionsLayout = Utils.findRequiredViewAsType(source, R.id.no_permissions_view, "field 'noPermissionsLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.provide_permissions, "method 'providePermissions'");
    providePermissionsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.providePermissions();
      }
    });
  }

  @Override
  public void unbind() {
    FavouriteFragment target = this.target;
    // Clearing target on the first call makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getStarted = null;
    target.mViewFilesListRecyclerView = null;
    target.emptyView = null;
    target.noPermissionsLayout = null;

    // Detaching the listeners drops the views' references to the fragment through the click
    // callbacks.
    getStartedClickView.setOnClickListener(null);
    getStartedClickView = null;
    providePermissionsClickView.setOnClickListener(null);
    providePermissionsClickView = null;
  }
}
