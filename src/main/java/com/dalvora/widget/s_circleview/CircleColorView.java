/*
 * Draws a filled circle inset by one stroke width, then an optional grey ring, then a white tick
 * when the swatch is chosen. Each setter stores one field and invalidates, so onDraw reads all
 * four fields fresh on every frame and the setters can be called in any order.
 */
package com.dalvora.widget.s_circleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch. The colour is drawn opaque; with showAlpha a swatch that is not chosen is
 * faded, a chosen one carries a white tick, and showStroke adds a grey outline.
 */
public class CircleColorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private int color = Color.WHITE;
    private boolean showAlpha;
    private boolean showStroke;
    private boolean choose;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleFullColor(int color) {
        // The OR sets the alpha byte to full and keeps the RGB bytes, so 0x3300AA00 becomes
        // 0xFF00AA00.
        this.color = color | 0xFF000000;
        invalidate();
    }

    public void setIsShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
        invalidate();
    }

    public void setIsShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    public void setIsChoose(boolean choose) {
        this.choose = choose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 1.5f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves one stroke width of margin so the outline is not clipped. For example,
        // a 40x30 px view at density 2 gives stroke 3, cx 20, cy 15 and r = 15 - 3 = 12.
        float r = Math.min(cx, cy) - stroke;
        paint.setStyle(Paint.Style.FILL);
        // A faded swatch keeps its RGB bytes and has its alpha byte replaced with 0x55.
        paint.setColor(showAlpha && !choose ? (color & 0x00FFFFFF) | 0x55000000 : color);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        if (showStroke) {
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, r, paint);
        }
        if (choose) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(stroke * 2);
            tick.reset();
            // The tick's points are fractions of r, so the tick scales with the view.
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(tick, paint);
        }
    }
}
