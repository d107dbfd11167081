/*
 * A ListView that can be dragged past either end by a fixed distance. That distance starts as 100,
 * is scaled by screen density once in the constructor, and then replaces the overscroll limits the
 * framework passes in on each call.
 */
package com.dalvora.widget.s_comview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带有回弹效果的ListView
 */
public class FlexibleListView extends ListView
{
    private int overScrollDistance = 100;
    
    private Context context;
    
    public FlexibleListView(Context context)
    {
        this(context, null);
    }
    
    public FlexibleListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public FlexibleListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyDensity();
    }
    
    private void applyDensity()
    {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 the 100 becomes 200 px; the cast truncates, so 1.33 gives 133.
        overScrollDistance = (int)(overScrollDistance * density);
    }
    
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
        int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
    {
        // The same pixel distance is used for both axes, and the incoming maxOverScrollX and
        // maxOverScrollY are ignored.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            overScrollDistance, overScrollDistance, isTouchEvent);
    }

    
}
