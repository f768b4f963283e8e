/*
 * Form for creating a task from a text, an end time and one or more executors picked on another
 * screen. The executors live in the shared list OverallData.Users, which AddPerson_Adapter holds
 * by reference, so the picker's additions, the grid's deletions and the save step all see one
 * list. initView fills tv_time with the current time as yyyy/MM/dd HH:mm, and the time picker can
 * replace it. On save, changeJson turns the executors' assessor uids into a JSON array, and
 * usertask_add Base64-encodes it and posts it with the content and end time.
 */
package com.crm.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.calendar.TimePickerDialog;
import com.crm.app.calendar.TimePickerDialog.OnTimePickListener;
import com.crm.app.entity.OverallData;
import com.crm.app.nodeAnnotation.Node;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.UIUtils;
import com.crm.app.utils.UserUitls;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 点击添加的任务内容界面
 */
@SuppressLint("InflateParams")
public class TaskContentActvity extends BaseActivity implements
		OnClickListener {

	private EditText contenttask;
	private TextView tv_time;
	private TextView tv_num,function;
	private LinearLayout ll_right;
	private GridView gridview;
	private RelativeLayout rl_time;
	private AddPerson_Adapter adapter;
	ArrayList<String> uploads = new ArrayList<String>();
	private String dateTime;
	private Calendar calendar;
	private TimePickerDialog mTimePickerDialog = null;
	private ProgressDialog waitDialog;
	@Override
	protected void initView(Bundle savedInstanceState) {
		contenttask = (EditText) getView(R.id.contenttask);
		contenttask.addTextChangedListener(watcher);
		gridview = (GridView) getView(R.id.add_person);
		rl_time = (RelativeLayout) getView(R.id.rl_time);
		tv_time = (TextView) getView(R.id.tv_time);
		TextView title=(TextView) getView(R.id.head_title);
		title.setText(R.string.task);
		function=(TextView) getView(R.id.function);
		function.setVisibility(View.VISIBLE);
		function.setText(R.string.save);
		ll_right = (LinearLayout) getView(R.id.ll_right);
		ll_right.setOnClickListener(this);
		LinearLayout back=(LinearLayout) getView(R.id.back);
		back.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		tv_num = (TextView) getView(R.id.tv_num);
		// The adapter keeps the same list object that is cleared a few lines below, so the grid
		// starts with only the add tile.
		adapter=new AddPerson_Adapter(this, OverallData.Users);
		gridview.setAdapter(adapter);
		calendar = Calendar.getInstance();
		String hour = "";
		// Each part of the default end time is padded to two digits: at 9:05 on day 3 of month 7
		// the text ends in /07/03 09:05.
		if (getCurrHour() < 10) {
			hour = "0" + getCurrHour();
		} else {
			hour = "" + getCurrHour();
		}
		String minute = "";
		if (getCurrMinute() < 10) {
			minute = "0" + getCurrMinute();
		} else {
			minute = "" + getCurrMinute();
		}
		String month = "";
		if ((calendar.get(Calendar.MONTH) + 1) < 10) {
			month = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			month = "" + (calendar.get(Calendar.MONTH) + 1);
		}
		String day = "";
		if ((calendar.get(Calendar.DATE)) < 10) {
			day = "0" + (calendar.get(Calendar.DATE));
		} else {
			day = "" + (calendar.get(Calendar.DATE));
		}
		dateTime = calendar.get(Calendar.YEAR) + "/" + month + "/" + day + " "
				+ hour + ":" + minute;
		tv_time.setText(dateTime);
		waitDialog=DialogHelp.getWaitDialog(this, "正在提交任务。。");
		// Clearing drops any executors already in the shared list, so the form starts with none
		// picked.
		OverallData.Users.clear();
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long l) {
				// The adapter reports one more item than there are users, and that last position
				// is the add tile, so only a tap on it opens the picker (flag 1, request code 1).
				if (position == getDataSize()) {
					Intent intent = new Intent(
							TaskContentActvity.this,
							ComContactActivity.class);// 进入执行人界面
					intent.putExtra("flag", 1);// 发送数据
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter is rebuilt over OverallData.Users as the picker left it.
		if(RESULT_OK==resultCode){
			adapter=new AddPerson_Adapter(this, OverallData.Users);
			gridview.setAdapter(adapter);
		}
	}
	/**
	 * 数据的数量大小
	 */
	private int getDataSize() {
		return null == OverallData.Users ? 0 : OverallData.Users.size();
	}
	@Override
	protected int initcontentView() {
		return R.layout.activtiy_taskcontent;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//日期
		case R.id.rl_time:  
			// The picker dialog is built and its listener attached only on the first tap; later
			// taps just show it again if it is not already showing.
			if (null == mTimePickerDialog) {
				mTimePickerDialog = new TimePickerDialog(TaskContentActvity.this);
				mTimePickerDialog.setDialogMode(1);
				mTimePickerDialog.show();
				mTimePickerDialog.setTimePickListener(new OnTimePickListener() {
					@Override
					public void onClick(int year, int month, int day, String hour,
							String minute) {
						// The last character of the hour and minute strings from the picker is
						// dropped; year, month and day are written as the picker passes them.
						tv_time.setText(year + "/" + month + "/" + day + " "
								+ hour.substring(0, hour.length() - 1) + ":"
								+ minute.substring(0, minute.length() - 1));
					}

				});
				break;
			}
			if (!mTimePickerDialog.isShowing()) {
				mTimePickerDialog.show();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.ll_right:
			// uploads is rebuilt from OverallData.Users on every save, so executors removed in the
			// grid are not sent.
			uploads.clear();
			if (OverallData.Users != null && OverallData.Users.size() > 0) {
				for (int i = 0; i < OverallData.Users.size(); i++) {
					uploads.add(OverallData.Users.get(i).getAssessor_uid());
				}
			}
			if (uploads==null||uploads.size()==0) {
				Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT).show();
			} else if (contenttask.getText().toString() == null||contenttask.getText().toString().length()==0) {
				Toast.makeText(this, "请填写任务内容", Toast.LENGTH_SHORT).show();
			} else {
				usertask_add(contenttask.getText().toString(),tv_time.getText().toString(),changeJson(uploads));
			}
			break;
		}
	}

	public void usertask_add(String content,String end_time,String items) {
		if(waitDialog!=null){
			waitDialog.show();
		}
		CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", crypbean.getSign());
		params.put("uid", crypbean.getUid());
		params.put("content", content);
		params.put("end_time", end_time);
		// Base64.DEFAULT adds line breaks to the output, and getBytes uses the platform's default
		// charset; the server receives the JSON in this encoded form.
		params.put("items", Base64.encodeToString((items).getBytes(), Base64.DEFAULT));
		new OkHttpRequest.Builder().url(Api.USERTASK_ADD)
				.params(params)
				.tag(this)
				.post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// On error the dialog is closed before the toast, and the form keeps its
						// input.
						waitDialog.dismiss();
						e.printStackTrace();
						Toast.makeText(TaskContentActvity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
					}

					// A status 200 answer closes the screen. Otherwise the server's message is shown
					// and, as on error, the screen stays open, so the task can be sent again.
					@Override
					public void onResponse(String data) {
						waitDialog.dismiss();
						if (!UIUtils.isConnect(data)) {
							Toast.makeText(TaskContentActvity.this, UIUtils.errorMsg(data), Toast.LENGTH_SHORT).show();
							return;
						}
						finish();
					}
				});
	}
	/**
	 * Builds a JSON array of objects with one assessor_uid each, in list order: ["7","9"] gives
	 * [{"assessor_uid":"7"},{"assessor_uid":"9"}]. Values are inserted as they are, and an empty
	 * list gives [].
	 */
	public String changeJson(List<String> uploads) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < uploads.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			sb.append('"').append("assessor_uid").append('"').append(":")
					.append('"').append(uploads.get(i)).append('"');
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}
	/**
	 * 获取系统当前小时
	 */
	public int getCurrHour() {
		Calendar ca = Calendar.getInstance();
		return ca.get(Calendar.HOUR_OF_DAY);
	}
	/**
	 * 获取系统当前分钟
	 */
	public int getCurrMinute() {
		Calendar ca = Calendar.getInstance();
		return ca.get(Calendar.MINUTE);
	}
	//输入完成时字数的统计
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the current character count of the task text after each change.
			tv_num.setText((contenttask.getText().length()) + "");
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Grid of picked executors followed by one add tile; it works directly on the list it is
	 * given, so removals change OverallData.Users too.
	 */
	class AddPerson_Adapter extends BaseAdapter {

		private List<Node> mDataList = new ArrayList<>();
		private Context mContext;

		public AddPerson_Adapter(Context context,List<Node> dataList) {
			mContext = context;
			mDataList=dataList;
		}

		@Override
		public int getCount() {
			// A null list still yields the add tile alone.
			if (mDataList == null) {
				return 1;
			} else {
				return mDataList.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh item view; convertView is not used.
			View view = View.inflate(mContext, R.layout.item_taskcontent_adapter, null);
			ImageView imageIv = (ImageView) view.findViewById(R.id.img_header);
			TextView text=(TextView) view.findViewById(R.id.tv_name);
			ImageView photo_del=(ImageView) view.findViewById(R.id.photo_del);
			if (isShowAddItem(position)) {
				imageIv.setImageResource(R.drawable.add_pictrue);
				photo_del.setVisibility(View.INVISIBLE);
			} else {
				photo_del.setVisibility(View.VISIBLE);
				photo_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured when the view is built; notifyDataSetChanged
						// rebuilds the grid so every tile gets its new position.
						mDataList.remove(position);
						notifyDataSetChanged();
					}
				});
				UserUitls.setUserAvatar(mContext, mDataList.get(position).getTreeimages_head(), imageIv);
				// The length test reads getName, while the text shown is getNickname cut to its
				// first six characters.
				int length = mDataList.get(position).getName().length();
				if (length > 6) {
					String nickname = mDataList.get(position).getNickname();
					text.setText(nickname.length() > 6 ? nickname.substring(0, 6) : nickname);
				} else {
					text.setText(mDataList.get(position).getNickname());
				}
			}
			return view;
		}
		private boolean isShowAddItem(int position) {
			int size = mDataList == null ? 0 : mDataList.size();
			// True only for the position just past the last user, which getCount adds.
			return position == size;
		}
	}
}
