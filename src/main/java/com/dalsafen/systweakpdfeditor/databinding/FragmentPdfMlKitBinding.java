/*
 * Wraps the fragment_pdf_ml_kit layout, exposing its RelativeLayout root twice, as the root and as
 * contentFrame, plus one SurfaceView. bind performs a single ID lookup, for surfaceView, and
 * throws naming it if that view is absent.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class FragmentPdfMlKitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentFrame;

  @NonNull
  public final SurfaceView surfaceView;

  private FragmentPdfMlKitBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentFrame, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfMlKitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfMlKitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout parameters; attaching is left to the addView below when
    // requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pdf_ml_kit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfMlKitBinding bind(@NonNull View rootView) {
    // Only the surfaceView step assigns id, so that is the only ID the exception below can report.
    int id;
    missingId: {
      // The root is reused as contentFrame without a lookup; a root of any other type throws
      // ClassCastException here.
      RelativeLayout contentFrame = (RelativeLayout) rootView;

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // The root is cast again, so rootView and contentFrame end up holding the same object.
      return new FragmentPdfMlKitBinding((RelativeLayout) rootView, contentFrame, surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
