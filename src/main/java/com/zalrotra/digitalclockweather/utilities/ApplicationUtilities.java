/*
 * Static helpers built mostly on PrefsManager. They read user preferences with fixed defaults and
 * turn stored strings into numbers, units, colors or a ColorProvider. They also decide whether a
 * weather update may run. Other helpers insert a banner into a container, query the package
 * manager for provider packages, and send the local weather-update broadcast. The class holds no
 * state, so the methods can be called in any order.
 */
package com.zalrotra.digitalclockweather.utilities;

import app.core.AppLogger;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrotra.digitalclockweather.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

import app.core.AppSettings;
import app.core.ColorProvider;
import app.core.ConnectivityUtils;
import app.core.PrefsManager;
import app.core.WeatherIcons;
import app.core.WeatherUpdater;

public final class ApplicationUtilities {

    public static boolean use24HourTime(Context ctx) {
        return PrefsManager.getInstance().readBoolean(ctx, "display24HourTime", false);
    }

    public static String getDailyForecastDateFormat(Context ctx) {
        // Returns the stored pattern, or "M/d" when none is saved.
        return PrefsManager.getInstance().readString(ctx, "dailyForecastDateFormat", "M/d");
    }

    public static String getWeatherLanguage(Context context) {
        // An empty stored language means "follow the device". With the preference unset, a device
        // locale of German returns "de". Otherwise the preference is read a second time and
        // returned as stored.
        if (PrefsManager.getInstance().readString(context, "weatherLanguage", "").equals("")) {
            return Locale.getDefault().getLanguage();
        } else {
            return PrefsManager.getInstance().readString(context, "weatherLanguage", "");
        }
    }

    public static int getNotificationTheme(Context ctx) {
        int nTheme;
        try {
            // Android 12 and above always use theme 2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                nTheme = 2;
            } else {
                // Examples: "1" gives 1, "5" is capped to 2, and "x" throws, so the catch returns
                // 0. A negative stored number passes through unchanged.
                nTheme = Integer.parseInt(PrefsManager.getInstance().readString(ctx, "notificationTheme", "2"));
                if (nTheme > 2) nTheme = 2;
            }
        } catch (NumberFormatException e) {
            nTheme = 0;
        }
        return nTheme;
    }

    public static String getPrecipitationUnit(Context ctx) {
        // The stored unit is lowercased, so callers can compare it against lowercase names
        // whatever case was saved. The default is "in".
        return PrefsManager.getInstance().readString(ctx, "precipitationUnit", "in").toLowerCase();
    }

    public static String getPressureUnit(Context ctx) {
        return PrefsManager.getInstance().readString(ctx, "pressureUnit", "atm").toLowerCase();
    }

    // returns int[4] parsed from comma-separated values; the fourth value defaults to 200
    public static int[] parseColors(String colors) {
        int[] rgb = new int[4];
        // The input first goes through getAdNadInfo, and the resulting string is split on commas.
        String adInfo = AppSettings.getInstance().getAdNadInfo(colors);
        String[] parts = adInfo.split(",");
        // Examples: "10,20,30" gives {10,20,30,200}, and "10,20,30,128" gives {10,20,30,128}.
        // "a,2,3" is non-numeric, so the catch resets all four values to 0,0,0,200. Only
        // NumberFormatException is caught here.
        try {
            rgb[0] = Integer.parseInt(parts[0]);
            rgb[1] = Integer.parseInt(parts[1]);
            rgb[2] = Integer.parseInt(parts[2]);
            rgb[3] = 200;
            if (parts.length > 3) {
                rgb[3] = Integer.parseInt(parts[3]);
            }
        } catch (NumberFormatException nfe) {
            rgb[0] = 0;
            rgb[1] = 0;
            rgb[2] = 0;
            rgb[3] = 200;
        }
        return rgb;
    }

    public static ColorProvider getWeatherData(Context ctx) {
        String json;
        ColorProvider weatherData;

        // Gson turns the subscription-style JSON into a ColorProvider. Malformed JSON is logged
        // and replaced by a new ColorProvider. A null or empty string makes Gson return null, not
        // the default object.
        try {
            json = AppSettings.getInstance().getSubscriptionStyle();
            Gson gson = new GsonBuilder().create();
            java.lang.reflect.Type type = new TypeToken<ColorProvider>() {
            }.getType();
            weatherData = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            AppLogger.log(ctx, "[sstl] [json] error parsing json, " + e);
            weatherData = new ColorProvider();
        }

        return weatherData;
    }

    public static String getVisibilityUnit(Context ctx) {
        return PrefsManager.getInstance().readString(ctx, "visibilityUnit", "mi").toLowerCase();
    }

    public static int getWeatherServer(Context ctx) {
        int val;
        try {
            // The default stored value is "7". A non-numeric value is logged and gives 0.
            val =
                    Integer.parseInt(PrefsManager.getInstance().readString(ctx, "weatherServer", "7"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            val = 0;
        }
        return val;
    }

    public static String getWindSpeedUnit(Context ctx) {
        return PrefsManager.getInstance().readString(ctx, "windSpeedUnit", "mph").toLowerCase();
    }

    public static boolean hasPremium(FragmentActivity ctx) {
        return WeatherIcons.usesLargeIconTheme(ctx);
    }

    /**
     * The Wi-Fi-only preference is checked first and can veto any update. Past that gate, a forced
     * update also needs a connected network, while an unforced one always passes. Example: with
     * Wi-Fi-only on and mobile data active, the result is false.
     */
    public static boolean canUpdateWeather(Context context, boolean forceUpdate) {
        boolean result = false;

        if (PrefsManager.getInstance().readBoolean(context, "update_only_on_wifi_available", false)) {
            boolean wifiConnected = false;
            try {
                // Falls back to the given context when no application context is available.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = context;
                }
                ConnectivityManager connManager =
                        (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The active network has to be both Wi-Fi and connected. Any exception while
                // checking counts as not being on Wi-Fi.
                if (connManager != null
                        && connManager.getActiveNetworkInfo() != null
                        && connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
                        && connManager.getActiveNetworkInfo().isConnected()) {
                    wifiConnected = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                wifiConnected = false;
            }
            if (!wifiConnected) {
                return false;
            }
        }

        if (forceUpdate) {
            result = ConnectivityUtils.isNetworkConnectedSafe(context);
        } else {
            result = true;
        }

        return result;
    }

    public static boolean isRussianLanguage(Context context) {
        // Unlike getWeatherLanguage, the fallback reads the system configuration rather than
        // Locale.getDefault(). From API 24 it takes the first entry of the system locale list. The
        // comparison with "RU" ignores case.
        String weatherLanguage = PrefsManager.getInstance().readString(context, "weatherLanguage", "");
        if (weatherLanguage.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                weatherLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                weatherLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
        }
        return weatherLanguage.equalsIgnoreCase("RU");
    }

    public static boolean isLowHighTemperatureNotificationsEnabled(Context context) {
        // The default comes from a boolean resource, so it can differ by resource configuration.
        return PrefsManager.getInstance()
                .readBoolean(
                        context,
                        "lowHighTemperatureNotifications",
                        context.getResources().getBoolean(R.bool.notif_default_temperature_alerts));
    }

    /**
     * Themes 11 and 12 use app banners, theme 1 uses a premium banner that can be colored, and any
     * other value uses the plain premium banner. Every one of these layouts needs a btnAction
     * view, because the click callback is attached to it for all of them.
     */
    public static void addBanner(Context ctx, ViewGroup parent, int theme, View.OnClickListener callback) {
        if (parent != null) {
            // inflate a premium version banner
            View bannerView;
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // When no inflater is available, the parent is left untouched.
            if (inflater != null) {
                int[] premiumColors = AppSettings.getInstance().getPremiumBannerColors();
                boolean colorsDefined = true;
                // Custom colors are used only when exactly five are present. Entry 0 tints the
                // background and entry 1 colors the title. Entry 2 colors the info, separator and
                // more-features text, entry 3 fills the button and entry 4 colors its text.
                if (premiumColors == null || premiumColors.length != 5) {
                    colorsDefined = false;
                }
                switch (theme) {
                    case 11:
                        bannerView = inflater.inflate(R.layout.app_banner_1, parent, false);
                        break;
                    case 12:
                        bannerView = inflater.inflate(R.layout.app_banner_2, parent, false);
                        break;
                    case 1:
                        bannerView = inflater.inflate(R.layout.premium_banner_01, parent, false);

                        try {
                            // set premium banner colors
                            if (colorsDefined) {
                                bannerView.getBackground().setTint(premiumColors[0]);
                                ((TextView) bannerView.findViewById(R.id.txtTitle)).setTextColor(premiumColors[1]);
                                ((TextView) bannerView.findViewById(R.id.txtInfo)).setTextColor(premiumColors[2]);
                                ((TextView) bannerView.findViewById(R.id.txtSeparator)).setTextColor(premiumColors[2]);
                                ((TextView) bannerView.findViewById(R.id.txtMoreFeatures)).setTextColor(premiumColors[2]);
                                bannerView.findViewById(R.id.btnAction).setBackgroundColor(premiumColors[3]);
                                ((Button) bannerView.findViewById(R.id.btnAction)).setTextColor(premiumColors[4]);
                            } else {
                                bannerView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.premium_version_bg_white));
                                bannerView.findViewById(R.id.btnAction).setBackgroundColor(ContextCompat.getColor(ctx, R.color.premium_version_btn_blue));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        bannerView = inflater.inflate(R.layout.premium_banner, parent, false);
                        break;
                }

                if (bannerView != null) {
                    // replace the parent's content with the tagged banner
                    bannerView.setTag("custom_banner");
                    bannerView.setId(View.generateViewId());
                    bannerView.findViewById(R.id.btnAction).setOnClickListener(callback);
                    // Clearing the parent first means a repeated call replaces the earlier banner
                    // instead of stacking another one. Each banner also gets a newly generated id.
                    parent.removeAllViews();
                    parent.addView(bannerView);
                }
            }
        }
    }

    /**
     * True when any activity answering "com.zalrotra.custom.provider" in the given category belongs
     * to providerName. An empty match list gives false.
     */
    public static boolean isProviderInstalled(Context ctx, String providerName, String category) {
        boolean result = false;
        Intent i = new Intent();
        i.setAction("com.zalrotra.custom.provider");

        // The category picks the kind of provider. For example, hasBackgroundsPackage passes
        // "weather.backgrounds".
        i.addCategory(category);

        ResolveInfo info;
        PackageManager ctx_pm = ctx.getPackageManager();

        List<ResolveInfo> apps = ctx_pm.queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER);
        for (int x = 0; x < apps.size(); x++) {
            info = apps.get(x);
            // Matches by exact package name. Several activities from the same package still give
            // true.
            if (info.activityInfo.packageName.equals(providerName)) {
                result = true;
            }
        }

        return result;
    }

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(WeatherUpdater.getWeatherUpdateAction(context));
        // The action name comes from WeatherUpdater. LocalBroadcastManager delivers only to
        // receivers registered with it in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isCelsius(Context context) {
        String temperatureUnit = PrefsManager.getInstance().readString(context, "temperatureUnit", "f");
        // Any value other than "f", in any case, counts as Celsius. That includes "C", "k" and an
        // empty string.
        return !temperatureUnit.equalsIgnoreCase("f");
    }

    public static boolean isUsingMyLocation(Context ctx) {
        return PrefsManager.getInstance().readBoolean(ctx, "useMyLocation", false);
    }

    public static boolean hasBackgroundsPackage(Context ctx, String packName) {
        // Checks the static backgrounds category first. The animated category is queried only when
        // the first check finds nothing.
        boolean found = isProviderInstalled(ctx, packName, "weather.backgrounds");
        if (!found) found = isProviderInstalled(ctx, packName, "weather.backgrounds.animated");
        return found;
    }

}
