/*
 * Sets up a building information screen: a title, a back button that closes it, and a set of text
 * fields found in the layout. It also holds a request that posts to the build-list URL with an
 * empty first_type_id, parses any reply body through BuildLogic and closes the progress dialog on
 * both success and failure.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.BuildBean;
import com.welrolio.kaka.logic.BuildLogic;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BuildInfoActivity extends BaseActivity implements View.OnClickListener {

	// titlebar
	private TextView btnBack;
	private TextView tvTitle;
	// content
	private TextView tvAddr;
	private TextView tvWuyeType;
	private TextView tvKaiTime;
	private TextView tvZhuangxiu;
	private TextView tvChanquan;
	private TextView tvHushu;
	private TextView tvBuildArea;
	private TextView tvHouseArea; 
	private TextView tvKaifashang; 
	private TextView tvWuyeCompany; 
	private TextView tvJianzhuType; 
	private TextView tvRuzhuTime; 
	private TextView tvTraffic; 
	private TextView tvBrief; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_info);
		// initView must run first, because initData and initAction use the views it finds.
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvAddr = (TextView) findViewById(R.id.tvAddr);
		tvWuyeType = (TextView) findViewById(R.id.tvWuyeType);
		tvKaiTime = (TextView) findViewById(R.id.tvKaiTime);
		tvZhuangxiu = (TextView) findViewById(R.id.tvZhuangxiu);
		tvChanquan = (TextView) findViewById(R.id.tvChanquan);
		tvHushu = (TextView) findViewById(R.id.tvHushu);
		tvBuildArea = (TextView) findViewById(R.id.tvBuildArea);
		tvHouseArea = (TextView) findViewById(R.id.tvHouseArea);
		tvKaifashang = (TextView) findViewById(R.id.tvKaifashang);
		tvWuyeCompany = (TextView) findViewById(R.id.tvWuyeCompany);
		tvJianzhuType = (TextView) findViewById(R.id.tvJianzhuType);
		tvRuzhuTime = (TextView) findViewById(R.id.tvRuzhuTime);
		tvTraffic = (TextView) findViewById(R.id.tvTraffic);
		tvBrief = (TextView) findViewById(R.id.tvBrief);
	}

	private void initData() {
		tvTitle.setText(R.string.build_info_title);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
	}

	/**
	 * isShowDialog only controls opening the dialog; both callbacks call closeMaterialDialog
	 * either way.
	 */
	private void requestBuildInfo(boolean isShowDialog) {
		if (isShowDialog) {
			DialogUtils.getInstance().showProgressDialog(this);
		}
		String url = Constant.URL_BASE + Constant.URL_BUILD_LIST;
		RequestParams params = new RequestParams();
		// first_type_id is sent, but as an empty string.
		params.put("first_type_id", "");
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// No status check: any success with a body is parsed.
				if (null != responseBody) {
					parseBuilds(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
			}
		});
	}

	private void parseBuilds(String result) {
		BuildBean bean = BuildLogic.parseBuilds(result);
		// A null bean is skipped.
		if (null != bean) {
			bean.getCode();
		}
	}

	/**
	 * No extras are put in, so the screen needs nothing from its caller.
	 */
	public static Intent createIntent(Context cxt) {
		Intent i = new Intent(cxt, BuildInfoActivity.class);
		return i;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
}
