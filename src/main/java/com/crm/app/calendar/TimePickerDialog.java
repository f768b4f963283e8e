/*
 * Dialog holding a DatePicker and a 24-hour TimePicker from R.layout.calendar_time_picker.
 * setDialogMode shows or hides the time part, and both buttons close the dialog. Only OK calls the
 * listener, which must be set before OK is pressed. The minute and hour are reported even when the
 * time picker is hidden.
 */
package com.crm.app.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.crm.app.R;

/**
 * 选择日期和时间的弹窗。确定后回调 OnTimePickListener：月份从 1 开始，时、分带单位，例如 "09时"、"05分"。
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnTimePickListener timePickListener;

    public interface OnTimePickListener {
        void onClick(int year, int month, int day, String hour, String minute);
    }

    public TimePickerDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calendar_time_picker);
        datePicker = (DatePicker) findViewById(R.id.time_picker_date);
        timePicker = (TimePicker) findViewById(R.id.time_picker_time);
        timePicker.setIs24HourView(true);
        findViewById(R.id.time_picker_ok).setOnClickListener(this);
        findViewById(R.id.time_picker_cancel).setOnClickListener(this);
    }

    /**
     * 1：日期和时间；其他：只选日期
     */
    public void setDialogMode(int mode) {
        // GONE also removes the picker's space from the layout.
        timePicker.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public void setTimePickListener(OnTimePickListener listener) {
        this.timePickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_picker_ok) {
            int hour = timePicker.getCurrentHour();
            int minute = timePicker.getCurrentMinute();
            // DatePicker months are 0-based, hence the +1. Padding example: hour 9 and minute 5
            // become "09时" and "05分"; 14 stays "14时".
            timePickListener.onClick(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                    (hour < 10 ? "0" : "") + hour + "时", (minute < 10 ? "0" : "") + minute + "分");
        }
        // Runs for both buttons, so cancel closes the dialog without calling the listener.
        dismiss();
    }
}
