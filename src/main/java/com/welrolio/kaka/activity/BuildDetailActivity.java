/*
 * Shows the detail page for one item named by the id and type extras, as a list whose header holds
 * the item's details and whose rows are its comments. onCreate posts the detail request and the
 * first comments request together, and each reply attaches the detached head layout if neither has
 * yet. The parsed detail is kept in buildBean, and the information, recommend, phone and address
 * buttons do nothing until it is set. The favorite button sends the opposite of isFav and changes
 * the icon only after a code 0 reply. Coming back from the comments screen with RESULT_OK reloads
 * comments from page 1.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.ShopDetailCommentsAdapter;
import com.welrolio.kaka.bean.BuildDetailBean;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.ShopDetailCommentBean;
import com.welrolio.kaka.logic.BuildDetailLogic;
import com.welrolio.kaka.logic.ShopDetailLogic;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.utils.MenuType;
import com.welrolio.kaka.utils.ResourceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class BuildDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sent as "id" in the detail, comments and favorite requests; read from the intent's "id"
	 * extra.
	 */
	private String id;
	/**
	 * The TYPE_FOOD default stays only when getIntent returns null; otherwise the intent's "type"
	 * extra replaces it.
	 */
	private String type = MenuType.TYPE_FOOD;
	/**
	 * Page passed to createParams for the comments request; set back to 1 before a reload.
	 */
	private int pageNum = 1;
	/**
	 * Mirrors the state shown by btnFav: set true by a nonzero is_style in the detail reply, then
	 * set by parseSaveFavorite, and read by onClick to pick the deal to send.
	 */
	private boolean isFav = false;

	private TextView btnBack;
	private TextView tvTitle;
	private ImageView btnFav;
	private ListView lvDetail;
	private TextView tvBotPhone;
	private TextView btnRecommend;

	/**
	 * The real list header; head is inflated apart from it and stays detached until a reply
	 * succeeds.
	 */
	private LinearLayout headContainer;
	// head
	private LinearLayout head;
	private ImageView ivImage;
	private TextView tvName;
	private TextView tvHui;
	private TextView tvJing;
	private TextView tvDetail;
	private TextView tvPrice;
	private TextView tvTime;
	private TextView tvState;
	private TextView tvAddress;
	private TextView tvPhone;
	// head bottom
	private TextView tvDiscount;
	private TextView tvNoComt;
	private LinearLayout btnAllComts;
	private View btnPhone;
	private View btnInformation;
	private View btnAddress;

	private ShopDetailCommentsAdapter adapter;
	/**
	 * Null until a detail reply with code 0 arrives; each click handler that needs the item checks
	 * it first.
	 */
	private BuildDetailBean.BuildDetailDataBean buildBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (null != i) {
			// Extras are read before any request is built, since id and type go into every
			// request.
			id = i.getStringExtra("id");
			type = i.getStringExtra("type");
		}
		setContentView(R.layout.activity_build_detail);
		// initView must come first because addHeader calls lvDetail.addHeaderView. addHeader runs
		// before initData's setAdapter, since ListView before Android 4.4 rejects headers added
		// after an adapter is set, and initAction comes after addHeader because it sets listeners
		// on buttons inside head.
		initView();
		addHeader();
		initData();
		initAction();

		// Both requests run at once and each opens the progress dialog, so their replies can come
		// back in either order.
		requestBuildDetail();
		requestComments();
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnFav = (ImageView) findViewById(R.id.btnFav);
		lvDetail = (ListView) findViewById(R.id.lvDetail);
		tvBotPhone = (TextView) findViewById(R.id.tvBotPhone);
		btnRecommend = (TextView) findViewById(R.id.btnRecommend);
	}

	private void initData() {
		btnFav.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.shop_detail_title);

		adapter = new ShopDetailCommentsAdapter(this);
		lvDetail.setAdapter(adapter);
	}

	/**
	 * The header added to the list is the empty container. The filled-in head layout is attached
	 * to it later, by parseBuildDetail or parseComments, whichever succeeds first.
	 */
	private void addHeader() {
		LayoutInflater in = getLayoutInflater();
		headContainer = (LinearLayout) in
				.inflate(R.layout.head_base, null);
		head = (LinearLayout) in.inflate(R.layout.head_build_detail, null);
		ivImage = (ImageView) head.findViewById(R.id.ivImage);
		tvName = (TextView) head.findViewById(R.id.tvName);
		tvHui = (TextView) head.findViewById(R.id.tvHui);
		tvJing = (TextView) head.findViewById(R.id.tvJing);
		tvDetail = (TextView) head.findViewById(R.id.tvDetail);
		tvPrice = (TextView) head.findViewById(R.id.tvPrice);
		tvTime = (TextView) head.findViewById(R.id.tvTime);
		tvState = (TextView) head.findViewById(R.id.tvState);
		tvAddress = (TextView) head.findViewById(R.id.tvAddress);
		tvPhone = (TextView) head.findViewById(R.id.tvPhone);
		tvDiscount = (TextView) head.findViewById(R.id.tvDiscount);
		tvNoComt = (TextView) head.findViewById(R.id.tvNoComt);
		btnAllComts = (LinearLayout) head.findViewById(R.id.btnAllComts);
		btnPhone = head.findViewById(R.id.btnPhone);
		btnInformation = head.findViewById(R.id.btnInformation);
		btnAddress = head.findViewById(R.id.btnAddress);
		// false makes the header unselectable, so taps on it are not list item clicks.
		lvDetail.addHeaderView(headContainer, null, false);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		btnAllComts.setOnClickListener(this);
		btnInformation.setOnClickListener(this);
		btnRecommend.setOnClickListener(this);
		btnPhone.setOnClickListener(this);
		btnAddress.setOnClickListener(this);
	}

	private void requestBuildDetail() {
		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_FOOD_DETAIL;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only a 200 status with a body is parsed; any other success status just closes
				// the dialog.
				if (statusCode == 200 && null != responseBody) {
					parseBuildDetail(new String(responseBody));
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

	private void parseBuildDetail(String result) {
		BuildDetailBean bean = BuildDetailLogic.parseBuildDetail(result);
		// Code 0 marks a good reply; anything else leaves the header detached and buildBean
		// unchanged.
		if (null != bean && bean.getCode() == 0) {
			buildBean = bean.getData();
			updateHeadPage(bean.getData());
			// Same guard as in parseComments, for whichever reply arrives second.
			if (0 == headContainer.getChildCount()) {
				headContainer.addView(head);
			}
		}
	}

	private void updateHeadPage(BuildDetailBean.BuildDetailDataBean bean) {
		if (null != bean) {
			tvName.setText(bean.getName());
			tvDetail.setText(bean.getContent());
			// Address and phone go into format strings in the head, while tvBotPhone shows the
			// bare phone.
			tvAddress.setText(getString(R.string.build_detail_address_format,
					bean.getAddress()));
			tvPhone.setText(getString(R.string.build_detail_phone_format,
					bean.getPhone()));
			tvBotPhone.setText(bean.getPhone());
			tvPrice.setText(bean.getPrice());
			tvTime.setText(bean.getSell_time());
			// The numeric state is turned into display text by ResourceUtil.getBuildState.
			tvState.setText(ResourceUtil.getBuildState(bean.getState()));
			tvDiscount.setText(bean.getPreferential());
			// An empty image URL skips loading, so ivImage keeps whatever the layout gives it.
			if (!TextUtils.isEmpty(bean.getImage())) {
				ImageLoader.getInstance().displayImage(bean.getImage(),
						ivImage, ImageManager.options3);
			}
			// The tags are only ever made visible here; a value other than 1 leaves them as the
			// layout set them.
			if (bean.getCommend() == 1) {
				tvHui.setVisibility(View.VISIBLE);
			}
			if (bean.getPerfect() == 1) {
				tvJing.setVisibility(View.VISIBLE);
			}
			// A zero is_style leaves isFav false and the icon as laid out.
			if (bean.getIs_style() != 0) {
				isFav = true;
				btnFav.setImageResource(R.drawable.detail_icon_fav_s);
			}
		}
	}

	private void requestComments() {
		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_FOOD_COMMENTS;
		// createParams adds the page to the id and type, e.g. page 1 gives id, type and
		// pageNumber=1.
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200 && null != responseBody) {
					parseComments(new String(responseBody));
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
		if (null != bean && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getList());
			// An empty list leaves tvNoComt as it was.
			if (bean.getData().getList().size() > 0) {
				tvNoComt.setVisibility(View.GONE);
			}
			// The detail or an earlier comments reply may have added head already. This check
			// keeps head from being added twice, which would throw because it already has a
			// parent.
			if (0 == headContainer.getChildCount()) {
				headContainer.addView(head);
			}
		}
	}

	private RequestParams createParams(int page) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		params.put("pageNumber", page);
		return params;
	}

	/**
	 * Puts the extras under the same "id" and "type" keys that onCreate reads.
	 */
	public static Intent createIntent(Context cxt, String id, String type) {
		Intent i = new Intent(cxt, BuildDetailActivity.class);
		i.putExtra("id", id);
		i.putExtra("type", type);
		return i;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnAllComts) {
			// REQUEST_TO_COMMENTS must match the check in onActivityResult, otherwise no reload happens.
			startActivityForResult(CommentsActivity.createIntent(this, id, type),
					Constant.REQUEST_TO_COMMENTS);
		} else if (v.getId() == R.id.btnFav) {
			// Toggle: isFav true sends "0" to remove the favorite, false sends "1" to add it. The
			// icon is not changed here but in parseSaveFavorite once the server answers.
			String fav = "1";
			if (isFav) {
				fav = "0";
			} else {
				fav = "1";
			}
			saveFavorite(fav);
		} else if (v.getId() == R.id.btnInformation) {
			if (null != buildBean) {
				startActivity(HtmlActivity.createIntent(this, buildBean.getHtml()));
			}
		} else if (v.getId() == R.id.btnRecommend) {
			if (null != buildBean) {
				// The numeric id is turned into a string for RecommendActivity.
				startActivity(RecommendActivity.createIntent(this,
						String.valueOf(buildBean.getId()), buildBean.getName()));
			}
		} else if (v.getId() == R.id.btnPhone) {
			// A missing detail or an empty phone makes the tap do nothing.
			if (null != buildBean && !TextUtils.isEmpty(buildBean.getPhone())) {
				ResourceUtil.callPhone(this, buildBean.getPhone());
			}
		} else if (v.getId() == R.id.btnAddress) {
			if (null != buildBean) {
				// Latitude and longitude are passed as strings built with String.valueOf.
				startActivity(LocationActivity.createIntent(this,
						String.valueOf(buildBean.getLat()),
						String.valueOf(buildBean.getLng())));
			}
		}
	}

	/**
	 * deal is final so the callback can hand it to parseSaveFavorite.
	 */
	private void saveFavorite(final String deal) {
		String url = Constant.URL_BASE + Constant.URL_SAVE_FAV;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("deal", deal);
		params.put("type", type);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Unlike the other requests here, any success status with a body is parsed.
				if (null != responseBody) {
					parseSaveFavorite(new String(responseBody), deal);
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
		if (null != bean && bean.getCode() == 0) {
			// The state follows the sent deal only on code 0, so a failed save keeps the icon and
			// isFav in step with the server.
			isFav = "1".equals(deal);
			if (isFav) {
				btnFav.setImageResource(R.drawable.detail_icon_fav_s);
			} else {
				btnFav.setImageResource(R.drawable.detail_icon_fav);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results go to super; OK results with another request code are ignored here.
		if (resultCode == RESULT_OK) {
			if (requestCode == Constant.REQUEST_TO_COMMENTS) {
				pageNum = 1;
				requestComments();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
