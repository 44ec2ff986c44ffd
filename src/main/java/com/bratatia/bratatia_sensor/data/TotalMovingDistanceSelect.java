/*
 * Posts the given form values to a URL on a background thread, then parses the JSON reply for the
 * rider-info array and keeps its totalMovingDistance. The caller builds the task with a URL and
 * values, sets a listener, and then executes it. Inside onComplete(true) it reads
 * getTotalMovingDistance, since the field is filled only on the main thread just before the
 * callback.
 */
package com.bratatia.bratatia_sensor.data;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.bratatia.bratatia_sensor.KeyOrValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class TotalMovingDistanceSelect extends AsyncTask<Void, Void, String>{
    ContentValues mValues;
    OnCompleteListener mListener;
    String mURL;
    int mTotalMovingDistance;

    public interface OnCompleteListener {
        public void onComplete(boolean success);
    }

    public TotalMovingDistanceSelect(String url, ContentValues values)
    {
        mURL = url;
        mValues = values;
    }

    public void setOnCompleteListener(OnCompleteListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result;
        RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
        // Runs on the worker thread; the raw response string is handed unchanged to onPostExecute
        // on the main thread.
        result = requestHttpURLConnection.postRequest(mURL, mValues);

        return result;

    }

    protected void onPostExecute(String result) {


        try{
            JSONObject obj = new JSONObject(result);
            JSONArray jArr2 = obj.getJSONArray(KeyOrValue.TABLE_RIDER_INFO);


            // Each element overwrites the field, so the last entry's value wins. An empty array
            // leaves the previous value (0 on a new task) and still reports success.
            for(int i=0;i<jArr2.length();i++){
                JSONObject object2 = jArr2.getJSONObject(i);
                mTotalMovingDistance = object2.getInt("totalMovingDistance");
            }

            // The listener is called without a null check, so it must be set before execute.
            mListener.onComplete(true);

        } catch (Exception e){
            // A malformed reply, a missing array or key, or a non-integer distance all land here
            // and report false.
            System.out.println("ASQW totalMovingDistance ERROR : "+e.toString());
            mListener.onComplete(false);
        }
    }

    public int getTotalMovingDistance()
    {
        return mTotalMovingDistance;
    }
}
