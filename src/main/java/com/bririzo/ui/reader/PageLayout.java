package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.List;

public abstract class PageLayout {

    protected int pageSpacing = 10;

    protected float viewWidth;
    protected float viewHeight;

    protected float zoom = 1.0f;

    public float getViewWidth() {
        return viewWidth;
    }

    abstract PageLayout setZoom(float zoom);

    /**
     * 获取完整的PDF文档的宽度,包括超出屏幕的部分。
     *
     * @return PDF文档的宽度。
     */
    abstract float getContentWidth();

    /**
     * 获取完整的PDF文档的高度,包括超出屏幕的部分。
     *
     * @return PDF文档的高度。
     */
    abstract float getContentHeight();

    /**
     * 获取PDF文档某一页原始矩形区域。
     *
     * @param index 页码索引。
     * @return PDF文档某一页的原始矩形区域。
     */
    abstract RectF getRawPageRect(int index);

    /**
     * 获取PDF文档某一页布局矩形区域。
     *
     * @param index 页码索引。
     * @return PDF文档某一页的布局矩形区域。
     */
    abstract RectF getLayoutPageRect(int index);

    /**
     * 获取PDF文档某一页的缩放比例。
     *
     * @param index 页码索引。
     * @return PDF文档某一页的缩放比例。
     */
    abstract float getPageScale(int index);

    /**
     * Set reader page rects
     *
     * @param pageRects page rects
     */
    abstract PageLayout setPageRects(List<RectF> pageRects);

    /**
     * Enable pdf page view layout
     *
     * @param enabled true means enable page view layout
     */
    abstract PageLayout setLayoutEnabled(boolean enabled);

    /**
     * layout pdf page view
     */
    abstract void layoutPages();

}
