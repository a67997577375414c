/**
 * Stand-in for the Android-PickerView library (not served by any registry): a year-month-day
 * choice shown as the platform DatePickerDialog, limited to the builder's range. Confirming calls
 * OnTimeSelectListener.onTimeSelect with midnight of the chosen day.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * The library draws its own iOS-style wheel picker. This stub always uses the platform date dialog
 * instead, so the only builder options that take effect are the start date, the range and the two
 * button colours.
 */
public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final Calendar mDate;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    private final Integer mSubmitColor;
    private final Integer mCancelColor;
    private DatePickerDialog mDialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar startDate,
                          Calendar endDate, Integer submitColor, Integer cancelColor) {
        mContext = context;
        mListener = listener;
        mDate = date != null ? date : Calendar.getInstance();
        mStartDate = startDate;
        mEndDate = endDate;
        mSubmitColor = submitColor;
        mCancelColor = cancelColor;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new DatePickerDialog(mContext, null,
                    mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
            if (mStartDate != null) {
                mDialog.getDatePicker().setMinDate(mStartDate.getTimeInMillis());
            }
            if (mEndDate != null) {
                mDialog.getDatePicker().setMaxDate(mEndDate.getTimeInMillis());
            }
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            returnData();
                        }
                    });
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel),
                    (DialogInterface.OnClickListener) null);
        }
        mDialog.show();
        Button submit = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null && mSubmitColor != null) {
            submit.setTextColor(mSubmitColor);
        }
        Button cancel = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && mCancelColor != null) {
            cancel.setTextColor(mCancelColor);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void returnData() {
        DatePicker picker = mDialog.getDatePicker();
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        if (mListener != null) {
            mListener.onTimeSelect(chosen.getTime(), mDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }
}
