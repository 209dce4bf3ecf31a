package com.welrolio.kaka;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.HttpUtils;

import server.ReplacementServer;

/** Starts the replacement server for a test and waits for the app's HTTP callbacks. */
public final class Net {

	private Net() {
	}

	public static ReplacementServer start() {
		ReplacementServer server = ReplacementServer.start(0);
		Constant.URL_BASE = server.baseUrl();
		return server;
	}

	/** Runs the main looper until the condition holds (the HTTP answer is posted back to it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until every request the app has sent is answered and handled, as a user waits for a
	 * screen to load before leaving it.
	 */
	public static void settle() {
		try {
			Field field = HttpUtils.class.getDeclaredField("client");
			field.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field.get(null)).getThreadPool();
			waitFor(() -> pool.getActiveCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
