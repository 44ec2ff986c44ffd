/*
 * Builds the sign-up form inside ActivityLogin and sends what the user enters to the server as
 * JSON through StaticData.DB. The form collects the phone number, bike number, name, run-meter
 * value and three spinner choices. Creating the view wires every listener, gathers missing storage
 * and phone permissions into mAsk and requests them in one call, fills the phone field from the
 * SIM, and starts an asynchronous fetch of bike models. Sign-up proceeds only after the duplicate
 * check on the phone number has succeeded and both terms boxes are checked; a success code then
 * shows a toast and removes the fragment. Each of the three server calls parses a header result
 * code from the response body and compares it with StaticData.RESULT_SUCCESS, logging or toasting
 * on any other outcome.
 */
package com.bratatia.bratatia_sensor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bratatia.bratatia_sensor.static_data.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRegister extends Fragment{
    //전역변수 선언부
    private Context mContext;
    /**
     * Cast from getActivity() in onCreateView, so the host must be ActivityLogin or that cast
     * throws; it is used only to remove this fragment after sign-up.
     */
    private ActivityLogin mActivity;
    /**
     * Filled by readPhoneNumber; overlapCheck and signUp both send whatever text it holds at that
     * moment.
     */
    private TextView mPhoneNumber;
    private EditText mEditTextBikeNumber, mEditTextName, mEditTextRunMeter;
    /**
     * The same list object backs mSpinnerAdapter, so getSpinner changes it in place and then
     * notifies the adapter; it stays empty until the bike request succeeds.
     */
    private ArrayList<String> mArrayBikeData = new ArrayList<String>();
    private ArrayAdapter mSpinnerAdapter;
    /**
     * Power choice as sent to the server: spinner index 1 to 3 becomes a fixed label, and any
     * other index stays its decimal string, such as "0".
     */
    private String mPositionPower;
    /**
     * Mobile choice, mapped the same way as mPositionPower from spinner indexes 1 to 3.
     */
    private String mPositionMobile;
    /**
     * Set only by the overlapCheck response and never cleared elsewhere; the sign-up button
     * refuses to proceed while it is false.
     */
    private boolean mOverlapCheck;
    /**
     * Index of the chosen bike row, sent as bikeModel in signUp instead of the row's text; it
     * stays 0 until a selection fires.
     */
    private int mPositionBikeModel = 0;
    /**
     * Permissions still to request; LinkedHashSet drops duplicates and keeps insertion order for
     * the request array, and askPermissions empties it.
     */
    private final Set<String> mAsk = new LinkedHashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, container, false);
        // Set before any helper runs, because filePermission, phoneNumberPermission,
        // readPhoneNumber and the adapters below all read mContext.
        mContext = view.getContext();
        mActivity = (ActivityLogin) getActivity();

        //뷰 선언부
        TextView buttonTermsOfUse1 = view.findViewById(R.id.buttonTermsOfUse1);
        TextView buttonTermsOfUse2 = view.findViewById(R.id.buttonTermsOfUse2);
        CheckBox check1 = view.findViewById(R.id.checkBoxTermsOfUse1);
        CheckBox check2 = view.findViewById(R.id.checkBoxTermsOfUse2);
        CheckBox checkAll = view.findViewById(R.id.checkBoxTermsOfUseAll);
        Button buttonSignUp = view.findViewById(R.id.buttonSignUp);
        Spinner spinnerPower = view.findViewById(R.id.spinnerPowerType);
        Spinner spinnerMobile = view.findViewById(R.id.spinnerMobileType);
        Spinner spinnerBikeModel = view.findViewById(R.id.spinnerBikeModel);
        mPhoneNumber = view.findViewById(R.id.et_rPhoneNumer);
        mEditTextBikeNumber = view.findViewById(R.id.editTextBikeNumber);
        mEditTextName = view.findViewById(R.id.editTextName);
        mEditTextRunMeter = view.findViewById(R.id.editTextRunMeter);
        Button buttonOverlapCheck = view.findViewById(R.id.buttonOverlapCheck);

        //유저 중복계정체크 버튼
        buttonOverlapCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer arrives asynchronously, so mOverlapCheck changes only when the
                // response comes back, not when this click returns.
                overlapCheck();
            }
        });

        //약관동의 체크박스 코드
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking one box clears the all box; if the all box was checked, its own
                // listener then fires and unchecks the other box too, while setChecked(false) on
                // an already clear box fires nothing.
                if(!isChecked)
                    checkAll.setChecked(false);
            }
        });
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                    checkAll.setChecked(false);
            }
        });
        // Checking this box checks both, but checking both boxes one by one leaves it clear, since
        // no listener sets it to true.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    check1.setChecked(true);
                    check2.setChecked(true);
                }
                else{
                    check1.setChecked(false);
                    check2.setChecked(false);
                }

            }
        });

        //약관동의 2개 모두 선택시 회원가입 진행 클릭이벤트
        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The duplicate check is tested before the terms, so until it passes the terms
                // toast never appears, even with both boxes clear.
                if(!mOverlapCheck)
                    StaticData.SHOW_TOAST(mContext,getString(R.string.toastOverlapCheck),R.style.customToast);
                else if(check1.isChecked() && check2.isChecked())
                    signUp();
                else
                    StaticData.SHOW_TOAST(mContext,getString(R.string.toastPleaseTermsOfUse),R.style.customToast);
            }
        });

        //파일 접근권한 체크
        filePermission();
        //전화번호 가져올 권한체크
        phoneNumberPermission();
        // Must run after both collectors above so every missing permission goes out in one
        // request; the answer comes later through onRequestPermissionsResult.
        askPermissions();
        //휴대폰번호 클릭시 안내 토스트
        mPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticData.SHOW_TOAST(mContext,getString(R.string.phoneNumberClickToast),R.style.customToast);
            }
        });
        //휴대폰 번호 가져오기, 권한 설정이 되어있지 않은 경우 오류 알림
        readPhoneNumber();

        //약관 보기 버튼
        buttonTermsOfUse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTermsOfUse1 register = new FragmentTermsOfUse1();
                // Swaps the terms text into layoutTermsOfUse and puts the change on the back
                // stack, so Back returns to the form.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.layoutTermsOfUse, register)
                        .addToBackStack("")
                        .commit();
            }
        });
        buttonTermsOfUse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTermsOfUse2 register = new FragmentTermsOfUse2();
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.layoutTermsOfUse, register)
                        .addToBackStack("")
                        .commit();
            }
        });


        //자전거 타입 선택 스피너
        mSpinnerAdapter = new ArrayAdapter(mContext, R.layout.spinner_selected,mArrayBikeData){   //mArrayBikeData에 담아둔 스트링 배열 변수를 아래 스피너아이템에 적용
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Inflates a fresh row on each call and ignores convertView, so each row gets its
                // own background and nothing from a recycled row carries over.
                View res = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
                // Row 0 gets the top rounded background and row 4 the bottom one by fixed
                // position, whatever the list's length; the power and mobile spinners compute
                // their last index instead.
                switch (position){
                    case 0:
                        TextView textLeft=res.findViewById(R.id.textSpinnerItem);
                        textLeft.setBackgroundResource(R.drawable.top_round_back_white);
                        textLeft.setText(mArrayBikeData.get(position));
                        break;
                    case 4:
                        TextView textRight=res.findViewById(R.id.textSpinnerItem);
                        textRight.setBackgroundResource(R.drawable.bottom_round_back_gray);
                        textRight.setText(mArrayBikeData.get(position));
                        break;
                    default:
                        TextView text=res.findViewById(R.id.textSpinnerItem);
                        text.setText(mArrayBikeData.get(position));
                        break;
                }
                return res;
            }
        };
        mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerBikeModel.setAdapter(mSpinnerAdapter);
        spinnerBikeModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the index only; signUp sends this number, not the name shown in the row.
                mPositionBikeModel = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //커스터아이징 시작 - 파워 타입 선택 스피너
        final String[] spinnerpower_arr = getResources().getStringArray(R.array.arrayPower);
        // Rows come from the arrayPower resource, and the listener below maps positions of this
        // array, so reordering the array changes which label each row sends.
        final ArrayAdapter powerAdapter = new ArrayAdapter(mContext, R.layout.spinner_selected, spinnerpower_arr) {
            @Override
            public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View res = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
                // Last index of the array; for a one-item array it is 0, so the position == 0
                // branch wins and that row gets only the top background.
                final int dest = spinnerpower_arr.length -1 ;
                if(position ==0)
                {
                    TextView text=res.findViewById(R.id.textSpinnerItem);
                    text.setBackgroundResource(R.drawable.top_round_back_white);
                    text.setText(spinnerpower_arr[position]);
                }
                else if(position ==dest)
                {
                    TextView text=res.findViewById(R.id.textSpinnerItem);
                    text.setBackgroundResource(R.drawable.bottom_round_back_gray);
                    text.setText(spinnerpower_arr[position]);
                }
                else {
                    TextView text=res.findViewById(R.id.textSpinnerItem);
                    text.setText(spinnerpower_arr[position]);
                }
                return res;
        }
        };
        powerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerPower.setAdapter(powerAdapter);

        spinnerPower.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the index into a string, then replaces indexes 1 to 3 with labels; for
                // example, row 2 stores the second label, while row 0 leaves "0".
                mPositionPower = Integer.toString(i);
                if(mPositionPower.equals("1"))
                    mPositionPower = "USB";
                else if(mPositionPower.equals("2"))
                    mPositionPower = "시거잭";
                else if(mPositionPower.equals("3"))
                    mPositionPower = "C타입";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //커스터아이징 시작- 가젯 유심칩 선택 스피너
        final String[] spinnerMobile_arr = getResources().getStringArray(R.array.arrayMobile);
        // Built the same way as the power spinner from the arrayMobile resource, with the same
        // first and last row backgrounds.
        final ArrayAdapter mobileAdapter = new ArrayAdapter(mContext, R.layout.spinner_selected, spinnerMobile_arr) {

            @Override
            public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View res = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
                final int dest = spinnerMobile_arr.length -1 ;
                if(position ==0)
                {
                    TextView text=res.findViewById(R.id.textSpinnerItem);
                    text.setBackgroundResource(R.drawable.top_round_back_white);
                    text.setText(spinnerMobile_arr[position]);
                }
                else if(position ==dest)
                {
                    TextView text=res.findViewById(R.id.textSpinnerItem);
                    text.setBackgroundResource(R.drawable.bottom_round_back_gray);
                    text.setText(spinnerMobile_arr[position]);
                }
                else {
                    TextView text=res.findViewById(R.id.textSpinnerItem);
                    text.setText(spinnerMobile_arr[position]);
                }

                return res;
            }
        };
        mobileAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerMobile.setAdapter(mobileAdapter);

        spinnerMobile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same mapping as the power spinner, with its own three labels for indexes 1 to 3.
                mPositionMobile = Integer.toString(i);
                if(mPositionMobile.equals("1"))
                    mPositionMobile = "갤럭시 SKT";
                else if(mPositionMobile.equals("2"))
                    mPositionMobile = "갤럭시 LG";
                else if(mPositionMobile.equals("3"))
                    mPositionMobile = "갤럭시 KT";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //스피너 아이템 가져오기
        getSpinner();

        return view;
    }

    //파일 접근 권한 체크
    public void filePermission() {

        // Verify permissions
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            // Reads each permission again on its own so that only the missing ones are queued;
            // nothing is requested here, because askPermissions does that.
            int externalStorageReadPermissionCheck =
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            int externalStorageWritePermissionCheck =
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            // If don't have permission so prompt the user.
            if (externalStorageReadPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (externalStorageWritePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

    }

    //전화번호 가져오기 위한 권한 체크
    public void phoneNumberPermission(){
        // Verify permissions
        if ( ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Same pattern as filePermission: checks each of the three again and queues only the
            // missing ones into mAsk.
            int SMSRead = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS );
            int PhoneNumberRead = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS );
            int PhoneStateRead = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE );

            // If don't have permission so prompt the user.
            if (SMSRead != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_SMS);
            }
            if (PhoneNumberRead != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_NUMBERS);
            }
            if (PhoneStateRead != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    /** Asks for what mAsk holds in one request: a request made while another shows is answered empty. */
    private void askPermissions() {
        // Clearing after the call keeps a later askPermissions from sending the same names twice.
        if (!mAsk.isEmpty()) {
            requestPermissions(mAsk.toArray(new String[0]), StaticData.REQUEST_PERMISSION_CODE);
            mAsk.clear();
        }
    }

    /** Shows the SIM's number; without the phone permission, the error toast. */
    private void readPhoneNumber() {
        try {
            TelephonyManager phone = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number throws a SecurityException when the phone permissions are not
            // granted; the catch below then leaves the field as it was.
            String mPhoneNum = phone.getLine1Number();
            // A null or empty result skips the rewrite and is set as is, leaving the field blank.
            if (!TextUtils.isEmpty(mPhoneNum)) {
                // Turns the country prefix into a leading zero and then strips dashes, so
                // "+82-10-0000-0000" becomes "0-10-0000-0000" and then "01000000000".
                mPhoneNum = mPhoneNum.replace("+82", "0");
                mPhoneNum = mPhoneNum.replace("-", "");
            }
            mPhoneNumber.setText(mPhoneNum);
        }
        catch (Exception e){
            StaticData.SHOW_TOAST(mContext,getString(R.string.phoneNumberPermissionErrorToast),R.style.customToast);
        }
    }

    /** The number is read when the form opens, while the request may still be unanswered: read it again on a grant. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any granted entry counts, including a storage permission, and the return limits this to
        // one read for each callback.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED && mPhoneNumber.length() == 0) {
                readPhoneNumber();
                return;
            }
        }
    }

    //자전거 타입 스피너 가져오는 메소드
    public void getSpinner(){
        // Asynchronous: until this response arrives, the bike spinner has no rows.
        StaticData.DB.getBike().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try{
                    String fullResult = response.body();
                    Log.i("ASQW","fullResult : " + fullResult);

                    //결과값 Json 파싱코드 구현
                    JSONObject json = new JSONObject(response.body());
                    // Expects a header object holding the result code and a body array; a missing
                    // key or a null body throws into the catch, which only logs and leaves the
                    // list unchanged.
                    String resultCode = json.getJSONObject(StaticData.HEADER).getString(StaticData.RESULT_CODE);


                    if(resultCode.equals(StaticData.RESULT_SUCCESS)){
                        mArrayBikeData.clear();//중첩 방지용
                        //body부분 json
                        JSONArray body = json.getJSONArray(StaticData.BODY);
                        for(int i = 0; i < body.length(); i++){
                            JSONObject obj = body.getJSONObject(i);
                            // A row with id 0 shows its company field and every other row its
                            // name, so the spinner order follows the server array.
                            int id = obj.getInt("id");
                            if(id != 0)
                                mArrayBikeData.add(obj.getString("name"));
                            else
                                mArrayBikeData.add(obj.getString("company"));
                        }
                        // Needed because the list was changed behind the adapter; without it the
                        // spinner keeps showing the old rows.
                        mSpinnerAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    Log.i("ASQW","catch : " + e.toString());
                    Log.i("ASQW","catch : " + e.getMessage());
                    Log.i("ASQW","catch : " + e.getLocalizedMessage());
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("ASQW","onFailure() : " + t.toString());
                Log.i("ASQW","onFailure() : " + t.getMessage());
                Log.i("ASQW","onFailure() : " + t.getLocalizedMessage());
            }
        });
    }

    //회원가입 메소드
    public void signUp(){
        String mPhoneNum, bikeNumber, name, powerType,mMobileType;
        int runMeter;
        mPhoneNum = mPhoneNumber.getText().toString();
        bikeNumber = mEditTextBikeNumber.getText().toString();
        name = mEditTextName.getText().toString();
        // Spinner choices come from the fields the listeners set, not from the spinners
        // themselves.
        powerType = mPositionPower;
        // An empty run-meter box is filled with "0" in the view itself, so the parse below yields
        // 0 and the box shows 0 afterwards.
        if(mEditTextRunMeter.getText().toString().isEmpty())
            mEditTextRunMeter.setText(Integer.toString(0));
        mMobileType = mPositionMobile;

        try {
            // A value past int range lands in the catch below with the error toast.
            runMeter = Integer.parseInt(mEditTextRunMeter.getText().toString());
            // One Date feeds both formats, so the date and time parts come from the same instant;
            // nowDate reads "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
            Date mDate = new Date();
            SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");//형식 지정
            String mDate1 = mSimpleDateFormat1.format(mDate);//mDate를 형식에 맞춰서 스트링으로 저장
            SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
            String mDate2 = mSimpleDateFormat2.format(mDate);
            String nowDate = mDate1 + " " + mDate2;

            // agreeDate and runDate get the same timestamp, and runStatus, sensorMac and use go
            // out as empty strings.
            JSONObject parsing = new JSONObject();
            parsing.put("agree", "Y");
            parsing.put("agreeDate", nowDate);
            parsing.put("appVer", StaticData.VERSION);
            parsing.put("bikeModel", mPositionBikeModel);
            parsing.put("bikeNumber", bikeNumber);
            parsing.put("name", name);
            parsing.put("mobileType", mMobileType);
            parsing.put("phoneNumber", mPhoneNum);
            parsing.put("powerType", powerType);
            parsing.put("runDate", nowDate);
            parsing.put("runMeter", runMeter);
            parsing.put("runStatus", "");
            parsing.put("sensorMac", "");
            parsing.put("use", "");

            // Retrofit delivers these callbacks on the main thread, so toasts and fragment removal
            // can run directly. Strings come from mContext, which stays valid after the user leaves.
            StaticData.DB.signUp(parsing.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try{
                        // The body is parsed as JSON below, so an empty or non-JSON body lands in
                        // the catch with the error toast.
                        String fullResult = response.body();
                        Log.i("ASQW","fullResult : " + fullResult);

                        //결과값 Json parsing
                        JSONObject json = new JSONObject(response.body());
                        String resultCode = json.getJSONObject(StaticData.HEADER).getString(StaticData.RESULT_CODE);

                        if(resultCode.equals(StaticData.RESULT_SUCCESS)){
                            StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastSignUpComplete),R.style.customToast);
                            // Only a success code removes the form; any other code, a parse error
                            // or a network failure leaves it open with the error toast so the user
                            // can try again.
                            exitFragment();
                        }else{
                            StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastError),R.style.customToast);
                        }
                    }catch (Exception e){
                        StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastError),R.style.customToast);
                        Log.i("ASQW","catch : " + e.toString());
                        Log.i("ASQW","catch : " + e.getMessage());
                        Log.i("ASQW","catch : " + e.getLocalizedMessage());
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastError),R.style.customToast);
                    Log.i("ASQW","onFailure() : " + t.toString());
                    Log.i("ASQW","onFailure() : " + t.getMessage());
                    Log.i("ASQW","onFailure() : " + t.getLocalizedMessage());
                }
            });
        }catch (Exception e){
            StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastError),R.style.customToast);
            Log.i("ASQW","catch : " + e.toString());
            Log.i("ASQW","catch : " + e.getMessage());
            Log.i("ASQW","catch : " + e.getLocalizedMessage());
        }
    }

    //페이지 나가기
    public void exitFragment(){
        // The removal is not added to the back stack, so Back does not bring the form back.
        mActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    //유저 중복계정체크
    public void overlapCheck(){
        // Sends the phone field as shown, even when it is empty.
        String phoneNumber = mPhoneNumber.getText().toString();
        StaticData.DB.overlapCheck(phoneNumber).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try{
                    String fullResult = response.body();
                    Log.i("ASQW","fullResult : " + fullResult);

                    //결과값 Json parsing
                    JSONObject json = new JSONObject(response.body());
                    String resultCode = json.getJSONObject(StaticData.HEADER).getString(StaticData.RESULT_CODE);

                    // Success means the number is free; any other code clears the flag, while a
                    // parse error or a network failure leaves it as it was.
                    if(resultCode.equals(StaticData.RESULT_SUCCESS)){
                        StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastNotOverlapId),R.style.customToast);
                        mOverlapCheck = true;
                    }else{
                        StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastOverlapId),R.style.customToast);
                        mOverlapCheck = false;
                    }

                }catch (Exception e){
                    StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastError),R.style.customToast);
                    Log.i("ASQW","catch : " + e.toString());
                    Log.i("ASQW","catch : " + e.getMessage());
                    Log.i("ASQW","catch : " + e.getLocalizedMessage());
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                StaticData.SHOW_TOAST(mContext,mContext.getString(R.string.toastError),R.style.customToast);
                Log.i("ASQW","onFailure() : " + t.toString());
                Log.i("ASQW","onFailure() : " + t.getMessage());
                Log.i("ASQW","onFailure() : " + t.getLocalizedMessage());
            }
        });

    }

}
