/*
 * Shows a paged pull-to-refresh list of comments and opens the commented item when a row is
 * tapped. pageNum holds the last page number the server reported. onCreate and pull-down load page
 * 1 through requestMyComments, which replaces the adapter data; pull-up asks for pageNum + 1
 * through loadMoreLists, which appends to it. After each successful parse, showOrHideFoot enables
 * pull-up only while more pages remain. For the first-page load, multiStateView switches between
 * content, empty and error states.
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
import com.welrolio.kaka.adapter.MyCommentsAdapter;
import com.welrolio.kaka.bean.MyCommentBean;
import com.welrolio.kaka.logic.MyCommentsLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.MenuType;
import com.welrolio.kaka.view.MultiStateView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyCommentsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView btnBack;
	private TextView tvTitle;
	private ListView lvMyComments;
	private PullToRefreshListView refreshListView;

	private MyCommentsAdapter adapter;

	private MultiStateView multiStateView;

	/**
	 * Starts at 1. It changes only when a reply parses successfully or when pull-down resets it,
	 * so a failed load-more leaves it alone and the next pull-up asks for the same page again.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comments);
		initView();
		initData();
		initAction();
		requestMyComments(true);
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lvMyComments = refreshListView.getRefreshableView();
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
	}

	private void initData() {
		tvTitle.setText(R.string.fragment_my_comment);
		adapter = new MyCommentsAdapter(this);
		lvMyComments.setAdapter(adapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		lvMyComments.setOnItemClickListener(this);
	}

	/**
	 * Loads page pageNum and replaces the list. A reply with a body is parsed whatever its status
	 * code, while a missing body or a failed request shows the error state. onRefreshComplete runs
	 * in both callbacks, so the pull indicator stops after either outcome.
	 */
	private void requestMyComments(boolean isShowDialog) {
		String url = Constant.URL_BASE + Constant.URL_MY_COMMENTS;
		RequestParams params = createParams(pageNum);

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					parseMyComments(new String(responseBody));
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

	private void parseMyComments(String result) {
		MyCommentBean bean = MyCommentsLogic.parseMyComments(result);
		// Only code 0 counts as success. A null bean or any other code shows the empty state, not
		// the error state.
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			// For example, a reply for page 1 with totalPage 3 leaves pageNum at 1, and 3 > 1
			// keeps pull-up enabled. A reply for page 3 of 3 leaves only pull-down.
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
			// This is checked after the adapter has been filled, so an empty first page clears the
			// old rows and then shows the empty view.
			if (bean.getData().getList().size() == 0) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} else {
			multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	/**
	 * BOTH lets a pull-up load the next page. PULL_FROM_START allows only the refresh gesture, so
	 * no further pages are requested once the last one is reached.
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
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before requesting so the refresh fetches the first page rather than the last one
		// loaded.
		pageNum = 1;
		requestMyComments(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}

	/**
	 * Requests the page after pageNum and appends it. With pageNum 2, this asks for page 3, and
	 * pageNum only becomes the returned page number once the reply parses.
	 */
	private void loadMoreLists() {
		String url = Constant.URL_BASE + Constant.URL_MY_COMMENTS;
		RequestParams params = createParams(pageNum + 1);

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Unlike the first-page load, a non-200 status or a missing body here is silently
				// ignored, and the list and state view are left as they were.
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
		MyCommentBean bean = MyCommentsLogic.parseMyComments(result);
		// A null bean or a non-zero code leaves the rows, pageNum and pull mode unchanged.
		if (bean != null && bean.getCode() == 0) {
			adapter.addDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
		}
	}

	public static Intent createIntent(Context cxt) {
		Intent intent = new Intent(cxt, MyCommentsActivity.class);
		return intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		MyCommentBean.MyCommentDataListBean bean = (MyCommentBean.MyCommentDataListBean) parent
				.getAdapter().getItem(position);
		// An obj_type equal to MenuType.TYPE_BUILD opens BuildDetailActivity; every other type
		// opens ShopDetailActivity. Both receive obj_id as a string along with the type.
		if (bean.getObj_type().equals(MenuType.TYPE_BUILD)) {
			startActivity(BuildDetailActivity.createIntent(this,
					String.valueOf(bean.getObj_id()), bean.getObj_type()));
		} else {
			startActivity(ShopDetailActivity.createIntent(this,
					String.valueOf(bean.getObj_id()), bean.getObj_type()));
		}
	}
}
