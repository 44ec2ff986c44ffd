/*
 * Runs the main screen: two page fragments share one frame, and two page buttons switch between
 * them and repaint their icons and label colours to match. onCreate publishes this activity and
 * the shared-preference reader and writer through StaticData, and the dialog methods and the
 * logout and exit paths then read these static fields. The settings, new-sensor, logout and exit
 * dialogs are all built the same way from their own layouts. Logout, exit and a granted Bluetooth
 * request each end the service and the app once their own steps are done.
 */
package com.bratatia.bratatia_sensor;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatia.bratatia_sensor.local_db.SensorData;
import com.bratatia.bratatia_sensor.static_data.StaticData;

import java.util.List;

public class ActivityMain extends AppCompatActivity {
    private Context mContext;
    private Activity mActivity;
    /**
     * Both pages are created in onCreate and stay added from then on; the buttons, dialogs and
     * delayed task only hide or show them, and none of those can run before onCreate has set these
     * fields.
     */
    private FragmentEvent mEvent;
    private FragmentData mData;
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state goes to super: the pages below are made anew, so the fragment manager
        // must not bring the old ones back beside them after a recreation.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        //기본 Static Data 초기 설정
        StaticData.CONTEXT = ActivityMain.this;
        // Both point at this instance; the dialog builders, the inflaters and the logout path take
        // their context and activity from these static fields rather than from this.
        StaticData.ACTIVITY = ActivityMain.this;

        //Bluetooth Adapter 선언
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //내부 데이터 Reader, Writer 선언
        SharedPreferences SP = getSharedPreferences(StaticData.INTERNAL_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();

        // A single editor is shared, and anything put through it is written only when apply or
        // commit is called, as the logout path does with apply.
        StaticData.READER = SP;
        StaticData.WRITER = editor;

        //Setting Button 클릭 시 다이얼로그 생성
        findViewById(R.id.buttonSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetting();
            }
        });

        //현재 버전 텍스트 설정
        ((TextView)findViewById(R.id.textVersion)).setText(StaticData.VERSION);

        // Fetched once, then captured by both page-button listeners and by the delayed task, which
        // all repaint these same four views.
        ImageView imageEventPage = findViewById(R.id.imageEventPage);
        TextView textEventPage = findViewById(R.id.textEventPage);

        ImageView imageDataPage = findViewById(R.id.imageDataPage);
        TextView textDataPage = findViewById(R.id.textDataPage);

        //EVENT PAGE Button을 클릭 시 EVENT PAGE를 화면에 표시
        findViewById(R.id.buttonEventPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding and showing are two separate commits. The chosen page gets its second
                // icon and the label colour 0xFFFF9E57, and the other page gets its first icon and
                // opaque white.
                getSupportFragmentManager().beginTransaction().hide(mData).commit();
                getSupportFragmentManager().beginTransaction().show(mEvent).commit();

                imageEventPage.setImageResource(R.drawable.event_page_button_image2);
                textEventPage.setTextColor(0xFFFF9E57);

                imageDataPage.setImageResource(R.drawable.data_page_button_image1);
                textDataPage.setTextColor(0xFFFFFFFF);
            }
        });

        //DATA PAGE Button을 클릭 시 DATA PAGE를 화면에 표시
        findViewById(R.id.buttonDataPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the event-page listener with the two pages' roles swapped.
                getSupportFragmentManager().beginTransaction().hide(mEvent).commit();
                getSupportFragmentManager().beginTransaction().show(mData).commit();

                imageEventPage.setImageResource(R.drawable.event_page_button_image1);
                textEventPage.setTextColor(0xFFFFFFFF);

                imageDataPage.setImageResource(R.drawable.data_page_button_image2);
                textDataPage.setTextColor(0xFFFF9E57);
            }
        });

        //초기 Fragment 설정
        mEvent = new FragmentEvent();
        // Both pages are added to the same frame and neither is hidden here, so both sit in it
        // until the delayed task or a page button hides one.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutMain, mEvent).commit();
        mData = new FragmentData();
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutMain, mData).commit();

        //1초 뒤 DATA PAGE로 변경
        Handler handler = new Handler();
        // After 1000 ms the event page is hidden and the cover view viewScreenHide is removed, so
        // for the first second only the cover is seen. The screen may have been left or made again
        // by then: state loss is allowed, and a destroyed screen drops the change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().hide(mEvent).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(mData).commitAllowingStateLoss();

                findViewById(R.id.viewScreenHide).setVisibility(View.GONE);

                // The icons and colours set here match a click on the data-page button, so the bar
                // agrees with the page now shown.
                imageEventPage.setImageResource(R.drawable.event_page_button_image1);
                textEventPage.setTextColor(0xFFFFFFFF);

                imageDataPage.setImageResource(R.drawable.data_page_button_image2);
                textDataPage.setTextColor(0xFFFF9E57);
            }
        }, StaticData.HANDLER_DELAY);
    }

    /**
     * Reads every stored sensor row on a new thread and logs each row's parsed value under the tag
     * ASQW, which needs mData and its mLocalDB to be set. The catch wraps only creating and
     * starting the thread, so an exception thrown inside run does not reach it.
     */
    public void testLocalDB_Select() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<SensorData> data = mData.mLocalDB.sensorDataDao().getAll();

                    for (SensorData datas : data) {
                        Log.i("ASQW", "data : " + datas.getParsing());
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.i("ASQW", "catch : " + e.toString());
            Log.i("ASQW", "catch : " + e.getMessage());
            Log.i("ASQW", "catch : " + e.getLocalizedMessage());
        }
    }

    /**
     * Its three buttons open the new-sensor dialog, open the logout dialog, or cancel this one;
     * opening a nested dialog leaves this one showing underneath it.
     */
    public void dialogSetting() {
        LinearLayout settingDialog = new LinearLayout(StaticData.CONTEXT);
        ((LayoutInflater) StaticData.ACTIVITY.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_setting, settingDialog, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(StaticData.CONTEXT);
        builder.setTitle(R.string.settingDialogTitle);
        builder.setView(settingDialog);

        AlertDialog alert = builder.create();
        // The window exists only after create, so the transparent background goes between create
        // and show and the layout's own background is what shows. Back cancels the dialog but a
        // touch outside it does not; every dialog here uses the same settings.
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        //새로운 센서 알림 설정
        Button newSensorButton = settingDialog.findViewById(R.id.settingDialogNewSensorButton);

        newSensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newSensorDialog();
            }
        });

        //로그아웃 버튼 클릭 시 로그아웃
        Button buttonLogout = settingDialog.findViewById(R.id.settingDialogLogoutButton);

        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLogout();
            }
        });

        //닫기 버튼 클릭 시 현재 다이얼로그 취소
        Button closeButton = settingDialog.findViewById(R.id.settingDialogCloseButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }

    //새로운센서 다이얼로그
    public void newSensorDialog() {
        LinearLayout newSensorDialogLayout = new LinearLayout(StaticData.CONTEXT);
        ((LayoutInflater) StaticData.ACTIVITY.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_new_sensor, newSensorDialogLayout, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(StaticData.CONTEXT);
        builder.setView(newSensorDialogLayout);

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        //새로운센서 버튼 클릭
        Button newSensor = newSensorDialogLayout.findViewById(R.id.newSensorDialogOkButton);

        // This button asks the data page to update the sensor MAC address with an empty string and
        // true, and does not close the dialog; only the cancel button closes it.
        newSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mData.updateSensorMacAddress("", true);
            }
        });

        //닫기 버튼 클릭 시 현재 다이얼로그 취소
        Button cancelButton = newSensorDialogLayout.findViewById(R.id.newSensorDialogCancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }

    //로그아웃 다이얼로그
    public void dialogLogout() {
        LinearLayout logoutDialog = new LinearLayout(StaticData.CONTEXT);
        ((LayoutInflater) StaticData.ACTIVITY.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_logout, logoutDialog, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(StaticData.CONTEXT);
        builder.setView(logoutDialog);

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        //로그아웃 버튼 클릭 시 센서 stop, 로그아웃, 서비스 종료
        Button logoutDialogOkButton = logoutDialog.findViewById(R.id.logoutDialogOkButton);

        // The run status is set to N and auto-login is turned off before the login screen starts,
        // and the service and app are ended only after that start.
        logoutDialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //센서 stop
                mData.updateRunStatus("N");
                //Auto Login Key false로 설정
                StaticData.WRITER.putBoolean(StaticData.AUTO_LOGIN_CHECK_KEY, false).apply();

                Intent intent = new Intent(StaticData.ACTIVITY, ActivityLogin.class);

                //새 태스크로 시작하고 기존 태스크의 Activity를 모두 정리
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The login screen receives this extra as true, set on the intent before it
                // starts.
                intent.putExtra(StaticData.LOGOUT_INTENT_EXTRA_KEY, true);

                startActivity(intent);
                // Passing 0 for both animations makes the switch to the login screen happen with
                // no transition.
                StaticData.ACTIVITY.overridePendingTransition(0, 0);
                StaticData.END_SERVICE();
                StaticData.END_APP();
            }
        });

        //닫기 버튼 클릭 시
        Button logoutDialogCancelButton = logoutDialog.findViewById(R.id.logoutDialogCancelButton);

        logoutDialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Bluetooth request with RESULT_OK is handled; any other result, including a refusal,
        // is ignored.
        if(requestCode == StaticData.REQUEST_BLUETOOTH_ENABLE_CODE)
        {
            //확인(YES)
            if(resultCode == RESULT_OK)
            {
                // Turns the adapter on and shows a toast, then after a fixed 2000 ms starts this
                // screen again in a new, cleared task and ends the service and the app.
                mBluetoothAdapter.enable();
                StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.toastBluetoothCheckRefresh), R.style.customToast);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActivityMain.this, ActivityMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        StaticData.ACTIVITY.overridePendingTransition(0, 0);
                        StaticData.END_SERVICE();
                        StaticData.END_APP();
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key never closes the screen by itself;
        // it only opens this exit confirmation.
        LinearLayout exitDialogLayout = new LinearLayout(StaticData.CONTEXT);
        ((LayoutInflater) StaticData.ACTIVITY.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_exit, exitDialogLayout, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(StaticData.CONTEXT);
        builder.setView(exitDialogLayout);

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Button okButton = exitDialogLayout.findViewById(R.id.exitDialogOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One click shows the loading view, sets the run status to N, makes the logout
                // request, hides the loading view and cancels the dialog, all on the main thread,
                // and only then ends the service and the app.
                StaticData.SHOW_LOADING(StaticData.CONTEXT);
                mData.updateRunStatus("N");
                mData.requestLogoutAsync();
                StaticData.HIDE_LOADING();
                alert.cancel();
                StaticData.END_SERVICE();
                StaticData.END_APP();
            }
        });

        Button cancelButton = exitDialogLayout.findViewById(R.id.exitDialogCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }
}
