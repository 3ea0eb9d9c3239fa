/*
 * Wraps the fragment_home layout, giving typed access to its card, images, text views, layout
 * groups and two RecyclerViews. Either inflate overload builds the tree and calls bind, which
 * looks up each required child by ID in a fixed order. bind returns an instance only when every
 * lookup succeeds and otherwise throws with the name of the first missing ID. layoutContainer is
 * not looked up but is the root itself, so it and getRoot() refer to the same RelativeLayout.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as layoutContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView crdScan;

  @NonNull
  public final ImageView fabScanDoc;

  @NonNull
  public final ImageView imgScanPDF;

  @NonNull
  public final ImageView imgviewPDF;

  /**
   * Filled with the root view in bind, not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout layoutContainer;

  @NonNull
  public final RelativeLayout llRecentFilesLayout;

  @NonNull
  public final LinearLayout llScanForPDF;

  @NonNull
  public final LinearLayout llViewAndCreatePDF;

  /**
   * rcyRecentFiles and recyclerView are two distinct views: the first is found under the ID
   * rcyRecentFiles, the second under recycler_view.
   */
  @NonNull
  public final RecyclerView rcyRecentFiles;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView scanSubTitle;

  @NonNull
  public final TextView scanTitle;

  @NonNull
  public final LinearLayout scanViewLL;

  @NonNull
  public final TextView txtPDFTools;

  @NonNull
  public final TextView txtRecent;

  @NonNull
  public final TextView txtSeeAll;

  @NonNull
  public final TextView viewSubTitle;

  @NonNull
  public final TextView viewTitle;

  /**
   * Private; bind is its only caller and has already rejected every null lookup result before
   * calling it.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull CardView crdScan,
      @NonNull ImageView fabScanDoc, @NonNull ImageView imgScanPDF, @NonNull ImageView imgviewPDF,
      @NonNull RelativeLayout layoutContainer, @NonNull RelativeLayout llRecentFilesLayout,
      @NonNull LinearLayout llScanForPDF, @NonNull LinearLayout llViewAndCreatePDF,
      @NonNull RecyclerView rcyRecentFiles, @NonNull RecyclerView recyclerView,
      @NonNull TextView scanSubTitle, @NonNull TextView scanTitle, @NonNull LinearLayout scanViewLL,
      @NonNull TextView txtPDFTools, @NonNull TextView txtRecent, @NonNull TextView txtSeeAll,
      @NonNull TextView viewSubTitle, @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.crdScan = crdScan;
    this.fabScanDoc = fabScanDoc;
    this.imgScanPDF = imgScanPDF;
    this.imgviewPDF = imgviewPDF;
    this.layoutContainer = layoutContainer;
    this.llRecentFilesLayout = llRecentFilesLayout;
    this.llScanForPDF = llScanForPDF;
    this.llViewAndCreatePDF = llViewAndCreatePDF;
    this.rcyRecentFiles = rcyRecentFiles;
    this.recyclerView = recyclerView;
    this.scanSubTitle = scanSubTitle;
    this.scanTitle = scanTitle;
    this.scanViewLL = scanViewLL;
    this.txtPDFTools = txtPDFTools;
    this.txtRecent = txtRecent;
    this.txtSeeAll = txtSeeAll;
    this.viewSubTitle = viewSubTitle;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, leaving the root's layout parameters unset
   * until it is added to a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed regardless of attachToParent, so parent serves only to build layout
    // parameters; the addView below attaches when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the exception path can name whichever view was missing.
    int id;
    // A null result breaks out of this block past the return; control reaches the exception below
    // only through one of these breaks.
    missingId: {
      id = R.id.crdScan;
      CardView crdScan = ViewBindings.findChildViewById(rootView, id);
      if (crdScan == null) {
        break missingId;
      }

      // Field name and resource name differ here: the field fabScanDoc is found under the ID
      // fab_scan_doc.
      id = R.id.fab_scan_doc;
      ImageView fabScanDoc = ViewBindings.findChildViewById(rootView, id);
      if (fabScanDoc == null) {
        break missingId;
      }

      id = R.id.imgScanPDF;
      ImageView imgScanPDF = ViewBindings.findChildViewById(rootView, id);
      if (imgScanPDF == null) {
        break missingId;
      }

      id = R.id.imgviewPDF;
      ImageView imgviewPDF = ViewBindings.findChildViewById(rootView, id);
      if (imgviewPDF == null) {
        break missingId;
      }

      // The root itself is used as layoutContainer, so this step cannot fail on a missing view,
      // though the cast throws ClassCastException if the root is some other type.
      RelativeLayout layoutContainer = (RelativeLayout) rootView;

      id = R.id.llRecentFilesLayout;
      RelativeLayout llRecentFilesLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRecentFilesLayout == null) {
        break missingId;
      }

      id = R.id.llScanForPDF;
      LinearLayout llScanForPDF = ViewBindings.findChildViewById(rootView, id);
      if (llScanForPDF == null) {
        break missingId;
      }

      id = R.id.llViewAndCreatePDF;
      LinearLayout llViewAndCreatePDF = ViewBindings.findChildViewById(rootView, id);
      if (llViewAndCreatePDF == null) {
        break missingId;
      }

      id = R.id.rcyRecentFiles;
      RecyclerView rcyRecentFiles = ViewBindings.findChildViewById(rootView, id);
      if (rcyRecentFiles == null) {
        break missingId;
      }

      // The field recyclerView maps to the ID recycler_view and is a different view from
      // rcyRecentFiles above.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scanSubTitle;
      TextView scanSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanSubTitle == null) {
        break missingId;
      }

      id = R.id.scanTitle;
      TextView scanTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanTitle == null) {
        break missingId;
      }

      id = R.id.scanViewLL;
      LinearLayout scanViewLL = ViewBindings.findChildViewById(rootView, id);
      if (scanViewLL == null) {
        break missingId;
      }

      id = R.id.txtPDFTools;
      TextView txtPDFTools = ViewBindings.findChildViewById(rootView, id);
      if (txtPDFTools == null) {
        break missingId;
      }

      id = R.id.txtRecent;
      TextView txtRecent = ViewBindings.findChildViewById(rootView, id);
      if (txtRecent == null) {
        break missingId;
      }

      id = R.id.txtSeeAll;
      TextView txtSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (txtSeeAll == null) {
        break missingId;
      }

      id = R.id.viewSubTitle;
      TextView viewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewSubTitle == null) {
        break missingId;
      }

      id = R.id.viewTitle;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly; the root is cast again here and is the
      // same object as layoutContainer.
      return new FragmentHomeBinding((RelativeLayout) rootView, crdScan, fabScanDoc, imgScanPDF,
          imgviewPDF, layoutContainer, llRecentFilesLayout, llScanForPDF, llViewAndCreatePDF,
          rcyRecentFiles, recyclerView, scanSubTitle, scanTitle, scanViewLL, txtPDFTools, txtRecent,
          txtSeeAll, viewSubTitle, viewTitle);
    }
    // Converts the failed ID to its package:id/entry name; for example, if the layout lacks
    // txtSeeAll, the lookups of viewSubTitle and viewTitle are never reached and the message ends
    // in id/txtSeeAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
