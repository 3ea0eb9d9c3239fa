/*
 * Connects ViewFilesActivity's bound fields and click methods to views in its inflated layout, and
 * releases them again in unbind.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsafen.systweakpdfeditor.R;

public class ViewFilesActivity_ViewBinding implements Unbinder {
  private ViewFilesActivity target;

  private View view7f0a017e;

  private View view7f0a0326;

  /**
   * findRequiredView and findRequiredViewAsType fail when an id is absent from source, so every
   * bound view must exist in the layout.
   */
  public ViewFilesActivity_ViewBinding(ViewFilesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.getStarted, "field 'getStarted' and method 'loadHome'");
    target.getStarted = Utils.castView(view, R.id.getStarted, "field 'getStarted'", Button.class);
    view7f0a017e = view;
    // Clicks are forwarded to loadHome through a debouncing listener. The view is kept in a field
    // so unbind can remove that listener.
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
    view7f0a0326 = view;
    // Same pattern for providePermissions. This view is not stored on the target; only this
    // binding keeps it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.providePermissions();
      }
    });
  }

  @Override
  public void unbind() {
    ViewFilesActivity target = this.target;
    // A second unbind throws because target is already null. After this, the fragment and the
    // click listeners no longer reference the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getStarted = null;
    target.mViewFilesListRecyclerView = null;
    target.emptyView = null;
    target.noPermissionsLayout = null;

    view7f0a017e.setOnClickListener(null);
    view7f0a017e = null;
    view7f0a0326.setOnClickListener(null);
    view7f0a0326 = null;
  }
}
