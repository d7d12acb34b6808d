/*
 * Drives LocationService with Robolectric's ShadowLocationManager as the device: it switches
 * providers on and off, moves looper time forward five minutes at a time and simulates a fix. One
 * service is followed from start to destroy, so each step relies on the state the previous one
 * left. Together the steps show the provider order network, then passive, then GPS, one fix per
 * request, and no listener left after destroy.
 */
package com.teldalin.cronus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.teldalin.athena.global.AppLocation;
import com.teldalin.cronus.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host starts LocationService; Robolectric's location manager plays the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void itAsksTheFirstEnabledProviderKeepsOneFixAndAsksAgainFiveMinutesLater() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // All three providers are off, so the first start finds none and registers no listener.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        device.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        AppRun.idle(0);
        assertTrue(device.getLocationUpdateListeners().isEmpty());

        // no provider: it tries again five minutes later, and the first enabled one in its order wins
        device.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With passive and GPS both on, only passive is asked after five minutes, so passive comes
        // before GPS in the service's order.
        AppRun.idle(5 * 60 * 1000);
        assertEquals(1, device.getLocationUpdateListeners(LocationManager.PASSIVE_PROVIDER).size());
        assertTrue(device.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(30.66);
        fix.setLongitude(104.06);
        // The fix updates the static AppLocation fields and stores the longitude as the string
        // "104.06" under location_prefs. The listener is then removed, so only one fix is taken
        // per request.
        device.simulateLocation(fix);
        AppRun.idle(0);
        assertEquals(30.66, AppLocation.latitude, 1e-9);
        assertEquals(104.06, AppLocation.longitude, 1e-9);
        assertEquals("104.06", app.getSharedPreferences("location_prefs", Context.MODE_PRIVATE).getString("longitude", null));
        assertTrue(device.getLocationUpdateListeners().isEmpty());

        // Network is enabled after the fix. Five minutes later it is the provider asked, so
        // network comes before passive.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppRun.idle(5 * 60 * 1000);
        assertEquals(1, device.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // Destroying the service leaves no listener registered on any provider.
        service.destroy();
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }
}
