/*
 * Draws the switch itself in onDraw and has a default size of 50x30 dp. The track colour comes
 * from a ColorStateList matched against the drawable state, and CompoundButton toggles the checked
 * state on a click. The listener is also kept in a field, so setCheckedNoEvent can detach it,
 * change the state, and attach it again.
 */
package com.dalvora.widget.s_switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, coloured by its checked state, with a white knob at the left
 * (off) or right (on). A tap toggles it.
 */
public class SwitchButtonX extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * State lists use the first matching entry, so the checked entry must come before the empty
     * default.
     */
    private ColorStateList backColor = new ColorStateList(
            new int[][]{{android.R.attr.state_checked}, {}}, new int[]{0xFF4CD964, 0xFFCCCCCC});
    private OnCheckedChangeListener listener;

    public SwitchButtonX(Context context) {
        this(context, null);
    }

    public SwitchButtonX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the state without calling the listener.
     */
    public void setCheckedNoEvent(boolean checked) {
        // The listener is removed here and restored afterwards. It has to be restored from the
        // field because CompoundButton offers no getter for it.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Track colours by state (checked or not).
     */
    public void setBackColor(ColorStateList backColor) {
        this.backColor = backColor;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws so the knob moves to the new side.
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50x30 dp default unless the parent's spec sets or caps the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = getResources().getDisplayMetrics().density * 2;
        // The track fills the area inside the padding. A corner radius of half the height gives
        // round ends.
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        // Gray is used only when no entry matches the current drawable state.
        paint.setColor(backColor.getColorForState(getDrawableState(), Color.GRAY));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from either end, and its radius is 2 dp smaller
        // than the track's, leaving a rim. For example, at density 2 a 100x60 px track gives
        // radius 30, knob radius 26, and a centre at x 30 or 70.
        float cx = isChecked() ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - pad, paint);
    }
}
