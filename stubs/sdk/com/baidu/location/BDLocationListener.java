/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location, not served by any
 * registry): receives each result of a LocationClient on the main looper.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
