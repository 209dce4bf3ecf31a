// Stand-in for the Baidu location SDK (not served by any registry): the listener of a location fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
