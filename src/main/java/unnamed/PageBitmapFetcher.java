/*
 * Glide DataFetcher that renders a region of a PDF page into an RGB_565 bitmap described by a
 * PageRenderRequest. loadData takes the page from the request, renders through renderPatch and
 * passes either the bitmap or the thrown exception to the callback. renderPatch allows one retry
 * after a failed render. cancel() sets a flag that turns a finished render into a null result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bririzo.core.page.CPDFPage;

public class PageBitmapFetcher implements DataFetcher<Bitmap> {
    private PageRenderRequest model;
    private CPDFPage page;
    /**
     * Written by cancel() from another thread, so it is volatile. Each loadData call resets it.
     */
    private volatile boolean cancelled;

    public PageBitmapFetcher(PageRenderRequest model) {
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, DataCallback<? super Bitmap> callback) {
        page = model.getPage();
         try {
            cancelled = false;
            // Binds by position: width goes to w, height to offsetX, left to offsetY, top to
            // totalWidth, right to patchW, bottom to patchH, and quality to rotation.
            Bitmap bitmap =  renderPatch(
                    model.getPageIndex(),
                    model.getWidth(),
                    model.getHeight(),
                    model.getLeft(),
                    model.getTop(),
                    model.getRight(),
                    model.getBottom(),
                    model.getQuality(),
                    true,
                    true,
                    0);
             callback.onDataReady(bitmap);

        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    private Bitmap renderPatch(int index, int w, int offsetX, int offsetY, int totalWidth, int patchW, int patchH,
                               int rotation, boolean renderAnnots, boolean renderForms,
                               int redirects) throws Exception {
        // The first call passes 0, and a failed render retries with 1. A second failure arrives
        // with 2 and throws, so at most two render attempts are made, each with a fresh bitmap.
        if(redirects > 1){
            throw new Exception("Too many (> 1) redirects!");
        }
        if (page == null) {
            throw new Exception("CPDFPage is null!");
        }

        if (patchW <= 0 || patchH <= 0) {
            throw new Exception("patchW or patchH is less than 0!");
        }

        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.RGB_565);

        RectF pageSizeF = page.getSize();
        if (pageSizeF == null) {
            throw new Exception("size is null!");
        }
        // Float division; w = 1200 on a 600-wide page gives scale 2.0.
        float scale = w / pageSizeF.width();

        boolean rendered = false;
        // A cancelled request skips rendering, so rendered stays false. It retries, is skipped
        // again, and ends in the exception above, which reaches onLoadFailed.
        if (!model.isCancelled()) {
            rendered = page.renderPage(
                    bitmap,
                    scale,
                    w,
                    offsetX,
                    offsetY,
                    totalWidth,
                    patchW,
                    patchH,
                    rotation,
                    255,
                    0,
                    renderAnnots,
                    renderForms);
        }
        if (!rendered) {
            return renderPatch(
                    index,
                    w,
                    offsetX,
                    offsetY,
                    totalWidth,
                    patchW,
                    patchH,
                    rotation,
                    renderAnnots,
                    renderForms,
                    ++redirects);
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return renderPatch(
                    index,
                    w,
                    offsetX,
                    offsetY,
                    totalWidth,
                    patchW,
                    patchH,
                    rotation,
                    renderAnnots,
                    renderForms,
                    ++redirects);
        }

        // A cancel during the render delivers null to onDataReady instead of the bitmap.
        return cancelled? null : bitmap;
    }

    @Override
    public void cleanup() {
        // Drops the request reference only; the page reference stays.
        model = null;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Glide's disk cache strategies decide what to store partly from this value.
        return DataSource.REMOTE;
    }
}
