package com.welrolio.kaka;

import android.app.Application;

import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welrolio.kaka.utils.Constant;
import com.welrolio.kaka.utils.HttpUtils;
import com.welrolio.kaka.utils.ImageManager;

import java.io.File;

public class App extends Application {

	/**
	 * The most photos the picker lets the user hold; each photo grid sets its own.
	 */
	public static int MAX_SIZE = 9;

	@Override
	public void onCreate() {
		super.onCreate();
		// Settings reports and clears this same folder as the image cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(Constant.DIR_CACHE_IMAGE)))
				.build();
		ImageLoader.getInstance().init(config);
		ImageManager.init();
		HttpUtils.setCookieStore(new PersistentCookieStore(this));
	}
}
