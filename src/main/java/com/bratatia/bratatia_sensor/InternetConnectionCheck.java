/*
 * Tracks whether the device has a network and publishes the result both to
 * INTERNET_CONNECTION_STATE and to FragmentData. Callers pass an SDK level: up to API 28, each
 * call polls the active network once, while from API 29 the first call registers a default-network
 * callback, every later call does nothing, and the callback reports each change.
 */
package com.bratatia.bratatia_sensor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

public class InternetConnectionCheck {

    public static boolean INTERNET_CONNECTION_STATE;
    private static boolean LESS_THAN_SDK_28;
    /**
     * Starts true and is cleared before the callback is registered, so only one callback is ever
     * registered, because this flag is static.
     */
    private static boolean MORE_THAN_SDK_29 = true;

    public static void internetConnectionCheck(int internetCheckSDK, Context ctx){
        if (internetCheckSDK <= Build.VERSION_CODES.P)
        {
            internetConnectionCheck1(ctx);
        } else if (internetCheckSDK >= Build.VERSION_CODES.Q)
        {
            if(MORE_THAN_SDK_29)
            {
                MORE_THAN_SDK_29 = false;
                internetConnectionCheck2(ctx);
            }
        }
    }

    public static void internetConnectionCheck1(Context ctx) {
        // Checks the device's real level as well, so if the level the caller passed disagrees with
        // it, this call makes no update.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network counts as offline, and a network that is still connecting
            // already counts as online.
            INTERNET_CONNECTION_STATE = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            FragmentData.mInternetState = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            FragmentData.setInternetConnectState(FragmentData.mInternetState);
        }
    }

    public static void internetConnectionCheck2(Context ctx){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ConnectivityManager connectivityManager = ctx.getSystemService(ConnectivityManager.class);
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    // Fires when a default network becomes usable; onLost sets both flags back to
                    // false.
                    INTERNET_CONNECTION_STATE = true;
                    FragmentData.mInternetState = true;
                    FragmentData.setInternetConnectState(FragmentData.mInternetState);
                }

                @Override
                public void onLost(@NonNull Network network) {
                    INTERNET_CONNECTION_STATE = false;
                    FragmentData.mInternetState = false;
                    FragmentData.setInternetConnectState(FragmentData.mInternetState);
                }
            });
        }
    }
}
