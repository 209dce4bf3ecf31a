/*
 * Hosts the four-tab home screen, where picking a RadioGroup button swaps the matching fragment
 * into the content container by tag. During creation it also starts a one-shot location request,
 * posts a version check and fetches customer config; the two requests answer asynchronously after
 * onCreate returns. The location listener saves latitude and longitude through AccountUtil, then
 * stops and drops the client. The versionBean field carries the version result from
 * parseCheckVersion to onOkButtonClick, because this activity is passed as the dialog's OK
 * listener. A second back press within 2000 ms clears cached user data and finishes.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.AppConfigBean;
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
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MainActivity extends BaseActivity implements
		OnOkButtonClickListener {

	/**
	 * These tags are also the fragment manager tags, so placeView can look up a fragment already
	 * added under the same name.
	 */
	private static final String TAG_1 = "main";
	private static final String TAG_2 = "shop";
	private static final String TAG_3 = "bbs";
	private static final String TAG_4 = "my";
	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
	 * press always show the toast, since the current time minus 0 is far above 2000.
	 */
	private long exitTime = 0;
	private RadioGroup mTabRg;
	private LocationClient mLocClient;// 定位相关
	private MyLocationListenner myListener = new MyLocationListenner();// 定位相关
	/**
	 * Stays null until a version check response is parsed; read later by onOkButtonClick.
	 */
	private VersionBean versionBean;// 版本检测bean

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		// Both requests are asynchronous, so their handlers run after onCreate has returned and
		// may show dialogs on top of the first tab.
		checkVersion();
		requestPhoneNumber();
	}

	private void initView() {
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not listed here leaves the current fragment in place.
				switch (checkedId) {
				case R.id.tab_rb_1:
					placeView(TAG_1);
					break;
				case R.id.tab_rb_2:
					placeView(TAG_2);
					break;
				case R.id.tab_rb_3:
					placeView(TAG_3);
					break;
				case R.id.tab_rb_4:
					placeView(TAG_4);
					break;
				}
			}
		});
	}

	private void initData() {
		// 初始化操作，包括默认显示那个tab页面等
		placeView(TAG_1);

		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start so that the first fix reaches myListener.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setOpenGps(false);// 不打开gps
		option.setTimeOut(30000);// 设置定位超时时间为30000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		// The listener stops and nulls the client after the first non-null fix, so location is
		// fetched at most once per activity creation.
		mLocClient.start();

	}

	public void placeView(String tag) {
		// A fragment still registered under this tag is reused rather than built again.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fragment == null) {
			if (tag.equals(TAG_1)) {
				fragment = new FragmentMain();
			} else if (tag.equals(TAG_2)) {
				fragment = new FragmentShop();
			} else if (tag.equals(TAG_3)) {
				fragment = new FragmentBbs();
			} else if (tag.equals(TAG_4)) {
				fragment = new FragmentMy();
			}
		}
		// replace removes whatever is in tabcontent and adds this fragment under the tag, so only
		// one tab's fragment sits in the container at a time.
		ft.replace(R.id.tabcontent, fragment, tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Unlike commit, this does not throw when called after the activity state was saved; the
		// change may then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent(c, MainActivity.class);
		return intent;
	}

	// 检测是否需要更新版本
	private void checkVersion() {
		String url = Constant.URL_BASE + Constant.URL_CHECK_UPDATE;
		RequestParams params = new RequestParams();
		// The server gets both the version name and the version code to decide whether an update
		// is offered.
		params.put("version", CustomUtils.getVersionName(this));
		params.put("version_num", CustomUtils.getVersionCode(this));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("appdebug", responseBody == null ? "" : new String(responseBody));

				// Only a 200 response with a body is parsed; other codes and onFailure do nothing,
				// so no update dialog appears.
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

	/**
	 * A code of "0" means an update is offered; a null bean or an empty code shows nothing.
	 * Passing this as the listener routes the OK button to onOkButtonClick.
	 */
	private void parseCheckVersion(String result) {
		versionBean = VersionParse.parseCheckUpdate(result);
		if (null != versionBean) {
			if (!TextUtils.isEmpty(versionBean.getCode())) {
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
		// The code is checked again before the download location is read from the data bean.
		if (versionBean != null) {
			if(versionBean.getCode().equals("0")){
				DialogUtils
				.getInstance()
				.showDownloadDialog(this, R.string.dialog_title_update, versionBean.getDataBean().getPkg_location());
			}
		}
		
	}

	/**
	 * 按两次返回键，退出系统
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: exitTime 0, press at 10000 gives a gap of 10000, above 2000, so the toast
			// shows and exitTime becomes 10000; a press at 11500 (gap 1500) clears and finishes,
			// while one at 12500 (gap 2500) shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.getInstance().showBotToast(this,
						getString(R.string.click_again_exit));
				exitTime = System.currentTimeMillis();
			} else {
				clearCache();
				finish();
			}
			// Returning true consumes the back key, so the default finish does not run on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清空缓存用户数据
	 */
	private void clearCache() {
		AccountUtil.clearCache(this);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored and the client keeps running.
			if (location == null)
				return;
			AccountUtil.saveLatitude(MainActivity.this, location.getLatitude());
			AccountUtil.saveLongitude(MainActivity.this,
					location.getLongitude());
			// Nulling the field after stopping also makes onDestroy skip a second stop.
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.stop();
				mLocClient = null;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onDestroy() {
		// Stops the client if no fix arrived before the activity was destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		super.onDestroy();
	}

	/**
	 * 请求客服电话
	 */
	private void requestPhoneNumber() {
		String url = Constant.URL_BASE + Constant.URL_APP_CONFIG;
		RequestParams params = new RequestParams();
		params.put("type", "customer");
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					if (responseBody != null) {
						parsePhoneNumber(new String(responseBody));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	/**
	 * Only code 0 with non-null data stores the content under KEY_CUSTOMER; in any other case the
	 * previously stored value is left unchanged.
	 */
	private void parsePhoneNumber(String result){
		AppConfigBean bean = VersionParse.parsePhoneNumber(result);
		if(bean != null){
			if(bean.getCode() == 0){
				if(bean.getData() != null){
					SpUtil.setInfo(this, SpUtil.KEY_CUSTOMER, bean.getData().getContent());
				}
			}
		}
	}
}
