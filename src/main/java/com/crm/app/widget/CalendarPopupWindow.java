/*
 * Pops up a one-month CalendarCard below an anchor view for picking a leave period. The pre and
 * next buttons page the card, and changeDate keeps the month title in step. On OK, the half-day
 * radio buttons and the selected days are written into the shared static fields of OverallData.
 * After that the days go to CalendarListener.confirm and the popup closes. The day count comes
 * from midnight-to-midnight millisecond differences, rounded to whole days.
 */
package com.crm.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.calendar.CalendarCard;
import com.crm.app.calendar.CustomDate;
import com.crm.app.calendar.DateUtil;
import com.crm.app.entity.OverallData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选请假日子的弹窗：在日历上点开始和结束两天（只点一天就是当天），再选开始、结束是上午还是下午。
 * 确定时写好 OverallData.start_half、end_half（0 上午，1 下午）和两天时的 day_count，再回调 confirm（选中的 0~2 天，早的在前）。
 * view 是弹窗要挂在下面的控件，由调用方 showAsDropDown(view)。
 */
public class CalendarPopupWindow extends PopupWindow implements View.OnClickListener, CalendarCard.OnCellClickListener {
    private CalendarListener listener;
    private CalendarCard card;
    private TextView month;
    private RadioButton start_pm, end_am;

    public interface CalendarListener {
        void confirm(List<CustomDate> listData);
    }

    public CalendarPopupWindow(Context ctx, CalendarListener listener, View view) {
        // The content is inflated with no parent. The popup spans the full width and wraps its
        // height, and it is focusable so taps and keys reach its buttons.
        super(LayoutInflater.from(ctx).inflate(R.layout.widget_calendar_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        View content = getContentView();
        month = (TextView) content.findViewById(R.id.calendar_popup_month);
        start_pm = (RadioButton) content.findViewById(R.id.calendar_popup_start_pm);
        end_am = (RadioButton) content.findViewById(R.id.calendar_popup_end_am);
        // The card reports back to this window through clickDate and changeDate. The month title
        // updates only when changeDate is called.
        card = new CalendarCard(ctx, this, 1);
        ((FrameLayout) content.findViewById(R.id.calendar_popup_card)).addView(card);
        // The title starts at the current year and month from DateUtil, shown as for example
        // "2024年3月".
        month.setText(DateUtil.getYear() + "年" + DateUtil.getMonth() + "月");
        content.findViewById(R.id.calendar_popup_pre).setOnClickListener(this);
        content.findViewById(R.id.calendar_popup_next).setOnClickListener(this);
        content.findViewById(R.id.calendar_popup_cancel).setOnClickListener(this);
        content.findViewById(R.id.calendar_popup_ok).setOnClickListener(this);
        // 有背景才能点外面关闭
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_popup_pre:
                card.leftSlide();
                break;
            case R.id.calendar_popup_next:
                card.rightSlide();
                break;
            case R.id.calendar_popup_cancel:
                dismiss();
                break;
            case R.id.calendar_popup_ok:
                // The selection is copied into a new list, so changes the card later makes to its
                // own list do not reach the listener.
                List<CustomDate> days = new ArrayList<CustomDate>(card.getSelectDays());
                // The end half is 1, an afternoon end, unless the end-morning button is checked.
                // So by default the last day counts in full.
                OverallData.start_half = start_pm.isChecked() ? 1 : 0;
                OverallData.end_half = end_am.isChecked() ? 0 : 1;
                // With zero or one selected day, day_count keeps whatever value it held before.
                // Example: the 3rd to the 5th with a PM start and an AM end gives daysBetween 2,
                // plus 1 is 3, minus 0.5 and 0.5 is 2 days.
                if (days.size() == 2) {
                    // 首尾两天都算，开始是下午、结束是上午的各减半天
                    OverallData.day_count = daysBetween(days.get(0), days.get(1)) + 1
                            - (OverallData.start_half == 1 ? 0.5 : 0) - (OverallData.end_half == 0 ? 0.5 : 0);
                }
                // The listener is called without a null check, so it must be non-null.
                listener.confirm(days);
                dismiss();
                break;
        }
    }

    @Override
    public void clickDate(CustomDate date) {
    }

    @Override
    public void changeDate(CustomDate date) {
        month.setText(date.getYear() + "年" + date.getMonth() + "月");
    }

    private static long daysBetween(CustomDate start, CustomDate end) {
        // Rounding absorbs a daylight-saving shift. For example, a span holding a 23-hour day is
        // 0.958 days, which rounds to 1.
        return Math.round((millis(end) - millis(start)) / 86400000.0);
    }

    private static long millis(CustomDate d) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so both dates fall at midnight in the default zone. The
        // month minus 1 shows that CustomDate months are 1-based, while Calendar months are
        // 0-based.
        c.clear();
        c.set(d.year, d.month - 1, d.day);
        return c.getTimeInMillis();
    }
}
