/*
 * Holds app-wide constants and mutable shared state, and builds the server API client once when
 * the class is first used. The constants are preference keys with their defaults, server
 * addresses, colors and request codes; the shared state is the current Activity and Context, the
 * preference reader and writer, and the session and phone fields. The static initializer builds
 * the Retrofit client from DB_URL and creates the DATABASE proxy from it. The UI helpers each keep
 * one shared toast, loading dialog or Bluetooth dialog in a static field and replace any earlier
 * one. The _UI_THREAD variants post the same work through Activity.runOnUiThread so background
 * threads can call them.
 */
package com.bratatia.bratatia_sensor.static_data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.bratatia.bratatia_sensor.R;
import com.bratatia.bratatia_sensor.database.DATABASE;
import com.bratatia.bratatia_sensor.service.BackgroundLocationUpdateService;
import com.muddzdev.styleabletoast.StyleableToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class StaticData
{
    public static final String DATA = "data";
    public static final String BODY = "body";
    public static final String HEADER = "header";
    public static final String RESULT_CODE = "result_code";
    /**
     * Null until some caller assigns it; nothing in this class sets it.
     */
    public static String SESSION_TOKEN;
    public static final String SESSION_TOKEN_KEY = "Session Token Key";
    public static final String MAC_ADDRESS_KEY = "Mac Address Key";
    /**
     * Read from the system property bratatia.db.url, with the built-in address as fallback; it
     * must be set before the class loads because the static block uses it, and Retrofit requires a
     * base URL that ends in a slash.
     */
    public static final String DB_URL = System.getProperty("bratatia.db.url", "https://db.service.example:8081/");
    public static final String LOGIN_DATA_SAVE_CHECK_BOX_KEY = "Login Data Save Check Box Key";
    public static final boolean LOGIN_DATA_SAVE_CHECK_BOX_DEFAULT = false;
    public static final String APP_VERSION_KEY = "App Version Key";
    public static final int REQUEST_BLUETOOTH_ENABLE_CODE = 333;
    public static final String AUTO_LOGIN_CHECK_KEY = "Auto Login Check Key";
    public static final boolean AUTO_LOGIN_CHECK_DEFAULT = false;
    public static final String LOGOUT_INTENT_EXTRA_KEY = "Logout Intent Extra Key";
    public static final boolean LOGOUT_INTENT_EXTRA_DEFAULT = false;
    public static final String INTERNAL_DATA = "Internal Data";
    public static final String LOGIN_DATA_KEY = "Login Data Key";
    public static final String LOGIN_DATA_DEFAULT = "";
    public static final String DONT_SHOW_AGAIN_KEY = "Dont Show Again";
    public static final boolean DONT_SHOW_AGAIN_DEFAULT = false;
    public static final int HANDLER_DELAY = 1000;
    public static final String PHONE_NUMBER_KEY = "Phone Number Key";
    public static final String SPLUS_SERVER = "https://splus.partner.example:18033/";
    public static final String PHONE_NUMBER_DEFAULT = "";
    /**
     * Starts empty and is mutable, so its value is whatever a caller last stored.
     */
    public static String SPLUS_SESSION_ID = "";
    public static String SPLUS_SESSION_ID_KEY = "sessionId";
    public static String SPLUS_DEVICE_UUID_KEY = "Device UUID Key";
    public static String SPLUS_DEVICE_UUID_DEFAULT = "";
    public static String RESULT_SUCCESS = "0000";
    /**
     * Null until assigned by a caller.
     */
    public static String PHONE_NUMBER;
    public static final int RED = 0xFFFF0000, GREEN = 0xFF009600;
    public static final int STATE_ON_TEXT_COLOR = 0xFFFF9B0C;
    public static final int STATE_OFF_TEXT_COLOR = 0xFF737373;
    public static DATABASE DB;
    public static Retrofit RETROFIT;
    /**
     * END_APP and END_SERVICE read ACTIVITY and CONTEXT without checking them, so both must be
     * assigned first or those calls throw NullPointerException.
     */
    public static Activity ACTIVITY;
    public static Context CONTEXT;
    public static final String VERSION = "2022.05.27.1";
    public static final String APK_FILE_NAME = "고고세이프3.apk";
    public static final String NEW_VERSION_DOWNLOAD_LINK = "https://files.download.example/files/gogosafe/%EA%B3%A0%EA%B3%A0%EC%84%B8%EC%9D%B4%ED%94%843.apk";
    public static final int REQUEST_PERMISSION_CODE = 444;
    public static final String URL_EVENT_PAGE_1 = "http://images.service.example/develop3/image/event_page1.png";
    public static final String URL_EVENT_PAGE_2 = "http://images.service.example/develop3/image/event_page2.png";
    public static final String SENSOR_NAME = "GOGOSAFE";
    /**
     * Neither is initialized here and no method in this class uses them; they stay null until a
     * caller assigns them.
     */
    public static SharedPreferences READER;
    public static SharedPreferences.Editor WRITER;
    public static final String TTAG = "ASQW";
    public static String MAC_ADDRESS;
    public static String DEVICE_NAME_KEY = "Device Name Key";
    public static String DEVICE_NAME_VALUE = "";
    public static String ALREADY_CONNECT_KEY = "Already Connect Key";
    public static boolean ALREADY_CONNECT_DEFAULT = false;

    /**
     * Replaced on every SHOW_DIALOG_BLUETOOTH_CONNECT_STATE call; the OK handler reads
     * DIALOG_BLUETOOTH_CHECK when clicked, so it cancels the most recently created dialog.
     */
    public static AlertDialog DIALOG_BLUETOOTH_CHECK;
    public static AlertDialog.Builder DIALOG_BUILDER_BLUETOOTH_CHECK;

    /**
     * Holds the toast shown last, so only one toast reference is kept at a time.
     */
    public static StyleableToast TOAST;
    public static ProgressDialog LOADING;
    private static String LOADING_MESSAGE = "Loading ...";

    /**
     * Runs once, on first use of StaticData, so DB is ready for any later access.
     */
    static
    {
        // Retrofit tries converters in the order they are added: scalars handles String and
        // primitive bodies first, and Gson handles every other type.
        RETROFIT = new Retrofit.Builder()
                .baseUrl(DB_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DB = RETROFIT.create(DATABASE.class);
    }

    /**
     * Requests garbage collection and finalization, finishes ACTIVITY, then ends the VM with exit
     * status 0; ACTIVITY must be non-null or the call throws before the process exits.
     */
    public static void END_APP()
    {
        System.gc();
        System.runFinalization();
        System.runFinalizersOnExit(true);
        ACTIVITY.finish();
        System.exit(0);
        ACTIVITY.finishAffinity();
        ActivityCompat.finishAffinity(ACTIVITY);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Whether a runtime request can grant the permission: only a dangerous permission that this
     * OS knows. A special one (the overlay) or one the OS lacks stays denied however often asked.
     */
    public static boolean RUNTIME_PERMISSION(Context context, String permission)
    {
        try
        {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            // The mask keeps only the base protection level and drops flag bits, so a dangerous
            // permission that also carries flags still compares equal to PROTECTION_DANGEROUS.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static void END_SERVICE()
    {
        // The Intent names the service class by way of CONTEXT; if the service is not running,
        // stopService just returns false.
        ACTIVITY.stopService(new Intent(CONTEXT, BackgroundLocationUpdateService.class));
    }

    /**
     * Inflates dialog_bluetooth_check into a fresh RelativeLayout, shows it in a dialog that
     * cannot be dismissed, and wires the OK button to turn on the given adapter.
     */
    public static void SHOW_DIALOG_BLUETOOTH_CONNECT_STATE(Context context, BluetoothAdapter bluetooth)
    {
        RelativeLayout layout = new RelativeLayout(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_bluetooth_check, layout, true);

        DIALOG_BUILDER_BLUETOOTH_CHECK = new AlertDialog.Builder(context);
        DIALOG_BUILDER_BLUETOOTH_CHECK.setView(layout);
        DIALOG_BLUETOOTH_CHECK = DIALOG_BUILDER_BLUETOOTH_CHECK.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        DIALOG_BLUETOOTH_CHECK.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With both cancel paths off, back presses and outside touches are ignored, so the OK
        // button is the only way to close the dialog.
        DIALOG_BLUETOOTH_CHECK.setCancelable(false);
        DIALOG_BLUETOOTH_CHECK.setCanceledOnTouchOutside(false);
        DIALOG_BLUETOOTH_CHECK.show();

        // The button can be found on layout because inflate was called with attachToRoot true,
        // which put the views inside it.
        Button buttonOK = layout.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bluetooth.enable();
                DIALOG_BLUETOOTH_CHECK.cancel();
            }
        });
    }

    public static void SHOW_TOAST(Context context, String message, int style)
    {
        if(TOAST == null)
        {
            TOAST = StyleableToast.makeText(context, message, style);
            TOAST.show();
        }
        else
        {
            // Cancelling the previous toast first makes a new message replace the old one at once
            // instead of waiting behind it.
            TOAST.cancel();
            TOAST = StyleableToast.makeText(context, message, style);
            TOAST.show();
        }
    }

    public static void SHOW_TOAST_UI_THREAD(final Context context, final Activity activity, final String message, final int style)
    {
        // runOnUiThread runs the block immediately when called on the UI thread and otherwise
        // queues it there; the toast logic matches SHOW_TOAST.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(TOAST == null)
                {
                    TOAST = StyleableToast.makeText(context, message, style);
                    TOAST.show();
                }
                else
                {
                    TOAST.cancel();
                    TOAST = StyleableToast.makeText(context, message, style);
                    TOAST.show();
                }
            }
        });
    }

    public static void SHOW_LOADING(Context context)
    {
        // Hiding first keeps at most one loading dialog referenced; the new dialog cannot be
        // cancelled, so it stays until HIDE_LOADING is called.
        HIDE_LOADING();
        LOADING = new ProgressDialog(context);
        LOADING.setMessage(LOADING_MESSAGE);
        LOADING.setCancelable(false);
        LOADING.setCanceledOnTouchOutside(false);
        LOADING.show();
    }

    public static void SHOW_LOADING_UI_THREAD(final Context context, final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // run() is already on the UI thread, so this nested runOnUiThread executes at once
                // and the old dialog is closed before the new one is created.
                HIDE_LOADING_UI_THREAD(activity);
                LOADING = new ProgressDialog(context);
                LOADING.setMessage(LOADING_MESSAGE);
                LOADING.setCancelable(false);
                LOADING.setCanceledOnTouchOutside(false);
                LOADING.show();
            }
        });
    }

    public static void HIDE_LOADING()
    {
        // Only a dialog that is showing gets cleared; a LOADING that exists but is not showing
        // keeps its reference.
        if(LOADING != null && LOADING.isShowing())
        {
            LOADING.dismiss();
            LOADING.cancel();
            // Resetting to null lets the next SHOW_LOADING start fresh and makes repeated
            // HIDE_LOADING calls do nothing.
            LOADING = null;
        }
    }

    public static void HIDE_LOADING_UI_THREAD(Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(LOADING != null && LOADING.isShowing())
                {
                    LOADING.dismiss();
                    LOADING.cancel();
                    LOADING = null;
                }
            }
        });
    }
}
