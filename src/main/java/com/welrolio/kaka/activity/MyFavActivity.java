/*
 * Lists favourites with paging, opens a tapped item, and offers an edit mode for deleting several
 * at once. pageNum tracks the last page the server returned. onCreate and pull-down call
 * requestMyFavs for page 1, which replaces the adapter data; pull-up calls loadMoreLists for the
 * next page and appends it. showOrHideFoot enables pull-up only while pages remain. The right
 * title button toggles the adapter's edit flag and slides a bottom bar in or out. In edit mode,
 * select-all toggles the adapter's selection, and delete posts one request per selected favourite,
 * then reloads page 1 once every request has finished.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.MyFavAdapter;
import com.welrolio.kaka.bean.MyFavBean;
import com.welrolio.kaka.logic.MyFavLogic;
import com.welrolio.kaka.refresh.PullToRefreshBase;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.DialogUtils;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.MenuType;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class MyFavActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView btnBack;
	private TextView tvTitle;
	private ListView lvMyFavs;
	private PullToRefreshListView refreshListView;
	/**
	 * This activity never shows or hides it directly; it is handed to MyFavAdapter together with
	 * refreshListView.
	 */
	private LinearLayout nodata;
	/**
	 * Slid in when edit mode starts and slid out when it ends.
	 */
	private LinearLayout bottomControlView;
	private TextView tvSelectAll, tvDelete;

	private MyFavAdapter adapter;
	private TextView btnRight;

	/**
	 * Starts at 1 and is reset to 1 before every full reload, including the reload after
	 * deletions.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fav);
		initView();
		initData();
		initAction();
		requestMyFavs(true);
	}

	private void initView() {
		btnBack = (TextView) findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (TextView) findViewById(R.id.btnRight);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lvMyFavs = refreshListView.getRefreshableView();
		nodata = (LinearLayout) findViewById(R.id.nodata);
		bottomControlView = (LinearLayout) findViewById(R.id.bottom_control_view);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
	}

	private void initData() {
		tvTitle.setText(R.string.my_fav_title);
		btnRight.setText(R.string.my_fav_btn_edit);
		adapter = new MyFavAdapter(this, refreshListView, nodata);
		lvMyFavs.setAdapter(adapter);
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		lvMyFavs.setOnItemClickListener(this);
	}

	/**
	 * The progress dialog is shown for the first load and after deletions. Pull-down passes false
	 * and relies on the pull indicator instead.
	 */
	private void requestMyFavs(boolean isShowDialog) {
		if (isShowDialog) {
			DialogUtils.getInstance().showProgressDialog(this);
		}
		String url = Constant.URL_BASE + Constant.URL_MY_FAVS;
		RequestParams params = createParams(pageNum);

		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Non-200 replies and missing bodies are ignored, leaving the current rows in
				// place. In either callback the dialog and the pull indicator are both closed.
				if (statusCode == 200 && responseBody != null) {
					parseMyFavs(new String(responseBody));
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

	private void parseMyFavs(String result) {
		MyFavBean bean = MyFavLogic.parseMyFavs(result);
		// Only a code-0 reply updates the rows, pageNum and pull mode. Anything else keeps the
		// previous state and shows no message.
		if (bean != null && bean.getCode() == 0) {
			adapter.setDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			// For example, a reply for page 2 with totalPage 4 keeps pull-up on because 4 > 2. At
			// page 4 of 4, only pull-down remains.
			showOrHideFoot(totalPage > pageNum);
		}
	}

	/**
	 * BOTH enables pull-up for the next page; PULL_FROM_START leaves only the refresh gesture.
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
		// Reset before requesting so pull-down reloads from the first page.
		pageNum = 1;
		requestMyFavs(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreLists();
	}

	/**
	 * Asks for pageNum + 1 and appends the result. pageNum stays put on failure, so the next
	 * pull-up retries the same page.
	 */
	private void loadMoreLists() {
		String url = Constant.URL_BASE + Constant.URL_MY_FAVS;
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

	private void parseMoreLists(String result) {
		MyFavBean bean = MyFavLogic.parseMyFavs(result);
		if (bean != null && bean.getCode() == 0) {
			adapter.addDatas(bean.getData().getList());
			refreshListView.onRefreshComplete();
			pageNum = bean.getData().getPageNumber();
			int totalPage = bean.getData().getTotalPage();
			showOrHideFoot(totalPage > pageNum);
		}
	}

	public static Intent createIntent(Context cxt) {
		Intent intent = new Intent(cxt, MyFavActivity.class);
		return intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		MyFavBean.MyFavDataListBean bean = (MyFavBean.MyFavDataListBean) parent
				.getAdapter().getItem(position);
		// A type equal to MenuType.TYPE_BUILD opens BuildDetailActivity; any other type opens
		// ShopDetailActivity. Both are passed the id as a string and the type.
		if (bean.getType().equals(MenuType.TYPE_BUILD)) {
			startActivity(BuildDetailActivity.createIntent(this,
					String.valueOf(bean.getId()), bean.getType()));
		} else {
			startActivity(ShopDetailActivity.createIntent(this,
					String.valueOf(bean.getId()), bean.getType()));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnRight) {
			// Entering edit mode shows the bar and relabels the button as cancel. Leaving it hides
			// the bar, restores the edit label, and clears the adapter's select-all flag and its
			// button label, so the next edit session starts with select-all off.
			if (!adapter.isEdit()) {
				adapter.setEdit(true);
				showBottomControlView();
				btnRight.setText(R.string.my_fav_btn_cancel);
			} else {
				adapter.setEdit(false);
				hideBottomControlView();
				btnRight.setText(R.string.my_fav_btn_edit);
				adapter.setSelectAll(false);
				tvSelectAll.setText(R.string.my_fav_btn_all);
			}
		} else if (v.getId() == R.id.tvSelectAll) {
			// Ignored outside edit mode. The label names what the next tap does: cancel while
			// everything is selected, select all otherwise.
			if (adapter.isEdit()) {
				if (!adapter.isSelectAll()) {
					adapter.setSelectAll(true);
					tvSelectAll.setText(R.string.my_fav_btn_cancel);
				} else {
					adapter.setSelectAll(false);
					tvSelectAll.setText(R.string.my_fav_btn_all);
				}
			}
		} else if (v.getId() == R.id.tvDelete) {
			doDeleteSelectFavs();
		}
	}

	/**
	 * Uses whatever MyFavAdapter reports as selected. A null or empty selection sends no request
	 * and triggers no reload.
	 */
	private void doDeleteSelectFavs() {
		List<MyFavBean.MyFavDataListBean> beans = adapter.getSelectBeans();
		if (beans != null && beans.size() > 0) {
			// Holds the number of requests still outstanding. It sits in a one-element array so
			// the anonymous handlers can decrement a shared value, and it must start at the number
			// of requests about to be sent.
			final int[] left = { beans.size() };
			for (MyFavBean.MyFavDataListBean bean : beans) {
				RequestParams params = new RequestParams();
				params.put("id", String.valueOf(bean.getId()));
				// Each favourite is posted separately with its id, deal set to "0", and its type.
				params.put("deal", "0");
				params.put("type", bean.getType());
				HttpUtils.post(Constant.URL_BASE + Constant.URL_SAVE_FAV, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}

					// onFinish runs after either success or failure, so the counter reaches zero
					// even if some deletions fail. For example, with 3 selected, the third
					// onFinish takes left[0] from 1 to 0 and triggers a single reload of page 1
					// with the progress dialog; the earlier finishes do nothing.
					@Override
					public void onFinish() {
						if (--left[0] == 0) {
							pageNum = 1;
							requestMyFavs(true);
						}
					}
				});
			}
		}
	}

	// 将底部按钮列表向上移入屏幕
	private void showBottomControlView() {
		Animation bottomUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.bottom_up);
		bottomUpAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible as the animation starts so the bar can be seen while it slides in.
				bottomControlView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		bottomControlView.startAnimation(bottomUpAnimation);
	}

	// 将底部按钮列表向下移出屏幕
	private void hideBottomControlView() {
		Animation bottomDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.bottom_down);
		bottomDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Set to GONE only once the animation ends, so the bar stays drawn while it slides
				// out; hiding it earlier would cut the animation short.
				bottomControlView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		bottomControlView.startAnimation(bottomDownAnimation);
	}
}
