package com.bratatia.bratatia_sensor.trash;

import android.os.StrictMode;

/**
 * The older screens make their HTTP calls on the main thread; this lets them.
 */
public class NetworkUtil {

    public static void setNetworkPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
