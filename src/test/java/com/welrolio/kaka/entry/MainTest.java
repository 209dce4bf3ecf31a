/*
 * Covers the main screen and its tabs, MainActivity2, the home tab and the city choice, against
 * the replacement server. Tests drive the real screens and wait on HTTP replies with Net. They
 * check what the screens show and start, what the server stores, and what AccountUtil and
 * SerialManager keep locally.
 */
package com.welrolio.kaka.entry;

import static com.welrolio.kaka.Screens.click;
import static com.welrolio.kaka.Screens.dialog;
import static com.welrolio.kaka.Screens.login;
import static com.welrolio.kaka.Screens.open;
import static com.welrolio.kaka.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.BuildActivity;
import com.welrolio.kaka.activity.CitysActivity;
import com.welrolio.kaka.activity.FoodActivity;
import com.welrolio.kaka.activity.MainActivity;
import com.welrolio.kaka.activity.MainActivity2;
import com.welrolio.kaka.activity.SearchActivity;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.fragment.FragmentBbs;
import com.welrolio.kaka.fragment.FragmentMain;
import com.welrolio.kaka.fragment.FragmentMy;
import com.welrolio.kaka.fragment.FragmentShop;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.SerialManager;
import com.welrolio.kaka.view.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ReplacementServer;

/** The main screen, MainActivity2, the home tab and the city choice. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * TABS and FRAGMENTS are paired by index: the radio button at each index must show the
	 * fragment at the same index.
	 */
	private static final int[] TABS = {R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4};
	private static final Class<?>[] FRAGMENTS = {FragmentMain.class, FragmentShop.class, FragmentBbs.class, FragmentMy.class};

	private final Context app = RuntimeEnvironment.getApplication();
	private ReplacementServer server;

	@Before
	public void setUp() {
		server = Net.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the title of banner i from the ViewFlow's adapter, or "" while no adapter is set yet,
	 * so waitFor can poll it before the reply arrives.
	 */
	private static String banner(MainActivity main, int i) {
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.vfBanners);
		return flow.getAdapter() == null ? "" : ((BannerBean.BannerDataBean) flow.getAdapter().getItem(i)).getTitle();
	}

	private static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainScreenKeepsLocationAndPhoneOffersTheUpdateSwitchesTabsAndClosesOnTheSecondBack() {
		// The location is supplied through system properties only while the activity is set up.
		// Clearing them in finally keeps them out of later tests even if setup throws.
		System.setProperty("location.latitude", "31.82");
		System.setProperty("location.longitude", "117.23");
		MainActivity main;
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
		// The update offer comes from a server reply, so the test waits for its dialog before
		// checking what else was stored.
		Net.waitFor(() -> dialog().equals(main.getString(R.string.dialog_update_version_msg)));
		assertEquals("31.82", AccountUtil.getLatitude(app));
		assertEquals("117.23", AccountUtil.getLongitude(app));
		Net.waitFor(() -> AccountUtil.getCustomer(app).equals("0551-65551234"));

		// Accepting the offer opens a download dialog. The wait ends when another alert replaces
		// it, and by then the download dialog must read 100%.
		click(ShadowDialog.getLatestDialog(), R.string.dialog_ok);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		Net.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != download);
		assertEquals("100%", ((TextView) download.findViewById(R.id.tvProgress)).getText().toString());
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		// The install dialog names the downloaded kaka.apk. Its positive button starts an intent
		// typed as an Android package archive.
		assertTrue(shadowOf(install).getMessage().toString().contains("kaka.apk"));
		install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent apk = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", apk.getType());

		FragmentManager fm = main.getSupportFragmentManager();
		// Tabs are clicked from the fourth down to the first, so each click switches away from
		// another tab. Settling before each click keeps replies for the previous tab from arriving
		// after the switch.
		for (int i = 3; i >= 0; i--) {
			Net.settle();
			main.findViewById(TABS[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(FRAGMENTS[i], fm.findFragmentById(R.id.tabcontent).getClass());
		}
		Net.waitFor(() -> SerialManager.getMainBannerBean(app) != null);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast. The second finishes the screen, and the
		// main banner cache is cleared as it closes.
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.click_again_exit), toast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertNull(SerialManager.getMainBannerBean(app));
	}

	@Test
	public void tabsLeftBeforeTheirAnswersArriveLetTheLastTabShow() {
		MainActivity main;
		// Each of the three clicks gets one second of looper time while the lock is held, so every
		// tab sends its requests and is left before any answer comes. After the lock is released,
		// the replies arrive, and the My tab must still be the one shown.
		synchronized (server) { // the server answers once the first three tabs are left
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			for (int i = 1; i < 4; i++) {
				main.findViewById(TABS[i]).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
		}
		Net.settle();
		assertEquals(FragmentMy.class, main.getSupportFragmentManager().findFragmentById(R.id.tabcontent).getClass());
	}

	@Test
	public void mainActivity2OpensWithItsFourTabsAndSwitchesThem() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		FragmentManager fm = main.getSupportFragmentManager();
		// MainActivity2 tags each fragment with its tab index as a string, with home at "0".
		assertTrue(fm.findFragmentByTag("0") instanceof FragmentMain);
		for (int i = 3; i >= 0; i--) {
			Net.settle();
			main.findViewById(TABS[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, host.getCurrentTab());
			assertEquals(FRAGMENTS[i], fm.findFragmentByTag(String.valueOf(i)).getClass());
			assertTrue(fm.findFragmentByTag(String.valueOf(i)).isVisible());
		}
		// After the return to tab 0, the My tab's fragment is detached rather than removed, so its
		// tag still finds it.
		assertTrue(fm.findFragmentByTag("3").isDetached());
	}

	@Test
	public void homeTabShowsCityAndBannersOpensItsMenusAndSignsInOncePerDay() {
		login("13800138000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The city shown before any choice is 合肥.
		assertEquals("合肥", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
		Net.waitFor(() -> banner(main, 0).equals("卡卡城市指南"));
		assertEquals("滨湖世纪城火热开盘", banner(main, 1));
		assertEquals("卡卡城市指南", banner(main, 2));

		main.findViewById(R.id.btn1).performClick();
		assertEquals(BuildActivity.class.getName(), started(main));
		// Buttons btn2 to btn5 all open FoodActivity and are told apart only by the menuType
		// extra, paired by index with types.
		String[] types = {"food", "hotel", "clothes", "travel"};
		int[] buttons = {R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent food = shadowOf(main).getNextStartedActivity();
			assertEquals(FoodActivity.class.getName(), food.getComponent().getClassName());
			assertEquals(types[i], food.getStringExtra("menuType"));
		}
		main.findViewById(R.id.btnSearch).performClick();
		assertEquals(SearchActivity.class.getName(), started(main));

		main.findViewById(R.id.topRightMenu).performClick();
		// The top-right menu signs in. The first sign-in adds 10 points (120 to 130), and a second
		// one on the same day is refused with a toast and leaves 130.
		Net.waitFor(() -> toast().equals(main.getString(R.string.sign_success)));
		assertEquals(130, server.user("13800138000").getIntValue("point"));
		main.findViewById(R.id.topRightMenu).performClick();
		Net.waitFor(() -> toast().equals("今天已经签到过了"));
		assertEquals(130, server.user("13800138000").getIntValue("point"));
	}

	@Test
	public void cityChoiceKeepsTheCityClearsItsCachesAndTheHomeTabFollows() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The banners must be cached first, so the test can see the city change clear them.
		Net.waitFor(() -> SerialManager.getMainBannerBean(app) != null);
		main.findViewById(R.id.tvCity).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		CitysActivity citys = open(CitysActivity.class, pick);
		ListView list = (ListView) citys.findViewById(R.id.lvCitys);
		// The city list comes from the server; the wait ends once its 3 cities are in the adapter.
		Net.waitFor(() -> list.getAdapter().getCount() == 3);
		// Position 1 is 芜湖, with id 2. Picking it saves the city, clears the banner cache and
		// closes the list, all before the main screen receives the result.
		list.performItemClick(null, 1, 1);
		assertTrue(citys.isFinishing());
		assertEquals("芜湖", AccountUtil.getCityName(app));
		assertEquals("2", AccountUtil.getCityId(app));
		assertNull(SerialManager.getMainBannerBean(app));
		assertEquals("已切换到芜湖", toast());

		// Handing the result to the main screen makes the home tab show the new city and load that
		// city's banners, which are then cached again.
		shadowOf(main).receiveResult(pick, shadowOf(citys).getResultCode(), shadowOf(citys).getResultIntent());
		assertEquals("芜湖", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
		Net.waitFor(() -> banner(main, 0).equals("芜湖美食节"));
		assertNotNull(SerialManager.getMainBannerBean(app));
	}
}
