/*
 * Alternative home screen where a FragmentTabHost, not manual transactions, creates and switches
 * the four tab fragments. The fragment classes are registered as tabs once, and the RadioGroup
 * maps each button to a tab index. It runs the same version check as the other home screen, with
 * versionBean carrying the result to onOkButtonClick when the OK button of the update dialog is
 * pressed. A second back press within 2000 ms clears the account cache, finishes and ends the
 * process. No location or customer-config request is made here.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.VersionBean;
import com.welrolio.kaka.fragment.FragmentBbs;
import com.welrolio.kaka.fragment.FragmentMain;
import com.welrolio.kaka.fragment.FragmentMy;
import com.welrolio.kaka.fragment.FragmentShop;
import com.welrolio.kaka.listener.OnOkButtonClickListener;
import com.welrolio.kaka.logic.VersionParse;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.CustomUtils;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MainActivity2 extends BaseActivity implements
		OnOkButtonClickListener {
	private FragmentTabHost mTabHost;
	private RadioGroup mTabRg;
	/**
	 * The array order fixes the tab indices 0 to 3 that the radio switch below relies on.
	 */
	private final Class<?> fragments[] = { FragmentMain.class,
			FragmentShop.class, FragmentBbs.class, FragmentMy.class };
	private long exitTime = 0;// 退出
	private VersionBean versionBean;// 版本检测bean

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		initView();
		checkVersion();
	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before any addTab; it binds the host to this activity's fragment
		// manager and the tabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);
		int count = fragments.length;
		// Each tab's tag and indicator label are its index as a string, for example "2" for
		// FragmentBbs; the null argument bundle means the fragments get no arguments.
		for (int i = 0; i < count; i++) {
			// 给每个tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "")
					.setIndicator(i + "");
			// 将tab按钮添加到tab host中
			mTabHost.addTab(tabSpec, fragments[i], null);
		}

		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio id maps to an index that must match the fragments array order.
				switch (checkedId) {
				case R.id.tab_rb_1:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.tab_rb_2:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.tab_rb_3:
					mTabHost.setCurrentTab(2);
					break;
				case R.id.tab_rb_4:
					mTabHost.setCurrentTab(3);
					break;
				}
			}
		});
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, MainActivity2.class);
		return intent;
	}

	// 检测是否需要更新版本
	private void checkVersion() {
		String url = Constant.URL_BASE + Constant.URL_CHECK_UPDATE;
		RequestParams params = new RequestParams();
		params.put("version", CustomUtils.getVersionName(this));
		params.put("version_num", CustomUtils.getVersionCode(this));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("appdebug", responseBody == null ? "" : new String(responseBody));

				// Only a 200 response with a body is parsed; any other outcome is ignored
				// silently.
				if (statusCode == 200) {
					if (responseBody != null) {
						parseCheckVersion(new String(responseBody));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void parseCheckVersion(String result) {
		versionBean = VersionParse.parseCheckUpdate(result);
		if (null != versionBean) {
			if (!TextUtils.isEmpty(versionBean.getCode())) {
				// Code "0" means an update is offered; this activity is the OK listener, so
				// confirming leads to onOkButtonClick.
				if (versionBean.getCode().equals("0")) {
					DialogUtils
							.getInstance()
							.showOkCancelDialog(
									this,
									R.string.dialog_title,
									getString(R.string.dialog_update_version_msg),
									this);
				}
			}
		}
	}

	@Override
	public void onOkButtonClick() {
		if (versionBean != null) {
			// The code is checked again before the download location is read from the data bean.
			if (versionBean.getCode().equals("0")) {
				DialogUtils
						.getInstance()
						.showDownloadDialog(
								this,
								R.string.dialog_title_update,
								versionBean.getDataBean().getPkg_location());
			}
		}

	}

	/**
	 * 按两次返回键，退出系统
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same 2000 ms window: a press more than 2000 ms after the last toast shows the toast
			// again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.getInstance().showBotToast(this,
						getString(R.string.click_again_exit));
				exitTime = System.currentTimeMillis();
			} else {
				AccountUtil.clearCache(this);
				finish();
				// After finish, System.exit(0) ends the whole process, not just this activity.
				System.exit(0);
			}
			// Consuming the key keeps the default back behaviour from running on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
