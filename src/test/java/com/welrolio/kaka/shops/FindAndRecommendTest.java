/*
 * Covers search with its kept history, the phone book with its city picker, and a recommendation
 * for a building, each against a fresh ReplacementServer from setUp. The next screen is always
 * opened from the intent the previous one started. Its result code and data are handed back by
 * hand with receiveResult. The recommendation test puts a real file in a JUnit TemporaryFolder, so
 * the file browser has an entry to pick and the upload has content.
 */
package com.welrolio.kaka.shops;

import static com.welrolio.kaka.Screens.next;
import static com.welrolio.kaka.Screens.open;
import static com.welrolio.kaka.Screens.rows;
import static com.welrolio.kaka.Screens.text;
import static com.welrolio.kaka.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.BuildDetailActivity;
import com.welrolio.kaka.activity.OpenFileActivity;
import com.welrolio.kaka.activity.RecommendActivity;
import com.welrolio.kaka.activity.RecommendBuildsActivity;
import com.welrolio.kaka.activity.SearchActivity;
import com.welrolio.kaka.activity.SearchResultActivity;
import com.welrolio.kaka.activity.ShopDetailActivity;
import com.welrolio.kaka.activity.TelephoneActivity;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.view.ScrollerNumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.ReplacementServer;

/** Search, the phone book and a recommendation to a building. */
@RunWith(RobolectricTestRunner.class)
public class FindAndRecommendTest {

	/**
	 * Emptied after each test; holds the file picked for upload.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ReplacementServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = Net.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * List screens wrap their ListView in the pull-to-refresh view with this id.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * Clicks every button in the dialog's buttonLayout whose text equals the label; with no match,
	 * nothing is clicked.
	 */
	private static void press(Dialog dialog, String button) {
		ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.buttonLayout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (button.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void searchKeepsTheKeyTitlesItsResultsSearchesAgainAndClearsAfterAsking() {
		SearchActivity search = open(SearchActivity.class, SearchActivity.createIntent(app, ""));
		// An empty key shows the hint dialog instead of searching.
		search.findViewById(R.id.searchBtn).performClick();
		assertEquals(app.getString(R.string.search_edit_hint), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		((EditText) search.findViewById(R.id.searchInput)).setText("四牌楼");
		search.findViewById(R.id.searchBtn).performClick();
		ListView history = (ListView) search.findViewById(R.id.lvHistory);
		// The key is kept as the first row of the history list.
		assertEquals("四牌楼,", rows(history, 0, R.id.tvName));

		SearchResultActivity result = open(SearchResultActivity.class, next(search));
		ListView lv = list(result);
		Net.waitFor(() -> rows(lv, 0, R.id.tvName).equals("小龙坎火锅(四牌楼店),四牌楼旺铺,如家快捷酒店(四牌楼店),"));
		// The title is search_result_title_format filled with the key and the result count 3.
		assertEquals(app.getString(R.string.search_result_title_format, "四牌楼", 3), text(result.getWindow().getDecorView(), R.id.btnBack));
		// Position 1 is a building with id "20" and opens BuildDetailActivity; position 0 opens
		// ShopDetailActivity.
		lv.performItemClick(null, 1, 1);
		Intent building = next(result);
		assertEquals(BuildDetailActivity.class.getName(), building.getComponent().getClassName());
		assertEquals("20", building.getStringExtra("id"));
		lv.performItemClick(null, 0, 0);
		assertEquals(ShopDetailActivity.class.getName(), next(result).getComponent().getClassName());

		// A row built straight from the adapter gives access to the item's buttons without laying
		// out the list.
		View row = history.getAdapter().getView(0, null, history);
		row.findViewById(R.id.itemBtn).performClick();
		Intent again = next(search);
		assertEquals(SearchResultActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("四牌楼", again.getStringExtra("searchKey"));
		row.findViewById(R.id.clearHistory).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.search_dialog_clear_hint), text(ask.getWindow().getDecorView(), R.id.message));
		// Confirming empties the history adapter and shows the nodata view.
		press(ask, app.getString(R.string.dialog_ok));
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void phoneBookPagesTheKeptCityAndThePickerSwitchesIt() {
		TelephoneActivity book = open(TelephoneActivity.class, TelephoneActivity.createIntent(app));
		TextView title = (TextView) book.findViewById(R.id.tvTitle);
		// The kept city 合肥 titles the screen. Its first page holds 10 numbers, and a pull-up makes
		// 12.
		assertEquals("合肥", title.getText().toString());
		ListView lv = list(book);
		Net.waitFor(() -> lv.getAdapter().getCount() == 10);
		// Calls the pull-up handler directly instead of dragging the list.
		book.onPullUpToRefresh((PullToRefreshListView) book.findViewById(R.id.pull_refresh_list));
		Net.waitFor(() -> lv.getAdapter().getCount() == 12);

		// The click is repeated inside the wait until the latest dialog is showing.
		Net.waitFor(() -> {
			title.performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ScrollerNumberPicker) sheet.findViewById(R.id.city)).setDefault(1);
		sheet.findViewById(R.id.btnConfirm).performClick();
		assertEquals("芜湖", title.getText().toString());
		Net.waitFor(() -> rows(lv, 0, R.id.tvName).equals("报警电话,芜湖火车站问讯,"));
	}

	@Test
	public void recommendationPicksABuildingUploadsAFileNeedsTheAgreementAndIsKept() throws Exception {
		RecommendActivity recommend = open(RecommendActivity.class, RecommendActivity.createIntent(app, "", ""));
		recommend.findViewById(R.id.buildView).performClick();
		Intent pick = next(recommend);
		RecommendBuildsActivity builds = open(RecommendBuildsActivity.class, pick);
		ListView lv = (ListView) builds.findViewById(R.id.lvBuilds);
		// Six buildings are listed; picking row 0 returns 滨湖世纪城, sent later as build id 16.
		Net.waitFor(() -> lv.getAdapter().getCount() == 6);
		lv.performItemClick(null, 0, 0);
		shadowOf(recommend).receiveResult(pick, shadowOf(builds).getResultCode(), shadowOf(builds).getResultIntent());
		assertEquals("滨湖世纪城", text(recommend.getWindow().getDecorView(), R.id.tvBuildName));
		((EditText) recommend.findViewById(R.id.edName)).setText("张三");
		((EditText) recommend.findViewById(R.id.edPhone)).setText("13700137000");

		File book = folder.newFile("book.txt");
		Files.write(book.toPath(), "推荐书".getBytes(StandardCharsets.UTF_8));
		recommend.findViewById(R.id.btnUploadBook).performClick();
		Intent choose = next(recommend);
		OpenFileActivity files = open(OpenFileActivity.class, choose);
		// Points the file browser at the temporary folder, whose only entry, book.txt, is row 0.
		files.getFileDir(folder.getRoot().getPath());
		files.getListView().performItemClick(null, 0, 0);
		shadowOf(recommend).receiveResult(choose, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		// Picking the file uploads it straight away, so the server holds one upload before commit.
		Net.waitFor(() -> app.getString(R.string.recommend_upload_book_success).equals(toast()));
		assertEquals(1, server.uploads().size());

		recommend.findViewById(R.id.btnCommit).performClick();
		// With the agreement unchecked, commit only shows a toast and sends nothing.
		assertEquals(app.getString(R.string.recommend_xiyi_no_read_hint), toast());
		assertEquals(0, server.recommendations().size());
		recommend.findViewById(R.id.btnCheck).performClick();
		recommend.findViewById(R.id.btnCommit).performClick();
		Net.waitFor(() -> recommend.isFinishing());
		JSONObject kept = server.recommendations().get(0);
		assertEquals("16", kept.getString("build_id"));
		assertEquals("张三", kept.getString("name"));
		assertEquals("13700137000", kept.getString("mobile"));
		// The kept recommendation names the uploaded file's reference as its book.
		assertEquals(server.uploads().get(0), kept.getString("book"));
	}
}
