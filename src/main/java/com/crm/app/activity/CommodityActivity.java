/*
 * Lists an agent's goods in a paged RecyclerView, loaded by POST requests to the agent-goods
 * endpoint, and lets the user filter them by a search key and by a category picked in a two-level
 * popup window. RequestData handles every load: the first load, swipe-to-refresh, the search and
 * refresh buttons and a category pick all start again from page 1, while the scroll listener
 * raises the page and appends. The category lists come in the same response and are handed to the
 * popup when it is first built. The field flag records whether the popup is closed, and the header
 * click, the dismiss listener and any scroll all change it.
 */
package com.crm.app.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.CommodityAdapter;
import com.crm.app.adapter.item_commodity_left;
import com.crm.app.adapter.item_commodity_right;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.ShoopingTypeBean;
import com.crm.app.bean.category_childeBean;
import com.crm.app.entity.Agent;
import com.crm.app.entity.BaseEntity;
import com.crm.app.utils.HaShMapToString;
import com.crm.app.utils.KeyBoardUtils;
import com.crm.app.utils.SwipeRefreshHelp;
import com.crm.app.utils.ToastUtils;
import com.crm.app.widget.IconCenterEditText;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout back;
    private SwipeRefreshLayout commodity_sw;
    private RecyclerView commodity_rv;
    private IconCenterEditText edittext;
    private Button search_type, refreshlayout;
    private TextView head_title, cancel, commodity_tx;
    private ImageView allow_image;
    private CardView com_cad;
    LinearLayout shoppingtype;
    private ListView leftList;
    private ListView rightList;
    private CryptonyBean bean;
    public String TAG = "CommodityActivity";
    /**
     * Page number sent with each request; it starts at 1, every mode-1 request sets it back to 1,
     * it is raised before a mode-2 request, and it is lowered again if that request fails.
     */
    private int page = 1;
    /**
     * True while the category popup is closed; the header click opens the popup when this is true
     * and dismisses it otherwise.
     */
    private boolean flag = true;
    /**
     * Search key kept in step with the edit text by textWatcher, so every request sends the
     * current text even when no search button was pressed.
     */
    public String key = "";
    /**
     * category_id stays empty until a child category is chosen in the popup, and from then on it
     * is sent with every request.
     */
    private String agent_id, category_id = "";
    private ArrayList<Agent.agentItem> list;
    private CommodityAdapter adapter;
    /**
     * Categories from the latest response that had data; null until such a response arrives.
     */
    private ArrayList<ShoopingTypeBean> typeBean;
    ContentLoadingProgressBar com_pro;

    @Override
    protected void initView(Bundle savedInstanceState) {
        com_cad = (CardView) getView(R.id.com_cad);
        com_pro = (ContentLoadingProgressBar) getView(R.id.com_pro);
        allow_image = (ImageView) getView(R.id.allow_image);
        commodity_rv = (RecyclerView) getView(R.id.commodity_rv);
        edittext = (IconCenterEditText) getView(R.id.edittext);
        cancel = (TextView) getView(R.id.cancel);
        search_type = (Button) getView(R.id.search_type);
        search_type.setOnClickListener(this);
        refreshlayout = (Button) getView(R.id.refreshlayout);
        head_title = (TextView) getView(R.id.head_title);
        commodity_sw = (SwipeRefreshLayout) getView(R.id.commodity_sw);
        commodity_sw.setColorSchemeResources(R.color.blue);
        commodity_tx = (TextView) getView(R.id.commodity_tx);
        back = (LinearLayout) getView(R.id.back);
        shoppingtype = (LinearLayout) getView(R.id.shoppingtype);
        shoppingtype.setOnClickListener(this);
        refreshlayout.setOnClickListener(this);
        commodity_sw.setOnRefreshListener(this);
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        edittext.addTextChangedListener(textWatcher);
    }

    /**
     * Replaces the adapter's items with data; the first load (mode 0) goes through here.
     */
    public void ListData(List<Agent.agentItem> data) {
        adapter.refareshData(data);

    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_commodity;
    }

    @Override
    public void initData() {
        super.initData();
        // The stored person supplies the uid and sign that every request sends.
        bean = GlobalApplication.getInstance().getPerson(this);
        agent_id = getIntent().getStringExtra("agent_id");
        head_title.setText(R.string.agent_commodity);
        list = new ArrayList<>();
        adapter = new CommodityAdapter(this, list, agent_id);
        commodity_rv.setAdapter(adapter);
        commodity_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commodity_rv.setItemAnimator(new DefaultItemAnimator());
        commodity_rv.setOnScrollListener(new scoller());
        SwipeRefreshHelp.AutoRefresh(commodity_sw);
        // Runs only after the adapter is attached, because mode 0 hands the first page to the
        // adapter through ListData.
        RequestData(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shoppingtype:
                KeyBoardUtils.closeKeybord(edittext, this);
                // flag true means the popup is closed, so swap the arrow and open it; otherwise
                // only a window that is showing is closed, and the dismiss listener resets the
                // same state.
                if (flag) {
                    allow_image.setImageResource(R.drawable.allow_down);
                    showShoopType(shoppingtype);
                    flag = false;
                } else {
                    if (popWindow != null) {
                        if (popWindow.isShowing()) {
                            allow_image.setImageResource(R.drawable.allow_up);
                            flag = true;
                            popWindow.dismiss();
                        }
                    }
                }
                break;
            case R.id.search_type:
                // serch is only logged; the request reads its text from key, which textWatcher has
                // already updated.
                String serch = edittext.getText().toString();
                KeyBoardUtils.closeKeybord(edittext, CommodityActivity.this);
                RequestData(1);
                Log.d("key", "serch=" + serch);
                break;
            case R.id.refreshlayout:
                RequestData(1);
                SwipeRefreshHelp.AutoRefresh(commodity_sw);
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.cancel:
                this.finish();
                break;

        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            Log.d("key", "keybefore=" + charSequence);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            key = editable.toString();
        }
    };

    /**
     * The mode parameter hides the popup-state field of the same name. Mode 0 is the first load
     * and mode 1 a reload from page 1, and both replace the adapter's items; mode 2 appends the
     * page the scroll listener has already raised. agent_id is read again from the intent, not
     * from the field. Example: after two appended pages, page is 3; a pull to refresh sends page 1
     * and replaces the whole list.
     */
    public void RequestData(final int flag) {
        if (flag == 1) {
            page = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", bean.getUid());
        map.put("sign", bean.getSign());
        map.put("agent_id", getIntent().getStringExtra("agent_id"));
        map.put("page", page + "");
        map.put("key", key + "");
        map.put("category_id", category_id);
        Log.d("commodity", HaShMapToString.tostring(map));
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.params(map).url(Api.AGENT_GOODS).post(new ResultCallback<BaseEntity<Agent>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(CommodityActivity.this, R.string.No_network);
                SwipeRefreshHelp.AutoFinish(commodity_sw);
                // A next page that did not load hides its loading card and is asked for again.
                if (flag == 2) {
                    page--;
                    com_cad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(BaseEntity<Agent> response) {
                Agent data = response.getData();
                if (data != null) {
                    // Categories are read from every response with data, but the window copies
                    // them only when it is built.
                    typeBean = data.getCategory();
                }
                // A missing data object or list shows the empty-state text and leaves the adapter
                // unchanged; the spinner and the loading card are still stopped. A list hides the
                // text again.
                if (data == null || data.getList() == null) {
                    commodity_tx.setVisibility(View.VISIBLE);
                    com_cad.setVisibility(View.GONE);
                } else {
                    commodity_tx.setVisibility(View.GONE);

                    Log.v("-------------------", response.toString());
                    switch (flag) {
                        case 0:
                            ListData(data.getList());
                            break;
                        case 1:
                            adapter.refareshData(data.getList());
                            break;
                        case 2:
                            // An empty page only shows an end-of-list toast, and page keeps its
                            // raised value.
                            if (data.getList().size() > 0) {
                                adapter.loadData(data.getList());
                            } else {
                                ToastUtils.showToast(CommodityActivity.this, "到底了");
                            }
                            com_cad.setVisibility(View.GONE);
                            break;
                    }
                }

                // The spinner is stopped after every response, whether or not it had a list.
                SwipeRefreshHelp.AutoFinish(commodity_sw);
            }
        });
    }

    PopupWindow popWindow;

    public void showShoopType(View v) {


        // The window is built once the categories have come and is then reused, so categories from
        // later responses never reach its lists.
        if (popWindow == null || leftList == null) {
            View contentView = getLayoutInflater().inflate(R.layout.item_commodity_showtype, null);
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setOutsideTouchable(true);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // If the categories have not arrived yet, initListView leaves leftList null, so the
            // next open builds a new window and tries again.
            initListView(contentView, typeBean);
            popWindow.setFocusable(true);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    flag = true;
                    allow_image.setImageResource(R.drawable.allow_up);
                }
            });
        }

        // Drops the window just below the category header v, with no offset.
        popWindow.showAsDropDown(v, 0, 0);
    }

    public void initListView(View view, final ArrayList<ShoopingTypeBean> typeBean) {
        if (typeBean != null) {
            leftList = (ListView) view.findViewById(R.id.leftlistview);
            rightList = (ListView) view.findViewById(R.id.rightlistview);
            final item_commodity_left leftData;
            final item_commodity_right rightData;
            List<category_childeBean> mDatas;
            // The right list starts with the first category's children, or is empty when there is
            // no category.
            if (typeBean.isEmpty() || typeBean.get(0).getCategory_child() == null) {
                mDatas = new ArrayList<category_childeBean>();
            } else {
                mDatas = typeBean.get(0).getCategory_child();
            }

            leftData = new item_commodity_left(this, typeBean, R.layout.item_commodity_leftlist);
            rightData = new item_commodity_right(this, mDatas, R.layout.item_commodity_rightlist);
            leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // reset writes the value of the popup-state field, which is false while the
                    // window is open. So every category is unmarked before the clicked one is
                    // marked; a category with no children stays unmarked and empties the right
                    // list.
                    reset(typeBean);
                    if (typeBean.get(position).getCategory_child() != null) {
                        typeBean.get(position).setFlag(true);
                        leftData.notifyDataSetChanged();
                        rightData.setData(typeBean.get(position).getCategory_child());
                    } else {
                        leftData.notifyDataSetChanged();
                        rightData.Clear();
                    }
                }
            });
            rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a child filters by its category, reloads from page 1 and closes the
                    // window, whose dismiss listener sets flag back to true and restores the
                    // arrow.
                    category_childeBean bean = rightData.getItem(position);
                    category_id = bean.getCategory_id();
                    RequestData(1);
                    popWindow.dismiss();

                }
            });
            rightList.setAdapter(rightData);
            leftList.setAdapter(leftData);
        }

    }


    /**
     * Gives every category the current value of flag as its mark.
     */
    public void reset(List<ShoopingTypeBean> mdata) {
        for (ShoopingTypeBean bean : mdata) {
            bean.setFlag(flag);
        }
    }


    @Override
    public void onRefresh() {
        RequestData(1);
    }

    /**
     * Closes the keyboard and the popup on any scroll state change, and loads the next page when
     * the list comes to rest at its end after a downward drag.
     */
    public class scoller extends RecyclerView.OnScrollListener {
        /**
         * Direction of the last onScrolled call. Only a last move downward (dy above 0) lets the
         * idle state load more, so reaching the end while dragging up loads nothing.
         */
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            KeyBoardUtils.closeKeybord(edittext, CommodityActivity.this);
            Log.d(TAG, "飞起来");
            // Runs whenever a window has ever been built, so flag is set back to true even if the
            // window was already closed.
            if (popWindow != null) {
                allow_image.setImageResource(R.drawable.allow_up);
                popWindow.dismiss();
                flag = true;
            }
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滑动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    // 加载更多功能的代码
                    com_pro.show();
                    // Example: with 20 items and item 19 fully shown after a downward scroll, page
                    // goes from 1 to 2 and RequestData(2) appends the result. The card and its
                    // spinner stay visible until the response or the error handler hides them.
                    com_cad.setVisibility(View.VISIBLE);
                    page++;
                    RequestData(2);
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.d(TAG, "飞起来");
            // dy>0 代表列表向下滚动
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    }
}
