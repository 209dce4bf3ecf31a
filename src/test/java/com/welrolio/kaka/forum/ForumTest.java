/*
 * Drives the forum's reading screens: the main screen's forum tab, a module's posts, a post's
 * detail, and the my-posts and my-replies lists opened from the my tab. Each test gets a
 * ReplacementServer from setUp. The first test stops it midway to show the tab without a server,
 * then starts a new one for tearDown. Lists are driven by touch events: pull selects the first or
 * last row, lays out with frame, and drags. drag sends down, two moves and up, one second apart.
 * frame is also used by ForumPostTest.
 */
package com.welrolio.kaka.forum;

import static com.welrolio.kaka.Screens.login;
import static com.welrolio.kaka.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.AddForumActivity;
import com.welrolio.kaka.activity.ForumActivity;
import com.welrolio.kaka.activity.ForumDetailActivity;
import com.welrolio.kaka.activity.ImagesActivity;
import com.welrolio.kaka.activity.MainActivity;
import com.welrolio.kaka.activity.MyForumActivity;
import com.welrolio.kaka.activity.MyReplayActivity;
import com.welrolio.kaka.bean.ForumBean;
import com.welrolio.kaka.refresh.PullToRefreshListView;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.view.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import server.ReplacementServer;

/** The forum's reading screens: the tab, a module's posts, a post's detail, my posts and replies. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	private ReplacementServer server;

	@Before
	public void startServer() {
		server = Net.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void forumTabShowsBannersModulesAndPostsAndOpensThem() {
		MainActivity main = openForumTab();
		ListView lvBbs = (ListView) main.findViewById(R.id.lvBbs);
		// The list holds one row beyond the three posts. The wait also needs the module grid with
		// 4 items and the banner adapter to be set.
		Net.waitFor(() -> lvBbs.getAdapter().getCount() == 1 + 3 && main.findViewById(R.id.gridView) != null
				&& ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount() == 4
				&& ((ViewFlow) main.findViewById(R.id.vfBanners)).getAdapter() != null);
		// Grid children exist only after layout, so the grid is read after frame.
		frame();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		assertEquals(View.GONE, main.findViewById(R.id.tvEmpty).getVisibility());
		assertEquals("吃喝玩乐", ((TextView) grid.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

		grid.getChildAt(1).performClick();
		Intent module = shadowOf(main).getNextStartedActivity();
		assertEquals(ForumActivity.class.getName(), module.getComponent().getClassName());
		// Grid child 1 opens module "2", and list row 1 opens post "13"; both ids travel as string
		// extras.
		assertEquals("2", module.getStringExtra("module_id"));
		shadowOf(lvBbs).performItemClick(1);
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("13", post.getStringExtra("forumId"));

		// With the server stopped, a new main screen still shows four rows and hides the empty
		// label, so the tab draws from data kept after the first load. A new server is started so
		// tearDown has one to stop.
		server.stop();
		MainActivity again = openForumTab();
		assertEquals(1 + 3, ((ListView) again.findViewById(R.id.lvBbs)).getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.tvEmpty).getVisibility());
		server = Net.start();
	}

	@Test
	public void modulePostsArePagedAndReloadAfterAPostOrADetail() {
		login("13800138000", "123456");
		ForumActivity forum = Robolectric.buildActivity(ForumActivity.class,
				ForumActivity.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
		PullToRefreshListView refresh = (PullToRefreshListView) forum.findViewById(R.id.pull_refresh_list);
		ListView list = refresh.getRefreshableView();
		// The first page holds 10 posts. Pulling up from the end loads 12, and pulling down from
		// the top reloads back to 10.
		Net.waitFor(() -> list.getAdapter().getCount() == 10);
		pull(refresh, true);
		Net.waitFor(() -> list.getAdapter().getCount() == 12);
		pull(refresh, false);
		Net.waitFor(() -> list.getAdapter().getCount() == 10);

		pull(refresh, true);
		Net.waitFor(() -> list.getAdapter().getCount() == 12);
		frame();
		// The last row's button opens the detail for a result with REQUEST_FORUM_DETAIL; an OK
		// answer reloads the list to the first 10.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.btnItem).performClick();
		IntentForResult detail = shadowOf(forum).getNextStartedActivityForResult();
		assertEquals(ForumDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(Constant.REQUEST_FORUM_DETAIL, detail.requestCode);
		shadowOf(forum).receiveResult(detail.intent, Activity.RESULT_OK, null);
		Net.waitFor(() -> list.getAdapter().getCount() == 10);

		forum.findViewById(R.id.btnAddForum).performClick();
		Intent add = shadowOf(forum).getNextStartedActivityForResult().intent;
		Activity adding = Robolectric.buildActivity(AddForumActivity.class, add).setup().get();
		((EditText) adding.findViewById(R.id.etInput)).setText("新帖子");
		adding.findViewById(R.id.commitBtn).performClick();
		Net.waitFor(adding::isFinishing);
		// An OK answer after the new post is saved reloads the list with that post at position 0.
		shadowOf(forum).receiveResult(add, Activity.RESULT_OK, null);
		Net.waitFor(() -> "新帖子".equals(((ForumBean.ForumDataListBean) list.getAdapter().getItem(0)).getContent()));
	}

	@Test
	public void detailShowsPostAndRepliesPagesThemLikesAndOpensAThumbnail() {
		login("13800138000", "123456");
		ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class,
				ForumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lvComts);
		// Rows are the post's own row, 10 replies and one more row; after the drag at the end they
		// become 1 + 12 + 1.
		Net.waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1 && detail.findViewById(R.id.tvContent) != null
				&& text(detail, R.id.tvContent).length() > 0);
		assertEquals("合肥十大必吃小吃，你吃过几样？", text(detail, R.id.tvContent));
		assertEquals("全部回复(12)", text(detail, R.id.tvComtCnt));
		assertEquals(View.GONE, detail.findViewById(R.id.tvNoComt).getVisibility());
		View thumbnail = detail.findViewById(R.id.image2);

		// Selecting the second-to-last row and dragging upward from 300 to 100 reaches the list's
		// end, which loads the remaining 2 replies.
		list.setSelection(list.getCount() - 2);
		frame();
		drag(list, 300, 100);
		Net.waitFor(() -> list.getAdapter().getCount() == 1 + 12 + 1);

		// Like toggles. Post 1 starts at 2 with this user's like. One click drops it to 1 and
		// removes "bbs:1" from the user's favs, and the next click restores both.
		assertEquals("赞 2", text(detail, R.id.tvZan));
		detail.findViewById(R.id.tvZan).performClick();
		Net.waitFor(() -> text(detail, R.id.tvZan).equals("赞 1"));
		assertFalse(server.user("13800138000").getJSONArray("favs").contains("bbs:1"));
		detail.findViewById(R.id.tvZan).performClick();
		Net.waitFor(() -> text(detail, R.id.tvZan).equals("赞 2"));
		assertTrue(server.user("13800138000").getJSONArray("favs").contains("bbs:1"));
		assertEquals(2, server.posts().get(0).getIntValue("favorites"));

		thumbnail.performClick();
		Intent images = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(2, images.getStringArrayListExtra("urls").size());
		// The thumbnail passes both image urls and marks the second one, post1b, as current.
		assertEquals(server.baseUrl() + "/img/post1b.png", images.getStringExtra("current"));
	}

	@Test
	public void myPostsAndMyRepliesFromTheMyTab() {
		login("13900139000", "654321");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Net.settle();
		main.findViewById(R.id.tab_rb_4).performClick();
		frame();
		main.findViewById(R.id.btnFatie).performClick();
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(MyForumActivity.class.getName(), mine.getComponent().getClassName());
		MyForumActivity posts = Robolectric.buildActivity(MyForumActivity.class, mine).setup().get();
		PullToRefreshListView refresh = (PullToRefreshListView) posts.findViewById(R.id.pull_refresh_list);
		ListView list = refresh.getRefreshableView();
		Net.waitFor(() -> list.getAdapter().getCount() == 10);
		pull(refresh, true);
		Net.waitFor(() -> list.getAdapter().getCount() == 12);
		// Row 11 is the twelfth and last post, which is post 1; its image1 is post1a.
		list.setSelection(11);
		frame();
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("合肥十大必吃小吃，你吃过几样？", ((TextView) last.findViewById(R.id.tvContent)).getText().toString());
		last.findViewById(R.id.btnItem).performClick();
		assertEquals("1", shadowOf(posts).getNextStartedActivity().getStringExtra("forumId"));
		last.findViewById(R.id.image1).performClick();
		Intent images = shadowOf(posts).getNextStartedActivity();
		assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/img/post1a.png", images.getStringExtra("current"));

		main.findViewById(R.id.btnHuifu).performClick();
		Intent replies = shadowOf(main).getNextStartedActivity();
		assertEquals(MyReplayActivity.class.getName(), replies.getComponent().getClassName());
		MyReplayActivity mineReplies = Robolectric.buildActivity(MyReplayActivity.class, replies).setup().get();
		ListView rows = ((PullToRefreshListView) mineReplies.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Net.waitFor(() -> rows.getAdapter().getCount() == 9);
		frame();
		View first = rows.getChildAt(0);
		assertEquals("李鸿章大杂烩。", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());
		first.findViewById(R.id.btnItem).performClick();
		assertEquals("1", shadowOf(mineReplies).getNextStartedActivity().getStringExtra("forumId"));
	}

	/**
	 * Switches to tab 3 and lays out, so lvBbs, the grid and the banners can be found.
	 */
	private static MainActivity openForumTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Net.settle();
		main.findViewById(R.id.tab_rb_3).performClick();
		frame();
		return main;
	}

	/** Pulls the list down from its top, or up from its end. */
	static void pull(PullToRefreshListView refresh, boolean up) {
		// When up is true, the last row is selected and the drag goes from 400 to 20. Otherwise
		// the first row is selected and the drag goes from 20 to 400.
		ListView list = refresh.getRefreshableView();
		list.setSelection(up ? list.getCount() - 1 : 0);
		frame();
		drag(refresh, up ? 400 : 20, up ? 20 : 400);
	}

	/** Lets the screen lay itself out again. */
	static void frame() {
		// Runs the main looper's tasks due within the next 50 ms, layout passes included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A slow finger drag from one height to another. */
	static void drag(View view, float fromY, float toY) {
		// All events share down time t and are spaced 1000 ms apart, which makes the drag slow.
		long t = SystemClock.uptimeMillis();
		// For 300 to 100 the heights are 300, 233.3, 100 and 100: a first move a third of the way,
		// a move to the end, and the up at the end, all at x 100.
		float[] ys = {fromY, fromY + (toY - fromY) / 3, toY, toY};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, actions[i], 100, ys[i], 0));
		}
	}
}
