/*
 * Search entry screen. It records each non-empty query in the local history, refreshes the history
 * list, and then opens SearchResultActivity with the query and the type passed in at launch.
 * History is read through a new SearchHistoryDao each time, closed right after use, and handed to
 * SearchAdapter, which also receives the list and the nodata layout.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.SearchAdapter;
import com.welrolio.kaka.bean.SearchBean;
import com.welrolio.kaka.db.SearchHistoryDao;
import com.welrolio.kaka.utils.DialogUtils;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btnBack;
	private EditText searchInput;
	private TextView searchBtn;
	private ListView lvHistory;
	private SearchAdapter adapter;

	/**
	 * Taken from the launch intent's type extra and only forwarded to the results screen; it is
	 * null if the caller gave none.
	 */
	private String type;

	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}

		setContentView(R.layout.activity_search);

		initView();
		initData();
		initAction();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		searchInput = (EditText) findViewById(R.id.searchInput);
		lvHistory = (ListView) findViewById(R.id.lvHistory);
		nodata = (LinearLayout) findViewById(R.id.nodata);
	}

	private void initData() {
		adapter = new SearchAdapter(this, lvHistory, nodata);
		lvHistory.setAdapter(adapter);
		updateHistoryDatas();
	}

	private void initAction() {
		btnBack.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	public static Intent createIntent(Context c, String type) {
		Intent intent = new Intent(c, SearchActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.searchBtn) {
			doSearch();
		}
	}

	private void doSearch() {
		String key = searchInput.getText().toString();
		// An empty field shows the hint dialog, and nothing is saved or searched.
		if (TextUtils.isEmpty(key)) {
			DialogUtils.getInstance().showOkDialog(this, R.string.search_edit_hint);
		} else {
			// Saving comes before the reload so the new query is in the list when the user returns
			// from the results screen.
			saveHistory(key);
			updateHistoryDatas();
			forwardResultPage(key);
		}
	}

	/**
	 * Finishes with RESULT_OK and the key under searchKey, for callers that start this screen for
	 * a result.
	 */
	public void backToPrePage(String key) {
		Intent intent = new Intent();
		intent.putExtra("searchKey", key);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void forwardResultPage(String key) {
		startActivity(SearchResultActivity.createIntent(this, key, type));
	}

	private void saveHistory(String key) {
		// A fresh DAO is opened and closed on each call, so no database handle stays open between
		// searches.
		SearchHistoryDao dao = new SearchHistoryDao(this);
		dao.addInfo(key);// 历史记录
		dao.close();
	}

	private void updateHistoryDatas() {
		SearchHistoryDao dao = new SearchHistoryDao(this);
		List<SearchBean> historys = dao.getSearchHistorys(); // 历史记录
		dao.close();

		adapter.setDatas(historys);
	}

}
