/*
 * Shows a paged list of replies, taken from the myBBSReplys part of the my-forums response, in a
 * pull-to-refresh list. onCreate wires the views and then loads page 1. Pulling down resets
 * pageNum to 1 and replaces the adapter data, while pulling up asks for pageNum + 1 and appends to
 * it. Both parse paths store the page number the server returns in pageNum and switch the list
 * mode, so pull-up is offered only while pages remain. A MultiStateView switches between content,
 * empty and error states for the first-page load.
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
import com.welrolio.kaka.adapter.MyReplayAdapter;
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
 * 我的回复
 * 
 */
public class MyReplayActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView btnBack, tvTitle;
	private PullToRefreshListView refreshListView;
	private ListView lvMyReplys;
	private MyReplayAdapter adapter;

	private MultiStateView multiStateView;

	/**
	 * Last page number confirmed by the server. It starts at 1 and is overwritten from each
	 * accepted response, so a failed load-more leaves it unchanged and the next pull-up asks for
	 * the same page again.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_reply);

		initView();
		initData();
		initAction();

		// Runs after initData because the response handler writes into adapter, which initData
		// creates.
		requestMyReplys(true);
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lvMyReplys = refreshListView.getRefreshableView();

		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
	}

	private void initData() {
		tvTitle.setText(R.string.fragment_my_replay);
		adapter = new MyReplayAdapter(this);
		lvMyReplys.setAdapter(adapter);

	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		lvMyReplys.setOnItemClickListener(this);
	}

	/**
	 * Loads page pageNum and replaces the list. A non-200 status, a null body or a transport
	 * failure shows the ERROR state, and onRefreshComplete is called in every branch so the pull
	 * spinner stops.
	 */
	private void requestMyReplys(boolean isShowDialog) {
		String url = Constant.URL_BASE + Constant.URL_MY_FORUMS;
		RequestParams params = createParams(pageNum);

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					parseMyReplys(new String(responseBody));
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

	/**
	 * A null bean or a non-zero code is shown as EMPTY, not ERROR. On success, pageNumber 1 with
	 * totalPage 3 gives 3 > 1, so pull-up is enabled; with totalPage 1 only pull-down remains.
	 */
	private void parseMyReplys(String result) {
		MyForumBean bean = MyForumLogic.parseMyForums(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getMyBBSReplys().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getMyBBSReplys().getPageNumber();
			int totalPage = bean.getData().getMyBBSReplys().getTotalPage();
			showOrHideFoot(totalPage > pageNum);

			if (bean.getData().getMyBBSReplys().getList().size() == 0) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} else {
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	/**
	 * BOTH turns on pull-up loading at the end of the list; PULL_FROM_START allows only a refresh
	 * from the top.
	 */
	private void showOrHideFoot(boolean show) {
		if (show) {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private RequestParams createParams(int page) {
		RequestParams params = new RequestParams();
		params.put("pageNumber", page);
		return params;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before the request because requestMyReplys reads pageNum when it builds its
		// parameters.
		pageNum = 1;
		requestMyReplys(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}

	/**
	 * Requests the page after pageNum without changing pageNum itself. It advances only when
	 * parseMoreLists reads the server's page number, so a failed or rejected response keeps the
	 * current position.
	 */
	private void loadMoreLists() {
		String url = Constant.URL_BASE + Constant.URL_MY_FORUMS;
		RequestParams params = createParams(pageNum + 1);

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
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

	/**
	 * Appends rather than replaces, and leaves the MultiStateView state as it is. After loading
	 * pageNumber 3 of totalPage 3, the mode falls back to PULL_FROM_START and no further page is
	 * offered.
	 */
	private void parseMoreLists(String result) {
		MyForumBean bean = MyForumLogic.parseMyForums(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.addDatas(bean.getData().getMyBBSReplys().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getMyBBSReplys().getPageNumber();
			int totalPage = bean.getData().getMyBBSReplys().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}

	public static Intent createIntent(Context cxt) {
		Intent intent = new Intent(cxt, MyReplayActivity.class);
		return intent;
	}

}
