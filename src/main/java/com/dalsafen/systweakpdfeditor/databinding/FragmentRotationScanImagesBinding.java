/*
 * Wraps the fragment_rotation_scan_images layout, exposing two ImageViews and four TextViews under
 * a RelativeLayout root. inflate builds the tree and passes it to bind, which looks up the six
 * children by ID in a fixed order. bind then either returns a populated instance or throws naming
 * the first missing ID. Every field is final and set once in the private constructor.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class FragmentRotationScanImagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgFrontSide;

  @NonNull
  public final ImageView imgbackSide;

  @NonNull
  public final TextView txtBAck;

  @NonNull
  public final TextView txtBackImageRotation;

  @NonNull
  public final TextView txtFrontImageRotation;

  @NonNull
  public final TextView txtNext;

  /**
   * Reached only through bind, after all six lookups have returned non-null views.
   */
  private FragmentRotationScanImagesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgFrontSide, @NonNull ImageView imgbackSide, @NonNull TextView txtBAck,
      @NonNull TextView txtBackImageRotation, @NonNull TextView txtFrontImageRotation,
      @NonNull TextView txtNext) {
    this.rootView = rootView;
    this.imgFrontSide = imgFrontSide;
    this.imgbackSide = imgbackSide;
    this.txtBAck = txtBAck;
    this.txtBackImageRotation = txtBackImageRotation;
    this.txtFrontImageRotation = txtFrontImageRotation;
    this.txtNext = txtNext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is created without container layout parameters and is not attached.
   */
  @NonNull
  public static FragmentRotationScanImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRotationScanImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so the addView below can do it; a true attachToParent
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_rotation_scan_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRotationScanImagesBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so a break leaves the failing one behind for the error
    // message.
    int id;
    // Lookups run imgFrontSide, imgbackSide, txtBAck, txtBackImageRotation, txtFrontImageRotation,
    // txtNext; for example, if both txtBAck and txtNext are absent, the break at txtBAck comes
    // first and only that name is reported.
    missingId: {
      id = R.id.imgFrontSide;
      ImageView imgFrontSide = ViewBindings.findChildViewById(rootView, id);
      if (imgFrontSide == null) {
        break missingId;
      }

      id = R.id.imgbackSide;
      ImageView imgbackSide = ViewBindings.findChildViewById(rootView, id);
      if (imgbackSide == null) {
        break missingId;
      }

      id = R.id.txtBAck;
      TextView txtBAck = ViewBindings.findChildViewById(rootView, id);
      if (txtBAck == null) {
        break missingId;
      }

      id = R.id.txtBackImageRotation;
      TextView txtBackImageRotation = ViewBindings.findChildViewById(rootView, id);
      if (txtBackImageRotation == null) {
        break missingId;
      }

      id = R.id.txtFrontImageRotation;
      TextView txtFrontImageRotation = ViewBindings.findChildViewById(rootView, id);
      if (txtFrontImageRotation == null) {
        break missingId;
      }

      id = R.id.txtNext;
      TextView txtNext = ViewBindings.findChildViewById(rootView, id);
      if (txtNext == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FragmentRotationScanImagesBinding((RelativeLayout) rootView, imgFrontSide,
          imgbackSide, txtBAck, txtBackImageRotation, txtFrontImageRotation, txtNext);
    }
    // getResourceName gives the package:id/entry form, which is appended to the fixed message of
    // the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
