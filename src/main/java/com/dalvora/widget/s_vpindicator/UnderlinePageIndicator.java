/*
 * Splits the view's width into one slot per adapter page and fills the slot at the pager's
 * fractional position. The scroll listener added in setViewPager updates that position and
 * redraws, so the bar glides between tabs.
 */
package com.dalvora.widget.s_vpindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A bar one page wide under a row of tabs, sliding with the ViewPager's pages.
 */
public class UnderlinePageIndicator extends View {

    private final Paint paint = new Paint();
    private ViewPager viewPager;
    private float position;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF33B5E5);
    }

    /**
     * Follows the pager, which must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                position = page + offset;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null) {
            return;
        }
        // With a width of 300 and 3 pages each slot is 100 px. Position 1.5 fills from 150 to 250.
        float pageWidth = (float) getWidth() / viewPager.getAdapter().getCount();
        canvas.drawRect(pageWidth * position, 0, pageWidth * (position + 1), getHeight(), paint);
    }
}
