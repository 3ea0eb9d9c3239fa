/*
 * Wraps the activity_crop_image layout in a holder of typed view references for its crop, rotate
 * and save controls, image counter, previous and next buttons and toolbar. inflate creates the
 * tree from the layout resource without attaching it, adds it to a parent only on request, and
 * passes it to bind. bind resolves all ten children by ID in a fixed order and returns a holder
 * only if every one is present, so callers can use each public field without null checks.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class ActivityCropImageBinding implements ViewBinding {
  /**
   * Top of the view tree, exposed through getRoot; its type is fixed by the cast in bind, which
   * throws ClassCastException if the layout's root is not a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout cropButton;

  @NonNull
  public final TextView imagecount;

  @NonNull
  public final ImageView imgRotate;

  @NonNull
  public final ImageView imgSave;

  @NonNull
  public final ImageView nextimageButton;

  @NonNull
  public final ImageView previousImageButton;

  @NonNull
  public final LinearLayout rotateButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtRotate;

  @NonNull
  public final TextView txtSave;

  private ActivityCropImageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout cropButton, @NonNull TextView imagecount, @NonNull ImageView imgRotate,
      @NonNull ImageView imgSave, @NonNull ImageView nextimageButton,
      @NonNull ImageView previousImageButton, @NonNull LinearLayout rotateButton,
      @NonNull Toolbar toolbar, @NonNull TextView txtRotate, @NonNull TextView txtSave) {
    this.rootView = rootView;
    this.cropButton = cropButton;
    this.imagecount = imagecount;
    this.imgRotate = imgRotate;
    this.imgSave = imgSave;
    this.nextimageButton = nextimageButton;
    this.previousImageButton = previousImageButton;
    this.rotateButton = rotateButton;
    this.toolbar = toolbar;
    this.txtRotate = txtRotate;
    this.txtSave = txtSave;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attachment, leaving placement of the returned
    // root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given, so the inflater only uses the
    // parent for layout parameters and returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_crop_image, parent, false);
    // Attaching here instead of in the inflate call keeps the return value the layout root; the
    // parent must then be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // Lookups run in declaration order and stop at the first null, so if imgRotate and txtSave
    // were both missing, only imgRotate would be reported.
    missingId: {
      id = R.id.cropButton;
      LinearLayout cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.imagecount;
      TextView imagecount = ViewBindings.findChildViewById(rootView, id);
      if (imagecount == null) {
        break missingId;
      }

      id = R.id.imgRotate;
      ImageView imgRotate = ViewBindings.findChildViewById(rootView, id);
      if (imgRotate == null) {
        break missingId;
      }

      id = R.id.imgSave;
      ImageView imgSave = ViewBindings.findChildViewById(rootView, id);
      if (imgSave == null) {
        break missingId;
      }

      id = R.id.nextimageButton;
      ImageView nextimageButton = ViewBindings.findChildViewById(rootView, id);
      if (nextimageButton == null) {
        break missingId;
      }

      id = R.id.previousImageButton;
      ImageView previousImageButton = ViewBindings.findChildViewById(rootView, id);
      if (previousImageButton == null) {
        break missingId;
      }

      id = R.id.rotateButton;
      LinearLayout rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtRotate;
      TextView txtRotate = ViewBindings.findChildViewById(rootView, id);
      if (txtRotate == null) {
        break missingId;
      }

      id = R.id.txtSave;
      TextView txtSave = ViewBindings.findChildViewById(rootView, id);
      if (txtSave == null) {
        break missingId;
      }

      return new ActivityCropImageBinding((CoordinatorLayout) rootView, cropButton, imagecount,
          imgRotate, imgSave, nextimageButton, previousImageButton, rotateButton, toolbar,
          txtRotate, txtSave);
    }
    // Turns the numeric ID left in id into its package-qualified resource name so the exception
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
