/*
 * Settings screen that shows the current version and image cache size and offers rows for about,
 * user protocol, password change, cache clearing, update check and sign-out. Clearing and sign-out
 * each ask for confirmation in an OK/Cancel dialog first. Clearing wipes the ImageLoader disk
 * cache on a background thread, then recomputes the size shown. The update check POSTs the version
 * name and code; a reply with code "0" offers to download the package location, and any other
 * outcome shows the no-update dialog. Sign-out clears the stored account data, opens login with
 * the previous phone and returns RESULT_OK.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.VersionBean;
import com.welrolio.kaka.listener.OnOkButtonClickListener;
import com.welrolio.kaka.logic.VersionParse;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.CustomUtils;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.FileSizeUtil;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.SerialManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView btnBack;
	private TextView btnExit;
	private TextView tvCacheSize;
	private TextView tvCurVersion;
	private RelativeLayout btnAbout;
	private RelativeLayout btnClear;
	private RelativeLayout btnUpdate;
	private RelativeLayout btnProtocol;
	private RelativeLayout btnModifyPwd;

	/**
	 * Views are found before initData and initAction use them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initData();
		initAction();
	}
	
	private void initView(){
		btnBack = (TextView) findViewById(R.id.btnBack);
		btnExit = (TextView) findViewById(R.id.btnExit);
		tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
		tvCurVersion = (TextView) findViewById(R.id.tvCurVersion);
		btnAbout = (RelativeLayout) findViewById(R.id.btnAbout);
		btnClear = (RelativeLayout) findViewById(R.id.btnClear);
		btnUpdate = (RelativeLayout) findViewById(R.id.btnUpdate);
		btnProtocol = (RelativeLayout) findViewById(R.id.btnProtocol);
		btnModifyPwd = (RelativeLayout) findViewById(R.id.btnModifyPwd);
	}
	
	private void initData(){
		btnBack.setText(R.string.setting_title);
		String version = CustomUtils.getVersionName(this);            
		// The version is wrapped in a font tag and rendered through Html.fromHtml so it shows in
		// colour inside the formatted string resource.
		tvCurVersion.setText(Html.fromHtml(String.format(getString(R.string.setting_version_key), "<font color='#f54a3d'>"+version+"</font>")));
		setCacheSize();
	}
	
	/**
	 * Size of the Constant.DIR_CACHE_IMAGE directory; called at start-up and again after clearing
	 * to refresh the label.
	 */
	private void setCacheSize(){
		String cacheSize = FileSizeUtil.getDirSizeToG(Constant.DIR_CACHE_IMAGE);            
		tvCacheSize.setText(Html.fromHtml(String.format(getString(R.string.setting_cache_key), "<font color='#f54a3d'>"+cacheSize+"</font>")));
	}
	
	private void initAction(){
		btnBack.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		btnProtocol.setOnClickListener(this);
		btnModifyPwd.setOnClickListener(this);
	}
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context,SettingActivity.class);
		return intent;
	}

	/**
	 * Each row is matched by view id; a click from any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack){
			finish();
		}else if(v.getId() == R.id.btnExit){
			showLogoutDialog();
		}else if(v.getId() == R.id.btnAbout){
			startActivity(AboutUsActivity.createIntent(this));
		}else if(v.getId() == R.id.btnClear){
			clearCache();
		}else if(v.getId() == R.id.btnUpdate){
			checkVersion();
		}else if(v.getId() == R.id.btnProtocol){
			startActivity(UserProtocolActivity.createIntent(this));
		}else if(v.getId() == R.id.btnModifyPwd){
			startActivity(ModifyPwdActivity.createIntent(this));
		}
	}
	
	private void showLogoutDialog(){
		DialogUtils.getInstance().showOkCancelDialog(this, R.string.dialog_title, R.string.sign_out_tip,new OnOkButtonClickListener() {
			
			@Override
			public void onOkButtonClick() {
				logout();
			}
		});
	}
	
	/**
	 * The phone is captured before the account is signed out and cleared, then handed to the login
	 * screen.
	 */
	private void logout(){
		String userPhone = AccountUtil.getUserPhone(this);
		AccountUtil.signOut(SettingActivity.this);
		AccountUtil.clearCache(SettingActivity.this);
		SerialManager.clearMyInfoBean(this);
		startActivity(LoginActivity.createIntent(SettingActivity.this,userPhone));
		// RESULT_OK is set before finish so a caller that started this screen for a result
		// receives it.
		setResult(RESULT_OK);
		finish();
	}
	
	private void clearCache(){
		DialogUtils.getInstance().showOkCancelDialog(this, R.string.dialog_title, R.string.clear_cahce_tip,new OnOkButtonClickListener() {
			
			@Override
			public void onOkButtonClick() {
				doClearCache();
			}
		});
	}
	
	/**
	 * The progress dialog is shown on the UI thread, clearDiskCache runs in doInBackground off the
	 * main thread, and onPostExecute returns to the UI thread.
	 */
	private void doClearCache(){
		DialogUtils.getInstance().showProgressDialog(this, R.string.clear_cache_loading);
		new AsyncTask<Void, Integer, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ImageLoader.getInstance().clearDiskCache();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The label and dialog are touched only while the activity is not finishing.
				if (!isFinishing()) {
					setCacheSize();
					DialogUtils.getInstance().closeMaterialDialog();
				}
			}
		}.execute();
	}
	
	/**
	 * Sends both the version name and the version code of the installed app.
	 */
	private void checkVersion(){
		DialogUtils.getInstance().showProgressDialog(this,R.string.check_update_loading);
		String url = Constant.URL_BASE + Constant.URL_CHECK_UPDATE;
		RequestParams params = new RequestParams();
		params.put("version", CustomUtils.getVersionName(this));
		params.put("version_num", CustomUtils.getVersionCode(this));
		HttpUtils.post(url, params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The raw body is logged whatever the status.
				if(responseBody != null){
					Log.i("SettingActivity", new String(responseBody));
				}
				// On a non-200 status the dialog simply closes with no message.
				if(statusCode == 200 && responseBody != null){
					parseCheckVersion(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				// A network failure is reported with the same dialog as having no update.
				DialogUtils.getInstance().showOkDialog(SettingActivity.this,R.string.no_update_tip);
			}
		});
	}
	
	/**
	 * The code is compared as the string "0"; a null bean or an empty or other code leads to the
	 * no-update dialog. Confirming opens the download dialog with the package location from the
	 * bean.
	 */
	private void parseCheckVersion(String result){
		final VersionBean versionBean = VersionParse.parseCheckUpdate(result);
		if(versionBean != null && !TextUtils.isEmpty(versionBean.getCode()) && versionBean.getCode().equals("0")){
			DialogUtils.getInstance().showOkCancelDialog(SettingActivity.this,R.string.dialog_title,
					getString(R.string.dialog_update_version_msg),
			  new OnOkButtonClickListener() {
			 
				@Override
				public void onOkButtonClick() {
					DialogUtils.getInstance().showDownloadDialog(SettingActivity.this,
							R.string.dialog_title_update, versionBean.getDataBean().getPkg_location());
				}
			});
		}else{
			DialogUtils.getInstance().showOkDialog(this,R.string.no_update_tip);
		}
	}
}
