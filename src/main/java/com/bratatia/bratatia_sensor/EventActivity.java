/*
 * Shows the running total distance held in DataActivity2 as text and as a progress bar that starts
 * over every 3,000,000 units, and closes without animation on the button or Back. The value is
 * read once when the activity is created, then read again every second by a Handler callback that
 * posts itself again until the activity is finishing or destroyed.
 */
package com.bratatia.bratatia_sensor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatia.bratatia_sensor.trash.NetworkUtil;

public class EventActivity extends AppCompatActivity
{
    /**
     * Set when the object is built, before onCreate, from the shared static; only this copy is
     * wrapped for the bar, while the text always reads the full static value.
     */
    private int mTotalMovingDistance = DataActivity2.mTotalMovingDistance;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_page);
        NetworkUtil.setNetworkPolicy();

        mContext = EventActivity.this;
        ProgressBar movingDistance = findViewById(R.id.eventPageProgressBar);
        final TextView totalDistanceText = findViewById(R.id.totalDistanceText);
        TextView distance500kmText = findViewById(R.id.distance500kmText);
        TextView distance1000kmText = findViewById(R.id.distance1000kmText);
        TextView distance3000kmText = findViewById(R.id.distance3000kmText);

        View dataPageGo = findViewById(R.id.dataPageGo);
        dataPageGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // 3000km마다 진행 막대를 처음부터 다시 채움
        while(mTotalMovingDistance >=3000000)
            mTotalMovingDistance -= 3000000;

        // The text uses the full total, not the wrapped copy: 3,512,345 becomes "3512.35".
        // String.format uses the default locale, so the decimal mark can vary.
        totalDistanceText.setText(String.format("%.2f", (float)DataActivity2.mTotalMovingDistance/1000));
        // The bar gets the wrapped value in thousands, cut down to a whole number: 512,345 becomes
        // 512.
        movingDistance.setProgress((int)((float)mTotalMovingDistance/1000));

        // A Handler built with no Looper binds to the thread that creates it, here the UI thread,
        // so the callback can touch the views directly.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 3000km마다 진행 막대를 처음부터 다시 채움 (지금의 거리로)
                mTotalMovingDistance = DataActivity2.mTotalMovingDistance % 3000000;
                totalDistanceText.setText(String.format("%.2f", (float)DataActivity2.mTotalMovingDistance/1000));
                movingDistance.setProgress((int)((float)mTotalMovingDistance/1000));
                // 화면을 떠나면 더 예약하지 않는다
                if (!isFinishing() && !isDestroyed()) handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    public void onBackPressed()
    {
        // Same exit as the on-screen button, so Back also skips the transition animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
