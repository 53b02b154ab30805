// Stand-in for Android-PickerView's TimePickerView (not served by Maven Central): an AlertDialog
// with one NumberPicker per shown column (year 1900-2100, month, day, hour, minute, second, in
// that order), starting at the current time. The positive button reports the picked Date; columns
// not shown keep the current time's values.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final AlertDialog dialog;
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener,
                          OnTimeSelectChangeListener changeListener) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            picker.setValue(valueOf(i));
            final int column = i;
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                int day = column == 2 ? newVal : calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                if (column != 2) calendar.set(FIELDS[column], column == 1 ? newVal - 1 : newVal);
                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
                if (pickers[2] != null) pickers[2].setMaxValue(maxDay);
                if (changeListener != null) changeListener.onTimeSelectChanged(calendar.getTime());
            });
            pickers[i] = picker;
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (pickers[2] != null) pickers[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onTimeSelect(calendar.getTime(), row))
                .create();
    }

    private int valueOf(int column) {
        int value = calendar.get(FIELDS[column]);
        return column == 1 ? value + 1 : value;
    }

    public void show() {
        dialog.show();
    }
}
