/*
 * Stand-in for SmartCropper's crop view (me.pqpo.smartcropperlib, served by no registry): only
 * the view that activity_crop_image_cpp places, a plain ImageView with the inflation constructor.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
