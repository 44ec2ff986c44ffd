/*
 * Runs as a foreground service that obtains high-accuracy location fixes from the fused location
 * provider and pushes each one into static fields and text views of FragmentData, along with a
 * speed in km/h and the distance from the previous fix, then sends the coordinates through
 * FragmentData.requestPutCoordAsync. Control flows from onStartCommand, which shows the ongoing
 * notification and calls buildGoogleApiClient, to onConnected, which checks the device's location
 * settings and then calls requestLocationUpdate. Each result reaches mLocationCallback and is
 * handled in onLocationChanged, which keeps mLastLocation between fixes. onDestroy raises
 * mStopService and unregisters the callback.
 */
package com.bratatia.bratatia_sensor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bratatia.bratatia_sensor.ActivityLogin;
import com.bratatia.bratatia_sensor.FragmentData;
import com.bratatia.bratatia_sensor.R;
import com.bratatia.bratatia_sensor.static_data.StaticData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BackgroundLocationUpdateService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private Context mContext;
    /**
     * Set only by onDestroy; once true, the repeating runnable posted in onStartCommand stops
     * rescheduling itself.
     */
    private boolean mStopService = false;
    private String mLatitudeText = "0.0";
    private String mLongitudeText = "0.0";
    private Location mCurrentLocation;
    /**
     * Previous fix used for the speed and distance figures; null until the first fix, so nothing
     * is computed for that one.
     */
    private Location mLastLocation;
    /**
     * Last finite speed in km/h rounded to two decimals; kept unchanged when a new value comes out
     * infinite or NaN.
     */
    private double mSpeed;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationSettingsRequest mLocationSettingsRequest;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    /**
     * Single callback shared by requestLocationUpdate and the removeLocationUpdates call in
     * onDestroy, which only unregisters when given this same instance.
     */
    private LocationCallback mLocationCallback;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        System.out.println("ASQW Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("ASQW Service onStartCommand");

        // Called on each start command, before the location setup, so the ongoing notification is
        // in place while updates are being arranged.
        StartForeground();

        // A Handler built with no looper argument uses the calling thread's looper, here the main
        // thread that delivers onStartCommand.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // The body does no work besides this check; the finally block reposts the
                    // runnable every 10 seconds until mStopService becomes true.
                    if (mStopService) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (!mStopService)
                        handler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
                }
            }
        };
        // First run comes 2 seconds after start; each call to onStartCommand starts another such
        // chain.
        handler.postDelayed(runnable, 2000);

        // Create an instance of GoogleAPIClient.
        buildGoogleApiClient();

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i("ASQW", "Service Stopped");
        mStopService = true;
        // mFusedLocationClient is null when buildGoogleApiClient never ran, so there is nothing to
        // unregister.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);

            Log.i("ASQW", "Location Update Callback Removed");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service only works through start commands.
        return null;
    }

    private void StartForeground() {
        // Opens the login screen when the notification is selected
        Intent i = new Intent(mContext, ActivityLogin.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityLogin to the front and closes the
        // activities above it instead of stacking a new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT);

        String CHANNEL_ID = "channel_location"; // The id of the channel.
        CharSequence CHANNEL_NAME = "channel_location"; // The user-visible name of the channel.

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists leaves it in place, so repeating this on
            // every start adds no second channel; from Android O on, the channel's default
            // importance rather than setPriority sets how prominently the notification appears.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);

            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationBuilder.setBadgeIconType(Notification.BADGE_ICON_NONE);

        } else {
            // Before Android O channels do not exist and the channel id given here is ignored; the
            // priority set below applies instead.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        }

        notificationBuilder.setContentTitle(getString(R.string.notificationTitle));
        notificationBuilder.setContentText(getString(R.string.notificationMessage));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.icon1);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon1);
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();

        // The id 101 must be non-zero for startForeground; reusing it on every start replaces the
        // same notification.
        startForeground(101, notification);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("ASQW", "Location Changed Latitude : " + location.getLatitude() + "\tLongitude : " + location.getLongitude());

        double lat = location.getLatitude();
        double lon = location.getLongitude();
        double alt = location.getAltitude();

        try {
            FragmentData.mLatitude = lat;
            FragmentData.mLongitude = lon;
            FragmentData.mAltitude = alt;

            FragmentData.mLatitudeText.setText(String.valueOf(lat));
            FragmentData.mLongitudeText.setText(String.valueOf(lon));
            FragmentData.mAltitudeText.setText(String.valueOf(alt));

            // Speed needs two fixes; worked example: fixes 2000 ms apart and 10 m apart give 10 /
            // 2.0 = 5 m/s, which becomes 18 km/h.
            if (mLastLocation != null) {
                // Seconds with their fraction: a 1500 ms gap gives 1.5.
                double timeDiff = (location.getTime() - mLastLocation.getTime()) / 1000.0;
                double distBWLocation = mLastLocation.distanceTo(location);
                double velocity = distBWLocation / timeDiff;
                // Converts metres per second to kilometres per hour: multiply by 3600 seconds,
                // divide by 1000 metres.
                velocity = velocity * 3600 / 1000;

                // Locale.US keeps the decimal point a point, which parseDouble needs.
                double currSpeed = Double.parseDouble(String.format(Locale.US, "%.2f", velocity));
                // Two fixes with equal timestamps divide by zero, giving Infinity, or NaN when the
                // distance is also 0; either case keeps the previous mSpeed.
                if (!Double.isInfinite(currSpeed) && !Double.isNaN(currSpeed)) {
                    mSpeed = currSpeed;
                }
                FragmentData.mSpeed = mSpeed;
                // The cast to int drops the fraction, so 7.9 m is stored as 7.
                FragmentData.mMovingDistance = (int) mLastLocation.distanceTo(location);
            }

            // Longitude is passed before latitude.
            FragmentData.requestPutCoordAsync(location.getLongitude(), location.getLatitude());
        } catch (Exception e) {
            Log.i("ASQW", "catch : " + e.toString());
            Log.i("ASQW", "catch : " + e.getMessage());
            Log.i("ASQW", "catch : " + e.getLocalizedMessage());
        }

        if (mLatitudeText.equalsIgnoreCase("0.0") && mLongitudeText.equalsIgnoreCase("0.0")) {
            requestLocationUpdate();
        } else {
            Log.i("ASQW", "Latitude : " + location.getLatitude() + "\tLongitude : " + location.getLongitude());
        }
        // Runs even after an exception was caught above, so the next fix still measures from this
        // one.
        mLastLocation = location;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Create the location request to start receiving updates

        mLocationRequest = new LocationRequest();
        // Both intervals are 1000 ms, asking for about one fix per second and accepting none
        // faster.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        // mSettingsClient must already be set by buildGoogleApiClient; the check runs
        // asynchronously and one of the three listeners below reports its outcome.
        mLocationSettingsRequest = builder.build();

        // Check whether location settings are satisfied
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        //noinspection MissingPermission
                        Log.i("ASQW", "GPS Success");
                        requestLocationUpdate();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The status code picks the branch; codes other than the two handled below
                        // are neither logged nor retried.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                int REQUEST_CHECK_SETTINGS = 214;
                                try {
                                    // A service can't show the prompt: the main screen that started it does.
                                    // Updates are asked for now and come once location is on.
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(StaticData.ACTIVITY, REQUEST_CHECK_SETTINGS);
                                    requestLocationUpdate();
                                } catch (Exception ee) {
                                    Log.i("ASQW", "Location Error : " + ee.toString());
                                    Log.i("ASQW", "Location Error : " + ee.getMessage());
                                    Log.i("ASQW", "Location Error : " + ee.getLocalizedMessage());
                                }
                                break;
                            // The settings cannot be changed from here, so the failure is only
                            // logged and no updates are requested.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.i("ASQW", errorMessage);
                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.i("ASQW", "checkLocationSettings -> onCanceled");
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is retried with the same client, again only if Play services are
        // available.
        connectGoogleClient();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection builds a fresh client, settings client and callback and connects
        // again.
        buildGoogleApiClient();
    }

    /**
     * Builds a GoogleApiClient.
     */
    protected synchronized void buildGoogleApiClient() {

        // Both clients are assigned before connect so that onConnected can use mSettingsClient and
        // requestLocationUpdate can use mFusedLocationClient.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        mSettingsClient = LocationServices.getSettingsClient(mContext);

        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        connectGoogleClient();

        // Assigned after connect: onConnected arrives later through a callback, and updates using
        // this callback are only requested from there.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.i("ASQW", "Location Received");

                // Get the most recent location
                mCurrentLocation = locationResult.getLastLocation();
                // Only the newest fix of each batch is handled; older fixes in the same result are
                // dropped.
                onLocationChanged(mCurrentLocation);
            }
        };
    }

    private void connectGoogleClient() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(mContext);
        // Any other availability result leaves the client unconnected, so no location updates ever
        // start and nothing is logged.
        if (resultCode == ConnectionResult.SUCCESS) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Needs location permission granted beforehand, or the request throws SecurityException;
     * mLocationRequest is null until onConnected, and every caller runs after it.
     * Looper.myLooper() delivers results on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdate() {
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback, Looper.myLooper());
    }
}
