/*
 * Binds the item_row_scan_images layout, rooted in a ConstraintLayout, and exposes two of its
 * child views as final fields. The inflate overloads pass the new root to bind, which looks up
 * both children by id and throws if either is absent.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class ItemRowScanImagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgSelectedImage;

  /**
   * Reached only from bind, after both lookups have succeeded.
   */
  private ItemRowScanImagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgDelete, @NonNull ImageView imgSelectedImage) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
    this.imgSelectedImage = imgSelectedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowScanImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowScanImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the item root; attachment, if requested, happens
    // on the next line.
    View root = inflater.inflate(R.layout.item_row_scan_images, parent, false);
    // A null parent with attachToParent true throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowScanImagesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out past the return, so the throw below reports whichever id was
    // tried last. For example, if imgSelectedImage is missing, that is the id reported.
    missingId: {
      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.imgSelectedImage;
      ImageView imgSelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectedImage == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout fails this cast with a ClassCastException.
      return new ItemRowScanImagesBinding((ConstraintLayout) rootView, imgDelete,
          imgSelectedImage);
    }
    // The failed id is turned into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
