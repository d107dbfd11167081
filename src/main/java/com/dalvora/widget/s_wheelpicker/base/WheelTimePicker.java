/*
 * Owns a horizontal LinearLayout that the caller places. addWheel inserts a WheelView at a given
 * position and records it in the wheels list, so setTextColor and setCycleDisable reach every
 * wheel, including any a subclass adds. The hour and minute lists start at 0, so a wheel's
 * selected index is also its value.
 */
package com.dalvora.widget.s_wheelpicker.base;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hour and minute wheels side by side, for a caller to place where it likes. Values are read back
 * as two-digit strings.
 */
public class WheelTimePicker {

    protected final LinearLayout contentView;
    /**
     * The wheels are kept in the order they were added, not the order they are shown.
     */
    protected final List<WheelView> wheels = new ArrayList<>();
    private final WheelView hourWheel;
    private final WheelView minuteWheel;

    /**
     * @param timeMode 3, hour and minute, the only mode the app uses
     */
    public WheelTimePicker(Activity activity, int timeMode) {
        contentView = new LinearLayout(activity);
        contentView.setGravity(Gravity.CENTER);
        // timeMode is not read here. Hour and minute wheels are always built.
        hourWheel = addWheel(0, numbers(0, 23));
        minuteWheel = addWheel(1, numbers(0, 59));
    }

    protected WheelView addWheel(int position, List<String> items) {
        WheelView wheel = new WheelView(contentView.getContext());
        wheel.setItems(items);
        // A width of 0 with weight 1 shares the row's width equally among all wheels.
        contentView.addView(wheel, position, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.add(wheel);
        return wheel;
    }

    /**
     * The range is inclusive, so numbers(0, 23) gives 24 items. If from is greater than to, the
     * list is empty.
     */
    protected static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(twoDigits(i));
        }
        return list;
    }

    protected static String twoDigits(int value) {
        // Locale.US keeps ASCII digits whatever the device's locale. For example, 7 becomes "07".
        return String.format(Locale.US, "%02d", value);
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    public void setTextColor(int color) {
        for (WheelView wheel : wheels) {
            wheel.setTextColor(color);
        }
    }

    public void setCycleDisable(boolean cycleDisable) {
        for (WheelView wheel : wheels) {
            wheel.setCycleDisable(cycleDisable);
        }
    }

    public void setSelectedTime(int hour, int minute) {
        // These go straight in as indices and are not checked against 0..23 or 0..59.
        hourWheel.setSelectedIndex(hour);
        minuteWheel.setSelectedIndex(minute);
    }

    public String getSelectedHour() {
        return twoDigits(hourWheel.getSelectedIndex());
    }

    public String getSelectedMinute() {
        return twoDigits(minuteWheel.getSelectedIndex());
    }
}
