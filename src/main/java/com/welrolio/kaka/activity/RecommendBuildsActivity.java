/*
 * Lists recommended builds from the server and returns the one the user taps to the calling
 * screen. onCreate sets up the views and the adapter, then posts a request behind a progress
 * dialog. A response with code 0 hands the data to the adapter. A tap reads the item back from the
 * adapter and finishes with RESULT_OK and the bean under the key RecommendBuildDataBean.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.RecommendBuildsAdapter;
import com.welrolio.kaka.bean.RecommendBuildBean;
import com.welrolio.kaka.logic.RecommendBuildsLogic;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 推荐的楼盘列表
 * 
 */
public class RecommendBuildsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView btnBack, tvTitle;
	private ListView lvBuilds;
	private RecommendBuildsAdapter adapter;
	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_builds_activity);
		initView();
		initData();
		initAction();
		requestBuilds();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvBuilds = (ListView) findViewById(R.id.lvBuilds);
		nodata = (LinearLayout) findViewById(R.id.nodata);
	}

	private void initData() {
		tvTitle.setText(R.string.recommend_builds_title);
		// The adapter is given lvBuilds and the nodata layout as well as the context, so showing
		// the empty view is handled inside it.
		adapter = new RecommendBuildsAdapter(this, lvBuilds, nodata);
		lvBuilds.setAdapter(adapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		lvBuilds.setOnItemClickListener(this);
	}

	/**
	 * The dialog is closed on both the success and the failure path. A non-200 status or a null
	 * body is passed over, leaving the list as it was.
	 */
	private void requestBuilds() {
		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_RECOMMEND_BUILDS;
		RequestParams params = new RequestParams();
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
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
		RecommendBuildBean bean = RecommendBuildsLogic.parseBuilds(result);
		// A null bean or a non-zero code leaves the adapter untouched.
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData());
		}
	}

	public static Intent createIntent(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, RecommendBuildsActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The item is taken from the adapter at the tapped position, so the cast holds only while
		// the adapter serves RecommendBuildDataBean items.
		RecommendBuildBean.RecommendBuildDataBean bean = (RecommendBuildBean.RecommendBuildDataBean) parent
				.getAdapter().getItem(position);
		Intent data = new Intent();
		data.putExtra("RecommendBuildDataBean", bean);
		setResult(RESULT_OK, data);
		finish();
	}

}
