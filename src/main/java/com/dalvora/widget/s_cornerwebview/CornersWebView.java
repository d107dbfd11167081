/*
 * A WebView that clips its own drawing to a rounded rectangle built from cornerRadii. onMeasure
 * stores the measured size, and onDraw reads the current scroll offset each frame so the clip
 * follows the visible part of the page. The clip is applied before the page content is drawn.
 */
package com.dalvora.widget.s_cornerwebview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 自定义圆角WebView
 */
public class CornersWebView extends WebView
{
    /**
     * Path.addRoundRect reads these as x/y radius pairs for the top-left, top-right, bottom-right
     * and bottom-left corners; all zeros give square corners.
     */
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    
    private Paint clearPaint = new Paint();
    
    private int viewWidth;
    
    private int viewHeight;
    
    private int scrollX;
    
    private int scrollY;
    
    private Paint paint;
    
    public CornersWebView(Context context)
    {
        this(context, null);
    }
    
    public CornersWebView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CornersWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        paint = new Paint();
        paint.setXfermode(null);
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        scrollX = getScrollX();
        scrollY = getScrollY();

        Path path = new Path();
        // Page content is drawn in scrolled coordinates, so the clip's vertical span starts at
        // scrollY: scrolled 300 px down in an 800 px tall view, it covers y 300 to 1100.
        RectF rectF = new RectF(0, scrollY, scrollX+viewWidth, scrollY + viewHeight);
        
        path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
        // Because the clip is set before super.onDraw, the page content is drawn only inside the
        // path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are cached for onDraw and stay 0 until the first measure pass.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

}
