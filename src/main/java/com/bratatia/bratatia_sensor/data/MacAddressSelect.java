/*
 * Posts the given form values to a URL on a background thread, then parses the JSON reply on the
 * UI thread to keep a sensor MAC address from the rider-info array, and reports the outcome to the
 * registered listener. The listener is called on every outcome, so it should be set before
 * execute.
 */
package com.bratatia.bratatia_sensor.data;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.bratatia.bratatia_sensor.KeyOrValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class MacAddressSelect extends AsyncTask<Void, Void, String> {

    String mMacAddress;

    ContentValues mValues;
    String mURL;

    OnCompleteListener mListener;

    public MacAddressSelect(String URL, ContentValues values) {
        mURL = URL;
        mValues = values;

    }

    /**
     * 끝났을 때의 event 처리를 위한 listener입니다.
     */
    public interface OnCompleteListener {
        void onComplete(boolean complete);
    }

    /**
     * 위의 listener를 등록하기위한 메서드입니다.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected String doInBackground(Void... voids) {

        RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
        // The raw response string becomes the argument of onPostExecute.
        String result = requestHttpURLConnection.postRequest(mURL, mValues);

        return result;
    }

    @Override
    protected void onPostExecute(String jsonresult) {

        try {
            JSONObject jsonObject = new JSONObject(jsonresult);
            JSONArray jsonArray = jsonObject.getJSONArray(KeyOrValue.TABLE_RIDER_INFO);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // Each row overwrites the field, so with several rows the last one's MAC wins; an
                // empty array leaves it unchanged yet still reports true.
                mMacAddress = item.getString(KeyOrValue.COLUMN_SENSOR_MAC);
            }

            mListener.onComplete(true);
        } catch (Exception e) {
            System.out.println("ASQW MAC ADDRESS ERROR : " + e.toString());
            // A non-JSON reply or a missing key lands here and reports false.
            mListener.onComplete(false);
        }
    }



    /**
     * Null until a successful parse has seen at least one row.
     */
    public String getMacAddress() {
        return mMacAddress;
    }

}
