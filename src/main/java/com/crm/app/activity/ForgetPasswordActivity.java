/*
 * Resets a forgotten password in two user-driven steps: request a verification code for a phone
 * number, then submit the phone, code and new password. Each tap is validated locally first, and
 * any failed check shows a toast and sends nothing. Both steps go through a check that a
 * CryptonyBean is cached in GlobalApplication, fetching and saving one from the CRYPTONYM endpoint
 * if not. Only then does the step's own request run. Every request carries the cached bean's sign
 * and uid. A successful code request starts the resend countdown, and a successful reset opens
 * LoginActivity.
 */
package com.crm.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.utils.TextUtil;
import com.crm.app.utils.ToastUtils;
import com.crm.app.widget.CountDownButtonHelper;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText phone, SecurityCode, password;
	private Button ResetPassword;
	private TextView sendSecurityCode, head_title;
	/**
	 * Wraps the sendSecurityCode view, and start() is called only when the code request returns
	 * status "200".
	 */
	private CountDownButtonHelper btnHelper;

	private ImageView look_pwd;

	@Override
	protected void initView(Bundle savedInstanceState) {
		phone = (EditText) getView(R.id.phone);
		SecurityCode = (EditText) getView(R.id.SecurityCode);
		password = (EditText) getView(R.id.password);
		ResetPassword = (Button) getView(R.id.ResetPassword);
		sendSecurityCode = (TextView) getView(R.id.sendSecurityCode);
		look_pwd = (ImageView) getView(R.id.look_pwd);
		// The colors, label and numbers are passed to CountDownButtonHelper as they are; creating
		// the helper starts nothing.
		btnHelper = new CountDownButtonHelper(sendSecurityCode, getResources()
				.getColor(R.color.white), getResources().getColor(R.color.white),
				"重新发送", 120, 1);
		look_pwd.setOnClickListener(this);
		sendSecurityCode.setOnClickListener(this);
		ResetPassword.setOnClickListener(this);

		head_title = (TextView) getView(R.id.head_title);
		head_title.setText("忘记密码");
		// The back button only finishes the screen and cancels nothing already sent.
		getView(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int initcontentView() {
		return R.layout.activity_forgetpassword;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.sendSecurityCode:
			// The phone text must pass checkViewISNull before any request; on failure that method
			// has already shown its toast.
			if (checkViewISNull(phone.getText().toString())) {
				CheckSigOrUid(phone.getText().toString());
			}
			break;
		case R.id.look_pwd:
			// Any other input type matches neither branch, so the tap changes nothing.
			if (password.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				// Each branch sets exactly the value the other branch compares against, so
				// repeated taps alternate between masked and visible text.
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.ResetPassword:
			// All three fields are read fresh on each tap, and nothing is sent unless every check
			// passes.
			if (checkAllIsNull(phone.getText().toString(), SecurityCode
					.getText().toString(), password.getText().toString())) {
				CheckSigOrUid1(phone.getText().toString(), SecurityCode
						.getText().toString(), password.getText().toString());
			}
			break;
		}
	}

	// 验证手机号码部分输入框
	public boolean checkViewISNull(String phone) {
		// Only the last branch sets check to true. An empty phone and a phone rejected by
		// TextUtil.isMobileNO get the same message, so the user cannot tell the two cases apart.
		boolean check = false;
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入正确手机号",
					Toast.LENGTH_SHORT).show();
		} else if (!TextUtil.isMobileNO(phone)) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入正确手机号",
					Toast.LENGTH_SHORT).show();
		} else {
			check = true;
		}
		return check;
	}

	// 验证整个信息全部输入框
	public boolean checkAllIsNull(String phone, String security, String pwd) {
		// Checks run in a fixed order and stop at the first failure, so only one toast appears.
		// For example, a valid phone, an empty code and a 5-character password report only the
		// missing code. The code is tested only for emptiness, and the password needs length 6 or
		// more, so "12345" fails and "123456" passes.
		boolean check = false;
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入正确手机号",
					Toast.LENGTH_SHORT).show();
		} else if (!TextUtil.isMobileNO(phone)) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入正确手机号",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(security)) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入正确验证码",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(ForgetPasswordActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6) {
			Toast.makeText(ForgetPasswordActivity.this, "密码长度必须是6位",
					Toast.LENGTH_SHORT).show();
		} else {
			check = true;
		}
		return check;
	}

	// 获取验证码
	public void HttpSercurity(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		// The bean must not be null here; the only caller, CheckSigOrUid, reaches this after
		// confirming or saving a cached bean.
		CryptonyBean bean = GlobalApplication.getInstance().getPerson(
				ForgetPasswordActivity.this);
		map.put("sign", bean.getSign());
		map.put("uid", bean.getUid());
		map.put("phone", phone);
		// Unlike HttpReset, this request sends no region ids, only sign, uid, phone and the fixed
		// type value.
		map.put("type", "11");

		new OkHttpRequest.Builder().url(Api.SECURITYCODE).params(map)
				.post(new ResultCallback<Basebean<String>>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(ForgetPasswordActivity.this,
								R.string.No_network);
					}

					@Override
					public void onResponse(Basebean<String> data) {
						// Any other status leaves the countdown unstarted and shows the server's
						// message, so the user can ask for a code again.
						if (data.getStatus().equals("200")) {
							btnHelper.start();
							ToastUtils.showToast(ForgetPasswordActivity.this,
									"发送成功");
						} else {
							ToastUtils.showToast(ForgetPasswordActivity.this,
									data.getMsg());
						}
					}
				});
	}

	// 检测签名和uid
	public void CheckSigOrUid(final String phoen) {
		// When no bean is cached, it fetches one, saves it, and only then requests the code for
		// the same phone. A reply other than "200" stops the flow and shows the server message.
		if (GlobalApplication.getInstance().getPerson(
				ForgetPasswordActivity.this) == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("test", "test");
			new OkHttpRequest.Builder().url(Api.CRYPTONYM).params(params)
					.post(new ResultCallback<Basebean<CryptonyBean>>() {
						@Override
						public void onError(Request request, Exception e) {
							ToastUtils.showToast(ForgetPasswordActivity.this,
									R.string.No_network);
						}

						@Override
						public void onResponse(Basebean<CryptonyBean> bean) {
							if (bean.getStatus().equals("200")) {
								GlobalApplication.getInstance().savePerson(
										bean.getData(),
										ForgetPasswordActivity.this);
								HttpSercurity(phoen);
							} else {
								ToastUtils.showToast(ForgetPasswordActivity.this,
										bean.getMsg());
							}
						}
					});
		} else {
			HttpSercurity(phoen);
		}
	}

	// 检测签名和uid
	public void CheckSigOrUid1(final String phone, final String code,
			final String password) {
		// Mirrors CheckSigOrUid but ends in HttpReset. The three inputs are final so the callback
		// can pass them on after the bean is fetched.
		if (GlobalApplication.getInstance().getPerson(
				ForgetPasswordActivity.this) == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("test", "test");
			new OkHttpRequest.Builder().url(Api.CRYPTONYM).params(params)
					.post(new ResultCallback<Basebean<CryptonyBean>>() {
						@Override
						public void onError(Request request, Exception e) {
							ToastUtils.showToast(ForgetPasswordActivity.this,
									R.string.No_network);
						}

						@Override
						public void onResponse(Basebean<CryptonyBean> bean) {
							if (bean.getStatus().equals("200")) {
								GlobalApplication.getInstance().savePerson(
										bean.getData(),
										ForgetPasswordActivity.this);
								HttpReset(phone, code, password);
							} else {
								ToastUtils.showToast(ForgetPasswordActivity.this,
										bean.getMsg());
							}
						}
					});
		} else {
			HttpReset(phone, code, password);
		}
	}

	// 重置密码接口
	public void HttpReset(String phone, String code, String password) {
		// Non-null by the same rule as in HttpSercurity, guaranteed here by CheckSigOrUid1.
		CryptonyBean bean = GlobalApplication.getInstance().getPerson(
				ForgetPasswordActivity.this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", bean.getSign());
		map.put("uid", bean.getUid());
		// The four region ids are copied from the cached bean as they stand, beside sign and uid.
		map.put("province_id", bean.getProvince_id());
		map.put("city_id", bean.getCity_id());
		map.put("zone_id", bean.getZone_id());
		map.put("county_id", bean.getCounty_id());
		map.put("phone", phone);
		map.put("password", password);
		map.put("code", code);

		// Of the requests in this class, this is the only one given a tag, with this activity as
		// the tag.
		new OkHttpRequest.Builder().url(Api.RESETPWD).params(map).tag(this)
				.post(new ResultCallback<Basebean<String>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(ForgetPasswordActivity.this,
								R.string.No_network);
					}

					@Override
					public void onResponse(Basebean<String> data) {
						if (data.getStatus().equals("200")) {
							Toast.makeText(ForgetPasswordActivity.this, "重置成功",
									Toast.LENGTH_SHORT).show();
							// LoginActivity is started on success, but this activity is not
							// finished, so it stays on the back stack. A failed reset keeps the
							// screen and shows the server message.
							Intent intent = new Intent(
									ForgetPasswordActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(ForgetPasswordActivity.this,
									data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
