/*
 * Lets the signed-in user replace their password. initView reads the session bean (sign and uid)
 * and the phone number passed in the intent. onClick checks that neither password field is empty
 * and that both match, and Modify_password then posts the new password. The screen closes once
 * UIUtils.isConnect accepts the reply.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.utils.TextUtil;
import com.crm.app.utils.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
* Description：修改密码
*/ 
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView me_account;// 账户
	private EditText new_password;// 新密码
	private EditText agin_password;// 重复密码
	private Button accomplish;// //完成
	/**
	 * Session data read once in initView. Modify_password takes sign and uid from it, so it must
	 * be set before the first click on the finish button.
	 */
	private CryptonyBean crypbean;
	private String phonenumber;// 我的账户电话号码

	@Override
	protected void initView(Bundle savedInstanceState) {
		crypbean = GlobalApplication.getInstance().getPerson(this);

		me_account = (TextView) getView(R.id.me_account);// 账户
		new_password = (EditText) getView(R.id.new_password);// 新密码
		agin_password = (EditText) getView(R.id.agin_password);// 重复密码
		accomplish = (Button) getView(R.id.accomplish);// //完成
		LinearLayout back = (LinearLayout) getView(R.id.back);
		back.setOnClickListener(this);
		((TextView) getView(R.id.head_title)).setText("修改密码");
		accomplish.setOnClickListener(this);
		// 得到属性的账户号码
		phonenumber = getIntent().getStringExtra("phonenumber");
		// The number is only shown here; the request identifies the user by uid, not by this
		// value.
		me_account.setText(phonenumber);
	}

	@Override
	protected int initcontentView() {
		return R.layout.activity_modifypassword;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.accomplish:// 完成
			// Each field is tested on its own before the comparison, so two empty fields never
			// count as a match and are never sent to the server.
			if (TextUtil.isNull(new_password.getText().toString())) {
				Toast.makeText(ModifyPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtil.isNull(agin_password.getText().toString())) {
				Toast.makeText(ModifyPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 两个密码必须要正确
			if (agin_password.getText().toString().equals(new_password.getText().toString())) {
				// The repeated field's text is sent; after the equality check it is the same
				// string as new_password.
				Modify_password(agin_password.getText().toString());
			} else {
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param newpassword
	 *            要修改的密码(传入)
	 */
	public void Modify_password(String newpassword) {
		HashMap<String, String> params = new HashMap<>();
		params.put("sign", crypbean.getSign());
		params.put("uid", crypbean.getUid());
		params.put("password", newpassword);

		// The request posts sign, uid and the new password. On a transport error it toasts the
		// network message and the screen stays open.
		new OkHttpRequest.Builder().url(Api.CENTER_SET).params(params).post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.No_network, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String data) {
				// Any other reply shows the message taken from UIUtils.errorMsg and leaves the
				// screen open, so the user can correct the entry and send again.
				if (UIUtils.isConnect(data)) {
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), UIUtils.errorMsg(data), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
