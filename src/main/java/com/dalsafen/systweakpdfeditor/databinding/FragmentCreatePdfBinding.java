/*
 * Wraps the fragment_create_pdf layout so callers get typed references to its views instead of
 * looking each one up. Either inflate overload builds the view tree and hands it to bind, which
 * finds each required child by ID in a fixed order. bind then returns a fully populated instance
 * or throws naming the first ID it could not find. Every field is final and set once, and getRoot
 * returns the top RelativeLayout for placing in a fragment or container.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class FragmentCreatePdfBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind also stores the same object as
   * contentFrame.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView IDScan;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so it is the same object that
   * getRoot() returns.
   */
  @NonNull
  public final RelativeLayout contentFrame;

  @NonNull
  public final ImageView imgCloseScreen;

  @NonNull
  public final RecyclerView rcyClickedImages;

  @NonNull
  public final RelativeLayout rlBottomView;

  @NonNull
  public final LinearLayout rlCloseScreen;

  @NonNull
  public final LinearLayout rlGalleryScreen;

  @NonNull
  public final RelativeLayout rlTopView;

  @NonNull
  public final LinearLayout scantype;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final ImageView startBtn;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView txtDcumentScan;

  @NonNull
  public final TextView txtScanTypeChange;

  @NonNull
  public final TextView txtSide;

  /**
   * Private, so instances come only from bind, which has already rejected every null lookup result
   * before calling; each argument is stored as given.
   */
  private FragmentCreatePdfBinding(@NonNull RelativeLayout rootView, @NonNull TextView IDScan,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull RelativeLayout contentFrame,
      @NonNull ImageView imgCloseScreen, @NonNull RecyclerView rcyClickedImages,
      @NonNull RelativeLayout rlBottomView, @NonNull LinearLayout rlCloseScreen,
      @NonNull LinearLayout rlGalleryScreen, @NonNull RelativeLayout rlTopView,
      @NonNull LinearLayout scantype, @NonNull Spinner spinner, @NonNull ImageView startBtn,
      @NonNull SurfaceView surfaceView, @NonNull TextView txtDcumentScan,
      @NonNull TextView txtScanTypeChange, @NonNull TextView txtSide) {
    this.rootView = rootView;
    this.IDScan = IDScan;
    this.autoCompleteTextView = autoCompleteTextView;
    this.contentFrame = contentFrame;
    this.imgCloseScreen = imgCloseScreen;
    this.rcyClickedImages = rcyClickedImages;
    this.rlBottomView = rlBottomView;
    this.rlCloseScreen = rlCloseScreen;
    this.rlGalleryScreen = rlGalleryScreen;
    this.rlTopView = rlTopView;
    this.scantype = scantype;
    this.spinner = spinner;
    this.startBtn = startBtn;
    this.surfaceView = surfaceView;
    this.txtDcumentScan = txtDcumentScan;
    this.txtScanTypeChange = txtScanTypeChange;
    this.txtSide = txtSide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container until it is added to one.
   */
  @NonNull
  public static FragmentCreatePdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent, so the inflater uses parent only to build
    // layout parameters; attaching, when asked for, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_create_pdf, parent, false);
    // A true attachToParent needs a non-null parent for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePdfBinding bind(@NonNull View rootView) {
    // Holds the ID of the view currently being looked up, so after a break it still names the view
    // that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the exception; reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.IDScan;
      TextView IDScan = ViewBindings.findChildViewById(rootView, id);
      if (IDScan == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      // Taken from the root itself rather than found by ID, so this step cannot take the
      // missing-view path, but the cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout layoutContainer = (RelativeLayout) rootView;

      id = R.id.imgCloseScreen;
      ImageView imgCloseScreen = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseScreen == null) {
        break missingId;
      }

      id = R.id.rcyClickedImages;
      RecyclerView rcyClickedImages = ViewBindings.findChildViewById(rootView, id);
      if (rcyClickedImages == null) {
        break missingId;
      }

      id = R.id.rlBottomView;
      RelativeLayout rlBottomView = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomView == null) {
        break missingId;
      }

      id = R.id.rlCloseScreen;
      LinearLayout rlCloseScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlCloseScreen == null) {
        break missingId;
      }

      id = R.id.rlGalleryScreen;
      LinearLayout rlGalleryScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlGalleryScreen == null) {
        break missingId;
      }

      id = R.id.rlTopView;
      RelativeLayout rlTopView = ViewBindings.findChildViewById(rootView, id);
      if (rlTopView == null) {
        break missingId;
      }

      id = R.id.scantype;
      LinearLayout scantype = ViewBindings.findChildViewById(rootView, id);
      if (scantype == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.startBtn;
      ImageView startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.txtDcumentScan;
      TextView txtDcumentScan = ViewBindings.findChildViewById(rootView, id);
      if (txtDcumentScan == null) {
        break missingId;
      }

      id = R.id.txtScanTypeChange;
      TextView txtScanTypeChange = ViewBindings.findChildViewById(rootView, id);
      if (txtScanTypeChange == null) {
        break missingId;
      }

      id = R.id.txtSide;
      TextView txtSide = ViewBindings.findChildViewById(rootView, id);
      if (txtSide == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; it is the same object already held in
      // layoutContainer, which becomes contentFrame.
      return new FragmentCreatePdfBinding((RelativeLayout) rootView, IDScan, autoCompleteTextView,
          layoutContainer, imgCloseScreen, rcyClickedImages, rlBottomView, rlCloseScreen,
          rlGalleryScreen, rlTopView, scantype, spinner, startBtn, surfaceView, txtDcumentScan,
          txtScanTypeChange, txtSide);
    }
    // Turns the numeric ID into its resource name, in package:id/entry form, for a readable
    // message; for example, a layout without imgCloseScreen stops at that step and reports
    // id/imgCloseScreen, and the later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
