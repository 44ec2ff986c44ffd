/*
 * Registration form that collects a rider's phone number, name, bike model, power type, run meter
 * and phone type, and posts them to the server as one multipart request. onCreateView wires the
 * views, gathers the missing storage and phone permissions into a single request, pre-fills the
 * number from TelephonyManager and calls getSpinner, which fills the bike-model list from the
 * server. The spinner and checkbox listeners store the user's choices in fields that btn_check
 * reads later. btn_check posts only after btn_idcheck has received a usable reply, which sets
 * mPhoneNumberCheck, and after both agreement boxes are counted. The fragment removes itself once
 * the server accepts the post.
 */
package com.bratatia.bratatia_sensor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.muddzdev.styleabletoast.StyleableToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegisterFragment extends Fragment {

    /**
     * Taken from the inflated view in onCreateView, and used later by the toasts and network
     * callbacks.
     */
    Context mContext;
    /**
     * The host must be a LoginActivity, because onCreateView casts to it. The permission request
     * is made through this activity, and after a successful post its fragment manager removes this
     * fragment.
     */
    LoginActivity mActivity;

    /**
     * Raw adapter whose backing list is mSpinnerItemString. getSpinner mutates that list and then
     * calls notifyDataSetChanged on this adapter.
     */
    ArrayAdapter mspinner_adapter;
    TextView mtxt_one;
    TextView mtxt_two;
    TextView mPhoneNumber;
    EditText met_rName;
    EditText met_rRunMeter;
    TextView mOverlapCheck;
    Button mOkButton;
    CheckBox check1;
    CheckBox check2;
    CheckBox check3;
    /**
     * One toast per fragment, so no finished screen is kept by it. Each new message cancels
     * whatever is still showing.
     */
    private StyleableToast mToast;
    /**
     * Permission names waiting for the next askPermissions call. The set drops duplicates and
     * keeps the order in which names were added.
     */
    private final Set<String> mAsk = new LinkedHashSet<>();
    /**
     * Set to true only by a usable reply in btn_idcheck, and set back to false by a reply saying
     * the number is taken. btn_check refuses to post while it is false.
     */
    boolean mPhoneNumberCheck = false;
    /**
     * Empty until getSpinner's reply arrives, so until then the bike-model spinner shows no rows.
     * Each entry reads "bCompany bModelCode".
     */
    ArrayList<String> mSpinnerItemString = new ArrayList<>();
    /**
     * Incremented on every tap of the duplicate-check button, before any validation or reply.
     */
    int count = 0;
    /**
     * Number of agreement boxes counted as checked. btn_check needs exactly 2. check1 and check2
     * move it by one each, and check3 sets it outright.
     */
    public int Check_agree = 0;
    /**
     * Spinner row index, not the model text. 0 is the placeholder row and is treated as empty.
     */
    private int positionbikemodel = 0;
    /**
     * Stays null until the spinner reports a selection. Rows 1 to 3 become fixed text labels, and
     * any other row stays as its index digits, so row 0 gives "0".
     */
    private String positionpower;
    /**
     * Rows 1 and 2 become fixed text labels, and any other row stays as its index digits.
     */
    private String positionmobile;

    /**
     * Mirror the checkbox states as 1 or 0. TERMS_AGREE_3 follows the all-in-one box.
     */
    public int TERMS_AGREE_1 = 0;
    public int TERMS_AGREE_2 = 0;
    public int TERMS_AGREE_3 = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, container, false);
        mContext = view.getContext();
        mActivity = (LoginActivity) getActivity();
        mtxt_one = view.findViewById(R.id.txt_one);
        mtxt_two = view.findViewById(R.id.txt_two);
        mPhoneNumber = view.findViewById(R.id.et_rPhoneNumer);
        met_rName = view.findViewById(R.id.et_rName);
        met_rRunMeter = view.findViewById(R.id.et_rRunMeter);
        mOverlapCheck = view.findViewById(R.id.btn_idCheck);
        mOverlapCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_idcheck();
            }
        });
        mOkButton = view.findViewById(R.id.hitest);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_check();

            }
        });

        // The two checks only add names to mAsk, so askPermissions has to run after both to send
        // them together as one dialog request.
        filePermission();
        phoneNumberPermission();
        askPermissions();

        // A tap on the number field only shows a toast; the number is not filled in from here.
        mPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(getString(R.string.phoneNumberClickToast));
            }
        });


        // The permission request above is asynchronous, so on a first run this read happens before
        // the user answers. The resulting exception lands in the catch, which shows a toast and
        // leaves the field unchanged.
        try {
            TelephonyManager phone = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = phone.getLine1Number();
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Example: "+821012345678" becomes "01012345678", which has 11 digits and passes
                // the length checks in both btn_idcheck and btn_check.
                phoneNumber = phoneNumber.replace("+82", "0");
                phoneNumber = phoneNumber.replace("-", "");
            }
            // If getLine1Number returns null or empty, the field is set to that and stays blank.
            mPhoneNumber.setText(phoneNumber);
        }catch (Exception e){
            showToast(getString(R.string.phoneNumberPermissionErrorToast));
        }


        Spinner spinnerPower = view.findViewById(R.id.spinner_rPowerType);
        Spinner spinnerMobile = view.findViewById(R.id.spinner_rMobileType);


        check1 = view.findViewById(R.id.cb_one);
        check2 = view.findViewById(R.id.cb_two);
        check3 = view.findViewById(R.id.cb_all);


        //약관동의팝업기능
        mtxt_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationCheckFragment register = new LocationCheckFragment();
                // Each tap replaces the contents of locationCheckLayout and adds the change to the
                // back stack, so Back pops the terms screen and the form stays as it was.
                getParentFragmentManager().beginTransaction().replace(R.id.locationCheckLayout, register).addToBackStack("").commit();
            }
        });
        mtxt_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonInformationFragment register = new PersonInformationFragment();
                getParentFragmentManager().beginTransaction().replace(R.id.personInformationLayout, register).addToBackStack("").commit();
            }
        });

        //rBikeModel
        final Spinner spinnerBikeModel = view.findViewById(R.id.spinner_rBikeModel);
        // The adapter wraps mSpinnerItemString by reference, so getSpinner can refill the list
        // later and this spinner picks up the change without a new adapter.
        spinnerBikeModel.setAdapter(mspinner_adapter = new ArrayAdapter(mContext, R.layout.spinner_selected, mSpinnerItemString) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
                // Row 0 gets the rounded top and red text, like the placeholder rows of the other
                // two spinners. Index 4 always gets the rounded bottom, whatever the list's actual
                // length.
                switch (position) {
                    case 0:
                        TextView item = view.findViewById(R.id.spinnerItemText);
                        item.setBackgroundResource(R.drawable.top_round_back_white);
                        item.setTextColor(Color.RED);
                        item.setText(mSpinnerItemString.get(position));
                        break;
                    case 4:
                        item = view.findViewById(R.id.spinnerItemText);
                        item.setBackgroundResource(R.drawable.bottom_round_back_gray);
                        item.setText(mSpinnerItemString.get(position));
                        break;
                    default:
                        item = view.findViewById(R.id.spinnerItemText);
                        item.setText(mSpinnerItemString.get(position));
                        break;
                }
                return view;
            }
        });
        mspinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinnerBikeModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored. btn_check sends it as a string, so row 3 is posted as
                // "3".
                positionbikemodel = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //rPowerType
        String[] spinnerpower_arr = getResources().getStringArray( R.array.data_PowerType );
        ArrayAdapter powerAdapter = new ArrayAdapter(mContext, R.layout.spinner_selected, spinnerpower_arr){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
                // The bottom style follows the array's length, so adding items to data_PowerType
                // keeps the rounded bottom on the last row.
                int lastIndex = spinnerpower_arr.length - 1;
                if (position == 0) {
                    TextView item = view.findViewById(R.id.spinnerItemText);
                    item.setBackgroundResource(R.drawable.top_round_back_white);
                    item.setTextColor(Color.RED);
                    item.setText(spinnerpower_arr[position]);
                } else if (position == lastIndex) {
                    TextView item = view.findViewById(R.id.spinnerItemText);
                    item.setBackgroundResource(R.drawable.bottom_round_back_gray);
                    item.setText(spinnerpower_arr[position]);
                } else {
                    TextView item = view.findViewById(R.id.spinnerItemText);
                    item.setText(spinnerpower_arr[position]);
                }
                return view;
            }
        };
        powerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerPower.setAdapter(powerAdapter);
        spinnerPower.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: row 2 becomes the second fixed label, while row 0 becomes "0", which
                // btn_check treats as missing.
                positionpower = Integer.toString(position);


                if (positionpower.equals("1")) {
                    positionpower = "USB";

                } else if (positionpower.equals("2")) {
                    positionpower = "시거잭";

                } else if (positionpower.equals("3")) {
                    positionpower = "C타입";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //rMobileType
        String[] spinnerMobile_arr = getResources().getStringArray( R.array.data_MobileType );
        ArrayAdapter mobileAdapter = new ArrayAdapter(mContext, R.layout.spinner_selected, spinnerMobile_arr){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);
                int lastIndex = spinnerMobile_arr.length - 1;
                if (position == 0) {
                    TextView item = view.findViewById(R.id.spinnerItemText);
                    item.setBackgroundResource(R.drawable.top_round_back_white);
                    item.setTextColor(Color.RED);
                    item.setText(spinnerMobile_arr[position]);
                } else if (position == lastIndex) {
                    TextView item = view.findViewById(R.id.spinnerItemText);
                    item.setBackgroundResource(R.drawable.bottom_round_back_gray);
                    item.setText(spinnerMobile_arr[position]);
                } else {
                    TextView item = view.findViewById(R.id.spinnerItemText);
                    item.setText(spinnerMobile_arr[position]);
                }
                return view;
            }
        };
        mobileAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerMobile.setAdapter(mobileAdapter);
        spinnerMobile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Example: row 1 becomes the first fixed label, and row 0 or any row after 2 is
                // kept as its digits.
                positionmobile = Integer.toString(position);


                if (positionmobile.equals("1")) {
                    positionmobile = "갤럭시";

                } else if (positionmobile.equals("2")) {
                    positionmobile = "아이폰";

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each real change moves the count by one. setChecked with a value the box already
                // has raises no callback, so the count is not changed twice.
                if (isChecked) {
                    TERMS_AGREE_1 = 1;
                    Check_agree++;
                } else {
                    TERMS_AGREE_1 = 0;
                    Check_agree--;

                }
            }
        });
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TERMS_AGREE_2 = 1;
                    Check_agree++;
                } else {
                    TERMS_AGREE_2 = 0;
                    Check_agree--;

                }
            }
        });
        check3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked on the two boxes runs their listeners, which adjust Check_agree. The
                // assignment after them then pins the count. Example: check1 is already checked
                // (count 1); checking the all box flips only check2 (count 2), then the count is
                // set to 2.
                if (isChecked) {
                    check1.setChecked(true);
                    check2.setChecked(true);
                    TERMS_AGREE_3 = 1;
                    Check_agree = 2;
                } else {
                    check1.setChecked(false);
                    check2.setChecked(false);
                    TERMS_AGREE_3 = 0;
                    Check_agree = 0;
                }
            }
        });



        // Called last, after mspinner_adapter exists, because the reply notifies that adapter.
        getSpinner();
        return view;
    }

    /**
     * The previous toast is cancelled before a new one is made, so rapid messages replace each
     * other instead of queueing.
     */
    public void showToast(String msg) {
        if (mToast == null) {
            mToast = StyleableToast.makeText(mContext, msg, R.style.customToastStyle);
            mToast.show();
        }else {
            mToast.cancel();
            mToast = StyleableToast.makeText(mContext, msg, R.style.customToastStyle);
            mToast.show();
        }
    }



    /** Asks for what mAsk holds in one request: a request made while another shows is answered empty. */
    private void askPermissions() {
        // Clearing after the request lets a later call send only names added since then. An empty
        // set sends nothing.
        if (!mAsk.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, mAsk.toArray(new String[0]), KeyOrValue.REQUEST_PERMISSION_CODE);
            mAsk.clear();
        }
    }

    /**
     * Each missing permission is collected for one request with
     * KeyOrValue.REQUEST_PERMISSION_CODE. Results go to the host activity.
     */
    public void filePermission() {
        // Each of the two storage permissions is checked again separately, so only the ones not
        // yet granted are queued.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheck2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    public void phoneNumberPermission(){
        // Each of the three phone permissions is queued on its own, so already granted ones are
        // left out of the request.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            int permissionCheck1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS);
            int permissionCheck2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS);
            int permissionCheck3 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);

            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_SMS);
            }
            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_NUMBERS);
            }
            if (permissionCheck3 != PackageManager.PERMISSION_GRANTED) {
                mAsk.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
    }


    public void getSpinner() {
        // The scalars Retrofit instance hands the body back as a raw String, which is parsed here
        // as JSON.
        Retrofit retrofit = RetrofitHelper.getRetrofitInstanceScalars();
        RetrofitService retrofitService = retrofit.create(RetrofitService.class);
        Call<String> call = retrofitService.getBike();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    // Only code 1000 fills the list. Any other code leaves the current items and
                    // shows no message.
                    if (code == 1000) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        // Cleared before refilling, so a repeated call replaces the rows instead
                        // of appending duplicates.
                        mSpinnerItemString.clear();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject data = result.getJSONObject(i);
                            // Example: bCompany "A" with bModelCode "X1" gives the row "A X1".
                            mSpinnerItemString.add(data.getString("bCompany") + " " + data.getString("bModelCode"));
                        }
                        mspinner_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException | NullPointerException e) {
                    // An error status has no body, and JSONObject(null) throws NullPointerException.
                    e.printStackTrace();
                    showToast(mContext.getString(R.string.networkErrorToast));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showToast(mContext.getString(R.string.networkErrorToast));
            }
        });

    }

    /**
     * Validation runs in this order: required fields, phone length, usable duplicate check,
     * agreements. The first failure shows a toast and stops the method.
     */
    public void btn_check() {

        String PhoneNumer = mPhoneNumber.getText().toString();
        String Name = met_rName.getText().toString();
        // Row 0 of both spinners is the placeholder, so it counts as empty for the check below.
        String BikeModel = positionbikemodel == 0 ? "" : Integer.toString(positionbikemodel);
        String PowerType = "0".equals(positionpower) ? "" : positionpower;
        String RunMeter = met_rRunMeter.getText().toString();
        // MobileType is not part of the required-field check below, so whatever the listener last
        // stored is sent.
        String MobileType = positionmobile;
        String SensorMac = "";
        String Agree = "Y";
        String RunStatus = "Y";
        String Use = "Y";
        // Uses the device's default time zone. Both dates come from the same Date, so they are
        // always equal.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time = new Date();
        String rAgreeDate = sdfNow.format(time);
        String rRunDate = sdfNow.format(time);


        Retrofit retrofit = RetrofitHelper.getRetrofitInstanceScalars();
        Log.i("hihi", "Start3");
        RetrofitService retrofitService = retrofit.create(RetrofitService.class);
        Log.i("hihi", "Start4");



        // The first failed check shows the matching toast and returns before any request is built.
        if (PhoneNumer.equals("") || Name.equals("") || BikeModel.equals("")|| PowerType.equals("") ||RunMeter.equals("")){
            showToast(getString(R.string.allInputToast));
            return;

        }

        // Accepts 10 or 11 characters, but mPhoneNumberCheck can only become true for an
        // 11-character number, so in practice 11 is needed.
        if (PhoneNumer.length() < 10 || PhoneNumer.length() > 11) {
            showToast(getString(R.string.allInputToast));
            return;
        }

        if (!mPhoneNumberCheck) {
            showToast(getString(R.string.overlapCheckToast));
            return;
        }

        if (Check_agree != 2) {
            showToast(getString(R.string.checkPolicyToast));
            return;
        }



        // Each key becomes its own multipart part, named exactly as the server reads it, including
        // the spelling "rPhoneNumer".
        Map<String, String> dataPart = new HashMap<>();
        dataPart.put("rPhoneNumer", PhoneNumer);
        dataPart.put("rName", Name);
        dataPart.put("rBikeModel", BikeModel);
        dataPart.put("rPowerType", PowerType);
        dataPart.put("rRunMeter", RunMeter);
        dataPart.put("rMobileType", MobileType);
        dataPart.put("rSensorMac", SensorMac);
        dataPart.put("rAgree", Agree);
        dataPart.put("rAgreeDate", rAgreeDate);
        dataPart.put("rRunStatus", RunStatus);
        dataPart.put("rRunDate", rRunDate);
        dataPart.put("rUse", Use);



        Call<String> call = retrofitService.postDataToServer(dataPart);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit returns a null body for a non-2xx status, so the toast then shows
                // "null".
                String s = response.body();
                Toast.makeText(mContext, "결과 : " + s, Toast.LENGTH_SHORT).show();
                // The form closes only once the server took it; a failure keeps it for another try.
                if (response.isSuccessful() && isAdded()) {
                    mActivity.getSupportFragmentManager().beginTransaction().remove(RegisterFragment.this).commit();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Fires on transport errors such as no connection, not on HTTP error statuses.
                Toast.makeText(mContext, "결과 : " + t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void btn_idcheck() {
        // Counts every tap; btn_check looks at mPhoneNumberCheck, which only a usable reply sets.
        count++;
        // Reads the text at tap time. btn_check later reads the field again, and the check does
        // not pin that value.
        String PhoneNumer = mPhoneNumber.getText().toString();
        if (PhoneNumer.equals("")) {
            showToast(getString(R.string.phoneNumberPermissionErrorToast));

            return;
        }else if (PhoneNumer.length() != 11) {
            showToast(getString(R.string.phoneNumber11_Toast));
            return;
        }
        try {
            Retrofit retrofit = RetrofitHelper.getRetrofitInstanceScalars();
            RetrofitService retrofitService = retrofit.create(RetrofitService.class);
            Call<String> call = retrofitService.checkUserId(mPhoneNumber.getText().toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body());
                        int code = responseJson.getInt("code");
                        // Code 1000 carries a boolean result. 2000 and any other code show
                        // different toasts and leave mPhoneNumberCheck unchanged.
                        if (code == 1000) {

                            boolean isUsable = responseJson.getBoolean("result");
                            if (isUsable) {
                                mPhoneNumberCheck = true;
                                showToast(mContext.getString(R.string.phoneNumberAvailable));
                            } else {
                                // A taken number undoes an earlier check of another number.
                                mPhoneNumberCheck = false;
                                showToast(mContext.getString(R.string.phoneNumberNotAvailable));
                            }
                        } else if (code == 2000) {
                            showToast(mContext.getString(R.string.serverConnectFailToast));
                        } else {
                            showToast(mContext.getString(R.string.networkErrorToast));
                        }
                    } catch (Exception e) {
                        Log.e("hi", "[clickAccountCheck::onResponse] error => " + e.toString());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    showToast(mContext.getString(R.string.networkErrorToast));
                    Log.e("hi", "[clickAccountCheck::onFailure] msg => " + t.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e("hi", "[clickAccountCheck] error = > " + e.toString());
        }

    }

}
