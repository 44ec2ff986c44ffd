/*
 * Launches the login screen as a phone launcher would, lets the main looper run, then prints every
 * visible text view that has an id, plus the latest toast. With a phone number given, it types the
 * number, clicks login and builds and prints each app screen the login activity started. Between
 * steps, settle mixes real sleeps with main-looper time, so replies from network threads and
 * posted timers both get a chance to land.
 */
package com.bratatia.bratatia_sensor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program under Robolectric, its host here, and prints what the screen shows (README).
 * With -Dphone=NUMBER it logs in with that number and shows the screen that opens next. Not a test:
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Start does not extend StandInTest, so that class's static block never runs here; this
        // must happen before the activity is built and Retrofit picks its platform.
        System.setProperty("java.vm.name", "Dalvik"); // as StandInTest.runLikeAPhone says
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = Robolectric.buildActivity(ActivityLogin.class, launch).setup().get();
        settle(2000);
        show(login);
        String phone = System.getProperty("phone");
        if (phone == null) return;
        ((EditText) login.findViewById(R.id.et_id)).setText(phone);
        login.findViewById(R.id.btn_login).performClick();
        settle(3000);
        show(login);
        Intent next;
        // Drains every started intent in order; those without a component are system screens or
        // requests and are skipped.
        while ((next = shadowOf(login).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opened = Robolectric.buildActivity(screen, next).setup().get();
            settle(2000);
            show(opened);
        }
    }

    /** Lets replies from the server arrive and the app's timers run. */
    private static void settle(long millis) throws InterruptedException {
        // For example, settle(2000) gives 20 rounds of 100 ms of sleep and 100 ms of looper time.
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
        // The latest toast persists across screens, so the same text can print again under a later
        // screen.
        if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view, Activity activity) {
        // Returning here also skips the whole hidden subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id are skipped because getResourceEntryName needs a real resource id.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + activity.getResources().getResourceEntryName(view.getId())
                    + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), activity);
        }
    }
}
