/*
 * Drives the settings, about, user-protocol and score-rule screens under Robolectric against a
 * ReplacementServer that setUp starts and tearDown stops, so each test gets its own server. The
 * settings test runs cache clearing, an update check and logout in turn on one SettingActivity,
 * then checks the logged-out main screen. The about test registers a WeChat package and clears the
 * static recording lists of the share libraries before sharing to four targets. Their order
 * matters because the first Sina share only starts a sign-in screen.
 */
package com.welrolio.kaka.entry;

import static com.welrolio.kaka.Screens.click;
import static com.welrolio.kaka.Screens.dialog;
import static com.welrolio.kaka.Screens.login;
import static com.welrolio.kaka.Screens.open;
import static com.welrolio.kaka.Screens.text;
import static com.welrolio.kaka.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.AboutUsActivity;
import com.welrolio.kaka.activity.LoginActivity;
import com.welrolio.kaka.activity.MainActivity;
import com.welrolio.kaka.activity.ScoreRuleActivity;
import com.welrolio.kaka.activity.SettingActivity;
import com.welrolio.kaka.activity.UserProtocolActivity;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.weibo.AuthorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.ReplacementServer;

/** Settings, about and share, the user protocol and the score rule. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Application context shared with AccountUtil and the package manager shadow.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ReplacementServer server;

	@Before
	public void setUp() {
		// Started before any screen is built, so screens created in a test reach this server;
		// tearDown stops it.
		server = Net.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void settingsShowVersionAndCacheClearItFindNoUpdateAndLogOutToLogin() throws IOException {
		login("13800138000", "123456");
		File cache = new File(Constant.DIR_CACHE_IMAGE);
		cache.mkdirs();
		// A 2048-byte file gives the image cache a non-zero size, so the first cache label cannot
		// end in "：0B" until the clear step runs.
		Files.write(new File(cache, "cached.png").toPath(), new byte[2048]);
		// Newest version 1 matches the installed version shown as "1.0", so the update button must
		// report no update.
		server.setNewestVersion(1);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("当前版本：1.0", text(setting, R.id.tvCurVersion));
		assertFalse(text(setting, R.id.tvCacheSize).endsWith("：0B"));

		setting.findViewById(R.id.btnClear).performClick();
		// Clearing and exiting both ask first; the action only happens when the dialog's OK button
		// is pressed.
		click(ShadowDialog.getLatestDialog(), R.string.dialog_ok);
		Net.waitFor(() -> text(setting, R.id.tvCacheSize).equals("缓存大小：0B"));

		setting.findViewById(R.id.btnUpdate).performClick();
		Net.waitFor(() -> dialog().equals(setting.getString(R.string.no_update_tip)));

		setting.findViewById(R.id.btnExit).performClick();
		click(ShadowDialog.getLatestDialog(), R.string.dialog_ok);
		assertTrue(setting.isFinishing());
		// Logout finishes the screen with RESULT_OK and starts LoginActivity, whose user field
		// still shows the phone number although the account is no longer logged in.
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertFalse(AccountUtil.isLogin(app));
		LoginActivity login = open(LoginActivity.class, shadowOf(setting).getNextStartedActivity());
		assertEquals("13800138000", text(login, R.id.edUser));

		// Without a login, the main screen's top-right menu answers with the "请先登录" toast.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.topRightMenu).performClick();
		Net.waitFor(() -> toast().equals("请先登录"));
	}

	/**
	 * Opens the share popup, then clicks the entry with the given id inside the latest popup
	 * window, which is looked up again on every call.
	 */
	private void share(Activity about, int entry) {
		about.findViewById(R.id.btnShare).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void aboutShowsTheVersionAndSharesToWechatMomentsFriendSinaAndQq() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// A package named com.tencent.mm makes WeChat count as installed, so both WeChat entries
		// send a request.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// SENT, SHARED and STATUSES are static lists that outlive a test, so they are emptied
		// before the shares are read by index.
		WXAPIFactory.SENT.clear();
		Tencent.SHARED.clear();
		Weibo.STATUSES.clear();
		ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
		AboutUsActivity about = controller.get();
		assertEquals("版本：V1.0", text(about, R.id.tvVersion));
		String url = server.baseUrl() + "/share/kaka.html";
		// The share url comes from the server and is read back through AccountUtil; waiting for it
		// keeps the shares from carrying a different url.
		Net.waitFor(() -> url.equals(AccountUtil.getShareUrl(app)));

		share(about, R.id.tvCircle);
		share(about, R.id.tvWechat);
		// Moments is shared first and friend second, so index 0 must hold the timeline scene and
		// index 1 the session scene.
		assertEquals(2, WXAPIFactory.SENT.size());
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.SENT.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertEquals(url, ((WXWebpageObject) friend.message.mediaObject).webpageUrl);

		share(about, R.id.tvQQ);
		Net.waitFor(() -> toast().equals(about.getString(R.string.share_success)));
		Bundle qq = Tencent.SHARED.get(0);
		assertEquals(url, qq.getString("targetUrl"));
		assertEquals(about.getString(R.string.share_content), qq.getString("summary"));

		share(about, R.id.tvSina);
		// The first Sina share starts AuthorActivity for a result instead of posting. Pausing,
		// confirming, handing the result back and resuming replay that round trip, so the second
		// share posts a status.
		Intent signIn = shadowOf(about).getNextStartedActivityForResult().intent;
		controller.pause();
		AuthorActivity author = open(AuthorActivity.class, signIn);
		author.findViewById(R.id.btnConfirm).performClick();
		assertTrue(author.isFinishing());
		shadowOf(about).receiveResult(signIn, shadowOf(author).getResultCode(), shadowOf(author).getResultIntent());
		controller.resume();
		share(about, R.id.tvSina);
		Net.waitFor(() -> toast().equals(about.getString(R.string.share_sina_success)));
		// The status is the er_code_content text with the share url appended.
		assertEquals(about.getString(R.string.er_code_content) + url, Weibo.STATUSES.get(0));
	}

	@Test
	public void userProtocolFromSettingsShowsTheAssetPage() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btnProtocol).performClick();
		UserProtocolActivity protocol = open(UserProtocolActivity.class, shadowOf(setting).getNextStartedActivity());
		WebView web = (WebView) protocol.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadedUrl();
		// The protocol page is loaded from the app's assets rather than from the server.
		assertEquals("file:///android_asset/html/UserProtocol.html", page);
	}

	@Test
	public void scoreRuleShowsTheServersText() {
		ScoreRuleActivity rule = Robolectric.buildActivity(ScoreRuleActivity.class).setup().get();
		// Only the leading "积分规则：" is fixed; the rest of the text comes from the server.
		Net.waitFor(() -> text(rule, R.id.tvText).startsWith("积分规则："));
	}
}
