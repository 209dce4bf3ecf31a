/*
 * Signs a user in by phone and password, and links to registration and password recovery. login
 * validates the fields, posts them, and passes the reply to parseLogin, which on success saves the
 * account fields and the password through SpUtil, marks the user logged in and moves to the main
 * screen. A finished registration sends its phone number back through onActivityResult to prefill
 * the form.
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
import com.welrolio.kaka.bean.UserBean;
import com.welrolio.kaka.logic.LoginLogic;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.NetworkUtils;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

//登录
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that lets onActivityResult tell the registration result apart from any other.
	 */
	private static final int REQUEST_REGIST = 1;

	private TextView btnBack, tvTitle, btnRegist, btnLogin, btnForget;
	private EditText edUser, edPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRegist = (TextView) findViewById(R.id.btnRegist);
		btnLogin = (TextView) findViewById(R.id.btnLogin);
		btnForget = (TextView) findViewById(R.id.btnForget);
		edUser = (EditText) findViewById(R.id.edUser);
		edPwd = (EditText) findViewById(R.id.edPwd);
	}

	private void initData() {
		tvTitle.setText(R.string.login_title);
		// A phone passed by the caller prefills the user field; null or empty leaves it blank.
		String phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			edUser.setText(phone);
		}
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnForget.setOnClickListener(this);
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, LoginActivity.class);
		return intent;
	}

	public static Intent createIntent(Context c, String phone) {
		Intent intent = createIntent(c);
		intent.putExtra("phone", phone);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnRegist) {
			startActivityForResult(RegistActivity.createIntent(this), REQUEST_REGIST);
		} else if (v.getId() == R.id.btnForget) {
			startActivity(ForgetPwdActivity.createIntent(this));
		} else if (v.getId() == R.id.btnLogin) {
			// Only login needs the network; back, register and forget-password open regardless of
			// connectivity.
			if (!NetworkUtils.isConnect(this)) {
				DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, R.string.network_error);
				return;
			}
			login();
		}
	}

	private boolean checkInput() {
		// The user field is checked trimmed and the password exactly as typed, so a password of
		// only spaces passes.
		if (TextUtils.isEmpty(edUser.getText().toString().trim())) {
			ToastUtils.getInstance().showDefineToast(this, R.string.login_user_hint);
			return false;
		}
		if (TextUtils.isEmpty(edPwd.getText().toString())) {
			ToastUtils.getInstance().showDefineToast(this, R.string.login_pwd_hint);
			return false;
		}
		return true;
	}

	private void login() {
		if (checkInput()) {
			ResourceUtil.hideSoftInputFromWindow(this);
			DialogUtils.getInstance().showProgressDialog(this, R.string.dialog_logining);
			// Final copies let the async callback use the values that were sent; pwd is handed on
			// so it can be stored after success.
			final String phone = edUser.getText().toString().trim();
			final String pwd = edPwd.getText().toString();
			String url = Constant.URL_BASE + Constant.URL_LOGIN;
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			params.put("password", pwd);
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					DialogUtils.getInstance().closeMaterialDialog();
					// A 200 with a body goes to parsing; any other success status or a null body
					// counts as a failed login.
					if (statusCode == 200 && responseBody != null) {
						parseLogin(new String(responseBody), pwd);
					} else {
						ToastUtils.getInstance().showDefineToast(LoginActivity.this, R.string.login_fail);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					DialogUtils.getInstance().closeMaterialDialog();
					ToastUtils.getInstance().showDefineToast(LoginActivity.this, R.string.login_fail);
				}
			});
		}
	}

	private void parseLogin(String result, String pwd) {
		UserBean bean = LoginLogic.parseLogin(result);
		// Success needs a parsed reply, code 0 and a user record; a reply with other data text
		// shows that text in a dialog, and anything else falls back to the generic failure toast.
		if (bean != null && bean.getCode() == 0 && bean.getBean() != null) {
			UserBean.UserDataBean user = bean.getBean();
			SpUtil.setInfo(this, SpUtil.KEY_USER_ID, user.getId());
			SpUtil.setInfo(this, SpUtil.KEY_NICK, user.getName());
			SpUtil.setInfo(this, SpUtil.KEY_USER_PWD, pwd);
			SpUtil.setInfo(this, SpUtil.KEY_PHONE, user.getMobile());
			SpUtil.setInfo(this, SpUtil.KEY_USER_ICON, user.getIcon_url());
			SpUtil.setInfo(this, SpUtil.KEY_SCORE, user.getPoint());
			SpUtil.setInfo(this, SpUtil.KEY_SEX, user.getSex());
			SpUtil.setBooleanInfo(this, SpUtil.KEY_ISLOGIN, true);
			// RESULT_OK tells a caller that started this screen for a result that login succeeded.
			setResult(RESULT_OK);
			Intent intent = MainActivity.createIntent(this);
			// CLEAR_TOP drops the screens stacked above an existing main screen in the task, and
			// finish then removes this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (bean != null && !TextUtils.isEmpty(bean.getData())) {
			DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, bean.getData());
		} else {
			ToastUtils.getInstance().showDefineToast(this, R.string.login_fail);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后带回手机号，只需再输入密码登录
		if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK && data != null) {
			// Clearing the password makes the user type it again for the newly registered account.
			edUser.setText(data.getStringExtra("phone"));
			edPwd.setText("");
		}
	}
}
