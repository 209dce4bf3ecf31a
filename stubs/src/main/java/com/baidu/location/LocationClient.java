// Stand-in for the Baidu location SDK (not served by any registry), a device: start() hands each
// registered listener one fix read from the system properties location.latitude,
// location.longitude and location.city, on the main thread; with no position set it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String lat = System.getProperty("location.latitude");
		String lng = System.getProperty("location.longitude");
		if (lat == null || lng == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				option.needAddress ? System.getProperty("location.city") : null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
