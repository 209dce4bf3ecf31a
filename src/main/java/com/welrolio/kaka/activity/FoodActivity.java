/*
 * Shows a paged, filterable list of shops for one menu category chosen by the "menuType" extra,
 * with a banner carousel inside a list header. On create it builds the views and attaches the
 * header, then loads three things: the category filters (from the SerialManager cache or the
 * server), the banners, and page one of the list. Every list request (first load, pull down, pull
 * up, filter change) builds its body with createParams and its URL with getRequestUrl. Each list
 * parser writes the server's page number back into pageNum, and that value decides whether pull-up
 * loading stays enabled. The three filter views stay null until categories load, and createParams
 * sends empty filters until then.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.FoodAdapter;
import com.welrolio.kaka.adapter.FoodBannerAdapter;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.CategoryBean;
import com.welrolio.kaka.bean.FoodBean;
import com.welrolio.kaka.logic.FoodLogic;
import com.welrolio.kaka.logic.FragmentMainLogic;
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
import com.welrolio.kaka.view.MyViewMiddle;
import com.welrolio.kaka.view.MyViewRight;
import com.welrolio.kaka.view.ViewFlow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Pull down reloads page 1 and replaces the list, pull up appends the next page, and tapping a row
 * opens that shop's detail screen.
 */
public class FoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView btnBack;
    private ImageView btnSearch;
    private TextView tvTitle;

    private PullToRefreshListView refreshListView;
    private ListView lvFoods;

    private MultiStateView multiStateView;

    private LinearLayout headContainer;
    private LinearLayout head;

    private ViewFlow viewFlow;
    private LinearLayout llPoints;

    private FoodAdapter adapter;
    private FoodBannerAdapter adAdapter;

    private ExpandTabView expandTab;

    private MyViewLeft viewLeft;
    private MyViewMiddle viewMiddle;
    private MyViewRight viewRight;
    /**
     * Holds the tab content views in tab order, and getPosition turns a view into its tab index
     * through this list.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    /**
     * Holds the server's category response; cateDataBeans is the slice for the current menuType,
     * indexed by the middle view's left-hand selection.
     */
    private CategoryBean categoryBean;
    private List<CategoryBean.CategoryDataSubBean> cateDataBeans;

    /**
     * Holds the last page number the server reported, starting at 1; load-more asks for pageNum +
     * 1 and only moves pageNum after a successful reply.
     */
    private int pageNum = 1;
    private String menuType = MenuType.TYPE_FOOD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default with the extra written by createIntent.
        menuType = getIntent().getStringExtra("menuType");

        setContentView(R.layout.activity_food);

        // addHeader needs lvFoods from initView, and it runs before initData calls setAdapter,
        // because older ListView versions reject addHeaderView after an adapter is set.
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
        // The inner ListView is what takes the adapter, the header and the item clicks.
        lvFoods = refreshListView.getRefreshableView();

        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
    }

    private void initData() {
        setTitleText();

        adapter = new FoodAdapter(this);
        lvFoods.setAdapter(adapter);

        categoryBean = SerialManager.getCategoryBean(this);
        // A cached response with code 0 builds the tabs at once; otherwise the categories are
        // fetched and parseCategory builds the tabs later.
        if (categoryBean != null && categoryBean.getCode() == 0) {
            refreshExpandTab();
        } else {
            requestCategory();
        }

        // These requests run concurrently with the category request, so the first list load may go
        // out with empty filter values.
        requestBanners();
        requestFoods(true);
    }

    private void initAction() {
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        lvFoods.setOnItemClickListener(this);
    }

    private void addHeader() {
        LayoutInflater inflater = getLayoutInflater();
        // Only the empty container is attached now; the banner layout head is put inside it in
        // setBannerView, once banners arrive.
        headContainer = (LinearLayout) inflater.inflate(R.layout.head_base, null);
        head = (LinearLayout) inflater.inflate(R.layout.head_small_banner, null);

        viewFlow = (ViewFlow) head.findViewById(R.id.vfBanners);
        llPoints = (LinearLayout) head.findViewById(R.id.llPoints);

        // The header is added with no data and as not selectable, so it is not an item in the
        // list.
        lvFoods.addHeaderView(headContainer, null, false);
    }

    /**
     * Loads page pageNum and replaces the list; a null body or a failed request switches the state
     * view to ERROR.
     */
    private void requestFoods(boolean isShowDialog) {
        String url = getRequestUrl();
        RequestParams params = createParams(pageNum);

        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    parseFoods(new String(responseBody));
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                // Ends the pull animation whether or not parsing succeeded.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                refreshListView.onRefreshComplete();
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    private void parseFoods(String result) {
        FoodBean bean = FoodLogic.parseFoods(result);
        if (bean != null && bean.getCode() == 0) {
            adapter.setDatas(bean.getData().getList());
            refreshListView.onRefreshComplete();

            // Example: pageNumber 2 with totalPage 5 gives mode BOTH, so pulling up requests page
            // 3; with pageNumber 5 and totalPage 5 only pull-down remains.
            pageNum = bean.getData().getPageNumber();
            int totalPage = bean.getData().getTotalPage();
            showOrHideFoot(totalPage > pageNum);

            if (bean.getData().getList().size() == 0) {
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            } else {
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        } else {
            // A non-zero code or a failed parse shows EMPTY, not ERROR.
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    /**
     * Mode BOTH enables the pull-up footer that triggers loadMoreLists; PULL_FROM_START turns it
     * off when no pages remain.
     */
    private void showOrHideFoot(boolean show) {
        if (show) {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting here makes createParams ask for page 1, and parseFoods then replaces the list.
        pageNum = 1;
        requestFoods(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMoreLists();
    }

    private void loadMoreLists() {
        String url = getRequestUrl();
        // pageNum itself is not advanced here, so a failed request leaves it unchanged and the
        // next pull up asks for the same page again.
        RequestParams params = createParams(pageNum + 1);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a 200 reply with a body is appended; any other reply leaves the list as it
                // was.
                if (statusCode == 200 && responseBody != null) {
                    parseMoreLists(new String(responseBody));
                }
                DialogUtils.getInstance().closeMaterialDialog();
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtils.getInstance().closeMaterialDialog();
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void parseMoreLists(String result) {
        FoodBean bean = FoodLogic.parseFoods(result);
        if (bean != null && bean.getCode() == 0) {
            // Appends to the rows already shown instead of replacing them.
            adapter.addDatas(bean.getData().getList());
            refreshListView.onRefreshComplete();

            pageNum = bean.getData().getPageNumber();
            int totalPage = bean.getData().getTotalPage();
            showOrHideFoot(totalPage > pageNum);
        }
    }

    /**
     * Builds the POST body for every list request. A negative selection position means nothing is
     * chosen and sends an empty string. For the middle view, a right-hand position of 0 sends both
     * type ids empty; a positive one, for example left 2 and right 3, sends
     * cateDataBeans.get(2).getId() and the id of that entry's second_type.get(3). A negative
     * middle position adds neither type key.
     */
    private RequestParams createParams(int page) {
        RequestParams params = new RequestParams();

        // refreshExpandTab creates all three views together, so a non-null viewLeft also means
        // viewMiddle and viewRight exist.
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
            if (midL >= 0) {
                if (midR == 0) {
                    params.put("first_type_id", "");
                    params.put("second_type_id", "");
                } else if (midR > 0) {
                    params.put("first_type_id", cateDataBeans.get(midL).getId());
                    params.put("second_type_id", cateDataBeans.get(midL).getSecond_type()
                            .get(midR).getId());
                }
            }
        } else if (viewLeft == null) {
            params.put("distant", "");
            params.put("circle_id", "");
            params.put("first_type_id", "");
            params.put("second_type_id", "");
        }

        // Location, city and user come from AccountUtil on every call, so each page request
        // carries current values.
        params.put("city_id", AccountUtil.getCityId(this));
        params.put("lat", AccountUtil.getLatitude(this));
        params.put("lng", AccountUtil.getLongitude(this));
        params.put("user_id", AccountUtil.getUserId(this));
        params.put("pageNumber", page);
        return params;
    }

    /**
     * The "menuType" key must match the one read in onCreate.
     */
    public static Intent createIntent(Context cxt, String menuType) {
        Intent intent = new Intent(cxt, FoodActivity.class);
        intent.putExtra("menuType", menuType);
        return intent;
    }

    private String getRequestUrl() {
        // Picks the list endpoint for the menu type; any type not matched falls back to the food
        // list.
        return menuType.equals(MenuType.TYPE_FOOD) ? Constant.URL_BASE + Constant.URL_FOOD_LIST : menuType.equals(MenuType.TYPE_CLOTH)
                ? Constant.URL_BASE + Constant.URL_CLOTH_LIST
                : menuType.equals(MenuType.TYPE_HOTEL) ? Constant.URL_BASE + Constant.URL_HOTEL_LIST : menuType.equals(MenuType.TYPE_TRAVEL)
                        ? Constant.URL_BASE + Constant.URL_TRAVEL_LIST : Constant.URL_BASE + Constant.URL_FOOD_LIST;
    }

    /**
     * Runs only when the cache lacks a code-0 response; if this request fails, no tabs are built
     * and list requests keep sending empty filters.
     */
    private void requestCategory() {
        DialogUtils.getInstance().showProgressDialog(this);
        String url = Constant.URL_BASE + Constant.URL_CATEGORY;
        RequestParams params = new RequestParams();
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    parseCategory(new String(responseBody));
                }
                DialogUtils.getInstance().closeMaterialDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtils.getInstance().closeMaterialDialog();
            }
        });
    }

    private void parseCategory(String result) {
        categoryBean = FoodLogic.parseCategory(result);
        if (categoryBean != null && categoryBean.getCode() == 0) {
            refreshExpandTab();
        }
    }

    private void refreshExpandTab() {
        // Must run before the middle view is built, because that view takes this list.
        cateDataBeans = getCateDataBeans();

        viewLeft = new MyViewLeft(this);
        viewMiddle = new MyViewMiddle(this, cateDataBeans);
        viewRight = new MyViewRight(this, categoryBean.getData().getCircle());

        // The order here fixes tab indices: the middle view is tab 0, left is tab 1, right is tab
        // 2. The title list below must match this order, and getPosition relies on it.
        mViewArray.add(viewMiddle);
        mViewArray.add(viewLeft);
        mViewArray.add(viewRight);

        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(Constant.CATE_1_DEFAULT);
        mTextArray.add(Constant.CATE_2_DEFAULT);
        mTextArray.add(Constant.CATE_3_DEFAULT);
        // setValue pairs each title with the view at the same index in mViewArray.
        expandTab.setValue(mTextArray, mViewArray);
        // The tab bar is made visible only here, once category data is known.
        expandTab.setVisibility(View.VISIBLE);

        viewLeft.setOnSelectListener(new MyViewLeft.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                // The distance and circle id handed to these listeners go unused; createParams
                // reads the views' selection positions instead.
                onRefresh(viewLeft, showText);
            }
        });

        viewMiddle.setOnSelectListener(new MyViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText) {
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

    /**
     * Collapses the open tab, relabels it and reruns the filtered query. Text of the form "a:b" is
     * shortened to a when b equals CATE_ALL and to b otherwise, so "X:Y" becomes "Y". The toast
     * shows the text after that step.
     */
    private void onRefresh(View view, String showText) {
        expandTab.onPressBack();
        int position = getPosition(view);
        // The raw text is compared with the current title before any shortening; an equal title
        // skips the relabel.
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

        // Refilters even when the title did not change.
        doFilter();
    }

    private int getPosition(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            // Compares by reference, so only the exact view instances held in mViewArray match.
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Restarts at page 1 and replaces the list.
     */
    private void doFilter() {
        pageNum = 1;
        // The dialog is closed in both callbacks below.
        DialogUtils.getInstance().showProgressDialog(this);
        String url = getRequestUrl();
        RequestParams params = createParams(pageNum);

        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A non-200 reply or a null body leaves the current list unchanged.
                if (statusCode == 200 && responseBody != null) {
                    parseFilterLists(new String(responseBody));
                }
                DialogUtils.getInstance().closeMaterialDialog();
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtils.getInstance().closeMaterialDialog();
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void parseFilterLists(String result) {
        FoodBean bean = FoodLogic.parseFoods(result);
        if (bean != null && bean.getCode() == 0) {
            adapter.setDatas(bean.getData().getList());

            pageNum = bean.getData().getPageNumber();
            int totalPage = bean.getData().getTotalPage();
            showOrHideFoot(totalPage > pageNum);
            // A non-zero code leaves the old rows and the old state view as they were.
            multiStateView.setViewState(bean.getData().getList().size() == 0 ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * An unmatched type leaves whatever title the layout holds.
     */
    private void setTitleText() {
        if (menuType.equals(MenuType.TYPE_FOOD)) {
            tvTitle.setText(R.string.fragment_main_menu_2);
        } else if (menuType.equals(MenuType.TYPE_HOTEL)) {
            tvTitle.setText(R.string.fragment_main_menu_3);
        } else if (menuType.equals(MenuType.TYPE_CLOTH)) {
            tvTitle.setText(R.string.fragment_main_menu_4);
        } else if (menuType.equals(MenuType.TYPE_TRAVEL)) {
            tvTitle.setText(R.string.fragment_main_menu_5);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnSearch) {
            // Passes menuType so the search covers the same category.
            startActivity(SearchActivity.createIntent(this, menuType));
        }
    }

    private void requestBanners() {
        DialogUtils.getInstance().showProgressDialog(this);
        String url = Constant.URL_BASE + Constant.URL_BANNER_LIST;
        RequestParams params = new RequestParams();
        // Banners are chosen by menu type and city.
        params.put("type", menuType);
        params.put("city_id", AccountUtil.getCityId(this));
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    parseBanners(new String(responseBody));
                }
                DialogUtils.getInstance().closeMaterialDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtils.getInstance().closeMaterialDialog();
            }
        });
    }

    private void parseBanners(String result) {
        BannerBean bean = FragmentMainLogic.parseBanners(result);
        if (bean != null && bean.getCode() == 0) {
            setBannerView(bean.getData());
        }
    }

    private void setBannerView(List<BannerBean.BannerDataBean> items) {
        // No banners hides the flow and leaves the header container as it is.
        if (items == null || items.size() == 0) {
            viewFlow.setVisibility(View.GONE);
            return;
        }

        // Adds the banner layout only the first time, so later calls reuse the same view.
        if (headContainer.getChildCount() == 0) {
            headContainer.addView(head);
        }
        viewFlow.setVisibility(View.VISIBLE);
        // Removes any previous indicator before a new one is added below.
        llPoints.removeAllViews();
        adAdapter = new FoodBannerAdapter(this);
        adAdapter.setItems(items);

        viewFlow.setmSideBuffer(items.size());
        viewFlow.setAdapter(adAdapter);
        viewFlow.setTimeSpan(5 * 1000);
        // Starts at a large multiple of the banner count, for example position 4000 for 4 banners.
        viewFlow.setSelection(items.size() * 1000);
        // Stops and then starts the timer again after the adapter and selection have changed.
        viewFlow.stopAutoFlowTimer();
        viewFlow.startAutoFlowTimer();

        CircleFlowIndicator vfindic = new CircleFlowIndicator(this);
        vfindic.setPadding(2, 2, 2, 2);
        // These are dimension resource ids passed to the indicator, not pixel values.
        vfindic.setProperty(R.dimen.banner_point_radius, R.dimen.banner_point_separation,
                R.dimen.banner_point_active_radius, 0, false);
        llPoints.addView(vfindic);
        viewFlow.setFlowIndicator(vfindic);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The parent's adapter wraps the header, so getItem with the raw position returns the row
        // under the tap, not an item shifted by one.
        FoodBean.FoodDataListBean bean = (FoodBean.FoodDataListBean) parent.getAdapter().getItem(position);
        startActivity(ShopDetailActivity.createIntent(this, String.valueOf(bean.getId()), menuType));
    }

    /**
     * Returns the category list for the current menu type, or a new empty list when the type
     * matches none.
     */
    private List<CategoryBean.CategoryDataSubBean> getCateDataBeans() {
        List<CategoryBean.CategoryDataSubBean> beans = new ArrayList<CategoryBean.CategoryDataSubBean>();
        if (menuType.equals(MenuType.TYPE_FOOD)) {
            beans = categoryBean.getData().getFood();
        } else if (menuType.equals(MenuType.TYPE_HOTEL)) {
            beans = categoryBean.getData().getHotel();
        } else if (menuType.equals(MenuType.TYPE_CLOTH)) {
            beans = categoryBean.getData().getClothes();
        } else if (menuType.equals(MenuType.TYPE_TRAVEL)) {
            beans = categoryBean.getData().getTravel();
        }

        return beans;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter dropdown; the activity handles back only when none
            // is open.
            if (expandTab.onPressBack()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
