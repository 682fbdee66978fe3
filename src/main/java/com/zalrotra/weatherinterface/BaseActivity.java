/*
 * Reads the notification bar preference once in onCreate and sets full screen on the window right
 * after AppCompat's own onCreate; hideStatusBar stays false until super.onCreate has run, so
 * subclasses should read it only after that call.
 */
package com.zalrotra.weatherinterface;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.core.PrefsManager;

/**
 * Base of the forecast and purchase screens. The status bar is hidden when the
 * "display_notification_bar" setting is off; hideStatusBar keeps the state this instance was
 * created with, so a subclass can tell when the setting has changed since.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected boolean hideStatusBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference reads as true (bar shown), so hideStatusBar is false by default.
        hideStatusBar = !PrefsManager.getInstance().readBoolean(this, "display_notification_bar", true);
        if (hideStatusBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
