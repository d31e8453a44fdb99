/*
 * A date dialog that reuses the OptionsPickerView layout, with the title hidden and the three
 * pickers used as year, month and day. Year runs from 1900 to the current year and month from 1 to
 * 12. updateDays recomputes the day maximum whenever year or month changes and whenever setTime is
 * called. Confirm closes the dialog, builds a Date at local midnight from the three values and
 * hands it to the listener.
 */
package com.welrivel.os.qx_os_sdk.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.Calendar;
import java.util.Date;

/** Year / month / day picker (years 1900 to this year). */
public class TimePickerView extends Dialog {
    public enum Type {YEAR_MONTH_DAY}

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private NumberPicker year, month, day;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context, ResIdManger.getResId(context, "style", "welrivel_gift_dialog"));
        OptionsPickerView.setUp(this, context);
        findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_title")).setVisibility(View.GONE);
        year = (NumberPicker) findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_1"));
        month = (NumberPicker) findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_2"));
        day = (NumberPicker) findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_3"));
        year.setMinValue(1900);
        year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(changed);
        month.setOnValueChangedListener(changed);
        findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the time fields so the result is at midnight; Calendar months
                // start at 0, hence the - 1.
                calendar.clear();
                calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
                if (listener != null) {
                    listener.onTimeSelect(calendar.getTime());
                }
            }
        });
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Starts at day 1 of the chosen month, and getActualMaximum then gives the month's length:
        // February 2000 gives 29 and February 1900 gives 28.
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year.setValue(calendar.get(Calendar.YEAR));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        // Days are recomputed before the day is set, so a 31st falls within range once the month
        // has 31 days.
        updateDays();
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
