/*
 * Shows a paged list of telephone entries for one city, fetched by HTTP POST and shown in a
 * pull-to-refresh list, with a bottom-sheet wheel for picking the city. The city starts from the
 * values AccountUtil stores and changes only through the picker, which also sends a new request
 * for page 1. Page requests and load-more requests pass through the same parse path, and it
 * records the server's page number and turns the pull-up footer on or off. The city list is
 * fetched once at startup, and the picker stays unavailable until that fetch succeeds.
 */
package com.welrolio.kaka.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.TelephoneAdapter;
import com.welrolio.kaka.bean.CityBean;
import com.welrolio.kaka.bean.CityBean.CityDataBean;
import com.welrolio.kaka.bean.TelephoneBean;
import com.welrolio.kaka.logic.CityLogic;
import com.welrolio.kaka.logic.TelephoneLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshBase.Mode;
import com.welrolio.kaka.refresh.PullToRefreshBase.OnRefreshListener2;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.view.ScrollerNumberPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TelephoneActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {

	private TextView btnBack;
	private TextView tvTitle;
	private PullToRefreshListView refreshListView;
	private ListView lvTelephones;
	private TelephoneAdapter adapter;

	/**
	 * Holds the last page number the server reported back, not the page that was asked for. A
	 * failed load-more therefore leaves it unchanged, and the next pull-up asks for the same page
	 * again.
	 */
	private int pageNum = 1;
	private String cityId, cityName;
	/**
	 * Stays null until the city request parses with code 0, and the picker checks it before
	 * opening.
	 */
	private List<CityDataBean> citys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone);

		initView();
		initData();
		initAction();

		// Both requests start together and share the DialogUtils singleton for the progress
		// dialog.
		requestCitys();
		requestTelephones(true);
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lvTelephones = refreshListView.getRefreshableView();
	}

	private void initData() {
		cityId = AccountUtil.getCityId(this);
		cityName = AccountUtil.getCityName(this);
		tvTitle.setText(R.string.telephone_title);

		adapter = new TelephoneAdapter(this);
		lvTelephones.setAdapter(adapter);

		// 设置图标
		Drawable arrow = getResources().getDrawable(R.drawable.main_city_arrow);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
		// Replaces the title string set above with the stored city name, so the title shows the
		// city and the arrow icon marks it as tappable.
		tvTitle.setText(AccountUtil.getCityName(this));
		tvTitle.setCompoundDrawablePadding((int) (getResources()
				.getDimension(R.dimen.telephone_city_arrow_padding)));
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	/**
	 * Replaces the whole adapter contents with whatever page pageNum names. Callers set pageNum to
	 * 1 before a refresh or a city change.
	 */
	private void requestTelephones(boolean isShowDialog) {
		if (isShowDialog)
			DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_GET_BOOK;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The status code is not checked here, only that the response body is non-null.
				if (responseBody != null) {
					parseTelephones(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
				// The pull indicator is stopped on every outcome, so it never stays spinning when
				// parsing fails or is skipped.
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				refreshListView.onRefreshComplete();
			}
		});
	}

	private void parseTelephones(String result) {
		TelephoneBean bean = TelephoneLogic.parseTelephones(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			// The page number comes from the response, so the footer decision below uses the
			// server's view of the page. For example, pageNumber 2 with totalPage 3 gives 3 > 2,
			// which shows the footer (Mode.BOTH).
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
		}
	}

	/**
	 * Mode.BOTH allows a pull-up to load more, while PULL_FROM_START allows only pull-down
	 * refresh, which is how the list stops paging at the last page.
	 */
	private void showOrHideFoot(boolean show) {
		if (show) {
			refreshListView.setMode(Mode.BOTH);
		} else {
			refreshListView.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * The request sends the city as city_id together with the requested pageNumber. cityId is read
	 * at call time, so a city picked just before the call is used.
	 */
	private RequestParams createParams(int page) {
		RequestParams params = new RequestParams();
		params.put("pageNumber", page);
		params.put("city_id", cityId);
		return params;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 before the request makes a pull-down reload the first page, and the
		// adapter contents are replaced rather than added to.
		pageNum = 1;
		requestTelephones(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}

	/** 加载更多 */
	private void loadMoreLists() {
		String url = Constant.URL_BASE + Constant.URL_GET_BOOK;
		// Asks for the next page without changing pageNum. Only a parsed success moves pageNum
		// forward.
		RequestParams params = createParams(pageNum + 1);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Unlike the first-page request, this one also requires HTTP 200 before it parses
				// the response.
				if (statusCode == 200 && responseBody != null) {
					parseMoreLists(new String(responseBody));
				}
				DialogUtils.getInstance().closeMaterialDialog();
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DialogUtils.getInstance().closeMaterialDialog();
				refreshListView.onRefreshComplete();
			}
		});
	}

	private void parseMoreLists(String result) {
		TelephoneBean bean = TelephoneLogic.parseTelephones(result);
		if (bean != null && bean.getCode() == 0) {
			// Appends the new rows to the existing list instead of replacing it. For example,
			// after page 3 of 3 loads, 3 > 3 is false, so the footer turns off.
			adapter.addDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
		}
	}

	/**
	 * Returns an explicit intent for this screen with no extras. The city always comes from
	 * AccountUtil.
	 */
	public static Intent createIntent(Context cxt) {
		Intent intent = new Intent(cxt, TelephoneActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.btnBack ) {
			finish();
		} else if( v.getId() == R.id.tvTitle ) {
			/** 选择城市 */
			showCityPickerDialog();
		}
	}

	/**
	 * Builds the picker from the loaded city names and preselects the current city. Confirm
	 * reloads only when the chosen name differs from the current one.
	 */
	private void showCityPickerDialog() {
		// 城市列表未加载时不弹出
		if (citys == null) {
			return;
		}
		// 城市选择滚轮对话框
		View view = getLayoutInflater().inflate(R.layout.city_picker_layout,null);
		final ScrollerNumberPicker cityPicker = (ScrollerNumberPicker) view.findViewById(R.id.city);
		cityPicker.setData(getPickerData());
		cityPicker.setDefault(getCurCityIndex());
		final TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
		final TextView btnConfirm = (TextView) view.findViewById(R.id.btnConfirm);
		final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
		mBottomSheetDialog.setContentView(view);
		mBottomSheetDialog.setCancelable(true);
		mBottomSheetDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
		mBottomSheetDialog.show();
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( !cityPicker.getSelectedText().equals(cityName) ) {
					cityName = cityPicker.getSelectedText();
					tvTitle.setText(cityName);
					// The selected wheel index is used to look up the id in citys. This relies on
					// getPickerData listing the names in the same order as citys.
					cityId = String.valueOf(citys.get(cityPicker.getSelected()).getId());
					// A new city resets paging, so the request fetches page 1 and replaces the
					// list.
					pageNum = 1;
					requestTelephones(false);
				}
				mBottomSheetDialog.dismiss();
			}
		});
	}

	private void requestCitys() {
		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_CITY_LIST;
		RequestParams params = new RequestParams();
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					parseCitys(new String(responseBody));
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

	private void parseCitys(String result) {
		CityBean bean = CityLogic.parseCitys(result);
		if (bean != null && bean.getCode() == 0) {
			// Any other result, such as a null parse or a non-zero code, leaves citys as it was,
			// so a failed load keeps the picker closed.
			citys = bean.getData();
		}
	}

	private ArrayList<String> getPickerData(){
		ArrayList<String> cityNames = new ArrayList<String>();
		for (CityDataBean data : citys) {
			cityNames.add(data.getName());
		}
		return cityNames;
	}

	/**
	 * Returns -1 when no city name equals cityName. If names repeat, the last match wins because
	 * the loop does not stop early.
	 */
	private int getCurCityIndex(){
		int index = -1;
		for (int i = 0; i < citys.size(); i++) {
			if( cityName.equals(citys.get(i).getName())){
				index = i;
			}
		}
		return index;
	}

}
