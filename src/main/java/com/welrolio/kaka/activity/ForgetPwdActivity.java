/*
 * Lets a user ask for a password reset by phone number. The confirm button checks the network
 * first, then makes sure the phone field is not blank, then posts the number to the server.
 * LoginLogic parses the reply into a ComonBean, whose code and data decide whether a
 * server-message dialog or a generic failure toast appears. A progress dialog opens before the
 * request and closes in both the success and the failure callback.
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

//找回密码
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView btnBack;
	private ClearEditText editPhone;
	private TextView okBtn;
	
	/**
	 * The init steps must run in this order, because initData and initAction use the views that
	 * initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
		initData();
		initAction();
	}

	private void initView(){
		btnBack = (TextView)findViewById(R.id.btnBack);
		okBtn = (TextView)findViewById(R.id.okBtn);
		editPhone = (ClearEditText)findViewById(R.id.editPhone);
	}
	
	private void initData(){
		// The back button's own text carries the screen title, since no separate title view is
		// looked up.
		btnBack.setText(R.string.forget_pwd_title);
	}
	
	private void initAction(){
		okBtn.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	/**
	 * Only rejects a phone that is empty after trimming, such as three spaces; any other text
	 * passes and is sent as is.
	 */
	private boolean checkInput(){
		boolean result = true;
		String phone = editPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.getInstance().showDefineToast(this, R.string.register_hint_phone);
			result = false;
			return result;
		}
		return result;
	}
	
	private void submit(){
		if (checkInput()) {
			ResourceUtil.hideSoftInputFromWindow(this);
			DialogUtils.getInstance().showProgressDialog(this);
			String phone = editPhone.getText().toString().trim();
			String url = Constant.URL_BASE + Constant.URL_GET_NEW_PWD;
			RequestParams params = new RequestParams();
			params.put("mobile", phone);
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// A non-200 status or null body is skipped without a message, but the progress
					// dialog is still closed below.
					if (statusCode == 200 && responseBody != null) {
						parseForgetPwd(new String(responseBody));
					}
					DialogUtils.getInstance().closeMaterialDialog();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.getInstance().showDefineToast(ForgetPwdActivity.this, R.string.forget_pwd_fail);
					DialogUtils.getInstance().closeMaterialDialog();
				}
			});
		}
	}
	
	//解析找回密码
	private void parseForgetPwd(String result){
		ComonBean bean = LoginLogic.parse(result);
		// Code 0 means success, so the field is cleared and the server's data text is shown. Any
		// other code with non-empty data shows that text instead. A null bean or empty data falls
		// back to the generic failure toast.
		if (bean != null && bean.getCode() == 0) {
			editPhone.setText("");
			DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, bean.getData());
		}else if (bean != null && !TextUtils.isEmpty(bean.getData())) {
			DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, bean.getData());
		}else{
			ToastUtils.getInstance().showDefineToast(this, R.string.forget_pwd_fail);
		}
		
	}
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ForgetPwdActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}else if (v.getId() == R.id.okBtn) {
			// Checking the network here means no progress dialog opens for a request that cannot
			// be sent.
			if (!NetworkUtils.isConnect(this)) {
				DialogUtils.getInstance().showOkDialog(this, R.string.dialog_title, R.string.network_error);
				return;
			}
			submit();
		}
	}
	
	
}
