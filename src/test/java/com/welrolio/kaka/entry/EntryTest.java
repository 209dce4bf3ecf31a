/*
 * Follows a new user from the splash screen through the guide, registration, login and password
 * recovery, against the replacement server. Tests drive the real activities, pass results between
 * them by hand and wait on HTTP replies with Net. They then check the next screen, the dialogs and
 * toasts, the account the server stored and the values kept locally.
 */
package com.welrolio.kaka.entry;

import static com.welrolio.kaka.Screens.dialog;
import static com.welrolio.kaka.Screens.open;
import static com.welrolio.kaka.Screens.toast;
import static com.welrolio.kaka.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.kaka.Net;
import com.welrolio.kaka.R;
import com.welrolio.kaka.activity.ForgetPwdActivity;
import com.welrolio.kaka.activity.GuideActivity;
import com.welrolio.kaka.activity.LoginActivity;
import com.welrolio.kaka.activity.MainActivity;
import com.welrolio.kaka.activity.RegistActivity;
import com.welrolio.kaka.activity.SplashActivity;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.ReplacementServer;

/** First start, registration and login, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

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
	 * Runs a splash screen for three seconds of looper time, which must be enough for it to
	 * finish, and returns the intent it started.
	 */
	private static Intent afterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheGuideThenLoginAndALaterStartWithAnAccountOpensTheMainScreen() {
		// A splash left with back and destroyed before its delay runs must start nothing. It must
		// also leave first_open unset, which reads as true by default.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		assertTrue(SpUtil.getBooleanInfo(RuntimeEnvironment.getApplication(), "first_open", true));

		// The first complete start goes to the guide. Once the guide has run, the next splash goes
		// to login instead.
		GuideActivity guide = open(GuideActivity.class, afterSplash());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.circleIndicator);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Page 2 is the last of the 3 pages. Its indicator dot uses ci_radius_select, and the
		// first dot does not.
		assertEquals(R.drawable.ci_radius_select, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertNotEquals(R.drawable.ci_radius_select, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// The button is looked up under the pager rather than the whole activity.
		pager.findViewById(R.id.okBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
		// Setting isLogin alone is enough for the splash to pick the main screen.
		SpUtil.setBooleanInfo(RuntimeEnvironment.getApplication(), "isLogin", true);
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void registrationWithTheVerifyCodeThenLoginOpensTheMainScreen() {
		String phone = "13712345678";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnRegist).performClick();
		// Registration is started for a result, so the login screen can receive the registered
		// phone back.
		Intent registIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		final RegistActivity regist = open(RegistActivity.class, registIntent);
		type(regist, R.id.edPhone, phone);
		regist.findViewById(R.id.btnGetCode).performClick();
		// The server records each code it sends, so the test reads the code there.
		Net.waitFor(() -> server.verifyCode(phone) != null);
		String code = server.verifyCode(phone);
		// Picks a code that is sure to differ from the real one: 000000, or 111111 when the real
		// code is 000000.
		type(regist, R.id.edCode, code.equals("000000") ? "111111" : "000000");
		type(regist, R.id.edNick, "新人");
		type(regist, R.id.edPwd, "pass99");
		type(regist, R.id.edPwd2, "pass99");
		regist.findViewById(R.id.btnRegist).performClick();
		Net.waitFor(() -> "验证码错误".equals(dialog()));
		// A registration refused for a wrong code creates no account on the server.
		assertNull(server.user(phone));

		type(regist, R.id.edCode, code);
		regist.findViewById(R.id.btnRegist).performClick();
		Net.waitFor(regist::isFinishing);
		assertEquals("新人", server.user(phone).getString("name"));
		// Passing back the registration's result intent fills the phone field of the login screen.
		shadowOf(login).receiveResult(registIntent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		assertEquals(phone, ((TextView) login.findViewById(R.id.edUser)).getText().toString());

		type(login, R.id.edPwd, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		Net.waitFor(() -> "用户名或密码错误".equals(dialog()));
		// A wrong password shows the server's message and keeps the login screen open.
		assertFalse(login.isFinishing());

		type(login, R.id.edPwd, "pass99");
		login.findViewById(R.id.btnLogin).performClick();
		Net.waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(AccountUtil.isLogin(app));
		// The stored user id must equal the id the server gave the new account.
		assertEquals(server.user(phone).getIntValue("id"), AccountUtil.getUserId(app));
		assertEquals("新人", AccountUtil.getUserNick(app));
	}

	@Test
	public void forgottenPasswordShowsTheNewOneFromTheServer() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnForget).performClick();
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity());
		forget.findViewById(R.id.okBtn).performClick();
		// An empty phone is refused on the device with a toast.
		assertEquals(forget.getString(R.string.register_hint_phone), toast());

		type(forget, R.id.editPhone, "13800138000");
		forget.findViewById(R.id.okBtn).performClick();
		Net.waitFor(() -> dialog().startsWith("新密码"));
		String pwd = server.user("13800138000").getString("password");
		// The server replaces the password 123456 with a new one. The dialog must show that new
		// password, and the phone field is cleared.
		assertNotEquals("123456", pwd);
		assertTrue(dialog().contains(pwd));
		assertEquals("", ((TextView) forget.findViewById(R.id.editPhone)).getText().toString());
	}
}
