/*
 * Shows a paged list of comments for one item, identified by the id and type extras in its intent,
 * and lets the user post a new comment. The first page is loaded on start and on pull-down and
 * replaces the adapter's rows. Pull-up fetches the page after pageNum and appends it. Both
 * requests post the same id, type and pageNumber parameters to one endpoint. Each parsed reply
 * writes the server's page number back into pageNum and enables pull-up only while more pages
 * remain, and a successful post marks the result OK and reloads from page one.
 */
package com.welrolio.kaka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.ShopDetailCommentsAdapter;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.ShopDetailCommentBean;
import com.welrolio.kaka.logic.CommentsLogic;
import com.welrolio.kaka.logic.ShopDetailLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshBase.Mode;
import com.welrolio.kaka.refresh.PullToRefreshBase.OnRefreshListener2;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.MenuType;
import com.welrolio.kaka.utils.ToastUtils;
import com.welrolio.kaka.view.MultiStateView;
import com.welrolio.kaka.view.MultiStateView.ViewState;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 评论列表
 */
public class CommentsActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2<ListView> {
	private TextView btnBack;
	private TextView tvTitle;
	private PullToRefreshListView refreshListView;
	private ListView lvComments;

	private EditText etComt;
	private TextView btnComt;

	private ShopDetailCommentsAdapter adapter;

	/**
	 * Sent unchanged with every list request and with the save request.
	 */
	private String id;
	private String type = MenuType.TYPE_FOOD;
	/**
	 * Holds the page number last confirmed by the server; load-more asks for the page after it.
	 */
	private int pageNum = 1;
	
	/**
	 * Switches among the content, empty and error views according to each list reply.
	 */
	private MultiStateView multiStateView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = getIntent();
		// The extra keys must match those written by createIntent.
		if (intent != null) {
			id = intent.getStringExtra("id");
			type = intent.getStringExtra("type");
		}
		// The layout must be set before initView looks up views, and initView must run before
		// initData and initAction use them.
		setContentView(R.layout.activity_comments);
		initView();
		initData();
		initAction();
		requestComments(true);
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The adapter goes on the inner ListView; the wrapper handles the pull gestures and the
		// refresh indicator.
		lvComments = refreshListView.getRefreshableView();
		
		etComt = (EditText) findViewById(R.id.etComt);
		btnComt = (TextView) findViewById(R.id.btnComt);
		multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
	}

	private void initData() {
		tvTitle.setText(R.string.comments_title);
		adapter = new ShopDetailCommentsAdapter(this);
		lvComments.setAdapter(adapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		btnComt.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	private void requestComments(boolean isShowDialog) {
		final String requestUrl = Constant.URL_BASE + Constant.URL_FOOD_COMMENTS;
		RequestParams params = createParams(pageNum);
		HttpUtils.post(requestUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A non-200 status or a missing body shows the error view; every path then stops
				// the refresh indicator.
				if (statusCode == 200 && responseBody != null) {
					parseComments(new String(responseBody));
				} else {
					multiStateView.setViewState(ViewState.ERROR);
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				multiStateView.setViewState(ViewState.ERROR);
				refreshListView.onRefreshComplete();
			}

		});
	}

	private void parseComments(String result) {
		ShopDetailCommentBean bean = ShopDetailLogic.parseShopDetailComments(result);
		// A null bean or a nonzero code shows the empty view, not the error view.
		if(bean!=null&&bean.getCode()==0){
			adapter.setDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			// The page number comes from the server's reply rather than from the requested value.
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			// For example, totalPage 3 and pageNumber 1 give BOTH, so pull-up stays enabled; at
			// pageNumber 3 only pull-down remains.
			showOrHideFoot(totalPage>pageNum);
			
			if(bean.getData().getList().size()==0){
				multiStateView.setViewState(ViewState.EMPTY);
			}else{
				multiStateView.setViewState(ViewState.CONTENT);
			}
		}else{
			multiStateView.setViewState(ViewState.EMPTY);
		}
	}

	/**
	 * BOTH allows pulling up for the next page, while PULL_FROM_START allows only a refresh from
	 * the top.
	 */
	private void showOrHideFoot(boolean show) {
		if(show){
			refreshListView.setMode(Mode.BOTH);
		}else{
			refreshListView.setMode(Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the request fetch the first page, and parseComments then replaces
		// the whole list.
		pageNum = 1;
		requestComments(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}

	private void loadMoreLists() {
		final String requestUrl = Constant.URL_BASE + Constant.URL_FOOD_COMMENTS;
		// With pageNum at 2 this asks for page 3. The field changes only after a successful parse,
		// so a failed call leaves it at 2 and the next pull-up asks for page 3 again. The view
		// state is not touched, so rows already loaded stay visible.
		RequestParams params = createParams(pageNum + 1);
		HttpUtils.post(requestUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200 && responseBody != null) {
					parseMoreLists(new String(responseBody));
				}
				refreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				refreshListView.onRefreshComplete();
			}

		});
	}

	private void parseMoreLists(String result) {
		ShopDetailCommentBean bean = ShopDetailLogic.parseShopDetailComments(result);
		if(bean!=null&&bean.getCode()==0){
			// Appends rather than replaces; a nonzero code leaves both the list and pageNum as
			// they were.
			adapter.addDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage>pageNum);
		}
	}

	/**
	 * The parameter shadows the field, so each caller chooses which page to request.
	 */
	private RequestParams createParams(int pageNum) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		params.put("pageNumber", pageNum);
		return params;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnComt) {
			saveComment();
		} 

	}

	/**
	 * Writes the same "id" and "type" keys that onCreate reads back.
	 */
	public static Intent createIntent(Context cxt, String id, String type) {
		Intent intent = new Intent(cxt, CommentsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		return intent;
	}

	private void saveComment() {
		String content = etComt.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty; a hint toast is
		// shown and no request is sent.
		if(TextUtils.isEmpty(content)){
			ToastUtils.getInstance().showDefineToast(this, R.string.forum_detail_comt_hint);
		}else{
			// The progress dialog opens before the post and is closed in both the success and
			// failure callbacks.
			DialogUtils.getInstance().showProgressDialog(this);
			String url = Constant.URL_BASE + Constant.URL_SAVE_COMMENT;
			RequestParams params = new RequestParams();
			params.put("id", id);
			params.put("type", type);
			params.put("content", content);
			HttpUtils.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (statusCode == 200 && responseBody != null) {
						parseSaveComment(new String(responseBody));
					} else {
						ToastUtils.getInstance().showDefineToast(CommentsActivity.this, R.string.comments_save_fail);
					}
					DialogUtils.getInstance().closeMaterialDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					DialogUtils.getInstance().closeMaterialDialog();
					ToastUtils.getInstance().showDefineToast(CommentsActivity.this, R.string.comments_save_fail);
				}

			});
		}
	}

	private void parseSaveComment(String result) {
		ComonBean bean = CommentsLogic.parseSaveComment(result);
		if(bean!=null&&bean.getCode()==0){
			etComt.setText("");
			ToastUtils.getInstance().showDefineToast(this, R.string.comments_save_success);
			// An activity that started this one for a result receives RESULT_OK once this screen
			// finishes.
			setResult(Activity.RESULT_OK);
			// Reloading from page one replaces the list, so it is fetched again after the new
			// comment has been saved.
			pageNum = 1;
			requestComments(true);
		}else{
			ToastUtils.getInstance().showDefineToast(this, R.string.comments_save_fail);
		}
	}
}
