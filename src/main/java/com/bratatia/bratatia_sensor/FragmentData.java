/*
 * Runs the main monitoring screen: it finds a Bluetooth LE motion sensor, decodes its
 * notifications, shows them, and uploads each accepted packet with location fields to a sensor
 * server, while also logging in to a control server. onCreateView sets things up in order: stored
 * preferences into StaticData, status LEDs, a resend of locally buffered uploads, an LE scan, the
 * broadcast receiver, and a login that retries every ten seconds until it succeeds. The scan
 * callback picks a device, mGattCallback enables notifications after service discovery, and
 * copeBLE_Data decodes each value on the UI thread and calls sensor(). Failed uploads are kept in
 * LocalDB for insertLocalToWebDB to resend.
 */
package com.bratatia.bratatia_sensor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumdori.driver.gen.request.Retrofit2Api;
import com.bratatia.bratatia_sensor.gogo_control_db.API;
import com.bratatia.bratatia_sensor.gogo_control_db.UString;
import com.bratatia.bratatia_sensor.gogo_control_db.WorkInThread;
import com.bratatia.bratatia_sensor.local_db.LocalDB;
import com.bratatia.bratatia_sensor.local_db.SensorData;
import com.bratatia.bratatia_sensor.service.BackgroundLocationUpdateService;
import com.bratatia.bratatia_sensor.static_data.StaticData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import kr.lantevo.driver.api.resp.session.PostSessionResp;
import kr.lantevo.lib.api.resp.HCallResp;
import kr.lantevo.lib.api.validation.Validation;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the WorkInThread result listener, so the login worker started in requestLogin reports
 * back through onSuccess and onFail, which set and clear mControlDB_Access.
 */
public class FragmentData extends Fragment implements WorkInThread.OnResultListener {

    /**
     * Public static and set to true in onCreateView; nothing in this class sets it back to false.
     */
    public static boolean mRunningState = false;
    private ImageView mAppRunningStateImage;
    private TextView mAppRunningStateText;

    // 블루투스 관련 함수
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * mBluetoothGatt and mBluetoothDeviceAddress together let connect reuse the existing GATT
     * client when it is asked for the same address again, which is what the disconnect branch of
     * mGattUpdateReceiver does.
     */
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;

    // 기기번호
    private static String mSenIdOrPhoneNumer;

    // 콘트롤DB 접근 가능유무
    private boolean mControlDB_Access = false;

    // 센서 데이터 로컬 DB
    public LocalDB mLocalDB;

    // 거리 관라 관련
    private TextView mTextTotalDistance;
    /**
     * Running sum of the distances consumed by sensor(); each call adds the pending
     * mMovingDistance to it before zeroing that pending value.
     */
    public static int mTotalMovingDistance;       // 경로총길이
    public static boolean mTotalMovingDistanceState = false;
    private ProgressBar mMovingDistanceGauge;
    /**
     * Distance pending since the last sensor() call; sensor() copies it into exactly one payload
     * and resets it to 0.
     */
    public static int mMovingDistance;            // 이동거리
    private static LinearLayout mStateLayout;

    /**
     * This class only reads the location fields: sensor() formats them with String.valueOf into
     * the payload, so 0.0 is sent until some other code assigns them.
     */
    public static double mLatitude;               // 위도
    public static TextView mLatitudeText;
    public static double mLongitude;              // 경도
    public static TextView mLongitudeText;
    public static double mAltitude;               // 고도
    public static TextView mAltitudeText;
    public static double mSpeed;                  // 속도

    // 상태 체크 항목들과 상태를 보여주는 LED를 제어하는 객체들이다.
    public static boolean mConnectState = false;
    /**
     * mSensorState mirrors mConnectState: both are set true on GATT connect and false on
     * disconnect, once in mGattCallback and again in mGattUpdateReceiver.
     */
    public static boolean mSensorState = false;
    private static TextView mSensorStateText;
    public static boolean mBluetoothState = false;
    private static TextView mBluetoothStateText;
    /**
     * Read by the connectivity branch of mGattUpdateReceiver right after InternetConnectionCheck
     * runs; this class itself never assigns it.
     */
    public static boolean mInternetState = false;
    private static TextView mInternetStateText;

    private ImageView mSensorConnectStateImage;
    private TextView mSensorConnectStateText;
    private ImageView mBluetoothConnectStateImage;
    private TextView mBluetoothConnectStateText;
    /**
     * These two views are static because the static setInternetConnectState writes them; they are
     * only assigned in onCreateView, so that setter needs the view to have been created first.
     */
    private static ImageView mInternetConnectStateImage;
    private static TextView mInternetConnectStateText;
    private ImageView mSensorDataDB_StateImage;
    private TextView mSensorDataDB_StateText;
    private ImageView mInforDataDB_StateImage;
    private TextView mInforDataDB_StateText;

    private float[] mTemp = new float[3];
    private Random mRandom = new Random();

    private String mCurrentMacAddress;  // 블루투스 검색시 나왔던 현재 맥주소
    private String mLastMacAddress;     // 지난번 최종적으로 연결된 맥주소
    /**
     * Set by the scan callback to the chosen device and read by the disconnect branch of
     * mGattUpdateReceiver to reconnect; it is null until a device has been chosen.
     */
    private BluetoothDevice mDevice;    // 연결할 장치

    /**
     * Login password built in onCreateView as "g" followed by the last four characters of the
     * stored phone number, and reused by every login retry.
     */
    private String mPassword;
    private ProgressDialog mProgress; // 프로그레스 Dialog

    /**
     * Setup order matters here: READER and WRITER must be in StaticData before getDeviceUUID and
     * the login use them, the status views must be found before the LED setters run, and
     * mLastMacAddress must be loaded before startLeScan because the scan callback reads it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_data, container, false);

        // 현재 running 상태를 true로 바꾼다.
        mRunningState = true;

        // 이미 접속한 앱입니다. 계속 사용해주세요.
        boolean mAlreadyConnect = StaticData.ACTIVITY.getIntent().getBooleanExtra(StaticData.ALREADY_CONNECT_KEY, StaticData.ALREADY_CONNECT_DEFAULT);
        if (mAlreadyConnect) StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.alreadyConnect), R.style.customToast);

        // Preference 객체 얻어오기
        final SharedPreferences SP = StaticData.ACTIVITY.getSharedPreferences(StaticData.INTERNAL_DATA, Context.MODE_PRIVATE);
        // SharedPreferences 에디터 얻어오기
        final SharedPreferences.Editor EDIT_SP = SP.edit();
        // Later code reads preferences through StaticData.READER and writes through
        // StaticData.WRITER, for example getDeviceUUID and updateSensorMacAddress, so both are
        // published here before any of that runs.
        StaticData.READER = SP;
        StaticData.WRITER = EDIT_SP;

        // 문자열 불러오기
        StaticData.SESSION_TOKEN = StaticData.READER.getString(StaticData.SESSION_TOKEN_KEY, "");
        // MAC_ADDRESS and SESSION_TOKEN fall back to an empty string when nothing is stored; the
        // same MAC key is read again into mLastMacAddress before scanning, and an empty value
        // there sends the scan callback down its first-connection branch.
        StaticData.MAC_ADDRESS = StaticData.READER.getString(StaticData.MAC_ADDRESS_KEY, "");
        StaticData.PHONE_NUMBER = StaticData.READER.getString(StaticData.PHONE_NUMBER_KEY, StaticData.PHONE_NUMBER_DEFAULT);
        Log.i("ASQW", "MAC_ADDRESS : " + StaticData.MAC_ADDRESS);

        // 센서 아이디 & 앱 비밀번호(전화번호 뒷 4자리)
        mSenIdOrPhoneNumer = StaticData.READER.getString(StaticData.PHONE_NUMBER_KEY, StaticData.PHONE_NUMBER_DEFAULT);
        // The stored number needs at least four characters, since substring(length - 4) throws
        // StringIndexOutOfBoundsException otherwise; for example "01099991234" gives the password
        // "g1234".
        int mIdLength = mSenIdOrPhoneNumer.length();
        mPassword = "g" + mSenIdOrPhoneNumer.substring(mIdLength-4, mIdLength);

        /**==============================================================
         * 인터페이스
         ==============================================================*/
        mAppRunningStateText = view.findViewById(R.id.appRunningStateText);
        mAppRunningStateImage = view.findViewById(R.id.appRunningStateImage);
        mSensorConnectStateImage = view.findViewById(R.id.sensorConnectStateImage);
        mSensorConnectStateText = view.findViewById(R.id.sensorConnectStateText);
        mBluetoothConnectStateImage = view.findViewById(R.id.bluetoothConnectStateImage);
        mBluetoothConnectStateText = view.findViewById(R.id.bluetoothConnectStateText);
        mInternetConnectStateImage = view.findViewById(R.id.internetConnectStateImage);
        mInternetConnectStateText = view.findViewById(R.id.internetConnectStateText);
        mSensorDataDB_StateImage = view.findViewById(R.id.sensorDataDB_StateImage);
        mSensorDataDB_StateText = view.findViewById(R.id.sensorDataDB_StateText);
        mInforDataDB_StateImage = view.findViewById(R.id.inforDataDB_StateImage);
        mInforDataDB_StateText = view.findViewById(R.id.inforDataDB_StateText);
        mAccelerX_Text = view.findViewById(R.id.accelerometerX);
        mAccelerY_Text = view.findViewById(R.id.accelerometerY);
        mAccelerZ_Text = view.findViewById(R.id.accelerometerZ);
        mGyroX_Text = view.findViewById(R.id.gyroscopeX);
        mGyroY_Text = view.findViewById(R.id.gyroscopeY);
        mGyroZ_Text = view.findViewById(R.id.gyroscopeZ);
        mAngX_Text = view.findViewById(R.id.angleX);
        mAngY_Text = view.findViewById(R.id.angleY);
        mAngZ_Text = view.findViewById(R.id.angleZ);
        mLatitudeText = view.findViewById(R.id.latitudeData);
        mLongitudeText = view.findViewById(R.id.longitudeData);
        mAltitudeText = view.findViewById(R.id.altitudeData);

        // 로컬 데이터 베이스
        // 서버 DB에 데이터 인서트 실패시 로컬에 저장하고 계속하나씩 인서트 된느지 확인한다.
        mLocalDB = LocalDB.getInstance(StaticData.CONTEXT);
        // Runs before the Bluetooth and login setup, using the SESSION_TOKEN loaded above, so rows
        // left from earlier failed uploads are resent as soon as the view is created.
        insertLocalToWebDB();

        // 블루투스 어댑터 부분
        mBluetoothManager = (BluetoothManager)StaticData.ACTIVITY.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // When Bluetooth is off, the system enable request is started and the LED is turned off;
        // the LE scan below is started in either case.
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothState = true;
            setBluetoothConnectState(true);
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, StaticData.REQUEST_BLUETOOTH_ENABLE_CODE);
            mBluetoothState = false;
            setBluetoothConnectState(false);
        }

        // 인터넷 커넥션 체크
        InternetConnectionCheck.internetConnectionCheck(Build.VERSION.SDK_INT, StaticData.CONTEXT);

        // 저장해둔 최종 맥주소를 가져온다.
        mLastMacAddress = StaticData.READER.getString(StaticData.MAC_ADDRESS_KEY, "");
        // Scanning uses the legacy LeScan API and stops only inside mLeScanCallback once a
        // matching device is seen, so with no match it keeps running.
        mBluetoothAdapter.startLeScan(mLeScanCallback);

        // BLE(Bluetooth Low Energy)관련 기능을 사용하기 위해 리시버를 등록한다.
        StaticData.ACTIVITY.registerReceiver(mGattUpdateReceiver, getGattIntentFilter());

        // 프로그레스 Dialog 객체 생성
        mProgress = new ProgressDialog(StaticData.CONTEXT);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

        // 리소스에 브랜드 코드가 있으면 그 값을 사용한다.
        int mBrandCode = 3001;
        // The brand code stays 3001 unless a string resource named publish_brand_code exists and
        // parses as an integer: "3105" gives 3105, while a non-numeric value leaves 3001 because
        // the parse exception is swallowed before the assignment.
        int resourceId = StaticData.CONTEXT.getResources().getIdentifier("publish_brand_code", "string", StaticData.CONTEXT.getPackageName());
        if (resourceId != 0) {
            String brandCode = "";
            try {
                brandCode = StaticData.CONTEXT.getResources().getString(resourceId);
                mBrandCode = Integer.parseInt(brandCode);
            } catch (Exception e) {}
        }

        Log.i("ASQW", "아이디 : " + mSenIdOrPhoneNumer);
        Log.i("ASQW", "brandCode : " + mBrandCode);
        // Account and cid are both the stored phone number; requestLogin also arms its own
        // ten-second retry check.
        requestLogin(mSenIdOrPhoneNumer, mPassword, mSenIdOrPhoneNumer, getDeviceUUID(), mBrandCode);

        // 최초 실행시 앱 실행 확인
        updateRunStatus("Y");

        // Started on every view creation; startService on a service that is already running
        // delivers another start request rather than creating a second instance.
        StaticData.ACTIVITY.startService(new Intent(StaticData.CONTEXT, BackgroundLocationUpdateService.class));

        return view;
    }

    // 뷰와 함께 등록한 리시버는 뷰와 함께 해제한다 (getActivity()는 등록한 그 화면이다)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mGattUpdateReceiver);
    }

    // 블루투스 접근 확인 다이얼로그
    public void dialogBluetoothCheck() {
        // Called by mGattUpdateReceiver on every adapter state change: a dialog that cannot be
        // dismissed, whose only button turns Bluetooth on, relaunches ActivityMain and then calls
        // StaticData.END_SERVICE and END_APP.
        final RelativeLayout dialogLayout = new RelativeLayout(StaticData.CONTEXT);
        LayoutInflater inflater = (LayoutInflater) StaticData.CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_bluetooth_check, dialogLayout, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(StaticData.CONTEXT);
        builder.setView(dialogLayout);

        final AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        // This local adapter shadows the field of the same name and comes from the default
        // adapter, not from mBluetoothManager.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Button buttonOK = dialogLayout.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBluetoothAdapter.enable();
                alert.cancel();
                Intent intent = new Intent(StaticData.ACTIVITY, ActivityMain.class);
                // NEW_TASK with CLEAR_TASK discards the current task's activities so ActivityMain
                // starts as the only one, and overridePendingTransition(0, 0) removes the switch
                // animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                StaticData.ACTIVITY.overridePendingTransition(0, 0);
                StaticData.END_SERVICE();
                StaticData.END_APP();
                StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.toastBluetoothCheckRefresh), R.style.customToast);
            }
        });
    }

    public void macAddressCheck() {
    }

    /**==============================================================
     * 센서 값 표시 관련
     ==============================================================*/
    private float mAccelerX;
    private TextView mAccelerX_Text;
    private float mAccelerY;
    private TextView mAccelerY_Text;
    private float mAccelerZ;
    private TextView mAccelerZ_Text;
    private float mGyroX;
    private TextView mGyroX_Text;
    private float mGyroY;
    private TextView mGyroY_Text;
    private float mGyroZ;
    private TextView mGyroZ_Text;
    private float mAngX;
    private TextView mAngX_Text;
    private float mAngY;
    private TextView mAngY_Text;
    private float mAngZ;
    private TextView mAngZ_Text;

    // 우리 폰의 고유 정보를 얻는다.
    private String getDeviceUUID() {
        // Returns a per-install identifier: a UUID already stored under SPLUS_DEVICE_UUID_KEY is
        // parsed and returned; otherwise one is derived, saved through WRITER and returned, so
        // every later call reads the saved value.
        String deviceId = StaticData.READER.getString(StaticData.SPLUS_DEVICE_UUID_KEY, StaticData.SPLUS_DEVICE_UUID_DEFAULT);

        UUID uuid = null;
        if(UString.isEmpty(deviceId)) {
            final String androidDeviceId = Settings.Secure.getString(StaticData.CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                // nameUUIDFromBytes gives a type 3 (MD5 based) UUID, so the same ANDROID_ID always
                // yields the same UUID; when ANDROID_ID equals the literal compared here, the
                // telephony device id is hashed instead, or a random UUID is used if that id is
                // null.
                if (!"9774d56d682e549c".equals(androidDeviceId)) {
                    uuid = UUID.nameUUIDFromBytes(androidDeviceId.getBytes("utf8"));
                } else {
                    final String deviceNumber = ((TelephonyManager) StaticData.CONTEXT.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    uuid = deviceNumber != null ? UUID.nameUUIDFromBytes(deviceNumber.getBytes("utf8")) : UUID.randomUUID();
                }

                StaticData.WRITER.putString(StaticData.SPLUS_DEVICE_UUID_KEY, uuid.toString()).apply();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is supported on every Java platform, so this wrapping of
                // UnsupportedEncodingException only satisfies the checked-exception rule.
                throw new RuntimeException(e);
            }
        } else {
            // UUID.fromString throws IllegalArgumentException if the stored text is not a
            // well-formed UUID.
            uuid = UUID.fromString(deviceId);
        }

        return uuid.toString();
    }

    /**==============================================================
     * 로그인 관련
     ==============================================================*/

    // SHA-256 암호화
    public static String encryptPassword(String password) {
        // Hashes the password's bytes, in the platform default charset, with SHA-256 and returns
        // the 32-byte digest as 64 lowercase hex characters; any failure is rethrown as a
        // RuntimeException without a cause.
        try {
            MessageDigest sh = MessageDigest.getInstance("SHA-256");
            sh.update(password.getBytes());
            byte byteData[] = sh.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            // Each byte is masked to 0..255 and padded to two hex digits: 0x0A gives "a", which
            // becomes "0a", and (byte) -1 gives "ff".
            StringBuffer passwordData = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                String hex = Integer.toHexString(0xff & byteData[i]);
                if (hex.length() == 1) passwordData.append('0');
                passwordData.append(hex);
            }

            return passwordData.toString();
        } catch (Exception e)  {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    // 콘트롤 DB 로그인 요청
    private void requestLogin(final String account, final String password, final String cid, final String deviceId, final int brandCode) {
        // 로그인 요청
        Bundle data = new Bundle();
        // Starts the login on a WorkInThread with the LOGIN protocol id and this fragment as
        // listener; the doWork body calls the blocking login with the hashed password and stores
        // its result under "resp" in the bundle it is given.
        data.putString("account", account);
        data.putString("password", password);
        new WorkInThread(StaticData.CONTEXT, API.PROTO.LOGIN.ordinal(), this) {
            @Override
            public void doWork(Bundle data) throws IOException {
                String cidReal = cid;
                // In debug builds, when the account equals the literal compared here, cid is
                // replaced by that same literal; release builds always send cid as passed.
                if (BuildConfig.DEBUG && "00000000000".equals(account)) {
                    cidReal = "00000000000";
                }

                PostSessionResp resp = login(account, encryptPassword(password), cidReal, deviceId, brandCode);

                data.putSerializable("resp", resp);
            }
        }.setData(data).setProgress(false).setMessage("요청중입니다...").start();
        // 10초 후에도 로그인되지 않았으면 다시 요청한다 (재요청이 다음 확인을 예약한다)
        final Handler handler = new Handler();
        // Each request arms its own ten-second check, and every retry arms another, so attempts
        // repeat until onSuccess sets mControlDB_Access. The retry takes the account and password
        // from the fields rather than from these parameters, and a login slower than ten seconds
        // gets a second request started alongside it. Handler() binds to the calling thread's
        // looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("ASQW", "mControlDB_Access : " + mControlDB_Access);
                if (!mControlDB_Access) {
                    requestLogin(mSenIdOrPhoneNumer, mPassword, mSenIdOrPhoneNumer, getDeviceUUID(), brandCode);
                }
            }
        }, 10000);
    }
    /**
     * Blocks the calling thread on call.execute(), and network errors reach the caller as
     * IOException. A 2xx response stores the session id header in StaticData.SPLUS_SESSION_ID,
     * which the coordinate and logout calls send, and returns the parsed body; any other status
     * returns a new PostSessionResp carrying it, so 503 gives cd 503 and a message ending in
     * "[503]".
     */
    public static PostSessionResp login(final String id, final String password, String cid, final String deviceId, int brandCode) throws IOException {
        PostSessionResp resp = null;

        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<PostSessionResp> call = baseApi.loginAsync(id, password, cid, deviceId, brandCode);
        Response<PostSessionResp> response = call.execute();
        if (response.isSuccessful()){
            StaticData.SPLUS_SESSION_ID = response.headers().get(StaticData.SPLUS_SESSION_ID_KEY);

            resp = response.body();
            Log.i("ASQW", "예시서비스 관제 DB 로그인 성공 2");
        }
        else {
            resp = new PostSessionResp();
            resp.setCd(response.code());
            resp.setMsg("요청 중 오류가 발생하였습니다. [" + response.code() + "]");

            Log.i("ASQW", "예시서비스 관제 DB 로그인 실패 2");
        }

        return resp;
    }

    /**==============================================================
     * 콘트롤 DB 보내는 로케이션 객체
     ==============================================================*/
    public static void requestPutCoordAsync(Double lo, Double la) {
        // Sends longitude, then latitude, with the session id from the last successful login; the
        // call is asynchronous and its outcome is only printed, so a failed update is neither
        // retried nor stored.
        System.out.println("ASQW requestPutCoordAsync()");
        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<HCallResp> call = baseApi.putCoordAsync(lo, la, StaticData.SPLUS_SESSION_ID);
        call.enqueue(new Callback<HCallResp>() {
            @Override
            public void onResponse(Call<HCallResp> call, Response<HCallResp> response) {
                if (response.isSuccessful()) {
                    System.out.println("ASQW response.isSuccessful() : true");
                    HCallResp result = response.body();
                    if (result.getCode() == Validation.SUCCESS.getCode()) {
                        System.out.println("ASQW result.getCode() == Validation.SUCCESS.getCode()) : true");
                    } else {
                        System.out.println("ASQW result.getCode() == Validation.SUCCESS.getCode()) : false");
                    }
                } else {
                    System.out.println("ASQW response.isSuccessful() : false");
                }
            }

            @Override
            public void onFailure(Call<HCallResp> call, Throwable t) {
                System.out.println("ASQW ERROR : " + t.getMessage());
            }
        });
    }

    /**==============================================================
     * 로그아웃 하기
     ==============================================================*/
    public void requestLogoutAsync() {
        // Sends the current session id asynchronously; success and failure are both ignored, and
        // StaticData.SPLUS_SESSION_ID is left unchanged.
        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<HCallResp> call = baseApi.logoutAsync(StaticData.SPLUS_SESSION_ID);
        call.enqueue(new Callback<HCallResp>() {
            @Override
            public void onResponse(Call<HCallResp> call, Response<HCallResp> response) {
                if (response.isSuccessful()) {
                    HCallResp result = response.body();
                    if (result.getCode() == Validation.SUCCESS.getCode()) {
                        // 로그아웃 성공
                    } else {
                        // 로그아웃 실패
                    }
                }
            }

            @Override
            public void onFailure(Call<HCallResp> call, Throwable t) {

            }
        });
    }

    /**==============================================================
     * 콘트롤 DB 로그인 요청 Callback 함수
     ==============================================================*/
    @Override
    public boolean onSuccess(int id, Bundle eventData) {
        // The id is not checked, so any success reported to this listener marks the control server
        // as logged in and stops the retry loop at its next ten-second check.
        mControlDB_Access = true;
        Log.i("ASQW", "예시서비스 관제 DB 로그인 성공 1");
        return true;
    }

    @Override
    public void onFail(int id, int errCode, String errMsg) {
        // Keeping the flag false makes the ten-second check in requestLogin start another attempt.
        mControlDB_Access = false;
        Log.i("ASQW", "예시서비스 관제 DB 로그인 실패 1");
    }

    /**==============================================================
     * app UI 관련
     ==============================================================*/
    // 앱의 실행상태를 실시간으로 갱신하여 표시한다.
    public void setAppRunningState(boolean state) {
        // Every LED setter follows the same pattern: true shows light_on with the ON text colour,
        // false shows light_off with the OFF colour. They touch views, so they must run on the UI
        // thread after onCreateView has found the views.
        if (state) {
            mAppRunningStateImage.setImageResource(R.drawable.light_on);
            mAppRunningStateText.setTextColor(StaticData.STATE_ON_TEXT_COLOR);
        } else {
            mAppRunningStateImage.setImageResource(R.drawable.light_off);
            mAppRunningStateText.setTextColor(StaticData.STATE_OFF_TEXT_COLOR);
        }
    }

    // 센서의 연결상태를 실시간으로 갱신하여 표시한다.
    public void setSensorConnectState(boolean state) {
        // Called both from the GATT callback through runOnUiThread and from mGattUpdateReceiver,
        // so one connection change can set this LED twice.
        if (state) {
            mSensorConnectStateImage.setImageResource(R.drawable.light_on);
            mSensorConnectStateText.setTextColor(StaticData.STATE_ON_TEXT_COLOR);
        } else {
            mSensorConnectStateImage.setImageResource(R.drawable.light_off);
            mSensorConnectStateText.setTextColor(StaticData.STATE_OFF_TEXT_COLOR);
        }
    }

    // 디바이스의 블루투스 상태를 실시간으로 갱신하여 표시한다.
    public void setBluetoothConnectState(boolean state) {
        // Set from isEnabled() in onCreateView; later adapter changes in this class go to
        // dialogBluetoothCheck instead of this setter.
        if (state) {
            mBluetoothConnectStateImage.setImageResource(R.drawable.light_on);
            mBluetoothConnectStateText.setTextColor(StaticData.STATE_ON_TEXT_COLOR);
        } else {
            mBluetoothConnectStateImage.setImageResource(R.drawable.light_off);
            mBluetoothConnectStateText.setTextColor(StaticData.STATE_OFF_TEXT_COLOR);
        }
    }

    // 디바이스의 인터넷 상태를 실시간으로 갱신하여 표시한다.
    public static void setInternetConnectState(boolean state) {
        // Static so it can be called without an instance; it relies on the static views assigned
        // in onCreateView.
        if (state) {
            mInternetConnectStateImage.setImageResource(R.drawable.light_on);
            mInternetConnectStateText.setTextColor(StaticData.STATE_ON_TEXT_COLOR);
        } else {
            mInternetConnectStateImage.setImageResource(R.drawable.light_off);
            mInternetConnectStateText.setTextColor(StaticData.STATE_OFF_TEXT_COLOR);
        }
    }

    // 디바이스의 데이터 상태를 실시간으로 갱신하여 표시한다.
    public void setSensorDataDB_State(boolean state) {
        // Both DB LEDs are set together from the upload outcomes in sensor() and
        // insertLocalToWebDB: true when the server reports the insert succeeded, false when it
        // reports failure, while exceptions and network failures leave them as they were.
        if (state) {
            mSensorDataDB_StateImage.setImageResource(R.drawable.light_on);
            mSensorDataDB_StateText.setTextColor(StaticData.STATE_ON_TEXT_COLOR);
        } else {
            mSensorDataDB_StateImage.setImageResource(R.drawable.light_off);
            mSensorDataDB_StateText.setTextColor(StaticData.STATE_OFF_TEXT_COLOR);
        }
    }

    // 디바이스의 서비스 상태를 실시간으로 갱신하여 표시한다.
    public void setInforDataDB_State(boolean state) {
        if (state) {
            mInforDataDB_StateImage.setImageResource(R.drawable.light_on);
            mInforDataDB_StateText.setTextColor(StaticData.STATE_ON_TEXT_COLOR);
        } else {
            mInforDataDB_StateImage.setImageResource(R.drawable.light_off);
            mInforDataDB_StateText.setTextColor(StaticData.STATE_OFF_TEXT_COLOR);
        }
    }

    // 새로운 버전으로 업데이트 되었을때의 다이얼로그
    public void newVersionDownloadDialog() {

        // 화면 레이아웃
        final LinearLayout newVersionDownloadDialog = new LinearLayout(StaticData.CONTEXT);
        // The back key can dismiss this dialog but a touch outside it cannot; OK hands a fixed
        // download address to whichever app handles ACTION_VIEW, and the cancel button only closes
        // the dialog.
        LayoutInflater inflater = (LayoutInflater) StaticData.ACTIVITY.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_new_version_download, newVersionDownloadDialog, true);

        // 다이얼로그 설정
        AlertDialog.Builder builder = new AlertDialog.Builder(StaticData.CONTEXT);
        builder.setView(newVersionDownloadDialog);

        // 다이얼로그 팝업
        final AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        // 업데이트 진행 버튼
        Button okButton = newVersionDownloadDialog.findViewById(R.id.newVersionDownloadDialogOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://files.example/files/app/update3.apk"));
                startActivity(i);
            }
        });

        // 다음에 업데이트 하기 버튼
        Button cancelButton = newVersionDownloadDialog.findViewById(R.id.newVersionDownloadDialogCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
    }

    /**==============================================================
     * 통신 부분
     ==============================================================*/

    // 앱 실행 상태(Y/N)를 서버에 전송한다.
    public void updateRunStatus(String param) {
        // Posts {"appUse": param} with the session token. Only a header result code equal to
        // RESULT_SUCCESS changes the UI, and it only ever switches the running LED on, whatever
        // param was; a null or unparsable body or a network failure shows the error toast. It is
        // sent with "Y" at start and with "Y" or "N" on each connectivity change.
        try {
            JSONObject objJsonParam = new JSONObject();
            objJsonParam.put("appUse", param);
            StaticData.DB.updateRunStatus(StaticData.SESSION_TOKEN, objJsonParam.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String fullResult = response.body();
                        Log.i("ASQW", "updateRunStatus() fullResult : " + fullResult);
                        JSONObject jsonObjResult = new JSONObject(response.body());
                        String resultCode = jsonObjResult.getJSONObject(StaticData.HEADER).getString(StaticData.RESULT_CODE);

                        if (resultCode.equals(StaticData.RESULT_SUCCESS)) {
                            setAppRunningState(true);
                        }

                    } catch(Exception e) {
                        StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.toastError), R.style.customToast);
                        Log.i("ASQW", "catch : " + e.toString());
                        Log.i("ASQW", "catch : " + e.getMessage());
                        Log.i("ASQW", "catch : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.toastError), R.style.customToast);
                    Log.i("ASQW", "onFailure() : " + t.toString());
                    Log.i("ASQW", "onFailure() : " + t.getMessage());
                    Log.i("ASQW", "onFailure() : " + t.getLocalizedMessage());
                }
            });
        } catch(Exception e) {
            Log.i("ASQW", "catch : " + e.toString());
            Log.i("ASQW", "catch : " + e.getMessage());
            Log.i("ASQW", "catch : " + e.getLocalizedMessage());
        }
    }

    /**
     * Registers the sensor MAC with the server. On success the address is saved under
     * MAC_ADDRESS_KEY, which onCreateView loads into mLastMacAddress on the next run, so later
     * scans connect only to this sensor. With newSensor true it also shows a toast and relaunches
     * ActivityMain in a fresh task; the scan callback passes false.
     */
    public void updateSensorMacAddress(final String param, final boolean newSensor) {
        try {
            JSONObject objJsonParam = new JSONObject();
            objJsonParam.put("sensorMac", param);
            StaticData.DB.updateSensorMacAddress(StaticData.SESSION_TOKEN, objJsonParam.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String fullResult = response.body();
                        Log.i("ASQW", "updateSensorMacAddress() fullResult : " + fullResult);
                        JSONObject jsonObjResult = new JSONObject(response.body());
                        String resultCode = jsonObjResult.getJSONObject(StaticData.HEADER).getString(StaticData.RESULT_CODE);

                        if (resultCode.equals(StaticData.RESULT_SUCCESS)) {

                            // 맥주소가 정상적으로 업데이트 됬으면 그 맥 주소를 내부 메모리에 저장해 놔야 한다 (최종 사용 맥주소)
                            StaticData.WRITER.putString(StaticData.MAC_ADDRESS_KEY, param).apply();

                            // 새로운 센서 접속일 경우
                            if (newSensor) {
                                StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.toastNewSensorConnect), R.style.customToast);
                                Intent intent = new Intent(StaticData.ACTIVITY, ActivityMain.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                StaticData.ACTIVITY.overridePendingTransition(0, 0);
                                StaticData.END_SERVICE();
                                StaticData.END_APP();
                            }
                        }

                    } catch(Exception e) {
                        StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.toastError), R.style.customToast);
                        Log.i("ASQW", "catch : " + e.toString());
                        Log.i("ASQW", "catch : " + e.getMessage());
                        Log.i("ASQW", "catch : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    StaticData.SHOW_TOAST(StaticData.CONTEXT, getString(R.string.toastError), R.style.customToast);
                    Log.i("ASQW", "onFailure() : " + t.toString());
                    Log.i("ASQW", "onFailure() : " + t.getMessage());
                    Log.i("ASQW", "onFailure() : " + t.getLocalizedMessage());
                }
            });
        } catch(Exception e) {
            Log.i("ASQW", "catch : " + e.toString());
            Log.i("ASQW", "catch : " + e.getMessage());
            Log.i("ASQW", "catch : " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds one upload from the latest decoded values, the static location fields and the pending
     * distance, then posts it. A reply whose DATA flag is false, an unparsable reply, or a network
     * failure saves the same JSON string to the local database for insertLocalToWebDB to resend.
     */
    public void sensor() {
        // 첫번째 방법으로 날짜 가져오기
        Date date = new Date();
        // All three formats share one Date and the default time zone, so they agree: at
        // 11:47:22.123, senTime is "11:47:22.123" and runTime is "11:47:22". senDateTime is
        // senDate, a space and senTime, and it is sent as both datelog and runDate.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        String senDate = dateFormat1.format(date);

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss.SSS");
        String senTime = dateFormat2.format(date);

        String senDateTime = senDate + " " + senTime;

        SimpleDateFormat dateFormat3 = new SimpleDateFormat("HH:mm:ss");
        String runTime = dateFormat3.format(date);

        Log.i("ASQW", "date : " + senDate);
        Log.i("ASQW", "time1 : " + senTime);
        Log.i("ASQW", "dateLog : " + senDateTime);
        Log.i("ASQW", "time2 : " + senTime);

        // senType and senTemp are fixed strings; the float fields go through String.valueOf, so
        // 0.5f is sent as "0.5".
        final String mSenType = "no 2";
        final String mSenAccX = String.valueOf(mAccelerX);
        final String mSenAccY = String.valueOf(mAccelerY);
        final String mSenAccZ = String.valueOf(mAccelerZ);
        final String mSenGyrX = String.valueOf(mGyroX);
        final String mSenGyrY = String.valueOf(mGyroY);
        final String mSenGyrZ = String.valueOf(mGyroZ);
        final String mSenAngX = String.valueOf(mAngX);
        final String mSenAngY = String.valueOf(mAngY);
        final String mSenAngZ = String.valueOf(mAngZ);
        final String mSenTemp = "0";
        final String mGpsLatitude = String.valueOf(mLatitude);
        final String mGpsLongitude = String.valueOf(mLongitude);
        final String mGpsAltitude = String.valueOf(mAltitude);
        final String mGpsSpeed = String.valueOf(mSpeed);

        // 한번 사용된 길이는 초기화 해줘야 한다.
        final int mMovingDistance_Temp = mMovingDistance;
        // The pending distance is consumed before the request is sent: with mMovingDistance 35 and
        // mTotalMovingDistance 100, the payload gets 35, the total becomes 135 and the pending
        // value 0, so after a failed send the 35 survives only in the locally saved JSON.
        mMovingDistance = 0;

        // 총이동거리 누적
        mTotalMovingDistance += mMovingDistance_Temp;

        try {
            JSONObject objJsonParam = new JSONObject();
            objJsonParam.put("datelog", senDateTime);
            objJsonParam.put("gpsAltitude", mGpsAltitude);
            objJsonParam.put("gpsLatitude", mGpsLatitude);
            objJsonParam.put("gpsLongitude", mGpsLongitude);
            objJsonParam.put("gpsSpeed", mGpsSpeed);
            objJsonParam.put("movingDistance", mMovingDistance_Temp);
            objJsonParam.put("runDate", senDateTime);
            objJsonParam.put("senAccX", mSenAccX);
            objJsonParam.put("senAccY", mSenAccY);
            objJsonParam.put("senAccZ", mSenAccZ);
            objJsonParam.put("senAngX", mSenAngX);
            objJsonParam.put("senAngY", mSenAngY);
            objJsonParam.put("senAngZ", mSenAngZ);
            objJsonParam.put("senDate", senDate);
            objJsonParam.put("senGyrX", mSenGyrX);
            objJsonParam.put("senGyrY", mSenGyrY);
            objJsonParam.put("senGyrZ", mSenGyrZ);
            // senID is StaticData.PHONE_NUMBER, loaded from preferences in onCreateView.
            objJsonParam.put("senID", StaticData.PHONE_NUMBER);
            objJsonParam.put("senTemp", mSenTemp);
            objJsonParam.put("senTime", runTime); // 11:47:22
            objJsonParam.put("senType", mSenType);

            // objJsonParam is captured by the callback, so the exact payload that failed can be
            // stored locally without rebuilding it.
            Call<String> call = StaticData.DB.sensor(StaticData.SESSION_TOKEN, objJsonParam.toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String fullResult = response.body();
                        Log.i("ASQW", "fullResult : " + fullResult);
                        JSONObject jsonObjResult = new JSONObject(response.body());
                        // getBoolean throws if the body is null or has no DATA key, which lands in
                        // the catch below and also stores the payload locally.
                        boolean resultTrueOrFalse = jsonObjResult.getBoolean(StaticData.DATA);
                        if (resultTrueOrFalse) {
                            Log.i("ASQW", "INSERT 성공");
                            setSensorDataDB_State(true);
                            setInforDataDB_State(true);
                        } else {
                            Log.i("ASQW", "INSERT 실패");
                            insertLocalDB(objJsonParam.toString());
                            setSensorDataDB_State(false);
                            setInforDataDB_State(false);
                        }

                    } catch(Exception e) {
                        insertLocalDB(objJsonParam.toString());
                        Log.i("ASQW", "catch : " + e.toString());
                        Log.i("ASQW", "catch : " + e.getMessage());
                        Log.i("ASQW", "catch : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    insertLocalDB(objJsonParam.toString());
                    Log.i("ASQW", "onFailure() : " + t.toString());
                    Log.i("ASQW", "onFailure() : " + t.getMessage());
                    Log.i("ASQW", "onFailure() : " + t.getLocalizedMessage());
                }
            });
        } catch(Exception e) {
            Log.i("ASQW", "catch : " + e.toString());
            Log.i("ASQW", "catch : " + e.getMessage());
            Log.i("ASQW", "catch : " + e.getLocalizedMessage());
        }
    }


    // 서버 전송에 실패한 데이터를 로컬 DB에 저장한다.
    public void insertLocalDB(final String parsing) {
        // Wraps the JSON in a SensorData row and inserts it on a new thread, so the callback that
        // called this is not blocked; the catch covers only starting the thread, not errors thrown
        // inside run.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    SensorData sensorData = new SensorData();
                    sensorData.setParsing(parsing);

                    mLocalDB.sensorDataDao().insert(sensorData);
                }
            }).start();

        } catch(Exception e) {
            Log.i("ASQW", "LocalDB Insert ERROR : " + e.toString());
            Log.i("ASQW", "LocalDB Insert ERROR : " + e.getMessage());
            Log.i("ASQW", "LocalDB Insert ERROR : " + e.getLocalizedMessage());
        }
    }

    // 로컬에 저장된 데이터는 서버 DB로 인서트를 실행한다.
    public void insertLocalToWebDB() {
        // Reads every buffered row on a background thread and enqueues one sensor request per row
        // with its stored JSON, so N rows give N queued requests at once. A row is deleted only
        // after the server's DATA flag comes back true; a false flag, a bad reply or a network
        // failure keeps it for the next run. In this class it runs only from onCreateView.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final List<SensorData> data = mLocalDB.sensorDataDao().getAll();

                    for (final SensorData datas : data) {

                        Call<String> call = StaticData.DB.sensor(StaticData.SESSION_TOKEN, datas.getParsing());
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                try {
                                    String fullResult = response.body();
                                    Log.i("ASQW", "fullResult : " + fullResult);
                                    JSONObject jsonObjResult = new JSONObject(response.body());
                                    boolean resultTrueOrFalse = jsonObjResult.getBoolean(StaticData.DATA);
                                    if (resultTrueOrFalse) {
                                        Log.i("ASQW", "Local To Web DB Insert 성공");

                                        // 로컬 데이터 삭제 쓰레드 실행
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Deletes on yet another thread, passing the same
                                                // row object that getAll returned.
                                                mLocalDB.sensorDataDao().delete(datas);
                                            }
                                        }).start();

                                        setSensorDataDB_State(true);
                                        setInforDataDB_State(true);

                                    } else {
                                        Log.i("ASQW", "Local To Web DB Insert 실패");
                                        setSensorDataDB_State(false);
                                        setInforDataDB_State(false);
                                    }
                                } catch(Exception e) {
                                    Log.i("ASQW", "Local To Web DB Insert catch : " + e.toString());
                                    Log.i("ASQW", "Local To Web DB Insert catch : " + e.getMessage());
                                    Log.i("ASQW", "Local To Web DB Insert catch : " + e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.i("ASQW", "Local To Web DB Insert onFailure() : " + t.toString());
                                Log.i("ASQW", "Local To Web DB Insert onFailure() : " + t.getMessage());
                                Log.i("ASQW", "Local To Web DB Insert onFailure() : " + t.getLocalizedMessage());
                            }
                        });
                    }
                }
            }).start();

        } catch(Exception e) {
            Log.i("ASQW", "Local To Web DB Insert catch : " + e.toString());
            Log.i("ASQW", "Local To Web DB Insert catch : " + e.getMessage());
            Log.i("ASQW", "Local To Web DB Insert catch : " + e.getLocalizedMessage());
        }
    }

    /**==============================================================
     * bluetooth 관련
     ==============================================================*/
    // 블루투스 연결 필터
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Handles the private GATT actions that broadcastUpdate sends from mGattCallback plus two
        // system broadcasts, all taken from getGattIntentFilter; onReceive of a receiver
        // registered this way runs on the main thread, so the LED setters are called directly.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (BLUETOOTH_ACTION_ACL_GATT_CONNECTED.equals(action)) {
                Log.i("ASQW", "ACTION_GATT_CONNECTED");
                mConnectState = true;
                mSensorState = true;
                setSensorConnectState(true);
            } else if (BLUETOOTH_ACTION_ACL_GATT_DISCONNECTED.equals(action)) {
                Log.i("ASQW", "ACTION_GATT_DISCONNECTED");
                mConnectState = false;
                mSensorState = false;
                setSensorConnectState(false);
                // Reconnects to the device the scan chose; because connect already ran with this
                // address, it takes the reuse branch and calls mBluetoothGatt.connect(). In this
                // class mDevice is always set before connect is first called.
                connect(mDevice.getAddress());
            } else if (BLUETOOTH_ACTION_ACL_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.i("ASQW", "ACTION_GATT_SERVICES_DISCOVERED");
            } else if (BLUETOOTH_ACTION_ACL_DATA_AVAILABLE.equals(action)) {
                Log.i("ASQW", "ACTION_DATA_AVAILABLE");
            } else if (BLUETOOTH_ACTION_STATE_CHANGED.equals(action)) {
                Log.i("ASQW", "블루투스 상태 체인지");
                // Any adapter state change, whether turning on or off, opens the restart dialog.
                dialogBluetoothCheck();
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                System.out.println("ASQW 인터넷 연결 상태 체크");
                // The run status follows connectivity: "Y" when mInternetState is true after the
                // check, otherwise "N".
                InternetConnectionCheck.internetConnectionCheck(Build.VERSION.SDK_INT, StaticData.CONTEXT);
                if (mInternetState) {
                    updateRunStatus("Y");
                } else {
                    updateRunStatus("N");
                }
            }
        }
    };

    // BLE 기기 검색 결과 처리
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Two modes: with a saved MAC, only a device with exactly that address is taken; without
        // one, the first device whose name contains SENSOR_NAME is taken and its MAC sent to the
        // server. In both modes scanning stops before connect is called, so one scan chooses one
        // device.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mLastMacAddress != null && !mLastMacAddress.equals("")) {
                // 지난번 연결된 센서가 있으면 그 센서에만 연결한다.
                if (device.getAddress().equals(mLastMacAddress)) {
                    System.out.println("ASQW onLeScan 2-2");
                    mDevice = device;
                    mCurrentMacAddress = device.getAddress();
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    connect(device.getAddress());
                }
            } else if (stringContains(device.getName(), StaticData.SENSOR_NAME)) {
                // 처음 연결하는 센서면 맥주소를 서버에 등록한다.
                System.out.println("ASQW onLeScan 2-1");
                mDevice = device;
                mCurrentMacAddress = device.getAddress();
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                updateSensorMacAddress(mCurrentMacAddress, false);
                connect(device.getAddress());
            }
        }
    };

    /**
     * Devices that advertise no name give null from getName, and this returns false for them
     * instead of throwing.
     */
    public boolean stringContains(String strIn, String subString) {
        if (strIn == null) {
            return false;
        }
        return strIn.contains(subString);
    }

    /**
     * The receiver is registered with this filter, so an action missing here would never reach
     * mGattUpdateReceiver.
     */
    public IntentFilter getGattIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BLUETOOTH_ACTION_ACL_GATT_CONNECTED);
        intentFilter.addAction(BLUETOOTH_ACTION_ACL_GATT_DISCONNECTED);
        intentFilter.addAction(BLUETOOTH_ACTION_ACL_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BLUETOOTH_ACTION_ACL_DATA_AVAILABLE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(BLUETOOTH_ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Three outcomes: nothing when the adapter or address is null; reuse of the current client
     * through connect() when the address matches the last one and a client exists; otherwise a new
     * client from connectGatt whose events go to mGattCallback, after which the address is
     * remembered.
     */
    public void connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.e("--", "BluetoothAdapter not initialized or unspecified address.");
            return;
        }

        Log.e("--", "Trying to use an existing mBluetoothGatt for connection." + address);

        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            Log.e("--", "Trying to use an existing mBluetoothGatt for connection.");
            mBluetoothGatt.connect();
            return;
        }

        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address string.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.e("--", "Device not found.  Unable to connect.");
            return;
        }
        // autoConnect false makes a direct connection attempt rather than waiting in the
        // background for the device to appear.
        mBluetoothGatt = device.connectGatt(StaticData.CONTEXT, false, mGattCallback);

        Log.e("--", "Trying to create a new connection.");

        mBluetoothDeviceAddress = address;
    }

    /**
     * Walks every characteristic of every discovered service and matches on a substring of its
     * lowercase UUID text. A "ffe9" match only has notifications enabled locally; a "ffe4" match
     * also gets the descriptor with the fixed UUID below written with ENABLE_NOTIFICATION_VALUE, a
     * write sent to the peripheral itself.
     */
    public void getGattService(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                if (uuid.toLowerCase().contains("ffe9")) {
                    setCharacteristicNotification(gattCharacteristic, true);
                }
                if (uuid.toLowerCase().contains("ffe4")) {
                    setCharacteristicNotification(gattCharacteristic, true);
                    BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID
                            .fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Only changes local routing: it tells the Android stack to pass this characteristic's
     * notifications to mGattCallback. It needs both the adapter and a GATT client, and returns
     * quietly when either is null.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            System.out.println("ASQW setCharacteristicNotification 1");
            return;
        }
        System.out.println("ASQW setCharacteristicNotification 2");
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Action names must match between broadcastUpdate, getGattIntentFilter and the receiver. The
     * last one is the platform's adapter state-change action string, so that broadcast comes from
     * the system rather than from this class.
     */
    private static final String BLUETOOTH_ACTION_ACL_GATT_CONNECTED =
            "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    private static final String BLUETOOTH_ACTION_ACL_GATT_DISCONNECTED =
            "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private static final String BLUETOOTH_ACTION_ACL_GATT_SERVICES_DISCOVERED =
            "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String BLUETOOTH_ACTION_ACL_DATA_AVAILABLE =
            "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    private static final String BLUETOOTH_ACTION_STATE_CHANGED =
            "android.bluetooth.adapter.action.STATE_CHANGED";

    /**
     * Its methods run on a Bluetooth binder thread, not the UI thread: connection changes are
     * forwarded as broadcasts to mGattUpdateReceiver, and data changes are posted to the UI thread
     * through broadcastUpdate.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                System.out.println("ASQW onConnectionStateChange 1");
                intentAction = BLUETOOTH_ACTION_ACL_GATT_CONNECTED;
                broadcastUpdate(intentAction);
                Log.e("--", "Connected to GATT server.");
                // discoverServices() is called inside this log message, so this line is what
                // starts service discovery; removing the log call would also stop
                // onServicesDiscovered and therefore every notification setup.
                Log.e("--", "Attempting to start service discovery : " + mBluetoothGatt.discoverServices());

                mConnectState = true;

                // 정상적으로 연결이 복구되었을때 (GATT 콜백은 바인더 스레드라 화면은 UI 스레드에서 바꾼다)
                mSensorState = true;
                StaticData.ACTIVITY.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSensorConnectState(true);
                    }
                });

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                System.out.println("ASQW onConnectionStateChange 2");
                intentAction = BLUETOOTH_ACTION_ACL_GATT_DISCONNECTED;
                Log.e("--", "Disconnected from GATT server.");
                // The disconnect broadcast makes mGattUpdateReceiver call connect again, so a
                // dropped sensor is retried through the same GATT client.
                broadcastUpdate(intentAction);

                mConnectState = false;

                // 정상적으로 ble 연결이 해제 되었을때
                mSensorState = false;
                StaticData.ACTIVITY.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSensorConnectState(false);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            System.out.println("ASQW onServicesDiscovered 1");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                System.out.println("ASQW onServicesDiscovered 2");
                broadcastUpdate(BLUETOOTH_ACTION_ACL_GATT_SERVICES_DISCOVERED);
                // Notifications can only be set up after discovery succeeds, since the
                // characteristics are unknown before; a failed discovery only logs its status, and
                // no notifications are enabled.
                getGattService(mBluetoothGatt.getServices());
            } else {
                Log.e("--", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("ASQW onCharacteristicRead 1");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                System.out.println("ASQW onCharacteristicRead 2");
                Log.e("--", "--onCharacteristicRead called--");
                String strVal = new String(characteristic.getValue());
                // A successful read takes the same path as a notification, through broadcastUpdate
                // into copeBLE_Data.
                broadcastUpdate(BLUETOOTH_ACTION_ACL_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification from the sensor ends here and becomes one copeBLE_Data call on the
            // UI thread.
            broadcastUpdate(BLUETOOTH_ACTION_ACL_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("ASQW onCharacteristicWrite");
        }
    };

    /**
     * Sends a broadcast carrying only the action, which mGattUpdateReceiver picks up through
     * getGattIntentFilter.
     */
    private void broadcastUpdate(final String action) {
        System.out.println("ASQW broadcastUpdate 1");
        final Intent intent = new Intent(action);
        StaticData.ACTIVITY.sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        // 값은 지금 읽고, 화면을 바꾸는 처리는 UI 스레드에서 한다
        final byte[] value = characteristic.getValue();
        StaticData.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copeBLE_Data(value);
            }
        });
    }

	/* 블루투스 데이터 처리 시작 */

    public void copeBLE_Data(final byte[] packBuffer) {

        // Accepts only 20-byte packets whose second byte is 0x61, then reads nine little-endian
        // signed 16-bit values from bytes 2 to 19: value i takes its low byte from 2i+2 and its
        // high byte from 2i+3. Because & binds before |, only the low byte is masked, and the cast
        // to short keeps the sign. For example bytes 0x00, 0x08 give 0x0800 = 2048, and 0x00, 0xF8
        // give -2048.
        float fData[] = new float[9];
        float accel[] = {0, 0, 0}; // 현재 가속도.
        float gyro[] = {0, 0, 0};
        float Angle[] = {0, 0, 0};

        if (packBuffer == null || packBuffer.length != 20 || packBuffer[1] != 0x61)
            return;

        // 값의 상위(packBuffer[3]), 하위(packBuffer[2]) 비트를 합쳐 온전한 값을 만든다.
        for (int i = 0; i < 9; i++)
            fData[i] = (short) ((packBuffer[2 * i + 3] << 8) | packBuffer[2 * i + 2] & 0xff);

        // accelerometer 계산
        for (int i = 0; i < 3; i++) {
            // The first three values are scaled to about -16..16: 2048 gives 2048 / 32768 * 16 =
            // 1.0, and -2048 gives -1.0.
            accel[i] = (float) (fData[i] / 32768.0 * 16.0);

            // 데이터 필터링
            if (!checkData(accel[i])) {
                // One rejected value drops the whole packet before any field or text view is
                // updated, so the screen and the next upload keep the previous packet's values.
                return;
            }
        }

        // gyro 계산
        for (int i = 3; i < 6; i++) {
            // Values four to six are scaled to about -2000..2000: 2048 gives 125.0.
            gyro[i - 3] = (float) (fData[i] / 32768.0 * 2000.0);

            // 데이터 필터링
            if (!checkData(gyro[i - 3])) {
                return;
            }
        }

        // angle 계산
        for (int i = 6; i < 9; i++) {
            // The last three values are scaled to about -180..180: 2048 gives 11.25 and 16384
            // gives 90.0.
            Angle[i - 6] = (float) (fData[i] / 32768.0 * 180.0);

            // 데이터 필터링
            if (!checkData(Angle[i - 6])) {
                return;
            }
        }

        // 계산된 값을 멤버 변수에 넣고 화면에 표시한다.
        mAccelerX = accel[0];
        // The values are kept in fields for sensor() to read and shown in the text views, which is
        // why this method must run on the UI thread; then, while mConnectState is true, each
        // accepted packet triggers one upload through sensor().
        mAccelerX_Text.setText(String.valueOf(mAccelerX));
        mAccelerY = accel[1];
        mAccelerY_Text.setText(String.valueOf(mAccelerY));
        mAccelerZ = accel[2];
        mAccelerZ_Text.setText(String.valueOf(mAccelerZ));

        mGyroX = gyro[0];
        mGyroX_Text.setText(String.valueOf(mGyroX));
        mGyroY = gyro[1];
        mGyroY_Text.setText(String.valueOf(mGyroY));
        mGyroZ = gyro[2];
        mGyroZ_Text.setText(String.valueOf(mGyroZ));

        mAngX = Angle[0];
        mAngX_Text.setText(String.valueOf(mAngX));
        mAngY = Angle[1];
        mAngY_Text.setText(String.valueOf(mAngY));
        mAngZ = Angle[2];
        mAngZ_Text.setText(String.valueOf(mAngZ));

        // 센서가 연결 된 상태에서만 서버 DB로 데이터를 전송할 수 있게 한다.
        if (mConnectState) sensor();

    }

    /**
     * Returns false for exactly five values: 0, ±1/2048 and ±2/2048; the int, float and double
     * constants repeat the same numbers. With the scaling above, only the first three values can
     * hit the nonzero ones, from raw ±1 (1 / 32768 * 16 = 1/2048) and ±2, since the other steps
     * are 2000/32768 and 180/32768. So any exact zero, or a raw ±1 or ±2 in the first three
     * values, drops the packet.
     */
    public boolean checkData(float fileData) {
        int checkJumpInt1 = 0;
        int checkJumpInt2 = 0;

        int checkJumpInt1_re = 0;
        int checkJumpInt2_re = 0;

        float checkJumpFloat1_1 = (float) (1.0 / 2048.0);
        float checkJumpFloat2_1 = (float) (2.0 / 2048.0);

        float checkJumpFloat1_1_re = (float) (-(1.0 / 2048.0));
        float checkJumpFloat2_1_re = (float) (-(2.0 / 2048.0));

        double checkJumpDouble1_1 = 1.0 / 2048.0;
        double checkJumpDouble2_1 = 2.0 / 2048.0;

        double checkJumpDouble1_1_re = -(1.0 / 2048.0);
        double checkJumpDouble2_1_re = -(2.0 / 2048.0);

        // fileData is promoted to each constant's type, and every constant here is a power-of-two
        // fraction that float and double hold exactly, so these equality tests are exact.
        if(fileData == checkJumpInt1) {
            return false;
        } else if(fileData == checkJumpInt2) {
            return false;
        } else if(fileData == checkJumpInt1_re) {
            return false;
        } else if(fileData == checkJumpInt2_re) {
            return false;
        } else if(fileData == checkJumpFloat1_1) {
            return false;
        } else if(fileData == checkJumpFloat1_1_re) {
            return false;
        } else if(fileData == checkJumpFloat2_1) {
            return false;
        } else if(fileData == checkJumpFloat2_1_re) {
            return false;
        } else if(fileData == checkJumpDouble1_1) {
            return false;
        } else if(fileData == checkJumpDouble1_1_re) {
            return false;
        } else if(fileData == checkJumpDouble2_1) {
            return false;
        } else if(fileData == checkJumpDouble2_1_re) {
            return false;
        }

        return true;
    }
}
