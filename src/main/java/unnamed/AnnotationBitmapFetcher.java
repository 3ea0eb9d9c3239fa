/*
 * Renders an annotation's appearance into a Glide pool bitmap the size of the annotation's bounds,
 * and delivers it through Glide's DataFetcher callback. loadData reads the bounds from the model
 * and calls renderAppearance; any exception becomes onLoadFailed. cancel() sets a volatile flag
 * that is checked after drawing, and cleanup() drops the model, so an instance cannot load again
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFSignatureWidget;

public class AnnotationBitmapFetcher implements DataFetcher<Bitmap> {

    private AnnotationCacheKey model;

    private volatile boolean cancelled;

    public AnnotationBitmapFetcher(AnnotationCacheKey model) {
        this.model = model;
    }

    /**
     * It is called first with 0. On a failed draw it calls itself with 1, and that call throws
     * straight away, so a failure reaches loadData as a "Too many" exception.
     */
    private Bitmap renderAppearance(Context context, int width, int height, int recursive)
            throws Exception{
        if (recursive >= 1) {
            throw new Exception("Too many (> " + 1 + ") redirects!");
        }
        if (context == null) {
            throw new Exception("Context is null!");
        }
        if (width <= 0 || height <= 0) {
            throw new Exception("width and height must be > 0");
        }
        CPDFAnnotation annotation = model.getAnnotation();
        // Takes a width by height ARGB_4444 bitmap from Glide's shared pool rather than creating a
        // new one.
        Bitmap bitmap = Glide.get(context).getBitmapPool().get(width, height, Bitmap.Config.ARGB_4444);
        boolean ok;
        if (annotation != null && annotation.isValid()) {
            // Signature widgets are drawn with getAppearance; every other annotation is drawn
            // pixel by pixel using the model's appearance type.
            if (annotation instanceof CPDFSignatureWidget) {
                ok = annotation.getAppearance(bitmap);
            } else {
                ok = annotation.getAppearanceByPixel(bitmap, model.getAppearanceType());
            }
        } else {
            ok = false;
        }
        if (ok && bitmap != null && !bitmap.isRecycled()) {
            // A cancel that arrives after a successful draw yields null, which loadData passes to
            // onDataReady.
            if (cancelled) {
                return null;
            }
            return bitmap;
        } else {
            return renderAppearance(context, width, height, recursive + 1);
        }
    }


    @Override
    public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
        try {
            cancelled = false;
            RectF bound = model.getBounds();
            // Bounds are truncated, then made positive: a 120.7-wide bound gives 120. Bounds under
            // one pixel in either direction give 0, which renderAppearance rejects by throwing.
            Bitmap bitmap = renderAppearance(model.getContext(), Math.abs((int) bound.width()), Math.abs((int) bound.height()), 0);
            callback.onDataReady(bitmap);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Nulls the model, so a later loadData on this instance throws and is reported through
        // onLoadFailed.
        model = null;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public DataSource getDataSource() {
        // Glide's disk-cache decisions depend on the data source reported here.
        return DataSource.REMOTE;
    }
}
