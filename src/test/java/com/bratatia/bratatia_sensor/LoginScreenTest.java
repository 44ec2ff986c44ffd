/*
 * Tests the login screen against the control server held by StandInTest: what it restores from the
 * Internal Data preferences, how a login and its errors end, and what the start-up version check
 * does for a remembered rider. Preference keys are read and written directly, so the tests depend
 * on their exact names. Screens the login starts are taken from the shadow activity. A successful
 * login opens ActivityPermissionCheck only after a one-second delay, which the tests pass by
 * idling the main looper.
 */
package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

public class LoginScreenTest extends StandInTest {

    /**
     * The same preferences file the app uses, so the keys below must match the app's own.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Internal Data", Context.MODE_PRIVATE);
    }

    private static ActivityLogin open(Intent intent) {
        return Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
    }

    /** The first started intent with this action, or null. */
    private static Intent started(ActivityLogin activity, String action) {
        // Drains started intents in order, so any intent before the match is lost to later calls;
        // returns null once none are left.
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) return next;
        }
        return null;
    }

    private static ActivityLogin loginWith(String phone) {
        ActivityLogin activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.et_id)).setText(phone);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void screenShowsTheSavedLoginKeepsTheBoxesAndAsksForBluetooth() {
        // commit writes synchronously, so the screen built next sees these values.
        prefs().edit().putBoolean("Login Data Save Check Box Key", true).putString("Login Data Key", "01011112222").commit();
        ActivityLogin activity = open(new Intent());
        assertEquals("01011112222", ((EditText) activity.findViewById(R.id.et_id)).getText().toString());
        CheckBox save = activity.findViewById(R.id.check_idbox);
        assertTrue(save.isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.autoLoginCheckBox)).isChecked());
        // Opening the screen also asks for Bluetooth to be turned on.
        assertNotNull(started(activity, BluetoothAdapter.ACTION_REQUEST_ENABLE));

        EditText phone = activity.findViewById(R.id.et_id);
        ((ViewGroup) phone.getParent()).getChildAt(1).performClick();
        assertEquals("", phone.getText().toString());

        save.setChecked(false);
        // Unchecking the box writes false at once, and a fresh screen then shows an empty phone
        // field.
        assertFalse(prefs().getBoolean("Login Data Save Check Box Key", true));
        assertEquals("", ((EditText) open(new Intent()).findViewById(R.id.et_id)).getText().toString());
    }

    @Test
    public void logoutExtraTurnsAutoLoginOff() {
        prefs().edit().putBoolean("Auto Login Check Key", true).commit();
        open(new Intent().putExtra("Logout Intent Extra Key", true));
        assertFalse(prefs().getBoolean("Auto Login Check Key", true));
    }

    @Test
    public void loginSavesTokenAndSensorAndOpensThePermissionScreenAfterASecond() {
        StandInServer.Rider rider = register("01022223333");
        // The MAC set on the server side comes back with the login and is stored in preferences.
        rider.sensorMac = "00:11:22:33:44:55";
        ActivityLogin activity = loginWith("01022223333");
        until(() -> !prefs().getString("Session Token Key", "").isEmpty());
        assertTrue(SERVER.tokens.get(prefs().getString("Session Token Key", "")) == rider);
        // The session token must not appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(prefs().getString("Session Token Key", ""))));
        assertEquals("00:11:22:33:44:55", prefs().getString("Mac Address Key", ""));
        assertEquals("01022223333", prefs().getString("Phone Number Key", ""));
        // No screen yet: the permission screen opens one second after the login.
        assertNull(nextScreen(activity));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ActivityPermissionCheck.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void loginErrorsShowTheirToasts() {
        // An empty number is refused locally with a toast; an unregistered number and an
        // unreachable server each end in their own toast, and no token is stored.
        ActivityLogin activity = loginWith("");
        assertEquals(activity.getString(R.string.phoneNumberInputToast), toast());

        loginWith("01099990000");
        until(() -> activity.getString(R.string.toastFixLater).equals(toast()));

        serverDown(() -> {
            loginWith("01022223333");
            until(() -> activity.getString(R.string.toastError).equals(toast()));
        });
        assertTrue(prefs().getString("Session Token Key", "").isEmpty());
    }

    /** A rider registered and remembered by the app opens the login screen; the version check logs in. */
    private static ActivityLogin openRemembered(String phone, boolean autoLogin) {
        register(phone);
        prefs().edit().putBoolean("Auto Login Check Key", autoLogin).putString("Phone Number Key", phone).commit();
        ActivityLogin activity = open(new Intent());
        until(() -> !prefs().getString("Session Token Key", "").isEmpty());
        return activity;
    }

    @Test
    public void sameVersionWithAutoLoginLogsInAndOpensThePermissionScreenBeforeTheAppEnds() {
        ActivityLogin activity = openRemembered("01033334444", true);
        // appEnd() then ends the process; this JVM has no System.runFinalizersOnExit, so it stops there.
        assertThrows(NoSuchMethodError.class, () -> ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS));
        // The permission screen had already been started before the process end was reached.
        assertEquals(ActivityPermissionCheck.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void sameVersionWhileTheSensorIsConnectedPassesAlreadyConnectOn() {
        // With the sensor connected and the data page running, the login happens once only, and
        // the permission screen gets Already Connect Key set to true.
        FragmentData.mConnectState = true;
        FragmentData.mRunningState = true;
        ActivityLogin activity = openRemembered("01044445555", true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, SERVER.requests.stream().filter("POST /auth/login"::equals).count());
        Intent next = nextScreen(activity);
        assertEquals(ActivityPermissionCheck.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Already Connect Key", false));
    }

    @Test
    public void sameVersionWhileTheDataPageRunsOpensThePermissionScreen() {
        // Running but not connected, and without auto-login: the permission screen still opens,
        // with the flag false.
        FragmentData.mRunningState = true;
        ActivityLogin activity = openRemembered("01055556666", false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = nextScreen(activity);
        assertEquals(ActivityPermissionCheck.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("Already Connect Key", false));
    }

    @Test
    public void anotherVersionDownloadsTheUpdate_unreachableDownloadHostFallsBackToTheLink() {
        // A different version on the server starts an update download; storage permissions are
        // granted so the download is attempted.
        SERVER.appVersion = "2099.01.01.1";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityLogin activity = open(new Intent());
        Intent[] view = new Intent[1];
        // The download host cannot be reached, so the screen falls back to opening the download
        // link with ACTION_VIEW.
        until(() -> (view[0] = started(activity, Intent.ACTION_VIEW)) != null);
        assertEquals("https://downloads.example/files/app/app3.apk", view[0].getDataString());
    }
}
