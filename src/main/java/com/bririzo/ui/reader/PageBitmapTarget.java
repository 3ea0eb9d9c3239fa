/*
 * Renders one page region of a CPDFDocument to a Bitmap through Glide and keeps the result for
 * drawing. Callers set size, scale, rotation, page and document, then call loadBitmap, which
 * builds a PageRenderRequest that serves as both Glide's model and its signature, with this object
 * as the target. Glide asks getSize for the pixel size, then calls onResourceReady, which keeps
 * Glide's bitmap plus a private mutable copy and notifies the listener. getBitmap prefers Glide's
 * bitmap and falls back to the copy once that reference is dropped, while release frees both.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PageRenderRequest;

public class PageBitmapTarget implements Target<Bitmap> {

    /**
     * Told when a load finishes; change receives lowPriority and key receives the cache key passed
     * to the constructor.
     */
    interface LoadCompleteListener {
        void onLoadComplete(boolean change, String key);
    }

    private String key;
    private PageRenderRequest renderRequest;
    private Request request;
    private int level = -1;
    private int pageIndex;
    private int tileIndex;
    private int width;
    private int height;
    private int quality;
    private int scale;
    private int rotation;
    private int offsetX;
    private int offsetY;
    private boolean cacheable;
    private boolean preview;
    private boolean lowPriority;
    /**
     * Private mutable copy of the last loaded result, owned and recycled by this object; it stays
     * available after resourceBitmap is set to null.
     */
    private Bitmap bitmap;
    /**
     * Bitmap handed over by Glide; this class only drops the reference to it and never recycles
     * it.
     */
    private Bitmap resourceBitmap;
    private Context context;
    private LoadCompleteListener loadListener;
    /**
     * Set by Glide's lifecycle callbacks: true after onDestroy, false after onStart; while true,
     * results are ignored and loadBitmap does nothing.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();
    private CPDFDocument document;

    public PageBitmapTarget(Context context, boolean cacheable, boolean preview, String cacheKey) {
        this.context = context;
        this.cacheable = cacheable;
        this.preview = preview;
        // lowPriority is not changed anywhere else in this class, so loads skip the memory cache,
        // use no disk cache and run at LOW priority.
        this.lowPriority = true;
        this.key = cacheKey;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        resourceBitmap = null;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A result arriving after onDestroy is dropped and the listener is not called.
        if (!cancelled.get()) {
            resourceBitmap = resource;
            if (resourceBitmap != null && !resourceBitmap.isRecycled()) {
                // The previous copy is recycled before it is replaced, so only one private copy
                // exists at a time.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                // The copy is made with isMutable true, giving a bitmap this class can keep and
                // recycle whatever Glide later does with its own.
                bitmap = resourceBitmap.copy(resourceBitmap.getConfig(), true);
                resourceBitmap.prepareToDraw();
            }
            // The listener is called even when the resource was null or recycled; getBitmap then
            // still returns the previous copy.
            if (loadListener != null) {
                loadListener.onLoadComplete(lowPriority, key);
            }
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (lowPriority) {
            resourceBitmap = null;
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // The size is reported synchronously, so setWidth and setHeight must be called before
        // loadBitmap; for example, 512 and 768 make Glide request a 512 by 768 bitmap.
        cb.onSizeReady(this.width, this.height);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void onStart() {
        cancelled.set(false);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        cancelled.set(true);
    }

    public void setTileIndex(int index) {
        this.tileIndex = index;
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Glide.with throws IllegalArgumentException for a destroyed activity context, and then
     * nothing is cleared. Passing recycled as true also drops the reference to Glide's bitmap,
     * leaving only the private copy.
     */
    public void clearRequest(boolean recycled) {
        try {
            Glide.with(context).clear(this);
        } catch (IllegalArgumentException e) {
        }
        if (recycled) {
            resourceBitmap = null;
        }
    }

    public void setLoadListener(LoadCompleteListener loadListener) {
        this.loadListener = loadListener;
    }

    public void clearLoadListener() {
        this.loadListener = null;
    }

    public void setDocument(CPDFDocument document) {
        this.document = document;
    }

    /**
     * Clears the request and frees both bitmaps; only the private copy is recycled, because the
     * other belongs to Glide.
     */
    public void release() {
        try {
            Glide.with(context).clear(this);
        } catch (IllegalArgumentException e) {
        }
        resourceBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Glide's bitmap is preferred while it is still alive; otherwise the private copy is returned,
     * which is null before the first successful load and after release.
     */
    public Bitmap getBitmap() {
        if (resourceBitmap != null && !resourceBitmap.isRecycled()) {
            return resourceBitmap;
        } else {
            return bitmap;
        }
    }

    public void loadBitmap() {
        RequestManager manager = null;
        try {
            manager = Glide.with(context);
        } catch (IllegalArgumentException e) {
        }
        if (manager == null) {
            return;
        }

        // Clearing first cancels any earlier request on this target, so a reload cannot deliver an
        // older result.
        manager.clear(this);
        if (cancelled.get()) {
            return;
        }

        try {
            // Nothing is loaded when the document is missing or invalid or the page cannot be
            // opened; an exception during setup is swallowed, leaving the previous bitmap in
            // place.
            if (document != null && document.isValid()) {
                CPDFPage page = document.pageAtIndex(pageIndex);
                if (page == null || !page.isValid()) {
                    return;
                }
                String fileName = document.getFileName();
                String filePath = document.getAbsolutePath();
                Uri fileUri = document.getUri();
                // The request carries the file identity and the render parameters, and it is also
                // passed as the signature, so Glide's cache key for this load depends on it.
                renderRequest = new PageRenderRequest(fileName, fileUri, filePath,
                        page, pageIndex, offsetX, quality, scale, rotation,
                        width, height, level, cacheable, preview, lowPriority);
                manager.asBitmap()
                        .skipMemoryCache(lowPriority)
                        .diskCacheStrategy(lowPriority ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)
                        .priority(lowPriority ? Priority.LOW : Priority.HIGH)
                        .signature(renderRequest)
                        .load(renderRequest)
                        .into(this);
            }
        } catch (Exception e) {
        }
    }
}
