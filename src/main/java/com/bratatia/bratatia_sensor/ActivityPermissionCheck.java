/*
 * Gets Bluetooth turned on and the app's permissions granted, then opens the main screen. onCreate
 * either skips straight to ActivityMain or starts checkPermission. Each pass of checkPermission
 * opens what is still missing: the Bluetooth prompt, one runtime permission request, and the
 * write-settings and overlay screens. mWaiting counts the answers still to come, and a pass that
 * finds it above zero stops at once. onActivityResult re-runs the check, while a permission answer
 * shows a dialog whose OK re-runs it. Once the user has pressed OK twice, the dialog also offers
 * to skip ahead and to stop showing it.
 */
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

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityPermissionCheck extends AppCompatActivity {

    /**
     * Null when the device has no Bluetooth hardware; every later use checks for that first.
     */
    private BluetoothAdapter mAdapter;
    /**
     * Request code shared by the write-settings and overlay screens; onActivityResult handles both
     * alike and never tells them apart.
     */
    private int REQUEST_PERMISSION = 111;
    /**
     * The only request code onActivityResult checks, so it can turn the adapter on after the user
     * accepts.
     */
    private int REQUEST_BLUETOOTH_ENABLE = 222;
    private LayoutInflater mInflater;
    private LinearLayout mPermissionDialogLayout;
    private AlertDialog.Builder mBuilder;
    /**
     * Kept so a second dialog is not stacked on one that shows, and so the buttons can close it.
     */
    private AlertDialog mAlert;
    /**
     * OK presses so far. The first two dialogs show only OK; from the third dialog on (mCount 2),
     * the ignore button and the checkbox also appear.
     */
    private int mCount;
    /** Answers still to come from the requests and system screens that this screen opened. */
    private int mWaiting;
    /** The system screens opened so far; each is opened once, so a refusal does not loop. */
    private final Set<String> mOpened = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The preferences and their editor go into StaticData before any check runs, because
        // checkPermission and the dialog read READER and the checkbox writes through WRITER.
        SharedPreferences SP = this.getSharedPreferences(StaticData.INTERNAL_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        StaticData.READER = SP;
        StaticData.WRITER = editor;

        // BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth.
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        // Fast path: with Bluetooth on and the opt-out saved, no permission is looked at.
        if (mAdapter != null && mAdapter.isEnabled() && StaticData.READER.getBoolean(StaticData.DONT_SHOW_AGAIN_KEY, StaticData.DONT_SHOW_AGAIN_DEFAULT)) {
            goDataActivity();
        } else {
            checkPermission();
        }
    }

    /**
     * This method runs again once every settings or Bluetooth screen and request it opened has
     * answered, and after each OK in the dialog, so each pass reads the current state fresh. The
     * local flag turns true whenever this pass asks the user for something, and only a pass that
     * asks for nothing, with no answer still to come, opens the main screen.
     */
    public void checkPermission() {
        if (mWaiting > 0) {
            return;
        }
        // Stays false unless this pass opens the Bluetooth prompt, finds no adapter, or adds a
        // runtime permission.
        boolean checkPermission = false;
        // A LinkedHashSet keeps each name once, in the order it was first added, so the request
        // array follows the first block of checks.
        Set<String> pending = new LinkedHashSet<>();
        if (mAdapter != null && mAdapter.isEnabled()) {

            // With Bluetooth on but no opt-out saved, the pass goes on to the permission checks
            // below.
            if (mAdapter != null && mAdapter.isEnabled() && StaticData.READER.getBoolean(StaticData.DONT_SHOW_AGAIN_KEY, StaticData.DONT_SHOW_AGAIN_DEFAULT)) {
                goDataActivity();
                return;
            }
        } else if (mAdapter != null) {
            // Bluetooth that is off is asked for once. The answer arrives in onActivityResult,
            // which calls checkPermission again; after a refusal the main screen asks again.
            Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            checkPermission = openOnce(btIntent, REQUEST_BLUETOOTH_ENABLE);
        } else {
            // A missing adapter counts as pending; no prompt can turn it on.
            checkPermission = true;
        }

        // Each result is PERMISSION_GRANTED or PERMISSION_DENIED; the lint suppression covers
        // constants newer than the minimum API level.
        @SuppressLint("InlinedApi")
        int hasLocationPermission_fine = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_FINE_LOCATION);
        @SuppressLint("InlinedApi")
        int hasLocationPermission_coarse = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        @SuppressLint("InlinedApi")
        int hasBackgroundLocationPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        @SuppressLint("InlinedApi")
        int hasKillBackgroundPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        @SuppressLint("InlinedApi")
        int hasForegroundServicePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.FOREGROUND_SERVICE);
        int hasBluetoothPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH);
        int hasBluetoothAdminPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH_ADMIN);
        @SuppressLint("InlinedApi")
        int hasInternetPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.INTERNET);
        @SuppressLint("InlinedApi")
        int hasNetworkStatePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_NETWORK_STATE);
        @SuppressLint("InlinedApi")
        int hasReadSmsPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_SMS);
        @SuppressLint("InlinedApi")
        int hasReadPhoneNumbersPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_NUMBERS);
        @SuppressLint("InlinedApi")
        int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_STATE);
        @SuppressLint("InlinedApi")
        int hasBootCompletedPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        @SuppressLint("InlinedApi")
        int hasAlertWindowPermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.SYSTEM_ALERT_WINDOW);
        @SuppressLint("InlinedApi")
        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        @SuppressLint("InlinedApi")
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // Only what a runtime request can grant is asked for (not the overlay, nor a permission
        // this OS lacks), all in one request: a second request made while one
        // shows is answered empty. onRequestPermissionsResult does not look at the code.
        if (hasLocationPermission_fine != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (hasLocationPermission_coarse != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (hasBackgroundLocationPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        if (hasKillBackgroundPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.KILL_BACKGROUND_PROCESSES)) {
            checkPermission = true;
            pending.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        }

        if (hasForegroundServicePermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.FOREGROUND_SERVICE)) {
            checkPermission = true;
            pending.add(Manifest.permission.FOREGROUND_SERVICE);
        }

        if (hasBluetoothPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH)) {
            checkPermission = true;
            pending.add(Manifest.permission.BLUETOOTH);
        }

        if (hasBluetoothAdminPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH_ADMIN)) {
            checkPermission = true;
            pending.add(Manifest.permission.BLUETOOTH_ADMIN);
        }

        if (hasInternetPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.INTERNET)) {
            checkPermission = true;
            pending.add(Manifest.permission.INTERNET);
        }

        if (hasNetworkStatePermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (hasReadSmsPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_SMS)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_SMS);
        }

        if (hasReadPhoneNumbersPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_NUMBERS)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_PHONE_NUMBERS);
        }

        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_STATE)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (hasBootCompletedPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
            checkPermission = true;
            pending.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }

        if (hasAlertWindowPermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            checkPermission = true;
            pending.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }

        if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermission = true;
            pending.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // This second round reads each state again through ActivityCompat, in reverse order; any
        // name the first round already added stays in the set only once.
        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkPermission = true;
            pending.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            checkPermission = true;
            pending.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
            checkPermission = true;
            pending.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_STATE)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_NUMBERS)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_PHONE_NUMBERS);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_SMS)) {
            checkPermission = true;
            pending.add(Manifest.permission.READ_SMS);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.INTERNET)) {
            checkPermission = true;
            pending.add(Manifest.permission.INTERNET);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH_ADMIN)) {
            checkPermission = true;
            pending.add(Manifest.permission.BLUETOOTH_ADMIN);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH)) {
            checkPermission = true;
            pending.add(Manifest.permission.BLUETOOTH);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.FOREGROUND_SERVICE)) {
            checkPermission = true;
            pending.add(Manifest.permission.FOREGROUND_SERVICE);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.KILL_BACKGROUND_PROCESSES) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.KILL_BACKGROUND_PROCESSES)) {
            checkPermission = true;
            pending.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(ActivityPermissionCheck.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkPermission = true;
            pending.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // All missing permissions go out in one request, so it counts as a single awaited answer,
        // matching the single decrement in onRequestPermissionsResult.
        if (!pending.isEmpty()) {
            mWaiting++;
            ActivityCompat.requestPermissions(ActivityPermissionCheck.this, pending.toArray(new String[0]), StaticData.REQUEST_PERMISSION_CODE);
        }

        // Neither call sets the local flag: a settings screen that was refused once does not
        // hold the main screen back, but one that is open is waited for.
        writeSettingPermission();
        systemAlertWindowPermission();

        // False only if Bluetooth was already on or refused and no runtime permission was
        // requested in this pass.
        if (!checkPermission && mWaiting == 0) {
            // Example: Bluetooth on, everything granted, writing settings not allowed. The first
            // pass opens that screen, so mWaiting is 1 and nothing navigates. The answer brings
            // mWaiting to 0 and re-runs the check, openOnce now skips the screen, the flag is
            // false, and the main screen opens.
            goDataActivity();
        }
    }

    /**
     * Opens the system page for this package only while the app cannot write system settings;
     * openOnce's result is ignored, so this screen never sets the pass's flag.
     */
    public void writeSettingPermission() {
        if (!Settings.System.canWrite(ActivityPermissionCheck.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            openOnce(intent, REQUEST_PERMISSION);
        }
    }

    /**
     * Same pattern for drawing over other apps, keyed by a different intent action, so it is
     * tracked apart from the write-settings screen.
     */
    public void systemAlertWindowPermission() {
        if (!Settings.canDrawOverlays(ActivityPermissionCheck.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            openOnce(intent, REQUEST_PERMISSION);
        }
    }

    /** Opens a system screen once in this screen's life; its answer is awaited before the next pass. */
    private boolean openOnce(Intent intent, int requestCode) {
        // Keyed by intent action. openOnce is only called with three distinct actions, so at most
        // three screens open per instance; the set is not saved, so a recreated screen starts
        // empty.
        if (!mOpened.add(intent.getAction())) {
            return false;
        }
        // Counted before the screen starts, so the decrement in onActivityResult always has a
        // matching increment.
        mWaiting++;
        startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * The last result to come re-runs the whole check, whatever the request or result code, so the
     * flow repeats until nothing is pending or the user opts out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Never below zero: a screen made again after a rotation gets answers it did not wait for.
        mWaiting = Math.max(0, mWaiting - 1);
        // RESULT_OK: the user accepted the Bluetooth prompt.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == RESULT_OK) {
            // mAdapter is non-null here, because the enable prompt is only opened in the branch
            // where the adapter exists.
            mAdapter.enable();
        }

        // Returns at once while other answers are still outstanding, so only the last answer runs
        // a full pass.
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This callback does not re-run checkPermission itself; only the dialog's OK does. With
        // the opt-out saved, no dialog shows and no new pass starts from here.
        mWaiting = Math.max(0, mWaiting - 1);
        if (!StaticData.READER.getBoolean(StaticData.DONT_SHOW_AGAIN_KEY, StaticData.DONT_SHOW_AGAIN_DEFAULT)) {
            permissionDialog();
        }
    }

    public void permissionDialog() {
        // A second permission answer while the dialog is up would otherwise stack another copy on
        // top.
        if (mAlert != null && mAlert.isShowing()) {
            return;
        }

        // A fresh layout for each show, so the visibility and listeners set on an earlier dialog
        // do not carry over.
        mPermissionDialogLayout = new LinearLayout(ActivityPermissionCheck.this);
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.dialog_permission, mPermissionDialogLayout, true);
        mBuilder = new AlertDialog.Builder(ActivityPermissionCheck.this);
        mBuilder.setView(mPermissionDialogLayout);
        mAlert = mBuilder.create();
        // A transparent window lets the inflated layout's own background set the dialog's look.
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside taps cannot close it; only its buttons can.
        mAlert.setCancelable(false);
        mAlert.setCanceledOnTouchOutside(false);
        mAlert.show();

        Button okButton = mPermissionDialogLayout.findViewById(R.id.permissionDialogOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCount += 1;
                mAlert.cancel();

                // The checkbox may have just been ticked in this dialog, so the saved flag is read
                // again before deciding.
                if (StaticData.READER.getBoolean(StaticData.DONT_SHOW_AGAIN_KEY, StaticData.DONT_SHOW_AGAIN_DEFAULT)) {
                    goDataActivity();
                } else {
                    checkPermission();
                }
            }
        });

        if (mCount >= 2) {
            Button ignoreButton = mPermissionDialogLayout.findViewById(R.id.permissionDialogIgnoreButton);
            ignoreButton.setVisibility(View.VISIBLE);
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlert.cancel();
                    // Leaves for the main screen whatever is still missing, without saving any
                    // choice.
                    goDataActivity();
                }
            });

            CheckBox dontShowAgain = mPermissionDialogLayout.findViewById(R.id.dontShowAgain);
            dontShowAgain.setVisibility(View.VISIBLE);
            dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the next read of READER already sees the change; unticking saves false.
                    StaticData.WRITER.putBoolean(StaticData.DONT_SHOW_AGAIN_KEY, isChecked).apply();
                }
            });
        } else {
            // With the ignore button hidden, OK loses its right and end margins. The cast requires
            // the button's parent in dialog_permission to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.setMarginEnd(0);
        }
    }

    public void goDataActivity() {
        // putExtras copies the extras this screen was launched with onto the main screen's intent.
        Intent intent = new Intent(ActivityPermissionCheck.this, ActivityMain.class).putExtras(getIntent());
        // CLEAR_TASK with NEW_TASK removes this screen from the task, so Back from the main screen
        // does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Zero resources turn off the transition animation.
        overridePendingTransition(0, 0);
    }
}
