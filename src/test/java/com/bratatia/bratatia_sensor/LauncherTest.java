/*
 * Checks that the manifest's launcher entry opens ActivityLogin, and that the screen starts with
 * its version text and ID field.
 */
package com.bratatia.bratatia_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends StandInTest {

    @Test
    public void launcherScreenOpensFromTheManifest() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launch intent through the package manager tests the manifest, not just the
        // class.
        assertEquals(ActivityLogin.class.getName(), launch.getComponent().getClassName());
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class, launch).setup().get();
        // Fails whenever the version shown on the login screen changes, so this value must be
        // updated along with it.
        assertEquals("2022.05.27.1", ((TextView) activity.findViewById(R.id.textVersion)).getText().toString());
        assertNotNull(activity.findViewById(R.id.et_id));
    }
}
