/*
 * A dialog with two NumberPickers filled from item lists. setPicker fills the first column
 * directly and the second from items2. When linkage is on, turning the first column refills the
 * second from the items2 entry at the new index. Confirm closes the dialog and reports both
 * indices, with 0 for the third. setUp is shared with TimePickerView to load the common picker
 * layout and wire its cancel button. fill turns any list into labels through label, which prefers
 * a public getPickerViewText method.
 */
package com.welrivel.os.qx_os_sdk.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-column picker (the third column is not used). Items are labelled by their
 * getPickerViewText(), else by toString().
 */
public class OptionsPickerView extends Dialog {
    public interface OnOptionsSelectListener {
        /**
         * This class always passes 0 for options3.
         */
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private TextView titleView;
    private NumberPicker picker1, picker2;
    private ArrayList<? extends List<?>> items2;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context, ResIdManger.getResId(context, "style", "welrivel_gift_dialog"));
        setUp(this, context);
        titleView = (TextView) findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_title"));
        picker1 = (NumberPicker) findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_1"));
        picker2 = (NumberPicker) findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_2"));
        findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_3")).setVisibility(View.GONE);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    // Assumes items2 has an entry for every index of the first column; fill also
                    // resets picker2 to index 0.
                    fill(picker2, items2.get(newVal));
                }
            }
        });
        findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), 0);
                }
            }
        });
    }

    /** Puts the welrivel_picker layout in dialog; its cancel button closes it. */
    static void setUp(final Dialog dialog, Context context) {
        dialog.setContentView(ResIdManger.getLayoutResByName(context, "welrivel_picker"));
        dialog.findViewById(ResIdManger.getResId(context, "id", "welrivel_picker_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /** items2.get(i) is the second column of items1.get(i) when linked. */
    public void setPicker(ArrayList<?> items1, ArrayList<? extends List<?>> items2, boolean linkage) {
        this.items2 = items2;
        this.linkage = linkage;
        fill(picker1, items1);
        // An empty items2 gives the second column one blank row, so its reported value is 0.
        fill(picker2, items2.isEmpty() ? null : items2.get(0));
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        picker1.setWrapSelectorWheel(cyclic1);
        // cyclic3 is ignored because the third column is hidden.
        picker2.setWrapSelectorWheel(cyclic2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        picker1.setValue(option1);
        // Refills the second column first, so option2 is set against the list that belongs to
        // option1.
        if (linkage) {
            fill(picker2, items2.get(option1));
        }
        picker2.setValue(option2);
    }

    /** An empty list shows one blank row. */
    private static void fill(NumberPicker picker, List<?> items) {
        String[] labels = {""};
        if (items != null && !items.isEmpty()) {
            labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = label(items.get(i));
            }
        }
        // Displayed values are cleared first because NumberPicker checks them against the range.
        // When growing from 3 labels to 5, calling setMaxValue(4) while the old 3-label array is
        // still set could fail.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // One blank label gives a range of 0..0; five items give 0..4.
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(0);
    }

    private static String label(Object item) {
        try {
            // getMethod finds only public methods, inherited ones included. Any failure, including
            // a null item, falls back to String.valueOf, which gives "null" for a null item.
            Method method = item.getClass().getMethod("getPickerViewText");
            method.setAccessible(true);
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
