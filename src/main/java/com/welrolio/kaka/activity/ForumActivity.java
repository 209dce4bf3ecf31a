/*
 * Shows a paged, pull-to-refresh list of forum posts, filtered by the module id from the launching
 * intent and by the account's city id. pageNum is the shared paging cursor. A full load (on
 * create, on pull-down, or after a child screen returns OK) asks for page one and replaces the
 * list, while pull-up asks for pageNum + 1 and appends. Both parsers copy the server's page number
 * back into pageNum and compare it with the total page count to turn pull-up on or off. The
 * MultiStateView is changed only by full loads.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.ForumAdapter;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.logic.ForumLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;
import com.welrolio.kaka.view.MultiStateView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

//社区主界面
public class ForumActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * A RESULT_OK returned under this request code reloads the list from page one.
	 */
	public static final int REQUEST_ADD_FORUM = 10000;
	private TextView btnBack;
	private TextView tvTitle;
	private TextView btnAddForum;
	private PullToRefreshListView refreshListView;
	private ListView lvForums;
	private ForumAdapter adapter;
	/**
	 * Holds the last page number the server reported. Only the parse methods advance it, so a
	 * failed load-more leaves it unchanged and the next pull-up asks for the same page again.
	 */
	private int pageNum = 1;
	private String module_id;
	private MultiStateView multiStateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// module_id stays null when the intent lacks the extra; it is read before the first
			// load so createParams can send it.
			module_id = intent.getStringExtra("module_id");
		}
		setContentView(R.layout.activity_forum);
		initView();
		initData();
		initAction();
		requestForums();
	}
	
	private void initView(){
		btnBack = (TextView)findViewById(R.id.btnBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		btnAddForum = (TextView)findViewById(R.id.btnAddForum);
		refreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		lvForums = refreshListView.getRefreshableView();
		multiStateView = (MultiStateView)findViewById(R.id.multiStateView);
	}
	
	private void initData(){
		btnAddForum.setVisibility(View.VISIBLE);
		adapter = new ForumAdapter(this);
		lvForums.setAdapter(adapter);
		tvTitle.setText(R.string.forum_title);
	}
	
	private void initAction(){
		btnBack.setOnClickListener(this);
		btnAddForum.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		//图片优化
		lvForums.setOnScrollListener(ImageManager.pauseScrollListener);
	}
	
	
	private void requestForums(){
		String url = Constant.URL_BASE + Constant.URL_FORUMS;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					parseForums(new String(responseBody));
				}else{
					// A non-200 status or null body gets the same error state as a network
					// failure.
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
				refreshListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				refreshListView.onRefreshComplete();
			}
		});
	}
	
	//解析
	private void parseForums(String result){
		ForumBean bean = ForumLogic.parseForums(result);
		if (bean != null && bean.getCode() == 0) {
			// Replaces rather than appends, so a reload after adding a post does not repeat rows.
			adapter.setDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int pageTotal = bean.getData().getTotalPage();
			// Pull-up stays on only while pages remain. Page 2 of 5 gives 5 > 2 and Mode.BOTH,
			// while page 5 of 5 gives PULL_FROM_START and hides load-more.
			showOrHideFoot(pageTotal>pageNum);//是否还有更多
			if (bean.getData().getList().size() == 0) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}else{
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		}else{
			// A non-zero code or an unparsable body shows the empty state, not the error state.
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}
	
    //设置刷新模式
	private void showOrHideFoot(boolean isRefreshLoad){
		if (isRefreshLoad) {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		requestForums();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}
	
	//加载跟多
	private void loadMoreLists(){
		String url = Constant.URL_BASE + Constant.URL_FORUMS;
		// Asks for the page after the last confirmed one without changing pageNum yet; after page
		// 3 has loaded, pull-up requests page 4.
		RequestParams params = createParams(pageNum+1);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Unlike the full load, the status code is not checked here, and a failed page
				// only ends the refresh spinner, leaving the list and state view as they were.
				if (responseBody != null) {
					parseMoreLists(new String(responseBody));
				}
				refreshListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				refreshListView.onRefreshComplete();
			}
		});
	}
	
	//解析跟多
	private void parseMoreLists(String result){
		ForumBean bean = ForumLogic.parseForums(result);
		if (bean != null && bean.getCode() == 0) {
			// Adds the new rows after those already shown and leaves the multi-state view as the
			// full load set it.
			adapter.addDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int pageTotal = bean.getData().getTotalPage();
			showOrHideFoot(pageTotal>pageNum);//是否还有更多
		}
	}
	
	private RequestParams createParams(int pageNumber){
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		params.put("city_id", AccountUtil.getCityId(this));
		params.put("module_id", module_id);
		return params;
	}
	
	public static Intent createIntent(Context cxt,String module_id){
		Intent intent = new Intent();
		intent.setClass(cxt, ForumActivity.class);
		// Uses the same key that onCreate reads, so the new screen receives this module filter.
		intent.putExtra("module_id", module_id);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}else if (v.getId() == R.id.btnAddForum) {
			startActivityForResult(AddForumActivity.createIntent(this,module_id), REQUEST_ADD_FORUM);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes reset to page one and reload, while any non-OK result is passed to
		// the superclass instead.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ADD_FORUM) {
				pageNum = 1;
				requestForums();
			}else if (requestCode == Constant.REQUEST_FORUM_DETAIL) {
				pageNum = 1;
				requestForums();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
