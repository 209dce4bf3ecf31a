/*
 * Asks Weibo for a token when the confirm button is pressed. On success it returns the token to
 * the caller as string extras with result code 300 and closes; a failure only shows a toast.
 */
package com.welrolio.kaka.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.utils.ToastUtils;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * The Weibo sign-in screen. Confirming asks Weibo for a token and answers with result code 300
 * and the extras access_token and expires_in (seconds).
 */
public class AuthorActivity extends BaseActivity implements View.OnClickListener {
	private static final int RESULT_SINA = 300;

	private TextView tvTitle;
	private View btnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author);
		// initView must run first, because initData and initAction use the views it finds.
		initView();
		initData();
		initAction();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnConfirm = findViewById(R.id.btnConfirm);
	}

	private void initData() {
		tvTitle.setText(R.string.share_sina);
	}

	private void initAction() {
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfirm) {
			authorize();
		}
	}

	private void authorize() {
		Weibo.getInstance(SinaWeibo.APP_KEY).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				ToastUtils.getInstance().showDefineToast(AuthorActivity.this, R.string.author_success);
				Intent data = new Intent();
				// Both values are passed on as the strings found in the bundle;
				// SinaWeibo.saveAuthor takes expires_in in this form, as seconds.
				data.putExtra("access_token", values.getString("access_token"));
				data.putExtra("expires_in", values.getString("expires_in"));
				setResult(RESULT_SINA, data);
				finish();
			}

			@Override
			public void onError(WeiboException e) {
				// The screen stays open, so the user can press confirm again.
				ToastUtils.getInstance().showDefineToast(AuthorActivity.this, R.string.author_failed);
			}
		});
	}
}
