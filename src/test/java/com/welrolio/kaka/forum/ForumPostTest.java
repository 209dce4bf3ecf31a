/*
 * Exercises the forum's writing screens: a new post started from a module and a reply started from
 * a post's detail, with photos from the gallery and from a camera played by shoot. The nested
 * Media provider is registered under MediaStore.AUTHORITY. setUp fills its static paths with two
 * files on disk, a.jpg at index 0 and b.jpg at index 1. Every camera insert adds a row whose id is
 * its index in that list. shoot reads the output uri the screen hands the camera, writes a file at
 * the path held for that id and answers OK. The submitted content is then read back from the
 * server's posts and replies.
 */
package com.welrolio.kaka.forum;

import static com.welrolio.kaka.Screens.login;
import static com.welrolio.kaka.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.AddForumActivity;
import com.welrolio.kaka.activity.AddForumReplayActivity;
import com.welrolio.kaka.activity.ForumActivity;
import com.welrolio.kaka.activity.ForumDetailActivity;
import com.welrolio.kaka.picker.ImageDirActivity;
import com.welrolio.kaka.picker.ImagesChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;

/** The forum's writing screens: a new post and a reply, with photos from the gallery and the camera. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostTest {

	/** The phone's media store: the gallery's images, and a new row for each camera shot. */
	public static class Media extends ContentProvider {
		/**
		 * A row's id is its index here: insert returns the last index, and query compares ids
		 * against indexes. The list is static, so startServer clears and refills it before each
		 * test.
		 */
		static final List<String> paths = new ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * A uri whose last segment is "media" returns every path. Otherwise only the row whose
		 * index equals the uri's id is returned, e.g. id 1 gives only b.jpg's path. Projection,
		 * selection and order are ignored, and DATA is the only column.
		 */
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (int i = 0; i < paths.size(); i++) {
				if (uri.getLastPathSegment().equals("media") || ContentUris.parseId(uri) == i) {
					c.addRow(new Object[] {paths.get(i)});
				}
			}
			return c;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Records a path under the cache dir's DCIM/Camera named by the TITLE value; the file
			// itself is written later by shoot. With the two gallery images present, the first
			// shot gets index 2.
			paths.add(new File(RuntimeEnvironment.getApplication().getCacheDir(),
					"DCIM/Camera/" + values.getAsString(MediaStore.Images.Media.TITLE)).getPath());
			// That index becomes the id appended to the uri, so query and shoot resolve the same
			// row.
			return ContentUris.withAppendedId(uri, paths.size() - 1);
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private ReplacementServer server;

	@Before
	public void startServer() throws IOException {
		server = Net.start();
		// Each gallery image is written to disk, so the pickers and the upload read real files.
		Media.paths.clear();
		Media.paths.add(image("Pictures/a.jpg"));
		Media.paths.add(image("Pictures/b.jpg"));
		// Routes the screens' media queries and camera inserts to Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		login("13800138000", "123456");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void newPostWithPickedAndCameraPhotos() throws IOException {
		ForumActivity forum = Robolectric.buildActivity(ForumActivity.class,
				ForumActivity.createIntent(RuntimeEnvironment.getApplication(), "2")).setup().get();
		forum.findViewById(R.id.btnAddForum).performClick();
		Intent start = shadowOf(forum).getNextStartedActivityForResult().intent;
		AddForumActivity add = Robolectric.buildActivity(AddForumActivity.class, start).setup().get();
		add.findViewById(R.id.commitBtn).performClick();
		// Committing empty content shows a dialog instead of posting; dismissing it leaves the
		// screen open.
		assertEquals("请输入内容", dialogText(R.id.message));
		ShadowDialog.getLatestDialog().dismiss();

		GridView grid = (GridView) add.findViewById(R.id.gvImage);
		// Chooser item 0 is the gallery. It starts ImageDirActivity, and that screen's first
		// folder opens ImagesChooseActivity.
		chooseFrom(add, grid, 0);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		ImageDirActivity dirs = Robolectric.buildActivity(ImageDirActivity.class, pick).setup().get();
		shadowOf((ListView) dirs.findViewById(R.id.listview)).performItemClick(0);
		Intent choose = shadowOf(dirs).getNextStartedActivityForResult().intent;
		ImagesChooseActivity images = Robolectric.buildActivity(ImagesChooseActivity.class, choose).setup().get();
		GridView shown = (GridView) images.findViewById(R.id.gridview);
		shadowOf(shown).performItemClick(0);
		shadowOf(shown).performItemClick(1);
		images.findViewById(R.id.okBtn).performClick();
		// Results go back in reverse order of starting: the chosen images to the folder list, then
		// the folder list's result to the post screen.
		shadowOf(dirs).receiveResult(choose, Activity.RESULT_OK, shadowOf(images).getResultIntent());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(dirs).getResultIntent());
		// The two chosen pictures plus the trailing add cell make 3 grid items.
		assertEquals(2 + 1, grid.getAdapter().getCount());

		// A shot adds a third photo, the first cell (a.jpg) is deleted, and another shot follows.
		// That leaves b.jpg and two camera pictures: 3 photos plus the add cell.
		shoot(add, grid);
		ForumTest.frame();
		grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		shoot(add, grid);
		assertEquals(3 + 1, grid.getAdapter().getCount());

		// Back with unsent content asks before leaving; dismissing the question keeps the screen
		// open.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("内容尚未发表，确定离开吗？", dialogText(R.id.message));
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.etInput)).setText("二手自行车转让");
		add.findViewById(R.id.commitBtn).performClick();
		Net.waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject post = server.posts().get(server.posts().size() - 1);
		assertEquals("二手自行车转让", post.getString("content"));
		// Module "2" from the intent is sent as a number. The 3 images leave out the deleted a.jpg
		// and include b.jpg.
		assertEquals(2, post.getIntValue("module_id"));
		assertEquals(3, post.getJSONArray("images").size());
		assertFalse(post.getJSONArray("images").toString().contains("a.jpg"));
		assertTrue(post.getJSONArray("images").toString().contains("b.jpg"));
	}

	@Test
	public void replyWithCameraPhotosFromADetail() throws IOException {
		ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class,
				ForumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "4")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lvComts);
		// Post 4 starts with no replies, so the no-reply label shows before the reply is written.
		Net.waitFor(() -> detail.findViewById(R.id.tvNoComt) != null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tvNoComt).getVisibility());
		detail.findViewById(R.id.btnReplay).performClick();
		Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
		AddForumReplayActivity reply = Robolectric.buildActivity(AddForumReplayActivity.class, start).setup().get();
		assertEquals("回复帖子", text(reply, R.id.tvTitle));

		GridView grid = (GridView) reply.findViewById(R.id.gvImage);
		// The shots get ids 2 and 3, deleting the first cell drops id 2, and the third shot gets
		// id 4. Two images reach the server, and none is named after index 2.
		shoot(reply, grid);
		shoot(reply, grid);
		ForumTest.frame();
		grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		shoot(reply, grid);
		((EditText) reply.findViewById(R.id.etInput)).setText("樱花开得正好");
		reply.findViewById(R.id.commitBtn).performClick();
		Net.waitFor(reply::isFinishing);

		JSONObject saved = server.replies().get(server.replies().size() - 1);
		assertEquals(4, saved.getIntValue("bbs_id"));
		assertEquals(2, saved.getJSONArray("images").size());
		assertFalse(saved.getJSONArray("images").toString().contains(new File(Media.paths.get(2)).getName()));
		// The reply's result code is handed back to the detail, which reloads to three rows
		// counting the post and the new reply, and then sets RESULT_OK itself.
		shadowOf(detail).receiveResult(start, shadowOf(reply).getResultCode(), null);
		Net.waitFor(() -> list.getAdapter().getCount() == 1 + 1 + 1);
		assertEquals(View.GONE, detail.findViewById(R.id.tvNoComt).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		ForumTest.frame();
		// Child 1 is the row right after the post's own row.
		assertEquals("樱花开得正好", ((TextView) list.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
	}

	/** Taps the grid's add cell and picks the given item of the 图库/拍照 chooser. */
	private static void chooseFrom(Activity screen, GridView grid, int item) {
		// Children exist only after layout; the grid's last child holds the add button.
		ForumTest.frame();
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.btnAdd).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the chooser entry by position; shoot passes 1 and then expects an
		// ACTION_IMAGE_CAPTURE intent.
		shadowOf(chooser).clickOnItem(item);
	}

	/** Plays the camera app: it writes its picture where the screen asked, and answers OK. */
	private static void shoot(Activity screen, GridView grid) throws IOException {
		chooseFrom(screen, grid, 1);
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The id in the output uri indexes Media.paths, so the picture lands where the screen will
		// read it.
		write(new File(Media.paths.get((int) ContentUris.parseId(output))));
		// The result carries no data, so the screen must rely on the output uri it chose.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	private static String image(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		write(f);
		return f.getPath();
	}

	private static void write(File f) throws IOException {
		// Creates parent folders such as Pictures or DCIM/Camera first. Writes "photo " plus the
		// file name in UTF-8, so every image's content differs.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(("photo " + f.getName()).getBytes("UTF-8"));
		}
	}

	/**
	 * Fails unless the latest dialog is showing, then returns the text of its TextView with the
	 * given id.
	 */
	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
