/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served by any
 * registry), a device service: start() reports, on the main looper, the last known position of
 * Android's LocationManager (GPS, then network, then passive provider), with province, city and
 * district from the platform Geocoder when an address is asked for.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return result;
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
						LocationManager.PASSIVE_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		Location last = null;
		for (String provider : providers) {
			try {
				last = manager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				last = null; // 没有定位权限或没有该定位源
			}
			if (last != null)
				break;
		}
		if (last == null)
			return result;
		// Every fix found is reported as TypeNetWorkLocation, even one from the GPS provider,
		// unlike the Baidu SDK, which reports satellite fixes with its own GPS type.
		result.locType = BDLocation.TypeNetWorkLocation;
		result.latitude = last.getLatitude();
		result.longitude = last.getLongitude();
		if (option.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(result.latitude,
						result.longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					result.province = address.getAdminArea();
					result.city = address.getLocality() != null ? address.getLocality()
							: address.getSubAdminArea();
					result.district = address.getSubLocality();
				}
			} catch (IOException | IllegalArgumentException e) {
				// 地址解析失败时只报告经纬度
			}
		}
		return result;
	}
}
