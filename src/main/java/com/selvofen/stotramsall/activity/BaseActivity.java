/*
 * Base activity that, as each subclass is created, hides the soft keyboard and title bar, leaves
 * the window non-fullscreen, and records the display's pixel width and height in static fields.
 */
package com.selvofen.stotramsall.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * This class used to find the width and height of the device screen
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * These are static, so the size recorded by the most recently created subclass can be read
     * anywhere without an instance.
     */
    public static int screenHeight, screenWidth;
    DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and before any subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics dm = getResources()
                .getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
