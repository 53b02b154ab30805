// Stand-in for Android-PickerView's OnTimeSelectChangeListener (not served by Maven Central): told
// the date and time shown whenever a column of a TimePickerView changes.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
