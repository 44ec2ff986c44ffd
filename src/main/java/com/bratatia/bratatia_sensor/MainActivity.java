/*
 * Acts as the launch gate. It gets Bluetooth turned on, asks for the runtime permissions and the
 * write-settings and overlay screens, then starts DataActivity2 in a fresh task and ends its own
 * process. checkPermission makes every decision. It runs again after each screen result and after
 * each press of the dialog's OK button, and it does nothing while mWaiting still counts an open
 * request or screen. openOnce lets each system screen open at most once per instance. A saved
 * don't-show-again flag lets a launch with Bluetooth already on skip straight to the data screen.
 */
package com.bratatia.bratatia_sensor;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratatia.bratatia_sensor.static_data.StaticData;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity
{
    /**
     * Request code shared by the write-settings and overlay screens. onActivityResult treats both
     * alike, so the shared code does no harm.
     */
    private int REQUEST_PERMISSION = 958;
    /**
     * Checked in onActivityResult so that only the Bluetooth enable screen leads to
     * mAdapter.enable().
     */
    private int REQUEST_BLUETOOTH_ENABLE = 333;

    /**
     * Null on a device without Bluetooth. checkPermission then marks the state as pending, since
     * there is nothing to switch on.
     */
    private BluetoothAdapter mAdapter;

    private SharedPreferences mSP;
    /**
     * One editor is kept for the whole activity. Each write is committed asynchronously with
     * apply().
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Kept so that permissionDialog can see a dialog is already showing and not stack a second
     * one.
     */
    private AlertDialog mAlert;
    private LinearLayout mPermissionDialogLayout;
    private LayoutInflater mInflater;
    private AlertDialog.Builder mBuilder;

    /**
     * Counts OK presses across all dialogs in this instance. From the third dialog on, its value
     * of at least 2 shows the ignore button and the checkbox.
     */
    private int mCount;
    // 아직 답이 오지 않은 요청과 설정 화면의 수, 그리고 한 번씩만 여는 설정 화면들
    private int mWaiting;
    /**
     * Keyed by intent action, so the Bluetooth enable, write-settings and overlay screens each
     * open at most once before the activity is recreated.
     */
    private final Set<String> mOpened = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        mSP = getSharedPreferences(KeyOrValue.INTERNAL_DATA, MODE_PRIVATE);
        mEditor = mSP.edit();

        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth already on and the don't-show-again flag saved, the permission pass is
        // skipped completely.
        if(mAdapter != null && mAdapter.isEnabled())
        {
            if(mSP.getBoolean(KeyOrValue.DONT_SHOW_AGAIN_KEY, KeyOrValue.DONT_SHOW_AGAIN_DEFAULT))
                goDataActivity();
            else
                checkPermission();
        }
        else
            checkPermission();
    }

    /**
     * Decides the next step: wait, ask for something, or go to the data screen. It only moves on
     * when nothing was asked for in this pass and no earlier request or screen is still open.
     */
    public void checkPermission()
    {
        // 열어 둔 요청과 화면의 답이 모두 온 뒤에만 다시 확인한다
        if(mWaiting > 0)
            return;
        // True when Bluetooth blocks the move on, or when any permission is added to the request
        // below.
        boolean isPending = false;
        // Insertion order is kept and repeats are dropped, so a permission checked twice below
        // still appears only once in the request.
        Set<String> pending = new LinkedHashSet<>();
        if(mAdapter == null)
            isPending = true; // 어댑터가 없으면 켜 달라고 할 수 없다
        else if(!mAdapter.isEnabled())
        {
            // 한 번만 묻는다: 거절하면 데이터 화면이 다시 묻는다
            Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Counts as pending only the first time. On later passes openOnce returns false, so a
            // refused enable no longer blocks the move on.
            isPending = openOnce(btIntent, REQUEST_BLUETOOTH_ENABLE);
        }
        else if(mAdapter != null && mAdapter.isEnabled()) // 블루투스가 켜져 있고 더이상 묻지 않음이 설정되어 있다면, 데이터 액티비티로 넘어감
        {
            // Same shortcut as in onCreate. It is reached again after Bluetooth is switched on
            // through the enable screen.
            if(mSP.getBoolean(KeyOrValue.DONT_SHOW_AGAIN_KEY, KeyOrValue.DONT_SHOW_AGAIN_DEFAULT))
            {
                goDataActivity();
                return;
            }
        }
        ////////////////// 퍼미션 ////////////////
        int locationPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // All results are read once at this point. The later blocks call
        // ActivityCompat.checkSelfPermission again, which reads the current state.
        int locationPermissionResultCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int backgroundLocationPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        int killBackgroundPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        int foregroundPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE);
        int bluetoothPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int bluetoothAdminPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        int internetPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int networkStatePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int readSmsPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int readPhoneNumbersPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS);
        int readPhoneStatePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int receiveBootCompleteResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int systemAlertWindowResult = ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW);

        int readExternalStoragePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStoragePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 위치 권한 - 필수
        if(locationPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            // Added only when the permission is not granted and StaticData.RUNTIME_PERMISSION
            // accepts it. The && short-circuits, so the helper is not called for a permission that
            // is already granted.
            pending.add(Manifest.permission.ACCESS_FINE_LOCATION);
            isPending = true;
        }
        // 위치 권한 - 필수
        if(locationPermissionResultCoarse != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            pending.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            isPending = true;
        }

        // 백그라운드 위치 권한 - 필수
        if(backgroundLocationPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        {
            pending.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            isPending = true;
        }

        // 백그라운드 프로세스 - 필수
        if(killBackgroundPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.KILL_BACKGROUND_PROCESSES))
        {
            pending.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
            isPending = true;
        }

        // 포어그라운드 - 필수
        if(foregroundPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.FOREGROUND_SERVICE))
        {
            pending.add(Manifest.permission.FOREGROUND_SERVICE);
            isPending = true;
        }

        // 블루투스 - 필수
        if(bluetoothPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH))
        {
            pending.add(Manifest.permission.BLUETOOTH);
            isPending = true;
        }

        // 블루투스 - 필수
        if(bluetoothAdminPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH_ADMIN))
        {
            pending.add(Manifest.permission.BLUETOOTH_ADMIN);
            isPending = true;
        }
        // 인터넷 - 필수
        if(internetPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.INTERNET))
        {
            pending.add(Manifest.permission.INTERNET);
            isPending = true;
        }
        // 네트워크 상태 확인 - 필수
        if(networkStatePermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_NETWORK_STATE))
        {
            pending.add(Manifest.permission.ACCESS_NETWORK_STATE);
            isPending = true;
        }
        // SMS 읽기 권한 - 필수
        if(readSmsPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_SMS))
        {
            pending.add(Manifest.permission.READ_SMS);
            isPending = true;
        }
        // 전화번호 읽기 권한 - 필수
        if(readPhoneNumbersPermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_NUMBERS))
        {
            pending.add(Manifest.permission.READ_PHONE_NUMBERS);
            isPending = true;
        }
        // 전화 상태 읽기 권한 - 필수
        if(readPhoneStatePermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_STATE))
        {
            pending.add(Manifest.permission.READ_PHONE_STATE);
            isPending = true;
        }
        // 부팅 권한
        if(receiveBootCompleteResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.RECEIVE_BOOT_COMPLETED))
        {
            pending.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
            isPending = true;
        }
        // 다른 어플 위에 그리기
        if(systemAlertWindowResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.SYSTEM_ALERT_WINDOW))
        {
            pending.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            isPending = true;
        }
        // SD카드 권한 - 필수
        if(readExternalStoragePermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            pending.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            isPending = true;
        }
        // SD카드 권한 - 필수
        if(writeExternalStoragePermissionResult != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            pending.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            isPending = true;
        }
        // SD카드 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // The second round checks the same permissions again. Set.add ignores an entry that
            // the first round already added, so each permission is asked for once.
            pending.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            isPending = true;
        }
        // SD카드 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            pending.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            isPending = true;
        }
        // 다른 어플 위에 그리기
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.SYSTEM_ALERT_WINDOW))
        {
            pending.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            isPending = true;
        }
        // 부팅 권한
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.RECEIVE_BOOT_COMPLETED))
        {
            pending.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
            isPending = true;
        }
        // 전화상태 접속 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_STATE))
        {
            pending.add(Manifest.permission.READ_PHONE_STATE);
            isPending = true;
        }
        // 전화번호 접속 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_PHONE_NUMBERS))
        {
            pending.add(Manifest.permission.READ_PHONE_NUMBERS);
            isPending = true;
        }
        // SMS 조회 접속 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.READ_SMS))
        {
            pending.add(Manifest.permission.READ_SMS);
            isPending = true;
        }
        // 네트워크 상태 확인 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_NETWORK_STATE))
        {
            pending.add(Manifest.permission.ACCESS_NETWORK_STATE);
            isPending = true;
        }
        // 인터넷 접속 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.INTERNET))
        {
            pending.add(Manifest.permission.INTERNET);
            isPending = true;
        }
        // 블루투스 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH_ADMIN))
        {
            pending.add(Manifest.permission.BLUETOOTH_ADMIN);
            isPending = true;
        }
        // 블루투스 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.BLUETOOTH))
        {
            pending.add(Manifest.permission.BLUETOOTH);
            isPending = true;
        }
        // 포어그라운드 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.FOREGROUND_SERVICE))
        {
            pending.add(Manifest.permission.FOREGROUND_SERVICE);
            isPending = true;
        }
        // 백그라운드 프로세스 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.KILL_BACKGROUND_PROCESSES) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.KILL_BACKGROUND_PROCESSES))
        {
            pending.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
            isPending = true;
        }

        // 백그라운드 위치 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        {
            pending.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            isPending = true;
        }

        // 위치 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            pending.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            isPending = true;
        }
        // 위치 권한 - 필수
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && StaticData.RUNTIME_PERMISSION(this, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            pending.add(Manifest.permission.ACCESS_FINE_LOCATION);
            isPending = true;
        }
        // 런타임 요청으로 줄 수 있는 권한만, 한 번의 요청으로 묻는다 (보이는 중에 온 두 번째 요청은 빈 답을 받는다)
        if(!pending.isEmpty())
        {
            // Counted before the request is sent. onRequestPermissionsResult takes this back off,
            // so until the answer comes, later calls return at the mWaiting guard.
            mWaiting++;
            ActivityCompat.requestPermissions(this, pending.toArray(new String[0]), KeyOrValue.REQUEST_PERMISSION_CODE);
        }
        //////////////////////////////////////////

        writeSettingPermission();

        // Both settings screens are tried in the same pass, even while a permission request is
        // out. Each one that opens adds to mWaiting.
        systemAlertWindowPermission();

        // 블루투스 켜기나 권한을 요청하지 않았다면 데이터 액티비티로 넘어감
        if(!isPending && mWaiting == 0)
            goDataActivity();
    }

    // 시스템 설정 권한
    public void writeSettingPermission()
    {
        // Only opens the screen when writing settings is not yet allowed. The result is not
        // checked again once the screen has been opened.
        if(!Settings.System.canWrite(this))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            openOnce(intent, REQUEST_PERMISSION);
        }
    }

    // 다른 어플리 케이션 위에 그리기
    public void systemAlertWindowPermission()
    {
        // Same pattern for drawing over other apps: the screen opens once, and only while the
        // permission is missing.
        if(!Settings.canDrawOverlays(this))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            openOnce(intent, REQUEST_PERMISSION);
        }
    }

    // 시스템 화면은 한 번만 열고, 그 답을 기다린다
    private boolean openOnce(Intent intent, int requestCode)
    {
        // Set.add returns false when the action is already there, so a screen opened once is
        // skipped without counting.
        if(!mOpened.add(intent.getAction()))
            return false;
        // Every screen opened through here is later matched by one decrement in onActivityResult.
        mWaiting++;
        startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Floored at 0, so an unexpected extra result cannot push the counter below zero.
        mWaiting = Math.max(0, mWaiting - 1);
        // Only an approved Bluetooth enable screen leads to this call. The check runs again
        // afterwards in every case.
        if(requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == RESULT_OK)
            mAdapter.enable();

        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same floor as in onActivityResult. Only one permission request is ever counted at a
        // time, because requests are made only while mWaiting is 0.
        mWaiting = Math.max(0, mWaiting - 1);

        // The dialog appears after every permission answer, even when all were granted. Its OK
        // button then runs checkPermission again. With the flag saved, this path stops and no
        // further check runs from here.
        if(!mSP.getBoolean(KeyOrValue.DONT_SHOW_AGAIN_KEY, KeyOrValue.DONT_SHOW_AGAIN_DEFAULT))
            permissionDialog();
    }

    public void permissionDialog()
    {
        // Stops a second dialog when another answer arrives while one is still on screen.
        if(mAlert != null && mAlert.isShowing())
            return;

        mPermissionDialogLayout = new LinearLayout(this);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into a new LinearLayout, with attachToRoot true, so the dialog
        // view and the button lookups below both use that container.
        mInflater.inflate(R.layout.dialog_permission, mPermissionDialogLayout, true);

        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(mPermissionDialogLayout);
        mAlert = mBuilder.create();

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        mAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Cancel on outside touch and on Back are both off, so the user must choose one of the
        // dialog's buttons.
        mAlert.setCancelable(false);
        mAlert.setCanceledOnTouchOutside(false);
        mAlert.show();

        Button ok = mPermissionDialogLayout.findViewById(R.id.permissionDialogOkButton);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Counted before the dialog is rebuilt, so it affects the next dialog, not this
                // one.
                mCount++;

                mAlert.cancel();

                // The flag may have just been ticked in this dialog, so it is read again at the
                // moment of the press.
                if(mSP.getBoolean(KeyOrValue.DONT_SHOW_AGAIN_KEY, KeyOrValue.DONT_SHOW_AGAIN_DEFAULT))
                    goDataActivity();
                else
                    checkPermission();
            }
        });

        // Example: the first dialog is built with mCount 0 and the second with 1, so both show
        // only OK. After the second OK, mCount is 2, and the third dialog adds the ignore button
        // and the checkbox.
        if(mCount >= 2)
        {
            Button ignore = mPermissionDialogLayout.findViewById(R.id.permissionDialogIgnoreButton);
            ignore.setVisibility(View.VISIBLE);
            ignore.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mAlert.cancel();
                    // Ignore goes on to the data screen without asking again. This is the only way
                    // past permissions that are still missing.
                    goDataActivity();
                }
            });

            CheckBox check = mPermissionDialogLayout.findViewById(R.id.dontShowAgain);
            check.setVisibility(View.VISIBLE);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Saved on every change, ticked or not, so the last state before leaving is
                    // the one that stays.
                    mEditor.putBoolean(KeyOrValue.DONT_SHOW_AGAIN_KEY, isChecked).apply();
                }
            });
        }
        else
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ok.getLayoutParams();
            params.rightMargin = 0;
            // With the ignore button hidden, OK loses its right and end margins. Both are set so
            // that layouts in both text directions are covered.
            params.setMarginEnd(0);
        }
    }


    public void goDataActivity()
    {
        final Intent intent = new Intent(this, DataActivity2.class);
        // NEW_TASK with CLEAR_TASK makes DataActivity2 the root of a fresh task, so Back from it
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);

        // The process is ended right after the start call, so any work placed after this call does
        // not run.
        activityEnd();
    }

    @Override
    public void onDestroy()
    {
        // This activity's own teardown also ends the whole process, except when it is being
        // recreated for a configuration change.
        super.onDestroy();

        // 화면 회전으로 다시 만들 때는 앱을 끝내지 않는다
        if(!isChangingConfigurations())
            activityEnd();
    }

    public void activityEnd()
    {
        // Runs garbage collection and finalizers, finishes the activity, and ends the process with
        // System.exit(0). The calls after exit are meant to make sure the task and process are
        // gone.
        System.gc();
        System.runFinalization();
        System.runFinalizersOnExit(true);
        finish();
        System.exit(0);
        finishAffinity();
        ActivityCompat.finishAffinity(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
