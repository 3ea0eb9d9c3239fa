/*
 * Gives typed access to the twelve views of the activity_open_pdffile layout, among them a
 * PDFView, a Lottie animation view, a toolbar, and edit and share controls built from
 * LinearLayout, ImageView and TextView children. inflate always inflates without attaching, adds
 * the root to a parent only when asked, and then calls bind. bind looks each child up by ID in
 * constructor order and constructs the holder only if every lookup succeeds, so the public fields
 * are never null after binding; otherwise it throws naming the first missing ID.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pdfview.PDFView;
import com.dalsafen.systweakpdfeditor.R;

public final class ActivityOpenPdffileBinding implements ViewBinding {
  /**
   * Root exposed by getRoot; bind casts the passed view to RelativeLayout, so the layout's top
   * element must be one or binding throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final LinearLayout llBottomButtons;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtEdit;

  @NonNull
  public final TextView txtPDFTitleName;

  @NonNull
  public final TextView txtShare;

  /**
   * Private so holders come only from bind, which checks every view first.
   */
  private ActivityOpenPdffileBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBack,
      @NonNull ImageView imgEdit, @NonNull ImageView imgShare,
      @NonNull LinearLayout llBottomButtons, @NonNull LinearLayout llEdit,
      @NonNull LinearLayout llShare, @NonNull LottieAnimationView lottieLoading,
      @NonNull PDFView pdfView, @NonNull Toolbar toolbar, @NonNull TextView txtEdit,
      @NonNull TextView txtPDFTitleName, @NonNull TextView txtShare) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.imgEdit = imgEdit;
    this.imgShare = imgShare;
    this.llBottomButtons = llBottomButtons;
    this.llEdit = llEdit;
    this.llShare = llShare;
    this.lottieLoading = lottieLoading;
    this.pdfView = pdfView;
    this.toolbar = toolbar;
    this.txtEdit = txtEdit;
    this.txtPDFTitleName = txtPDFTitleName;
    this.txtShare = txtShare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenPdffileBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the caller receives a standalone root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenPdffileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the inflater return the layout root, which bind
    // requires; a given parent only contributes layout parameters.
    View root = inflater.inflate(R.layout.activity_open_pdffile, parent, false);
    // Attaches afterwards when requested; parent must then be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenPdffileBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // Twelve checks in a row, each reached only if all earlier views were found; if pdfView were
    // missing, id would hold R.id.pdfView and toolbar through txtShare would not be searched.
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgEdit;
      ImageView imgEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.imgShare;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.llBottomButtons;
      LinearLayout llBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (llBottomButtons == null) {
        break missingId;
      }

      id = R.id.llEdit;
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.lottieLoading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtEdit;
      TextView txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      id = R.id.txtPDFTitleName;
      TextView txtPDFTitleName = ViewBindings.findChildViewById(rootView, id);
      if (txtPDFTitleName == null) {
        break missingId;
      }

      id = R.id.txtShare;
      TextView txtShare = ViewBindings.findChildViewById(rootView, id);
      if (txtShare == null) {
        break missingId;
      }

      return new ActivityOpenPdffileBinding((RelativeLayout) rootView, imgBack, imgEdit, imgShare,
          llBottomButtons, llEdit, llShare, lottieLoading, pdfView, toolbar, txtEdit,
          txtPDFTitleName, txtShare);
    }
    // Converts the ID of the missing view into its resource name so the message names the view
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
