/*
 * Lets the user pick one of two sex options and save the choice to the server. initView preselects
 * a radio button from the value AccountUtil returns. The save button first checks connectivity,
 * then modifySex posts the user id and the chosen code while a progress dialog is shown. When the
 * reply parses with code 0, parseModifySex stores the same code in SpUtil under KEY_SEX, sets
 * RESULT_OK and finishes, so the caller can refresh. Any other reply shows either the server's
 * message or a failure toast.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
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
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ModifySexActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView btnBack;
	private TextView tvTitle;
	private TextView saveBtn;

	private RadioButton rbSexBoy, rbSexGirl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_sex);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		saveBtn = (TextView) findViewById(R.id.saveBtn);
		rbSexBoy = (RadioButton) findViewById(R.id.rbSexBoy);
		rbSexGirl = (RadioButton) findViewById(R.id.rbSexGirl);

		// A stored value of 0 checks rbSexBoy, and any other value checks rbSexGirl, so exactly
		// one button starts checked.
		int sex = AccountUtil.getSex(this);
		if (sex == 0) {
			rbSexBoy.setChecked(true);
		} else {
			rbSexGirl.setChecked(true);
		}
	}

	private void initData() {
		tvTitle.setText(R.string.modify_sex_title);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.saveBtn) {
			// When there is no connection, a dialog is shown and no request is sent.
			if (!NetworkUtils.isConnect(this)) {
				DialogUtils.getInstance().showOkDialog(this,
						R.string.dialog_title, R.string.network_error);
			} else {
				modifySex();
			}
		}
	}

	private void modifySex() {
		// The code sent is 0 for rbSexBoy and 1 for rbSexGirl. It stays at 0 if neither button is
		// checked.
		int sex = 0;
		if (rbSexBoy.isChecked()) {
			sex = 0;
		} else if (rbSexGirl.isChecked()) {
			sex = 1;
		}

		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_MODIFY_NICK;
		RequestParams params = new RequestParams();
		params.put("user_id", AccountUtil.getUserId(this));
		params.put("sex", sex);

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The reply is parsed only for status 200 with a body. The progress dialog is
				// closed after that check and also in onFailure, so it comes down after either
				// outcome.
				if (statusCode == 200 && responseBody != null) {
					parseModifySex(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.getInstance().showDefineToast(ModifySexActivity.this,
						R.string.modify_sex_fail);
				DialogUtils.getInstance().closeMaterialDialog();
			}
		});
	}

	private void parseModifySex(String result) {
		ComonBean bean = LoginLogic.parse(result);
		if (bean != null && bean.getCode() == 0) {
			// The code is read again from the radio buttons rather than passed in, using the same
			// 0/1 mapping as modifySex, and it is only stored locally after the server accepts it.
			int sex = 0;
			if (rbSexBoy.isChecked()) {
				sex = 0;
			} else if (rbSexGirl.isChecked()) {
				sex = 1;
			}
			SpUtil.setInfo(this, SpUtil.KEY_SEX, sex);
			setResult(RESULT_OK);
			finish();
		} else if (bean != null && !TextUtils.isEmpty(bean.getData())) {
			DialogUtils.getInstance().showOkDialog(ModifySexActivity.this,
					R.string.dialog_title, bean.getData());
		} else {
			ToastUtils.getInstance().showDefineToast(ModifySexActivity.this,
					R.string.modify_sex_fail);
		}
	}

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ModifySexActivity.class);
		return intent;
	}
}
