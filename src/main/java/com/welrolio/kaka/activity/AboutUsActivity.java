/*
 * Shows the about screen with the app version, asks the server for a share link when created, and
 * hosts sharing to Sina Weibo and to the Tencent SDK. A successful config reply is stored under
 * SpUtil.KEY_SHARE_URL, while both share methods build their link through AccountUtil.getShareUrl.
 * The activity itself listens to both SDKs. Weibo RequestListener callbacks post codes to
 * sinaHandler, which shows a toast; Tencent IUiListener callbacks show toasts directly. onResume
 * reloads the saved Weibo authorization into mAccessToken, and onActivityResult stores tokens
 * returned by authorization screens before passing every result to the Tencent SDK.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.ConfigBean;
import com.welrolio.kaka.logic.ConfigLogic;
import com.welrolio.kaka.popup.SharePopup;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.CustomUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.SpUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.weibo.QQZone;
import com.welrolio.kaka.weibo.SinaWeibo;
import com.welrolio.kaka.weibo.SinaWeiboAPI;
import com.welrolio.kaka.weibo.TencentWeibo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.apache.http.Header;

/**
 * ClassName: AboutUsActivity
 * Function: 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, RequestListener, IUiListener {

    private TextView btnBack;
    private TextView tvVersion;
    private ImageView btnShare;
    private Tencent mTencent;

    /**
     * The handler is created when the activity is constructed, so its toasts run on that thread.
     * Code 0 means failure and 1 means success; 2222 is sent only by onError for HTTP status 400.
     * Any other code shows nothing.
     */
    private Handler sinaHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.getInstance().showDefineToast(AboutUsActivity.this, R.string.share_sina_failed);
                    break;
                case 1:
                    ToastUtils.getInstance().showDefineToast(AboutUsActivity.this, R.string.share_sina_success);
                    break;
                case 2222:
                    ToastUtils.getInstance().showDefineToast(AboutUsActivity.this, R.string.share_sina_chongfu);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initData();
        initAction();
        getShareUrl();
    }

    private void initView() {
        btnBack = (TextView) findViewById(R.id.btnBack);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnShare.setVisibility(View.VISIBLE);
    }

    private void initData() {
        btnBack.setText(R.string.about_us_title);
        tvVersion.setText(Html.fromHtml(getString(R.string.about_us_version_v) + "<font color='#f54a3d'>"
                + CustomUtils.getVersionName(this) + "</font>"));
        // The Tencent instance must exist before any result arrives, because onActivityResult
        // calls mTencent.onActivityResult without a null check.
        mTencent = Tencent.createInstance(Constant.QQ_APP_ID, this);
    }

    private void initAction() {
        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    /**
     * This stays null until onResume finds a valid saved Weibo authorization; sendSinaWeibo passes
     * it to SinaWeiboAPI as it is.
     */
    private Oauth2AccessToken mAccessToken;


    @Override
    protected void onResume() {
        super.onResume();
        // The platform calls onActivityResult before onResume, so a token just saved there by
        // SinaWeibo.saveAuthor is picked up on this same resume.
        SinaWeibo.getInstance().readAuthor(this);
        if (SinaWeibo.isValid()) {
            mAccessToken = new Oauth2AccessToken();
            mAccessToken.setToken(SinaWeibo.access_token);
            mAccessToken.setExpiresTime(SinaWeibo.expires_time);
        }
    }

    /**
     * 获取分享链接
     */
    private void getShareUrl() {
        String url = Constant.URL_BASE + Constant.URL_APP_CONFIG;
        RequestParams params = new RequestParams();
        params.put("type", "app_share_url");
        // A failed request is ignored, so whatever share link was stored earlier, if any, is kept.
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only status 200 with a body is parsed. The bytes are decoded with the platform
                // default charset.
                if (statusCode == 200 && responseBody != null) {
                    parseShareUrl(new String(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 解析分享链接
     */
    private void parseShareUrl(String result) {
        // A reply that fails to parse (null bean) or has a nonzero code leaves the stored link
        // unchanged.
        ConfigBean bean = ConfigLogic.parseData(result);
        if (bean != null) {
            if (bean.getCode() == 0) {
                SpUtil.setInfo(this, SpUtil.KEY_SHARE_URL, bean.getData().getContent());
            }
        }
    }

    public static Intent createIntent(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, AboutUsActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnShare) {
            SharePopup pop = new SharePopup(this);
            pop.show(findViewById(R.id.baseView));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code picks the store: 100 goes to TencentWeibo, 200 to QQZone and 300 to
        // SinaWeibo, which takes no openid. Any other code saves nothing.
        if (100 == resultCode) {
            String token = data.getExtras().getString("access_token");
            String expires_in = data.getExtras().getString("expires_in");
            String openid = data.getExtras().getString("openid");
            TencentWeibo.saveAuthor(token, expires_in, openid, this);
        } else if (200 == resultCode) {
            String token = data.getExtras().getString("access_token");
            String expires_in = data.getExtras().getString("expires_in");
            String openid = data.getExtras().getString("openid");
            QQZone.saveAuthor(token, expires_in, openid, this);
        } else if (300 == resultCode) {
            String token = data.getExtras().getString("access_token");
            String expires_in = data.getExtras().getString("expires_in");
            SinaWeibo.saveAuthor(token, expires_in, this);
        }
        // Every result is forwarded, whatever its code, so the Tencent SDK can report a share
        // outcome to this activity's IUiListener methods.
        mTencent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void sendSinaWeibo() {
        SinaWeiboAPI api = new SinaWeiboAPI(mAccessToken);
        // The post text is the er_code_content string followed directly by the share link.
        api.update(getString(R.string.er_code_content) + AccountUtil.getShareUrl(this), null, null, this);
    }

    @Override
    public void onComplete(String result) {
        Log.i("kaka_dev", "share onComplete = " + result);
        sinaHandler.sendEmptyMessage(1);
    }

    @Override
    public void onIOException(IOException exception) {
        Log.e("kaka_dev", "share onIOException = " + exception.getMessage());
        sinaHandler.sendEmptyMessage(0);
    }

    @Override
    public void onError(WeiboException exception) {
        Log.e("kaka_dev", "share onError = " + exception.getMessage());
        // A 400 status maps to code 2222, which shows the share_sina_chongfu message; every other
        // error maps to code 0.
        if (exception.getStatusCode() == 400) {
            sinaHandler.sendEmptyMessage(2222);
        } else {
            sinaHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Title, summary and app name come from string resources, and the target link comes from
     * AccountUtil.getShareUrl.
     */
    public void sendQQShare() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.share));
        params.putString("summary", getString(R.string.share_content));
        params.putString("targetUrl", AccountUtil.getShareUrl(this));
        params.putString("appName", getString(R.string.app_name));
        mTencent.shareToQQ(this, params, this);
    }

    /**
     * These three IUiListener callbacks receive the outcome of shareToQQ and show a toast at once,
     * without going through sinaHandler.
     */
    @Override
    public void onError(UiError arg0) {
        ToastUtils.getInstance().showDefineToast(this, R.string.share_failed);
    }

    @Override
    public void onComplete(Object arg0) {
        ToastUtils.getInstance().showDefineToast(this, R.string.share_success);
    }

    @Override
    public void onCancel() {
        ToastUtils.getInstance().showDefineToast(this, R.string.errcode_cancel);
    }

}
