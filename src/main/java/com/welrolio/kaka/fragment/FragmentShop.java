/*
 * Shows a filterable, pageable list of shops under a banner carousel and three drop-down filter
 * tabs. onCreateView builds the views and then fills them from locally cached beans, or from the
 * server if the cache is missing or has a non-zero code. Every shop request builds its parameters
 * from the shared pageNum and the three tab selections in createParams. Pull-down, pull-up and tab
 * selection each send a request, and the matching parse method replaces or appends adapter data.
 * It then updates pageNum from the server's reply and turns pull-up paging on or off. The filter
 * tabs are built only once both the shop-category and category beans are present, so the two loads
 * can finish in either order.
 */
package com.welrolio.kaka.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.BuildDetailActivity;
import com.welrolio.kaka.activity.SearchActivity;
import com.welrolio.kaka.activity.ShopDetailActivity;
import com.welrolio.kaka.adapter.FoodBannerAdapter;
import com.welrolio.kaka.adapter.FragmentShopAdapter;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.CategoryBean;
import com.welrolio.kaka.bean.ShopBean;
import com.welrolio.kaka.bean.ShopCategoryBean;
import com.welrolio.kaka.logic.FoodLogic;
import com.welrolio.kaka.logic.FragmentMainLogic;
import com.welrolio.kaka.logic.ShopLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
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
import com.welrolio.kaka.view.MyViewLeft;
import com.welrolio.kaka.view.MyViewRight;
import com.welrolio.kaka.view.ShopViewLeft;
import com.welrolio.kaka.view.ViewFlow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentShop extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView btnBack, tvTitle;
	private ImageView btnSearch, btnClose;
	private ViewFlow viewFlow;
	private LinearLayout llPoints;
	private LinearLayout headContainer, head;
	private PullToRefreshListView refreshListView;
	private ListView lvLists;
	private ExpandTabView expandTab;
	private FragmentShopAdapter adapter;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private MultiStateView multiStateView;
	private ShopViewLeft viewLeft;
	private MyViewLeft viewMiddle;
	private MyViewRight viewRight;
	private BannerBean bannerBean;
	private FoodBannerAdapter adAdapter;
	private CategoryBean catgBean;
	private ShopCategoryBean shopCatgBean;
	/**
	 * Last page number the server reported for the shown list. It starts at 1 and is read by
	 * createParams, so it must be set before any request that depends on it.
	 */
	private int pageNum = 1;
	private ShopBean shopBean;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The steps below depend on their order. initView sets lvLists, which addHeader needs.
		// addHeader sets headContainer, head and btnClose, which the banner code in initData and
		// the listener in initAction use.
		View view = inflater.inflate(R.layout.fragment_shop, container, false);
		initView(view);
		addHeader();
		initData();
		initAction();
		return view;
	}

	private void initView(View view) {
		btnBack = (TextView) view.findViewById(R.id.btnBack);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnSearch = (ImageView) view.findViewById(R.id.btnSearch);
		expandTab = (ExpandTabView) view.findViewById(R.id.expandTab);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		lvLists = refreshListView.getRefreshableView();
		multiStateView = (MultiStateView) view
				.findViewById(R.id.multiStateView);
	}

	private void initData() {
		btnBack.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.main_tab_spell);
		btnSearch.setVisibility(View.VISIBLE);
		adapter = new FragmentShopAdapter(getActivity());
		lvLists.setAdapter(adapter);
		// 广告横幅
		bannerBean = SerialManager.getShopBannerBean(getActivity());
		if (bannerBean != null && bannerBean.getCode() == 0) {
			setBannerView(bannerBean.getData());
		} else {
			requestBanners();
		}
		// 行业类别信息
		shopCatgBean = SerialManager.getShopCategoryBean(getActivity());
		if (shopCatgBean != null && shopCatgBean.getCode() == 0) {
			// This call may do nothing yet. refreshExpandTab needs catgBean too, which is only
			// read below, so the second call or parseCategory builds the tabs.
			refreshExpandTab();
		} else {
			requestShopCategory();
		}
		// 商圈列表
		catgBean = SerialManager.getCategoryBean(getActivity());
		if (catgBean != null && catgBean.getCode() == 0) {
			refreshExpandTab();
		} else {
			requestCategory();
		}
		// 商家列表
		shopBean = SerialManager.getShopBeans(getActivity());
		if (shopBean != null && shopBean.getCode() == 0) {
			adapter.setDatas(shopBean.getData().getList());
			refreshListView.onRefreshComplete();
			// Resumes paging from the page number stored with the cached list. Only first-page and
			// pull-down replies are cached, so this is the page of that request.
			pageNum = shopBean.getData().getPageNumber();
			int totalPage = shopBean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
			if (shopBean.getData().getList().size() == 0) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} else {
			requestShops(true, false);
		}
	}

	private void initAction() {
		btnClose.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		lvLists.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	private void addHeader() {
		LayoutInflater in = LayoutInflater.from(getActivity());
		headContainer = (LinearLayout) in.inflate(R.layout.head_base, null);
		head = (LinearLayout) in.inflate(R.layout.head_small_banner, null);
		viewFlow = (ViewFlow) head.findViewById(R.id.vfBanners);
		llPoints = (LinearLayout) head.findViewById(R.id.llPoints);
		btnClose = (ImageView) head.findViewById(R.id.btnClose);
		lvLists.addHeaderView(headContainer, null, false);
	}

	private void requestShops(boolean isShowDialog, final boolean refresh) {
		String url = Constant.URL_BASE + Constant.URL_SHOP_LIST;
		RequestParams params = createParams(pageNum);
		// Both callbacks finish the pull-refresh animation. A reply with a null body, or a failed
		// request, sets the whole list state to ERROR.
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					parseShops(new String(responseBody));
				} else {
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				refreshListView.onRefreshComplete();
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		});
	}

	private void parseShops(String result) {
		// A tab left before its answer arrived has no activity to show it in.
		if (getActivity() == null) {
			return;
		}
		ShopBean bean = ShopLogic.parseShops(result);
		// A reply that does not parse, or has a non-zero code, is shown as EMPTY rather than
		// ERROR, and the cache is left untouched.
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
			// The cached copy is what initData shows on the next creation of this fragment.
			SerialManager.saveShopBeans(getActivity(), bean);
			if (bean.getData().getList().size() == 0) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} else {
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	private void showOrHideFoot(boolean show) {
		// BOTH allows pull-up to load more pages. Example: totalPage 3 and pageNum 1 gives BOTH,
		// while pageNum 3 allows pull-down only.
		if (show) {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before the request because createParams reads pageNum, and a pull-down must reload
		// from the first page.
		pageNum = 1;
		requestShops(false, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}

	private void loadMoreLists() {
		String url = Constant.URL_BASE + Constant.URL_SHOP_LIST;
		// Asks for the page after pageNum without changing it. pageNum moves forward only when
		// parseMoreLists accepts the reply, so a failed load leaves it as it was and the next
		// pull-up asks for the same page.
		RequestParams params = createParams(pageNum + 1);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only a 200 reply is parsed. In every case the progress dialog is closed and the
				// refresh footer is finished.
				if (statusCode == 200) {
					if (responseBody != null) {
						parseMoreLists(new String(responseBody));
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
		ShopBean bean = ShopLogic.parseShops(result);
		if (bean != null && bean.getCode() == 0) {
			// Appends to the current rows instead of replacing them. This page is not written to
			// the cache.
			adapter.addDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
		}
	}

	private RequestParams createParams(int page) {
		RequestParams params = new RequestParams();
		// viewLeft, viewMiddle and viewRight are assigned together in refreshExpandTab, so a
		// non-null viewLeft means all three tabs exist.
		if (viewLeft != null) {
			int left = viewLeft.getSelectPosition();
			int mid = viewMiddle.getSelectPosition();
			int right = viewRight.getSelectPosition();
			// A negative position means nothing is chosen in that tab. Type and circle default to
			// an empty string, and distance defaults to "5000".
			if (left >= 0) {
				params.put("type", viewLeft.getItemValue(left));
			} else {
				params.put("type", "");
			}
			if (mid >= 0) {
				params.put("distant", viewMiddle.getItemValue(mid));
			} else {
				params.put("distant", "5000");
			}
			if (right >= 0) {
				params.put("circle_id", viewRight.getItemValue(right));
			} else {
				params.put("circle_id", "");
			}
		} else if (viewLeft == null) {
			// Before the tabs are built, all three filters are sent as empty strings, so distance
			// is "" here rather than "5000".
			params.put("type", "");
			params.put("distant", "");
			params.put("circle_id", "");
		}
		params.put("user_id", AccountUtil.getUserId(getActivity()));
		params.put("city_id", AccountUtil.getCityId(getActivity()));
		params.put("lat", AccountUtil.getLatitude(getActivity()));
		params.put("lng", AccountUtil.getLongitude(getActivity()));
		params.put("name", "");
		// Callers pass 1 for the first page or a filter, and pageNum + 1 to load more.
		params.put("pageNumber", page);
		return params;
	}

	private void requestCategory() {
		String url = Constant.URL_BASE + Constant.URL_CATEGORY;
		RequestParams params = new RequestParams();
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					parseCategory(new String(responseBody));
				}
			}

			// A failure is ignored: catgBean stays null, so the filter tabs are not built until a
			// later successful load.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void parseCategory(String result) {
		if (getActivity() == null) {
			return;
		}
		catgBean = FoodLogic.parseCategory(result);
		if (catgBean != null && catgBean.getCode() == 0) {
			// Builds the tabs only if shopCatgBean is already present. The cache is written after
			// that.
			refreshExpandTab();
			SerialManager.saveCategoryBean(getActivity(), catgBean);
		}
	}

	private void requestShopCategory() {
		String url = Constant.URL_BASE + Constant.URL_SHOP_CATEGORY;
		RequestParams params = new RequestParams();
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					parseShopCategory(new String(responseBody));
				}
			}

			// A failure is ignored, in the same way as requestCategory.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void parseShopCategory(String result) {
		if (getActivity() == null) {
			return;
		}
		shopCatgBean = FoodLogic.parseShopCategory(result);
		if (shopCatgBean != null && shopCatgBean.getCode() == 0) {
			refreshExpandTab();
			SerialManager.saveShopCategoryBean(getActivity(), shopCatgBean);
		}
	}

	private void refreshExpandTab() {
		// Both beans must be present. When one of them is missing the call does nothing and waits
		// for the other load to call it again.
		if (shopCatgBean != null && catgBean != null) {
			// Clearing first means a second call replaces the tabs instead of adding three more.
			// The new view objects start with no selection.
			mViewArray.clear();
			expandTab.removeAllViews();
			viewLeft = new ShopViewLeft(getActivity(), shopCatgBean.getData());
			viewMiddle = new MyViewLeft(getActivity());
			viewRight = new MyViewRight(getActivity(), catgBean.getData()
					.getCircle());
			// The order here must match the title order below, because getPosition uses the index
			// in this list as the tab position in expandTab.
			mViewArray.add(viewLeft);
			mViewArray.add(viewMiddle);
			mViewArray.add(viewRight);
			ArrayList<String> mTextArray = new ArrayList<String>();
			mTextArray.add(Constant.CATE_1_DEFAULT);
			mTextArray.add(Constant.CATE_2_DEFAULT);
			mTextArray.add(Constant.CATE_3_DEFAULT);
			expandTab.setValue(mTextArray, mViewArray);
			expandTab.setVisibility(View.VISIBLE);
			viewLeft.setOnSelectListener(new ShopViewLeft.OnSelectListener() {
				@Override
				public void getValue(String type, String showText) {
					onRefresh(viewLeft, showText);
				}
			});
			viewMiddle.setOnSelectListener(new MyViewLeft.OnSelectListener() {
				@Override
				public void getValue(String distance, String showText) {
					onRefresh(viewMiddle, showText);
				}
			});
			viewRight.setOnSelectListener(new MyViewRight.OnSelectListener() {
				@Override
				public void getValue(String circleId, String showText) {
					onRefresh(viewRight, showText);
				}
			});
		}
	}

	private void onRefresh(View view, String showText) {
		// Closes the open drop-down before the title changes and the list is filtered again.
		expandTab.onPressBack();
		int position = getPosition(view);
		// The title changes only when the chosen text differs from it. A "A:B" text is shortened
		// first: if B equals Constant.CATE_ALL the title becomes A, otherwise it becomes B.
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
		// The toast shows the shortened text when the title changed, and the full text otherwise.
		// The list is filtered again in both cases.
		ToastUtils.getInstance().showDefineToast(getActivity(), showText);
		doFilter();
	}

	private int getPosition(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares by identity against the three tab views. Any other view gives -1, which
			// leaves the titles alone.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void doFilter() {
		// A new filter always starts from page 1. The progress dialog shown here is closed in both
		// callbacks.
		pageNum = 1;
		DialogUtils.getInstance().showProgressDialog(getActivity());
		String url = Constant.URL_BASE + Constant.URL_SHOP_LIST;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					if (responseBody != null) {
						parseFilterLists(new String(responseBody));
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
		ShopBean bean = ShopLogic.parseShops(result);
		if (bean != null && bean.getCode() == 0) {
			// Replaces the rows and sets the list state, but does not write the cache and does not
			// end the refresh. The doFilter callback ends the refresh afterwards.
			adapter.setDatas(bean.getData().getList());
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
			multiStateView.setViewState(bean.getData().getList().size() == 0 ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
		}
	}

	private void requestBanners() {
		String url = Constant.URL_BASE + Constant.URL_BANNER_LIST;
		RequestParams params = new RequestParams();
		// Banners are requested with type "0" and the user's city. A failed request leaves the
		// banner header empty.
		params.put("type", "0");
		params.put("city_id", AccountUtil.getCityId(getActivity()));
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					parseBanners(new String(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void parseBanners(String result) {
		// Checked because the cache save below needs the activity as its Context.
		if (getActivity() == null) {
			return;
		}
		bannerBean = FragmentMainLogic.parseBanners(result);
		if (bannerBean != null && bannerBean.getCode() == 0) {
			setBannerView(bannerBean.getData());
			SerialManager.saveShopBannerBean(getActivity(), bannerBean);
		}
	}

	private void setBannerView(List<BannerBean.BannerDataBean> items) {
		if (items != null && items.size() != 0) {
			// Adds the banner layout to the list header only once, and again after btnClose has
			// removed it.
			if (headContainer.getChildCount() == 0) {
				headContainer.addView(head);
			}
			viewFlow.setVisibility(View.VISIBLE);
			// Removes the old dot indicator so each call leaves just one; a new one is added
			// below.
			llPoints.removeAllViews();
			adAdapter = new FoodBannerAdapter(getActivity());
			adAdapter.setItems(items);
			// The side buffer is set to the item count, and the start position is a multiple of
			// it. Example: 4 items give a start of 4000, and 4000 mod 4 is 0.
			viewFlow.setmSideBuffer(items.size());
			viewFlow.setAdapter(adAdapter);
			viewFlow.setTimeSpan(5000L);
			viewFlow.setSelection(items.size() * 1000);
			// Stopping before starting restarts the auto-scroll timer with the 5000 ms span set
			// above. Without the stop, a later call could leave an earlier timer running.
			viewFlow.stopAutoFlowTimer();
			viewFlow.startAutoFlowTimer();
			CircleFlowIndicator vfindic = new CircleFlowIndicator(getActivity());
			vfindic.setPadding(2, 2, 2, 2);
			vfindic.setProperty(R.dimen.banner_point_radius,
					R.dimen.banner_point_separation,
					R.dimen.banner_point_active_radius, 0, false);
			llPoints.addView(vfindic);
			viewFlow.setFlowIndicator(vfindic);
		} else {
			// An empty or null list only hides the carousel; the header layout itself stays in the
			// container.
			viewFlow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClose) {
			// Removes the banner from its container. The empty container is still a header of the
			// list until a new banner list puts it back.
			if (headContainer.getChildCount() > 0) {
				headContainer.removeAllViews();
			}
		} else if (v.getId() == R.id.btnSearch) {
			startActivity(SearchActivity.createIntent(getActivity(), ""));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Because the list has a header, ListView wraps the adapter, and parent.getAdapter()
		// returns that wrapper. Its getItem takes the header offset into account, so position maps
		// to the right shop.
		ShopBean.ShopDataListBean bean = (ShopBean.ShopDataListBean) parent
				.getAdapter().getItem(position);

		// Items whose type equals MenuType.TYPE_BUILD open BuildDetailActivity; every other type
		// opens ShopDetailActivity. Both get the id as a string along with the type.
		if (bean.getType().equals(MenuType.TYPE_BUILD)) {
			startActivity(BuildDetailActivity.createIntent(getActivity(),
					String.valueOf(bean.getId()), bean.getType()));
		} else {
			startActivity(ShopDetailActivity.createIntent(getActivity(),
					String.valueOf(bean.getId()), bean.getType()));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Uses reflection to set the support Fragment's private mChildFragmentManager field to
		// null, so the old child manager is not kept after detach. If the field is missing or
		// cannot be written, the error is thrown again as a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
