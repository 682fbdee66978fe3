/*
 * Receives a request to change the weather icon theme, either as a deep link or a custom
 * broadcast-style action, and stores the theme, the icon package and the premium flag in
 * preferences. It then always opens WeatherForecastActivity in icon-preview mode. onCreate must
 * settle iconPackageName, from a packageName extra or the creator of a pendingIntent extra, before
 * handleDeepLink runs, because nothing is saved when the name is empty.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core.PrefsManager;

public class WeatherIconHandlerActivity extends Activity {

    /**
     * Set in onCreate before handleDeepLink can use it to write the badge counter.
     */
    private PrefsManager prefs;

    /**
     * Decremented by one for each applied theme and written back, never below 0.
     */
    private int badgeRemaining = 0;
    /**
     * Filled in onCreate; an empty value makes handleDeepLink skip saving anything.
     */
    private String iconPackageName = "";

    //
    // handle deeplink
    //
    private void handleDeepLink(Uri uri) {
        // Accepts the hosts set or set-wx-icon in any letter case, with at least three path
        // segments starting with icn. For example, /icn/12/1 gives theme 12 and pro true.
        var host = uri.getHost();
        if (host != null &&
                (host.equalsIgnoreCase("set") || host.equalsIgnoreCase("set-wx-icon"))) {
            var pathSegments = uri.getPathSegments();
            if (pathSegments.size() > 2) {
                if (pathSegments.get(0).equalsIgnoreCase("icn")) {
                    String iconTheme = pathSegments.get(1);
                    boolean pro = pathSegments.get(2).equals("1");
                    int theme = -1;
                    try {
                        // A non-numeric theme segment leaves theme at -1, and that value is still
                        // saved.
                        theme = Integer.parseInt(iconTheme);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String pn = iconPackageName;
                    if (!TextUtils.isEmpty(pn)) {
                        AppLogger.log(getApplicationContext(), "[wbha] [wbg] setting weather icon, theme = " +
                                theme + ", pn = " + pn);
                        // The theme is stored as a string, as the other icon and background theme
                        // preferences are.
                        PrefsManager.getInstance().writeString(this, "weatherIconsTheme", "" + theme);
                        PrefsManager.getInstance().writeString(this, "weatherIconPackageName", pn);
                        PrefsManager.getInstance().writeBoolean(this, "weatherIconsIsPremium", pro);
                        if (badgeRemaining > 0) {
                            badgeRemaining--;
                            prefs.writeInt(this, badgeRemaining, "display_settings_badge_remaining");
                        }
                    }
                    // Finishes only for a matching icn path, whether or not anything was saved.
                    // Other links leave this activity open beneath the forecast screen started
                    // afterwards.
                    finish();
                }
            }
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PrefsManager.getInstance();

        // get calling package

        Intent intent = getIntent();
        AppLogger.log(getApplicationContext(), "[wiha] checking for deep links...");
        if (intent != null) {
            try {
                String action = intent.getAction();

                Uri data = null;
                if (intent.getData() != null) {
                    data = intent.getData();
                }

                int themeId = 0;
                if (intent.hasExtra("themeId")) {
                    themeId = intent.getIntExtra("themeId", 0);
                }

                boolean isPro = false;
                if (intent.hasExtra("pro")) {
                    isPro = intent.getBooleanExtra("pro", false);
                }

                if (intent.hasExtra("packageName")) {
                    // An explicit packageName extra takes priority; the PendingIntent is only
                    // consulted when it leaves the name empty.
                    iconPackageName = intent.getStringExtra("packageName");
                }

                if (TextUtils.isEmpty(iconPackageName)) {
                    if (intent.getParcelableExtra("pendingIntent") != null) {
                        // Uses the package that created the supplied PendingIntent as the icon
                        // package.
                        iconPackageName = ((PendingIntent) intent.getParcelableExtra("pendingIntent")).getCreatorPackage();
                    }
                }

                // Deep links are handled only for the VIEW action or the custom receiver action,
                // and only when a data Uri is present. Any exception is printed and startup
                // continues.
                if (("android.intent.action.VIEW".equals(action) ||
                        "com.zalrotra.weathericon.receiver".equals(action)) && data != null) {
                    handleDeepLink(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppLogger.log(getApplicationContext(), "[wiha] launching wfa");
        // Reached on every launch, handled or not, and opens the forecast screen with
        // preview_exticon_theme set.
        Intent i = new Intent(this, WeatherForecastActivity.class);
        i.putExtra("preview_exticon_theme", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
