/*
 * Keeps the device position refreshed in AppLocation and LocationPrefs. onCreate posts
 * LocationRequester to the handler created with the service. The requester registers
 * LocationUpdateListener with the first enabled provider. On its first callback the listener
 * stores the coordinates, unregisters itself and schedules the requester again five minutes later,
 * so the service takes one fix per cycle. onDestroy ends the cycle by removing both the listener
 * registration and any pending requester.
 */
package com.teldalin.cronus.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.teldalin.athena.global.AppLocation;
import com.teldalin.athena.prefs.LocationPrefs;
import com.dodola.rocoo.Hack;

public class LocationService extends Service {
	private static boolean initialized = false;
	private LocationBinder binder = new LocationBinder();
	private LocationManager locationManager = null;
	private LocationUpdateListener locationListener = null;
	private Handler handler = new Handler();
	private LocationRequester locationRequester = new LocationRequester();

	public LocationService() {
		Class<Hack> hackClass = Hack.class;
	}

	public class LocationBinder extends Binder {
		public LocationBinder() {
			Class<Hack> hackClass = Hack.class;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationUpdateListener();
		handler.post(locationRequester);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both removals are needed: the listener may still be registered, or a requester may be
		// waiting in the handler queue, and either would keep running after destruction.
		locationManager.removeUpdates(locationListener);
		handler.removeCallbacks(locationRequester);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// LocationBinder adds no methods, so a bound client gets a handle with no API of its own.
		return binder;
	}

	private class LocationUpdateListener implements LocationListener {
		private LocationUpdateListener() {
			Class<Hack> hackClass = Hack.class;
		}

		@Override
		public void onLocationChanged(Location location) {
			Log.d("LocationService", "onLocationChanged:  " + location);
			if (location != null) {
				AppLocation.latitude = location.getLatitude();
				LocationPrefs.saveLatitude(LocationService.this, AppLocation.latitude);
				AppLocation.longitude = location.getLongitude();
				LocationPrefs.saveLongitude(LocationService.this, AppLocation.longitude);
			}
			// This runs even when location is null, so a null callback still ends the registration
			// and restarts the cycle after 1000 * 60 * 5 = 300000 ms.
			locationManager.removeUpdates(locationListener);
			handler.postDelayed(locationRequester, 1000 * 60 * 5);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	private class LocationRequester implements Runnable {
		private LocationRequester() {
			Class<Hack> hackClass = Hack.class;
		}

		@Override
		public void run() {
			Log.i("LocationService", "--------------request update location");
			// Providers are tried in this order, and only the first enabled one is registered,
			// with updates at most every 1000 ms and 10 m apart. An exception from one provider is
			// printed and the next one is tried.
			String providers[] = new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER };
			for (int i = 0; i < providers.length; i++) {
				try {
					if (locationManager.isProviderEnabled(providers[i])) {
						locationManager.requestLocationUpdates(providers[i], 1000, 10, locationListener);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This is reached only when no provider was enabled or every attempt threw, so the
			// request is retried five minutes later.
			handler.postDelayed(locationRequester, 1000 * 60 * 5);
		}

	}
}
