/*
 * Computes where each document page sits in a scrollable content area, from raw page sizes, the
 * reader's mode flags, view size, zoom and padding. Callers pass raw rects to setPageRects, set
 * zoom and the enabled flag, then call layoutPages; getLayoutPageRect, getPageScale and the
 * content size getters then read its results. layoutPages rebuilds layoutRects on every call and
 * reads view size and padding from readerView at that moment, so it has to be rerun after any
 * size, zoom or mode change. It produces a vertical single column, a horizontal strip, or two-page
 * rows with an optional lone cover page, each in an enabled and a disabled variant.
 */
package com.bririzo.ui.reader;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ReaderPageLayout extends PageLayout {

    private ReaderView readerView;

    /**
     * Raw page sizes indexed by page; layoutRects holds the placed rect for the same index in
     * content coordinates, built by layoutPages.
     */
    private List<RectF> pageRects;
    private ArrayList<RectF> layoutRects;

    private float contentWidth;
    private float contentHeight;

    /**
     * Selects which set of branches layoutPages runs; the enabled set honours paddingHor and
     * keepPaddingOnZoom in vertical mode and fits horizontal pages by width or height.
     */
    private boolean layoutEnabled = false;

    // 存储左右列的宽度
    private float leftColumnWidth = 0f;
    /**
     * Widest raw page in each column of the two-page vertical modes; reset on every layout.
     */
    private float rightColumnWidth = 0f;
    // 记录每行最大宽度
    private float maxRowWidth = 0f;
    // 记录每行最大高度
    private float maxRowHeight = 0f;

    /**
     * Widest and tallest raw page, used to derive a common fit scale; reset on every layout.
     */
    private float maxPageWidth = 0f;
    private float maxPageHeight = 0f;

    public ReaderPageLayout(ReaderView readerContainer) {
        this.readerView = readerContainer;
    }


    /**
     * 获取PDF文档某一页原始矩形区域,根据缩放比例调整。
     *
     * @param index 页面索引。
     * @return PDF文档某一页的包含缩放比例的原始矩形区域。
     */
    private RectF getScaledPageRect(int index) {
        // Returns a new rect with every coordinate multiplied by zoom, or an empty rect when index
        // is past the end; for example a 600x800 raw page at zoom 2 becomes 1200x1600.
        if (pageRects != null && pageRects.size() != 0 && pageRects.size() > index) {
            RectF rawRect = pageRects.get(index);
            RectF scaledRect = scaleRect(rawRect, zoom);
            return scaledRect;
        }
        return new RectF();
    }

    @Override
    RectF getRawPageRect(int index) {
        if (pageRects != null && pageRects.size() != 0 && pageRects.size() > index) {
            return pageRects.get(index);
        }
        return new RectF();
    }

    @Override
    float getPageScale(int index) {
        // Ratio of placed width to raw width, so it combines zoom and fit scale; a 600-wide raw
        // page placed 1080 wide gives 1.8. Falls back to 1 when either list lacks the index or a
        // rect is empty.
        if (pageRects != null && layoutRects != null && pageRects.size() != 0 && layoutRects.size() != 0 && pageRects.size() > index && layoutRects.size() > index) {
            RectF rawRect = pageRects.get(index);
            RectF layoutRect = layoutRects.get(index);
            if (rawRect != null && !rawRect.isEmpty() && layoutRect != null && !layoutRect.isEmpty()) {
                return layoutRect.width() / rawRect.width();
            }
        }
        return 1;
    }

    @Override
    public PageLayout setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    @Override
    public RectF getLayoutPageRect(int index) {
        // Returns the stored rect itself, so changes made by a caller alter the layout until the
        // next layoutPages.
        if (layoutRects != null && layoutRects.size() != 0 && layoutRects.size() > index && index >= 0) {
            return layoutRects.get(index);
        }
        return new RectF();
    }

    @Override
    public void layoutPages() {

        // Without raw sizes the previous layoutRects and content size are left as they were.
        if (pageRects == null || pageRects.size() == 0) {
            return;
        }

        leftColumnWidth = 0f;
        rightColumnWidth = 0f;
        maxRowWidth = 0f;
        maxRowHeight = 0f;

        maxPageWidth = 0f;
        maxPageHeight = 0f;

        boolean isVerticalMode = readerView.isVerticalMode();
        boolean isCoverPageMode = readerView.isCoverPageMode();
        boolean isDoublePageMode = readerView.isDoublePageMode();

        int pageCount = pageRects.size();
        // Indices are added in ascending order, so add(i, ...) appends and list position matches
        // page number.
        layoutRects = new ArrayList<>(pageCount);

        viewWidth = readerView.getWidth();
        viewHeight = readerView.getHeight();

        contentWidth = 0;
        contentHeight = 0;

        if (layoutEnabled) {
            // Single-column vertical layout with layout enabled.
            if (!isDoublePageMode && isVerticalMode) {
                contentHeight += readerView.paddingTop;
                float pageMaxWidth = viewWidth * zoom;
                // Page width at the current zoom with and without horizontal padding; view 1080,
                // zoom 1, paddingHor 20 gives 1080 and 1040.
                float pageMinWidth = pageMaxWidth - readerView.paddingHor * 2;
                if (readerView.fitPageWidth) {
                    if (readerView.keepPaddingOnZoom) {
                        contentWidth = pageMaxWidth;
                    } else {
                        // 在屏幕上预览width方向上缩放的最终内容宽度是屏幕宽度-readerView.paddingHor * 2
                        // 此时是先以view的最小宽度作为参考进行缩放
                        contentWidth = (viewWidth - readerView.paddingHor * 2) * zoom;
                    }
                    // 当自适应开启时，文档每页的宽度将被调整为屏幕宽度
                    // 每页的高度随着宽度变化而变化，以保持宽高比例一致
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRawRect = getScaledPageRect(i);
                        // Dividing by the zoomed width cancels zoom, so every page ends exactly
                        // pageMinWidth or contentWidth wide; view 1080, paddingHor 20, zoom 2,
                        // keepPaddingOnZoom off gives contentWidth 2080, and a 600-wide page (1200
                        // after zoom) is scaled by 2080/1200 to 2080.
                        RectF pageSize = scaleRect(pageRawRect, (readerView.keepPaddingOnZoom ? pageMinWidth : contentWidth) / pageRawRect.width());
                        // Centres the page across the content or the view, whichever is wider, and
                        // stacks it at the running height.
                        pageSize.offset(((readerView.keepPaddingOnZoom ? contentWidth : Math.max(viewWidth, contentWidth)) - pageSize.width()) / 2, contentHeight);
                        contentHeight += pageSize.height() + pageSpacing;

                        layoutRects.add(i, pageSize);
                    }

                } else {
                    // 计算所有页面中最大宽度
                    for (int i = 0; i < pageCount; i++) {
                        RectF rawRect = pageRects.get(i);
                        maxPageWidth = Math.max(maxPageWidth, rawRect.width());
                    }
                    // 当自适应关闭时，文档最大宽度的页面宽度应缩放到屏幕内
                    // 最终预览的缩放比例
                    float fixedWidth = viewWidth - (readerView.keepPaddingOnZoom ? 0 : readerView.paddingHor * 2);
                    // Scales the widest page to fit; view 1080 with paddingHor 20 and
                    // keepPaddingOnZoom off leaves 1040, and a widest page of 520 gives fixedScale
                    // 2.
                    float fixedScale = fixedWidth / maxPageWidth;

                    // 纵向布局
                    if (readerView.keepPaddingOnZoom) {
                        // Keeps the content at least as wide as the view so pages can centre
                        // inside it.
                        contentWidth = Math.max(maxPageWidth * fixedScale * zoom, viewWidth);
                    } else {
                        contentWidth = maxPageWidth * fixedScale * zoom;
                    }

                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRawRect = getScaledPageRect(i);
                        // With padding kept, the widest zoomed page is scaled to pageMinWidth;
                        // otherwise fixedScale is applied on top of zoom. Narrower pages keep
                        // their width ratio to the widest.
                        RectF pageSize = scaleRect(pageRawRect, (readerView.keepPaddingOnZoom ? pageMinWidth / (maxPageWidth * zoom) : fixedScale));
                        pageSize.offset(((readerView.keepPaddingOnZoom ? contentWidth : Math.max(viewWidth, contentWidth)) - pageSize.width()) / 2, contentHeight);
                        contentHeight += pageSize.height() + pageSpacing;

                        layoutRects.add(i, pageSize);
                    }
                }


                // Drops the spacing added after the last page and reserves extraHeight.
                contentHeight -= pageSpacing;
                contentHeight += readerView.extraHeight;
                if (contentHeight < viewHeight) {
                    // Content shorter than the view is shifted down by half the leftover gap after
                    // paddingTop; view 2000, paddingTop 50, content 1200 moves every page by 375.
                    // paddingBottom is only added when content fills the view.
                    float offsetY = (viewHeight - readerView.paddingTop - contentHeight) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(0, offsetY);
                    }
                } else {
                    contentHeight += readerView.paddingBottom;
                }
            } else if ((!isDoublePageMode && !isVerticalMode) ||
                    (isDoublePageMode && !isVerticalMode && !isCoverPageMode) ||
                    (isDoublePageMode && !isVerticalMode && isCoverPageMode)) {
                // 计算所有页面中最大宽度和最大高度
                for (int i = 0; i < pageCount; i++) {
                    RectF rawRect = pageRects.get(i);
                    maxPageWidth = Math.max(maxPageWidth, rawRect.width());
                    maxPageHeight = Math.max(maxPageHeight, rawRect.height());
                }
                // 按最大页面与屏幕的宽高比选择按宽度或按高度缩放
                float fixedScale;
                // Fits by width when the largest page is relatively wider than the view, else by
                // height; a 600x800 maximum (0.75) in a 1080x1920 view (0.5625) gives 1080/600 =
                // 1.8.
                if (maxPageWidth / maxPageHeight > viewWidth / viewHeight) {
                    fixedScale = viewWidth / maxPageWidth;
                } else {
                    fixedScale = viewHeight / maxPageHeight;
                }
                // 横向布局
                contentHeight = Math.max(maxPageHeight * zoom * fixedScale, viewHeight);
                for (int i = 0; i < pageCount; i++) {
                    RectF pageRawRect = getScaledPageRect(i);
                    RectF pageSize = scaleRect(pageRawRect, fixedScale);
                    // Centres the page vertically but never above paddingTop.
                    float top = (Math.max(viewHeight, contentHeight) - pageSize.height()) / 2;
                    if (top > readerView.paddingTop) {
                        pageSize.offset(contentWidth, top);
                    } else {
                        pageSize.offset(contentWidth, readerView.paddingTop);
                    }
                    // Pages run left to right, each starting where contentWidth currently ends,
                    // which begins at 0.
                    contentWidth += pageSize.width() + pageSpacing;

                    layoutRects.add(i, pageSize);
                }
                contentWidth -= pageSpacing;
                contentHeight += readerView.extraHeight;
                // A strip narrower than the view is centred by shifting every page right.
                if (contentWidth < viewWidth) {
                    float offsetX = (viewWidth - contentWidth) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(offsetX, 0);
                    }
                }

                // Vertical padding is added when the content fills the view or the tallest raw
                // page reaches the content height.
                if (contentHeight >= viewHeight || maxPageHeight >= contentHeight) {
                    contentHeight += readerView.paddingTop + readerView.paddingBottom;
                }
            } else if ((isDoublePageMode && isVerticalMode && !isCoverPageMode)) {
                // Two pages per row: even indices on the left, odd on the right.
                contentHeight += readerView.paddingTop;
                // 先遍历所有页面，找到左右两侧的最大宽度
                for (int i = 0; i < pageCount; i += 2) {
                    RectF rawRect = pageRects.get(i);
                    leftColumnWidth = Math.max(leftColumnWidth, rawRect.width());

                    if (i + 1 < pageCount) {
                        RectF rawRect2 = pageRects.get(i + 1);
                        rightColumnWidth = Math.max(rightColumnWidth, rawRect2.width());
                    }
                }
                // 尝试根据每行最大宽度来缩放
                float fixedScale = (viewWidth - pageSpacing) / (leftColumnWidth + rightColumnWidth);
                // 先依赖 fixedScale 来确定整体 contentWidth
                contentWidth = (leftColumnWidth + rightColumnWidth) * fixedScale * zoom + pageSpacing;

                // 计算 X 坐标
                float offsetX = (leftColumnWidth * fixedScale * zoom);
                // 居中逻辑
                float paddingX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2f;

                for (int i = 0; i < pageCount; i += 2) {
                    // 先获取左侧页面
                    RectF pageSize1 = scaleRect(getScaledPageRect(i), fixedScale);
                    pageSize1.offset(offsetX - pageSize1.width() + paddingX, contentHeight);
                    layoutRects.add(i, pageSize1);

                    // 尝试获取右侧页面
                    RectF pageSize2;
                    if (i + 1 < pageCount) {
                        pageSize2 = scaleRect(getScaledPageRect(i + 1), fixedScale);
                        pageSize2.offset(offsetX + pageSpacing + paddingX, contentHeight);
                        layoutRects.add(i + 1, pageSize2);
                    }else{
                        // An odd final page leaves an empty right slot, so the row height comes
                        // from the left page alone.
                        pageSize2 = new RectF();
                    }

                    // 更新 contentHeight，考虑左右页面中最大的高度
                    float maxHeight = Math.max(pageSize1.height(), pageSize2.height());
                    // Each row advances by its taller page plus spacing.
                    contentHeight += maxHeight + pageSpacing;
                }

                // 更新最后一行后的 contentHeight
                contentHeight -= pageSpacing;
                contentHeight += readerView.extraHeight;
                // Short content is centred vertically; paddingBottom is always added in this mode.
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(0, offsetY);
                    }
                }
                contentHeight += readerView.paddingBottom;

            } else if (((isDoublePageMode && isVerticalMode && isCoverPageMode))) {
                // 先遍历所有页面，找到左右两侧的最大宽度
                RectF rawRect = pageRects.get(0);
                // The cover's width counts toward the left column so the shared scale also fits
                // it.
                leftColumnWidth = rawRect.width();

                for (int i = 1; i < pageCount; i += 2) {
                    rawRect = pageRects.get(i);
                    leftColumnWidth = Math.max(leftColumnWidth, rawRect.width());

                    if (i + 1 < pageCount) {
                        RectF rawRect2 = pageRects.get(i + 1);
                        rightColumnWidth = Math.max(rightColumnWidth, rawRect2.width());
                    }
                }
                // 尝试根据每行最大宽度来缩放
                float fixedScale = (viewWidth - pageSpacing) / (leftColumnWidth + rightColumnWidth);

                // 先依赖 fixedScale 来确定整体 contentWidth
                contentWidth = (leftColumnWidth + rightColumnWidth) * fixedScale * zoom + pageSpacing;

                // 计算 X 坐标
                float offsetX = (leftColumnWidth * fixedScale * zoom);

                // 居中逻辑
                float paddingX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2f;

                // 先布局封面页
                RectF coverPageRect = scaleRect(getScaledPageRect(0), fixedScale);
                // Centres the cover across the content width, at paddingTop.
                coverPageRect.offset((contentWidth - coverPageRect.width()) / 2 + paddingX, readerView.paddingTop);
                layoutRects.add(0, coverPageRect);

                // Rows start below the cover; this replaces the running height rather than adding
                // to it.
                contentHeight = coverPageRect.height() + pageSpacing + readerView.paddingTop;

                for (int i = 1; i < pageCount; i += 2) {
                    // 先获取左侧页面
                    RectF pageSize1 = scaleRect(getScaledPageRect(i), fixedScale);
                    pageSize1.offset(offsetX - pageSize1.width() + paddingX, contentHeight);
                    layoutRects.add(i, pageSize1);

                    // 尝试获取右侧页面
                    RectF pageSize2;
                    if (i + 1 < pageCount) {
                        pageSize2 = scaleRect(getScaledPageRect(i + 1), fixedScale);
                        pageSize2.offset(offsetX + pageSpacing + paddingX, contentHeight);
                        layoutRects.add(i + 1, pageSize2);
                    } else {
                        pageSize2 = new RectF();
                    }

                    // 更新 contentHeight，考虑左右页面中最大的高度
                    float maxHeight = Math.max(pageSize1.height(), pageSize2.height());
                    contentHeight += maxHeight + pageSpacing;
                }

                // 更新最后一行后的 contentHeight
                contentHeight -= pageSpacing;
                contentHeight += readerView.extraHeight;
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(0, offsetY);
                    }
                }
                contentHeight += readerView.paddingBottom;
            }
        } else {
            // Disabled layouts ignore paddingHor and keepPaddingOnZoom.
            if (!isDoublePageMode && isVerticalMode) {
                contentHeight += readerView.paddingTop;
                if (readerView.fitPageWidth) {
                    contentWidth = viewWidth * zoom;
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRawRect = getScaledPageRect(i);
                        // Every page ends exactly viewWidth * zoom wide; a 600-wide page at zoom
                        // 1.5 in a 1080 view becomes 1620 wide.
                        RectF pageSize = scaleRect(pageRawRect, contentWidth / pageRawRect.width());

                        pageSize.offset((Math.max(viewWidth, contentWidth) - pageSize.width()) / 2, contentHeight);
                        contentHeight += pageSize.height() + pageSpacing;

                        layoutRects.add(i, pageSize);
                    }

                } else {

                    // 计算所有页面中最大宽度
                    for (int i = 0; i < pageCount; i++) {
                        RectF rawRect = pageRects.get(i);
                        maxPageWidth = Math.max(maxPageWidth, rawRect.width());
                        maxPageHeight = Math.max(maxPageHeight, rawRect.height());
                    }
                    // 当自适应关闭时，文档最大宽度的页面宽度应缩放到屏幕内
                    // 最终预览的缩放比例
                    float fixedScale = viewWidth / maxPageWidth;
                    // 纵向布局
                    contentWidth = maxPageWidth * fixedScale * zoom;
                    for (int i = 0; i < pageCount; i++) {
                        RectF pageRawRect = getScaledPageRect(i);
                        RectF pageSize = scaleRect(pageRawRect, fixedScale);
                        pageSize.offset((Math.max(viewWidth, contentWidth) - pageSize.width()) / 2, contentHeight);
                        contentHeight += pageSize.height() + pageSpacing;
                        layoutRects.add(i, pageSize);
                    }
                }

                contentHeight -= pageSpacing;
                contentHeight += readerView.extraHeight;
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(0, offsetY);
                    }
                }
                contentHeight += readerView.paddingBottom;
            } else if ((!isDoublePageMode && !isVerticalMode) ||
                    (isDoublePageMode && !isVerticalMode && !isCoverPageMode) ||
                    (isDoublePageMode && !isVerticalMode && isCoverPageMode)) {

                // 计算所有页面中最大高度
                for (int i = 0; i < pageCount; i++) {
                    RectF rawRect = pageRects.get(i);
                    maxPageHeight = Math.max(maxPageHeight, rawRect.height());
                }
                // 最终预览的缩放比例
                float fixedScale = viewHeight / maxPageHeight;
                // 横向布局
                contentHeight = viewHeight * zoom;
                for (int i = 0; i < pageCount; i++) {
                    RectF pageRawRect = getScaledPageRect(i);
                    RectF pageSize = scaleRect(pageRawRect, fixedScale);
                    float top = (Math.max(viewHeight, contentHeight) - pageSize.height()) / 2;
                    if (top > readerView.paddingTop) {
                        pageSize.offset(contentWidth, top);
                    } else {
                        pageSize.offset(contentWidth, readerView.paddingTop);
                    }
                    layoutRects.add(i, pageSize);
                    contentWidth += pageSize.width() + pageSpacing;
                }
                contentWidth -= pageSpacing;
                contentHeight += readerView.extraHeight;
                if (contentWidth < viewWidth) {
                    float offsetX = (viewWidth - contentWidth) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(offsetX, 0);
                    }
                }

                if (contentHeight >= viewHeight || maxPageHeight >= contentHeight) {
                    contentHeight += readerView.paddingTop + readerView.paddingBottom;
                }
            } else if ((isDoublePageMode && isVerticalMode && !isCoverPageMode)) {
                // Same two-column layout as the enabled branch.
                contentHeight += readerView.paddingTop;
                // 先遍历所有页面，找到左右两侧的最大宽度
                for (int i = 0; i < pageCount; i += 2) {
                    RectF rawRect = pageRects.get(i);
                    leftColumnWidth = Math.max(leftColumnWidth, rawRect.width());

                    if (i + 1 < pageCount) {
                        RectF rawRect2 = pageRects.get(i + 1);
                        rightColumnWidth = Math.max(rightColumnWidth, rawRect2.width());
                    }
                }
                // 尝试根据每行最大宽度来缩放
                float fixedScale = (viewWidth - pageSpacing) / (leftColumnWidth + rightColumnWidth);
                // 先依赖 fixedScale 来确定整体 contentWidth
                contentWidth = (leftColumnWidth + rightColumnWidth) * fixedScale * zoom + pageSpacing;

                // 计算 X 坐标
                float offsetX = (leftColumnWidth * fixedScale * zoom);
                // 居中逻辑
                float paddingX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2f;

                for (int i = 0; i < pageCount; i += 2) {
                    // 先获取左侧页面
                    RectF pageSize1 = scaleRect(getScaledPageRect(i), fixedScale);
                    pageSize1.offset(offsetX - pageSize1.width() + paddingX, contentHeight);
                    layoutRects.add(i, pageSize1);

                    // 尝试获取右侧页面
                    RectF pageSize2;
                    if (i + 1 < pageCount) {
                        pageSize2 = scaleRect(getScaledPageRect(i + 1), fixedScale);
                        pageSize2.offset(offsetX + pageSpacing + paddingX, contentHeight);
                        layoutRects.add(i + 1, pageSize2);
                    }else{
                        pageSize2 = new RectF();
                    }

                    // 更新 contentHeight，考虑左右页面中最大的高度
                    float maxHeight = Math.max(pageSize1.height(), pageSize2.height());
                    contentHeight += maxHeight + pageSpacing;
                }

                // 更新最后一行后的 contentHeight
                contentHeight -= pageSpacing;
                contentHeight += readerView.extraHeight;
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(0, offsetY);
                    }
                }
                contentHeight += readerView.paddingBottom;

            } else if (((isDoublePageMode && isVerticalMode && isCoverPageMode))) {
                // 先遍历所有页面，找到左右两侧的最大宽度
                RectF rawRect = pageRects.get(0);
                leftColumnWidth = rawRect.width();

                for (int i = 1; i < pageCount; i += 2) {
                    rawRect = pageRects.get(i);
                    leftColumnWidth = Math.max(leftColumnWidth, rawRect.width());

                    if (i + 1 < pageCount) {
                        RectF rawRect2 = pageRects.get(i + 1);
                        rightColumnWidth = Math.max(rightColumnWidth, rawRect2.width());
                    }
                }
                // 尝试根据每行最大宽度来缩放
                float fixedScale = (viewWidth - pageSpacing) / (leftColumnWidth + rightColumnWidth);

                // 先依赖 fixedScale 来确定整体 contentWidth
                contentWidth = (leftColumnWidth + rightColumnWidth) * fixedScale * zoom + pageSpacing;

                // 计算 X 坐标
                float offsetX = (leftColumnWidth * fixedScale * zoom);

                // 居中逻辑
                float paddingX = (Math.max(viewWidth, contentWidth) - contentWidth) / 2f;

                // 先布局封面页
                RectF coverPageRect = scaleRect(getScaledPageRect(0), fixedScale);
                coverPageRect.offset((contentWidth - coverPageRect.width()) / 2 + paddingX, readerView.paddingTop);
                layoutRects.add(0, coverPageRect);

                contentHeight = coverPageRect.height() + pageSpacing + readerView.paddingTop;

                for (int i = 1; i < pageCount; i += 2) {
                    // 先获取左侧页面
                    RectF pageSize1 = scaleRect(getScaledPageRect(i), fixedScale);
                    pageSize1.offset(offsetX - pageSize1.width() + paddingX, contentHeight);
                    layoutRects.add(i, pageSize1);

                    // 尝试获取右侧页面
                    RectF pageSize2;
                    if (i + 1 < pageCount) {
                        pageSize2 = scaleRect(getScaledPageRect(i + 1), fixedScale);
                        pageSize2.offset(offsetX + pageSpacing + paddingX, contentHeight);
                        layoutRects.add(i + 1, pageSize2);
                    } else {
                        pageSize2 = new RectF();
                    }

                    // 更新 contentHeight，考虑左右页面中最大的高度
                    float maxHeight = Math.max(pageSize1.height(), pageSize2.height());
                    contentHeight += maxHeight + pageSpacing;
                }

                // 更新最后一行后的 contentHeight
                contentHeight -= pageSpacing;
                contentHeight += readerView.extraHeight;
                if (contentHeight < viewHeight) {
                    float offsetY = (viewHeight - contentHeight) / 2;
                    for (RectF pageSize : layoutRects) {
                        pageSize.offset(0, offsetY);
                    }
                }
                contentHeight += readerView.paddingBottom;
            }
        }

    }

    @Override
    public float getContentWidth() {
        return contentWidth;
    }

    @Override
    public float getContentHeight() {
        return contentHeight;
    }

    @Override
    public PageLayout setPageRects(List<RectF> pageRects) {
        this.pageRects = pageRects;
        return this;
    }

    @Override
    public PageLayout setLayoutEnabled(boolean enabled) {
        // Takes effect on the next layoutPages call.
        this.layoutEnabled = enabled;
        return this;
    }

    /**
     * Scales the origin as well as the size, so a rect at (10,20) scaled by 2 moves to (20,40).
     */
    private RectF scaleRect(RectF rect, float scale) {
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }
}
