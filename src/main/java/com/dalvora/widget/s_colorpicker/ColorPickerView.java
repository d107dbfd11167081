/*
 * Draws a hue ring with a sweep shader and a white marker circle on the ring at the stored angle.
 * A touch converts the finger's angle around the centre into both the marker position and an HSV
 * hue, so the reported colour matches the spot on the ring under the finger. The shader is rebuilt
 * in onSizeChanged because it is bound to the view's centre.
 */
package com.dalvora.widget.s_colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring of all hues at full saturation. Touching or dragging picks the hue at the touch angle,
 * moves the marker there and reports the colour.
 */
public class ColorPickerView extends View {

    /**
     * There are seven stops with red repeated at the end, so the sweep closes without a seam.
     * Spread evenly, they fall every 60 degrees, the same degrees HSV uses for these hues.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private OnColorListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorListener(OnColorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hue grows clockwise from red at 3 o'clock, as angles do on the canvas.
        ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is one fifth of half the smaller side thick. r puts the stroke's centre line so
        // the outer edge meets the bounds. For example, a 200x200 view gives ring 20 and r 90, and
        // the stroke spans 80 to 100.
        float ring = Math.min(cx, cy) / 5;
        float r = Math.min(cx, cy) - ring / 2;
        ringPaint.setStrokeWidth(ring);
        canvas.drawCircle(cx, cy, r, ringPaint);
        markerPaint.setStrokeWidth(ring / 6);
        // The marker sits on the ring's centre line at the same angle that picked the hue.
        double rad = Math.toRadians(angle);
        canvas.drawCircle(cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), ring * 0.6f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch point picks a colour too
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // atan2 returns -180 to 180 degrees. With y growing downward, positive angles turn
                // clockwise. A touch straight above the centre gives -90, which the next step
                // makes 270, between blue at 240 and magenta at 300.
                angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
                if (angle < 0) {
                    angle += 360;
                }
                invalidate();
                if (listener != null) {
                    // Saturation and value are fixed at 1, so the result is always the fully
                    // saturated hue the ring shows.
                    listener.onColorChanged(Color.HSVToColor(new float[]{angle, 1f, 1f}));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnColorListener {
        void onColorChanged(int color);
    }
}
