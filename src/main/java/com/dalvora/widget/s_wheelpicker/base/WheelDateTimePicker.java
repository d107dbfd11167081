package com.dalvora.widget.s_wheelpicker.base;

import android.app.Activity;

/**
 * Month and day wheels in front of the hour and minute ones. The day wheel holds as many days as
 * the chosen month can have (29 for February).
 */
public class WheelDateTimePicker extends WheelTimePicker {

    private static final int[] DAYS = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private final WheelView monthWheel;
    private final WheelView dayWheel;

    /**
     * @param dateMode 2, month and day, the only mode the app uses
     * @param timeMode 3, hour and minute
     */
    public WheelDateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity, timeMode);
        monthWheel = addWheel(0, numbers(1, 12));
        dayWheel = addWheel(1, numbers(1, DAYS[0]));
        monthWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                dayWheel.setItems(numbers(1, DAYS[index]));
            }
        });
    }

    /**
     * Month and day count from 1.
     */
    public void setSelectedDateTime(int month, int day, int hour, int minute) {
        monthWheel.setSelectedIndex(month - 1);
        dayWheel.setItems(numbers(1, DAYS[month - 1]));
        dayWheel.setSelectedIndex(day - 1);
        setSelectedTime(hour, minute);
    }

    public String getSelectedMonth() {
        return twoDigits(monthWheel.getSelectedIndex() + 1);
    }

    public String getSelectedDay() {
        return twoDigits(dayWheel.getSelectedIndex() + 1);
    }
}
