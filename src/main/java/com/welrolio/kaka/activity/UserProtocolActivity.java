/*
 * Displays the user protocol, an HTML page packaged in the app's assets, inside a WebView with
 * JavaScript enabled, under a title bar with a back button. A private WebViewClient shows the
 * progress bar while a page loads and hides it once loading finishes. On an SSL error the load is
 * cancelled instead of going ahead.
 */
package com.welrolio.kaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;

public class UserProtocolActivity extends BaseActivity {

	private TextView btnBack;
	private TextView tvTitle;
    private WebView mWebView;
    private ProgressBar mProgressBar;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);

		initView();
		initData();
		initAction();
	    // JavaScript is enabled before loadUrl, so the bundled page can run scripts from its first
	    // load.
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.setWebViewClient(new GenericWebViewClient());
	    mWebView.loadUrl("file:///android_asset/html/UserProtocol.html");
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mWebView = (WebView) findViewById(R.id.webView);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void initData() {
		tvTitle.setText(R.string.setting_protocol);
	}

	private void initAction() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    public static Intent createIntent(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, UserProtocolActivity.class);
        return intent;
    }
    
    /**
     * This is an inner class, so its callbacks reach the outer activity's progress bar directly.
     */
    private class GenericWebViewClient extends WebViewClient {

		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        mProgressBar.setVisibility(View.VISIBLE);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        mProgressBar.setVisibility(View.GONE);
	    }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling refuses the failing certificate, which stops that load. onPageFinished
			// still hides the bar if the WebView reports the load as finished.
			handler.cancel();
		}
    }

}
