/*
 * Hit-tests a touch point against an editing box on a page and reports which part was hit: the
 * text cursor, a side handle, a corner handle, the box body, or nothing. The single static method
 * checks these regions in a fixed order and returns the first match, so where regions overlap the
 * earlier check wins. Page rotation decides which side handles exist. For non-image boxes near a
 * page edge, the corner hit areas grow towards the inside of the page.
 */
package com.bririzo.ui.edit;

import android.graphics.RectF;

public class CPDFEditPageDragHelper {

    public static EditDragMode touchNode(float x, float y, RectF rectF, float iconSize, int dp, boolean showCursor,
                                         RectF cursorBounds, int curRotation, RectF targetPageSizeFRect, float rotateScale, boolean isImage) {
        // The cursor takes priority over every handle. cursorBounds is only read when showCursor
        // is true, so it may be null otherwise.
        if (showCursor && cursorBounds.contains(x, y)) {
            return EditDragMode.TAP_CURSOR;
        }

        // At 90 or 270 degrees the side handles sit on the top and bottom edges, and any other
        // rotation uses left and right. Each handle is a square of side iconSize + 2*dp centred on
        // the edge midpoint, so iconSize 20 and dp 4 give 28.
        if (curRotation != 90 && curRotation != 270) {
            RectF left = new RectF(rectF.left - iconSize / 2 - dp, rectF.centerY() - iconSize / 2 - dp,
                    rectF.left + iconSize / 2 + dp, rectF.centerY() + iconSize / 2 + dp);
            if (left.contains(x, y)) {
                return EditDragMode.LEFT;
            }
            RectF right = new RectF(rectF.right - iconSize / 2 - dp, rectF.centerY() - iconSize / 2 - dp,
                    rectF.right + iconSize / 2 + dp, rectF.centerY() + iconSize / 2 + dp);
            if (right.contains(x, y)) {
                return EditDragMode.RIGHT;
            }
        } else {
            RectF topRectF = new RectF(rectF.centerX() - iconSize / 2 - dp, rectF.top - iconSize / 2 - dp,
                    rectF.centerX() + iconSize / 2 + dp, rectF.top + iconSize / 2 + dp);
            if (topRectF.contains(x, y)) {
                return EditDragMode.TOP;
            }
            RectF bottomRectF = new RectF(rectF.centerX() - iconSize / 2 - dp, rectF.bottom - iconSize / 2 - dp,
                    rectF.centerX() + iconSize / 2 + dp, rectF.bottom + iconSize / 2 + dp);
            if (bottomRectF.contains(x, y)) {
                return EditDragMode.BOTTOM;
            }
        }

        float rightWidthPadding;
        float topHeightPadding;
        float bottomHeightPadding;
        float leftWidthPadding;

        if (!isImage) {
            boolean top = false;
            boolean left = false;
            boolean bottom = false;
            boolean right = false;
            // With no page size all four flags stay false, so every corner keeps the default
            // half-icon padding.
            if (targetPageSizeFRect != null) {
                int pageWidth = (int) (targetPageSizeFRect.width() * rotateScale);
                int pageHeight = (int) (targetPageSizeFRect.height() * rotateScale);
                // A box edge counts as near a page edge when it lies within 50 units of it, using
                // the page size scaled by rotateScale and truncated to int.
                top = rectF.top < 50;
                left = rectF.left < 50;
                bottom = rectF.bottom > pageHeight - 50;
                right = rectF.right > pageWidth - 50;
            }

            boolean outerLeft = false;
            boolean outerTop = false;
            boolean outerRight = false;
            boolean outerBottom = false;
            if (targetPageSizeFRect != null) {
                int pageWidth = (int) (targetPageSizeFRect.width() * rotateScale);
                int pageHeight = (int) (targetPageSizeFRect.height() * rotateScale);
                // The touch itself must also lie within 100 units of the same page edge for
                // enlargement to apply.
                outerLeft = x < 100;
                outerTop = y < 100;
                outerRight = x > pageWidth - 100;
                outerBottom = y > pageHeight - 100;
            }

            // Near a page edge the corner handle area is enlarged towards the inside of the page
            topHeightPadding = (bottom && outerBottom) ? (iconSize / 2) * 6.0f : iconSize / 2;
            // Each padding is half the icon, or six times that when enlarged. With iconSize 20
            // that is 10 versus 60, so a box near the left page edge touched near that edge gets
            // corner zones reaching 60 to the right.
            rightWidthPadding = (left && outerLeft) ? (iconSize / 2) * 6.0f : iconSize / 2;
            bottomHeightPadding = (top && outerTop) ? (iconSize / 2) * 6.0f : iconSize / 2;
            leftWidthPadding = (right && outerRight) ? (iconSize / 2) * 6.0f : iconSize / 2;
        } else {
            leftWidthPadding = iconSize / 2;
            topHeightPadding = iconSize / 2;
            rightWidthPadding = iconSize / 2;
            bottomHeightPadding = iconSize / 2;
        }

        // Corners are tested in the order left-top, right-top, left-bottom, right-bottom. Each
        // zone extends left by leftWidthPadding, right by rightWidthPadding, up by
        // topHeightPadding and down by bottomHeightPadding, plus dp, so enlarged zones can overlap
        // and the earlier corner wins.
        RectF leftTop = new RectF(rectF.left - leftWidthPadding - dp, rectF.top - topHeightPadding - dp,
                rectF.left + rightWidthPadding + dp, rectF.top + bottomHeightPadding + dp);
        if (leftTop.contains(x, y)) {
            return EditDragMode.LEFT_TOP;
        }
        RectF rightTop = new RectF(rectF.right - leftWidthPadding - dp, rectF.top - topHeightPadding - dp,
                rectF.right + rightWidthPadding + dp, rectF.top + bottomHeightPadding + dp);
        if (rightTop.contains(x, y)) {
            return EditDragMode.RIGHT_TOP;
        }
        RectF leftBottom = new RectF(rectF.left - leftWidthPadding - dp, rectF.bottom - topHeightPadding - dp,
                rectF.left + rightWidthPadding + dp, rectF.bottom + bottomHeightPadding + dp);
        if (leftBottom.contains(x, y)) {
            return EditDragMode.LEFT_BOTTOM;
        }
        RectF rightBottom = new RectF(rectF.right - leftWidthPadding - dp, rectF.bottom - topHeightPadding - dp,
                rectF.right + rightWidthPadding + dp, rectF.bottom + bottomHeightPadding + dp);
        if (rightBottom.contains(x, y)) {
            return EditDragMode.RIGHT_BOTTOM;
        }

        // Handle zones overlap the box interior, so a touch there counts as a body tap only if no
        // handle matched first.
        if (rectF.contains(x, y)) {
            return EditDragMode.TAP_RECT;
        }

        return EditDragMode.NONE;
    }

    public enum EditDragMode {
        TAP_RECT,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        TAP_CURSOR,
        NONE,
    }
}
