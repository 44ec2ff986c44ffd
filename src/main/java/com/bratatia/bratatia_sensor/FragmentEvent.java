/*
 * Shows the event page: two remote images, and a gauge with the user's total moving distance.
 * onCreateView inflates the layout and loads the images with no cache. The distance is fetched
 * only when the refresh button calls selectTotalDistance. That method queries StaticData.DB
 * asynchronously with the session token and phone number, then parses the JSON header and data. On
 * success it wraps the distance into a 3,000,000 range and sets both the text and the progress
 * bar.
 */
package com.bratatia.bratatia_sensor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.bratatia_sensor.static_data.StaticData;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentEvent extends Fragment {

    /**
     * Taken from the inflated view and used in the callbacks to show error toasts.
     */
    private Context mContext;
    private ProgressBar mMovingDistanceGauge;
    private TextView mTextTotalDistance;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        mContext = view.getContext();
        mMovingDistanceGauge = view.findViewById(R.id.eventPageProgressBar);
        mTextTotalDistance = view.findViewById(R.id.textTotalMovingDistance);

        ImageView buttonRefreshTotalMovingDistance = view.findViewById(R.id.buttonRefreshTotalMovingDistance);
        buttonRefreshTotalMovingDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTotalDistance();
            }
        });

        TextView distance500kmText = view.findViewById(R.id.distance500kmText);
        TextView distance1000kmText = view.findViewById(R.id.distance1000kmText);
        TextView distance3000kmText = view.findViewById(R.id.distance3000kmText);

        ImageView imageEventPage1 = view.findViewById(R.id.imageEventPage1);
        // Disk and memory caching are both off, so every new view downloads each image again.
        Glide.with(this)
                .load("http://images.example/develop3/image/event_page1.png")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .into(imageEventPage1);

        ImageView imageEventPage2 = view.findViewById(R.id.imageEventPage2);
        Glide.with(this)
                .load("http://images.example/develop3/image/event_page2.png")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .fitCenter()
                .into(imageEventPage2);

        return view;
    }

    public void selectTotalDistance() {
        try {
            // enqueue returns at once and the answer arrives in a callback. This outer catch only
            // sees errors raised while building or enqueuing the call, and it only logs them.
            StaticData.DB.selectTotalMovingDistance(StaticData.SESSION_TOKEN, StaticData.PHONE_NUMBER).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    String fullResult = response.body();
                    Log.i("ASQW", "selectTotalDistance() fullResult : " + fullResult);
                    try {
                        // A body that is not JSON, or that lacks the header or data keys, throws
                        // and ends in the catch below.
                        JSONObject json = new JSONObject(response.body());
                        JSONObject header = json.getJSONObject(StaticData.HEADER);
                        String code = header.getString(StaticData.RESULT_CODE);
                        String message = header.getString("result_message");

                        Log.i("ASQW", "code : " + code);
                        Log.i("ASQW", "message : " + message);

                        // Any other result code leaves the text and gauge as they were, with no
                        // toast.
                        if (code.equals(StaticData.RESULT_SUCCESS)) {
                            int totalMovingDistanceNum;

                            JSONObject data = json.getJSONObject(StaticData.DATA);
                            String totalMovingDistance = data.getString("totalMovingDistance");

                            // A value that is not a plain integer makes parseInt throw, which
                            // shows the error toast.
                            totalMovingDistanceNum = Integer.parseInt(totalMovingDistance);

                            // the gauge starts over after every 3,000,000
                            while (totalMovingDistanceNum >= 3000000) {
                                totalMovingDistanceNum = totalMovingDistanceNum - 3000000;
                            }

                            // Example: 1,250,500 / 1000 as a float is 1250.5, shown as "1250.50";
                            // String.format uses the default locale's decimal separator.
                            mTextTotalDistance.setText(String.format("%.2f", ((float)totalMovingDistanceNum / 1000)));
                            // Integer division drops the remainder, so 1,250,500 sets the progress
                            // to 1250.
                            mMovingDistanceGauge.setProgress(totalMovingDistanceNum / 1000);
                        }
                    } catch (Exception e) {
                        StaticData.SHOW_TOAST(mContext, mContext.getString(R.string.toastError), R.style.customToast);

                            Log.i("ASQW", "catch : " + e.toString());
                            Log.i("ASQW", "catch : " + e.getMessage());
                            Log.i("ASQW", "catch : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network or transport failure shows the same toast as a parse error.
                    StaticData.SHOW_TOAST(mContext, mContext.getString(R.string.toastError), R.style.customToast);

                        Log.i("ASQW", "onFailure() : " + t.toString());
                        Log.i("ASQW", "onFailure() : " + t.getMessage());
                        Log.i("ASQW", "onFailure() : " + t.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
                Log.i("ASQW", "catch : " + e.toString());
                Log.i("ASQW", "catch : " + e.getMessage());
                Log.i("ASQW", "catch : " + e.getLocalizedMessage());
        }
    }
}
