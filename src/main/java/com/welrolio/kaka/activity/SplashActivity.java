/*
 * Shows the splash layout and records the screen's pixel height and width in static fields. After
 * a delay of 3000 ms it opens the guide on first launch, the main screen for a signed-in user, or
 * the login screen otherwise. It then finishes, and if the splash is destroyed earlier, the
 * pending move is cancelled.
 */
package com.welrolio.kaka.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.utils.SpUtil;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The handler ignores msg.what; 10000 labels the message so onDestroy can remove it. The
		// delay is 3000 ms.
		handler.sendEmptyMessageDelayed(10000, 3000);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Stored in static fields, so they can be read without an instance once a splash has been
		// created.
		height = dm.heightPixels;  
		width = dm.widthPixels;
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash before the delay cancels the next screen.
		handler.removeMessages(10000);
		super.onDestroy();
	}
	
	public static int height,width;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The default of true means a missing flag counts as the first launch.
			boolean isFirst = SpUtil.getBooleanInfo(SplashActivity.this, SpUtil.KEY_FIRST_OPEN, true);
			if (isFirst) {
				// The flag is written before the guide starts, so the guide shows only on the
				// first launch.
				SpUtil.setBooleanInfo(SplashActivity.this, SpUtil.KEY_FIRST_OPEN, false);
				startActivity(GuideActivity.createIntent(SplashActivity.this));
			} else {
				if (AccountUtil.isLogin(SplashActivity.this)) {
					startActivity(MainActivity.createIntent(SplashActivity.this));
				} else {
					startActivity(LoginActivity.createIntent(SplashActivity.this));
				}
			}
			// Finishing removes the splash from the back stack, so Back from the next screen does
			// not return here.
			SplashActivity.this.finish();
			return false;
		}
	});
}
