/*
 * Binds the views of PermissionActivity's layout to its annotated fields by resource id, and
 * clears them again on unbind. The constructor must run after the layout is set, since every
 * lookup is required and fails if the view is missing.
 */
package com.dalsafen.systweakpdfeditor.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsafen.systweakpdfeditor.R;

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  public PermissionActivity_ViewBinding(PermissionActivity target) {
    // With no root view given, lookups start from the window's decor view, which holds the content
    // set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when a view with that id is
    // missing or has a different type.
    target.switchAllFileAccess = Utils.findRequiredViewAsType(source, R.id.switchAllFileAccess, "field 'switchAllFileAccess'", SwitchCompat.class);
    target.switchCameraPermission = Utils.findRequiredViewAsType(source, R.id.switchCameraPermission, "field 'switchCameraPermission'", SwitchCompat.class);
    target.switchPhotosPermission = Utils.findRequiredViewAsType(source, R.id.switchPhotosPermission, "field 'switchPhotosPermission'", SwitchCompat.class);
    target.imgClosePermissionScreen = Utils.findRequiredViewAsType(source, R.id.imgClosePermissionScreen, "field 'imgClosePermissionScreen'", ImageView.class);
    target.rlPhotoVideo = Utils.findRequiredViewAsType(source, R.id.rlPhotoVideo, "field 'rlPhotoVideo'", RelativeLayout.class);
    target.rlAllFileAccess = Utils.findRequiredViewAsType(source, R.id.rlAllFileAccess, "field 'rlAllFileAccess'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    // unbind is one-shot: the target reference is nulled first, so a second call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchAllFileAccess = null;
    target.switchCameraPermission = null;
    target.switchPhotosPermission = null;
    target.imgClosePermissionScreen = null;
    target.rlPhotoVideo = null;
    target.rlAllFileAccess = null;
  }
}
