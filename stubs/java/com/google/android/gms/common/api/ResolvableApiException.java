// Stand-in for Google Play services (see README, stubs/): the real client needs the Play services
// app, which no host here has. Only the members that BackgroundLocationUpdateService calls; fixes
// come from android.location.LocationManager.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(int statusCode) {
        super(statusCode);
    }

    /** Opens the location settings, where the user can turn location on. */
    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
