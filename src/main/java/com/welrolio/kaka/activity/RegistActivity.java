/*
 * Registers an account in two steps: requesting a verification code for a phone number, then
 * posting phone, code, nickname and password. Both requests go through HttpUtils behind a progress
 * dialog and share showFail for server rejections. On success the phone number is returned as the
 * activity result so a caller waiting for it can prefill its login form.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.logic.RegistLogic;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.NetworkUtils;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

//注册
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Limit on the trimmed nickname's length in chars: 16 passes, 17 shows the length error.
	 */
	private static final int MAX_NICK_LENGTH = 16;

	private TextView btnBack, tvTitle, btnGetCode, btnRegist;
	private EditText edPhone, edCode, edNick, edPwd, edPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnGetCode = (TextView) findViewById(R.id.btnGetCode);
		btnRegist = (TextView) findViewById(R.id.btnRegist);
		edPhone = (EditText) findViewById(R.id.edPhone);
		edCode = (EditText) findViewById(R.id.edCode);
		edNick = (EditText) findViewById(R.id.edNick);
		edPwd = (EditText) findViewById(R.id.edPwd);
		edPwd2 = (EditText) findViewById(R.id.edPwd2);
	}

	private void initData() {
		tvTitle.setText(R.string.register_title);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, RegistActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		// Back is handled before the network check so it works offline; both other buttons need a
		// connection.
		if (v.getId() == R.id.btnBack) {
			finish();
			return;
		}
		if (!NetworkUtils.isConnect(this)) {
			DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, R.string.network_error);
			return;
		}
		if (v.getId() == R.id.btnGetCode) {
			getVerifyCode();
		} else if (v.getId() == R.id.btnRegist) {
			regist();
		}
	}

	/**
	 * The phone is always read trimmed, both for validation and for the request parameters.
	 */
	private String getPhone() {
		return edPhone.getText().toString().trim();
	}

	private void getVerifyCode() {
		// Only the phone is required to request a code.
		if (TextUtils.isEmpty(getPhone())) {
			ToastUtils.getInstance().showDefineToast(this, R.string.register_hint_phone);
			return;
		}
		ResourceUtil.hideSoftInputFromWindow(this);
		DialogUtils.getInstance().showProgressDialog(this, R.string.register_get_code_ing);
		RequestParams params = new RequestParams();
		params.put("mobile", getPhone());
		HttpUtils.post(Constant.URL_BASE + Constant.URL_GET_VERIFY, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DialogUtils.getInstance().closeMaterialDialog();
				// A null body is treated like an unparseable reply, and both go to showFail below.
				ComonBean bean = responseBody == null ? null : RegistLogic.parseVerifyCode(new String(responseBody));
				if (bean != null && bean.getCode() == 0) {
					ToastUtils.getInstance().showDefineToast(RegistActivity.this, R.string.register_get_code_success);
				} else {
					showFail(bean, R.string.register_get_code_fail);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				ToastUtils.getInstance().showDefineToast(RegistActivity.this, R.string.register_get_code_fail);
			}
		});
	}

	/**
	 * Prefers the server's message in data, shown in a dialog; with no bean or empty data it
	 * toasts the given fallback string.
	 */
	private void showFail(ComonBean bean, int fail) {
		if (bean != null && !TextUtils.isEmpty(bean.getData())) {
			DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, bean.getData());
		} else {
			ToastUtils.getInstance().showDefineToast(this, fail);
		}
	}

	private boolean checkInput() {
		// Checks run top to bottom and the first failure picks the hint; 0 means all passed.
		int hint = 0;
		String nick = edNick.getText().toString().trim();
		// Passwords are not trimmed, so "abc" and "abc " count as different in the match check.
		String pwd = edPwd.getText().toString();
		if (TextUtils.isEmpty(getPhone())) {
			hint = R.string.register_hint_phone;
		} else if (TextUtils.isEmpty(edCode.getText().toString().trim())) {
			hint = R.string.register_hint_code;
		} else if (TextUtils.isEmpty(nick)) {
			hint = R.string.register_hint_nick;
		} else if (nick.length() > MAX_NICK_LENGTH) {
			hint = R.string.register_name_length_error;
		} else if (TextUtils.isEmpty(pwd)) {
			hint = R.string.register_hint_pwd;
		} else if (TextUtils.isEmpty(edPwd2.getText().toString())) {
			hint = R.string.register_hint_pwd2;
		} else if (!pwd.equals(edPwd2.getText().toString())) {
			hint = R.string.register_hint_pwd3;
		}
		if (hint != 0) {
			ToastUtils.getInstance().showDefineToast(this, hint);
		}
		return hint == 0;
	}

	private void regist() {
		if (!checkInput()) {
			return;
		}
		ResourceUtil.hideSoftInputFromWindow(this);
		DialogUtils.getInstance().showProgressDialog(this);
		// Captured before the request so the result carries the number that was actually
		// submitted.
		final String phone = getPhone();
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", edCode.getText().toString().trim());
		params.put("name", edNick.getText().toString().trim());
		params.put("password", edPwd.getText().toString());
		HttpUtils.post(Constant.URL_BASE + Constant.URL_REGIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DialogUtils.getInstance().closeMaterialDialog();
				ComonBean bean = responseBody == null ? null : RegistLogic.parseRegist(new String(responseBody));
				if (bean != null && bean.getCode() == 0) {
					ToastUtils.getInstance().showDefineToast(RegistActivity.this, R.string.register_register_success);
					Intent data = new Intent();
					// Read under the same "phone" key by a caller such as LoginActivity's
					// onActivityResult.
					data.putExtra("phone", phone);
					setResult(RESULT_OK, data);
					finish();
				} else {
					showFail(bean, R.string.register_register_fail);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				// Transport failures only toast; the form keeps its contents for a retry.
				ToastUtils.getInstance().showDefineToast(RegistActivity.this, R.string.register_register_fail);
			}
		});
	}
}
