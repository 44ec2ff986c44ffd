/*
 * Drives the background location service end to end: a logged-in rider opens the main screen,
 * which starts the service, and simulated GPS locations are pushed through the shadow
 * LocationManager. Each test reads the outcome from FragmentData's static fields and text views
 * and from the positions the control server stored in rider.coords. The setup must finish before
 * startService, which takes the start request the main screen left behind. The main looper has to
 * be idled after each simulated location so the service's listener runs.
 */
package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.bratatia.bratatia_sensor.service.BackgroundLocationUpdateService;
import com.bratatia.bratatia_sensor.static_data.StaticData;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

public class LocationServiceTest extends StandInTest {
    private StandInServer.Rider rider;
    private LocationManager locations;

    /** The data page is open and has started the service; the host's GPS is on. */
    @Before
    public void dataPageStartsTheService() {
        rider = loggedIn("01077770001", "");
        // Every switch the tests rely on is on here; the settings test turns only the GPS provider
        // off again before the service starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(ActivityMain.class).setup();
        // One second lets the main screen's delayed start-up run; the test then waits until the
        // control server session is open.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        until(StandInTest::controlSessionOpen);
    }

    private static Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(38);
        location.setTime(time);
        return location;
    }

    /**
     * Consumes the next started-service intent and fails if the main screen started some other
     * service first, so call it once per test.
     */
    private ServiceController<BackgroundLocationUpdateService> startService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundLocationUpdateService.class.getName(), started.getComponent().getClassName());
        ServiceController<BackgroundLocationUpdateService> service =
                Robolectric.buildService(BackgroundLocationUpdateService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void twoFixesGiveThePositionSpeedAndDistanceAndReachTheControlServer() {
        ServiceController<BackgroundLocationUpdateService> service = startService();
        // The service runs in the foreground under notification id 101 on its own channel, and
        // tapping the notification leads to the login screen.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("channel_location", notification.getChannelId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notificationTitle),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notificationMessage),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon1, notification.getSmallIcon().getResId());
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Location first = fix(37.4979, 127.0276, 1_000_000);
        // 0.0004° of latitude further north, about 44 m, and 1.9 s after the first.
        Location second = fix(37.4983, 127.0276, 1_001_900); // 1.9 s later
        shadowOf(locations).simulateLocation(first);
        // Idling between the two locations keeps them as separate updates.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // fixes come every second
        shadowOf(locations).simulateLocation(second);
        ShadowLooper.idleMainLooper();

        assertEquals(37.4983, FragmentData.mLatitude, 0);
        assertEquals(127.0276, FragmentData.mLongitude, 0);
        assertEquals(38, FragmentData.mAltitude, 0);
        assertEquals("37.4983", FragmentData.mLatitudeText.getText().toString());
        assertEquals("127.0276", FragmentData.mLongitudeText.getText().toString());
        assertEquals("38.0", FragmentData.mAltitudeText.getText().toString());
        // Distance is truncated to whole metres, and speed is metres per second times 3.6 rounded
        // to two decimals: about 44 m over 1.9 s gives about 84 km/h.
        float metres = first.distanceTo(second);
        assertEquals((int) metres, FragmentData.mMovingDistance);
        // String.format uses the default locale, so this expectation only works while the decimal
        // separator is a dot; the next test covers the comma case.
        assertEquals(Double.parseDouble(String.format("%.2f", metres / 1.9 * 3600 / 1000)), FragmentData.mSpeed, 0);
        // Both locations reach the control server, and element 1 of each stored array holds the
        // latitude.
        until(() -> rider.coords.size() == 2);
        assertEquals(37.4983, rider.coords.get(1)[1], 0);
    }

    @Test
    public void inACommaLocaleTheSpeedIsSetAndTheSecondFixReachesTheControlServer() {
        Locale locale = Locale.getDefault();
        // Under GERMANY a number formatted with the default locale takes a comma, so the expected
        // speed is rounded with Math.round, which ignores the locale: about 44 m over 2.0 s gives
        // about 80 km/h.
        Locale.setDefault(Locale.GERMANY);
        try {
            startService();
            Location first = fix(37.4979, 127.0276, 1_000_000);
            Location second = fix(37.4983, 127.0276, 1_002_000);
            shadowOf(locations).simulateLocation(first);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shadowOf(locations).simulateLocation(second);
            ShadowLooper.idleMainLooper();
            assertEquals(Math.round(first.distanceTo(second) / 2 * 3.6 * 100) / 100.0, FragmentData.mSpeed, 0);
            until(() -> rider.coords.size() == 2);
        } finally {
            // Restored in finally so later tests in the same JVM keep the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withLocationOffTheMainScreenAsksForItAndFixesComeOnceItIsOn() {
        // Turned off before the service starts, so its start-up finds GPS off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startService();
        // The location settings request is started from StaticData.ACTIVITY, the main screen, not
        // from the service.
        Intent settings = shadowOf(StaticData.ACTIVITY).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // No restart is needed: once the provider is on again, a location still reaches
        // FragmentData.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix(35.1, 129.0, 1_000_000));
        ShadowLooper.idleMainLooper();
        assertEquals(35.1, FragmentData.mLatitude, 0);
    }

    @Test
    public void aStoppedServiceGetsNoMoreFixes() {
        ServiceController<BackgroundLocationUpdateService> service = startService();
        shadowOf(locations).simulateLocation(fix(37.5, 127.0, 1_000_000));
        ShadowLooper.idleMainLooper();
        assertEquals(37.5, FragmentData.mLatitude, 0);
        service.destroy();
        // Two seconds let anything already scheduled run out before the next location arrives.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(locations).simulateLocation(fix(35.1, 129.0, 1_005_000));
        ShadowLooper.idleMainLooper();
        // Both the static value and the text view still show the location from before destroy.
        assertEquals(37.5, FragmentData.mLatitude, 0);
        assertEquals("37.5", FragmentData.mLatitudeText.getText().toString());
    }
}
