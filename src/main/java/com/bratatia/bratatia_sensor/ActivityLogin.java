/*
 * Signs a user in by phone number, after first checking the app version and, when it differs from
 * the server's, downloading and installing a newer APK. onCreate publishes the shared preferences
 * through StaticData, restores saved choices, asks for Bluetooth and runtime permissions, then
 * calls versionCheck. The versionCheck callback either signs in automatically or starts the update
 * path: versionUpdate, then DownloadTask, which checks the file with hasSameSignature before
 * ProcInstall opens the installer. login and autoLogin post the same request body and, on success,
 * store the session token and sensor MAC before moving to ActivityPermissionCheck. The permission
 * helpers share mAsk: they fill it, and askPermissions sends and empties it.
 */
package com.bratatia.bratatia_sensor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumdori.driver.gen.request.Retrofit2Api;
import com.bratatia.bratatia_sensor.gogo_control_db.API;
import com.bratatia.bratatia_sensor.gogo_control_db.WorkInThread;
import com.bratatia.bratatia_sensor.static_data.StaticData;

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

/**
 * Implements WorkInThread.OnResultListener so work started with this activity as listener, such as
 * requestGetServerInfo, reports back through onSuccess and onFail.
 */
public class ActivityLogin extends AppCompatActivity implements WorkInThread.OnResultListener {
    private EditText mEditTextId;
    private Button mButtonRegister, mButtonLogin;
    private CheckBox mCheckBoxIdSave, mCheckBoxAutoLogin;
    private BluetoothAdapter mAdapter;
    /**
     * Used only by showProgress and hideProgress around the APK download; the login requests use
     * StaticData's loading overlay instead.
     */
    private ProgressDialog mProgress;
    private Context mContext;

    /**
     * Set only in versionCheck's outdated branch. It is both DownloadTask's target and
     * ProcInstall's source, so both must run after that branch has set it.
     */
    private String mApkInstallPath;
    /**
     * Download source, and also the address opened for the user when the download or the signature
     * check fails.
     */
    private String mApkDownloadUrl = "https://downloads.example/files/app/app3.apk";
    /**
     * Permissions waiting to be requested. As a LinkedHashSet, a permission queued by two helpers
     * is asked for once, and the request keeps the order in which they were queued, e.g. phone
     * permissions before storage.
     */
    private final Set<String> mAsk = new LinkedHashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = ActivityLogin.this;

        // Preferences are opened once here and published as StaticData.READER and WRITER, and
        // every read and write in this class goes through them. WRITER is one shared editor, so
        // each apply() also flushes anything else pending on it.
        SharedPreferences SP = getSharedPreferences(StaticData.INTERNAL_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        StaticData.READER = SP;
        StaticData.WRITER = editor;

        mProgress = new ProgressDialog(ActivityLogin.this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

        TextView textVersion = findViewById(R.id.textVersion);
        textVersion.setText(StaticData.VERSION);

        mEditTextId = findViewById(R.id.et_id);
        mButtonLogin = findViewById(R.id.btn_login);
        mButtonRegister = findViewById(R.id.btn_register);
        mCheckBoxIdSave = findViewById(R.id.check_idbox);
        mCheckBoxAutoLogin = findViewById(R.id.autoLoginCheckBox);

        // The saved phone number is shown only when the save box was left checked. A successful
        // login writes LOGIN_DATA_KEY either way, so the box controls display, not storage.
        boolean loginDataSaveCheck = StaticData.READER.getBoolean(StaticData.LOGIN_DATA_SAVE_CHECK_BOX_KEY, StaticData.LOGIN_DATA_SAVE_CHECK_BOX_DEFAULT);
        if (loginDataSaveCheck) {
            String id = StaticData.READER.getString(StaticData.LOGIN_DATA_KEY, StaticData.LOGIN_DATA_DEFAULT);
            mEditTextId.setText(id);
        }

        mCheckBoxIdSave.setChecked(loginDataSaveCheck);
        // The save box is persisted the moment it is toggled. The auto-login box has no listener;
        // its state is saved only by a successful login.
        mCheckBoxIdSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StaticData.WRITER.putBoolean(StaticData.LOGIN_DATA_SAVE_CHECK_BOX_KEY, isChecked).apply();
            }
        });

        boolean autoLoginCheck = StaticData.READER.getBoolean(StaticData.AUTO_LOGIN_CHECK_KEY, StaticData.AUTO_LOGIN_CHECK_DEFAULT);
        mCheckBoxAutoLogin.setChecked(autoLoginCheck);

        mButtonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentRegister register = new FragmentRegister();
                // addToBackStack lets Back remove the register fragment and return to this form.
                getSupportFragmentManager().beginTransaction().replace(R.id.registerFragment, register).addToBackStack("").commit();
            }
        });

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // getDefaultAdapter returns null on a device without Bluetooth, so the enable prompt is
        // skipped there. The user's answer arrives in onActivityResult.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null && !mAdapter.isEnabled()) {
            Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(btIntent, StaticData.REQUEST_BLUETOOTH_ENABLE_CODE);
        }

        // Logging out turns auto-login off before versionCheck runs. apply() updates the in-memory
        // preferences at once, so the asynchronous version callback reads false and does not sign
        // straight back in.
        boolean logoutGetIntent = getIntent().getBooleanExtra(StaticData.LOGOUT_INTENT_EXTRA_KEY, StaticData.LOGOUT_INTENT_EXTRA_DEFAULT);
        if (logoutGetIntent){
            StaticData.WRITER.putBoolean(StaticData.AUTO_LOGIN_CHECK_KEY, false).apply();
        }

        // versionCheck only enqueues a request. The two permission helpers only queue names into
        // mAsk, so askPermissions sends phone and storage permissions together in one system
        // dialog.
        versionCheck();
        phoneNumberPermission();
        filePermission();
        askPermissions();
    }


    public void versionCheck() {
        // The body must parse as JSON and its header code must equal RESULT_SUCCESS. Any other
        // code does nothing, and a body that fails to parse lands in the catch and is only logged,
        // so the user is left on this form to log in by hand.
        StaticData.DB.versionCheck().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String fullResult = response.body();
                Log.i("ASQW", "fullResulttt : " + fullResult);

                try {
                    JSONObject json = new JSONObject(response.body());
                    String code = json.getJSONObject(StaticData.HEADER).getString(StaticData.RESULT_CODE);

                    if (code.equals(StaticData.RESULT_SUCCESS)) {
                        String version = json.getJSONObject(StaticData.DATA).getString("appVer");
                        Log.i("ASQW", "version : " + version);

                        // This is an exact string match, not an ordering: an app at "1.0.3"
                        // against a server at "1.0.4" takes the update path, and so would a server
                        // at "1.0.2".
                        if (StaticData.VERSION.equals(version)) { // 버전이 최신일 때
                            if (FragmentData.mConnectState) { // 데이터 연결 중일 때
                                autoLogin(false, StaticData.ALREADY_CONNECT_KEY);
                            }
                            else if (FragmentData.mRunningState){ // 인식 중일 때
                                autoLogin(false, null);
                            }
                            boolean autoLoginCheck = StaticData.READER.getBoolean(StaticData.AUTO_LOGIN_CHECK_KEY, StaticData.AUTO_LOGIN_CHECK_DEFAULT);
                            // One login a start: a running data page has already logged in above.
                            if (autoLoginCheck && !FragmentData.mConnectState && !FragmentData.mRunningState){ // 자동로그인 체크됐을 때
                                autoLogin(true, null);
                            }
                        } else { // 버전이 최신이 아닐 때
                            // The target path in the public Downloads folder is fixed here, before
                            // versionUpdate hands it to DownloadTask.
                            mApkInstallPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + StaticData.APK_FILE_NAME;
                            versionUpdate();
                        }
                    }
                }catch (Exception e){
                    Log.i("ASQW", "catch : " + e.toString());
                    Log.i("ASQW", "catch : " + e.getMessage());
                    Log.i("ASQW", "catch : " + e.getLocalizedMessage());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("ASQW", "onFailure() : " + t.toString());
                Log.i("ASQW", "onFailure() : " + t.getMessage());
                Log.i("ASQW", "onFailure() : " + t.getLocalizedMessage());
            }
        });
    }


    public void login(){
        StaticData.SHOW_LOADING(mContext);

        // Only an empty field is rejected below; a field of spaces goes to the server as typed.
        final String rPhoneNumer = mEditTextId.getText().toString();

        if (rPhoneNumer.equals("")){
            StaticData.HIDE_LOADING();
            StaticData.SHOW_TOAST(mContext, getString(R.string.phoneNumberInputToast), R.style.customToast);
            return;
        }

        // JSONObject.quote wraps the input in quotes and escapes it, so a typed a"b becomes "a\"b"
        // and cannot break the request body.
        String parsing = "{\n" +
                "   \"phoneNumber\" : " + JSONObject.quote(rPhoneNumer) + "\n" +
                "}";

        StaticData.DB.login(parsing).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The overlay is hidden first so that every branch below, including the catch,
                // leaves the form usable.
                StaticData.HIDE_LOADING();

                try{
                    Log.i("ASQW", "--------------- login ---------------");
                    // The body holds the session token, so only the HTTP code is logged.
                    Log.i("ASQW", "response code : " + response.code());

                    JSONObject json = new JSONObject(response.body());
                    JSONObject header = json.getJSONObject(StaticData.HEADER);
                    String code = header.getString(StaticData.RESULT_CODE);
                    String message = header.getString("result_message");

                    Log.i("ASQW", "code : " + code);
                    Log.i("ASQW", "message : " + message);

                    // On success, the token and sensor MAC go into the StaticData fields for this
                    // run and into preferences for later launches. The auto-login choice is taken
                    // from the checkbox as it stands now.
                    if (code.equals(StaticData.RESULT_SUCCESS)){
                        JSONObject data = json.getJSONObject(StaticData.DATA);
                        StaticData.SESSION_TOKEN = data.getString("token");
                        StaticData.MAC_ADDRESS = data.getString("rsensorMac");

                        Log.i("ASQW", "login() SESSION_TOKEN received");
                        Log.i("ASQW", "login() SENSOR_MAC : " +StaticData.MAC_ADDRESS);

                        StaticData.PHONE_NUMBER = rPhoneNumer;
                        StaticData.WRITER.putString(StaticData.SESSION_TOKEN_KEY, StaticData.SESSION_TOKEN).apply();
                        StaticData.WRITER.putString(StaticData.MAC_ADDRESS_KEY, StaticData.MAC_ADDRESS).apply();
                        StaticData.WRITER.putBoolean(StaticData.AUTO_LOGIN_CHECK_KEY, mCheckBoxAutoLogin.isChecked()).apply();
                        StaticData.WRITER.putString(StaticData.LOGIN_DATA_KEY, rPhoneNumer).apply();
                        StaticData.WRITER.putString(StaticData.PHONE_NUMBER_KEY, rPhoneNumer).apply();

                        // Handler() binds to the calling thread's looper. Retrofit on Android
                        // delivers callbacks on the main thread, so the switch runs on the UI
                        // thread after HANDLER_DELAY. NEW_TASK with CLEAR_TASK removes this
                        // activity, so Back cannot return to the login form.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(ActivityLogin.this, ActivityPermissionCheck.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }, StaticData.HANDLER_DELAY);
                    }else {
                        StaticData.SHOW_TOAST(mContext, getString(R.string.toastFixLater), R.style.customToast);
                    }
                }catch (Exception e){
                    // Reached when the body fails to parse or lacks the header or data fields read
                    // above.
                    StaticData.SHOW_TOAST(mContext, getString(R.string.toastLoginError), R.style.customToast);
                    Log.i("ASQW", "catch : " + e.toString());
                    Log.i("ASQW", "catch : " + e.getMessage());
                    Log.i("ASQW", "catch : " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failure: no answer was received, so the overlay is cleared and a
                // general error toast is shown.
                StaticData.HIDE_LOADING();
                StaticData.SHOW_TOAST(mContext, getString(R.string.toastError), R.style.customToast);
                Log.i("ASQW", "onFailure() : " + t.toString());
                Log.i("ASQW", "onFailure() : " + t.getMessage());
                Log.i("ASQW", "onFailure() : " + t.getLocalizedMessage());
            }
        });
    }


    public void newVersionDownloadDialog() {
        // The layout is inflated into a new LinearLayout that becomes the dialog's view. The
        // buttons are looked up on that view after show().
        LinearLayout newVersionDownloadDialog = new LinearLayout(ActivityLogin.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dialog_new_version_download, newVersionDownloadDialog, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLogin.this);
        builder.setView(newVersionDownloadDialog);

        final AlertDialog alert = builder.create();
        // A transparent window background lets only the layout's own drawing show.
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back closes the dialog, but a tap outside it does not.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Button okButton = newVersionDownloadDialog.findViewById(R.id.newVersionDownloadDialogOkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is closed before versionUpdate, which may open the permission dialog
                // or the download progress dialog.
                alert.cancel();
                versionUpdate();
            }
        });

        Button cancelButton = newVersionDownloadDialog.findViewById(R.id.newVersionDownloadDialogCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.cancel();
            }
        });
    }


    // 권한 허가 확인 함수
    public boolean permissionCheck() {
        // Returns true when any phone or storage permission was missing, after queuing the missing
        // ones and sending one request. For example, if all phone permissions are granted and only
        // WRITE_EXTERNAL_STORAGE is missing, mAsk holds just that one and the result is true. The
        // result reflects the state before the user answers.
        boolean checkPermission = false;
        if (ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            int READ_SMS = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_SMS);
            int READ_PHONE_NUMBERS = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_NUMBERS);
            int READ_PHONE_STATE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_STATE);

            //permission not granted
            if (READ_SMS != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_SMS);
            }

            if (READ_PHONE_NUMBERS != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_NUMBERS);
            }

            if (READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_STATE);
            }
            checkPermission = true;
        }

        if (ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            //permission not granted
            if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            checkPermission = true;
        }
        askPermissions();
        return checkPermission;
    }


    /**
     * Starts the download only when both storage permissions are held. Otherwise it queues the
     * missing ones and asks for them; this call does not start the download after they are
     * granted.
     */
    public void versionUpdate() {
        // 권한 확인
        if (ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DownloadTask downloadTask = new DownloadTask(ActivityLogin.this);
            // Argument order matters: DownloadTask reads the source as sUrl[0] and the destination
            // path as sUrl[1].
            downloadTask.execute(mApkDownloadUrl, mApkInstallPath);
        } else {
            int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            //permission not granted
            if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            askPermissions();
        }
    }


    /**
     * Its result string is the protocol: "true" means the file was downloaded and its signature
     * matched, null means the task was cancelled, and any other value is error text. onPostExecute
     * reads it on the UI thread.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("파일 다운로드 중입니다...");
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream        input      = null;
            OutputStream       output     = null;
            HttpURLConnection  connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection)url.openConnection();
                connection.connect();

                // A non-200 status returns here. Because the return is inside the try, the finally
                // block still closes the streams and disconnects, and the signature check below is
                // skipped.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // getContentLength returns -1 when the server sends no length. The fileLength > 0
                // test then skips progress instead of dividing by zero or by -1.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(sUrl[1]);

                byte[] data = new byte[4096];
                long   total = 0;
                int    count;

                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per 4096-byte chunk, and the partial file is
                    // left in place. AsyncTask then calls onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // total is a long, so total * 100 cannot overflow for files past 2 GB. For
                    // example, 1,048,576 bytes read of 4,194,304 gives 25.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                System.out.println("ASQW ERROR : " + e.toString());
                e.printStackTrace();
                // Any exception is returned as text, which onPostExecute treats as failure.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (Exception e){
                    System.out.println("ASQW ERROR : " + e.toString());
                }

                if (connection != null)
                    connection.disconnect();
            }

            // Runs only after a complete download. An APK whose signers differ from the installed
            // app's is deleted, so ProcInstall never opens it.
            if (!hasSameSignature(sUrl[1])) {
                new File(sUrl[1]).delete();
                return "Package signature does not match";
            }

            return "true";
        }

        @Override
        protected void onPostExecute(String s) {
            hideProgress();

            // Any result other than "true" opens the download address through ACTION_VIEW, so the
            // user can fetch the file in another app.
            if ("true".equals(s)) {
                ProcInstall();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mApkDownloadUrl));
                startActivity(intent);
            }
            super.onPostExecute(s);
        }
    }


    /**
     * Compares the set of signers in the downloaded archive with the installed app's. Sets make
     * order irrelevant: archive [A,B] matches installed [B,A], but [A] does not match [A,B]. An
     * unreadable archive, missing signatures or an unknown package name all give false.
     */
    private boolean hasSameSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null when the file is not a parseable APK.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (installed.signatures == null || installed.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    }


    private void ProcInstall() {
        File file = new File(mApkInstallPath);
        Uri  uri  = Uri.fromFile(file);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ActivityLogin.this, getPackageName() + ".fileprovider", file);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        // setDataAndType is needed here because setting the data alone clears the type, and the
        // installer is matched by the APK MIME type.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The read grant lets the installer open the content URI, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    /**
     * Runs getServerInfo on a WorkInThread whose request id is the ordinal of GETSERVERINFO. The
     * credentials also travel in a bundle passed through setData, and the outcome comes back to
     * this activity's onSuccess or onFail.
     */
    private void requestGetServerInfo(final String userId, final String userPassword) {
        final Bundle data = new Bundle();
        data.putString("account", userId);
        data.putString("password", userPassword);
        new WorkInThread(this, API.PROTO.GETSERVERINFO.ordinal(), this) {
            @Override
            public void doWork(Bundle bundle) throws IOException {
                // The response is stored under "resp" in the bundle that doWork receives.
                GetServerInfoResp resp = getServerInfo(userId, userPassword);
                bundle.putSerializable("resp", resp);

                System.out.println("ASQW requestGetServerInfo()");
            }
        }.setData(data).setProgress(true).setMessage("요청중입니다...").start();
    }

    /**
     * Blocks on execute(), so it must not run on the main thread, where Android throws
     * NetworkOnMainThreadException. A non-2xx reply becomes a response object with the HTTP code
     * as cd and a message ending in that code in brackets; 503 gives cd 503 and "[503]". Network
     * IOExceptions propagate to the caller.
     */
    public static GetServerInfoResp getServerInfo(final String userId, final String userPassword) throws IOException {
        Retrofit2Api baseApi = API.Factory.create(Retrofit2Api.class);
        Call<GetServerInfoResp> call = baseApi.getServerInfoAsync(userId, userPassword);

        Response<GetServerInfoResp> response = call.execute();
        GetServerInfoResp resp;

        if(response.isSuccessful()) {
            resp = response.body();
            System.out.println("ASQW response.isSuccessful() : true");
        } else {
            resp = new GetServerInfoResp();

            resp.setCd(response.code());
            resp.setMsg("요청 중 오류가 발생하였습니다. ["+response.code()+"]");
            System.out.println("ASQW response.isSuccessful() : false");
        }
        return resp;
    }

    @Override
    public boolean onSuccess(int id, Bundle data) {
        return true;
    }

    @Override
    public void onFail(int id, int errorCode, String errorMsg) {
    }

    /** Asks for what mAsk holds in one request: a request made while another shows is answered empty. */
    private void askPermissions() {
        // Nothing queued means no request. Clearing after the request means the next call sends
        // only names queued since.
        if (!mAsk.isEmpty()) {
            ActivityCompat.requestPermissions(ActivityLogin.this, mAsk.toArray(new String[0]), StaticData.REQUEST_PERMISSION_CODE);
            mAsk.clear();
        }
    }

    /**
     * Only queues whichever storage permissions are missing; nothing is requested until
     * askPermissions runs.
     */
    public void filePermission(){
        if (ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            //permission not granted
            if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }


    /**
     * Only queues whichever of READ_SMS, READ_PHONE_NUMBERS and READ_PHONE_STATE are missing;
     * askPermissions sends them.
     */
    public void phoneNumberPermission(){
        if (ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            int READ_SMS = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_SMS);
            int READ_PHONE_NUMBERS = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_NUMBERS);
            int READ_PHONE_STATE = ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.READ_PHONE_STATE);

            if (READ_SMS != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_SMS);
            }

            if (READ_PHONE_NUMBERS != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_NUMBERS);
            }

            if (READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
    }


    // 자동 로그인 함수
    public void autoLogin(boolean autoLogin, String extra){
        StaticData.SHOW_LOADING(mContext);
        // Signs in with the number saved under PHONE_NUMBER_KEY by an earlier successful login,
        // not with the text field. When nothing was saved, the empty value shows the input toast
        // and stops.
        String rPhoneNumer = StaticData.READER.getString(StaticData.PHONE_NUMBER_KEY, StaticData.PHONE_NUMBER_DEFAULT);

        if (rPhoneNumer.equals("")){
            StaticData.HIDE_LOADING();
            StaticData.SHOW_TOAST(mContext, getString(R.string.phoneNumberInputToast), R.style.customToast);
            return;
        }

        String parsing = "{\n" +
                "   \"phoneNumber\" : " + JSONObject.quote(rPhoneNumer) + "\n" +
                "}";

        StaticData.DB.login(parsing).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                StaticData.HIDE_LOADING();

                try{
                    Log.i("ASQW", "--------------- autoLogin ---------------");
                    // The body holds the session token, so only the HTTP code is logged.
                    Log.i("ASQW", "response code : " + response.code());

                    JSONObject json = new JSONObject(response.body());
                    JSONObject header = json.getJSONObject(StaticData.HEADER);
                    String code = header.getString(StaticData.RESULT_CODE);
                    String message = header.getString("result_message");

                    Log.i("ASQW", "code : " + code);
                    Log.i("ASQW", "message : " + message);

                    if (code.equals(StaticData.RESULT_SUCCESS)){
                        JSONObject data = json.getJSONObject(StaticData.DATA);
                        StaticData.SESSION_TOKEN = data.getString("token");
                        StaticData.MAC_ADDRESS = data.getString("rsensorMac");

                        Log.i("ASQW", "autoLogin() SESSION_TOKEN received");
                        Log.i("ASQW", "autoLogin() SENSOR_MAC : " +StaticData.MAC_ADDRESS);

                        StaticData.PHONE_NUMBER = rPhoneNumer;
                        StaticData.WRITER.putString(StaticData.SESSION_TOKEN_KEY, StaticData.SESSION_TOKEN).apply();
                        StaticData.WRITER.putString(StaticData.MAC_ADDRESS_KEY, StaticData.MAC_ADDRESS).apply();
                        // Stores the checkbox state, which onCreate loaded from this same key
                        // unless the user changed it since.
                        StaticData.WRITER.putBoolean(StaticData.AUTO_LOGIN_CHECK_KEY, mCheckBoxAutoLogin.isChecked()).apply();
                        StaticData.WRITER.putString(StaticData.LOGIN_DATA_KEY, rPhoneNumer).apply();
                        StaticData.WRITER.putString(StaticData.PHONE_NUMBER_KEY, rPhoneNumer).apply();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(ActivityLogin.this, ActivityPermissionCheck.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // When autoLogin is false, the caller's extra name is set to true
                                // on the intent so the next screen knows why it was opened. When
                                // it is true, the next screen is started and appEnd then ends this
                                // app.
                                if (!autoLogin){
                                    intent.putExtra(extra, true);
                                }
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                if (autoLogin){
                                    appEnd();
                                }
                            }
                        }, StaticData.HANDLER_DELAY);
                    }else {
                        StaticData.SHOW_TOAST(mContext, getString(R.string.toastFixLater), R.style.customToast);
                    }
                }catch (Exception e){
                    StaticData.SHOW_TOAST(mContext, getString(R.string.toastLoginError), R.style.customToast);
                    Log.i("ASQW", "catch : " + e.toString());
                    Log.i("ASQW", "catch : " + e.getMessage());
                    Log.i("ASQW", "catch : " + e.getLocalizedMessage());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                StaticData.HIDE_LOADING();
                StaticData.SHOW_TOAST(mContext, getString(R.string.toastError), R.style.customToast);
                Log.i("ASQW", "onFailure() : " + t.toString());
                Log.i("ASQW", "onFailure() : " + t.getMessage());
                Log.i("ASQW", "onFailure() : " + t.getLocalizedMessage());
            }
        });
    }


    // 앱 종료 함수
    public void appEnd(){
        // Ends the app: it finishes this activity and then calls System.exit(0), which stops the
        // process.
        System.gc();
        System.runFinalization();
        System.runFinalizersOnExit(true);

        finish();
        System.exit(0);

        finishAffinity();
        ActivityCompat.finishAffinity(ActivityLogin.this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public void showProgress(String msg) {
        // Does nothing while the dialog is already showing, so a second call keeps the first
        // message.
        if (mProgress != null && !mProgress.isShowing()){
            mProgress.setMessage(msg);
            mProgress.show();
        }
    }


    public void hideProgress() {
        // Acts only while the dialog is showing.
        if (mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
            mProgress.cancel();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth enable request is handled here. mAdapter is non-null at this point,
        // because onCreate sends that request only when an adapter exists.
        if (requestCode == StaticData.REQUEST_BLUETOOTH_ENABLE_CODE) {
            if (resultCode == RESULT_OK) {
                mAdapter.enable();
            }
        }
    }

    // 텍스트 에디트 지우기 함수
    public void erase(View view) {
        // Clears the phone number field; the saved number in preferences is not touched.
        mEditTextId.setText("");
    }

}
