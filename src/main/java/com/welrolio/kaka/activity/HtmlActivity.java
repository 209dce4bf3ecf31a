/*
 * Shows an HTML string passed in the launching Intent inside a WebView under a fixed title, with a
 * back button that closes the screen. Callers build the Intent through createIntent, which stores
 * the markup under the "html" extra that initData reads.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;

/**
 * 楼盘信息，显示楼盘的html内容
 */
public class HtmlActivity extends BaseActivity implements View.OnClickListener {

	private TextView btnBack, tvTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		webView = (WebView) findViewById(R.id.webView);
	}

	private void initData() {
		tvTitle.setText(R.string.build_detail_key_information);
		String html = getIntent().getStringExtra("html");
		// A missing extra becomes an empty page, and the markup loads as UTF-8 text/html with no
		// base URL.
		webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
	}

	public static Intent createIntent(Context c, String html) {
		Intent intent = new Intent();
		intent.setClass(c, HtmlActivity.class);
		intent.putExtra("html", html);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
}
