/*
 * Binds the activity_splash layout: inflate creates the tree, and bind looks up one ImageView and
 * three TextViews by id under a RelativeLayout root. It returns a binding only when all four are
 * found, and otherwise throws NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalsafen.systweakpdfeditor.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final TextView txt1;

  @NonNull
  public final TextView txt2;

  @NonNull
  public final TextView txtVersion;

  /**
   * Private, so instances come only from bind, which guarantees that all four fields are non-null.
   */
  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView img1,
      @NonNull TextView txt1, @NonNull TextView txt2, @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.img1 = img1;
    this.txt1 = txt1;
    this.txt2 = txt2;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent requires a non-null parent, because parent.addView is called unconditionally in
   * that branch.
   */
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the new view rather than the parent, so bind searches the
    // right tree. Attaching afterwards gives the same end state.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Checked in the order img1, txt1, txt2, txtVersion. If txt2 and txtVersion are both absent,
    // only txt2 is reported.
    missingId: {
      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.txt1;
      TextView txt1 = ViewBindings.findChildViewById(rootView, id);
      if (txt1 == null) {
        break missingId;
      }

      id = R.id.txt2;
      TextView txt2 = ViewBindings.findChildViewById(rootView, id);
      if (txt2 == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // The root is cast only once every child exists, so a root that is not a RelativeLayout
      // fails with ClassCastException here.
      return new ActivitySplashBinding((RelativeLayout) rootView, img1, txt1, txt2, txtVersion);
    }
    // id is the value assigned just before the lookup that returned null, converted to
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
