/*
 * Hosts two TaskFragment pages in a ViewPager under a two-button RadioGroup tab bar with a sliding
 * indicator image. initView sizes the indicator to half the screen width and builds one
 * RadioButton per tabTitle entry, giving each an id equal to its index. It then wires the pager
 * and the group to each other: a page swipe clicks the matching button, and a checked button moves
 * the indicator and selects the matching page. The fragments are created lazily by
 * TabFragmentPagerAdapter and cached in a static list. The add icon and the right header area both
 * open TaskContentActvity.
 */
package com.crm.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.base.BaseActivity;
import com.crm.app.fragment.TaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务要闻界面
 */
@SuppressLint("InflateParams")
public class TaskActivity extends BaseActivity implements
		OnClickListener {
	private ImageView iv_nav_indicator;// 动画图片
	private RadioGroup rg_nav_content;// 页卡内容
	private LayoutInflater mInflater;
	private TabFragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;// 用来放置界面切换
	private int indicatorWidth;// 指示器的宽度
	private int currentIndicatorLeft = 0;// 指示器的左边距 
	private ImageView add;
	private LinearLayout ll_right;
	/**
	 * 导航栏标题
	 */
	public static String[] tabTitle = new String[] { "待处理", "已处理" };
	
	/**
	 * Returns cached fragments by position. Position 0 is built when the list is empty and
	 * position 1 when it holds fewer than two, each with a "num" argument equal to its position as
	 * a string. Any other position returns null, and getCount limits positions to tabTitle's
	 * length.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public TaskFragment getItem(int position) {
			TaskFragment ft=null;
			switch (position) {
			case 0:
				if(listfragment.size()==0){
					Bundle args = new Bundle();
					args.putString("num", "0");
					ft=new TaskFragment();
					ft.setArguments(args);
					listfragment.add(ft);
				}else{
					ft=listfragment.get(0);
				}
				break;
			case 1:
				if(listfragment.size()<2){
					Bundle args = new Bundle();
					args.putString("num", "1");
					ft=new TaskFragment();
					ft.setArguments(args);
					listfragment.add(ft);
				}else{
					ft=listfragment.get(1);
				}
				break;
			default:
				break;
			}
			
			return ft;
		}
		@Override
		public int getCount() {
			return tabTitle.length;
		}
	}
	/**
	 * Static, so the list outlives this activity instance and getItem hands back the same
	 * fragments on later calls.
	 */
	private static List<TaskFragment> listfragment = new ArrayList<TaskFragment>();
	@Override
	protected void initView(Bundle savedInstanceState) {
		rg_nav_content = (RadioGroup)getView( R.id.rg_nav_content);
		iv_nav_indicator = (ImageView)getView(R.id.iv_nav_indicator);
		ll_right = (LinearLayout)getView(R.id.ll_right);
		ll_right.setOnClickListener(this);
		mViewPager = (ViewPager)getView(R.id.mViewPager);
		add = (ImageView)getView(R.id.add);
		add.setVisibility(View.VISIBLE);
		add.setImageResource(R.drawable.add);
		add.setOnClickListener(this);
		TextView title=(TextView) getView(R.id.head_title);
		title.setText(R.string.task);
		LinearLayout back=(LinearLayout) getView(R.id.back);
		back.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Half the screen width per tab, matching the two tabTitle entries; on a 1080 px wide
		// screen each tab and the indicator are 540 px wide.
		indicatorWidth = dm.widthPixels / 2;
		LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		RadioButton rb = (RadioButton) rg_nav_content.getChildAt(0);
		// The first button is checked here, before the change listener is attached below, so no
		// animation fires; the indicator already sits at currentIndicatorLeft 0.
		rb.setChecked(true);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageSelected(int position) {
				if (null != rg_nav_content
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
					if(position==1){
						// The cached second fragment gets onResume called directly each time its
						// page is selected.
						mAdapter.getItem(1).onResume();
					}
				}
			}
		});
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				// checkId is used as a child index, which holds only because initNavigationHSV
				// gives each button an id equal to its index.
				if (null != rg_nav_content.getChildAt(checkId)) {
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					/**
					 * 表示动画的执行时间，由于指示器移动的距离比较短，所以这里执行 时间要设置短一点，否则看起来效果不明显
					 */
					animation.setDuration(100);
					/**
					 * 设置为true为保留最后的动画效果
					 */
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkId);
					// Saved after the animation starts so the next move begins from this button's
					// left edge; with 540 px tabs, moving to the second tab animates from 0 to 540
					// and stores 540.
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkId)).getLeft();
				}
			}
		});
	}

	private void initNavigationHSV() {
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.activity_task_radiogroup_item, null);
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,  
					LayoutParams.MATCH_PARENT));  
			rg_nav_content.addView(rb);
		}
	}
	
	@Override
	protected int initcontentView() {
		return R.layout.task_actvity;
	}

	@Override
	public void onClick(View view) {
		Intent intent ;
		switch (view.getId()) {
		// 新建
		case R.id.add:
			intent = new Intent(this, TaskContentActvity.class);
			startActivity(intent);
			break;
		case R.id.ll_right:
			intent = new Intent(this, TaskContentActvity.class);
			startActivity(intent);
			break;
		// 返回
		case R.id.back:
			finish();
			break;
		}
	}
}
