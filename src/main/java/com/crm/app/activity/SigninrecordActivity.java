/*
 * Shows a month calendar in a paging list header and, below it, the sign-in records of a chosen
 * day. Three CalendarCard views are recycled by a ViewPager that starts at page 498. Page changes
 * pass through measureDirection and then updateCalendarView, while the cards report day taps and
 * month changes back through clickDate and changeDate. Those callbacks, pull-to-refresh, the first
 * load and load more all call get_vist_list. Its flag decides whether a reply rebuilds the list,
 * appends to it, collects the month's signed days into the static listData, or does several of
 * these. The date and page fields carry the current selection between these paths.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.SignRecordAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.calendar.CalendarCard;
import com.crm.app.calendar.CalendarViewAdapter;
import com.crm.app.calendar.CustomDate;
import com.crm.app.calendar.DateUtil;
import com.crm.app.entity.WSS;
import com.crm.app.utils.ToastUtils;
import com.crm.app.widget.XCRecyclerView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CalendarCard.OnCellClickListener, and passes itself to the three cards it creates so
 * they can call clickDate and changeDate.
 */
public class SigninrecordActivity extends BaseActivity implements View.OnClickListener, CalendarCard.OnCellClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ViewPager mViewPager;
    /**
     * Starts equal to the pager's first page, so the first comparison in measureDirection is
     * against it. After that it always holds the last selected position.
     */
    private int mCurrentIndex = 498;
    /**
     * The only three card instances; the page at position p shows the card at index p % 3.
     */
    private CalendarCard[] views;
    private CalendarViewAdapter<CalendarCard> adapter;
    private CalendarCard[] mShowViews;
    private RelativeLayout preImgBtn, nextImgBtn;

    private TextView monthText, sigin_time;
    /**
     * The last day reported by a card tap or a month change. It is null until one of these
     * happens.
     */
    private CustomDate date;
    private XCRecyclerView recy_signrecord;
    private SwipeRefreshLayout sign_record_refresh;
    private SignRecordAdapter signRecordAdapter;
    private View headerView;
    /**
     * Static shared state, set in initView to the current year and month with day 0.
     */
    public static CustomDate selectday;
    /**
     * Static, so it is shared across instances. Month replies and the first load append the
     * month's signed days to it, and onDestroy empties it.
     */
    public static List<CustomDate> listData = new ArrayList<CustomDate>();
    /**
     * The page index of the record list, reset to 1 on every new day, month or refresh. It is
     * raised before a load-more request and lowered again if that request fails.
     */
    public int page = 1;

    /**
     * The direction of the last page change, worked out from pager positions rather than from
     * touch input.
     */
    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE
    }

    private SildeDirection mDirection = SildeDirection.NO_SILDE;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnPreMonth://上一月监听器
                // Moving the pager fires onPageSelected, so the matching card slides exactly as it
                // does after a swipe.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.btnNextMonth://下一月监听器
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (date == null) {
            // Before any date is chosen, today is refreshed with flag 1, which rebuilds the list.
            // After a choice, flag 0 only gathers that month's signed days into listData.
            get_vist_list(DateUtil.getYear() + "", DateUtil.getMonth() + "", DateUtil.getCurrentMonthDay() + "", 1, page);
        } else {
            get_vist_list(date.getYear() + "", date.getMonth() + "", date.getDay() + "", 0, page);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The header holds the calendar pager, the month buttons and the selected-day label, so
        // all of them are found in headerView rather than in the activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_signrecord_headerview, recy_signrecord, false);
        selectday = new CustomDate(DateUtil.getYear(), DateUtil.getMonth(), 0);
        mViewPager = (ViewPager) headerView.findViewById(R.id.vp_calendar);
        preImgBtn = (RelativeLayout) headerView.findViewById(R.id.btnPreMonth);
        nextImgBtn = (RelativeLayout) headerView.findViewById(R.id.btnNextMonth);
        monthText = (TextView) headerView.findViewById(R.id.tvCurrentMonth);
        sigin_time = (TextView) headerView.findViewById(R.id.sigin_time);
        preImgBtn.setOnClickListener(this);
        nextImgBtn.setOnClickListener(this);
        ((TextView) getView(R.id.head_title)).setText(R.string.signrecord);
        LinearLayout back = (LinearLayout) getView(R.id.back);
        back.setOnClickListener(this);
        sign_record_refresh = (SwipeRefreshLayout) getView(R.id.sign_record_refresh);
        recy_signrecord = (XCRecyclerView) getView(R.id.recy_signrecord);
        views = new CalendarCard[3];

        for (int i = 0; i < 3; i++) {
            // Each card gets this activity as both its context and its listener; the third
            // argument is passed as 0.
            views[i] = new CalendarCard(this, this, 0);
        }
        adapter = new CalendarViewAdapter<>(views);
        setViewPager();


        sign_record_refresh.setOnRefreshListener(this);
        // The spinner is turned on before the first request, and get_vist_list turns it on only
        // when it is not already running.
        sign_record_refresh.setRefreshing(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_signrecord.setLayoutManager(manager);
        recy_signrecord.setItemAnimator(new DefaultItemAnimator());
        recy_signrecord.addHeaderView(headerView);
        page = 1;
        // Flag 3 is the first load: today's records fill the list, the month's signed days fill
        // listData, and then the visible card is redrawn.
        get_vist_list(DateUtil.getYear() + "", DateUtil.getMonth() + "", DateUtil.getCurrentMonthDay() + "", 3, page);
        recy_signrecord.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // Example: if the layout manager reports 21 items, the bottom index is 20.
                    // Coming to rest there after a downward scroll raises the page and requests it
                    // with flag 4, which appends.
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        page++;
                        // date is the tapped day, or the shown month's day after a month change.
                        get_vist_list(date.getYear() + "", date.getMonth() + "", date.getDay() + "", 4, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any upward or zero movement clears the flag, so no further page loads until the
                // next downward scroll.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Installs a new adapter instead of updating the old one, so the list shows only the given
     * rows, which later load-more pages add to.
     */
    public void rc(List<WSS.wssList> list) {
        signRecordAdapter = new SignRecordAdapter(this, recy_signrecord, list);
        recy_signrecord.setAdapter(signRecordAdapter);
        signRecordAdapter.notifyDataSetChanged();
    }

    private void setViewPager() {

        mViewPager.setAdapter(adapter);
        // Page 498 matches the starting value of mCurrentIndex, and 498 % 3 = 0, so views[0] is
        // the first card shown.
        mViewPager.setCurrentItem(498);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //当滑动到新的卡片，更新日历
                measureDirection(position);
                // measureDirection must run first, because it both sets the direction and stores
                // the new position.
                updateCalendarView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_signrecord;
    }

    @Override
    public void clickDate(CustomDate date) {//日期点击回调
        this.date = date;
        page = 1;
        get_vist_list(date.getYear() + "", date.getMonth() + "", date.getDay() + "", 1, page);
    }

    @Override
    public void changeDate(CustomDate date) {//日期改变回调
        this.date = date;
        page = 1;
        monthText.setText(date.month + "月");
        get_vist_list(date.getYear() + "", date.getMonth() + "", date.getDay() + "", 0, page);
    }


    /*
     * 计算方向
     */
    private void measureDirection(int position) {

        // Example: a change from 498 to 499 gives RIGHT, and 499 % 3 = 1, so views[1] slides
        // right. A change from 498 to 497 gives LEFT on views[2].
        if (position > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;

        } else if (position < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;

        } else {
            mDirection = SildeDirection.NO_SILDE;
        }
        // Saved so the next page change is compared with this one.
        mCurrentIndex = position;

    }

    /*
     * 更新日历视图
     */
    private void updateCalendarView(int position) {
        // The cards are read back from the adapter. With three cards, positions 497, 498 and 499
        // map to indexes 2, 0 and 1.
        mShowViews = adapter.getAllItems();
        if (mDirection == SildeDirection.RIGHT) {
            mShowViews[position % mShowViews.length].rightSlide();

        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews[position % mShowViews.length].leftSlide();
        } else if (mDirection == SildeDirection.NO_SILDE) {
            // NO_SILDE occurs when the position equals the stored index, as in the call after the
            // first load, and simply redraws that card.
            mShowViews[position % mShowViews.length].update();
        }

        // Reset so that a later call without measureDirection does not repeat the previous slide.
        mDirection = SildeDirection.NO_SILDE;
    }

    //获取签到记录
    public void get_vist_list(final String Year, final String Month, final String Day, final int flag, int page) {
        // Flags: 0 is a month change, 1 a day tap or a refresh of today, 3 the first load, 4 load
        // more. Year, Month and Day arrive as strings and are parsed back into integers for
        // listData.
        if (!sign_record_refresh.isRefreshing()) {
            sign_record_refresh.setRefreshing(true);
        }

        // The user's sign and uid are read fresh on every request.
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        params.put("type", "0");
        params.put("year", Year);
        params.put("month", Month);
        params.put("day", Day);
        params.put("page", page + "");

        new OkHttpRequest.Builder()
                .url(Api.VISIT_LIST)
                .params(params)
                .tag(this)
                .post(new ResultCallback<Basebean<WSS>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        // The spinner is stopped on failure as well, so it does not keep turning.
                        sign_record_refresh.setRefreshing(false);
                        // Only a failed load more gives its page back, so the next bottom scroll
                        // repeats that page. Every other path sets the page to 1.
                        if (flag == 4) {
                            SigninrecordActivity.this.page--;
                        }
                        ToastUtils.showToast(SigninrecordActivity.this, R.string.No_network);
                    }

                    @Override
                    public void onResponse(Basebean<WSS> data) {
                        sign_record_refresh.setRefreshing(false);
                        // An error reply (for example an expired login) carries no data.
                        if (data.getData() == null) {
                            ToastUtils.showToast(SigninrecordActivity.this, data.getMsg());
                            return;
                        }
                        // A day tap sets the heading to that day and replaces the list with its
                        // records.
                        if (flag == 1) {
                            sigin_time.setText(Year + "年" + Month + "月" + Day + "日");
                            rc(data.getData().getList());
                        } else if (flag == 0) {
                            // Each signed day becomes a CustomDate with this request's year and
                            // month, and the day text must parse as an integer. Entries are
                            // appended, so asking for the same month again adds its days again.
                            for (int i = 0; i < data.getData().getDay().size(); i++) {
                                CustomDate dat = new CustomDate();
                                dat.setYear(Integer.parseInt(Year));
                                dat.setMonth(Integer.parseInt(Month));
                                dat.setDay(Integer.parseInt(data.getData().getDay().get(i).getDay()));
                                listData.add(dat);
                            }
                        } else if (flag == 3) {
                            sigin_time.setText(Year + "年" + Month + "月" + Day + "日");
                            rc(data.getData().getList());
                            for (int i = 0; i < data.getData().getDay().size(); i++) {
                                CustomDate dat = new CustomDate();
                                dat.setYear(Integer.parseInt(Year));
                                dat.setMonth(Integer.parseInt(Month));
                                dat.setDay(Integer.parseInt(data.getData().getDay().get(i).getDay()));
                                listData.add(dat);
                            }
                            // Passing the stored index yields NO_SILDE, so the visible card is
                            // updated in place after the month's days have been added.
                            measureDirection(mCurrentIndex);
                            updateCalendarView(mCurrentIndex);
                        } else if (flag == 4) {
                            // Load more appends to the adapter installed by rc. A null or empty
                            // page adds nothing and leaves the page number raised.
                            if (data.getData().getList() != null)
                                if (data.getData().getList().size() > 0) {
                                    signRecordAdapter.addData(data.getData().getList());

                                }
                        }


                    }

                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listData is static, so it is cleared here to keep this screen's signed days from lasting
        // past it.
        listData.clear();

    }
}
