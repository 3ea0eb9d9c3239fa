/*
 * ButterKnife binding for HomeFunFragment: the constructor finds the fab_scan_doc view, stores it
 * in target.fab_scan and sends its clicks through a debouncing listener to ScanPDFClicked. unbind
 * clears the field, the listener and the target, so it can run only once per binding.
 */
package com.dalsafen.systweakpdfeditor.home.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalsafen.systweakpdfeditor.R;

public class HomeFunFragment_ViewBinding implements Unbinder {
  private HomeFunFragment target;

  private View view2131362131;

  @UiThread
  public HomeFunFragment_ViewBinding(HomeFunFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab_scan_doc, "field 'fab_scan' and method 'ScanPDFClicked'");
    target.fab_scan = Utils.castView(view, R.id.fab_scan_doc, "field 'fab_scan'", ImageView.class);
    view2131362131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ScanPDFClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFunFragment target = this.target;
    // Throws on a second call, which is why HomeFunFragment nulls its Unbinder after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab_scan = null;

    view2131362131.setOnClickListener(null);
    view2131362131 = null;
  }
}
