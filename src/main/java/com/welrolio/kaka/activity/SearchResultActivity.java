/*
 * Shows a paged, pull-to-refresh list of shops matching the search key and type passed in the
 * launching intent, fetched by POST to the shop list endpoint. onCreate reads the extras, wires
 * the views, then loads page 1 behind a progress dialog. Pulling down resets pageNum to 1 and
 * reloads without the dialog, while pulling up asks for pageNum+1 and appends the rows. Both parse
 * paths take pageNum from the server's reply and switch the list mode so that pull-up is offered
 * only while totalPage exceeds pageNum. Tapping a row opens a building or shop detail screen,
 * chosen by the row's type.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.FragmentShopAdapter;
import com.welrolio.kaka.bean.ShopBean;
import com.welrolio.kaka.logic.ShopLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.MenuType;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
			PullToRefreshBase.OnRefreshListener2<ListView>{
	
	/**
	 * Search text from the intent; createParams turns null or empty into "" before sending, and
	 * the title shows it.
	 */
	private String searchKey;
	private String type;
	/**
	 * Last page the server confirmed; it is set from each parsed reply, not when a request is
	 * sent, so the page number only advances after a successful response.
	 */
	private int pageNum = 1;
	
	private TextView btnBack;
	
	private PullToRefreshListView refreshListView;
	private ListView lvLists;
	private FragmentShopAdapter adapter;
	
	/**
	 * The order matters: initView finds the views that initData and initAction use, and the first
	 * request is sent only after the adapter is attached.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			searchKey = intent.getStringExtra("searchKey");
			type = intent.getStringExtra("type");
		}
		setContentView(R.layout.activity_search_result);
		initView();
		initData();
		initAction();
		requestLists(true);
	}
	
	private void initView(){
		btnBack = (TextView) findViewById(R.id.btnBack);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lvLists = refreshListView.getRefreshableView();
	}
	
	private void initData(){
		btnBack.setText(searchKey);
		adapter = new FragmentShopAdapter(this);
		lvLists.setAdapter(adapter);
	}
	
	private void initAction(){
		btnBack.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		lvLists.setOnItemClickListener(this);
	}
	
	/**
	 * Shared by the first load and pull-down; isShowDialog is true only from onCreate, so a
	 * pull-down shows just the list's own indicator. Both callbacks end the refresh so the
	 * indicator never stays spinning.
	 */
	private void requestLists(boolean isShowDialog){
		if(isShowDialog){
			DialogUtils.getInstance().showProgressDialog(this);
		}
		String url = Constant.URL_BASE + Constant.URL_SHOP_LIST;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A non-200 status or an empty body leaves the list and the title unchanged.
				if(statusCode == 200 && responseBody != null){
					parseLists(new String(responseBody));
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
	
	/**
	 * Replaces the adapter's rows; the reply is applied only when the bean parses and its code is
	 * 0, otherwise nothing on screen changes.
	 */
	private void parseLists(String result){
		ShopBean shopBean = ShopLogic.parseShops(result);
		if(shopBean != null && shopBean.getCode() == 0){
			adapter.setDatas(shopBean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = shopBean.getData().getPageNumber();
			int totalPage = shopBean.getData().getTotalPage();
			// For example, pageNumber 1 with totalPage 3 gives BOTH and enables pull-up, while
			// pageNumber 3 with totalPage 3 allows pull-down only.
			showOrHideFoot(totalPage > pageNum); 
			
			// Title is formatted from the search key and the total row count reported by the
			// server.
			btnBack.setText(getString(R.string.search_result_title_format, searchKey, shopBean.getData().getTotalRow()));
		}
	}
	
	private void showOrHideFoot(boolean isShow){
		if(isShow){
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * The pageNum parameter shadows the field, so load-more can ask for the next page without
	 * touching the field before a reply arrives. Empty search key or type is written back into the
	 * field as "".
	 */
	private RequestParams createParams(int pageNum){
		RequestParams params = new RequestParams();
		params.put("user_id", AccountUtil.getUserId(this));
		params.put("distant", "5000");
		params.put("city_id", AccountUtil.getCityId(this));
		params.put("lat", AccountUtil.getLatitude(this));
		params.put("lng", AccountUtil.getLongitude(this));
		if(TextUtils.isEmpty(searchKey)){
			searchKey = "";
		}
		params.put("name", searchKey);
		if(TextUtils.isEmpty(type)){
			type = "";
		}
		params.put("type", type);
		params.put("circle_id", "");
		params.put("pageNumber", pageNum);
		return params;
	}
	
	/**
	 * The extra keys here must match the ones onCreate reads.
	 */
	public static Intent createIntent(Context context,String searchKey,String type){
		Intent intent = new Intent();
		intent.setClass(context, SearchResultActivity.class);
		intent.putExtra("searchKey", searchKey);
		intent.putExtra("type", type);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnBack){
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset so the reply is parsed as a fresh first page and replaces the list.
		pageNum = 1;
		requestLists(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}
	
	/**
	 * Unlike requestLists, no progress dialog is shown and page pageNum+1 is requested; the field
	 * changes only in parseMoreLists.
	 */
	private void loadMoreLists(){
		String url = Constant.URL_BASE + Constant.URL_SHOP_LIST;
		RequestParams params = createParams(pageNum+1);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode == 200 && responseBody != null){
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
	
	private void parseMoreLists(String result){
		ShopBean shopBean = ShopLogic.parseShops(result);
		if(shopBean != null && shopBean.getCode() == 0){
			// Appends rather than replaces, and leaves the title as set by the last full load.
			adapter.addDatas(shopBean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = shopBean.getData().getPageNumber();
			int totalPage = shopBean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum); 
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's item comes from the parent's adapter; type MenuType.TYPE_BUILD opens building
		// detail and any other type opens shop detail, each given the id as a string.
		ShopBean.ShopDataListBean shopBean = (ShopBean.ShopDataListBean) parent.getAdapter().getItem(position);
		if (shopBean.getType().equals(MenuType.TYPE_BUILD)) {
			startActivity(BuildDetailActivity.createIntent(this, String.valueOf(shopBean.getId()),shopBean.getType()));
		} else {
			startActivity(ShopDetailActivity.createIntent(this, String.valueOf(shopBean.getId()),shopBean.getType()));
		}
	}
	
	
}
