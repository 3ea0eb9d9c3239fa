/*
 * Binds the activity_mlkit layout's controls to typed fields: a gallery-import CheckBox, a mode
 * Spinner, a page-limit EditText, a scan Button, and an ImageView and a TextView. inflate produces
 * the view tree without attaching it, adds it to a parent on request, and passes it to bind. bind
 * resolves the six children by ID and throws naming the first missing one.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class ActivityMlkitBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the cast in bind makes a non-LinearLayout root fail with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox enableGalleryImport;

  @NonNull
  public final ImageView firstPageView;

  @NonNull
  public final Spinner modeSelector;

  @NonNull
  public final EditText pageLimitInput;

  @NonNull
  public final TextView resultInfo;

  @NonNull
  public final Button scanButton;

  private ActivityMlkitBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox enableGalleryImport, @NonNull ImageView firstPageView,
      @NonNull Spinner modeSelector, @NonNull EditText pageLimitInput,
      @NonNull TextView resultInfo, @NonNull Button scanButton) {
    this.rootView = rootView;
    this.enableGalleryImport = enableGalleryImport;
    this.firstPageView = firstPageView;
    this.modeSelector = modeSelector;
    this.pageLimitInput = pageLimitInput;
    this.resultInfo = resultInfo;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMlkitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no parent until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMlkitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of the flag, so the result is always the layout root
    // and the separate addView below controls attachment.
    View root = inflater.inflate(R.layout.activity_mlkit, parent, false);
    // Calling with attachToParent true and a null parent fails at addView with
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMlkitBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // Six lookups in fixed order; the first null leaves its ID in id. For example, an absent
    // page_limit_input means mode_selector and the earlier views were found, while result_info and
    // scan_button were never searched.
    missingId: {
      id = R.id.enable_gallery_import;
      CheckBox enableGalleryImport = ViewBindings.findChildViewById(rootView, id);
      if (enableGalleryImport == null) {
        break missingId;
      }

      id = R.id.first_page_view;
      ImageView firstPageView = ViewBindings.findChildViewById(rootView, id);
      if (firstPageView == null) {
        break missingId;
      }

      id = R.id.mode_selector;
      Spinner modeSelector = ViewBindings.findChildViewById(rootView, id);
      if (modeSelector == null) {
        break missingId;
      }

      id = R.id.page_limit_input;
      EditText pageLimitInput = ViewBindings.findChildViewById(rootView, id);
      if (pageLimitInput == null) {
        break missingId;
      }

      id = R.id.result_info;
      TextView resultInfo = ViewBindings.findChildViewById(rootView, id);
      if (resultInfo == null) {
        break missingId;
      }

      id = R.id.scan_button;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      return new ActivityMlkitBinding((LinearLayout) rootView, enableGalleryImport, firstPageView,
          modeSelector, pageLimitInput, resultInfo, scanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
