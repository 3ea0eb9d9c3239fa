/*
 * Holds typed references to the views of the activity_crop_image_cpp layout: a CropImageView from
 * the smartcropperlib library, a plain ImageView, a bottom LinearLayout and four TextViews.
 * inflate builds the tree unattached, optionally adds it to a parent, and then delegates to bind.
 * bind finds the seven children by ID and either returns the holder with all of them set or throws
 * naming the first absent one.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

import me.pqpo.smartcropperlib.view.CropImageView;

public final class ActivityCropImageCppBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to RelativeLayout, so binding a view of
   * another type throws ClassCastException instead of producing a holder.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CropImageView CIView;

  @NonNull
  public final ImageView IVNormalView;

  @NonNull
  public final TextView imgFrontOrBack;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final TextView txtBAck;

  @NonNull
  public final TextView txtCropNext;

  @NonNull
  public final TextView txtNoCrop;

  private ActivityCropImageCppBinding(@NonNull RelativeLayout rootView,
      @NonNull CropImageView CIView, @NonNull ImageView IVNormalView,
      @NonNull TextView imgFrontOrBack, @NonNull LinearLayout llBottomView,
      @NonNull TextView txtBAck, @NonNull TextView txtCropNext, @NonNull TextView txtNoCrop) {
    this.rootView = rootView;
    this.CIView = CIView;
    this.IVNormalView = IVNormalView;
    this.imgFrontOrBack = imgFrontOrBack;
    this.llBottomView = llBottomView;
    this.txtBAck = txtBAck;
    this.txtCropNext = txtCropNext;
    this.txtNoCrop = txtNoCrop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageCppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageCppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here because attachToRoot is false;
    // this keeps the returned View equal to the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_crop_image_cpp, parent, false);
    // Attachment is done separately and requires parent to be non-null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageCppBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // With seven lookups, the break fires at the first missing ID; for example, a layout lacking
    // txtBAck leaves id at R.id.txtBAck and skips txtCropNext and txtNoCrop.
    missingId: {
      id = R.id.CIView;
      CropImageView CIView = ViewBindings.findChildViewById(rootView, id);
      if (CIView == null) {
        break missingId;
      }

      id = R.id.IV_normalView;
      ImageView IVNormalView = ViewBindings.findChildViewById(rootView, id);
      if (IVNormalView == null) {
        break missingId;
      }

      id = R.id.imgFrontOrBack;
      TextView imgFrontOrBack = ViewBindings.findChildViewById(rootView, id);
      if (imgFrontOrBack == null) {
        break missingId;
      }

      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.txtBAck;
      TextView txtBAck = ViewBindings.findChildViewById(rootView, id);
      if (txtBAck == null) {
        break missingId;
      }

      id = R.id.txtCropNext;
      TextView txtCropNext = ViewBindings.findChildViewById(rootView, id);
      if (txtCropNext == null) {
        break missingId;
      }

      id = R.id.txtNoCrop;
      TextView txtNoCrop = ViewBindings.findChildViewById(rootView, id);
      if (txtNoCrop == null) {
        break missingId;
      }

      return new ActivityCropImageCppBinding((RelativeLayout) rootView, CIView, IVNormalView,
          imgFrontOrBack, llBottomView, txtBAck, txtCropNext, txtNoCrop);
    }
    // Resolves the ID of the missing view to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
