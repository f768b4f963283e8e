/*
 * Draws one month as a grid of seven columns, with a weekday header row above six rows of dates,
 * and turns taps into dates. slide() is the one path for month changes: it works out the target
 * year and month, rebuilds mShowDate, reports it through changeDate and asks for a redraw. onDraw
 * and onTouchEvent use the same cell arithmetic, so the cell drawn for a day is also the cell that
 * selects it. In mode 0 the shown month and the selected day come from the static
 * SigninrecordActivity.selectday, which other cards can also change; in mode 1 the card keeps its
 * own month and its range in selectDays.
 */
package com.crm.app.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.crm.app.activity.SigninrecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的日历格子：第一行是星期，下面 6 行 7 列是日子，星期日在第一列。
 * mode 0：签到记录，显示的月份和选中的日子放在 SigninrecordActivity.selectday（几张卡片共用），
 * 有签到的日子（SigninrecordActivity.listData）画圆圈，点一天回调 clickDate。
 * mode 1：选请假日子，最多选两天（起、止），两天之间的日子也标出来，用 getSelectDays() 取。
 * 换月时回调 changeDate。
 */
public class CalendarCard extends View {

    private static final int TOTAL_COL = 7;
    /**
     * 星期一行加 6 行日子
     */
    private static final int TOTAL_ROW = 7;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_WEEK = Color.parseColor("#999999");
    private static final int COLOR_BLUE = Color.parseColor("#2196F3");
    private static final int COLOR_RANGE = Color.parseColor("#BBDEFB");

    private OnCellClickListener mCellClickListener;
    private int mode;
    /**
     * 正在显示的月份
     */
    private CustomDate mShowDate;
    /**
     * Mode 1 only: holds zero, one or two dates, and in ascending order once there are two.
     * getSelectDays hands out this same list, so callers see later changes.
     */
    private List<CustomDate> selectDays = new ArrayList<CustomDate>();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY;
    /**
     * Largest finger movement, in pixels, that still counts as a tap.
     */
    private int touchSlop;

    public interface OnCellClickListener {
        void clickDate(CustomDate date);

        void changeDate(CustomDate date);
    }

    public CalendarCard(Context context, OnCellClickListener listener, int mode) {
        super(context);
        this.mCellClickListener = listener;
        this.mode = mode;
        mShowDate = new CustomDate();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 下一个月
     */
    public void rightSlide() {
        slide(1);
    }

    /**
     * 上一个月
     */
    public void leftSlide() {
        slide(-1);
    }

    /**
     * 重画当前月
     */
    public void update() {
        slide(0);
    }

    public List<CustomDate> getSelectDays() {
        return selectDays;
    }

    /**
     * n is the month step. Example: 2016-12 with n = 1 gives month 13, which rolls over to 2017-1;
     * 2016-1 with n = -1 rolls back to 2015-12. Only one roll is applied, which is enough for the
     * steps of -1, 0 and 1 used here.
     */
    private void slide(int n) {
        // Mode 0 starts from the shared selectday, so every mode-0 card steps from the same month.
        int year = mode == 0 ? SigninrecordActivity.selectday.year : mShowDate.year;
        int month = (mode == 0 ? SigninrecordActivity.selectday.month : mShowDate.month) + n;
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        // A real month change stores a selectday with day 0. No drawn cell has day 0, so no day
        // shows as selected until one is tapped. update() (n = 0) keeps the selected day.
        if (mode == 0 && n != 0) {
            SigninrecordActivity.selectday = new CustomDate(year, month, 0);
        }
        // 本月带上今天，别的月取 1 号
        boolean thisMonth = year == DateUtil.getYear() && month == DateUtil.getMonth();
        // Drawing and taps use only the year and month. The day is set for the changeDate
        // listener, which is called on every slide, so the listener given to the constructor must
        // not be null.
        mShowDate = new CustomDate(year, month, thisMonth ? DateUtil.getCurrentMonthDay() : 1);
        mCellClickListener.changeDate(mShowDate);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) TOTAL_COL;
        float cellH = getHeight() / (float) TOTAL_ROW;
        float radius = Math.min(cellW, cellH) * 0.4f;
        mTextPaint.setTextSize(Math.min(cellW, cellH) * 0.38f);
        // Moves the baseline so the text is centred on the cell centre. Example: ascent -30 and
        // descent 8 give an offset of 11.
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        mTextPaint.setColor(COLOR_WEEK);
        for (int i = 0; i < TOTAL_COL; i++) {
            canvas.drawText(WEEK[i], (i + 0.5f) * cellW, 0.5f * cellH + textOffset, mTextPaint);
        }
        int first = DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
        int monthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month);
        for (int day = 1; day <= monthDays; day++) {
            // Counts cells from the top left, skipping the 7 header cells. Example: if the 1st is
            // a Wednesday (first = 3), day 1 gives 10, which is row 1, column 3, and day 30 gives
            // 39, which is row 5, column 4. The largest case, first = 6 with 31 days, gives 43,
            // still within row 6.
            int index = TOTAL_COL + first + day - 1;
            float cx = (index % TOTAL_COL + 0.5f) * cellW;
            float cy = (index / TOTAL_COL + 0.5f) * cellH;
            int textColor = isToday(day) ? COLOR_BLUE : COLOR_TEXT;
            // Selection is tested before marking, so a selected day gets the filled circle and
            // white text even if it is also marked.
            if (isSelected(day)) {
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(COLOR_BLUE);
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
                textColor = Color.WHITE;
            } else if (isMarked(day)) {
                // Mode 0 draws a ring round days with a sign-in. Mode 1 fills the days strictly
                // inside the range with the lighter blue.
                mCirclePaint.setStyle(mode == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
                mCirclePaint.setColor(mode == 0 ? COLOR_BLUE : COLOR_RANGE);
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
            }
            mTextPaint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A press counts as a tap only if it moves less than touchSlop on both axes. The
                // cell is then picked from the down position.
                if (Math.abs(event.getX() - mDownX) < touchSlop && Math.abs(event.getY() - mDownY) < touchSlop) {
                    int col = (int) (mDownX / (getWidth() / (float) TOTAL_COL));
                    int row = (int) (mDownY / (getHeight() / (float) TOTAL_ROW));
                    // Reverses the drawing index. Example: first = 3 and a tap at row 1, column 3
                    // give 0*7 + 3 - 3 + 1 = 1. The header row always gives 0 or less, so header
                    // taps and taps on blank cells fall outside 1..monthDays and are ignored.
                    int day = (row - 1) * TOTAL_COL + col - DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month) + 1;
                    if (day >= 1 && day <= DateUtil.getMonthDays(mShowDate.year, mShowDate.month)) {
                        clickDay(day);
                    }
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        return true;
    }

    private void clickDay(int day) {
        CustomDate date = new CustomDate(mShowDate.year, mShowDate.month, day);
        if (mode == 0) {
            SigninrecordActivity.selectday = new CustomDate(date.year, date.month, day);
        } else if (selectDays.size() == 1 && key(selectDays.get(0)) != key(date)) {
            // 第二次点：定下另一头，早的在前
            selectDays.add(key(date) < key(selectDays.get(0)) ? 0 : 1, date);
        } else {
            // Reached when no day is chosen, when both ends are already chosen, or when the single
            // chosen day is tapped again. In each case the range starts over from this day.
            selectDays.clear();
            selectDays.add(date);
        }
        invalidate();
        // The list is updated before clickDate runs, so the listener can read the new selection.
        mCellClickListener.clickDate(date);
    }

    private boolean isToday(int day) {
        return mShowDate.year == DateUtil.getYear() && mShowDate.month == DateUtil.getMonth()
                && day == DateUtil.getCurrentMonthDay();
    }

    private boolean isSelected(int day) {
        int k = key(new CustomDate(mShowDate.year, mShowDate.month, day));
        if (mode == 0) {
            return key(SigninrecordActivity.selectday) == k;
        }
        for (CustomDate d : selectDays) {
            if (key(d) == k) {
                return true;
            }
        }
        return false;
    }

    /**
     * mode 0：这天有签到；mode 1：在选中的两天之间
     */
    private boolean isMarked(int day) {
        int k = key(new CustomDate(mShowDate.year, mShowDate.month, day));
        if (mode == 0) {
            for (CustomDate d : SigninrecordActivity.listData) {
                if (key(d) == k) {
                    return true;
                }
            }
            return false;
        }
        // Needs both ends, and leaves the ends out because isSelected already fills them. It
        // relies on selectDays being in ascending order.
        return selectDays.size() == 2 && key(selectDays.get(0)) < k && k < key(selectDays.get(1));
    }

    private static int key(CustomDate d) {
        // Packs a date into one int that sorts like the date, e.g. 2016-3-5 gives 20160305. This
        // holds while month and day stay below 100.
        return d.year * 10000 + d.month * 100 + d.day;
    }
}
