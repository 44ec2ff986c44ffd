package com.bratatia.bratatia_sensor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bratatia.bratatia_sensor.local_db.LocalDB;
import com.bratatia.bratatia_sensor.static_data.StaticData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import standin.StandInServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in server (stubs/server) once and points the app's URL settings at it, before
 * any test class loads StaticData.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    static final StandInServer SERVER;

    static {
        runLikeAPhone();
        try {
            SERVER = new StandInServer(StaticData.VERSION, Paths.get("stubs/server/bikes.tsv")).start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = "http://127.0.0.1:" + SERVER.port() + "/";
        System.setProperty("bratatia.db.url", url);
        System.setProperty("bratatia.control.url", url);
    }

    /**
     * Retrofit picks its platform by VM name: on a phone (Dalvik) it hands callbacks to the main
     * looper, on a JVM to the network thread. Robolectric runs on a JVM, so say Dalvik here.
     */
    static void runLikeAPhone() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** A new process: the app's static state starts over, and the stand-in is up. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        setStatic(LocalDB.class, "INSTANCE", null);
        setStatic(InternetConnectionCheck.class, "MORE_THAN_SDK_29", true);
        FragmentData.mRunningState = false;
        FragmentData.mConnectState = false;
        StaticData.TOAST = null;
        StaticData.LOADING = null;
        SERVER.appVersion = StaticData.VERSION;
        SERVER.riders.clear();
        SERVER.tokens.clear();
        SERVER.sessions.clear();
        SERVER.requests.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the step on another thread, as Room wants, and returns its result. */
    static <T> T offMain(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        new Thread(task).start();
        return task.get();
    }

    /** Runs the step while the stand-in can't be reached, then starts it again on its port. */
    static void serverDown(Runnable step) {
        int port = SERVER.port();
        SERVER.stop();
        try {
            step.run();
        } finally {
            try {
                SERVER.start(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The next screen of this app that the activity started, past system screens and requests. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    /** The app holds a session id that the control server knows. */
    static boolean controlSessionOpen() {
        return SERVER.sessions.containsKey(StaticData.SPLUS_SESSION_ID);
    }

    /** The text of the latest toast. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a rider on the stand-in as a sign-up would. */
    static StandInServer.Rider register(String phone) {
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("phoneNumber", phone);
        StandInServer.Rider rider = new StandInServer.Rider(form);
        SERVER.riders.put(phone, rider);
        return rider;
    }

    /** A rider who has logged in: the stand-in knows the token, the app has it saved. */
    static StandInServer.Rider loggedIn(String phone, String mac) {
        StandInServer.Rider rider = register(phone);
        rider.sensorMac = mac;
        SERVER.tokens.put("token-" + phone, rider);
        // A phone has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        RuntimeEnvironment.getApplication().getSharedPreferences("Internal Data", Context.MODE_PRIVATE).edit()
                .putString("Session Token Key", "token-" + phone).putString("Phone Number Key", phone)
                .putString("Mac Address Key", mac).commit();
        return rider;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
