/*
 * Runs the login screen. It restores the saved phone number and auto-login choice from private
 * preferences, then one second after start checks a remote version string, and from that it offers
 * an APK update, routes straight to DataActivity2, or waits for a manual login. A manual login
 * sends the phone number through Retrofit, reads a numeric code from the JSON reply, and on
 * success saves the number and opens MainActivity. The permission methods collect missing
 * permissions in the shared mAsk set, and askPermissions sends them as one request. The update
 * path runs versionCheck, newVersionDownloadDialog, versionUpdate, DownloadTask, a signature match
 * and ProcInstall, while the routes to MainActivity and DataActivity2 end the whole process
 * through activityEnd.
 */
package com.bratatia.bratatia_sensor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumdori.driver.gen.request.Retrofit2Api;
import com.bratatia.bratatia_sensor.data.VersionCheck;
import com.bratatia.bratatia_sensor.gogo_control_db.API;
import com.bratatia.bratatia_sensor.gogo_control_db.WorkInThread;
import com.bratatia.bratatia_sensor.trash.NetworkUtil;
import com.muddzdev.styleabletoast.StyleableToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import kr.lantevo.lib.api.resp.etc.GetServerInfoResp;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Listens for WorkInThread results through onSuccess and onFail; requestGetServerInfo passes this
 * activity as that listener.
 */
public class LoginActivity extends AppCompatActivity implements WorkInThread.OnResultListener {

    // 블루투스 활성화 요청 코드
    private int REQUEST_BLUETOOTH_ENABLE = 333;

    private EditText met_id;
    private Button mbtn_login, mbtn_register;
    private CheckBox mcheck_idbox;
    private CheckBox mAutoLoginCheckBox;

    /**
     * Default adapter, null on devices without Bluetooth; onCreate only sends the enable request
     * when it is non-null, so onActivityResult can use it.
     */
    private BluetoothAdapter mAdapter;

    /**
     * One dialog is reused for the loading and download messages; showProgress and hideProgress
     * check isShowing, so repeated calls do not stack.
     */
    private ProgressDialog mProgress;
    /**
     * Static, so the last toast is shared across instances of this activity; showToast cancels it
     * before showing the next one.
     */
    private static StyleableToast mToast;

    /**
     * 어플 자동 업데이트 경로
     */
    private String mApkDownloadUrl = "https://files.example/downloads/app2.apk";    // 다운로드 경로 설정
    // 다운로드한 apk 저장 경로
    private String mApkInstallPath;
    /**
     * Permissions waiting to be requested. The linked set keeps the order they were added and
     * drops repeats, so permissionCheck and filePermission both adding READ_EXTERNAL_STORAGE still
     * ask for it once; askPermissions empties it after each request.
     */
    private final Set<String> mAsk = new LinkedHashSet<>();
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    private BootCompletedReceiver mBootReceiver;

    private SharedPreferences mSP;
    /**
     * A single editor is shared by every write; each put is followed by apply, which writes
     * asynchronously without blocking the UI thread.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        NetworkUtil.setNetworkPolicy();

        // SharedPreferences 선언
        mSP = getSharedPreferences(KeyOrValue.INTERNAL_DATA, MODE_PRIVATE);
        mEditor = mSP.edit();

        mProgress = new ProgressDialog(this);
        // Neither Back nor an outside touch closes it, so the dialog only goes away through
        // hideProgress.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

        boolean mAutoLoginCheckData = mSP.getBoolean(KeyOrValue.AUTO_LOGIN_CHECK_KEY, KeyOrValue.AUTO_LOGIN_CHECK_DEFAULT);
        // The loading dialog is shown only when the delayed check below can route away at once: an
        // existing connection or run in DataActivity2, or a saved auto-login.
        if (DataActivity2.mConnectState || DataActivity2.mRunningState || mAutoLoginCheckData) {
            showProgress(getString(R.string.loadingMessage));
        }
        Handler mHandler = new Handler();
        // The Handler is bound to the main looper here, so after 1000 ms the dialog is hidden and
        // versionCheck runs on the UI thread, after every view and listener below has been set up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                versionCheck();        // 버전 업데이트
            }
        }, 1000);

        met_id = findViewById(R.id.et_id);
        mbtn_login = findViewById(R.id.btn_login);
        mbtn_register = findViewById(R.id.btn_register);
        mcheck_idbox = findViewById(R.id.check_idbox);
        mAutoLoginCheckBox = findViewById(R.id.autoLoginCheckBox);

        // 전화번호 저장
        boolean mLoginDataSaveCheckBoxState = mSP.getBoolean(KeyOrValue.LOGIN_DATA_SAVE_CHECK_BOX_KEY, KeyOrValue.LOGIN_DATA_SAVE_CHECK_BOX_DEFAULT);
        if (mLoginDataSaveCheckBoxState) {
            String mLoginData = mSP.getString(KeyOrValue.LOGIN_DATA_KEY, KeyOrValue.LOGIN_DATA_DEFAULT);
            met_id.setText(mLoginData);
        }
        // The checkbox is set before its listener is attached, so restoring it does not write the
        // preference back.
        mcheck_idbox.setChecked(mLoginDataSaveCheckBoxState);
        mcheck_idbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonview, boolean ischecked) {
                // The save-number choice is stored as soon as it is toggled, while the number
                // itself is stored only after a successful login.
                mEditor.putBoolean(KeyOrValue.LOGIN_DATA_SAVE_CHECK_BOX_KEY, ischecked).apply();
            }
        });

        // 자동 로그인
        boolean mAutoLoginCheckBoxState = mSP.getBoolean(KeyOrValue.AUTO_LOGIN_CHECK_KEY, KeyOrValue.AUTO_LOGIN_CHECK_DEFAULT);
        // The auto-login box only shows the stored value here; its new state is saved only in the
        // success branch of a login, so toggling it and then leaving keeps the old value.
        mAutoLoginCheckBox.setChecked(mAutoLoginCheckBoxState);

        mbtn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterFragment mRegisterFragment = new RegisterFragment();
                // The fragment goes into the registerFragment container and onto the back stack,
                // so Back removes it and shows the login form again.
                getSupportFragmentManager().beginTransaction().replace(R.id.registerFragment, mRegisterFragment).addToBackStack("").commit();
            }
        });

        mbtn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before validation, so every branch below must call
                // hideProgress, including the empty-input one.
                showProgress(getString(R.string.loadingMessage));    // 로딩중 보여지게 만드는 메소드

                String mPhoneNumber = met_id.getText().toString();

                // Only an exact empty string is rejected; a field holding only spaces is sent as
                // it is.
                if (mPhoneNumber.equals("")) { // 값을 전혀 입력안했을때
                    hideProgress();
                    showToast(getString(R.string.phoneNumberInputToast));
                } else { // 값을 입력했을때
                    // The call returns the reply body as a String, which is parsed by hand with
                    // JSONObject below.
                    Retrofit mRetrofit = RetrofitHelper.getRetrofitInstanceScalars();
                    RetrofitService mRetrofitService = mRetrofit.create(RetrofitService.class);
                    Call<String> mCall = mRetrofitService.User(mPhoneNumber);
                    // enqueue runs the request off the main thread and delivers onResponse or
                    // onFailure back on it, so the views and dialog can be touched directly.
                    mCall.enqueue(new Callback<String>() {      // 비동기 요청
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                            try {
                                // A null body, as for an error status, or text that is not JSON
                                // throws here and ends in the catch, which shows the network-error
                                // toast.
                                String mData = response.body();
                                JSONObject mJsonObject = new JSONObject(mData);
                                int mCode = mJsonObject.getInt("code");
                                // Code 1000 is success, 2000 and 2001 get their own messages, and
                                // any other code, such as 1500, falls to default with the
                                // network-error toast.
                                switch (mCode) {
                                    case 1000:
                                        // A reply with code 1000 but no result object throws
                                        // JSONException here, before anything is saved, and goes
                                        // to the catch.
                                        mJsonObject.getJSONObject("result");
                                        // The number is stored under two keys; LOGIN_DATA_KEY is
                                        // the one onCreate reads back into the field when saving
                                        // is on.
                                        mEditor.putBoolean(KeyOrValue.AUTO_LOGIN_CHECK_KEY,mAutoLoginCheckBox.isChecked()).apply();
                                        mEditor.putString(KeyOrValue.LOGIN_DATA_KEY, mPhoneNumber).apply();
                                        mEditor.putString(KeyOrValue.PHONE_NUMBER_KEY, mPhoneNumber).apply();
                                        // The dialog stays up one more second before MainActivity
                                        // opens; CLEAR_TASK drops this screen from the task and
                                        // activityEnd then ends the process.
                                        Handler mHandler = new Handler();
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                                final Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(mIntent);
                                                overridePendingTransition(0, 0);
                                                activityEnd();
                                            }
                                        }, 1000);
                                        break;
                                    case 2000:
                                        hideProgress();
                                        showToast(getString(R.string.serverConnectFailToast));
                                        break;
                                    case 2001:
                                        hideProgress();
                                        showToast(getString(R.string.phoneNumberNotFindToast));
                                        break;
                                    default:
                                        hideProgress();
                                        showToast(getString(R.string.networkErrorToast));
                                        break;
                                }
                            } catch (Exception e) {
                                Log.e("hihi", "[userLogin::onResponse] error => " + e.toString());
                                hideProgress();
                                showToast(getString(R.string.networkErrorToast));
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                            hideProgress();
                            showToast(getString(R.string.networkErrorToast));
                            Log.e("hihi", "[userLogin::onFailure] msg => " + t.getMessage());
                        }
                    });

                }
            }
        });

        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null && !mAdapter.isEnabled()) { // 블루투스 활성화 요청 (어댑터가 없으면 켤 수 없다)

            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back in onActivityResult under REQUEST_BLUETOOTH_ENABLE.
            startActivityForResult(mIntent, REQUEST_BLUETOOTH_ENABLE);
        }

        // 부팅 완료 브로드캐스트 수신
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered at runtime for this activity's lifetime and released in
        // onDestroy.
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mBootReceiver = new BootCompletedReceiver();
        registerReceiver(mBootReceiver, intentFilter);

        // Both checks only queue missing permissions in mAsk; askPermissions then asks for phone
        // and storage permissions together in one dialog.
        phoneNumberPermission();
        filePermission();
        askPermissions();

    } //end onCreate()

    /**
     * Cancels the toast still on screen before making the next, so rapid messages replace each
     * other instead of queuing; the first call finds mToast null and only creates it.
     */
    public void showToast(String message) {
        if (mToast == null) {
            mToast = StyleableToast.makeText(this, message, R.style.customToastStyle);
        } else {
            mToast.cancel();
            mToast = StyleableToast.makeText(this, message, R.style.customToastStyle);
        }
        mToast.show();
    }

    /**
     * Shows the update prompt; OK closes it and calls versionUpdate, while Cancel only closes it
     * and leaves the user on the login screen.
     */
    public void newVersionDownloadDialog() {

        LinearLayout linearLayout = new LinearLayout(this);
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into a plain LinearLayout, so its buttons can be found on that
        // view before the dialog is shown.
        vi.inflate(R.layout.dialog_new_version_download, linearLayout, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(linearLayout);
        final AlertDialog alert = builder.create();
        // The window background is made transparent, so only the inflated layout's own background
        // shows.
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back dismisses the dialog, but a touch outside it does not.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        // 확인버튼 클릭
        final Button okButton = linearLayout.findViewById(R.id.newVersionDownloadDialogOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alert.cancel();
                versionUpdate();
            }
        });

        // 취소버튼 클릭
        final Button cancelButton = linearLayout.findViewById(R.id.newVersionDownloadDialogCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alert.cancel();
            }
        });
    }

    /**
     * Compares the remote version text with KeyOrValue.VERSION by exact string equality, so any
     * difference, older or newer, such as "1.2" against a local "1.3", leads to the update dialog.
     * Only when they match and permissionCheck reports nothing missing does it route: connection
     * state first, then running state, then auto-login.
     */
    public void versionCheck() {
        try {
                    VersionCheck versionCheck = new VersionCheck("https://updates.example/version/version.txt");
                    String mVersion = versionCheck.versionRead();

                    // A null or empty reply counts as a failed read and only shows a toast,
                    // leaving the login form usable.
                    if (mVersion == null || mVersion.equals("")) {
                        showToast(getString(R.string.errorInternetFailUpdate));
                    } else if (mVersion.equals(KeyOrValue.VERSION)) {

                        // permissionCheck returns true when anything is missing and requests it;
                        // in that case no automatic routing happens and the user stays here.
                        if (permissionCheck() == false) {

                            // goDataActivity ends with activityEnd, which stops the process, so a
                            // later check here runs only when the earlier ones are false.
                            if (DataActivity2.mConnectState) {
                                // ALREADY_CONNECT_KEY is added as an extra set to true for
                                // DataActivity2.
                                goDataActivity(false,KeyOrValue.ALREADY_CONNECT_KEY);
                            }

                            if (DataActivity2.mRunningState) {
                                goDataActivity(false,null);
                            }

                            Intent mIntent = getIntent();
                            boolean mLogoutIntentData = mIntent.getBooleanExtra(KeyOrValue.LOGOUT_INTENT_EXTRA_KEY, KeyOrValue.LOGOUT_INTENT_EXTRA_DEFAULT);
                            // A start that comes from logout clears the auto-login flag before it
                            // is read below, so that read sees false and the login form stays.
                            if (mLogoutIntentData) {
                                mEditor.putBoolean(KeyOrValue.AUTO_LOGIN_CHECK_KEY, false).apply();
                            }

                            boolean mAutoLoginCheckData = mSP.getBoolean(KeyOrValue.AUTO_LOGIN_CHECK_KEY, KeyOrValue.AUTO_LOGIN_CHECK_DEFAULT);
                            if (mAutoLoginCheckData) {
                                goDataActivity(true,null);
                            }
                        }
                    } else { // 다를 경우
                        // 업데이트 다운로드
                        mApkInstallPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + KeyOrValue.APK_FILE_NAME;

                        // mApkInstallPath is set just above, and versionUpdate and ProcInstall
                        // both read it, so the update path depends on this branch having run.
                        newVersionDownloadDialog();
                    }
        } catch (Exception e) {
            System.out.println("ASQW ERROR : " + e.toString());
            showToast(getString(R.string.errorInternetFailUpdate));
        }
    }

    /**
     * Returns true if any of the three phone permissions or two storage permissions is not
     * granted, queues each missing one in mAsk and calls askPermissions before returning. Example:
     * with only WRITE_EXTERNAL_STORAGE denied, mAsk holds just that one, a single request goes
     * out, and the result is true.
     */
    public boolean permissionCheck() {
        boolean permissionCheckBoolean = false;

        // 전화번호/문자 읽기 권한 체크
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // The test above already knows at least one of the three is missing; these reads pick
            // out which ones to queue.
            int permissionCheck_READ1 = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_SMS);
            int permissionCheck_READ2 = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_NUMBERS);
            int permissionCheck_READ3 = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_STATE);

            if (permissionCheck_READ1 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_SMS);
            }
            if (permissionCheck_READ2 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(android.Manifest.permission.READ_PHONE_NUMBERS);
            }
            if (permissionCheck_READ3 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(android.Manifest.permission.READ_PHONE_STATE);
            }
            permissionCheckBoolean = true;
        }

        // 파일 기록 권한
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            int permissionCheck_READ = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck_WRITE = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck_READ != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCheck_WRITE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            permissionCheckBoolean = true;
        }
        askPermissions();
        return permissionCheckBoolean;
    }

    /**
     * Starts the download only when both storage permissions are granted; otherwise it queues the
     * missing ones and asks, and the download starts only from a later call made after both are
     * granted.
     */
    public void versionUpdate() {
        // 파일 기록 권한
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // 파일 다운로드 실시
            // 파일 다운로드가 오래 걸리기 때문에 스레드로 process를 돌려서 시행해야 한다.
            DownloadTask downloadTask = new DownloadTask(LoginActivity.this);
            // doInBackground reads these by position: index 0 is the source URL and index 1 is the
            // file to write.
            downloadTask.execute(mApkDownloadUrl, mApkInstallPath);
        } else {
            int permissionCheck_READ = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck_WRITE = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck_READ != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCheck_WRITE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            askPermissions();
        }
    }

    /**
     * Downloads the APK off the main thread and reports the outcome as a string: "true" on
     * success, "signature" when the package check fails, and an HTTP status line or exception text
     * on failure. onPostExecute picks the next step from that string, and a cancelled task returns
     * null, which AsyncTask passes to onCancelled instead of onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog can be shown
            // from here.
            super.onPreExecute();
            // progress dialog show
            showProgress("파일 다운로드 중입니다...");
        }

        @Override
        protected String doInBackground(String... strings) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(strings[0]);

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 returns a description such as "Server returned HTTP
                // 404 Not Found" without touching the file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                } else {                        // 정상적인 데이터를 받았을 때

                    // -1 when the server sends no length; in that case no progress is published.
                    int fileLength = connection.getContentLength();     // 파일의 전체 바이트 길이 (크기)
                    input = connection.getInputStream();                // 읽어 들일 파일 설정
                    // Opening the stream creates or truncates the target file, so an earlier
                    // download at that path is overwritten.
                    output = new FileOutputStream(strings[1]);          // 저장할 파일 설정

                    // Copies in 4096-byte blocks until read returns -1 at the end of the stream.
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {

                        // 작업이 취소되었으면 중단
                        if (isCancelled()) {
                            // A cancel stops the copy between blocks; the partly written file
                            // stays on disk, and the finally block closes the output.
                            input.close();
                            return null;
                        }

                        // total is a long so total * 100 cannot overflow: for a 30,000,000-byte
                        // file at total 25,000,000, the product 2,500,000,000 is past the int
                        // range, and as a long it gives 2,500,000,000 / 30,000,000 = 83 percent.
                        total += count;
                        if (fileLength > 0) {   // 진행 중일 때
                            publishProgress((int) (total * 100 / fileLength));
                        }

                        // 파일에 기록 실시
                        output.write(data, 0, count);
                    }
                    // The file is closed before the package is inspected so it is complete on
                    // disk, and output is set to null so the finally block does not close it
                    // again.
                    output.close();
                    output = null;

                    // 받은 apk 가 현재 앱과 같은 패키지/서명인지 확인
                    if (!isSameSignedPackage(strings[1])) {
                        // A mismatched package is deleted before returning, and "signature" tells
                        // onPostExecute to show the update-failure toast instead of installing.
                        new File(strings[1]).delete();
                        return "signature";
                    }
                    return "true";
                }
            } catch (Exception e) {
                // Any URL or I/O failure returns the exception text, which onPostExecute handles
                // like any other failure.
                System.out.println("ASQW ERROR : " + e.toString());
                e.printStackTrace();
                return e.toString();

            } finally {
                // Errors while closing are only logged, and the connection is still released
                // afterward.
                try {
                    if (output != null) {   // 파일 기록 종료
                        output.close();
                    }
                    if (input != null) {    // 파일 스트림 종료
                        input.close();
                    }
                } catch (Exception e) {
                    System.out.println("ASQW ERROR : " + e.toString());
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread after doInBackground returns, so the dialog, toast and
            // activity calls can be made here.
            hideProgress();

            // 다운로드가 성공일 때
            if ("true".equals(result)) {
                // Reached only after the copy finished and the signature check passed.
                ProcInstall();
            } else if ("signature".equals(result)) {
                showToast(getString(R.string.errorInternetFailUpdate));
            } else {    // 다운로드가 실패일 때
                // Any other result, an HTTP status line or exception text, hands mApkDownloadUrl
                // to whatever app handles ACTION_VIEW for it.
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(mApkDownloadUrl));
                startActivity(mIntent);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Accepts the file only if it parses as a package with this app's package name and its
     * signature set equals the installed one. Sets are compared, so order does not matter but
     * membership does: archive {A} against installed {A, B} is false. A missing or empty signature
     * list on either side, or any exception, also gives false.
     */
    private boolean isSameSignedPackage(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            System.out.println("ASQW ERROR : " + e.toString());
            return false;
        }
    }

    /**
     * Opens the system installer for the downloaded file at mApkInstallPath, which versionCheck
     * set and DownloadTask wrote.
     */
    private void ProcInstall() {

        File apkFile = new File(mApkInstallPath);

        // Before Android N a file URI is passed as it is; from N on a file URI shared with another
        // app is refused, so a FileProvider content URI under the package name plus
        // ".fileprovider" is used, and getUriForFile throws unless a provider is declared for that
        // authority.
        Uri uri = Uri.fromFile(apkFile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(LoginActivity.this, getPackageName() + ".fileprovider", apkFile);
        }

        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        mIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        // setDataAndType replaces the data set in the constructor with the same URI and adds the
        // package MIME type the installer is matched on.
        mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Lets the installer read the content URI; a file URI from before N does not need it.
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(mIntent);
        overridePendingTransition(0, 0);
    }

    // 서버 설정 정보 가져오기
    private void requestGetServerInfo(String userId, String userPassword) {
        // The bundle is handed to WorkInThread through setData; doWork takes the credentials from
        // the method parameters and stores the reply under "resp" in the bundle it receives.
        Bundle data = new Bundle();
        data.putString("account", userId);
        data.putString("password", userPassword);

        new WorkInThread(LoginActivity.this, API.PROTO.GETSERVERINFO.ordinal(), this) {
            @Override
            public void doWork(Bundle bundle) throws IOException {
                GetServerInfoResp getServerInfoResp = getServerInfo(userId, userPassword);
                bundle.putSerializable("resp", getServerInfoResp);

                System.out.println("ASQW requestGetServerInfo()");
            }
        }.setData(data).setProgress(true).setMessage("요청중입니다...").start();
    }

    // 서버 설정 정보 가져오기
    public static GetServerInfoResp getServerInfo(String userId, String userPassword) throws IOException {

        GetServerInfoResp getServerInfoResp;

        // execute is synchronous and blocks the calling thread until the reply arrives;
        // requestGetServerInfo calls this from doWork.
        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<GetServerInfoResp> call = baseApi.getServerInfoAsync(userId, userPassword);
        Response<GetServerInfoResp> executeResult = call.execute();

        // A non-2xx reply becomes a response object carrying the status: a 404 gives cd 404 and a
        // message ending in "[404]", so HTTP errors come back as an object, while I/O failures
        // still throw IOException.
        if (executeResult.isSuccessful()) {
            getServerInfoResp = executeResult.body();
            System.out.println("ASQW response.isSuccessful() : true");
        } else {
            getServerInfoResp = new GetServerInfoResp();
            getServerInfoResp.setCd(executeResult.code());
            getServerInfoResp.setMsg("요청 중 오류가 발생하였습니다. [" + executeResult.code() + "]");
            System.out.println("ASQW response.isSuccessful() : false");
        }

        return getServerInfoResp;
    }

    @Override
    public boolean onSuccess(int what, Bundle data) {
        return true;
    }

    @Override
    public void onFail(int what, int resultCode, String message) {
    }

    /** Asks for what mAsk holds in one request: a request made while another shows is answered empty. */
    private void askPermissions() {
        if (!mAsk.isEmpty()) {
            ActivityCompat.requestPermissions(LoginActivity.this, mAsk.toArray(new String[0]), KeyOrValue.REQUEST_PERMISSION_CODE);
            // Clearing right after the request means later checks queue only what is still missing
            // at that time.
            mAsk.clear();
        }
    }

    /**
     * Only queues the missing storage permissions in mAsk; nothing is requested until
     * askPermissions runs.
     */
    public void filePermission() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            int permissionCheck_READ = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck_WRITE = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck_READ != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCheck_WRITE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Works like filePermission for READ_SMS, READ_PHONE_NUMBERS and READ_PHONE_STATE: it queues
     * what is missing and requests nothing itself.
     */
    public void phoneNumberPermission() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            int permissionCheck_READ1 = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_SMS);
            int permissionCheck_READ2 = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_NUMBERS);
            int permissionCheck_READ3 = ContextCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.READ_PHONE_STATE);

            if (permissionCheck_READ1 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_SMS);
            }
            if (permissionCheck_READ2 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(android.Manifest.permission.READ_PHONE_NUMBERS);
            }
            if (permissionCheck_READ3 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(android.Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    /**
     * Opens DataActivity2 in a cleared task and then ends this process. With autoLoginBoolean
     * false, checkData is added as a boolean extra set to true; with true no extra is added, as on
     * the auto-login route.
     */
    public void goDataActivity(boolean autoLoginBoolean, String checkData) {
        final Intent mIntent = new Intent(LoginActivity.this, DataActivity2.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (autoLoginBoolean == false) {
            mIntent.putExtra(checkData, true);
        }
        startActivity(mIntent);
        overridePendingTransition(0, 0);
        activityEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mBootReceiver);
        // A rotation recreates the screen; only a real end takes the process with it.
        if (!isChangingConfigurations()) activityEnd();
    }

    // 액티비티를 수동으로 종료하는 메소드 (프로세스까지 종료)
    public void activityEnd() {
        // Callers start the next activity before calling this, because System.exit stops the
        // process; static values such as mToast and the DataActivity2 state flags start fresh in
        // the next process.
        System.gc();
        System.runFinalization();
        System.runFinalizersOnExit(true);
        finish();
        System.exit(0);
        finishAffinity();
        ActivityCompat.finishAffinity(LoginActivity.this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Sets the message only while the dialog is hidden; a call while it shows keeps the current
     * text, so hideProgress must run first for a new message to appear.
     */
    public void showProgress(String message) {
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.setMessage(message);
            mProgress.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so the several paths that call it need no check
     * of their own.
     */
    public void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mAdapter is non-null here, because the enable request is only made when an adapter
        // exists.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            if (resultCode == RESULT_OK) {
                mAdapter.enable();
            }
        }
    }

    /**
     * Empties the phone number field without touching the number saved in preferences.
     */
    public void erase(View v) {
        met_id.setText("");
    }
}
