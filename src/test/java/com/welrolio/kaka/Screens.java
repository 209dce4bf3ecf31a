/*
 * Helpers the tests use to drive activities under Robolectric. open builds and sets up an activity
 * from a started intent, then drains the main looper. The readers pull text out of views, toasts,
 * dialogs and list rows. login runs the real login screen until it finishes, so later screens find
 * a logged-in account.
 */
package com.welrolio.kaka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolio.kaka.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests do on the screens as a user does: open them, read them, type, tap and log in. */
public final class Screens {

	private Screens() {
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent really targets the expected class before building it, so wrong
		// navigation fails here instead of opening some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Gives null instead of throwing when the view has no such child, so rows appends "null,"
		// for a row built from another layout.
		return t == null ? null : t.getText().toString();
	}

	/** The rows' texts of one view id, from the given row on. */
	public static String rows(ListView lv, int from, int id) {
		StringBuilder out = new StringBuilder();
		// Each row is rendered fresh through getView. For example, with 5 rows and from = 2, rows
		// 2, 3 and 4 give "a,b,c,".
		for (int i = from; i < lv.getAdapter().getCount(); i++) {
			out.append(text(lv.getAdapter().getView(i, null, lv), id)).append(',');
		}
		return out.toString();
	}

	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : text(t.getView(), R.id.tvToast);
	}

	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || d.findViewById(R.id.message) == null ? "" : ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Dialog d, int text) {
		ViewGroup buttons = (ViewGroup) d.findViewById(R.id.buttonLayout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// Matches buttons by their label against the string resource, so the layout order of
			// the buttons does not matter. Every button with that label is clicked.
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(d.getContext().getString(text))) {
				buttons.getChildAt(i).performClick();
			}
		}
	}

	/** Logs in on the login screen, as a user does before using the account screens. */
	public static void login(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edUser, phone);
		type(login, R.id.edPwd, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		// The login screen finishes only after the server's reply has been handled, so returning
		// here means the login round trip is complete.
		Net.waitFor(login::isFinishing);
	}
}
