/*
 * Tests the permission screen that leads into the main screen, and the main screen itself: its
 * cover and tabs, the event page's distance, the settings and exit dialogs, and how the data
 * page's registrations survive re-creation. Permission tests first describe the platform's
 * permissions to the shadow package manager, so dangerous permissions and the overlay are told
 * apart as on a phone. Main-screen tests log a rider in through StandInTest, wait until the server
 * marks the rider in use, and then act through views and the latest dialog. Several actions end
 * the process; those tests expect NoSuchMethodError and check what had happened before it.
 */
package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratatia.bratatia_sensor.service.BackgroundLocationUpdateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class MainScreenTest extends StandInTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Internal Data", Context.MODE_PRIVATE);
    }

    private static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Always acts on the most recent dialog, so a button of an earlier dialog needs that Dialog
     * kept, as the logout test does.
     */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static ActivityMain openMain(StandInServer.Rider rider) {
        // The one-second idle lets the start-up run; appUse turning Y shows the server was told
        // the app is in use.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        until(() -> "Y".equals(rider.appUse));
        return main;
    }

    /** The platform's permissions as a phone knows them: dangerous ones a request grants, and the overlay. */
    private static void phonePermissions() {
        for (String name : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SYSTEM_ALERT_WINDOW}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // The overlay is signature|appop, so a runtime request cannot grant it; every other
            // name here is dangerous.
            info.protectionLevel = name.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    ? PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_APPOP : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
    }

    /**
     * Returns the first fragment of the type, or null; hidden pages are still listed by the
     * fragment manager.
     */
    private static Fragment page(ActivityMain main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        return null;
    }

    @Test
    public void withEverythingGrantedTheMainScreenOpensWithWhatThePermissionScreenWasGiven() throws Exception {
        // Every permission the manifest asks for is granted, overlays are allowed and Bluetooth is
        // on, so nothing is left to ask.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        bluetoothOn();
        ActivityPermissionCheck check = Robolectric.buildActivity(ActivityPermissionCheck.class,
                new Intent().putExtra("Already Connect Key", true)).setup().get();
        // The Already Connect Key extra given to the permission screen is passed on to the main
        // screen.
        Intent main = nextScreen(check);
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("Already Connect Key", false));
    }

    @Test
    public void permissionDialogOffersIgnoreAndDontShowAgainFromTheThirdShowing() {
        phonePermissions();
        ActivityPermissionCheck check = Robolectric.buildActivity(ActivityPermissionCheck.class).setup().get();
        // One request for all that a request can grant: not the overlay, which has its own screen.
        List<String> asked = Arrays.asList(shadowOf(check).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        assertFalse(asked.contains(Manifest.permission.SYSTEM_ALERT_WINDOW));
        for (int shown = 1; shown <= 2; shown++) {
            // An answer with empty arrays counts as not granted and shows the dialog; on the first
            // two showings it has no ignore button, and OK asks again.
            check.onRequestPermissionsResult(444, new String[0], new int[0]);
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.permissionDialogIgnoreButton).getVisibility());
            clickInDialog(R.id.permissionDialogOkButton);
        }
        // The OK button made a fresh request.
        assertNotNull(shadowOf(check).getLastRequestedPermission());
        check.onRequestPermissionsResult(444, new String[0], new int[0]);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.dontShowAgain)).setChecked(true);
        // Ticking the box stores Dont Show Again at once, and nothing opens until ignore is
        // pressed.
        assertTrue(prefs().getBoolean("Dont Show Again", false));
        assertEquals(null, nextScreen(check));
        clickInDialog(R.id.permissionDialogIgnoreButton);
        assertEquals(ActivityMain.class.getName(), nextScreen(check).getComponent().getClassName());

        bluetoothOn();
        // With the choice stored and Bluetooth on, a new permission screen goes straight to the
        // main screen.
        ActivityPermissionCheck again = Robolectric.buildActivity(ActivityPermissionCheck.class).setup().get();
        assertEquals(ActivityMain.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void systemScreensAreOpenedOnceAndAnsweredBeforeTheMainScreenOpens() throws Exception {
        phonePermissions();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> granted = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        granted.remove(Manifest.permission.SYSTEM_ALERT_WINDOW); // only the overlay setting grants it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.toArray(new String[0]));
        // Bluetooth is off here, so both system screens are started for a result, and no runtime
        // request is made because all requestable permissions are granted.
        ActivityPermissionCheck check = Robolectric.buildActivity(ActivityPermissionCheck.class).setup().get();
        Intent overlay = shadowOf(check).getNextStartedActivityForResult().intent; // the latest first
        Intent bluetooth = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bluetooth.getAction());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals(null, shadowOf(check).getLastRequestedPermission());

        // A cancelled Bluetooth answer starts nothing new and does not open the main screen; the
        // overlay answer, once overlays are allowed, opens it exactly once.
        shadowOf(check).receiveResult(bluetooth, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(check).getNextStartedActivityForResult());
        assertEquals(null, nextScreen(check));
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(check).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(ActivityMain.class.getName(), nextScreen(check).getComponent().getClassName());
        assertEquals(null, nextScreen(check));
    }

    @Test
    public void aScreenMadeAgainInItsFirstSecondHasEachPageAndReceiverOnce() {
        loggedIn("01055550006", "");
        // Re-created before the one-second start-up finishes; the two pages and the GATT receiver
        // must each exist only once afterwards.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        controller.recreate();
        openMainTabs(controller.get());
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentEvent || f instanceof FragmentData).count());
        assertEquals(1, gattReceivers());
        // Destroying the screen unregisters the receiver.
        controller.pause().stop().destroy();
        assertEquals(0, gattReceivers());
    }

    /** Receivers that the data page registered for the sensor's GATT events. */
    private static long gattReceivers() {
        // Receivers are counted by one action they listen for.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED")).count();
    }

    @Test
    public void coverHidesAfterASecondAndTabsSwitchPages() {
        loggedIn("01055550001", "");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The cover shows until the one-second start-up delay has passed.
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewScreenHide).getVisibility());
        openMainTabs(main);
        assertEquals("2022.05.27.1", ((TextView) main.findViewById(R.id.textVersion)).getText().toString());
    }

    private static void openMainTabs(ActivityMain main) {
        // The cover must be gone first, and the data page is the one shown at start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.viewScreenHide).getVisibility());
        assertTrue(page(main, FragmentEvent.class).isHidden());
        assertFalse(page(main, FragmentData.class).isHidden());

        main.findViewById(R.id.buttonEventPage).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(page(main, FragmentEvent.class).isHidden());
        assertTrue(page(main, FragmentData.class).isHidden());
        // The selected tab's label turns 0xFFFF9E57 and the other one 0xFFFFFFFF.
        assertEquals(0xFFFF9E57, ((TextView) main.findViewById(R.id.textEventPage)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) main.findViewById(R.id.textDataPage)).getCurrentTextColor());

        main.findViewById(R.id.buttonDataPage).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(main, FragmentEvent.class).isHidden());
        assertEquals(0xFFFF9E57, ((TextView) main.findViewById(R.id.textDataPage)).getCurrentTextColor());
    }

    @Test
    public void eventPageShowsTheTotalDistanceAndTheGaugeWrapsEvery3000Km() {
        StandInServer.Rider rider = loggedIn("01055550002", "");
        // 7,250,000 m is 7250 km; the gauge wraps every 3000 km, so it shows 7250 − 2·3000 = 1250,
        // and the label shows the same value with two decimals.
        rider.totalMovingDistance = 7_250_000;
        ActivityMain main = openMain(rider);
        main.findViewById(R.id.buttonRefreshTotalMovingDistance).performClick();
        TextView km = main.findViewById(R.id.textTotalMovingDistance);
        until(() -> km.getText().length() > 0);
        assertEquals(String.format("%.2f", 1250f), km.getText().toString());
        assertEquals(1250, ((ProgressBar) main.findViewById(R.id.eventPageProgressBar)).getProgress());

        serverDown(() -> {
            main.findViewById(R.id.buttonRefreshTotalMovingDistance).performClick();
            until(() -> main.getString(R.string.toastError).equals(toast()));
            // The answer may come after the page is gone.
            int shown = ShadowToast.shownToastCount();
            // The second request's answer still shows a toast after the event page has been
            // removed.
            main.findViewById(R.id.buttonRefreshTotalMovingDistance).performClick();
            main.getSupportFragmentManager().beginTransaction().remove(page(main, FragmentEvent.class)).commitNow();
            until(() -> ShadowToast.shownToastCount() > shown);
        });
    }

    @Test
    public void settingsNewSensorClearsTheMacAndRestarts() {
        // The rider starts with a stored sensor MAC, which the new-sensor choice clears on the
        // server and in preferences.
        StandInServer.Rider rider = loggedIn("01055550003", "00:11:22:33:44:55");
        ActivityMain main = openMain(rider);
        main.findViewById(R.id.buttonSetting).performClick();
        clickInDialog(R.id.settingDialogNewSensorButton);
        clickInDialog(R.id.newSensorDialogOkButton);
        // Then END_APP ends the process; this JVM has no System.runFinalizersOnExit, so it stops there.
        assertThrows(NoSuchMethodError.class, () -> until(() -> false));
        assertEquals("", rider.sensorMac);
        assertEquals("", prefs().getString("Mac Address Key", null));
        // Before the process ended, the screen showed the toast, started ActivityMain again and
        // stopped the location service.
        assertEquals(main.getString(R.string.toastNewSensorConnect), toast());
        assertEquals(ActivityMain.class.getName(), nextScreen(main).getComponent().getClassName());
        assertEquals(BackgroundLocationUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void settingsLogoutStopsRunningAndOpensTheLoginScreen() {
        StandInServer.Rider rider = loggedIn("01055550004", "");
        prefs().edit().putBoolean("Auto Login Check Key", true).commit();
        ActivityMain main = openMain(rider);
        main.findViewById(R.id.buttonSetting).performClick();
        // Kept now, because the logout dialog becomes the latest dialog.
        Dialog settings = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.settingDialogLogoutButton);
        // OK on the logout dialog ends the process after it has turned auto-login off, opened the
        // login screen with the logout extra and stopped the service.
        assertThrows(NoSuchMethodError.class, () -> clickInDialog(R.id.logoutDialogOkButton));
        assertFalse(prefs().getBoolean("Auto Login Check Key", true));
        Intent login = nextScreen(main);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("Logout Intent Extra Key", false));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // appUse N shows the server was told the rider has stopped.
        until(() -> "N".equals(rider.appUse));

        // The kept settings dialog still closes with its own button.
        settings.findViewById(R.id.settingDialogCloseButton).performClick();
        assertFalse(settings.isShowing());
    }

    @Test
    public void backKeyExitsAfterStoppingAndLoggingOutOfTheControlServer() {
        StandInServer.Rider rider = loggedIn("01055550005", "");
        ActivityMain main = openMain(rider);
        // The control server session must exist first so that its later removal can be seen.
        until(StandInTest::controlSessionOpen);
        main.onBackPressed();
        // OK on the exit dialog ends the process; the server still ends up with appUse N and no
        // open session, and the location service was stopped.
        assertThrows(NoSuchMethodError.class, () -> clickInDialog(R.id.exitDialogOkButton));
        until(() -> "N".equals(rider.appUse) && SERVER.sessions.isEmpty());
        assertEquals(BackgroundLocationUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
