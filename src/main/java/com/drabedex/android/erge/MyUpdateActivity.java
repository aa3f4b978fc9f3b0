/*
 * Starts the song data service and then polls the stored main_data state every 500 ms on a
 * main-thread handler. It leaves for the main screen either on success or on timeout. Only success
 * stores 1 under my_update1; a timeout stores nothing, so the first run repeats on the next
 * launch.
 */
package com.drabedex.android.erge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.drabedex.android.childDanceClassic.common.CommonUtils;
import com.drabedex.android.childDanceClassic.down.ServiceSongData;
import com.drabedex.android.songsgroup2.R;

/**
 * First run: shows that the song data is being updated while ServiceSongData fetches it. Once it
 * is stored (main_data 2 or 3) the first run is over; without data after 10 s the main screen
 * opens anyway, and the next launch tries again.
 */
public class MyUpdateActivity extends BaseActivity {

    /**
     * With 500 ms between checks, the timeout is reached after about 20 checks.
     */
    private static final long TIMEOUT_MILLIS = 10000;
    /**
     * The handler is created with the activity on the main thread, so every check runs there.
     */
    private final Handler handler = new Handler();
    private long startTime;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            int state = CommonUtils.getIntPreference(MyUpdateActivity.this, "main_data");
            if (state == 2 || state == 3) {
                CommonUtils.putPreference(MyUpdateActivity.this, 1, "my_update1");
                openMainActivity();
            } else if (SystemClock.uptimeMillis() - startTime >= TIMEOUT_MILLIS) {
                openMainActivity();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        startService(new Intent(this, ServiceSongData.class));
        // Recorded after the service start, so the timeout also covers the service's own start-up.
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(checkTask, 500);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending check, so a destroyed activity never opens the main screen later.
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }
}
