/*
 * Shows the app's title and the installed version, read from the package manager, under a toolbar
 * whose up arrow leaves the screen. handleClick lets a click dispatcher close the screen in the
 * same way.
 */
package com.zalrotra.digitalclockweather;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.core.ToolbarActivity;

/**
 * The About screen: the app's name and version. Opened from the settings list and the forecast
 * screen's drawer.
 */
public class About extends ToolbarActivity {

    /** Read (and unused) by ClickHandler kind 2, which closes this screen. */
    public static final int requestCode = 0;

    /** ClickDispatcher kind 0: the tapped view leaves the screen as the toolbar's up does. */
    public static void handleClick(About about, View view) {
        navigateUp(about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initToolbar();
        setDisplayHomeAsUp(true);
        setTitle2(getString(R.string.about_widget));

        // The fallback stays when the package lookup throws, so the version line is always filled.
        String version = "0.01";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.app_version) + " " + version);
    }
}
