/*
 * Form for changing the password with the old password, a new one and its confirmation. The OK
 * button checks connectivity, then validates the three fields in order, then posts the user id
 * with the old and new passwords while a progress dialog is open. Both HTTP handlers close the
 * dialog. On code 0 the fields are cleared and the server's data text is shown in a dialog, and
 * the screen stays open; other results show either the server's message or a generic failure
 * toast.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.logic.LoginLogic;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.NetworkUtils;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.view.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ModifyPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView btnBack;
	private TextView tvTitle;
	private ClearEditText editOldPwd;// 原密码
	private ClearEditText editNewPwd;// 新密码
	private ClearEditText editNewPwd2;// 重复密码
	private TextView okBtn;// 保存按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		editOldPwd = (ClearEditText) findViewById(R.id.editOldPwd);
		editNewPwd = (ClearEditText) findViewById(R.id.editNewPwd);
		editNewPwd2 = (ClearEditText) findViewById(R.id.editNewPwd2);
		okBtn = (TextView) findViewById(R.id.okBtn);
	}

	private void initData() {
		tvTitle.setText(R.string.modify_pwd_title);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.okBtn) {
			// Connectivity is checked first, so offline taps neither validate nor send anything.
			if (!NetworkUtils.isConnect(this)) {
				DialogUtils.getInstance().showOkDialog(this,
						R.string.dialog_title, R.string.network_error);
			} else {
				modifyPwd();
			}
		}
	}

	/**
	 * 检测控件输入
	 * 
	 * @return true-合法 false-非法
	 */
	private boolean checkInput() {
		// Checks stop at the first failure and show only that field's toast; for example, an empty
		// old password is reported even if the new ones differ.
		boolean flag = false;
		String oldPwd = editOldPwd.getText().toString().trim();
		String newPwd = editNewPwd.getText().toString().trim();
		String newPwd2 = editNewPwd2.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			ToastUtils.getInstance().showDefineToast(this,
					R.string.modify_pwd_hint_old);
		} else if (TextUtils.isEmpty(newPwd)) {
			ToastUtils.getInstance().showDefineToast(this,
					R.string.modify_pwd_hint_new);
		} else if (TextUtils.isEmpty(newPwd2)) {
			ToastUtils.getInstance().showDefineToast(this,
					R.string.modify_pwd_hint_new_2);
		} else if (!newPwd.equals(newPwd2)) {
			ToastUtils.getInstance().showDefineToast(this,
					R.string.register_hint_pwd3);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 修改密码操作
	 */
	private void modifyPwd() {
		if (checkInput()) {
			// 数据合法请求
			ResourceUtil.hideSoftInputFromWindow(this);
			// The progress dialog stays up until one of the handlers closes it.
			DialogUtils.getInstance().showProgressDialog(this);
			String oldpass = editOldPwd.getText().toString().trim();
			// Only the first new password is sent; the confirmation field is used only by
			// checkInput.
			String newPass = editNewPwd.getText().toString().trim();
			String url = Constant.URL_BASE + Constant.URL_MODIFY_PWD;
			RequestParams params = new RequestParams();
			params.put("user_id", AccountUtil.getUserId(this));
			params.put("oldpass", oldpass);
			params.put("newpass", newPass);
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (statusCode == 200) {
						if (responseBody != null) {
							parseModifyPwd(new String(responseBody));
						}
					}
					// This runs after parsing on every success callback, including non-200 codes
					// and empty bodies.
					DialogUtils.getInstance().closeMaterialDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Network or server errors show the generic failure toast and close the
					// progress dialog.
					ToastUtils.getInstance().showDefineToast(
							ModifyPwdActivity.this, R.string.modify_pwd_fail);
					DialogUtils.getInstance().closeMaterialDialog();
				}
			});
		}
	}

	private void parseModifyPwd(String result) {
		ComonBean bean = LoginLogic.parse(result);
		// On success all three fields are cleared, so a second change needs fresh input; unlike
		// the nickname screen, this activity does not finish.
		if (bean != null && bean.getCode() == 0) {
			editOldPwd.setText("");
			editNewPwd.setText("");
			editNewPwd2.setText("");
			// The success dialog shows whatever text the server returned in data.
			DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title,
					bean.getData());
		} else {
			// A null bean or empty data falls back to the generic failure toast; otherwise data is
			// shown as the server's error message.
			if (bean != null && !TextUtils.isEmpty(bean.getData())) {
				DialogUtils.getInstance().showOkDialog(this,
						R.string.dialog_title, bean.getData());
			} else {
				ToastUtils.getInstance().showDefineToast(this,
						R.string.modify_pwd_fail);
			}
		}
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, ModifyPwdActivity.class);
		return intent;
	}
}
