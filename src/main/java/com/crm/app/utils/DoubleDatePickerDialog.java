/*
 * Date-picking dialog built on the framework AlertDialog, with a DatePicker inflated as its view.
 * The constructor converts the caller's 1-based month to the picker's 0-based one. On OK, the
 * picked date and the caller's status tag go to the callback; Cancel just closes.
 */
package com.crm.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.DatePicker;

import com.crm.app.R;

/**
 * 选择日期的弹窗。传入的 month 从 1 开始；回调里的 monthOfYear 和 DatePicker 一样从 0 开始。
 * status 原样回传，调用方用它区分是哪个日期。
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private DatePicker datePicker;
    private OnDateSetListenerStatus mCallBack;
    private int status;

    public interface OnDateSetListenerStatus {
        void onDateSetStatus(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, int status);
    }

    public DoubleDatePickerDialog(Context context, OnDateSetListenerStatus callBack, int year, int month, int day, int status) {
        super(context);
        this.mCallBack = callBack;
        this.status = status;
        setTitle("选择日期");
        // Both buttons use this object as their listener, and onClick acts only for the positive
        // one.
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
        // The layout's root view must be the DatePicker itself, or the cast fails.
        datePicker = (DatePicker) LayoutInflater.from(context).inflate(R.layout.widget_double_date_picker, null);
        // Converts the 1-based month to the picker's 0-based index: passing 3 selects index 2,
        // which is March.
        datePicker.init(year, month - 1, day, null);
        setView(datePicker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            // Clearing focus first commits any value typed into the picker's fields, so the
            // getters below read it.
            datePicker.clearFocus();
            // The callback must be non-null; month is passed on as the picker's 0-based value.
            mCallBack.onDateSetStatus(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), status);
        }
    }
}
