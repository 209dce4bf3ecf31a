/*
 * Loads and shows one shop's details for the id and type passed in the intent. onCreate reads the
 * extras, binds the views, then posts the id, the type and the user id to the detail endpoint. A
 * code-0 reply fills the text fields, image and badges, and reveals the content container. A
 * failed request, a null body or a non-zero code only closes the progress dialog and leaves the
 * page as the layout set it.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.bean.FoodDetailBean;
import com.welrolio.kaka.logic.FoodDetailLogic;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.MenuType;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class FoodDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnBack;
    private TextView tvTitle;

    private LinearLayout baseView;

    private ImageView ivImage;
    private TextView tvName;
    private TextView tvHui;
    private TextView tvJing;
    private TextView tvDetail;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvDate;
    private TextView tvDiscount;

    private String id;
    private String type = MenuType.TYPE_FOOD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are written by createIntent under the same keys.
            id = intent.getStringExtra("id");
            type = intent.getStringExtra("type");
        }

        setContentView(R.layout.activity_food_detail);

        initView();
        initData();
        initAction();

        // Runs after initView, so the response can write into views that are already bound.
        requestFoodDetail();
    }

    private void initView() {
        btnBack = (TextView) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        baseView = (LinearLayout) findViewById(R.id.baseView);

        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvName = (TextView) findViewById(R.id.tvName);
        tvHui = (TextView) findViewById(R.id.tvHui);
        tvJing = (TextView) findViewById(R.id.tvJing);
        tvDetail = (TextView) findViewById(R.id.tvDetail);

        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
    }

    private void initData() {
        tvTitle.setText(R.string.shop_detail_title);
    }

    private void initAction() {
        btnBack.setOnClickListener(this);
    }

    private void requestFoodDetail() {
        DialogUtils.getInstance().showProgressDialog(this);
        String url = Constant.URL_BASE + Constant.URL_FOOD_DETAIL;
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        params.put("user_id", AccountUtil.getUserId(this));
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body skips parsing, and the content container stays as the layout set it.
                if (responseBody != null) {
                    parseFoodDetail(new String(responseBody));
                }
                DialogUtils.getInstance().closeMaterialDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtils.getInstance().closeMaterialDialog();
            }
        });
    }

    private void parseFoodDetail(String result) {
        FoodDetailBean bean = FoodDetailLogic.parseFoodDetail(result);
        // Only code 0 fills the page; any other code leaves it untouched.
        if (bean != null && bean.getCode() == 0) {
            updatePage(bean.getData());
        }
    }

    private void updatePage(FoodDetailBean.FoodDetailDataBean bean) {
        if (bean != null) {
            tvName.setText(bean.getName());
            tvDetail.setText(bean.getContent());
            // Each format string inserts the raw value into a localized label.
            tvAddress.setText(getString(R.string.shop_detail_address_format, bean.getAddress()));
            tvPhone.setText(getString(R.string.shop_detail_phone_format, bean.getPhone()));
            tvDate.setText(getString(R.string.shop_detail_date_format, bean.getCreate_time()));
            tvDiscount.setText(bean.getPreferential());

            // TextUtils.isEmpty covers both null and "", so no load starts without an image URL
            // and the view keeps the layout's drawable.
            if (!TextUtils.isEmpty(bean.getImage())) {
                ImageLoader.getInstance().displayImage(bean.getImage(), ivImage, ImageManager.options1);
            }

            // The flags only turn the badges on, never off, so a value other than 1 leaves each
            // badge as the layout set it.
            if (bean.getCommend() == 1) {
                tvHui.setVisibility(View.VISIBLE);
            }

            if (bean.getPerfect() == 1) {
                tvJing.setVisibility(View.VISIBLE);
            }

            // The content is shown only after every field above is filled.
            baseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The "id" and "type" keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context cxt, String id, String type) {
        Intent intent = new Intent(cxt, FoodDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
