/*
 * Binds the activity_permission layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which looks up fifteen child views by id in a fixed order and passes them, with
 * the root, to the private constructor. Because bind is the only caller of that constructor, an
 * instance exists only when every child was found, so each public field is non-null for the
 * object's whole life. The first missing id stops the lookups and raises NullPointerException
 * naming that id.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class ActivityPermissionBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which can return RelativeLayout because bind casts
   * the root to that class before building the object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView allAccessPer;

  @NonNull
  public final TextView cameraPer;

  @NonNull
  public final ImageView imgCameraIcon;

  @NonNull
  public final ImageView imgClosePermissionScreen;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgVideoIcon;

  @NonNull
  public final RelativeLayout rlAllFileAccess;

  @NonNull
  public final RelativeLayout rlPhotoVideo;

  /**
   * Each lookup's generic result is cast to the field's declared type. A view that has a matching
   * id but a different class therefore fails with ClassCastException, not with the missing-view
   * message.
   */
  @NonNull
  public final SwitchCompat switchAllFileAccess;

  @NonNull
  public final SwitchCompat switchCameraPermission;

  @NonNull
  public final SwitchCompat switchPhotosPermission;

  @NonNull
  public final TextView videoPer;

  /**
   * view1 to view3 are typed as plain View, so any view class carrying these ids satisfies bind.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Assigns every argument unchanged and checks nothing itself. The non-null guarantee comes
   * entirely from bind rejecting each null lookup first.
   */
  private ActivityPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView allAccessPer, @NonNull TextView cameraPer, @NonNull ImageView imgCameraIcon,
      @NonNull ImageView imgClosePermissionScreen, @NonNull ImageView imgIcon,
      @NonNull ImageView imgVideoIcon, @NonNull RelativeLayout rlAllFileAccess,
      @NonNull RelativeLayout rlPhotoVideo, @NonNull SwitchCompat switchAllFileAccess,
      @NonNull SwitchCompat switchCameraPermission, @NonNull SwitchCompat switchPhotosPermission,
      @NonNull TextView videoPer, @NonNull View view1, @NonNull View view2, @NonNull View view3) {
    this.rootView = rootView;
    this.allAccessPer = allAccessPer;
    this.cameraPer = cameraPer;
    this.imgCameraIcon = imgCameraIcon;
    this.imgClosePermissionScreen = imgClosePermissionScreen;
    this.imgIcon = imgIcon;
    this.imgVideoIcon = imgVideoIcon;
    this.rlAllFileAccess = rlAllFileAccess;
    this.rlPhotoVideo = rlPhotoVideo;
    this.switchAllFileAccess = switchAllFileAccess;
    this.switchCameraPermission = switchCameraPermission;
    this.switchPhotosPermission = switchPhotosPermission;
    this.videoPer = videoPer;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent may be true only when parent is non-null, because that branch calls
   * parent.addView directly.
   */
  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, even when attaching. With true it would return the parent
    // instead of the new root, and bind would then search from the wrong view. Passing parent
    // still lets the root's layout attributes become that parent's LayoutParams.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in declaration order, so only the first absent view is ever reported. With both
    // camera_per and view_3 missing, the block exits at camera_per and view_3 is never checked.
    missingId: {
      id = R.id.all_access_per;
      TextView allAccessPer = ViewBindings.findChildViewById(rootView, id);
      if (allAccessPer == null) {
        break missingId;
      }

      id = R.id.camera_per;
      TextView cameraPer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPer == null) {
        break missingId;
      }

      id = R.id.imgCameraIcon;
      ImageView imgCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgCameraIcon == null) {
        break missingId;
      }

      id = R.id.imgClosePermissionScreen;
      ImageView imgClosePermissionScreen = ViewBindings.findChildViewById(rootView, id);
      if (imgClosePermissionScreen == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.imgVideoIcon;
      ImageView imgVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoIcon == null) {
        break missingId;
      }

      id = R.id.rlAllFileAccess;
      RelativeLayout rlAllFileAccess = ViewBindings.findChildViewById(rootView, id);
      if (rlAllFileAccess == null) {
        break missingId;
      }

      id = R.id.rlPhotoVideo;
      RelativeLayout rlPhotoVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlPhotoVideo == null) {
        break missingId;
      }

      id = R.id.switchAllFileAccess;
      SwitchCompat switchAllFileAccess = ViewBindings.findChildViewById(rootView, id);
      if (switchAllFileAccess == null) {
        break missingId;
      }

      id = R.id.switchCameraPermission;
      SwitchCompat switchCameraPermission = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraPermission == null) {
        break missingId;
      }

      id = R.id.switchPhotosPermission;
      SwitchCompat switchPhotosPermission = ViewBindings.findChildViewById(rootView, id);
      if (switchPhotosPermission == null) {
        break missingId;
      }

      id = R.id.video_per;
      TextView videoPer = ViewBindings.findChildViewById(rootView, id);
      if (videoPer == null) {
        break missingId;
      }

      id = R.id.view_1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view_2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view_3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // The root is cast only after all fifteen children are found, so a root of another class
      // gets past every lookup and fails here with ClassCastException.
      return new ActivityPermissionBinding((RelativeLayout) rootView, allAccessPer, cameraPer,
          imgCameraIcon, imgClosePermissionScreen, imgIcon, imgVideoIcon, rlAllFileAccess,
          rlPhotoVideo, switchAllFileAccess, switchCameraPermission, switchPhotosPermission,
          videoPer, view1, view2, view3);
    }
    // id still holds the value assigned just before the failed lookup. getResourceName renders it
    // as package:type/entry, so a missing view_2 yields a name ending in id/view_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
