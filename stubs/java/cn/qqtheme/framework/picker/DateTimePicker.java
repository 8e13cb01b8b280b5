// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, not served by any registry here): a dialog with year / month / day wheels (and hour / minute unless the time mode is -1); submit reports the picked values.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.qqtheme.framework.popup.ConfirmPopup;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateTimePicker extends ConfirmPopup {

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private static final int TIME_NONE = -1;

    private final int timeMode;
    private boolean useWeight;
    private int textColor = 0xFF000000;
    private int labelTextColor = 0xFF000000;
    private int textSizeSp;
    // Default range: 1900-01-01 to today. The selection defaults to now.
    private int[] start = {1900, 1, 1};
    private int[] end;
    private int[] selected;
    /**
     * Labels default to empty here, so no label views appear until setLabel is called; the
     * library's picker defaults to Chinese unit labels.
     */
    private String[] labels = {"", "", "", "", ""};
    private OnYearMonthDayTimePickListener listener;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;

    /** timeMode -1: date only; any other value adds 24-hour hour and minute wheels. */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        this.timeMode = timeMode;
        Calendar now = Calendar.getInstance();
        end = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
        selected = new int[]{end[0], end[1], end[2], now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    /** true: the wheels share the width equally. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    public void setTextSize(int sp) {
        textSizeSp = sp;
    }

    public void setDateRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    /** Texts shown after the year, month, day, hour and minute wheels. */
    public void setLabel(String year, String month, String day, String hour, String minute) {
        labels = new String[]{year, month, day, hour, minute};
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        yearWheel = addWheel(row, labels[0]);
        monthWheel = addWheel(row, labels[1]);
        dayWheel = addWheel(row, labels[2]);
        yearWheel.setMinValue(start[0]);
        yearWheel.setMaxValue(Math.max(start[0], end[0]));
        yearWheel.setValue(Math.max(start[0], Math.min(end[0], selected[0])));
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        monthWheel.setValue(selected[1]);
        dayWheel.setMinValue(1);
        dayWheel.setMaxValue(31);
        dayWheel.setValue(selected[2]);
        updateDateRanges();
        NumberPicker.OnValueChangeListener onDateChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDateRanges();
            }
        };
        yearWheel.setOnValueChangedListener(onDateChange);
        monthWheel.setOnValueChangedListener(onDateChange);
        if (timeMode != TIME_NONE) {
            hourWheel = addWheel(row, labels[3]);
            minuteWheel = addWheel(row, labels[4]);
            hourWheel.setMinValue(0);
            hourWheel.setMaxValue(23);
            hourWheel.setValue(selected[3]);
            minuteWheel.setMinValue(0);
            minuteWheel.setMaxValue(59);
            minuteWheel.setValue(selected[4]);
        }
        return row;
    }

    private NumberPicker addWheel(LinearLayout row, String label) {
        // The wheels are plain NumberPickers here, while the library draws its own WheelView.
        NumberPicker wheel = Wheels.newWheel(activity, textColor, textSizeSp);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        });
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER);
        cell.addView(wheel);
        if (label != null && !label.isEmpty()) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextColor(labelTextColor);
            cell.addView(labelView);
        }
        row.addView(cell, useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /** Keeps month and day inside the range and the month's length. */
    private void updateDateRanges() {
        int year = yearWheel.getValue();
        Wheels.setRange(monthWheel, year == start[0] ? start[1] : 1, year == end[0] ? end[1] : 12);
        int month = monthWheel.getValue();
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = year == start[0] && month == start[1] ? start[2] : 1;
        int lastDay = year == end[0] && month == end[1] ? Math.min(end[2], days) : days;
        Wheels.setRange(dayWheel, firstDay, lastDay);
    }

    @Override
    protected void onSubmit() {
        if (listener == null) {
            return;
        }
        int hour = hourWheel != null ? hourWheel.getValue() : selected[3];
        int minute = minuteWheel != null ? minuteWheel.getValue() : selected[4];
        listener.onDateTimePicked(String.valueOf(yearWheel.getValue()), twoDigits(monthWheel.getValue()),
                twoDigits(dayWheel.getValue()), twoDigits(hour), twoDigits(minute));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
