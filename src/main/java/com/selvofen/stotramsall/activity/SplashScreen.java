/*
 * Shows the splash layout for five seconds, then finishes and opens HomeScreen. The timer is built
 * once in onCreate, started in each onStart and cancelled in each onStop, so leaving the screen
 * halts the countdown and returning restarts it from the full five seconds.
 */
package com.selvofen.stotramsall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.selvofen.stotramsall.R;

public class SplashScreen extends AppCompatActivity {
    private CountDownTimer countDownTimer;

    private void startSplashTimer() {
        // The interval equals the total time, so onTick has nothing to do and only onFinish acts.
        countDownTimer = new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intent i = new Intent(getApplicationContext(), HomeScreen.class);
                finish();
                startActivity(i);
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        startSplashTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
