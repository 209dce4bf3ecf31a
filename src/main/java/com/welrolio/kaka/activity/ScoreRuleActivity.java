/*
 * Shows the scoring-rules text fetched from the app-config endpoint with type point. onCreate
 * binds the views and the title, then posts the request behind a progress dialog. A parsed
 * response with code 0 puts its content string into tvText; any other outcome leaves tvText
 * unchanged.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ConfigBean;
import com.welrolio.kaka.logic.ConfigLogic;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ScoreRuleActivity extends BaseActivity implements View.OnClickListener {
	private TextView btnBack, tvTitle, tvText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_rule);

		initView();
		initData();
		initAction();
		requestData();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvText = (TextView) findViewById(R.id.tvText);
	}

	private void initData() {
		tvTitle.setText(R.string.score_rule_title);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
	}

	/**
	 * Unlike the other screens here, onSuccess does not check for status 200. Any non-null body is
	 * parsed, and ConfigLogic's result decides whether text is shown. The dialog is closed on
	 * success and on failure alike.
	 */
	private void requestData() {
		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_APP_CONFIG;
		RequestParams params = new RequestParams();
		params.put("type", "point");
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					parseScoreRule(new String(responseBody));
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

	/**
	 * Requires both a non-null bean and code 0 before getData() is read.
	 */
	private void parseScoreRule(String result) {
		ConfigBean bean = ConfigLogic.parseData(result);
		if (bean != null && bean.getCode() == 0) {
			tvText.setText(bean.getData().getContent());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	/**
	 * Needs only a context, because this screen reads no extras.
	 */
	public static Intent createIntent(Context cxt) {
		Intent intent = new Intent(cxt, ScoreRuleActivity.class);
		return intent;
	}
}
