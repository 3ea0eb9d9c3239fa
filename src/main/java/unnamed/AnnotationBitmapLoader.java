/*
 * Plugs annotation rendering into Glide: the factory hands Glide a loader that turns each
 * AnnotationCacheKey into an AnnotationBitmapFetcher, which draws the annotation's bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class AnnotationBitmapLoader implements ModelLoader<AnnotationCacheKey, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(
            AnnotationCacheKey annotationInfo,
            int width,
            int height,
            Options options) {
        AnnotationBitmapFetcher bitmapFetcher = new AnnotationBitmapFetcher(annotationInfo);
        return new LoadData<>(annotationInfo, bitmapFetcher);
    }

    @Override
    public boolean handles(AnnotationCacheKey annotationInfo) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<AnnotationCacheKey, Bitmap> {

        @Override
        public ModelLoader<AnnotationCacheKey, Bitmap> build(MultiModelLoaderFactory multi) {
            return new AnnotationBitmapLoader();
        }

        @Override
        public void teardown() {
            //Nothing to do
        }
    }
}
