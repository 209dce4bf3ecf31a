/*
 * Shows a paged list of building entries fetched by HTTP POST, with an optional banner header, a
 * three-tab filter bar and pull-to-refresh. onCreate finds the views, attaches the header and
 * reads the cached category and banner beans, asking the server for either one when it is missing
 * or its code is not 0, and then requests the first page. The initial load, pull-down, pull-up and
 * filter changes all build their request through createParams, which reads the current tab
 * selections. pageNum holds the page last reported by the server. Pull-up mode is switched on only
 * while more pages remain.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.BuildAdapter;
import com.welrolio.kaka.adapter.FoodBannerAdapter;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.BannerBean.BannerDataBean;
import com.welrolio.kaka.bean.BuildBean;
import com.welrolio.kaka.bean.BuildBean.BuildDataListBean;
import com.welrolio.kaka.bean.CategoryBean;
import com.welrolio.kaka.logic.BuildLogic;
import com.welrolio.kaka.logic.FoodLogic;
import com.welrolio.kaka.logic.FragmentMainLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshBase.Mode;
import com.welrolio.kaka.refresh.PullToRefreshBase.OnRefreshListener2;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.MenuType;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.view.CircleFlowIndicator;
import com.welrolio.kaka.view.ExpandTabView;
import com.welrolio.kaka.view.MultiStateView;
import com.welrolio.kaka.view.MultiStateView.ViewState;
import com.welrolio.kaka.view.MyViewLeft;
import com.welrolio.kaka.view.MyViewMiddle;
import com.welrolio.kaka.view.MyViewRight;
import com.welrolio.kaka.view.ViewFlow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BuildActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		OnRefreshListener2<ListView> {
	
	private TextView btnBack;
	private TextView tvTitle;
	private ImageView btnSearch;
	
	private PullToRefreshListView refreshListView;
	private ListView lvBuilds;
	private BuildAdapter adapter;
	private MultiStateView multiStateView;
	
	private ViewFlow viewFlow;
	private LinearLayout headContainer;
	private LinearLayout head;
	private LinearLayout llPoints;
	private FoodBannerAdapter adAdapter;
	
	private ExpandTabView expandTab;
	private MyViewLeft viewLeft;
	private MyViewMiddle viewMiddle;
	private MyViewRight viewRight;
	/**
	 * Filter views in tab order, filled once by refreshExpandTab; getPosition finds a view's tab
	 * index here by identity.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	/**
	 * Comes from the cache or the server. It supplies building types to the middle tab and circles
	 * to the right tab, and createParams indexes into it with the selected positions.
	 */
	private CategoryBean categoryBean;
	private BannerBean bannerBean;
	
	/**
	 * Page number the server reported in its last parsed reply. Pull-down and filtering reset it
	 * to 1; pull-up asks for pageNum + 1 and moves it forward only when that reply parses with
	 * code 0.
	 */
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Order matters here: addHeader uses lvBuilds from initView, and initData may call
		// setBannerView, which needs the header views that addHeader creates.
		setContentView(R.layout.activity_build);
		initView();
		addHeader();
		initData();
		initAction();
	}
	
	
	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnSearch = (ImageView) findViewById(R.id.btnSearch);
		expandTab = (ExpandTabView) findViewById(R.id.expandTab);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Headers, the adapter and item clicks go on this inner ListView, not on the refresh
		// wrapper.
		lvBuilds = refreshListView.getRefreshableView();
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
	}

	private void initData() {
		tvTitle.setText(R.string.fragment_main_menu_1);
		adapter = new BuildAdapter(this);
		lvBuilds.setAdapter(adapter);
		categoryBean = SerialManager.getCategoryBean(this);
		// A cached bean is reused only when its code is 0; otherwise the tabs are built later by
		// parseCategory after the fetch.
		if (categoryBean == null || categoryBean.getCode() != 0) {
			requestCategory();
		} else {
			refreshExpandTab();
		}
		
		bannerBean = SerialManager.getBuildBannerBean(this);
		if (bannerBean == null || bannerBean.getCode() != 0) {
			requestBanners();
		} else {
			setBannerView(bannerBean.getData());
		}
		
		// When the category is not cached, viewLeft is still null at this point, so the first
		// request carries empty filter values.
		requestBuilds(false);
	}
	
	private void initAction() {
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		lvBuilds.setOnItemClickListener(this);
	}
	
	private void addHeader() {
		LayoutInflater inflater = this.getLayoutInflater();
		// head holds the banner views but is not placed in headContainer here; setBannerView adds
		// it only once there are banners to show.
		headContainer = (LinearLayout) inflater.inflate(R.layout.head_base, null);
		head = (LinearLayout) inflater.inflate(R.layout.head_small_banner, null);
		viewFlow = (ViewFlow) head.findViewById(R.id.vfBanners);
		llPoints = (LinearLayout) head.findViewById(R.id.llPoints);
		// Passing false for isSelectable keeps the header from acting like a list row.
		lvBuilds.addHeaderView(headContainer, null, false);
	}
	
	/**
	 * Loads the page in pageNum and replaces the list. A null body or a failed request shows the
	 * ERROR state. Both callbacks call onRefreshComplete so the pull indicator stops.
	 */
	private void requestBuilds(boolean isShowDialog) {
		String url = Constant.URL_BASE + Constant.URL_BUILD_LIST;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String result = new String(responseBody);
					parseBuilds(result);
				} else {
					multiStateView.setViewState(ViewState.ERROR);
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				refreshListView.onRefreshComplete();
				multiStateView.setViewState(ViewState.ERROR);
			}
		});
	}
	
	/**
	 * A parse failure or a nonzero code shows EMPTY rather than ERROR, so a bad reply looks the
	 * same as having no results.
	 */
	private void parseBuilds(String result) {
		BuildBean bean = BuildLogic.parseBuilds(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			// Example: a reply with pageNumber 1 and totalPage 3 gives 3 > 1, which turns on
			// pull-up. On page 3 of 3 only pull-down stays on.
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
			if (bean.getData().getList().size() == 0) {
				multiStateView.setViewState(ViewState.EMPTY);
			} else {
				multiStateView.setViewState(ViewState.CONTENT);
			}
		} else {
			multiStateView.setViewState(ViewState.EMPTY);
		}
	}
	
	/**
	 * Mode.BOTH allows pull-up loading of the next page; PULL_FROM_START allows pull-down refresh
	 * only.
	 */
	private void showOrHideFoot(boolean show) {
		if (show) {
			refreshListView.setMode(Mode.BOTH);
		} else {
			refreshListView.setMode(Mode.PULL_FROM_START);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes createParams ask for the first page, and parseBuilds then replaces
		// the list instead of adding to it.
		pageNum = 1;
		requestBuilds(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}
	
	private void loadMoreLists() {
		String url = Constant.URL_BASE + Constant.URL_BUILD_LIST;
		// pageNum itself is not changed before the call, so after a failed request the next
		// pull-up asks for the same page again.
		RequestParams params = createParams(pageNum + 1);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					if (responseBody != null) {
						String result = new String(responseBody);
						parseMoreLists(result);
					}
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
		BuildBean bean = BuildLogic.parseBuilds(result);
		if (bean != null && bean.getCode() == 0) {
			// Adds the rows to the end of the list and leaves the multi-state view as it is. A bad
			// reply changes nothing, not even pageNum.
			adapter.addDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
		}
	}
	
	/**
	 * Before the tabs exist (viewLeft null), all four filter keys are sent empty. After that, a
	 * negative selection sends an empty value for distant or circle_id.
	 */
	private RequestParams createParams(int page) {
		RequestParams params = new RequestParams();
		
		if (viewLeft != null) {
			int left = viewLeft.getSelectPosition();
			int midL = viewMiddle.getLeftSelectPosition();
			int midR = viewMiddle.getRightSelectPosition();
			int right = viewRight.getSelectPosition();
			
			if (left >= 0) {
				params.put("distant", viewLeft.getItemValue(left));
			} else {
				params.put("distant", "");
			}
			
			if (right >= 0) {
				params.put("circle_id", viewRight.getItemValue(right));
			} else {
				params.put("circle_id", "");
			}
			
			// midL picks a building type and midR one of its second types. midR 0 sends both ids
			// empty. For example, midL 2 and midR 3 send building[2]'s id and that entry's
			// second_type[3] id. If midL or midR is negative, neither key is sent.
			if (midL >= 0) {
				if (midR == 0) {
					params.put("first_type_id", "");
					params.put("second_type_id", "");
				} else if (midR > 0) {
					params.put("first_type_id", categoryBean.getData().getBuilding().get(midL).getId());
					params.put("second_type_id", categoryBean.getData().getBuilding().get(midL).getSecond_type().get(midR).getId());
				}
			}
		} else if (viewLeft == null) {
			params.put("distant", "");
			params.put("circle_id", "");
			params.put("first_type_id", "");
			params.put("second_type_id", "");
		}
		
		// These location, city and user fields are added to every list request, whatever the
		// filter state.
		params.put("city_id", AccountUtil.getCityId(this));
		params.put("lat", AccountUtil.getLatitude(this));
		params.put("lng", AccountUtil.getLongitude(this));
		params.put("user_id", AccountUtil.getUserId(this));
		// This uses the page argument rather than the field, which lets loadMoreLists ask for the
		// next page before pageNum changes.
		params.put("pageNumber", page);
		return params;
	}

	/**
	 * The intent carries no extras; the activity loads everything it needs itself.
	 */
	public static Intent createIntent(Context cxt) {
		Intent intent = new Intent(cxt, BuildActivity.class);
		return intent;
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnSearch) {
			startActivity(SearchActivity.createIntent(this, MenuType.TYPE_BUILD));
		}
	}
	
	/**
	 * 查询分类
	 */
	private void requestCategory() {
		// Sends no parameters. Both callbacks close the shared dialog.
		String url = Constant.URL_BASE + Constant.URL_CATEGORY;
		RequestParams params = new RequestParams();
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String result = new String(responseBody);
					parseCategory(result);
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
	
	private void parseCategory(String result) {
		// Only a reply with code 0 builds the tabs and is written to the cache.
		categoryBean = FoodLogic.parseCategory(result);
		if (categoryBean != null && categoryBean.getCode() == 0) {
			refreshExpandTab();
			SerialManager.saveCategoryBean(this, categoryBean);
		}
	}


	/**
	 * The viewLeft null check makes this run only once, even if it is reached from both the cache
	 * and a fetch. It needs categoryBean with data.
	 */
	private void refreshExpandTab() {
		if (viewLeft == null) {
			viewLeft = new MyViewLeft(this);
			viewMiddle = new MyViewMiddle(this, categoryBean.getData().getBuilding());
			viewRight = new MyViewRight(this, categoryBean.getData().getCircle());
			// Insertion order fixes the tab index: middle is 0, left is 1, right is 2. It must
			// match mTextArray below, and getPosition relies on it.
			mViewArray.add(viewMiddle);
			mViewArray.add(viewLeft);
			mViewArray.add(viewRight);
			ArrayList<String> mTextArray = new ArrayList<String>();
			mTextArray.add(Constant.CATE_1_DEFAULT);
			mTextArray.add(Constant.CATE_2_DEFAULT);
			mTextArray.add(Constant.CATE_3_DEFAULT);
			expandTab.setValue(mTextArray, mViewArray);
			expandTab.setVisibility(View.VISIBLE);
			
			// Each listener passes its own view to onRefresh, which uses it to find the tab index.
			// The values handed to the listener are not used, because createParams reads the
			// selected positions straight from the views.
			viewLeft.setOnSelectListener(new MyViewLeft.OnSelectListener() {
				
				@Override
				public void getValue(String distance, String showText) {
					BuildActivity.this.onRefresh(viewLeft, showText);
				}
			});
			
			viewMiddle.setOnSelectListener(new MyViewMiddle.OnSelectListener() {
				
				@Override
				public void getValue(String showText) {
					BuildActivity.this.onRefresh(viewMiddle, showText);
				}
			});
			
			viewRight.setOnSelectListener(new MyViewRight.OnSelectListener() {
				
				@Override
				public void getValue(String circleId, String showText) {
					BuildActivity.this.onRefresh(viewRight, showText);
				}
			});
		}
	}
	
	/**
	 * Closes the open dropdown, then renames the tab if the text changed. Text of the form "A:B"
	 * becomes B, or A when B equals CATE_ALL. The toast shows the shortened text when the title
	 * changed and the raw text otherwise. The list is filtered again even when nothing changed.
	 */
	private void onRefresh(View view, String showText) {
		expandTab.onPressBack();
		int position = getPosition(view);
		// A view not found in mViewArray gives -1, which leaves every title as it is.
		if (position >= 0 && !expandTab.getTitle(position).equals(showText)) {
			if (showText.contains(":")) {
				String[] subs = showText.split(":");
				if (subs[1].equals(Constant.CATE_ALL)) {
					showText = subs[0];
				} else {
					showText = subs[1];
				}
			}
			expandTab.setTitle(showText, position);
		}
		ToastUtils.getInstance().showDefineToast(this, showText);
		doFilter();
	}
	
	/**
	 * Compares with == (identity), returning the index or -1.
	 */
	private int getPosition(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Starts again from page 1 and shows a progress dialog, which both callbacks close.
	 * parseFilterLists then replaces the list.
	 */
	private void doFilter() {
		pageNum = 1;
		DialogUtils.getInstance().showProgressDialog(this);
		String url = Constant.URL_BASE + Constant.URL_BUILD_LIST;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					if (responseBody != null) {
						String result = new String(responseBody);
						parseFilterLists(result);
					}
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
	
	private void parseFilterLists(String result) {
		BuildBean bean = BuildLogic.parseBuilds(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getList());
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
			// A failed parse leaves the list and state unchanged. A successful one shows EMPTY for
			// zero rows and CONTENT otherwise.
			multiStateView.setViewState(bean.getData().getList().size() == 0 ? ViewState.EMPTY : ViewState.CONTENT);
		}
	}
	
	/**
	 * Failures are ignored. Since this runs only when no valid banner is cached, the banner area
	 * simply stays without content.
	 */
	private void requestBanners() {
		String url = Constant.URL_BASE + Constant.URL_BANNER_LIST;
		RequestParams params = new RequestParams();
		params.put("type", MenuType.TYPE_BUILD);
		params.put("city_id", AccountUtil.getCityId(this));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String result = new String(responseBody);
					parseBanners(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	
	private void parseBanners(String result) {
		BannerBean bean = FragmentMainLogic.parseBanners(result);
		// Only a reply with code 0 is shown and cached, so a bad reply never replaces a good
		// cached bean.
		if (bean != null && bean.getCode() == 0) {
			setBannerView(bean.getData());
			SerialManager.saveBuildBannerBean(this, bean);
		}
	}
	
	private void setBannerView(List<BannerDataBean> items) {
		// With no items the flow is hidden, and head may never be attached to the header.
		if (items == null || items.size() == 0) {
			viewFlow.setVisibility(View.GONE);
			return;
		}
		
		// The guard stops head being added a second time; Android's addView throws if the child
		// already has a parent.
		if (headContainer.getChildCount() == 0) {
			headContainer.addView(head);
		}
		viewFlow.setVisibility(View.VISIBLE);
		llPoints.removeAllViews();
		adAdapter = new FoodBannerAdapter(this);
		adAdapter.setItems(items);
		// For example, with 4 banners the flow starts at position 4000, a multiple of the banner
		// count.
		viewFlow.setmSideBuffer(items.size());
		viewFlow.setAdapter(adAdapter);
		viewFlow.setTimeSpan(5000L);
		viewFlow.setSelection(items.size() * 1000);
		// Stopping before starting means a timer from an earlier call does not keep running next
		// to the new one.
		viewFlow.stopAutoFlowTimer();
		viewFlow.startAutoFlowTimer();
		// A new indicator is made on each call; llPoints was cleared above, so only one is shown.
		CircleFlowIndicator vfindic = new CircleFlowIndicator(this);
		vfindic.setPadding(2, 2, 2, 2);
		vfindic.setProperty(R.dimen.banner_point_radius, R.dimen.banner_point_separation, R.dimen.banner_point_active_radius, 0, false);
		llPoints.addView(vfindic);
		viewFlow.setFlowIndicator(vfindic);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Taking the item from the parent's adapter accounts for the header row, because ListView
		// wraps its adapter once headers are added.
		BuildDataListBean bean = (BuildDataListBean) parent.getAdapter().getItem(position);
		startActivity(BuildDetailActivity.createIntent(this, String.valueOf(bean.getId()), MenuType.TYPE_BUILD));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open filter dropdown and is used up by that; otherwise normal back
		// handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && expandTab.onPressBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, even though parseCategory already saved a successful fetch.
		SerialManager.saveCategoryBean(this, categoryBean);
	}
	
}
