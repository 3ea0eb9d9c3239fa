/*
 * Identifies one rendered appearance of an annotation for Glide. It carries the annotation, its
 * bounds, its appearance type and a context for whatever loads it, but only the annotation's
 * hashCode, the type and the bounds make up the key string. The context never affects equality.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;

public class AnnotationCacheKey extends AbstractCacheKey {

    private CPDFAnnotation annotation;
    private RectF bounds = new RectF();
    private CPDFAnnotation.AppearanceType appearanceType = CPDFAnnotation.AppearanceType.Normal;
    private Context context;

    public AnnotationCacheKey(Context context, CPDFAnnotation annotation, RectF bounds,
                                   CPDFAnnotation.AppearanceType type) {
        this.annotation = annotation;
        // Copies the values into this key's own RectF, so later edits to the caller's rect leave
        // the key unchanged.
        this.bounds.set(bounds);
        this.context = context;
        this.appearanceType = type;
    }

    public Context getContext() {
        return context;
    }

    public CPDFAnnotation.AppearanceType getAppearanceType() {
        return appearanceType;
    }

    public RectF getBounds() {
        return bounds;
    }

    public CPDFAnnotation getAnnotation() {
        return annotation;
    }

    @Override
    protected String keyString() {
        // A null annotation contributes 0, and bounds 0,0,10,10 appear as [0.0,0.0][10.0,10.0].
        return String.format("%d_%s_%s", annotation == null? 0 : annotation.hashCode(), appearanceType, bounds.toShortString());
    }
}
