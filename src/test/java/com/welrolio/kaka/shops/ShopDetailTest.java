/*
 * Robolectric tests for a shop's detail, its comments, and the signed-in user's favourites and
 * comments, all run against a ReplacementServer started in setUp and stopped in tearDown. setUp
 * signs in through LoginActivity and waits for user id 1, so every test runs as that user. The
 * tests click views, then check the result through list adapters, through the Intents that are
 * started, and through the server's stored user record (favs) and comment list. For sharing they
 * read the static STATUSES and SHARED lists of the Weibo and Tencent classes. Sharing to Sina
 * first goes through AuthorActivity, whose result the test hands back to the detail screen itself.
 */
package com.welrolio.kaka.shops;

import static com.welrolio.kaka.Screens.next;
import static com.welrolio.kaka.Screens.open;
import static com.welrolio.kaka.Screens.rows;
import static com.welrolio.kaka.Screens.text;
import static com.welrolio.kaka.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.tauth.Tencent;
import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.BuildDetailActivity;
import com.welrolio.kaka.activity.CommentsActivity;
import com.welrolio.kaka.activity.LocationActivity;
import com.welrolio.kaka.activity.LoginActivity;
import com.welrolio.kaka.activity.MyCommentsActivity;
import com.welrolio.kaka.activity.MyFavActivity;
import com.welrolio.kaka.activity.ShopDetailActivity;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.weibo.AuthorActivity;
import com.weibo.sdk.android.Weibo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ReplacementServer;

/** A shop's detail, its comments, and the signed-in user's favourites and comments. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

	private ReplacementServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = Net.start();
		// Signs in with a phone and password the server accepts, then waits until AccountUtil
		// reports user id 1.
		LoginActivity login = open(LoginActivity.class, LoginActivity.createIntent(app));
		((EditText) login.findViewById(R.id.edUser)).setText("13800138000");
		((EditText) login.findViewById(R.id.edPwd)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		Net.waitFor(() -> AccountUtil.getUserId(app) == 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private JSONArray favs() {
		// Reads the favourites straight from the server's user record; entries are "kind:id"
		// strings such as "food:1".
		return server.user("13800138000").getJSONArray("favs");
	}

	private static int icon(ImageView v) {
		// The resource the icon's drawable was made from, which tells the filled fav icon (_s)
		// from the empty one.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void shopDetailShowsTheShopKeepsTheFavouriteCallsMapsAndShares() {
		// Built through a controller so the test can pause and resume this activity around the
		// sign-in screen.
		ActivityController<ShopDetailActivity> controller = Robolectric.buildActivity(ShopDetailActivity.class,
				ShopDetailActivity.createIntent(app, "1", "food")).setup();
		ShopDetailActivity detail = controller.get();
		ListView lv = (ListView) detail.findViewById(R.id.lvDetail);
		View head = lv.getAdapter().getView(0, null, lv);
		Net.waitFor(() -> "老乡鸡(三孝口店)".equals(text(head, R.id.tvName)));
		assertEquals("会员到店九折", text(head, R.id.tvDiscount));
		// Rows from position 1, after the header, with each comment ending in a comma.
		assertEquals("早餐也不错。,分量足。,停车不太方便。,会常来。,米饭可以续。,服务员很热情。,环境干净。,价格实惠。,午饭时间人有点多。,上菜很快。,",
				rows(lv, 1, R.id.tvContent));

		ImageView fav = (ImageView) detail.findViewById(R.id.btnFav);
		// The first click adds the favourite and the second removes it; each wait checks the icon,
		// and each assert checks the server's list.
		fav.performClick();
		Net.waitFor(() -> icon(fav) == R.drawable.detail_icon_fav_s);
		assertTrue(favs().contains("food:1"));
		fav.performClick();
		Net.waitFor(() -> icon(fav) == R.drawable.detail_icon_fav);
		assertFalse(favs().contains("food:1"));

		head.findViewById(R.id.btnPhone).performClick();
		assertEquals("tel:0551-62001001", next(detail).getDataString());
		head.findViewById(R.id.btnAddress).performClick();
		Intent map = next(detail);
		assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("31.866", map.getStringExtra("lat"));

		// Clears the recorded statuses so that index 0 is this test's post.
		Weibo.STATUSES.clear();
		detail.findViewById(R.id.btnShare).performClick();
		// The share button opens a popup window; with no Sina sign-in yet, picking Sina starts
		// AuthorActivity instead of posting.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSina).performClick();
		Intent signIn = next(detail);
		assertEquals(AuthorActivity.class.getName(), signIn.getComponent().getClassName());
		// The detail screen is paused while AuthorActivity confirms; its result code and Intent
		// are handed to the detail screen with receiveResult before resuming, and the second share
		// then posts.
		controller.pause();
		AuthorActivity author = open(AuthorActivity.class, signIn);
		author.findViewById(R.id.btnConfirm).performClick();
		shadowOf(detail).receiveResult(signIn, shadowOf(author).getResultCode(), shadowOf(author).getResultIntent());
		controller.resume();
		detail.findViewById(R.id.btnShare).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSina).performClick();
		Net.waitFor(() -> app.getString(R.string.share_sina_success).equals(toast()));
		assertTrue(Weibo.STATUSES.get(0).startsWith(app.getString(R.string.er_code_content)));

		Tencent.SHARED.clear();
		detail.findViewById(R.id.btnShare).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvQQ).performClick();
		Net.waitFor(() -> app.getString(R.string.share_success).equals(toast()));
		// The QQ share's targetUrl holds the shop's HTML (its name and opening hours).
		assertEquals("<h3>老乡鸡(三孝口店)</h3><p>营业时间：07:00-21:00</p>", Tencent.SHARED.get(0).getString("targetUrl"));

		// Id 999 is not on the server, so the header falls back to a single child.
		ShopDetailActivity gone = open(ShopDetailActivity.class, ShopDetailActivity.createIntent(app, "999", "food"));
		ListView gl = (ListView) gone.findViewById(R.id.lvDetail);
		ViewGroup empty = (ViewGroup) gl.getAdapter().getView(0, null, gl);
		Net.waitFor(() -> empty.getChildCount() == 1);
		// Clears the Intents started earlier, so the null check sees only these two clicks.
		shadowOf(gone).clearNextStartedActivities();
		empty.findViewById(R.id.btnPhone).performClick();
		empty.findViewById(R.id.btnAddress).performClick();
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void commentsPageAndRefuseAnEmptyCommentAndTheDetailReloadsASavedOne() {
		ShopDetailActivity detail = open(ShopDetailActivity.class, ShopDetailActivity.createIntent(app, "1", "food"));
		ListView dl = (ListView) detail.findViewById(R.id.lvDetail);
		View head = dl.getAdapter().getView(0, null, dl);
		Net.waitFor(() -> "老乡鸡(三孝口店)".equals(text(head, R.id.tvName)));
		// Keeps the Intent so that CommentsActivity's result can be handed back to the detail
		// screen at the end.
		head.findViewById(R.id.btnAllComts).performClick();
		Intent intent = next(detail);
		CommentsActivity comments = open(CommentsActivity.class, intent);
		PullToRefreshListView refresh = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		ListView lv = refresh.getRefreshableView();
		Net.waitFor(() -> lv.getAdapter().getCount() == 10);
		comments.onPullUpToRefresh(refresh);
		// The first page holds 10 comments, and pulling up raises the count to 11.
		Net.waitFor(() -> lv.getAdapter().getCount() == 11);

		EditText input = (EditText) comments.findViewById(R.id.etComt);
		input.setText("  ");
		comments.findViewById(R.id.btnComt).performClick();
		// Input of only spaces is refused with the hint toast.
		assertEquals(app.getString(R.string.forum_detail_comt_hint), toast());
		input.setText("鸡汤还是那么鲜");
		comments.findViewById(R.id.btnComt).performClick();
		// This list has no header, so the new comment is row 0 once it is saved.
		Net.waitFor(() -> rows(lv, 0, R.id.tvContent).startsWith("鸡汤还是那么鲜,"));
		// The last comment the server stored has the text and the signed-in user's id.
		JSONObject saved = server.comments().get(server.comments().size() - 1);
		assertEquals("鸡汤还是那么鲜", saved.getString("content"));
		assertEquals(1, saved.getIntValue("user_id"));
		assertEquals("", input.getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());

		// Handing RESULT_OK back makes the detail screen reload, so its first comment row after
		// the header is now the new one.
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
		Net.waitFor(() -> rows(dl, 1, R.id.tvContent).startsWith("鸡汤还是那么鲜,"));
	}

	@Test
	public void myFavouritesOpenTheirPlaceAndDeleteTheSelectedOnTheServer() {
		MyFavActivity my = open(MyFavActivity.class, MyFavActivity.createIntent(app));
		ListView lv = ((PullToRefreshListView) my.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// This list has no header: position 0 is a building, which opens BuildDetailActivity, and
		// position 1 is a shop, which opens ShopDetailActivity.
		Net.waitFor(() -> rows(lv, 0, R.id.tvName).equals("滨湖世纪城,小龙坎火锅(四牌楼店),"));
		lv.performItemClick(null, 0, 0);
		assertEquals(BuildDetailActivity.class.getName(), next(my).getComponent().getClassName());
		lv.performItemClick(null, 1, 1);
		assertEquals(ShopDetailActivity.class.getName(), next(my).getComponent().getClassName());

		TextView edit = (TextView) my.findViewById(R.id.btnRight);
		// The edit button switches to selection mode, and its text becomes the cancel string.
		edit.performClick();
		assertEquals(app.getString(R.string.my_fav_btn_cancel), edit.getText().toString());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivCheck).performClick();
		my.findViewById(R.id.tvDelete).performClick();
		// Deleting the checked second row removes only "food:2" on the server.
		Net.waitFor(() -> rows(lv, 0, R.id.tvName).equals("滨湖世纪城,"));
		assertFalse(favs().contains("food:2"));
		assertTrue(favs().contains("building:16"));

		// Select-all then delete empties the list, so the nodata view shows and no favourites are
		// left on the server.
		my.findViewById(R.id.tvSelectAll).performClick();
		my.findViewById(R.id.tvDelete).performClick();
		Net.waitFor(() -> my.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertFalse(favs().contains("building:16"));
		edit.performClick();
		assertEquals(app.getString(R.string.my_fav_btn_edit), edit.getText().toString());
	}

	@Test
	public void myCommentsOpenThePlaceTheyWereWrittenOn() {
		MyCommentsActivity my = open(MyCommentsActivity.class, MyCommentsActivity.createIntent(app));
		ListView lv = ((PullToRefreshListView) my.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The rows start at 0 and are the user's comments on a building and then on a shop.
		Net.waitFor(() -> rows(lv, 0, R.id.tvContent).equals("小区绿化好，交通方便。,上菜很快。,"));
		lv.performItemClick(null, 0, 0);
		Intent build = next(my);
		assertEquals(BuildDetailActivity.class.getName(), build.getComponent().getClassName());
		// Each comment opens the place it was written on, with that place's id.
		assertEquals("16", build.getStringExtra("id"));
		lv.performItemClick(null, 1, 1);
		Intent shop = next(my);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));
	}
}
