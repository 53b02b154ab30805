// Stand-in for Android-PickerView's OptionsPickerView (not served by Maven Central): an AlertDialog
// with up to three linked NumberPicker columns (changing a column restarts the ones after it at
// their first item). The positive button reports the three picked indexes (0 for a column not
// given). Items are shown by toString().
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final AlertDialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setWrapSelectorWheel(false);
            final int column = i;
            picker.setOnValueChangedListener((p, oldVal, newVal) -> refill(column + 1));
            pickers[i] = picker;
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onOptionsSelect(
                        pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), row))
                .create();
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        refill(0);
    }

    /** Loads the items of the given column and every column after it, each at its first item. */
    private void refill(int from) {
        for (int column = from; column < 3; column++) {
            List<?> items = itemsOf(column);
            NumberPicker picker = pickers[column];
            picker.setVisibility(items == null ? android.view.View.GONE : android.view.View.VISIBLE);
            String[] labels = new String[items == null || items.isEmpty() ? 1 : items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
            }
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setValue(0);
        }
    }

    private List<?> itemsOf(int column) {
        if (column == 0) return options1;
        int o1 = pickers[0].getValue();
        if (column == 1) return options2 == null || o1 >= options2.size() ? null : options2.get(o1);
        int o2 = pickers[1].getValue();
        if (options3 == null || o1 >= options3.size() || o2 >= options3.get(o1).size()) return null;
        return options3.get(o1).get(o2);
    }

    public void show() {
        dialog.show();
    }
}
