/*
 * Lets the user change their nickname, with the field prefilled from the stored nick. The OK
 * button checks connectivity, then requires non-blank trimmed input, then posts the user id and
 * the new name with a progress dialog open. Both HTTP handlers close that dialog. On code 0 the
 * name is saved under SpUtil.KEY_NICK, RESULT_OK is set and the screen closes; otherwise a server
 * message is shown in a dialog, or a generic toast if there is none.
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
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.view.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ModifyNameActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView btnBack;
	private TextView tvTitle;
	private ClearEditText editUser;// 昵称
	private TextView okBtn;// 保存按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		editUser = (ClearEditText) findViewById(R.id.editUser);
		okBtn = (TextView) findViewById(R.id.okBtn);
		// The field is prefilled only when a non-empty nick is stored.
		String name = AccountUtil.getUserNick(this);
		if (!TextUtils.isEmpty(name)) {
			editUser.setText(name);
		}
	}

	private void initData() {
		tvTitle.setText(R.string.modify_name_title);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, ModifyNameActivity.class);
		return intent;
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
				modifyName();
			}
		}
	}

	/**
	 * 检测控件输入
	 * 
	 * @return true-合法 false-非法
	 */
	private boolean checkInput() {
		// Input is trimmed before the check, so a name of only spaces is rejected.
		boolean flag = false;
		String user = editUser.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			ToastUtils.getInstance().showDefineToast(this,
					R.string.modify_name_hint_nick);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 修改昵称操作
	 */
	private void modifyName() {
		if (checkInput()) {
			// 数据合法请求
			ResourceUtil.hideSoftInputFromWindow(this);
			// The progress dialog stays up until one of the handlers closes it.
			DialogUtils.getInstance().showProgressDialog(this);
			String newname = editUser.getText().toString().trim();
			String url = Constant.URL_BASE + Constant.URL_MODIFY_NICK;
			RequestParams params = new RequestParams();
			params.put("user_id", AccountUtil.getUserId(this));
			params.put("newname", newname);
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (statusCode == 200) {
						if (responseBody != null) {
							parseModifyName(new String(responseBody));
						}
					}
					// This runs after parsing on every success callback, including non-200 codes
					// and empty bodies.
					DialogUtils.getInstance().closeMaterialDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ToastUtils.getInstance().showDefineToast(
							ModifyNameActivity.this,
							R.string.modify_name_nick_fail);
					// Network or server errors show the generic failure toast and close the
					// progress dialog.
					DialogUtils.getInstance().closeMaterialDialog();
				}
			});
		}
	}

	private void parseModifyName(String result) {
		ComonBean bean = LoginLogic.parse(result);
		if (bean != null && bean.getCode() == 0) {
			// The name is read from the field again, so what gets stored is the field's trimmed
			// text when the response arrives.
			String newname = editUser.getText().toString().trim();
			SpUtil.setInfo(this, SpUtil.KEY_NICK, newname);
			editUser.setText("");
			// Reports RESULT_OK to a caller that started this activity for a result, before the
			// screen closes.
			setResult(RESULT_OK);
			finish();
		} else {
			// A null bean or empty data falls back to the generic failure toast; otherwise data is
			// shown as the server's message.
			if (bean != null && !TextUtils.isEmpty(bean.getData())) {
				DialogUtils.getInstance().showOkDialog(this,
						R.string.dialog_title, bean.getData());
			} else {
				ToastUtils.getInstance().showDefineToast(this,
						R.string.modify_name_nick_fail);
			}
		}
	}
}
