/*
 * Draws one faint dot per adapter page, centred in the view, and one opaque dot at a fractional
 * page position. setViewPager seeds that position from the current item and then updates it on
 * every scroll callback, so the opaque dot slides between dots as the pages move.
 */
package com.dalvora.widget.s_vpindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page; a white dot follows the pages as they scroll.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * The page position as a fraction. For example, 1.25 is a quarter of the way from page 1 to
     * page 2.
     */
    private float position;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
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
                // The offset runs from 0 to 1 toward the next page, so the sum moves smoothly.
                position = page + offset;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 16 dp. The width follows the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (16 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getResources().getDisplayMetrics().density * 4;
        float gap = radius * 4;
        // Dots are 4 radii apart and the row is centred. At density 2 a 400 px view gives radius 8
        // and gap 32. With 3 pages the span is 64 and left is 168, so the dots sit at 168, 200 and
        // 232.
        float left = (getWidth() - gap * (count - 1)) / 2;
        float cy = getHeight() / 2f;
        paint.setColor(0x66FFFFFF);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + gap * i, cy, radius, paint);
        }
        paint.setColor(0xFFFFFFFF);
        // With a fractional position, this dot is drawn between two faint dots.
        canvas.drawCircle(left + gap * position, cy, radius, paint);
    }
}
