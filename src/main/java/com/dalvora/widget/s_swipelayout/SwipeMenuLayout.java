/*
 * Opens the menu by scrolling this layout's own content: scrollX runs from 0 (closed) to menuWidth
 * (open), and the menu children sit past the right edge. onInterceptTouchEvent decides when to
 * take touches away from the row's children. onTouchEvent follows the finger, and on release
 * starts the Scroller, which computeScroll steps frame by frame until it settles.
 */
package com.dalvora.widget.s_swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that a swipe to the left opens on a menu. The first child is the row and takes the
 * full width; the other children are the menu buttons, laid out to its right at the row's height.
 * A swipe past half the menu opens it, a shorter one or a tap on the row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private final Scroller scroller;
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * The scroll offset at touch down, so a drag moves the row relative to where it started.
     */
    private int downScrollX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Closes the menu at once.
     */
    public void closeMenu() {
        // Stopping the Scroller first keeps a running settle from scrolling the row open again on
        // the next frame.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one child is needed. The row is measured with the parent's specs, then measured
        // again at exactly the resolved size so that it fills the layout.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Each menu child's width comes from its own layout width, and its height is forced to
            // the row's height. menuWidth sums these widths, which limits how far the row can
            // scroll.
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed left to right from 0, so the menu starts at x = width and stays
            // off screen until the row scrolls.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Event x ignores scrolling. With width 300 and scrollX 120, a touch at x 100 (below
            // 180) lands on the visible row and is intercepted to close the menu. A touch at x 250
            // passes to a menu button.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                // While open, a touch on the visible part of the row is taken to close the menu.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only a move past the slop that is more horizontal than vertical counts as a
                // swipe. Vertical moves are left to the list.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Reached when no child took the touch. Returning true keeps the rest of the gesture
            // coming here.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The new scroll is the start scroll minus the finger's movement, clamped to
                    // 0..menuWidth. With menuWidth 200 and downScrollX 0, a finger moved 150 px
                    // left gives 150. A move of 260 px left gives 200.
                    scrollTo(Math.max(0, Math.min(menuWidth, (int) (downScrollX - dx))), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no drag always closes the menu. With menuWidth 200, a release at
                // scrollX 120 opens the menu to 200, and a release at 80 closes it to 0.
                int target = dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0;
                dragging = false;
                scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
                invalidate();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called while drawing. Each step invalidates again until the Scroller reports it is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
