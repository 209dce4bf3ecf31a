/*
 * Exercises the logged-in My tab and the profile screens against the replacement server. Tests log
 * in through the real login screen, click and type as a user would, and wait for HTTP replies with
 * Net. They then check both what the screens show and what the server stored for the account.
 * Results from sub-screens are handed back by hand with receiveResult.
 */
package com.welrolio.kaka.entry;

import static com.welrolio.kaka.Screens.dialog;
import static com.welrolio.kaka.Screens.login;
import static com.welrolio.kaka.Screens.open;
import static com.welrolio.kaka.Screens.text;
import static com.welrolio.kaka.Screens.toast;
import static com.welrolio.kaka.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.LoginActivity;
import com.welrolio.kaka.activity.MainActivity;
import com.welrolio.kaka.activity.ModifyNameActivity;
import com.welrolio.kaka.activity.ModifyPwdActivity;
import com.welrolio.kaka.activity.ModifySexActivity;
import com.welrolio.kaka.activity.MyCommentsActivity;
import com.welrolio.kaka.activity.MyFavActivity;
import com.welrolio.kaka.activity.MyForumActivity;
import com.welrolio.kaka.activity.MyInfoActivity;
import com.welrolio.kaka.activity.MyReplayActivity;
import com.welrolio.kaka.activity.RecommendActivity;
import com.welrolio.kaka.activity.ScoreRuleActivity;
import com.welrolio.kaka.activity.SettingActivity;
import com.welrolio.kaka.activity.TelephoneActivity;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.SerialManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.ReplacementServer;

/** The My tab, the profile with its avatar, nick, sex and password changes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * An account the replacement server already holds; the tests log in to it with 123456.
	 */
	private static final String PHONE = "13800138000";

	private final Context app = RuntimeEnvironment.getApplication();
	private ReplacementServer server;

	@Before
	public void setUp() {
		// A new server is started before every test and stopped after it.
		server = Net.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits until the customer phone has arrived and every request has been handled before
	 * switching to the fourth tab. Otherwise a late reply meant for the home tab could land after
	 * the switch.
	 */
	private static MainActivity myTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Net.waitFor(() -> !AccountUtil.getCustomer(main).isEmpty());
		Net.settle();
		main.findViewById(R.id.tab_rb_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ShadowActivity.IntentForResult next(Activity a) {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void myTabShowsTheProfileSignsInDialsAndOpensEachRow() {
		MainActivity main = myTab();
		// Before login the tab shows the login button. Its click starts the login screen for a
		// result, so the intent is read from the next result request.
		main.findViewById(R.id.btnLogin).performClick();
		Intent signIn = next(main).intent;
		assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
		login("13900139000", "654321");
		// The tab reacts to the returned result, so RESULT_OK is handed back here after logging in
		// on a separate login screen.
		shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, null);
		Net.waitFor(() -> text(main, R.id.tvName).equals("卡卡小编"));
		assertEquals("官方", text(main, R.id.tvTagName));
		assertEquals("2600", text(main, R.id.tvJifen));
		assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.telephoneView).getVisibility());
		assertEquals("0551-65551234", text(main, R.id.tvCall));

		main.findViewById(R.id.btnSign).performClick();
		Net.waitFor(() -> toast().equals(main.getString(R.string.sign_success)));
		// The server's point count for this account goes from 2600 to 2610, so one sign-in adds 10
		// points.
		assertEquals(2610, server.user("13900139000").getIntValue("point"));

		main.findViewById(R.id.btnCall).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0551-65551234", call.getDataString());

		// The two arrays are paired by index. The avatar and the name both open MyInfoActivity,
		// and every other row opens its own screen.
		int[] rows = {R.id.ivIcon, R.id.tvName, R.id.btnFatie, R.id.btnHuifu, R.id.btnComments, R.id.btnFav,
				R.id.btnTuijian, R.id.btnJifen, R.id.btnTelephone, R.id.btnSetting};
		Class<?>[] screens = {MyInfoActivity.class, MyInfoActivity.class, MyForumActivity.class, MyReplayActivity.class,
				MyCommentsActivity.class, MyFavActivity.class, RecommendActivity.class, ScoreRuleActivity.class,
				TelephoneActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void profileShowsTheDataAndANewAvatarFromGalleryOrCameraIsCroppedUploadedAndSaved() {
		login(PHONE, "123456");
		// The storage state is set before the screen is created, so the avatar choices below run
		// with external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = controller.get();
		Net.waitFor(() -> text(info, R.id.tvNick).equals("测试用户"));
		assertEquals("男", text(info, R.id.tvSex));
		assertEquals(PHONE, text(info, R.id.tvPhone));
		assertEquals("初级会员", text(info, R.id.tvLevel));
		assertEquals("120", text(info, R.id.tvScore));

		info.findViewById(R.id.iconBtn).performClick();
		// Item 0 of the choice dialog is the gallery. The gallery request is wrapped in a chooser,
		// so its action is read from EXTRA_INTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = next(info);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = next(info);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra. The screen then uploads it and
		// stores the returned URL, which the wait detects by its /upload/ path.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Net.waitFor(() -> AccountUtil.getUserIcon(app).contains("/upload/"));
		// The newest upload on the server must be the URL that both the server account and the
		// local store now hold.
		String icon = server.uploads().get(server.uploads().size() - 1);
		assertEquals(icon, server.user(PHONE).getString("icon_url"));
		assertEquals(icon, AccountUtil.getUserIcon(app));
		assertEquals(info.getString(R.string.my_user_icon_save_success), toast());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ivIcon).getVisibility());

		info.findViewById(R.id.iconBtn).performClick();
		// Item 1 is the camera. The file the photo goes to is fixed in EXTRA_OUTPUT before the
		// camera starts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = next(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The activity is rebuilt while the camera is open. The crop that follows must still
		// target the same file, so the chosen URI has to survive the restart.
		controller.recreate();
		MyInfoActivity again = controller.get();
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot, next(again).intent.getData());
	}

	@Test
	public void nickAndSexChangesReachTheServerTheProfileAndTheMyTab() {
		// Logging in before building the main screen lets the My tab load this account's name.
		login(PHONE, "123456");
		MainActivity main = myTab();
		Net.waitFor(() -> text(main, R.id.tvName).equals("测试用户"));
		main.findViewById(R.id.tvName).performClick();
		MyInfoActivity info = open(MyInfoActivity.class, next(main).intent);
		Net.waitFor(() -> text(info, R.id.tvNick).equals("测试用户"));

		info.findViewById(R.id.btnModifyNick).performClick();
		Intent nickIntent = next(info).intent;
		ModifyNameActivity nick = open(ModifyNameActivity.class, nickIntent);
		assertEquals("测试用户", text(nick, R.id.editUser));
		type(nick, R.id.editUser, "新昵称");
		nick.findViewById(R.id.okBtn).performClick();
		Net.waitFor(nick::isFinishing);
		assertEquals("新昵称", server.user(PHONE).getString("name"));
		// The child's own result code is passed back, so the profile reacts as it would to a real
		// return.
		shadowOf(info).receiveResult(nickIntent, shadowOf(nick).getResultCode(), null);
		assertEquals("新昵称", text(info, R.id.tvNick));

		info.findViewById(R.id.btnModifySex).performClick();
		Intent sexIntent = next(info).intent;
		ModifySexActivity sex = open(ModifySexActivity.class, sexIntent);
		sex.findViewById(R.id.rbSexGirl).performClick();
		sex.findViewById(R.id.saveBtn).performClick();
		Net.waitFor(sex::isFinishing);
		assertEquals(1, server.user(PHONE).getIntValue("sex"));
		shadowOf(info).receiveResult(sexIntent, shadowOf(sex).getResultCode(), null);
		Net.waitFor(() -> text(info, R.id.tvSex).equals("女"));
		// The cached profile bean is updated too. Sex 1 is shown as 女, as the text check just
		// above shows.
		Net.waitFor(() -> SerialManager.getMyInfoBean(app).getBean().getSex() == 1);

		// Switching away and back rebuilds the My tab. Settling in between lets the home tab's
		// requests finish, and the name then shown must be the new one.
		main.findViewById(R.id.tab_rb_1).performClick();
		Net.settle();
		main.findViewById(R.id.tab_rb_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新昵称", text(main, R.id.tvName));
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndTheNewOneLogsIn() {
		login(PHONE, "123456");
		ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		type(pwd, R.id.editOldPwd, "123456");
		type(pwd, R.id.editNewPwd, "newpw1");
		type(pwd, R.id.editNewPwd2, "newpw2");
		pwd.findViewById(R.id.okBtn).performClick();
		// Mismatched new passwords are refused on the device: the toast shows at once.
		assertEquals(pwd.getString(R.string.register_hint_pwd3), toast());
		// Settling before reading the server means any request the click had sent would already
		// have been handled, so the unchanged password proves none was sent.
		Net.settle();
		assertEquals("123456", server.user(PHONE).getString("password"));

		type(pwd, R.id.editOldPwd, "badold");
		type(pwd, R.id.editNewPwd, "newpw1");
		type(pwd, R.id.editNewPwd2, "newpw1");
		pwd.findViewById(R.id.okBtn).performClick();
		// A wrong old password reaches the server, which refuses it. Its message is shown in a
		// dialog, and the stored password stays the same.
		Net.waitFor(() -> dialog().equals("原密码错误"));
		assertEquals("123456", server.user(PHONE).getString("password"));

		// Only the old password is retyped; both new-password fields still hold newpw1 from the
		// previous try.
		type(pwd, R.id.editOldPwd, "123456");
		pwd.findViewById(R.id.okBtn).performClick();
		Net.waitFor(() -> dialog().equals("密码修改成功"));
		// A successful change clears the form's fields.
		assertEquals("", text(pwd, R.id.editNewPwd));
		// Logging in with the new password shows that the server stored it.
		login(PHONE, "newpw1");
		assertTrue(AccountUtil.isLogin(app));
	}
}
