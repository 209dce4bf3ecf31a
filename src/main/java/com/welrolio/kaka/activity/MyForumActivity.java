/*
 * Shows the signed-in user's forum posts as a paged pull-to-refresh list, inside a MultiStateView
 * that switches between content, empty and error views. onCreate wires the views and posts a
 * request for page 1. Pulling down resets pageNum to 1 and replaces the list; pulling up posts for
 * pageNum + 1 and appends. Both parse paths copy the server's returned page number into the shared
 * pageNum field. They then turn pull-up on or off by comparing that number with the total page
 * count.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.MyForumAdapter;
import com.welrolio.kaka.bean.MyForumBean;
import com.welrolio.kaka.logic.MyForumLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.view.MultiStateView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Describe:我的帖子
 */
public class MyForumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView btnBack, tvTitle;
	private ListView lvMyForums;
	private PullToRefreshListView refreshListView;

	private MultiStateView multiStateView;

	private MyForumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_forum);
		initView();
		initData();
		initAction();
		requestMyForums(true);
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lvMyForums = refreshListView.getRefreshableView();
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
	}

	private void initData() {
		tvTitle.setText(R.string.fragment_my_fatie);
		adapter = new MyForumAdapter(this);
		lvMyForums.setAdapter(adapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		lvMyForums.setOnItemClickListener(this);
	}

	/**
	 * Posts the current pageNum. A null body or a transport failure shows the error view, and the
	 * refresh indicator is stopped on every path so the list can be pulled again.
	 */
	private void requestMyForums(boolean isShowDialog) {
		String url = Constant.URL_BASE + Constant.URL_MY_FORUMS;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				if (bytes != null) {
					parseMyForums(new String(bytes));
				} else {
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				refreshListView.onRefreshComplete();
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		});
	}

	/**
	 * A missing bean or a non-zero code shows the empty view, not the error view. On success the
	 * adapter's data is replaced rather than appended, which is why this path serves both the
	 * first load and pull-down.
	 */
	private void parseMyForums(String result) {
		MyForumBean bean = MyForumLogic.parseMyForums(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getMyBBS().getList());
			refreshListView.onRefreshComplete();

			// The server's page number, not the requested one, becomes the new pageNum. Example:
			// page 1 of 3 gives 3 > 1, so pull-up stays enabled.
			pageNum = bean.getData().getMyBBS().getPageNumber();
			int totalPageNum = bean.getData().getMyBBS().getTotalPage();

			showOrHideFoot(totalPageNum > pageNum);

			if (bean.getData().getMyBBS().getList().size() == 0) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} else {
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	/**
	 * BOTH allows pulling from the end to load more. PULL_FROM_START leaves only pull-down
	 * refresh, so the list stops offering pages past the last.
	 */
	private void showOrHideFoot(boolean show) {
		if (show) {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private RequestParams createParams(int pageNumber) {
		RequestParams params = new RequestParams();
		params.put("pageNumber", pageNumber);
		return params;
	}

	/**
	 * Starts at 1 so the first request from onCreate asks for page 1. Both the refresh path and
	 * the load-more path read and overwrite it.
	 */
	private int pageNum = 1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		requestMyForums(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}


	/**
	 * Requests the page after pageNum without advancing pageNum first. A failed or unparsable
	 * response therefore leaves pageNum unchanged, and the next pull-up asks for the same page
	 * again.
	 */
	private void loadMoreLists() {
		String url = Constant.URL_BASE + Constant.URL_MY_FORUMS;
		RequestParams params = createParams(pageNum + 1);
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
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

	/**
	 * Appends instead of replacing; a failed bean leaves the list, view state and pull mode as
	 * they were. Example: with pageNum 2 of 3, page 3 is loaded, and since 3 > 3 is false, pull-up
	 * is switched off.
	 */
	private void parseMoreLists(String result) {
		MyForumBean bean = MyForumLogic.parseMyForums(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.addDatas(bean.getData().getMyBBS().getList());
			refreshListView.onRefreshComplete();

			pageNum = bean.getData().getMyBBS().getPageNumber();
			int totalPageNum = bean.getData().getMyBBS().getTotalPage();
			showOrHideFoot(totalPageNum > pageNum);
		}
	}

	public static Intent createIntent(Context cxt) {
		Intent intent = new Intent(cxt, MyForumActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			this.finish();
		}
	}
}
