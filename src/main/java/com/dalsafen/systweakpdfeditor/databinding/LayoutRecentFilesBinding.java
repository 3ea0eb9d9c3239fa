/*
 * Binds the layout_recent_files layout, whose root is a LinearLayout, and keeps typed references
 * to seventeen of its child views. The inflate overloads create the tree and forward its root to
 * bind. bind resolves every required child by id in a fixed order and constructs the instance only
 * when none is missing. All references are final and assigned once, so a built binding never holds
 * a null view. Unlike the item bindings, imgThumbnailPdf here is typed as ShapeableImageView, so
 * the view with that id must be of that class.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalsafen.systweakpdfeditor.R;

public final class LayoutRecentFilesBinding implements ViewBinding {
  /**
   * This private root is returned by getRoot. Its LinearLayout type comes from the cast bind
   * applies.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final CardView crdImage;

  @NonNull
  public final ImageView encryptionImage;

  @NonNull
  public final TextView fileDate;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileNamee;

  @NonNull
  public final MaterialRippleLayout fileRipple;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView imgFavourite;

  @NonNull
  public final ImageView imgOptionMenu;

  /**
   * The field is declared as ShapeableImageView rather than plain ImageView, so bind only succeeds
   * if the layout's view under this id is that class or a subclass.
   */
  @NonNull
  public final ShapeableImageView imgThumbnailPdf;

  @NonNull
  public final ImageView imgThumbnailPdff;

  @NonNull
  public final ImageView imgUnFavourite;

  @NonNull
  public final LinearLayout llMenuOption;

  @NonNull
  public final LinearLayout rlcheck;

  @NonNull
  public final TextView scanSubTitle;

  @NonNull
  public final TextView txtNewItem;

  /**
   * The constructor is private, so bind is the only caller and every argument has already been
   * checked.
   */
  private LayoutRecentFilesBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull CardView crdImage, @NonNull ImageView encryptionImage, @NonNull TextView fileDate,
      @NonNull TextView fileName, @NonNull TextView fileNamee,
      @NonNull MaterialRippleLayout fileRipple, @NonNull TextView fileSize,
      @NonNull ImageView imgFavourite, @NonNull ImageView imgOptionMenu,
      @NonNull ShapeableImageView imgThumbnailPdf, @NonNull ImageView imgThumbnailPdff,
      @NonNull ImageView imgUnFavourite, @NonNull LinearLayout llMenuOption,
      @NonNull LinearLayout rlcheck, @NonNull TextView scanSubTitle,
      @NonNull TextView txtNewItem) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.crdImage = crdImage;
    this.encryptionImage = encryptionImage;
    this.fileDate = fileDate;
    this.fileName = fileName;
    this.fileNamee = fileNamee;
    this.fileRipple = fileRipple;
    this.fileSize = fileSize;
    this.imgFavourite = imgFavourite;
    this.imgOptionMenu = imgOptionMenu;
    this.imgThumbnailPdf = imgThumbnailPdf;
    this.imgThumbnailPdff = imgThumbnailPdff;
    this.imgUnFavourite = imgUnFavourite;
    this.llMenuOption = llMenuOption;
    this.rlcheck = rlcheck;
    this.scanSubTitle = scanSubTitle;
    this.txtNewItem = txtNewItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecentFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root comes back detached and without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecentFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested here, so the returned view is the layout's own root, which
    // bind expects. The parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.layout_recent_files, parent, false);
    // If attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecentFilesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break from any check skips the return and reaches the throw, where id still holds the
    // failed lookup. For example, if the first eleven views are found but imgThumbnailPdff is not,
    // id is R.id.imgThumbnailPdff and that name appears in the message.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.crdImage;
      CardView crdImage = ViewBindings.findChildViewById(rootView, id);
      if (crdImage == null) {
        break missingId;
      }

      id = R.id.encryptionImage;
      ImageView encryptionImage = ViewBindings.findChildViewById(rootView, id);
      if (encryptionImage == null) {
        break missingId;
      }

      id = R.id.fileDate;
      TextView fileDate = ViewBindings.findChildViewById(rootView, id);
      if (fileDate == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileNamee;
      TextView fileNamee = ViewBindings.findChildViewById(rootView, id);
      if (fileNamee == null) {
        break missingId;
      }

      id = R.id.fileRipple;
      MaterialRippleLayout fileRipple = ViewBindings.findChildViewById(rootView, id);
      if (fileRipple == null) {
        break missingId;
      }

      id = R.id.fileSize;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.imgFavourite;
      ImageView imgFavourite = ViewBindings.findChildViewById(rootView, id);
      if (imgFavourite == null) {
        break missingId;
      }

      id = R.id.imgOptionMenu;
      ImageView imgOptionMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgOptionMenu == null) {
        break missingId;
      }

      id = R.id.imgThumbnailPdf;
      // The generic result is cast to ShapeableImageView on assignment, so a plain ImageView under
      // this id throws a ClassCastException here instead of being treated as missing.
      ShapeableImageView imgThumbnailPdf = ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnailPdf == null) {
        break missingId;
      }

      id = R.id.imgThumbnailPdff;
      ImageView imgThumbnailPdff = ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnailPdff == null) {
        break missingId;
      }

      id = R.id.imgUnFavourite;
      ImageView imgUnFavourite = ViewBindings.findChildViewById(rootView, id);
      if (imgUnFavourite == null) {
        break missingId;
      }

      id = R.id.llMenuOption;
      LinearLayout llMenuOption = ViewBindings.findChildViewById(rootView, id);
      if (llMenuOption == null) {
        break missingId;
      }

      id = R.id.rlcheck;
      LinearLayout rlcheck = ViewBindings.findChildViewById(rootView, id);
      if (rlcheck == null) {
        break missingId;
      }

      id = R.id.scanSubTitle;
      TextView scanSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanSubTitle == null) {
        break missingId;
      }

      id = R.id.txtNewItem;
      TextView txtNewItem = ViewBindings.findChildViewById(rootView, id);
      if (txtNewItem == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree rooted in any other type fails here even with
      // every child present.
      return new LayoutRecentFilesBinding((LinearLayout) rootView, checkbox, crdImage,
          encryptionImage, fileDate, fileName, fileNamee, fileRipple, fileSize, imgFavourite,
          imgOptionMenu, imgThumbnailPdf, imgThumbnailPdff, imgUnFavourite, llMenuOption, rlcheck,
          scanSubTitle, txtNewItem);
    }
    // getResourceName maps the failed id to its package:type/entry name so the message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child ends in an exception, so callers either get a fully populated binding or
    // none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
