/*
 * Builds a horizontal row of three number wheels for minutes, seconds and hours, with text labels
 * after the first two, and forwards each wheel's value changes to one registered listener.
 * initViews, run from the constructor chain, creates every child in a fixed order and gives each
 * wheel this object as formatter, value listener and scroll listener, then hides its selection
 * divider through reflection. format pads the shown numbers to two digits, and onValueChange tells
 * the wheels apart by reference to pick the matching listener method. The getters hand out the
 * wheels so callers can read or set their values directly.
 */
package com.dalvora.widget.s_numchoicetime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvora.widget.R;

import java.lang.reflect.Field;

public class NumChoiceTime extends LinearLayout implements NumberPicker.Formatter, android.widget.NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {
    private NumberPicker minPicker;
    private NumberPicker secPicker;
    private NumberPicker hourPicker;
    private TextView minLabel;
    private TextView secLabel;
    private Context context;

    public NumChoiceTime(Context context) {
        this(context, null);
    }

    public NumChoiceTime(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumChoiceTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    // Recolors the picker's private selection divider via reflection.
    private void setDividerColor(NumberPicker picker, int color) {
        // Scans the fields declared on NumberPicker for this name; if the platform class has no
        // such field, the loop simply ends and the wheel keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // The color argument is a resource id resolved here; a bad id throws
                    // NotFoundException, which, like the reflection errors, is printed and
                    // swallowed so building the view carries on.
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(color));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void initViews() {
        // Every child gets width 0 and weight 1, so the seven children (spacer, minute wheel,
        // "Min", second wheel, "Sec", hour wheel, spacer) share the width inside the 20dp side
        // padding equally; an inner width of 700px gives 100px each.
        setOrientation(HORIZONTAL);
        setPadding(dpToPx(20), 0, dpToPx(20), 0);
        View spaceView = new View(context);
        spaceView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        addView(spaceView);

        minPicker = new NumberPicker(context);
        minPicker.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // Minutes run from 0 to 19 and start at 10; with wrapping off, scrolling stops at either
        // end instead of jumping round.
        minPicker.setMaxValue(19);
        minPicker.setMinValue(0);
        minPicker.setValue(10);
        minPicker.setFormatter(this);
        minPicker.setWrapSelectorWheel(false);
        minPicker.setOnValueChangedListener(this);
        minPicker.setOnScrollListener(this);
        // Keeps the wheel's inner text field from taking focus, so the value is changed by
        // scrolling.
        minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(minPicker, R.color.transparent);
        addView(minPicker);

        minLabel = new TextView(context);
        minLabel.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        minLabel.setText("Min");
        minLabel.setGravity(Gravity.CENTER);
        addView(minLabel);

        secPicker = new NumberPicker(context);
        secPicker.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // Seconds run from 0 to 59, also starting at 10 without wrapping.
        secPicker.setMaxValue(59);
        secPicker.setMinValue(0);
        secPicker.setValue(10);
        secPicker.setFormatter(this);
        secPicker.setOnValueChangedListener(this);
        secPicker.setOnScrollListener(this);
        secPicker.setWrapSelectorWheel(false);
        secPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(secPicker, R.color.transparent);
        addView(secPicker);

        secLabel = new TextView(context);
        secLabel.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        secLabel.setText("Sec");
        secLabel.setGravity(Gravity.CENTER);
        addView(secLabel);

        // Hours run from 0 to 18 and sit after the "Sec" label, with no label of their own.
        hourPicker = new NumberPicker(context);
        hourPicker.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        hourPicker.setMaxValue(18);
        hourPicker.setMinValue(0);
        hourPicker.setValue(10);
        hourPicker.setFormatter(this);
        hourPicker.setOnValueChangedListener(this);
        hourPicker.setOnScrollListener(this);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(hourPicker, R.color.transparent);
        addView(hourPicker);

        View spaceView2 = new View(context);
        spaceView2.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        addView(spaceView2);
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float that the cast truncates; 20dp at density 2.0 gives 40px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public String format(int i) {
        String value = String.valueOf(i);
        // Single digits get a leading zero, so 7 shows as "07" while 10 and above are shown
        // unchanged.
        if (i < 10) {
            value = "0" + value;
        }
        return value;
    }

    public NumberPicker getMinView() {
        return minPicker;
    }

    public NumberPicker getSecView() {
        return secPicker;
    }

    public NumberPicker gethoursView() {
        return hourPicker;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newVal) {
        // Wheels are matched by reference, and a change made while no listener is set is dropped;
        // the hour branch also prints the old and new values to standard output.
        if (numberPicker == minPicker) {
            if (listener != null) {
                listener.onMinChanged(newVal);
            }
        } else if (numberPicker == secPicker) {
            if (listener != null) {
                listener.onSecChanged(newVal);
            }
        }

        if (numberPicker == hourPicker) {
            if (listener != null) {
                listener.onHourChanged(newVal);
                System.out.println("HOUR new val ==== : " + newVal + " OLD === : " + oldValue);
            }
        }
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    /**
     * Only one listener is held; setting another replaces it, and null turns the callbacks off.
     */
    private TimeChangeListener listener;

    public void setOnNumChoiceTime(TimeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only the two labels are recolored; the wheels keep their own text color.
     */
    public void setTextColor(int textColor) {
        minLabel.setTextColor(textColor);
        secLabel.setTextColor(textColor);
    }

    /**
     * Each method gets the new value of its wheel right after that wheel changes.
     */
    public interface TimeChangeListener {
        public void onMinChanged(int min);

        public void onSecChanged(int sec);

        public void onHourChanged(int hour);
    }
}
