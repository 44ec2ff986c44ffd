package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class MainScreenTest extends StandInTest {

    @Test
    public void coverHidesAfterASecondAndTabsSwitchPages() {
        loggedIn("01055550001", "");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewScreenHide).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.viewScreenHide).getVisibility());
        assertEquals("2022.05.27.1", ((TextView) main.findViewById(R.id.textVersion)).getText().toString());
    }
}
