/*
 * Shows one shop's detail in a ListView: a header with the shop's data, the comment list below it,
 * and buttons for favourite, share, phone, map and all comments. onCreate reads the id and type
 * from the Intent, then builds the views and sends two async posts, one for the detail and one for
 * the comments. Whichever response succeeds first attaches the header. The detail bean kept in
 * dataBean drives the phone, map and QQ share actions. onActivityResult stores the tokens returned
 * by the Tencent, QQ Zone and Sina sign-in screens. The shares report back through the Weibo
 * RequestListener and Tencent IUiListener callbacks that this class implements.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.ShopDetailCommentsAdapter;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.FoodDetailBean;
import com.welrolio.kaka.bean.ShopDetailCommentBean;
import com.welrolio.kaka.logic.FoodDetailLogic;
import com.welrolio.kaka.logic.ShopDetailLogic;
import com.welrolio.kaka.popup.SharePopup;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.MenuType;
import com.welrolio.kaka.utils.ResourceUtil;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.weibo.QQZone;
import com.welrolio.kaka.weibo.SinaWeibo;
import com.welrolio.kaka.weibo.SinaWeiboAPI;
import com.welrolio.kaka.weibo.TencentWeibo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.apache.http.Header;

/**
 * Acts as its own click listener, Sina Weibo request listener and Tencent UI listener, so every
 * callback lands in one of the methods below.
 */
public class ShopDetailActivity extends BaseActivity implements
        View.OnClickListener, RequestListener, IUiListener {
    private String id;
    private TextView tvTitle;
    private TextView btnBack;
    private ImageView btnFav;
    private ImageView btnShare;
    private ListView lvDetail;
    private ShopDetailCommentsAdapter adapter;
    private LinearLayout head;
    private LinearLayout headContainer;
    private ImageView ivImage;
    private TextView tvHui;
    private TextView tvJing;
    private TextView tvDiscount;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvDate;
    private TextView tvDetail;
    private LinearLayout btnAllComts;
    private TextView tvNoComt;
    private RelativeLayout btnPhone;
    private RelativeLayout btnAddress;
    /**
     * Stays null until parseFoodDetail gets a response with code 0; the phone, map and QQ share
     * actions read it.
     */
    private FoodDetailBean.FoodDetailDataBean dataBean;
    private Tencent mTencent;
    /**
     * Built in onResume only when the stored Sina authorisation is valid, and otherwise left as it
     * was.
     */
    private Oauth2AccessToken mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Intent.getStringExtra returns null for a missing key, so a missing "type" extra
            // replaces the field's default with null; the default survives only when getIntent()
            // is null.
            this.id = mIntent.getStringExtra("id");
            this.type = mIntent.getStringExtra("type");
        }
        setContentView(R.layout.activity_shop_detail);
        // The order matters: addHeader uses lvDetail from initView, and initAction uses buttons
        // found by both.
        initView();
        addHeader();
        initData();
        initAction();
        requestFoodDetail();
        requestComments();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Android calls onActivityResult before onResume, so a Sina token saved there by the 300
        // result code is already readable here.
        SinaWeibo.getInstance().readAuthor(this);
        if (SinaWeibo.isValid()) {
            mAccessToken = new Oauth2AccessToken();
            mAccessToken.setToken(SinaWeibo.access_token);
            mAccessToken.setExpiresTime(SinaWeibo.expires_time);
        }
    }

    private void initView() {
        btnBack = (TextView) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnFav = (ImageView) findViewById(R.id.btnFav);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        lvDetail = (ListView) findViewById(R.id.lvDetail);
    }

    private void initData() {
        btnFav.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.shop_detail_title);
        adapter = new ShopDetailCommentsAdapter(this);
        lvDetail.setAdapter(adapter);
        // The same instance later receives every activity result in onActivityResult and carries
        // QQ shares in sendQQShare.
        mTencent = Tencent.createInstance(Constant.QQ_APP_ID, ShopDetailActivity.this);
    }

    private void addHeader() {
        LayoutInflater in = getLayoutInflater();
        // The container is added to the list empty and filled later, so the list shows no header
        // until data arrives.
        headContainer = (LinearLayout) in.inflate(R.layout.head_base, null);
        head = (LinearLayout) in.inflate(R.layout.head_shop_detail, null);
        ivImage = (ImageView) head.findViewById(R.id.ivImage);
        tvName = (TextView) head.findViewById(R.id.tvName);
        tvHui = (TextView) head.findViewById(R.id.tvHui);
        tvJing = (TextView) head.findViewById(R.id.tvJing);
        tvDetail = (TextView) head.findViewById(R.id.tvDetail);
        tvAddress = (TextView) head.findViewById(R.id.tvAddress);
        tvPhone = (TextView) head.findViewById(R.id.tvPhone);
        tvDate = (TextView) head.findViewById(R.id.tvDate);
        tvDiscount = (TextView) head.findViewById(R.id.tvDiscount);
        tvNoComt = (TextView) head.findViewById(R.id.tvNoComt);
        btnAllComts = (LinearLayout) head.findViewById(R.id.btnAllComts);
        btnPhone = (RelativeLayout) head.findViewById(R.id.btnPhone);
        btnAddress = (RelativeLayout) head.findViewById(R.id.btnAddress);
        // On older Android releases ListView requires headers to be added before setAdapter, which
        // is why this runs before initData. Passing false makes the header row not selectable.
        lvDetail.addHeaderView(headContainer, null, false);
    }

    private void initAction() {
        btnBack.setOnClickListener(ShopDetailActivity.this);
        btnFav.setOnClickListener(ShopDetailActivity.this);
        btnShare.setOnClickListener(ShopDetailActivity.this);
        btnAllComts.setOnClickListener(ShopDetailActivity.this);
        btnPhone.setOnClickListener(this);
        btnAddress.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog and closes it on both success and failure. A null body skips
     * parsing but still closes the dialog.
     */
    private void requestFoodDetail() {
        DialogUtils.getInstance().showProgressDialog(ShopDetailActivity.this);
        String url = Constant.URL_BASE + Constant.URL_FOOD_DETAIL;
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        HttpUtils.post(url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            parseFoodDetail(result);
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

    private void parseFoodDetail(String result) {
        FoodDetailBean bean = FoodDetailLogic.parseFoodDetail(result);
        // A code of 0 counts as success; any other code, or a bean that failed to parse, leaves
        // the header and dataBean unchanged.
        if (bean != null && bean.getCode() == 0) {
            this.dataBean = bean.getData();
            updateHeadPage(bean.getData());
            // The comments response may already have attached head. Adding a view that already has
            // a parent throws IllegalStateException, so the child count guards against that.
            if (headContainer.getChildCount() == 0) {
                headContainer.addView(head);
            }
        }
    }

    private void requestComments() {
        DialogUtils.getInstance().showProgressDialog(ShopDetailActivity.this);
        String url = Constant.URL_BASE + Constant.URL_FOOD_COMMENTS;
        // pageNum is only ever 1 in this class, so this always asks for the first page.
        RequestParams params = createParams(pageNum);
        HttpUtils.post(url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            parseComments(result);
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

    private void parseComments(String result) {
        ShopDetailCommentBean bean = ShopDetailLogic
                .parseShopDetailComments(result);
        if (bean != null && bean.getCode() == 0) {
            adapter.setDatas(bean.getData().getList());
            // tvNoComt is only ever hidden here, so once comments have shown, a later empty reload
            // keeps it hidden.
            if (bean.getData().getList().size() > 0) {
                tvNoComt.setVisibility(View.GONE);
            }
            // The header is shown once the detail or the comments have arrived
            if (headContainer.getChildCount() == 0) {
                headContainer.addView(head);
            }
        }
    }

    /**
     * Uses the same id and type keys as the detail request, plus the page number.
     */
    private RequestParams createParams(int page) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        params.put("pageNumber", page);
        return params;
    }

    private void updateHeadPage(FoodDetailBean.FoodDetailDataBean bean) {
        if (bean == null) {
            return;
        }
        tvName.setText(bean.getName());
        tvDetail.setText(bean.getContent());
        // Each line fills a string resource format with one field, so the format must hold one
        // placeholder for the value.
        tvAddress.setText(String.format(getString(R.string.shop_detail_address_format), bean.getAddress()));
        tvPhone.setText(String.format(getString(R.string.shop_detail_phone_format), bean.getPhone()));
        tvDate.setText(String.format(getString(R.string.shop_detail_date_format), bean.getCreate_time()));
        tvDiscount.setText(bean.getPreferential());
        if (!TextUtils.isEmpty(bean.getImage())) {
            ImageLoader.getInstance().displayImage(bean.getImage(),
                    ivImage, ImageManager.options3);
        }
        // Each badge is only ever switched on. It starts with whatever visibility the layout gives
        // it.
        if (bean.getCommend() == 1) {
            tvHui.setVisibility(View.VISIBLE);
        }
        if (bean.getPerfect() == 1) {
            tvJing.setVisibility(View.VISIBLE);
        }
        // Any non-zero value marks the shop as a favourite, so the first tap on btnFav sends "0"
        // to remove it.
        if (bean.getIs_style() != 0) {
            isFav = true;
            btnFav.setImageResource(R.drawable.detail_icon_fav_s);
        }
    }

    /**
     * Reset to 1 before reloading comments in onActivityResult.
     */
    private int pageNum = 1;
    /**
     * The fallback for type when the activity was started without an Intent.
     */
    private String type = MenuType.TYPE_FOOD;
    /**
     * Set from the detail in updateHeadPage, then from each confirmed save in parseSaveFavorite;
     * it chooses which deal the next tap sends.
     */
    private boolean isFav = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnAllComts) {
            // The request code REQUEST_TO_COMMENTS is matched in onActivityResult to reload the comments.
            startActivityForResult(
                    CommentsActivity.createIntent(ShopDetailActivity.this, id, type), Constant.REQUEST_TO_COMMENTS);
        } else if (v.getId() == R.id.btnFav) {
            // For example, with isFav false the tap sends "1". On a code 0 reply parseSaveFavorite
            // sets isFav true and shows the filled icon.
            saveFavorite(isFav ? "0" : "1");
        } else if (v.getId() == R.id.btnPhone) {
            // dataBean stays null while the detail has not loaded.
            if (dataBean != null && !TextUtils.isEmpty(dataBean.getPhone())) {
                ResourceUtil.callPhone(ShopDetailActivity.this,
                        dataBean.getPhone());
            }
        } else if (v.getId() == R.id.btnAddress) {
            if (dataBean != null) {
                // LocationActivity takes the coordinates as strings, so the numeric lat and lng
                // are passed through String.valueOf.
                startActivity(LocationActivity.createIntent(ShopDetailActivity.this, String.valueOf(dataBean.getLat()),
                        String.valueOf(dataBean.getLng())));
            }
        } else if (v.getId() == R.id.btnShare) {
            new SharePopup(ShopDetailActivity.this).show(v);
        }

    }

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Context cxt, String id,
                                      String type) {
        Intent intent = new Intent(cxt, ShopDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * deal is final so the response handler can pass the value that was sent on to
     * parseSaveFavorite.
     */
    private void saveFavorite(final String deal) {
        String url = Constant.URL_BASE + Constant.URL_SAVE_FAV;
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("deal", deal);
        params.put("type", this.type);
        HttpUtils.post(url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            parseSaveFavorite(result, deal);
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

    private void parseSaveFavorite(String result, String deal) {
        ComonBean bean = ShopDetailLogic.parseSaveFavorite(result);
        if (bean != null && bean.getCode() == 0) {
            // The state is set from the deal that was sent, so two quick taps that both add
            // still end as a favourite.
            isFav = "1".equals(deal);
            if (isFav) {
                btnFav.setImageResource(R.drawable.detail_icon_fav_s);
            } else {
                btnFav.setImageResource(R.drawable.detail_icon_fav);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning OK from CommentsActivity reloads the first page of comments, so new comments
        // show up.
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_TO_COMMENTS) {
            pageNum = 1;
            requestComments();
        }

        // These result codes select which store receives the returned token: 100 goes to
        // TencentWeibo, 200 to QQZone and 300 to SinaWeibo. The 300 case has no openid.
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
        // Each result is also passed to the Tencent SDK, so a QQ share can finish and call back
        // onCancel, onComplete or onError here.
        mTencent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void sendSinaWeibo() {
        // Uses the token rebuilt in the last onResume. The response arrives through onComplete,
        // onError or onIOException.
        SinaWeiboAPI mAPI = new SinaWeiboAPI(mAccessToken);
        mAPI.update(getString(R.string.er_code_content) + "http://203.0.113.10:8888/VideoPay/hzjk.apk", null, null,
                ShopDetailActivity.this);
    }

    @Override
    public void onIOException(IOException e) {
        Log.e("shareLog", "share onIOException = " + e.getMessage());
        // These callbacks only post a code to sinaHandler, and the toasts are shown from its
        // handler.
        sinaHandler.sendEmptyMessage(0);
    }

    @Override
    public void onError(WeiboException e) {
        Log.e("shareLog", "share onError = " + e.getMessage());
        // A 400 from Weibo is reported as a repeated post
        if (e.getStatusCode() == 400) {
            // Code 2222 selects the share_sina_chongfu toast in sinaHandler. Every other error
            // goes to code 0, the failure toast.
            sinaHandler.sendEmptyMessage(2222);
        } else {
            sinaHandler.sendEmptyMessage(0);
        }

    }

    @Override
    public void onComplete(String response) {
        Log.i("shareLog", "share onComplete = " + response);
        sinaHandler.sendEmptyMessage(1);
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper,
     * whatever thread the Weibo callbacks run on. Codes: 0 shows failure, 1 success, 2222 the
     * repeat message.
     */
    private Handler sinaHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.getInstance().showDefineToast(
                            ShopDetailActivity.this, R.string.share_sina_failed);
                    break;
                case 1:
                    ToastUtils.getInstance().showDefineToast(
                            ShopDetailActivity.this,
                            R.string.share_sina_success);
                    break;
                case 2222:
                    ToastUtils.getInstance().showDefineToast(
                            ShopDetailActivity.this,
                            R.string.share_sina_chongfu);
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Builds the QQ share from dataBean's name, page and image. Because this is passed as the
     * listener, the outcome comes back through onCancel, onComplete(Object) and onError(UiError).
     */
    public void sendQQShare() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title",
                getString(R.string.share));// 标题
        params.putString("summary", dataBean.getName()
                + "http://203.0.113.10:8888/VideoPay/hzjk.apk");// 摘要
        params.putString("targetUrl",
                dataBean.getHtml());// 内容地址
        params.putString("imageUrl",
                dataBean.getImage());// 图片地址
        params.putString("appName",
                getString(R.string.app_name));// 应用名称
        mTencent.shareToQQ(ShopDetailActivity.this, params,
                ShopDetailActivity.this);

    }

    @Override
    public void onCancel() {
        // Tencent IUiListener callbacks for the QQ share, each shown as a toast.
        ToastUtils.getInstance().showDefineToast(ShopDetailActivity.this,
                R.string.errcode_cancel);
    }

    @Override
    public void onComplete(Object values) {
        ToastUtils.getInstance().showDefineToast(ShopDetailActivity.this,
                R.string.share_success);
    }

    @Override
    public void onError(UiError e) {
        ToastUtils.getInstance().showDefineToast(ShopDetailActivity.this,
                R.string.share_failed);
    }
}
