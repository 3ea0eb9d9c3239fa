/*
 * Scrolls the reader's content continuously on both axes, in vertical or horizontal page layout.
 * onTouchEvent turns finger moves into scrollBy calls and a finger lift into a Scroller fling,
 * which computeScroll then advances frame by frame, also through scrollBy. scrollBy and
 * scrollToPage clamp the offset to the content bounds and push it to readerView.setScrollPosition,
 * and state changes go out through setState in ScrollHandler. scrollX and scrollY hold the
 * top-left content offset that all these paths share with the base class.
 */
package com.bririzo.ui.reader;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 上下左右连续滚动
 */
public class PageScroller extends ScrollHandler {

    /**
     * Deltas of this many pixels or fewer on both axes count as no movement.
     */
    private final float minDistance = 0.1f;
    /**
     * Threshold for normalizedVelocity; below it a fling is treated as finished.
     */
    private final float minVelocity = 0.005f;
    /**
     * Page number when the finger went down; on lift it is compared with the current page to tell
     * whether the drag changed pages.
     */
    private int downPageNum;

    public PageScroller(ReaderView readerView) {
        super(readerView);
    }

    @Override
    public void computeScroll() {
        // Scroller positions are absolute, so the step is the difference from the current offset,
        // and scrollBy then applies and clamps it.
        if (scroller.computeScrollOffset()) {
            float dx = scroller.getCurrX() - this.scrollX;
            float dy = scroller.getCurrY() - this.scrollY;
            // 设置滑翔结束状态
            if (Math.abs(dx) <= minDistance && Math.abs(dy) <= minDistance && state == ScrollState.FLING && normalizedVelocity < minVelocity) {
                setState(ScrollState.FLINGEND);
                normalizedVelocity = 0F;
                return;
            }
            this.scrollBy(dx, dy);
            // 计算速度比
            normalizedVelocity = scroller.getCurrVelocity() / maxFlingVelocity;
            // 设置滑翔结束状态
            if (normalizedVelocity < minVelocity) {
                // Example: with maxFlingVelocity 8000 and a current velocity of 30 pixels per
                // second, normalizedVelocity is 0.00375, below 0.005, so FLINGEND is reported.
                setState(ScrollState.FLINGEND);
                normalizedVelocity = 0F;
            } else {
                setState(ScrollState.FLING);
            }
        } else if (state == ScrollState.FLING) {
            setState(ScrollState.FLINGEND);
            normalizedVelocity = 0F;
        }
    }

    @Override
    public void setScrollPosition(float x, float y) {
        // Only records the offset; unlike scrollBy, it neither clamps it nor moves the view.
        this.scrollX = x;
        this.scrollY = y;
    }

    @Override
    public boolean canScrollVertically() {
        // 不连续,不可以上下滚动
        if (readerView.lockCrossAxisScroll && !readerView.isVerticalMode()) {
            return false;
        }
        // In vertical mode, content shorter than the view has nothing to scroll, for example
        // content 1500 high in an 1800-high view.
        if (readerView.isVerticalMode()) {
            float viewHeight = readerView.getHeight();
            float contentHeight = readerView.getContentHeight();
            if (contentHeight < viewHeight) {
                return false;
            }
        }
        return super.canScrollVertically();
    }

    @Override
    public void scrollToPage(int pageIndex) {
        this.scrollToPage(pageIndex, null);
    }

    @Override
    public void scrollToPage(int pageIndex, Point offsetPoint) {
        // Out-of-range indices are ignored.
        if (pageIndex < 0 || pageIndex >= readerView.getPageCount()) {
            return;
        }

        RectF bounds = readerView.getLayoutPageRect(pageIndex);
        if (readerView.isVerticalMode()) {
            // Without an offset, vertical mode aligns the page top with the view top, except for
            // the last page, whose bottom meets the view bottom, and it centers the content
            // horizontally. With an offset, it is added to the page's top-left, but for page 0 the
            // y offset is used as an absolute content y.
            if (pageIndex == 0) {
                if (offsetPoint != null) {
                    this.scrollY = offsetPoint.y;
                    this.scrollX = bounds.left + offsetPoint.x;
                } else {
                    this.scrollY = 0;
                    this.scrollX = (readerView.getContentWidth() - readerView.getWidth()) / 2F;
                }
            } else if (pageIndex == readerView.getPageCount() - 1) {
                if (offsetPoint != null) {
                    this.scrollY = bounds.top + offsetPoint.y;
                    this.scrollX = bounds.left + offsetPoint.x;
                } else {
                    // Example: a last page ending at 5000 in an 1800-high view gives scrollY 3200.
                    this.scrollY = bounds.bottom - readerView.getHeight();
                    this.scrollX = (readerView.getContentWidth() - readerView.getWidth()) / 2F;
                }
            } else {
                if (offsetPoint != null) {
                    this.scrollY = bounds.top + offsetPoint.y;
                    this.scrollX = bounds.left + offsetPoint.x;
                } else {
                    this.scrollY = bounds.top;
                    this.scrollX = (readerView.getContentWidth() - readerView.getWidth()) / 2F;
                }

            }
        } else {
            // Horizontal mode mirrors this: the page's left edge meets the view's left edge, the
            // last page's right edge meets the view's right edge, and the content is centered
            // vertically.
            if (pageIndex == 0) {
                if (offsetPoint != null) {
                    this.scrollY = bounds.top + offsetPoint.y;
                    this.scrollX = bounds.left + offsetPoint.x;
                } else {
                    this.scrollX = 0;
                    this.scrollY = (readerView.getContentHeight() - readerView.getHeight()) / 2F;
                }
            } else if (pageIndex == readerView.getPageCount() - 1) {
                if (offsetPoint != null) {
                    this.scrollY = bounds.top + offsetPoint.y;
                    this.scrollX = bounds.left + offsetPoint.x;
                } else {
                    this.scrollX = bounds.right - readerView.getWidth();
                    this.scrollY = (readerView.getContentHeight() - readerView.getHeight()) / 2F;
                }
            } else {
                if (offsetPoint != null) {
                    this.scrollY = bounds.top + offsetPoint.y;
                    this.scrollX = bounds.left + offsetPoint.x;
                } else {
                    this.scrollX = bounds.left;
                    this.scrollY = (readerView.getContentHeight() - readerView.getHeight()) / 2F;
                }
            }
        }
        // 检查边界
        this.scrollX = Math.max(0.0F, Math.min(this.scrollX, readerView.getContentWidth() - readerView.getWidth()));
        // Both offsets are clamped to between 0 and the content size minus the view size. When the
        // content is smaller, the upper bound is negative and the offset becomes 0; for example,
        // content width 1000 in a 1080-wide view gives min(x, -80) and then 0.
        this.scrollY = Math.max(0.0F, Math.min(this.scrollY, readerView.getContentHeight() - readerView.getHeight()));
        // 移动到目标位置
        readerView.setScrollPosition(this.scrollX, this.scrollY);
    }

    @Override
    public boolean canScrollHorizontally() {
        // 不连续,不可以左右滚动
        if (readerView.lockCrossAxisScroll && readerView.isVerticalMode()) {
            return false;
        }
        // In horizontal mode, content narrower than the view cannot scroll sideways.
        if (!readerView.isVerticalMode()) {
            float viewWidth = readerView.getWidth();
            float contentWidth = readerView.getContentWidth();
            if (contentWidth < viewWidth) {
                return false;
            }
        }
        return super.canScrollHorizontally();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        // Read before the switch, so on lift it still holds the page from the last down.
        int oldPage = downPageNum;
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:// 多指触摸
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // The down position is kept in absolute raw coordinates and compared with the lift
                // position to measure total travel.
                downRawX = Math.abs(event.getRawX());
                downRawY = Math.abs(event.getRawY());
                downPageNum = readerView.getPageNum();
                // A new touch stops any running fling.
                this.scroller.abortAnimation();
                normalizedVelocity = 0F;
                break;
            case MotionEvent.ACTION_UP:
                // 计算获取到手指离屏幕时的速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = 0;
                int velocityY = 0;
                // Velocity on an axis that cannot scroll stays 0, so the fling moves only along
                // allowed axes.
                if (canScrollHorizontally()) {
                    velocityX = (int) velocityTracker.getXVelocity();
                }
                if (canScrollVertically()) {
                    velocityY = (int) velocityTracker.getYVelocity();
                }
                // A slow release sets DRAGEND only if the finger travelled more than touchSlop
                // from the down point; for example, 3 and 4 pixels give 5, which changes nothing
                // with a touchSlop of 8.
                if (Math.abs(velocityX) <= minFlingVelocity && Math.abs(velocityY) <= minFlingVelocity) {
                    // 速度过小认为是拖动获取释放
                    float rawX = Math.abs(event.getRawX()) - downRawX;
                    float rawY = Math.abs(event.getRawY()) - downRawY;
                    lastDistance = Math.sqrt(rawX * rawX + rawY * rawY);
                    if (lastDistance > touchSlop) {
                        downRawX = 0;
                        downRawY = 0;
                        setState(ScrollState.DRAGEND);
                    }
                    break;
                }
                // A release that changed pages is reported as DRAGEND, otherwise as FLING; the
                // fling starts in both cases.
                boolean isChangePage = oldPage != readerView.getPageNum();
                setState(isChangePage ? ScrollState.DRAGEND : ScrollState.FLING);
                // Velocities are negated because content scrolls opposite to the finger. The
                // ±20000 limits leave the range open, and scrollBy does the actual clamping and
                // stops the Scroller at an edge.
                this.scroller.fling((int) this.scrollX, (int) this.scrollY, -velocityX, -velocityY,
                        (int) (this.scrollX - 20000), (int) (this.scrollX + 20000),
                        (int) (this.scrollY - 20000), (int) (this.scrollY + 20000));
                // Seeds normalizedVelocity so that scrollBy's tiny-step check does not drop the
                // small first steps of the fling.
                normalizedVelocity = scroller.getCurrVelocity() / maxFlingVelocity;
                // 请求重新布局和重绘
                readerView.requestLayout();
                readerView.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count as a drag only within the same gesture and not right after a pointer
                // lift; otherwise the last position is resynced, so the next move does not jump by
                // the gap.
                if (lastDownTime == event.getDownTime() && lastAction != MotionEvent.ACTION_POINTER_UP) {
                    float dx = canScrollHorizontally() ? -(event.getRawX() - lastRawX) : 0;
                    float dy = canScrollVertically() ? -(event.getRawY() - lastRawY) : 0;
                    // A total move of 5 pixels or less within 100 ms of the down is returned as
                    // not consumed and does not scroll; lastRaw is left unchanged, so that
                    // movement counts toward the next event.
                    if (Math.abs(dx) + Math.abs(dy) <= 5F && event.getEventTime() - event.getDownTime() <= 100) {
                        consumed = false;
                    } else {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        this.scrollBy(dx, dy);
                        this.scroller.abortAnimation();
                        normalizedVelocity = 0F;
                        setState(ScrollState.DRAGGING);
                    }
                } else {
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    this.scroller.abortAnimation();
                    normalizedVelocity = 0F;
                }
                break;
            // 其他事件不消费
            default:
                consumed = false;
                break;
        }

        // Recorded for every event, consumed or not, for the same-gesture check on the next move.
        lastDownTime = event.getDownTime();
        lastAction = event.getAction();
        return consumed;
    }

    @Override
    public void scrollBy(float dx, float dy) {
        // 设置不滚动状态
        if (Math.abs(dx) <= minDistance && Math.abs(dy) <= minDistance && normalizedVelocity < minVelocity) {
            setState(ScrollState.NOSCROLL);
            return;
        }
        this.scrollX += dx;
        this.scrollY += dy;
        // 检查边界
        this.scrollX = Math.max(0.0F, Math.min(this.scrollX, readerView.getContentWidth() - readerView.getWidth()));
        this.scrollY = Math.max(0.0F, Math.min(this.scrollY, readerView.getContentHeight() - readerView.getHeight()));
        // 移动到目标位置
        readerView.setScrollPosition(this.scrollX, this.scrollY);
        // Reaching either end of the main axis, within 1 pixel, force-finishes the Scroller, and
        // the next computeScroll then reports FLINGEND.
        if (readerView.isVerticalMode()) {
            if (Math.abs(this.scrollY) < 1 || Math.abs(this.scrollY + readerView.getHeight() - readerView.getContentHeight()) < 1) {
                scroller.forceFinished(true);
            }
        } else {
            if (Math.abs(this.scrollX) < 1 || Math.abs(this.scrollX + readerView.getWidth() - readerView.getContentWidth()) < 1) {
                scroller.forceFinished(true);
            }
        }
    }
}
