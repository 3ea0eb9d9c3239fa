/*
 * Base for the reader's scroll strategies: holds the shared scroll offset, state, Scroller and
 * VelocityTracker, and the density-scaled touch and fling thresholds read from ViewConfiguration.
 * Subclasses implement touch handling, per-frame fling steps and page jumps. They report progress
 * through setState, which records the state and calls the matching ScrollListener method.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public abstract class ScrollHandler {
    public enum ScrollState {
        DRAGGING,
        DRAGEND,
        FLING,
        FLINGEND,
        JUMPING,
        JUMPEND,
        NOSCROLL
    }

    protected ReaderView readerView;
    /**
     * Starts as DRAGEND and is changed only through setState, so a registered listener is told of
     * each change.
     */
    protected ScrollState state = ScrollState.DRAGEND;
    /**
     * Current Scroller speed divided by maxFlingVelocity: 0 means stopped and 1 means the fastest
     * fling allowed.
     */
    protected float normalizedVelocity = 0F;
    protected float scrollX = 0F;
    protected float scrollY = 0F;
    protected Context context;
    protected Scroller scroller;
    protected ScrollListener listener;
    protected VelocityTracker velocityTracker;
    protected float touchSlop;
    protected int maxFlingVelocity;
    protected int minFlingVelocity;
    /**
     * Down time and action of the previous event, used to tell whether a move belongs to the same
     * gesture; ACTION_CANCEL stands in when there is no earlier event.
     */
    protected long lastDownTime = 0;
    protected int lastAction = MotionEvent.ACTION_CANCEL;
    protected double lastDistance = 0;
    protected float downRawX = 0;
    protected float downRawY = 0;
    protected float lastRawX;
    protected float lastRawY;

    public ScrollHandler(ReaderView readerView) {
        this.readerView = readerView;
        context = readerView.getContext();
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Obtained once here and reused for every gesture.
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * A configuration change, such as a rotation, stops any running fling.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        scroller.abortAnimation();
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called even when the state has not changed, so repeated FLING steps from
     * computeScroll call onFling on every frame.
     */
    protected void setState(ScrollState state) {
        this.state = state;
        if (this.listener != null) {
            switch (state) {
                case NOSCROLL:
                    listener.onNoScroll();
                    break;
                case FLING:
                    listener.onFling();
                    break;
                case FLINGEND:
                    listener.onFlingEnd();
                    break;
                case DRAGGING:
                    listener.onDragging();
                    break;
                case DRAGEND:
                    listener.onDragEnd();
                    break;
                case JUMPING:
                    listener.onJumping();
                    break;
                case JUMPEND:
                    listener.onJumpEnd();
                    break;
                default:
                    break;
            }
        }
    }

    public void stopScroll() {
        if (scroller != null) {
            scroller.abortAnimation();
        }
    }

    /**
     * Both axes can scroll by default; subclasses narrow this.
     */
    public boolean canScrollHorizontally() {
        return true;
    }

    public boolean canScrollVertically() {
        return true;
    }

    interface ScrollListener {
        void onFling();                   // 滑翔时触发
        void onFlingEnd();                // 滑翔结束时触发
        void onDragging();                // 拖拽时触发
        void onDragEnd();                 // 停止拖拽时触发
        void onJumping();                 // 跳转时触发
        void onJumpEnd();                 // 跳转结束时触发
        void onNoScroll();                // 不发生滚动时触发(完全停止时)
    }

    public abstract void computeScroll();
    public abstract void scrollBy(float dx, float dy);
    public abstract void scrollToPage(int pageIndex);
    public abstract void scrollToPage(int pageIndex,Point offsetPoint);
    public abstract boolean onTouchEvent(MotionEvent event);
    public abstract void setScrollPosition(float x,float y);
}
