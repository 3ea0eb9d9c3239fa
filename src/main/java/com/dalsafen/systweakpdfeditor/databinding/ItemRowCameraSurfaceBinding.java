/*
 * Binds the item_row_camera_surface layout, whose root is a RelativeLayout, and exposes three of
 * its child views as final fields. inflate builds the tree and hands the root to bind, which finds
 * each child by id and builds the instance only when all three exist.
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

public final class ItemRowCameraSurfaceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgSelectedImage;

  @NonNull
  public final TextView txtCountNum;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ItemRowCameraSurfaceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgDelete, @NonNull ImageView imgSelectedImage,
      @NonNull TextView txtCountNum) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
    this.imgSelectedImage = imgSelectedImage;
    this.txtCountNum = txtCountNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowCameraSurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowCameraSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives the item root; the parent only supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.item_row_camera_surface, parent, false);
    // A null parent with attachToParent true throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowCameraSurfaceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break jumps past the return to the throw, with id left at the failed lookup. For
    // example, if only txtCountNum is missing, id is R.id.txtCountNum.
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

      id = R.id.txtCountNum;
      TextView txtCountNum = ViewBindings.findChildViewById(rootView, id);
      if (txtCountNum == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ItemRowCameraSurfaceBinding((RelativeLayout) rootView, imgDelete, imgSelectedImage,
          txtCountNum);
    }
    // The id is converted to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
