/*
 * Binds the activity_view_files layout, whose root is a FrameLayout, to ten typed child views.
 * inflate builds the tree and calls bind on its root. bind resolves every id before constructing
 * the object, so a returned binding always has all fields set. The first unresolved id aborts
 * binding with a NullPointerException that carries its resource name.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dalsafen.systweakpdfeditor.R;

public final class ActivityViewFilesBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns FrameLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The lookup's generic result is cast to LottieAnimationView, so a different view class under
   * animation_view fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView emptyBackgroundImage;

  /**
   * Both emptyStatusView and noPermissionsView are required by bind. Whichever of them a screen
   * shows, each must exist in the layout.
   */
  @NonNull
  public final ConstraintLayout emptyStatusView;

  @NonNull
  public final TextView emptyTagLine;

  @NonNull
  public final TextView emptyTextOverBgImage;

  @NonNull
  public final RecyclerView filesRecyclerView;

  @NonNull
  public final Button getStarted;

  @NonNull
  public final RelativeLayout noPermissionsView;

  @NonNull
  public final Button providePermissions;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after checking every lookup for null, so the constructor itself stores
   * arguments without validation.
   */
  private ActivityViewFilesBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull ImageView emptyBackgroundImage,
      @NonNull ConstraintLayout emptyStatusView, @NonNull TextView emptyTagLine,
      @NonNull TextView emptyTextOverBgImage, @NonNull RecyclerView filesRecyclerView,
      @NonNull Button getStarted, @NonNull RelativeLayout noPermissionsView,
      @NonNull Button providePermissions, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.emptyBackgroundImage = emptyBackgroundImage;
    this.emptyStatusView = emptyStatusView;
    this.emptyTagLine = emptyTagLine;
    this.emptyTextOverBgImage = emptyTextOverBgImage;
    this.filesRecyclerView = filesRecyclerView;
    this.getStarted = getStarted;
    this.noPermissionsView = noPermissionsView;
    this.providePermissions = providePermissions;
    this.toolbar = toolbar;
  }

  /**
   * Narrows ViewBinding.getRoot to FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false. The root comes back detached, and its own layout_
   * attributes are not applied.
   */
  @NonNull
  public static ActivityViewFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent must be false whenever parent is null, since the attach branch calls
   * parent.addView directly.
   */
  @NonNull
  public static ActivityViewFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so that it returns the new root and not parent. bind must start from
    // that root to find its children.
    View root = inflater.inflate(R.layout.activity_view_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows attachment, so if a child is missing the exception leaves the root already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityViewFilesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups follow field order, and only the first missing id reaches the message. With
    // getStarted and toolbar both absent, getStarted is reported and toolbar is never looked up.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.emptyBackgroundImage;
      ImageView emptyBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyBackgroundImage == null) {
        break missingId;
      }

      id = R.id.emptyStatusView;
      ConstraintLayout emptyStatusView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStatusView == null) {
        break missingId;
      }

      id = R.id.emptyTagLine;
      TextView emptyTagLine = ViewBindings.findChildViewById(rootView, id);
      if (emptyTagLine == null) {
        break missingId;
      }

      id = R.id.emptyTextOverBgImage;
      TextView emptyTextOverBgImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextOverBgImage == null) {
        break missingId;
      }

      id = R.id.filesRecyclerView;
      RecyclerView filesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filesRecyclerView == null) {
        break missingId;
      }

      id = R.id.getStarted;
      Button getStarted = ViewBindings.findChildViewById(rootView, id);
      if (getStarted == null) {
        break missingId;
      }

      id = R.id.no_permissions_view;
      RelativeLayout noPermissionsView = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionsView == null) {
        break missingId;
      }

      id = R.id.provide_permissions;
      Button providePermissions = ViewBindings.findChildViewById(rootView, id);
      if (providePermissions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all ten children are found, so a non-FrameLayout root fails
      // here with ClassCastException.
      return new ActivityViewFilesBinding((FrameLayout) rootView, animationView, emptyBackgroundImage,
          emptyStatusView, emptyTagLine, emptyTextOverBgImage, filesRecyclerView, getStarted,
          noPermissionsView, providePermissions, toolbar);
    }
    // id holds the value set before the failed lookup. getResourceName renders it as
    // package:type/entry, so a missing toolbar gives a name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
