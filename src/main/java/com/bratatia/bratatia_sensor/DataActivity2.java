/*
 * Runs the main monitoring screen for one account, identified by a phone number stored in
 * preferences, from which it also derives a login password. onCreate checks Bluetooth and
 * internet, looks up the account's stored sensor address on the server and starts retry polling
 * for version, login and total distance. Only after that lookup succeeds does it start an LE scan
 * and register the receiver for GATT, connectivity and Bluetooth state events. Each accepted
 * 20-byte notification is decoded into nine motion values, shown on screen and posted with the
 * static location fields as one web database row. A row that cannot be posted is kept in the local
 * database, and a background thread resends pending rows after the server total distance has been
 * loaded.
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
import android.content.ContentValues;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumdori.driver.gen.request.Retrofit2Api;
import com.bratatia.bratatia_sensor.data.DB_Access;
import com.bratatia.bratatia_sensor.data.MacAddressSelect;
import com.bratatia.bratatia_sensor.data.TotalMovingDistanceSelect;
import com.bratatia.bratatia_sensor.data.VersionCheck;
import com.bratatia.bratatia_sensor.gogo_control_db.API;
import com.bratatia.bratatia_sensor.gogo_control_db.UString;
import com.bratatia.bratatia_sensor.gogo_control_db.WorkInThread;
import com.bratatia.bratatia_sensor.local_db.LocalDB;
import com.bratatia.bratatia_sensor.local_db.SensorData;
import com.bratatia.bratatia_sensor.service.BackgroundLocationUpdateService;
import com.bratatia.bratatia_sensor.trash.NetworkUtil;
import com.muddzdev.styleabletoast.StyleableToast;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login results from requestLogin come back through the OnResultListener methods onSuccess and
 * onFail, which only toggle the login-retry flag.
 */
public class DataActivity2 extends AppCompatActivity implements WorkInThread.OnResultListener {

    /**
     * Holds the activity itself, so anonymous listeners and callbacks can pass a Context without
     * writing DataActivity2.this.
     */
    private Context mContext;
    /**
     * Private preferences file that holds the phone number, the generated device UUID and the
     * auto-login flag; mEditor writes to the same file.
     */
    private SharedPreferences mSP;
    private SharedPreferences.Editor mEditor;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * GATT client created by connect(); connect reuses it when asked for the same address again,
     * and the notification helpers return early while it is null.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Request code that links the enable-Bluetooth prompt, started from onCreate or the
     * state-change receiver, to the branch in onActivityResult.
     */
    private int REQUEST_BLUETOOTH_ENABLE = 333;

    private TextView mVersionText;

    private TextView mAppRunningStateText;
    private ImageView mAppRunningStateImage;

    private ImageView mSensorConnectStateImage;
    private TextView mSensorConnectStateText;

    private ImageView mBluetoothConnectStateImage;
    private TextView mBluetoothConnectStateText;

    /**
     * Static so the static setInternetConnectState can reach them; each onCreate overwrites them
     * with the views of the newest instance.
     */
    private static ImageView mInternetConnectStateImage;
    private static TextView mInternetConnectStateText;

    private ImageView mSensorDataDB_StateImage;
    private TextView mSensorDataDB_StateText;

    private ImageView mInforDataDB_StateImage;
    private TextView mInforDataDB_StateText;

    /**
     * Latest accepted decoded readings. copeBLE_Data writes them only after all nine values of one
     * packet pass checkData, and each upload row reads them.
     */
    private float mAccelerX;
    private float mAccelerY;
    private float mAccelerZ;

    private float mGyroX;
    private float mGyroY;
    private float mGyroZ;

    private float mAngX;
    private float mAngY;
    private float mAngZ;

    /**
     * Public static location values, read as strings into every upload row; this class reads them
     * but never writes them.
     */
    public static double mLatitude;
    public static double mLongitude;
    public static double mAltitude;
    public static double mSpeed;

    /**
     * mTotalMovingDistance starts as the server total and grows by each row the server accepts,
     * under the class lock. mMovingDistance is the pending increment that the next row sends,
     * after which it is reset to zero.
     */
    public static int mTotalMovingDistance;
    public static int mMovingDistance;

    private TextView mAccelerX_Text;
    private TextView mAccelerY_Text;
    private TextView mAccelerZ_Text;

    private TextView mGyroX_Text;
    private TextView mGyroY_Text;
    private TextView mGyroZ_Text;
    
    private TextView mAngX_Text;
    private TextView mAngY_Text;
    private TextView mAngZ_Text;
    
    /**
     * Public and static so code outside this instance can reach the location text views; onCreate
     * points them at the newest screen.
     */
    public static TextView mLatitudeText;
    public static TextView mLongitudeText;
    public static TextView mAltitudeText;

    private LocalDB mLocalDB;

    private static LinearLayout mStateLayout;

    /**
     * Static so the static updateTotalDistance can use it; the same string serves as account, call
     * id and sensor id in every request.
     */
    private static String mSenIdOrPhoneNumer;
    private String mPassword;
    private String mVersion;

    /**
     * Each flag below becomes true once its request succeeds, and the ten-second task in repeat
     * re-sends only the requests whose flag is still false.
     */
    private boolean mVersionUpdate;
    /**
     * True only after the server address lookup succeeded, which is also when the scan starts and
     * the receiver is registered; onDestroy relies on it to undo exactly those two steps.
     */
    private boolean mMacAddressCheck;
    public static boolean mTotalMovingDistanceState;
    /**
     * Set true when a local-to-web resend thread starts. selectTotalDistance starts a new thread
     * only while it is false, and a null or "-1" server answer for a row sets it back to false.
     */
    private boolean mLocalDB_WebDB_InsertCheck;
    private boolean mControlDB_Access;

    /**
     * Tracks the GATT link; copeBLE_Data posts an upload only while mConnectState is true. Both
     * the GATT callback and the receiver set these flags.
     */
    public static boolean mConnectState;
    public static boolean mInternetState;
    public static boolean mBluetoothState;
    public static boolean mSensorState;
    public static boolean mRunningState;

    /**
     * mLastMacAddress is the address stored on the server, mCurrentMacAddress is the one picked
     * from the scan, and mBluetoothDeviceAddress is the address the current mBluetoothGatt belongs
     * to.
     */
    private String mCurrentMacAddress;
    private String mLastMacAddress;
    private String mBluetoothDeviceAddress;

    /**
     * Device chosen by the scan callback; on a disconnect broadcast the receiver reconnects to its
     * address.
     */
    private BluetoothDevice mDevice;

    /**
     * Chooses the run status that runStatusUpdate reports; only the logout confirmation sets it to
     * false.
     */
    private boolean mRunStatusCheck = true;

    private float [] mTemp = new float[3];

    /**
     * Non-cancellable progress dialog created in onCreate; only the logout flow shows and hides
     * it.
     */
    private ProgressDialog mProgress;

    /**
     * Static, so the event page opens by itself only on the first onCreate while the class stays
     * loaded in this process.
     */
    private static boolean mStartActivityEventPage = true;

    private Random mRandom = new Random();

    /**
     * Sets up the screen, then starts work in this order: Bluetooth check, internet check, sensor
     * address lookup, brand code lookup, retry polling, run status report, location service start
     * and event page. The address lookup must come before scanning, because the scan and the
     * receiver are started only from its completion listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        NetworkUtil.setNetworkPolicy();

        mContext = this;
        // Marks the app as running in the public static flag as soon as the screen is created.
        mRunningState = true;

        // Shows a toast only when the launching intent says a connection already exists; without
        // the extra the default from KeyOrValue applies.
        boolean alreadyConnect = getIntent().getBooleanExtra(KeyOrValue.ALREADY_CONNECT_KEY, KeyOrValue.ALREADY_CONNECT_DEFAULT);
        if(alreadyConnect){
            showToast(getString(R.string.alreadyConnect),R.style.customToastStyle);
        }

        mSP = getSharedPreferences(KeyOrValue.INTERNAL_DATA, Context.MODE_PRIVATE);
        mEditor = mSP.edit();

        // The password is "g" plus the last four characters of the stored number. For
        // "01012345678" (length 11), substring(7, 11) is "5678", which gives "g5678". A stored
        // value shorter than four characters makes substring throw, and onCreate then fails.
        mSenIdOrPhoneNumer = mSP.getString(KeyOrValue.PHONE_NUMBER_KEY, KeyOrValue.PHONE_NUMBER_DEFAULT);
        int secondPart = mSenIdOrPhoneNumer.length();
        mPassword = "g" + mSenIdOrPhoneNumer.substring(secondPart - 4,secondPart);

        // Lets the user open the event page again after the automatic first visit at the end of
        // onCreate.
        View View_EventPage = findViewById(R.id.eventPageGo);
        View_EventPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, EventActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

        mVersionText = findViewById(R.id.versionText);

        mAppRunningStateText = findViewById(R.id.appRunningStateText);
        mAppRunningStateImage = findViewById(R.id.appRunningStateImage);

        mSensorConnectStateImage = findViewById(R.id.sensorConnectStateImage);
        mSensorConnectStateText = findViewById(R.id.sensorConnectStateText);

        mBluetoothConnectStateImage = findViewById(R.id.bluetoothConnectStateImage);
        mBluetoothConnectStateText = findViewById(R.id.bluetoothConnectStateText);

        mInternetConnectStateImage = findViewById(R.id.internetConnectStateImage);
        mInternetConnectStateText = findViewById(R.id.internetConnectStateText);

        mSensorDataDB_StateImage = findViewById(R.id.sensorDataDB_StateImage);
        mSensorDataDB_StateText = findViewById(R.id.sensorDataDB_StateText);

        mInforDataDB_StateImage = findViewById(R.id.inforDataDB_StateImage);
        mInforDataDB_StateText = findViewById(R.id.inforDataDB_StateText);

        mAccelerX_Text = findViewById(R.id.accelerometerX);
        mAccelerY_Text = findViewById(R.id.accelerometerY);
        mAccelerZ_Text = findViewById(R.id.accelerometerZ);

        mGyroX_Text = findViewById(R.id.gyroscopeX);
        mGyroY_Text = findViewById(R.id.gyroscopeY);
        mGyroZ_Text = findViewById(R.id.gyroscopeZ);

        mAngX_Text = findViewById(R.id.angleX);
        mAngY_Text = findViewById(R.id.angleY);
        mAngZ_Text = findViewById(R.id.angleZ);

        mLatitudeText = findViewById(R.id.latitudeData);
        mLongitudeText = findViewById(R.id.longitudeData);
        mAltitudeText = findViewById(R.id.altitudeData);

        // Local database shared through getInstance; failed uploads are written to it and the
        // resend thread reads from it.
        mLocalDB = LocalDB.getInstance(this);

        ImageView settingButton = findViewById(R.id.settingButton);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides opening the settings dialog, this dumps every locally stored row to
                // standard output; read errors are caught and printed so the dialog still opens.
                settingDialog();
                try {
                    List<SensorData> data = mLocalDB.sensorDataDao().getAll();
                    for (SensorData datas: data) {
                        System.out.println("ASQW ----- " + datas.getAllData() + " ----- ASQW");
                    }
                } catch(Exception e){System.out.println("ASQW ----- ERROR : " + e.toString());}
            }
        });

        // 블루투스 시작
        BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // When the adapter is off the user is asked to turn it on; acceptance arrives in
        // onActivityResult, which restarts the screen, and until then the Bluetooth light stays
        // off.
        mBluetoothAdapter = bm.getAdapter();

        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothState = true;
            setBluetoothConnectState(true);
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            mBluetoothState = false;
            setBluetoothConnectState(false);
        }

        // 인터넷 연결 체크
        InternetConnectionCheck.internetConnectionCheck(Build.VERSION.SDK_INT,mContext);

        // 맥주소 체크
        macAddressCheck();

        // Not cancellable by the back key or by touches, so the logout delay cannot be interrupted
        // once the progress dialog is shown.
        mProgress = new ProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

        // Defaults to 3001, used when no string resource named publish_brand_code exists
        // (getIdentifier returns 0) or its text is not an integer. A resource of "3005" yields
        // 3005; a resource of "abc" is ignored by the empty catch and 3001 stays.
        int publish_brand_code = 3001;
        int resid = mContext.getResources().getIdentifier("publish_brand_code", "string", mContext.getPackageName());
        if(resid != 0) try{ publish_brand_code = Integer.parseInt(mContext.getResources().getString(resid)); }catch(Exception e){}
        // The brand code is captured here and reused by every login retry that repeat schedules.
        repeat(publish_brand_code);

        System.out.println("ASQW 아이디 : " + mSenIdOrPhoneNumer);

        // Reports the run status as Y, because mRunStatusCheck is still true at this point, and
        // sets the running light from the answer.
        runStatusUpdate();

        // Starts the background location service; every restart path and the logout path stop it
        // again through serviceEnd.
        startService(new Intent(this, BackgroundLocationUpdateService.class));

        // Clearing the static flag first makes later onCreate calls in the same process skip the
        // automatic jump to the event page.
        if(mStartActivityEventPage){
            mStartActivityEventPage = false;

            Intent intent = new Intent(this, EventActivity.class);
            startActivity(intent);
            overridePendingTransition(0,0);
        }
    }

    /**
     * Sends the version, login and total-distance requests once, then schedules a task on the
     * handler of the calling thread, the main thread when onCreate calls it. Every ten seconds
     * that task re-sends only the requests whose success flag is still false, so once all three
     * flags are true it only reschedules itself. Login success arrives asynchronously through
     * onSuccess.
     */
    public void repeat(int publish_brand_code){

        versionUpdate();

        requestLogin(mSenIdOrPhoneNumer, mPassword, mSenIdOrPhoneNumer, getDeviceUUID(), publish_brand_code);

        selectTotalDistance();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){

                if (!mVersionUpdate){versionUpdate();}

                // The login flag is set in onSuccess/onFail on their own schedule, so a login
                // still in flight after ten seconds can be requested a second time.
                if(!mControlDB_Access){requestLogin(mSenIdOrPhoneNumer, mPassword, mSenIdOrPhoneNumer, getDeviceUUID(), publish_brand_code);}

                if (!mTotalMovingDistanceState){selectTotalDistance();}
                
                // 화면이 끝나면 더 예약하지 않는다
                if (!isFinishing() && !isDestroyed()) handler.postDelayed(this,10000);
            }
        },10000);
    }

    // 맥주소 체크
    public void macAddressCheck(){

        // Asks the server for the sensor address stored for this account. Only when the lookup
        // succeeds does the completion listener store the address, start the LE scan and register
        // the receiver. Until then no disconnect reconnection, connectivity refresh or Bluetooth
        // state handling happens, and onDestroy has nothing to undo. A null or empty stored
        // address makes the scan pick a device by name.
        ContentValues value = new ContentValues();
        value.put(KeyOrValue.COLUMN_PHONE_NUMBER,mSenIdOrPhoneNumer);

        MacAddressSelect select = new MacAddressSelect("https://sensor-api.example/develop3/to_be_update/mac_address_select.php",value);
        select.execute();
        select.setOnCompleteListener(new MacAddressSelect.OnCompleteListener() {
            @Override
            public void onComplete(boolean result) {
                mMacAddressCheck = result;
                if(result){
                    mLastMacAddress = select.getMacAddress();

                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                    registerReceiver(mGattUpdateReceiver,getGattIntentFilter());
                }
            }
        });
    }
    
    /**
     * Returns a UUID string that stays stable across calls by caching it in preferences. On first
     * use it builds a name-based UUID from ANDROID_ID, unless that equals one fixed value; in that
     * case it uses the telephony device ID, and if that is null a random UUID. A cached value that
     * is not a valid UUID makes UUID.fromString throw.
     */
    private String getDeviceUUID(){
        UUID uuid = null;
        String uuidStr = mSP.getString(KeyOrValue.DEVICE_UUID_KEY, KeyOrValue.DEVICE_UUID_DEFAULT);
        if(UString.isEmpty(uuidStr)){
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            try{
                if(!"9774d56d682e549c".equals(androidId)){
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                }else{
                    final String deviceId = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                }
                // Saving before returning means the random fallback is created only once; later
                // calls read it back instead of making a new one.
                mEditor.putString(KeyOrValue.DEVICE_UUID_KEY, uuid.toString()).apply();
            }catch (UnsupportedEncodingException e){
                throw new RuntimeException(e);
            }
        }else{
            uuid = UUID.fromString(uuidStr);
        }
        return uuid.toString();
    }

    /**
     * Returns the SHA-256 digest of the password as 64 lowercase hex characters, hashing the bytes
     * of the platform default charset. In the returned loop a byte such as 0x0a gives "a" from
     * toHexString and is padded to "0a"; 0xff & byte removes the sign, so 0xf0 gives "f0" rather
     * than a negative value. Any failure becomes a RuntimeException without a cause.
     */
    public static String encryptPassword(String password) {

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(password.getBytes());
            byte byteData[] = md.digest();
            StringBuffer sb = new StringBuffer();
            for(int i = 0 ; i < byteData.length ; i++) {
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
            }
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<byteData.length; i++) {
                String hex=Integer.toHexString(0xff & byteData[i]);
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch(Exception e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    /**
     * Runs the blocking login call on a WorkInThread worker with no progress dialog. The response
     * is stored in the result bundle under "resp", and this activity is the listener whose
     * onSuccess/onFail switch on the LOGIN ordinal given here. The plain password is hashed with
     * encryptPassword inside doWork before it is sent.
     */
    private void requestLogin(final String cellPhoneNumber, final String password, final String cid, final String deviceId, int publish_brand_code){

        Bundle data = new Bundle();
        data.putString("account", cellPhoneNumber);
        data.putString("password", password);

        final WorkInThread wit = new WorkInThread(mContext, API.PROTO.LOGIN.ordinal(), this) {

            @Override
            public void doWork(Bundle data) throws IOException {
                String callId = cid;
                //THIS IS FOR TEST.
                if(BuildConfig.DEBUG && "00000000000".equals(cellPhoneNumber)) callId =  "00000000000";

                PostSessionResp resp = DataActivity2.login(cellPhoneNumber, DataActivity2.encryptPassword(password),
                        callId, deviceId, publish_brand_code);
                data.putSerializable("resp", resp);
            }
        };
        wit.setData(data).setProgress(false).setMessage("요청중입니다...").start();
    }

    /**
     * Blocks on execute until the server answers; network failures surface as IOException. On a
     * 2xx response it stores the session id header in KeyOrValue.SESSION_ID, which the coordinate
     * call sends, and returns the body. On any other status it returns a new response carrying the
     * code, so a 500 gives code 500 and a message ending in "[500]".
     */
    public static PostSessionResp login(String account, String password, String cid, String deviceId, int publish_brand_code) throws IOException{

        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<PostSessionResp> call = baseApi.loginAsync(account, password, cid, deviceId, publish_brand_code);
        Response<PostSessionResp> response = call.execute();
        PostSessionResp ret = null;
        if(response.isSuccessful()){
            KeyOrValue.SESSION_ID = response.headers().get(KeyOrValue.SESSION_ID_KEY);
            ret = response.body();
        } else {
            ret = new PostSessionResp();
            ret.setCd(response.code());
            ret.setMsg("요청 중 오류가 발생하였습니다. [" + response.code() + "]");
        }
        return ret;
    }

    /**
     * Static and asynchronous: Retrofit enqueues the coordinate upload with the session id from
     * the last successful login, and both callbacks only log the outcome. Longitude comes first in
     * the argument list.
     */
    public static void requestPutCoordAsync(Double lo, Double la){
        System.out.println("ASQW requestPutCoordAsync()");
        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<HCallResp> call = baseApi.putCoordAsync(lo, la, KeyOrValue.SESSION_ID);
        call.enqueue(new Callback<HCallResp>() {
            @Override
            public void onResponse(Call<HCallResp> call, Response<HCallResp> response) {
                if (response.isSuccessful()) {
                    System.out.println("ASQW response.isSuccessful() : true");
                    HCallResp result = response.body();
                    if(result.getCode().intValue() == Validation.SUCCESS.getCode()){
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

    private void requestLogoutAsync(){
        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<HCallResp> call = baseApi.logoutAsync(KeyOrValue.SESSION_ID);
        call.enqueue(new Callback<HCallResp>() {
            @Override
            public void onResponse(Call<HCallResp> arg0, Response<HCallResp> response) {
                if (response.isSuccessful()){
                    HCallResp result = response.body();
                    if(result.getCode().intValue() == Validation.SUCCESS.getCode()){

                    }
                }
            }
            @Override
            public void onFailure(Call<HCallResp> arg0, Throwable arg1) {

            }
        });
    }

    /**
     * A successful LOGIN sets mControlDB_Access, which stops repeat from sending more login
     * requests; other protocol values fall through to the log line.
     */
    @Override
    public boolean onSuccess(int i, Bundle bundle) {
        switch(API.PROTO.valueOf(i)){
            case LOGIN:{
                mControlDB_Access = true;
            }break;
            default: break;
        }
        System.out.println("ASQW 성공");
        return true;
    }

    /**
     * A failed LOGIN clears the flag, so the next ten-second tick in repeat tries again.
     */
    @Override
    public void onFail(int i, int i1, String s) {
        switch(API.PROTO.valueOf(i)){
            case LOGIN:{
                mControlDB_Access = false;
            }break;
            default: break;
        }
        System.out.println("ASQW 실패");
    }

    /**
     * If the user accepts the enable prompt, this shows a restart toast and two seconds later
     * relaunches this activity in a fresh task, stops the location service and ends the process.
     * The new process runs onCreate again with the adapter on. A declined prompt changes nothing,
     * and the Bluetooth light stays off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            if (resultCode == RESULT_OK) {
                mBluetoothAdapter.enable();
                showToast(getString(R.string.errorBluetoothRestart),R.style.customToastStyle);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        Intent intent = new Intent(DataActivity2.this, DataActivity2.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        serviceEnd();
                        activityEnd();
                    }
                },2000);
            }
        }
    }

    // 앱 가동 상태
    public void setAppRunningState(boolean state) {

        // Each status setter follows this pattern: true shows light_on with the on text colour,
        // false shows light_off with the off colour. They touch views, so callers on other
        // threads, such as the GATT callback, switch to the UI thread first.
        if(state){
            mAppRunningStateImage.setImageResource(R.drawable.light_on);
            mAppRunningStateText.setTextColor(KeyOrValue.STATE_ON_TEXT_COLOR);
        } else {
            mAppRunningStateImage.setImageResource(R.drawable.light_off);
            mAppRunningStateText.setTextColor(KeyOrValue.STATE_OFF_TEXT_COLOR);
        }

    }

    // 센서 연결 상태
    public void setSensorConnectState(boolean state){
        if(state){
            mSensorConnectStateImage.setImageResource(R.drawable.light_on);
            mSensorConnectStateText.setTextColor(KeyOrValue.STATE_ON_TEXT_COLOR);
        } else {
            mSensorConnectStateImage.setImageResource(R.drawable.light_off);
            mSensorConnectStateText.setTextColor(KeyOrValue.STATE_OFF_TEXT_COLOR);
        }
    }

    // 블루투스 연결 상태
    public void setBluetoothConnectState(boolean state){

        if (state) {
            mBluetoothConnectStateImage.setImageResource(R.drawable.light_on);
            mBluetoothConnectStateText.setTextColor(KeyOrValue.STATE_ON_TEXT_COLOR);
        } else {
            mBluetoothConnectStateImage.setImageResource(R.drawable.light_off);
            mBluetoothConnectStateText.setTextColor(KeyOrValue.STATE_OFF_TEXT_COLOR);
        }
    }

    // 인터넷 연결 상태
    public static void setInternetConnectState(boolean state){

        // Static, so it updates whichever views the most recent onCreate stored in the static
        // fields; calling it before any onCreate would hit null views.
        if (state) {
            mInternetConnectStateImage.setImageResource(R.drawable.light_on);
            mInternetConnectStateText.setTextColor(KeyOrValue.STATE_ON_TEXT_COLOR);
        } else {
            mInternetConnectStateImage.setImageResource(R.drawable.light_off);
            mInternetConnectStateText.setTextColor(KeyOrValue.STATE_OFF_TEXT_COLOR);
        }
    }

    // 센서 데이터 DB 상태
    public void setSensorDataDB_State(boolean state){
        if(state){
            mSensorDataDB_StateImage.setImageResource(R.drawable.light_on);
            mSensorDataDB_StateText.setTextColor(KeyOrValue.STATE_ON_TEXT_COLOR);
        } else {
            mSensorDataDB_StateImage.setImageResource(R.drawable.light_off);
            mSensorDataDB_StateText.setTextColor(KeyOrValue.STATE_OFF_TEXT_COLOR);
        }
    }

    // 정보 DB 상태
    public void setInforDataDB_State(boolean state){

        if(state){
            mInforDataDB_StateImage.setImageResource(R.drawable.light_on);
            mInforDataDB_StateText.setTextColor(KeyOrValue.STATE_ON_TEXT_COLOR);
        }else{
            mInforDataDB_StateImage.setImageResource(R.drawable.light_off);
            mInforDataDB_StateText.setTextColor(KeyOrValue.STATE_OFF_TEXT_COLOR);
        }
    }

    /**
     * Shows only when not already showing, so a second call neither stacks dialogs nor changes the
     * message of the visible one.
     */
    public void showProgress(String message){
        if(mProgress != null && ! mProgress.isShowing()){
            mProgress.setMessage(message);
            mProgress.show();
        }
    }

    public void hideProgress(){
        if(mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
            mProgress.cancel();
        }
    }

    /**
     * Builds the logout confirmation from an inflated layout. The back key can dismiss it, but
     * touches outside it cannot.
     */
    public void logoutDialog(){
        LinearLayout logoutDialog = new LinearLayout(mContext);
        LayoutInflater logoutDialogInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        logoutDialogInflater.inflate(R.layout.dialog_logout, logoutDialog, true);

        AlertDialog.Builder logoutDialogBuilder = new AlertDialog.Builder(mContext);
        logoutDialogBuilder.setView(logoutDialog);

        final AlertDialog alert = logoutDialogBuilder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Button logoutDialogOkButton = logoutDialog.findViewById(R.id.logoutDialogOkButton);
        logoutDialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the flag before runStatusUpdate makes the server record N for this
                // account before the screen goes away.
                mRunStatusCheck = false;
                runStatusUpdate();

                // Turns off auto-login, so the login screen opened next does not sign straight
                // back in.
                mEditor.putBoolean(KeyOrValue.AUTO_LOGIN_CHECK_KEY,false).apply();

                showProgress(getString(R.string.loadingMessage));

                // After one second the progress is hidden and the login screen opens in a new
                // cleared task with the logout extra. Then the location service is stopped and the
                // process ends.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        hideProgress();
                        Intent intent = new Intent(DataActivity2.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(KeyOrValue.LOGOUT_INTENT_EXTRA_KEY,true);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        serviceEnd();
                        activityEnd();
                    }
                },1000);

            }
        });

        Button logoutDialogCancelButton = logoutDialog.findViewById(R.id.logoutDialogCancelButton);
        logoutDialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
    }

    /**
     * Ends the whole process, not just this screen, so any restart path begins with fresh static
     * fields, including mStartActivityEventPage.
     */
    public void activityEnd(){

        System.gc();
        System.runFinalization();
        System.runFinalizersOnExit(true);

        finish();
        System.exit(0);
        finishAffinity();
        ActivityCompat.finishAffinity(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Stops the location service started in onCreate; callers run it before activityEnd.
     */
    public void serviceEnd(){
        stopService(new Intent(this, BackgroundLocationUpdateService.class));
    }

    // 맥주소 확인 뒤에 시작한 검색과 리시버는 화면과 함께 끝낸다
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard matters because unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered, which happens when the address lookup failed.
        if (mMacAddressCheck) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            unregisterReceiver(mGattUpdateReceiver);
        }
    }

    /**
     * Settings hub with three buttons: the sensor reset dialog, the logout confirmation and close.
     * The reset and logout dialogs open on top of this one and do not close it.
     */
    public void settingDialog(){

        LinearLayout settingDialog = new LinearLayout(mContext);
        LayoutInflater settingDialogInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settingDialogInflater.inflate(R.layout.dialog_setting, settingDialog, true);

        AlertDialog.Builder settingDialogBuilder = new AlertDialog.Builder(mContext);
        settingDialogBuilder.setTitle(R.string.settingDialogTitle);
        settingDialogBuilder.setView(settingDialog);

        final AlertDialog alert = settingDialogBuilder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Button newSensorButton = settingDialog.findViewById(R.id.settingDialogNewSensorButton);
        newSensorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newSensorDialog();
            }
        });

        Button logoutButton = settingDialog.findViewById(R.id.settingDialogLogoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog();
            }
        });

        Button closeButton = settingDialog.findViewById(R.id.settingDialogCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

    }

    public void newSensorDialog(){

        LinearLayout newSensorDialogLayout = new LinearLayout(mContext);
        LayoutInflater newSensorDialogInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newSensorDialogInflater.inflate(R.layout.dialog_new_sensor, newSensorDialogLayout, true);

        AlertDialog.Builder newSensorDialogBuilder = new AlertDialog.Builder(mContext);
        newSensorDialogBuilder.setView(newSensorDialogLayout);

        final AlertDialog alert = newSensorDialogBuilder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Button newSensor = newSensorDialogLayout.findViewById(R.id.newSensorDialogOkButton);
        newSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores an empty address for the account and restarts the screen after two
                // seconds. If the server then returns the address as empty, the scan callback
                // takes its first branch and binds to the first device whose name matches.
                macAddressUpdate("",true);
            }
        });

        Button cancelButton = newSensorDialogLayout.findViewById(R.id.newSensorDialogCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
    }

    public void versionCheck(){

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionCheck versionCheck = new VersionCheck("https://sensor-api.example/develop3/version/version.txt");
                    mVersion = versionCheck.versionRead();
                    if (mVersion.equals(KeyOrValue.VERSION)){
                        mVersionText.setText(mVersion);
                        versionUpdate();
                    } else {
                        mVersionText.setText(getString(R.string.versionUpdateMessage));
                        newVersionDownloadDialog();
                    }
                } catch(Exception e){System.out.println("ASQW ASQW ERROR : " + e.toString());}
            }
        },1000);
    }

    public void newVersionDownloadDialog(){

        LinearLayout newVersionDownloadDialog = new LinearLayout(mContext);
        LayoutInflater newVersionDownloadDialogInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newVersionDownloadDialogInflater.inflate(R.layout.dialog_new_version_download, newVersionDownloadDialog, true);

        AlertDialog.Builder newVersionDownloadDialogBuilder = new AlertDialog.Builder(mContext);
        newVersionDownloadDialogBuilder.setView(newVersionDownloadDialog);

        final AlertDialog alert = newVersionDownloadDialogBuilder.create();
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Button okButton = newVersionDownloadDialog.findViewById(R.id.newVersionDownloadDialogOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://downloads.example/files/sensor/sensor2.apk"));
                startActivity(i);
            }
        });

        Button cancelButton = newVersionDownloadDialog.findViewById(R.id.newVersionDownloadDialogCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
    }

    /**
     * Reports the app version for this account. An answer of "1" sets mVersionUpdate, while null
     * or "-1" clears it; any other answer or an exception leaves it unchanged, and while it stays
     * false repeat calls this again every ten seconds.
     */
    public void versionUpdate(){

        try{
            DB_Access db_access = new DB_Access("https://sensor-api.example/develop3/to_be_update/db_access.php");
            db_access.setTypeCheck(KeyOrValue.DB_ACCESS_VERSION_UPDATE);
            String phoneNumber = mSenIdOrPhoneNumer;
            String result = db_access.versionUpdate(KeyOrValue.VERSION,phoneNumber);

            if(result == null){
                mVersionUpdate = false;
            } else {
                if (result.equals("1")) {
                    mVersionUpdate = true;
                } else if (result.equals("-1")) {
                    mVersionUpdate = false;
                }
            }
        } catch (Exception e){}
    }

    /**
     * Sends Y or N, depending on mRunStatusCheck, as the run status of this account. Only an
     * answer of "1" turns the running light on; null, any other string or an exception turns it
     * off. It runs at startup, during logout and one second after each connectivity broadcast.
     */
    public void runStatusUpdate(){

        try{
            DB_Access db = new DB_Access("https://sensor-api.example/develop3/to_be_update/db_access.php");
            db.setTypeCheck(KeyOrValue.DB_ACCESS_RUN_STATUS_UPDATE);
            String runStatus;
            String phoneNumber = mSenIdOrPhoneNumer;

            String result ;

            if(mRunStatusCheck){
                runStatus = KeyOrValue.RUN_STATUS_Y;
                result = db.runStatusUpdate(runStatus,phoneNumber);
            } else {
                runStatus = KeyOrValue.RUN_STATUS_N;
                result = db.runStatusUpdate(runStatus,phoneNumber);
            }

            System.out.println("ASQW UPDATE RESULT : " + result);

            if(result == null){
                setAppRunningState(false);
            } else {

                if(result.equals("1")){
                    setAppRunningState(true);
                } else {
                    setAppRunningState(false);
                }
            }
        } catch (Exception e){setAppRunningState(false);}

    }

    /**
     * Stores the given address for this account on the server; exceptions are swallowed. With
     * newSensor false, as in the scan callback, nothing else happens. With newSensor true a toast
     * appears and two seconds later the screen restarts in a fresh task and the process ends.
     */
    public void macAddressUpdate(String macAddress, boolean newSensor){

        try{
            DB_Access db = new DB_Access("https://sensor-api.example/develop3/to_be_update/db_access.php");
            db.setTypeCheck(KeyOrValue.DB_ACCESS_MAC_ADDRESS_UPDATE);
            // 서버에 닿지 못하면 알리고 멈춘다 (새 센서로 다시 시작하지 않는다)
            if (db.macAddressUpdate(macAddress,mSenIdOrPhoneNumer) == null) {
                showToast(getString(R.string.networkErrorToast),R.style.customToastStyle);
                return;
            }

            if(newSensor){
                showToast(getString(R.string.newSensorConnectToast),R.style.customToastStyle);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        Intent intent = new Intent(DataActivity2.this, DataActivity2.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        serviceEnd();
                        activityEnd();
                    }
                },2000);
            }

        } catch (Exception e){}

    }

    /**
     * Builds one upload row from the latest decoded readings and the static location values, then
     * posts it. The date uses yyyy.MM.dd, the time HH:mm:ss, and senDateTime joins the two with a
     * space, e.g. "2024.01.31 14:05:09". The type and temperature are fixed strings, and dateLog
     * adds milliseconds.
     */
    public void sensorDataInsert_And_RunDateUpdate_And_LastLocationUpdate(){

        String dateFormat = "yyyy.MM.dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = new Date();
        String date_Temp = simpleDateFormat.format(date);
        String senDate = date_Temp;

        String timeFormat = "HH:mm:ss";
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(timeFormat);
        Date time = new Date();
        String time_Temp = simpleTimeFormat.format(time);
        String senTime = time_Temp;

        String senDateTime = senDate + " " + senTime;
        String senType = "no2";
        String senAccX = String.valueOf(mAccelerX);
        String senAccY = String.valueOf(mAccelerY);
        String senAccZ = String.valueOf(mAccelerZ);
        String senGyrX = String.valueOf(mGyroX);
        String senGyrY = String.valueOf(mGyroY);
        String senGyrZ = String.valueOf(mGyroZ);
        String senAngX = String.valueOf(mAngX);
        String senAngY = String.valueOf(mAngY);
        String senAngZ = String.valueOf(mAngZ);
        String senTemp = "0";
        String gpsLatitude = String.valueOf(mLatitude);
        String gpsLongitude = String.valueOf(mLongitude);
        String gpsAltitude = String.valueOf(mAltitude);
        String gpsSpeed = String.valueOf(mSpeed);
        String movingDistance = String.valueOf(mMovingDistance);
        // Resetting right after reading keeps this increment from being sent again in the next
        // row, whether this post succeeds or ends up in the local database.
        mMovingDistance = 0;
        String dateLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());

        try{
            DB_Access db = new DB_Access("https://sensor-api.example/develop3/to_be_update/db_access.php");
            db.setTypeCheck(KeyOrValue.DB_ACCESS_SENSOR_DATA_INSERT);
            String phoneNumber = mSenIdOrPhoneNumer;
            String result = db.sensorDataInsert_And_RunDateUpdate_And_LastLocationUpdate(phoneNumber,senDate,senTime,senType,senAccX,senAccY,senAccZ,senGyrX,senGyrY,senGyrZ,senAngX,senAngY,senAngZ,senTemp,gpsLatitude,gpsLongitude,
                                                                                            gpsAltitude,gpsSpeed,movingDistance,dateLog,senDateTime);
            // No answer from the server turns both database lights off and keeps the row locally
            // with checkInsert false, so the resend thread can post it later.
            if(result == null){
                setSensorDataDB_State(false);
                setInforDataDB_State(false);
                localDB_Insert(senDate,senTime,senDateTime,senType,senAccX,senAccY,senAccZ,senGyrX,senGyrY,senGyrZ,senAngX,senAngY,senAngZ,senTemp,gpsLatitude,gpsLongitude,
                        gpsAltitude,gpsSpeed,movingDistance,dateLog,false);
            } else {
                // Only "1" counts as stored. The increment is added to the running total and the
                // new absolute total is pushed; with a total of 1200 and an increment of 35, 1235
                // is sent. movingDistance came from String.valueOf on an int, so parseInt cannot
                // fail here.
                if(result.equals("1")){
                    setSensorDataDB_State(true);
                    setInforDataDB_State(true);

                    int totalDistance = Integer.parseInt(movingDistance);
                    // 로컬 DB 전송 스레드도 더하므로 잠금 안에서 더한다
                    synchronized (DataActivity2.class) {
                        mTotalMovingDistance += totalDistance;
                    }
                    updateTotalDistance(mTotalMovingDistance);

                } else {
                    setSensorDataDB_State(false);
                    setInforDataDB_State(false);
                    localDB_Insert(senDate,senTime,senDateTime,senType,senAccX,senAccY,senAccZ,senGyrX,senGyrY,senGyrZ,senAngX,senAngY,senAngZ,senTemp,gpsLatitude,gpsLongitude,
                            gpsAltitude,gpsSpeed,movingDistance,dateLog,false);
                }
            }
        } catch (Exception e){setSensorDataDB_State(false);
            setInforDataDB_State(false);
            localDB_Insert(senDate,senTime,senDateTime,senType,senAccX,senAccY,senAccZ,senGyrX,senGyrY,senGyrZ,senAngX,senAngY,senAngZ,senTemp,gpsLatitude,gpsLongitude,
                    gpsAltitude,gpsSpeed,movingDistance,dateLog,false);
            System.out.println("ASQW DB ACCESS ERROR : " + e.toString());}
    }

    /**
     * Copies the row values into a SensorData entity under this account's id and inserts it into
     * the local database. checkInsert false is what the resend thread looks for; insert errors are
     * only printed, so that row is lost.
     */
    public void localDB_Insert(String senDate, String senTime, String senDateTime, String senType, String senAccX, String senAccY, String senAccZ, String senGyrX,
                               String senGyrY, String senGyrZ, String senAngX, String senAngY, String senAngZ, String senTemp, String gpsLatitude, String gpsLongitude,
                               String gpsAltitude, String gpsSpeed, String movingDistance, String dateLog, boolean checkInsert){
        try {
            SensorData data = new SensorData();

            data.setSenID(mSenIdOrPhoneNumer);
            data.setSenDate(senDate);
            data.setSenTime(senTime);
            data.setSenType(senType);
            data.setSenAccX(senAccX);
            data.setSenAccY(senAccY);
            data.setSenAccZ(senAccZ);
            data.setSenGyrX(senGyrX);
            data.setSenGyrY(senGyrY);
            data.setSenGyrZ(senGyrZ);
            data.setSenAngX(senAngX);
            data.setSenAngY(senAngY);
            data.setSenAngZ(senAngZ);
            data.setSenTemp(senTemp);
            data.setGpsLatitude(gpsLatitude);
            data.setGpsLongitude(gpsLongitude);
            data.setGpsAltitude(gpsAltitude);
            data.setGpsSpeed(gpsSpeed);
            data.setMovingDistance(movingDistance);
            data.setDatelog(dateLog);
            data.setCheckInsert(checkInsert);

            mLocalDB.sensorDataDao().insert(data);
        } catch (Exception e){
            System.out.println("ASQW LocalDB ERROR : " + e.toString());
        }

    }

    /**
     * Starts a thread that reads every local row and re-posts those with checkInsert false. A row
     * answered with "1" adds its distance to the total, pushes the total and is deleted; a row
     * answered with null or "-1" stays for a later pass, and the loop moves on to the next row.
     * When every post succeeds the flag stays true, so selectTotalDistance does not start another
     * pass.
     */
    public void localDB_WebDB_Insert(){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mLocalDB_WebDB_InsertCheck = true;

                    DB_Access db = new DB_Access("https://sensor-api.example/develop3/to_be_update/db_access.php");
                    db.setTypeCheck(KeyOrValue.DB_ACCESS_SENSOR_DATA_INSERT);
                    List<SensorData> data = mLocalDB.sensorDataDao().getAll();
                    for (SensorData datas : data) {

                        if (!datas.getCheckInsert()) {

                            String senDate = datas.getSenDate();
                            String senTime = datas.getSenTime();
                            // The combined date-time is rebuilt from the stored date and time, and
                            // type and temperature are reset to the same fixed values the live
                            // path uses.
                            String senDateTime = senDate + " " + senTime;
                            String senType = "no2";
                            String senAccX = datas.getSenAccX();
                            String senAccY = datas.getSenAccY();
                            String senAccZ = datas.getSenAccZ();
                            String senGyrX = datas.getSenGyrX();
                            String senGyrY = datas.getSenGyrY();
                            String senGyrZ = datas.getSenGyrZ();
                            String senAngX = datas.getSenAngX();
                            String senAngY = datas.getSenAngY();
                            String senAngZ = datas.getSenAngZ();
                            String senTemp = "0";
                            String gpsLatitude = datas.getGpsLatitude();
                            String gpsLongitude = datas.getGpsLongitude();
                            String gpsAltitude = datas.getGpsAltitude();
                            String gpsSpeed = datas.getGpsSpeed();
                            String movingDistance = datas.getMovingDistance();
                            String dateLog = datas.getDatelog();

                            String result = db.sensorDataInsert_And_RunDateUpdate_And_LastLocationUpdate(mSenIdOrPhoneNumer, senDate, senTime, senType, senAccX, senAccY, senAccZ, senGyrX, senGyrY, senGyrZ, senAngX, senAngY,
                                            senAngZ, senTemp, gpsLatitude, gpsLongitude, gpsAltitude, gpsSpeed, movingDistance, dateLog,senDateTime);

                            if (result == null) {
                                mLocalDB_WebDB_InsertCheck = false;
                            } else {
                                if (result.equals("1")) {
                                    mLocalDB_WebDB_InsertCheck = true;

                                    // Guards against a stored row without a distance; only
                                    // non-null values are parsed and added.
                                    if (movingDistance != null) {
                                        int totalDistance = Integer.parseInt(movingDistance);
                                        // Takes the same class lock as the UI-thread upload path,
                                        // since both threads add to the total.
                                        synchronized (DataActivity2.class) {
                                            mTotalMovingDistance += totalDistance;
                                        }
                                        updateTotalDistance(mTotalMovingDistance);
                                    }

                                    mLocalDB.sensorDataDao().delete(datas);

                                } else if (result.equals("-1")) {
                                    mLocalDB_WebDB_InsertCheck = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("ASQW LocalDB WebDB Insert ERROR : " + e.toString());
                }
            }
        });
        thread.start();
    }

    /**
     * Loads the server's total distance for this account. Only on success does it set the flag
     * that stops retries in repeat, overwrite the local total and then start a resend pass if none
     * is running. Loading the total first lets resent rows add to the server value rather than to
     * a stale one.
     */
    public void selectTotalDistance(){

        ContentValues value = new ContentValues();
        value.put(KeyOrValue.COLUMN_PHONE_NUMBER,mSenIdOrPhoneNumer);

        TotalMovingDistanceSelect select = new TotalMovingDistanceSelect("https://sensor-api.example/develop3/to_be_update/total_moving_distance_select.php",value);
        select.execute();
        select.setOnCompleteListener(new TotalMovingDistanceSelect.OnCompleteListener() {
            @Override
            public void onComplete(boolean result) {
                if(result){
                    mTotalMovingDistanceState = true;
                    mTotalMovingDistance = select.getTotalMovingDistance();
                    System.out.println("ASQW mTotalMovingDistance : " + mTotalMovingDistance);

                    if(!mLocalDB_WebDB_InsertCheck){
                        localDB_WebDB_Insert();
                    }
                }
            }
        });
    }

    /**
     * Static; sends the absolute total, not an increment, and ignores both the answer and any
     * exception. Two threads can call it, so totals may arrive out of order.
     */
    public static void updateTotalDistance(int totalDistance){

        try{
            System.out.println("ASQW updateTotalDistance()");
            String totalMovingDistance = String.valueOf(totalDistance);
            DB_Access db = new DB_Access("https://sensor-api.example/develop3/to_be_update/db_access.php");
            db.setTypeCheck(KeyOrValue.DB_ACCESS_TOTAL_MOVING_DISTANCE_UPDATE);
            db.updateTotalDistance(mSenIdOrPhoneNumer,totalMovingDistance);
        } catch (Exception e){}
    }


    // 블루투스

    public boolean stringContains(String inputString,String intendedValue) {

        // BluetoothDevice.getName can return null for devices that advertise no name; those are
        // treated as not matching.
        if (inputString == null){
            return false;
        }

        return inputString.contains(intendedValue);
    }

    /**
     * Collects the four custom GATT actions that broadcastUpdate sends together with the system
     * connectivity and adapter state actions, so one receiver handles all of them.
     */
    public IntentFilter getGattIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Reconnects through the existing GATT client when the address matches the last one; otherwise
     * it creates a new client for the remote device and records its address. A null adapter or
     * address only logs and returns.
     */
    public void connect(String address) {

        if (mBluetoothAdapter == null || address == null) {
            Log.e("--", "BluetoothAdapter not initialized or unspecified address.");
            return;
        }

        Log.e("--", "Trying to use an existing mBluetoothGatt for connection." + address);
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {

            // 같은 주소면 기존 연결을 다시 사용한다.
            Log.e("--", "Trying to use an existing mBluetoothGatt for connection.");
            mBluetoothGatt.connect();
            return;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

        if (device == null) {
            Log.e("--", "Device not found.  Unable to connect.");
            return;
        }
        // autoConnect false asks for a direct connection attempt rather than waiting in the
        // background for the device to appear.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        Log.e("--", "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
    }


    /**
     * Runs for each advertisement seen while scanning. With no stored address it takes the first
     * device whose name contains the fixed marker, saves that address to the server without
     * restarting, and connects. With a stored address it connects only to that exact address. In
     * both cases scanning stops before the connection starts.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() { // 장치를 찾으면 처리되는 콜백

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

            if(mLastMacAddress == null || mLastMacAddress.equals("")){

                if(stringContains(device.getName(), "GOGOSAFE")){

                    System.out.println("ASQW onLeScan 2-1");

                    mDevice = device;
                    mCurrentMacAddress = device.getAddress();

                    mBluetoothAdapter.stopLeScan(mLeScanCallback);

                    macAddressUpdate(mCurrentMacAddress,false);

                    connect(device.getAddress());

                }
            } else {

                if(device.getAddress().equals(mLastMacAddress)) {

                    System.out.println("ASQW onLeScan 2-2");

                    mDevice = device;
                    mCurrentMacAddress = device.getAddress();

                    mBluetoothAdapter.stopLeScan(mLeScanCallback);

                    connect(device.getAddress());
                }
            }
        }
    };

    /**
     * Receives GATT events on a binder thread. Connection changes update the flags, the sensor
     * light and the custom broadcasts; successful service discovery enables notifications; read
     * and changed values go to the decoder.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (newState == BluetoothProfile.STATE_CONNECTED) {

                System.out.println("ASQW onConnectionStateChange 1");

                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_CONNECTED");

                Log.e("--", "Connected to GATT server.");
                // Service discovery starts inside the log call, through the field rather than the
                // gatt argument; its result arrives in onServicesDiscovered.
                Log.e("--", "Attempting to start service discovery : " + mBluetoothGatt.discoverServices());

                mConnectState = true;
                mSensorState = true;
                // GATT 콜백은 바인더 스레드에서 오므로 화면은 UI 스레드에서 바꾼다
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSensorConnectState(true);
                    }
                });

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                System.out.println("ASQW onConnectionStateChange 2");
                Log.e("--", "Disconnected from GATT server.");

                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");

                mConnectState = false;
                mSensorState = false;
                runOnUiThread(new Runnable() {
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
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");

                // Only successful discovery enables notifications; on any other status the sensor
                // stays connected but sends no data.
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

                String str = new String(characteristic.getValue());

                // The two-argument broadcastUpdate sends no broadcast; it hands the bytes to
                // copeBLE_Data on the UI thread, so the receiver's data branch is never reached
                // through this path.
                broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // Each notification from the enabled characteristics arrives here and is decoded as
            // one packet.
            broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            System.out.println("ASQW onCharacteristicWrite");
        }
    };


    /**
     * Registered in macAddressCheck and removed in onDestroy, so it acts only on the instance
     * whose lookup succeeded. Its connect and disconnect branches repeat the GATT callback's flags
     * and lights. A disconnect also reconnects to mDevice, which the scan callback set before the
     * first connect.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                System.out.println("ASQW ACTION_GATT_CONNECTED");

                mConnectState = true;
                mSensorState = true;
                setSensorConnectState(true);

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                System.out.println("ASQW ACTION_GATT_DISCONNECTED");

                mConnectState = false;
                mSensorState = false;
                setSensorConnectState(false);
                connect(mDevice.getAddress());

            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                System.out.println("ASQW ACTION_GATT_SERVICES_DISCOVERED");

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                System.out.println("ASQW ACTION_DATA_AVAILABLE");

            } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                // The state-change broadcast also fires for intermediate states such as turning on
                // or off, and each one posts its own check after one second. An enabled adapter
                // leads to a full restart two seconds later; a disabled one turns the light off
                // and asks the user again.
                System.out.println("ASQW 블루투스 상태 체인지");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(mBluetoothAdapter.isEnabled()){
                                                mBluetoothState = true;
                                                setBluetoothConnectState(true);
                                                showToast(getString(R.string.errorBluetoothRestart),R.style.customToastStyle);
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable(){
                                                    @Override
                                                    public void run(){
                                                        Intent intent = new Intent(DataActivity2.this, DataActivity2.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        overridePendingTransition(0,0);
                                                        serviceEnd();
                                                        activityEnd();
                                                    }
                                                },2000);
                                            } else {
                                                mBluetoothState = false;
                                                setBluetoothConnectState(false);
                                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
                                            }
                                        }
                                    },1000);
            } else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                System.out.println("ASQW 인터넷 연결 상태 체크");
                // Refreshes the internet light immediately, then reports the run status a second
                // later so the request runs after the network change.
                InternetConnectionCheck.internetConnectionCheck(Build.VERSION.SDK_INT,mContext);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        runStatusUpdate();
                    }
                },1000);
            }
        }
    };

    /**
     * Walks every characteristic of every discovered service. UUIDs containing "ffe9" get
     * notifications enabled only on this side. UUIDs containing "ffe4" also have the descriptor
     * written with ENABLE_NOTIFICATION_VALUE, which is what lets the device start sending changed
     * values. A null service list returns at once.
     */
    public void getGattService(List<BluetoothGattService> gattServices) {

        if (gattServices == null) return;
        String uuid = null;

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {

            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();

            // Loops through available Characteristics.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                if (uuid.toLowerCase().contains("ffe9")) setCharacteristicNotification(gattCharacteristic, true);

                if (uuid.toLowerCase().contains("ffe4")) {
                    setCharacteristicNotification(gattCharacteristic, true);
                    BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Turns notifications on or off for one characteristic on this side only; without a GATT
     * client or adapter it returns after logging.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            System.out.println("ASQW setCharacteristicNotification 1");
            return;
        } else {
            System.out.println("ASQW setCharacteristicNotification 2");
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

    }

    /**
     * Sends the action as an app broadcast; mGattUpdateReceiver picks it up because its filter
     * lists the same action strings.
     */
    private void broadcastUpdate(final String action) {
        System.out.println("ASQW broadcastUpdate 1");
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, BluetoothGattCharacteristic characteristic) {

        // 값은 지금 읽고, 화면을 바꾸는 처리는 UI 스레드에서 한다
        final byte[] value = characteristic.getValue();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                copeBLE_Data(value);
            }
        });
    }

    /**
     * Accepts only non-null 20-byte packets whose second byte is 0x61. Bytes 2 to 19 hold nine
     * 16-bit values, scaled as value / 32768 times a range of 16 for acceleration, 2000 for
     * angular rate and 180 for angle. If any value fails checkData the whole packet is dropped and
     * nothing on screen changes. It runs on the UI thread and posts one upload per accepted packet
     * while connected.
     */
    public void copeBLE_Data(byte[] Bytes){

        float [] fData = new float[9];
        float [] mAccelData = { 0, 0, 0 };
        float [] mGyroData = { 0, 0, 0 };
        float [] mAngleData = { 0, 0, 0 };

        if(Bytes == null){
            return;
        }
        if (Bytes.length != 20){
            return;
        }
        if (Bytes[1] != 0x61){
            return;
        }

        int i;

        // 리틀 엔디언 16비트 부호 있는 값 9개
        for(i=0;i < 9;i++) {
            // The high byte keeps its sign after the short cast and the shift, while the low byte
            // is masked to 0 to 255. Bytes 0x00 then 0x40 give 16384, which scales to 16384 /
            // 32768 * 16 = 8.0; bytes 0xFF then 0xFF give -1.
            fData[i] = ((short) (((short)Bytes[i*2+3]) << 8)) | ((short) (Bytes[2*i+2] & 0x00ff));
        }

        for(i=0;i <3;i++){
            mAccelData[i] = (fData[i]/32768.0f*16.0f);
            if (!checkData(mAccelData[i])){
                return;
            }
        }
        for(i=3;i <6;i++){
            mGyroData[i-3] = (fData[i]/32768.0f*2000.0f);
            if (!checkData(mGyroData[i-3])){
                return;
            }
        }

        for(i=6;i <9;i++){
            mAngleData[i-6] = (fData[i]/32768.0f*180.0f);
            if (!checkData(mAngleData[i-6])){
                return;
            }
        }

        // The fields and texts are updated only after all nine values have passed, so the screen
        // and the next upload row always show one complete packet.
        mAccelerX = mAccelData[0];
        mAccelerX_Text.setText(String.valueOf(mAccelerX));
        mAccelerY = mAccelData[1];
        mAccelerY_Text.setText(String.valueOf(mAccelerY));
        mAccelerZ = mAccelData[2];
        mAccelerZ_Text.setText(String.valueOf(mAccelerZ));

        mGyroX = mGyroData[0];
        mGyroX_Text.setText(String.valueOf(mGyroX));
        mGyroY = mGyroData[1];
        mGyroY_Text.setText(String.valueOf(mGyroY));
        mGyroZ = mGyroData[2];
        mGyroZ_Text.setText(String.valueOf(mGyroZ));

        mAngX = mAngleData[0];
        mAngX_Text.setText(String.valueOf(mAngX));
        mAngY = mAngleData[1];
        mAngY_Text.setText(String.valueOf(mAngY));
        mAngZ = mAngleData[2];
        mAngZ_Text.setText(String.valueOf(mAngZ));

        if(mConnectState) {
            sensorDataInsert_And_RunDateUpdate_And_LastLocationUpdate();
        }
    }

    /**
     * Rejects exactly zero and the four fixed values plus and minus 0.00048828125 and
     * 0.0009765625; the int, float and double copies compare equal because these are exact powers
     * of two. An acceleration raw count of plus or minus 1 scales to 16 / 32768 = 0.00048828125,
     * and a count of 2 to 0.0009765625, so either drops the packet. A raw 0 on any channel also
     * drops it.
     */
    public boolean checkData(float data){

        int checkJumpInt1_1 = 0;
        int checkJumpInt1_2 = 0;
        int checkJumpInt2_1 = 0;
        int checkJumpInt2_2 = 0;

        float checkJumpFloat1_1 = 0.00048828125f;
        float checkJumpFloat1_2 = -0.00048828125f;
        float checkJumpFloat2_1 = 0.0009765625f;
        float checkJumpFloat2_2 = -0.0009765625f;

        double checkJumpDouble1_1 = 0.00048828125;
        double checkJumpDouble1_2 = -0.00048828125;
        double checkJumpDouble2_1 = 0.0009765625;
        double checkJumpDouble2_2 = -0.0009765625;

        if(data == checkJumpInt1_1 || data == checkJumpInt1_2 || data == checkJumpInt2_1 || data == checkJumpInt2_2 || data == checkJumpFloat1_1
        || data == checkJumpFloat1_2 || data == checkJumpFloat2_1 || data == checkJumpFloat2_2 || data == checkJumpDouble1_1 || data == checkJumpDouble1_2
        || data == checkJumpDouble2_1 || data == checkJumpDouble2_2)
        {
            return false;
        }

        return true;
    }

    /**
     * Shows a styled toast with the given style resource; every caller passes
     * R.style.customToastStyle.
     */
    public void showToast(String msg, int style) {
        StyleableToast.makeText(this, msg, style).show();
    }
}
