// Stand-in for Google Play services (see README, stubs/): the real client needs the Play services
// app, which no host here has. Only the members that BackgroundLocationUpdateService calls; fixes
// come from android.location.LocationManager.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
