/*
 * Plugs PageRenderRequest models into Glide. handles accepts every request, each load gets a new
 * PageBitmapFetcher, and the request itself serves as the source cache key. The factory builds a
 * fresh loader on each call and has nothing to release in teardown.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class PageModelLoader implements ModelLoader<PageRenderRequest, Bitmap> {

    @Override
    public boolean handles(@NonNull PageRenderRequest pdfModel) {
        return true;
    }

    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull PageRenderRequest model, int width, int height, @NonNull Options options) {
        PageBitmapFetcher fetcher = new PageBitmapFetcher(model);
        // Glide compares this source key through the request's equals and hashCode to find cached
        // results.
        return new LoadData<>(model, fetcher);
    }


    public static class PageModelLoaderFactory implements ModelLoaderFactory<PageRenderRequest, Bitmap> {

        @NonNull
        @Override
        public ModelLoader<PageRenderRequest, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new PageModelLoader();
        }

        @Override
        public void teardown() {}
    }

}
