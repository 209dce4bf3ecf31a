/*
 * Holds small stateless helpers: hiding the soft keyboard, starting a phone call, checking for an
 * installed package or mounted storage, joining lists, and turning distances and sale states into
 * display text.
 */
package com.welrolio.kaka.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrolio.kaka.R;

import java.util.ArrayList;

public class ResourceUtil {

	public static void hideSoftInputFromWindow(Activity activity) {
		// With nothing focused, the decor view's window token is used so the keyboard can still be
		// hidden.
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isWechatInstall(Context context) {
		try {
			// The lookup throws NameNotFoundException when the package is absent, and that is the
			// false case.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isHaveSD(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * dirs first, then files.
	 */
	public static <T> ArrayList<T> combineArrayList(ArrayList<T> dirs, ArrayList<T> files) {
		// Copies into a new list, so neither argument is changed.
		ArrayList<T> list = new ArrayList<T>(dirs);
		list.addAll(files);
		return list;
	}

	/**
	 * The distance in metres, shown in metres below 1000 and in kilometres from there.
	 */
	public static CharSequence getDistantValue(Activity activity, int distant) {
		if (distant < 1000) {
			return activity.getString(R.string.fragment_shop_distant_format_1, distant);
		}
		// Kilometres are passed as a float. For example, 1500 becomes 1.5, with the format
		// resource deciding the digits.
		return activity.getString(R.string.fragment_shop_distant_format_2, distant / 1000f);
	}

	/**
	 * A building's sale state: 0 待售, 1 在售, 2 售罄.
	 */
	public static CharSequence getBuildState(int state) {
		switch (state) {
			case 1:
				return "在售";
			case 2:
				return "售罄";
			default:
				return "待售";
		}
	}
}
