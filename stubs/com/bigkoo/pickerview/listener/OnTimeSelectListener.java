/**
 * Stand-in for the Android-PickerView library (not served by any registry): told the date the
 * user confirmed in a TimePickerView, with the view that confirmed it.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
