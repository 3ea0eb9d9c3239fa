/*
 * Gives typed access to the views of the activity_choose_pdf layout. Inflation always creates the
 * tree unattached, optionally adds it to a parent afterwards, and then runs bind. bind resolves
 * the back image, thumbnail RecyclerView, toolbar and title text by ID, and builds the holder only
 * when all four are found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class ActivityChoosePdfBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the passed view to LinearLayout, so
   * another root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final RecyclerView rvThumbnailList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtChoosePDF;

  private ActivityChoosePdfBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBack,
      @NonNull RecyclerView rvThumbnailList, @NonNull Toolbar toolbar,
      @NonNull TextView txtChoosePDF) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.rvThumbnailList = rvThumbnailList;
    this.toolbar = toolbar;
    this.txtChoosePDF = txtChoosePDF;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoosePdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root is returned standalone and the caller
    // decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoosePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned View is the layout root itself;
    // attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_choose_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoosePdfBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.imgBack;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.rv_thumbnailList;
      RecyclerView rvThumbnailList = ViewBindings.findChildViewById(rootView, id);
      if (rvThumbnailList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_ChoosePDF;
      TextView txtChoosePDF = ViewBindings.findChildViewById(rootView, id);
      if (txtChoosePDF == null) {
        break missingId;
      }

      return new ActivityChoosePdfBinding((LinearLayout) rootView, imgBack, rvThumbnailList,
          toolbar, txtChoosePDF);
    }
    // id still holds the ID of the first lookup that returned null, so for a missing toolbar the
    // message names the resource name of R.id.toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
