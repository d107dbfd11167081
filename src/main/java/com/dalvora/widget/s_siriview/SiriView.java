/*
 * Draws an endlessly animated set of four sine waves across the view, with their height scaled by
 * a settable volume. Each onDraw recomputes every wave's points from the current phase into the
 * curves map, draws them as line segments, advances the phase and requests another frame, so the
 * animation keeps running while the view is drawn. onSizeChanged sets how many segments span the
 * width, and setVolume changes the wave height from the next frame on.
 */
package com.dalvora.widget.s_siriview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class SiriView extends View {

    private int color = Color.parseColor("#00CED1");
    private int strokeWidth = 7;
    private int thinStrokeWidth = 2;

    private float attenuation;
    private Paint paint;

    /**
     * Each entry sets one wave's relative height, a negative one flips it, and the value also
     * serves as that wave's key in curves.
     */
    private float[] amplitudes = {0.5f, 0.3f, 0.1f, -0.1f};

    private int pointCount = 64;
    private float xPoints[];
    private Map<Float, float[]> curves = new HashMap<>();
    private int volume = 0;

    public SiriView(Context context) {
        this(context, null);
    }

    public SiriView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiriView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    int phase = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeCurves(canvas, phase);
        drawCurves(canvas);
        // Adding 30 moves the wave by 0.3 radians per frame once computeCurves divides it by 100.
        phase = phase + 30;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses one segment per two pixels; a 720px wide view gives 360 segments.
        pointCount = getWidth() / 2;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    private void computeCurves(Canvas canvas, long phase) {
        float mPhase = (float) phase / 100;
        curves.clear();
        int width = canvas.getWidth();
        int centerY = canvas.getHeight() / 2;

        //construct xPoints Array.
        xPoints = new float[pointCount + 1];
        float xIncrement = width / (float) pointCount;

        //Compute the value for each curve.
        for (float amp : amplitudes) {
            float mY[] = new float[pointCount + 1];
            for (int i = 0; i <= pointCount; i++) {
                float x = i * xIncrement;
                xPoints[i] = x;
                // Forms a triangle envelope that is 0 at both edges and peaks at pointCount/2 in
                // the middle, so the waves taper off at the sides.
                if (i < pointCount / 2) {
                    attenuation = i;
                } else {
                    attenuation = pointCount - i;
                }
                mY[i] = computeY(centerY, x, mPhase, attenuation * amp);
            }
            curves.put(amp, mY);
        }
    }

    private float computeY(int centerY, float x, float phase, float attenuation) {
        // Volume 0 gives a factor of 1/3 and volume 20 gives 1; at the centre the peak height is
        // 150 × factor × amplitude, so volume 20 with amplitude 0.5 reaches 75px.
        float volumeFactor = (volume + 10) / 30.0f;
        // The pixel x is treated as degrees, so one full wave spans 360px.
        return (float) (centerY - Math.sin(toRadians(x) + phase) * 300.0 * volumeFactor * attenuation / pointCount);
    }

    private void drawCurves(Canvas canvas) {
        for (int i = 0; i < amplitudes.length; i++) {
            float mAmplitude = amplitudes[i];
            float[] mValueList = curves.get(mAmplitude);
            for (int index = 1; index <= pointCount; index++) {
                // The first amplitude is drawn with the thick stroke and all others with the thin
                // one.
                if (i == 0) {
                    paint.setStrokeWidth(strokeWidth);
                } else {
                    paint.setStrokeWidth(thinStrokeWidth);
                }
                canvas.drawLine(xPoints[index - 1], mValueList[index - 1], xPoints[index], mValueList[index], paint);
            }
        }
    }

    private double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

}
