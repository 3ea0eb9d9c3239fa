/*
 * The ButterKnife binding of ViewFilesAdapter.ViewFilesHolder (ButterKnife.bind(this, view) loads it by
 * this name): looks up the row's views by id, as the other *_ViewBinding classes do.
 */
package com.dalsafen.systweakpdfeditor.home.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.dalsafen.systweakpdfeditor.R;

/**
 * Both the constructor and unbind must handle the same twelve fields, so a field added to one
 * needs adding to the other.
 */
public class ViewFilesAdapter$ViewFilesHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks this binding as already cleared.
   */
  private ViewFilesAdapter.ViewFilesHolder target;

  public ViewFilesAdapter$ViewFilesHolder_ViewBinding(ViewFilesAdapter.ViewFilesHolder target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the id is missing from the row or the view has another
    // type, naming the quoted field in the message, so the row layout must contain every id used
    // here.
    target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
    target.fileDate = Utils.findRequiredViewAsType(source, R.id.fileDate, "field 'fileDate'", TextView.class);
    target.imgOptionMenu = Utils.findRequiredViewAsType(source, R.id.imgOptionMenu, "field 'imgOptionMenu'", ImageView.class);
    // The id and the field name differ here: ripple is bound to fileRipple; the same holds for
    // iimgFavouritem, which is bound to imgFavourite.
    target.ripple = Utils.findRequiredViewAsType(source, R.id.fileRipple, "field 'ripple'", MaterialRippleLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.crdImage = Utils.findRequiredViewAsType(source, R.id.crdImage, "field 'crdImage'", CardView.class);
    target.imgThumbnailPdf = Utils.findRequiredViewAsType(source, R.id.imgThumbnailPdf, "field 'imgThumbnailPdf'", ImageView.class);
    target.encryptionImage = Utils.findRequiredViewAsType(source, R.id.encryptionImage, "field 'encryptionImage'", ImageView.class);
    target.imgUnFavourite = Utils.findRequiredViewAsType(source, R.id.imgUnFavourite, "field 'imgUnFavourite'", ImageView.class);
    target.iimgFavouritem = Utils.findRequiredViewAsType(source, R.id.imgFavourite, "field 'iimgFavouritem'", ImageView.class);
    target.txtNewItem = Utils.findRequiredViewAsType(source, R.id.txtNewItem, "field 'txtNewItem'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewFilesAdapter.ViewFilesHolder target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder drop its references to the row's views once unbound.
    target.fileName = null;
    target.fileSize = null;
    target.fileDate = null;
    target.imgOptionMenu = null;
    target.ripple = null;
    target.checkBox = null;
    target.crdImage = null;
    target.imgThumbnailPdf = null;
    target.encryptionImage = null;
    target.imgUnFavourite = null;
    target.iimgFavouritem = null;
    target.txtNewItem = null;
  }
}
