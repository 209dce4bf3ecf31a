/*
 * Walks the app screen by screen from its launcher intent, against the replacement server, and
 * prints the visible texts of each screen. Each screen is set up and given up to fifty rounds of
 * 100 ms of looper time, stopping early if it finishes. Its view tree is then read, and the
 * activity it started becomes the next screen. The walk ends when a screen started nothing.
 */
package com.welrolio.kaka;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import server.ReplacementServer;

/**
 * The start command (mvn -q test -Dtest=Start): runs the app in Robolectric as a phone starts it,
 * against the replacement server, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		ReplacementServer server = Net.start();
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			while (intent != null) {
				@SuppressWarnings("unchecked")
				ActivityController<Activity> controller = Robolectric.buildActivity(
						(Class<Activity>) load(intent.getComponent().getClassName()), intent).setup();
				Activity activity = controller.get();
				// Fifty rounds give about five seconds of looper time, so a screen that never
				// finishes on its own is still printed.
				for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					// The real sleep gives HTTP worker threads time to post their replies before
					// the next round of idling.
					sleep();
				}
				StringBuilder texts = new StringBuilder();
				collect(activity.getWindow().getDecorView(), texts);
				System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			// Stopping in finally frees the server even when a screen throws.
			server.stop();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// Returning here also skips every child, so text inside a hidden container is never
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Turns the checked exception into an unchecked one, so the class named in the intent can be
	 * loaded inline in the loop.
	 */
	private static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
