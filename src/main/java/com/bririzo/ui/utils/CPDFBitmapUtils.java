package com.bririzo.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the reader views: view snapshots, crops, drawables to bitmaps, saving.
 */
public class CPDFBitmapUtils {

    /** Draws the view into the given bitmap (which the caller sizes to the view). */
    public static void getViewDrawingCache(View view, Bitmap bitmap) {
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
    }

    /** Copies the part of src inside rect into dst, drawn at dst's origin. */
    public static void cropBitmap(Bitmap src, Bitmap dst, Rect rect) {
        dst.eraseColor(0);
        new Canvas(dst).drawBitmap(src, rect, new Rect(0, 0, rect.width(), rect.height()), null);
    }

    /** A new bitmap of the part of src inside rect (clipped to src). */
    public static Bitmap cropBitmap(Bitmap src, Rect rect) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Adds the bitmap to the device's pictures. */
    public static boolean saveImageToGallery2(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        String title = "IMG_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) != null;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
