package com.bratatia.bratatia_sensor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratatia.bratatia_sensor.static_data.StaticData;

/**
 * Entry screen that asks for Bluetooth, runtime permissions, write-settings and overlay access
 * before opening ActivityMain. The "Dont Show Again" preference lets the user skip these checks,
 * but only while Bluetooth is on.
 */
public class ActivityPermissionCheck extends AppCompatActivity {

    private BluetoothAdapter mAdapter;
    private int REQUEST_PERMISSION = 111;
    private int REQUEST_BLUETOOTH_ENABLE = 222;
    private LayoutInflater mInflater;
    private LinearLayout mExitDialogLayout;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mAlert;
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // This must run before anything reads StaticData.READER, including the checks below, so
        // other screens share the same "Internal Data" preferences through StaticData.
        SharedPreferences SP = this.getSharedPreferences("Internal Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        StaticData.READER = SP;
        StaticData.WRITER = editor;

        mAdapter = BluetoothAdapter.getDefaultAdapter();

        // The fast path needs an adapter, Bluetooth turned on and the opt-out set. A device with
        // no adapter (null) always goes through checkPermission.
        if (mAdapter != null && mAdapter.isEnabled() && StaticData.READER.getBoolean("Dont Show Again", false)) {
            goDataActivity();
        } else {
            checkPermission();
        }
    }

    /**
     * This method runs again after every settings or Bluetooth screen returns and after each OK in
     * the dialog, so each pass reads the current state fresh. The local flag turns true whenever
     * this pass asks the user for something, and only a pass that asks for nothing opens the main
     * screen.
     */
    public void checkPermission() {
        boolean checkPermission = false;
        if (mAdapter != null && mAdapter.isEnabled()) {

            // With Bluetooth on and the opt-out set, leave at once without asking for any
            // permission.
            if (mAdapter != null && mAdapter.isEnabled() && StaticData.READER.getBoolean("Dont Show Again", false)) {
                goDataActivity();
                return;
            }
        } else {
            // Bluetooth that is off or missing counts as pending. The answer arrives in
            // onActivityResult, which calls checkPermission again.
            checkPermission = true;
            Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(btIntent, REQUEST_BLUETOOTH_ENABLE);
        }

        // These values are read once, before any request below is made, so they do not reflect
        // answers given during this pass.
        @SuppressLint("InlinedApi")
        int hasLocationPermission_fine = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_FINE_LOCATION);
        @SuppressLint("InlinedApi")
        int hasLocationPermission_coarse = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        @SuppressLint("InlinedApi")
        int hasBackgroundLocationPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        @SuppressLint("InlinedApi")
        int hasReadForegroundPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        @SuppressLint("InlinedApi")
        int hasWriteForegroundPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.FOREGROUND_SERVICE);
        int hasWriteBluetoothPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH);
        int hasWriteAdminBluetoothPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH_ADMIN);
        @SuppressLint("InlinedApi")
        int hasForegroundInternetPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.INTERNET);
        @SuppressLint("InlinedApi")
        int hasForegroundNetworkPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_NETWORK_STATE);
        @SuppressLint("InlinedApi")
        int hasReceiveSmsPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_SMS);
        @SuppressLint("InlinedApi")
        int hasReceivePhoneNumberPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_NUMBERS);
        @SuppressLint("InlinedApi")
        int hasReceivePhoneStatePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_STATE);
        @SuppressLint("InlinedApi")
        int hasBootCompletedPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        @SuppressLint("InlinedApi")
        int hasAlertWindowPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.SYSTEM_ALERT_WINDOW);
        @SuppressLint("InlinedApi")
        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        @SuppressLint("InlinedApi")
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // Each request covers one permission and uses code 444. onRequestPermissionsResult does
        // not look at the code, so every answer is handled the same way.
        if (hasLocationPermission_fine != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 444);
        }

        if (hasLocationPermission_coarse != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 444);
        }

        if (hasBackgroundLocationPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 444);
        }

        if (hasReadForegroundPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.KILL_BACKGROUND_PROCESSES}, 444);
        }

        if (hasWriteForegroundPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.FOREGROUND_SERVICE}, 444);
        }

        if (hasWriteBluetoothPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.BLUETOOTH}, 444);
        }

        if (hasWriteAdminBluetoothPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 444);
        }

        if (hasForegroundInternetPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.INTERNET}, 444);
        }

        if (hasForegroundNetworkPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 444);
        }

        if (hasReceiveSmsPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_SMS}, 444);
        }

        if (hasReceivePhoneNumberPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 444);
        }

        if (hasReceivePhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 444);
        }

        if (hasBootCompletedPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED}, 444);
        }

        if (hasAlertWindowPermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 444);
        }

        if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 444);
        }

        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.READ_SMS}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.INTERNET}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.BLUETOOTH}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.FOREGROUND_SERVICE}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.KILL_BACKGROUND_PROCESSES) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.KILL_BACKGROUND_PROCESSES}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 444);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermission = true;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 444);
        }

        // Neither call sets the local flag, so a pass where every runtime permission is granted
        // still reaches goDataActivity even if one of these settings screens was just opened.
        writeSettingPermission();
        systemAlertWindowPermission();

        // False only if Bluetooth was already on and no runtime permission was requested in this
        // pass.
        if (!checkPermission) {
            goDataActivity();
        }
    }

    /**
     * Write-settings access cannot be requested with requestPermissions. The user has to switch it
     * on in the system screen, and the "package:" URI opens that screen for this app.
     */
    public void writeSettingPermission() {
        if (!Settings.System.canWrite(ActivityPermissionCheck.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_PERMISSION);
        }
    }

    /**
     * Overlay access works the same way. Both screens share REQUEST_PERMISSION, and their return
     * re-runs checkPermission through onActivityResult.
     */
    public void systemAlertWindowPermission() {
        if (!Settings.canDrawOverlays(ActivityPermissionCheck.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_PERMISSION);
        }
    }

    /**
     * Every result re-runs the whole check, whatever the request or result code, so the flow
     * repeats until nothing is pending or the user opts out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, meaning the user accepted the Bluetooth prompt.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == -1) {
            mAdapter.enable();
        }

        checkPermission();
    }

    /**
     * Runs after each runtime request is answered, whether the permission was granted or denied.
     * The dialog is skipped once the user has opted out.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!StaticData.READER.getBoolean("Dont Show Again", false)) {
            permissionDialog();
        }
    }

    public void permissionDialog() {
        // Several requests can be answered in one pass. This guard keeps a second dialog from
        // stacking on one that is still showing.
        if (mAlert != null && mAlert.isShowing()) {
            return;
        }

        // The layout is inflated fresh each time, so button and checkbox visibility start from the
        // layout's defaults on every dialog.
        mExitDialogLayout = new LinearLayout(ActivityPermissionCheck.this);
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.dialog_permission, mExitDialogLayout, true);
        mBuilder = new AlertDialog.Builder(ActivityPermissionCheck.this);
        mBuilder.setView(mExitDialogLayout);
        mAlert = mBuilder.create();
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The user cannot dismiss the dialog by back or by tapping outside. Only OK, or Ignore
        // once it is shown, closes it.
        mAlert.setCancelable(false);
        mAlert.setCanceledOnTouchOutside(false);
        mAlert.show();

        Button okButton = mExitDialogLayout.findViewById(R.id.permissionDialogOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCount lives only in this activity instance. It is not saved, so it starts again
                // at zero whenever the activity is created again.
                mCount += 1;
                mAlert.cancel();

                // The checkbox in this same dialog may have just set the preference, so read it
                // again rather than relying on the value from when the dialog opened.
                if (StaticData.READER.getBoolean("Dont Show Again", false)) {
                    goDataActivity();
                } else {
                    checkPermission();
                }
            }
        });

        // Ignore and the checkbox appear from the third dialog on. For example, the first two
        // dialogs show only OK, and after OK has been pressed twice (mCount 2) the third shows all
        // three.
        if (mCount >= 2) {
            Button ignoreButton = mExitDialogLayout.findViewById(R.id.permissionDialogIgnoreButton);
            ignoreButton.setVisibility(View.VISIBLE);
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlert.cancel();
                    goDataActivity();
                }
            });

            // The checkbox is never pre-checked from the stored value. Only a change made by the
            // user writes to the preference.
            CheckBox dontShowAgain = mExitDialogLayout.findViewById(R.id.dontShowAgain);
            dontShowAgain.setVisibility(View.VISIBLE);
            dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change is saved at once, and unchecking stores false.
                    StaticData.WRITER.putBoolean("Dont Show Again", isChecked).apply();
                }
            });
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.setMarginEnd(0);
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK removes this activity from the back stack, so Back from the main
     * screen does not return here. The 0, 0 transition makes the switch without animation.
     */
    public void goDataActivity() {
        Intent intent = new Intent(ActivityPermissionCheck.this, ActivityMain.class).putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
