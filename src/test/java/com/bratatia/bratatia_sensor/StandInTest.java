package com.bratatia.bratatia_sensor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import standin.StandInServer;
import org.robolectric.RobolectricTestRunner;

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
            SERVER = new StandInServer("2022.05.27.1", Paths.get("stubs/server/bikes.tsv")).start(0);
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

    /** Registers a rider on the stand-in as a sign-up would. */
    static StandInServer.Rider register(String phone) {
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("phoneNumber", phone);
        StandInServer.Rider rider = new StandInServer.Rider(form);
        SERVER.riders.put(phone, rider);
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
