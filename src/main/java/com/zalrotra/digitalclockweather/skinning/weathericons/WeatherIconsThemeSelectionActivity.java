/*
 * Shows a two-column grid of weather icon themes and saves the user's pick to preferences, then
 * finishes with RESULT_OK. The grid holds the built-in themes plus any packs reported by the
 * loader. A tap goes through selectTheme, which does one of three things. It applies the theme at
 * once, downloads its module first, or sends the user to the trial or subscription screens when
 * the theme is premium and there is no subscription. Download events come back through
 * onDownloadStateChanged and a watched-ad trial comes back through onTrialResult, and both can end
 * in applyIconTheme. themeList and progressDialog are the state these static callbacks share with
 * the instance.
 */
package com.zalrotra.digitalclockweather.skinning.weathericons;

import app.core.AppLogger;
import app.core.AppSettings;
import app.core.AppUtils;
import app.core.AssetPacksManager;
import app.core.DialogButtonListener;
import app.core.DialogClickListener;
import app.core.GridSpacingDecoration;
import app.core.InexactAlarmScheduler;
import app.core.TaggedLogger;
import app.core.ModuleChecker;
import app.core.PrefsManager;
import app.core.ThemeDialogClickListener;
import app.core.ThemeEvent;
import app.core.ThemeInfo2;
import app.core.ThemeItem;
import app.core.ThemeSelectionCallback;
import app.core.ToolbarActivity;
import app.core.WidgetHelper;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

import net.elrilin.ads.share.AdHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.core.AdsHelper;
import app.core.AdsManager;

public class WeatherIconsThemeSelectionActivity extends ToolbarActivity {

    /**
     * Checks, locates and requests icon pack modules by module name for applyIconTheme and
     * downloadAndApply.
     */
    ModuleChecker moduleChecker;
    /**
     * Fallback theme index used when the stored preference cannot be parsed.
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Spinner shown while a module downloads. Null means none is showing, and
     * onDownloadStateChanged checks that before creating one.
     */
    ProgressDialog progressDialog = null;
    /**
     * Holds ThemeItem entries in grid order, kept so onTrialResult can find a theme by id after
     * the trial screen returns.
     */
    private ArrayList themeList = null;

    private ActivityResultLauncher<String> permissionLauncher;
    /**
     * Receives the answer to the storage permission request made at the end of onCreate and passes
     * it to showWallpaper.
     */
    private final ActivityResultCallback<Boolean> onPermissionResult = granted -> showWallpaper(this, granted);

    private ActivityResultLauncher<Intent> activityLauncher;
    /**
     * Receives the result of the trial screen that showPremiumOrTrial launches.
     */
    private final ActivityResultCallback<ActivityResult> onActivityResult = result -> onTrialResult(this, result);

    /**
     * Tap listener given to the adapter; it hands the tapped item to selectTheme.
     */
    WeatherIconsAdapter.ThemeListener onThemeClick = theme -> selectTheme(this, theme);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_icon_themes);
        WeatherIconsSettings.setThemeSettings(this, new AssetPacksManager(getApplicationContext()));

        // Both launchers are registered during creation, because the Activity Result API requires
        // registration before the activity starts. The permission request below and later taps
        // rely on this.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), onPermissionResult);
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), onActivityResult);

        // set up action bar
        Toolbar toolbar = initToolbar();
        setSupportActionBar(toolbar);

        // set the title
        setTitle2(getResources().getString(R.string.weather_icons_theme_selection_name));

        // show the ad banner
        AdsManager adController = AdsHelper.getInstance(getApplicationContext());
        // The banner is loaded into adLayout, and the ad host holds the activity only through a
        // weak reference.
        final AdHost.AdHostBuilder adContextBuilder = new AdHost.AdHostBuilder(this);
        adContextBuilder.setActivityRef(new WeakReference<>(this));
        adContextBuilder.setViewGroupId(R.id.adLayout);
        adContextBuilder.setUnitId("BANNER_GENERAL");
        adController.loadBanner(adContextBuilder.build(), null);

        // track event
        WidgetHelper.getInstance(this).logEventAsync(this, "pv_set_weather_icon");

        // read the selected theme
        int selectedIndex = 0;
        try {
            // The selection is stored as a string, so "3" gives 3 for the adapter. A non-numeric
            // value falls back to DEFAULT_CODE.
            selectedIndex = Integer.parseInt(PrefsManager.getInstance().readString(this, "weatherIconsTheme", String.valueOf(DEFAULT_CODE)));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            selectedIndex = DEFAULT_CODE;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        themeList = new ArrayList<>();
        int backgroundColor = AppLogger.parseColor("cecece");
        // The order of additions is the grid order: Realistic and Graphic first, then each loaded
        // pack, then the remaining five built-ins. Built-in entries carry an empty package and
        // module name.
        themeList.add(new ThemeItem("", "Realistic", "01", 1, true, "", backgroundColor, false, "", 1));
        themeList.add(new ThemeItem("", "Graphic", "02", 2, true, "", backgroundColor, false, "", 1));

        List<ThemeInfo2> notInstalledIcons = WeatherIconPackLoader.loadIconPacks();
        // A null or empty loader result adds nothing, leaving only the seven built-in entries.
        if (notInstalledIcons != null && notInstalledIcons.size() > 0) {
            for (ThemeInfo2 notInstalledIcon : notInstalledIcons) {
                TaggedLogger.tree.debug("[ico] loading not installed icon %s", notInstalledIcon.getPackageName());
                // Each pack is mapped field by field. Its theme number serves both as the string
                // id and as the numeric index.
                themeList.add(new ThemeItem(
                        notInstalledIcon.getPackageName(), notInstalledIcon.getFooterText(), "" + notInstalledIcon.getThemeNo(),
                        notInstalledIcon.getThemeNo(), false, notInstalledIcon.getPreviewImageSquareOrDefault(), notInstalledIcon.getBackColorResId(),
                        notInstalledIcon.getRequiresPremium(), notInstalledIcon.getModuleName(), notInstalledIcon.getVersion()));
            }
        }

        themeList.add(new ThemeItem("", "Plain - light (by PixelCrafter)", "03", 3, true, "", backgroundColor, false, "", 1));
        themeList.add(new ThemeItem("", "Vero", "04", 4, true, "", backgroundColor, false, "", 1));
        themeList.add(new ThemeItem("", "Comfort", "05", 5, true, "", backgroundColor, false, "", 1));
        themeList.add(new ThemeItem("", "Playdough", "06", 6, true, "", backgroundColor, false, "", 1));
        themeList.add(new ThemeItem("", "Minimal white", "07", 7, true, "", backgroundColor, false, "", 1));

        WeatherIconsAdapter mAdapter = new WeatherIconsAdapter(new WeakReference<>(this), themeList, selectedIndex);
        mAdapter.setListener(onThemeClick);

        // Two columns, with each item's span decided by SingleSpanSizeLookup.
        final GridLayoutManager mgr = new GridLayoutManager(this, 2);
        mgr.setSpanSizeLookup(new SingleSpanSizeLookup());

        recyclerView.setLayoutManager(mgr);

        // Converts 10dp into pixels for the current screen density, so a density of 2.0 gives 20
        // px of spacing.
        int spacingPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacingPixels));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Storage read access is asked for on every creation. The answer reaches showWallpaper
        // through onPermissionResult.
        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Installed themes are applied and other themes are downloaded first. Either way, a premium
     * theme goes to showPremiumOrTrial instead when there is no subscription. For example, an
     * uninstalled premium pack with a subscription goes to downloadAndApply.
     */
    public static void selectTheme(WeatherIconsThemeSelectionActivity activity, ThemeItem weatherIconTheme) {
        if (weatherIconTheme.installed) {
            if (weatherIconTheme.premium) {
                if (AppUtils.hasSubscription()) {
                    activity.applyIconTheme(weatherIconTheme);
                } else {
                    activity.showPremiumOrTrial(weatherIconTheme);
                }
            } else {
                activity.applyIconTheme(weatherIconTheme);
            }
        } else {
            if (weatherIconTheme.premium) {
                if (AppUtils.hasSubscription()) {
                    activity.downloadAndApply(weatherIconTheme);
                } else {
                    activity.showPremiumOrTrial(weatherIconTheme);
                }
            } else {
                activity.downloadAndApply(weatherIconTheme);
            }
        }
    }

    /**
     * Writes the id, package, premium flag, module name and module path to preferences, logs the
     * choice, and returns RESULT_OK with the starting intent. The writes happen before finish, so
     * whoever reads these keys after the result sees the new theme.
     */
    private void applyIconTheme(ThemeItem weatherIconTheme) {
        PrefsManager.getInstance().writeString(WeatherIconsThemeSelectionActivity.this, "weatherIconsTheme", weatherIconTheme.themeId + "");
        PrefsManager.getInstance().writeString(WeatherIconsThemeSelectionActivity.this, "weatherIconPackageName", weatherIconTheme.packageName);
        PrefsManager.getInstance().writeBoolean(WeatherIconsThemeSelectionActivity.this, "weatherIconsIsPremium", weatherIconTheme.premium);
        PrefsManager.getInstance().writeString(WeatherIconsThemeSelectionActivity.this, "weatherIconsModuleName", weatherIconTheme.moduleName);
        // The module path is resolved through moduleChecker from the theme's module name, which is
        // empty for built-ins.
        PrefsManager.getInstance().writeString(WeatherIconsThemeSelectionActivity.this, "weatherIconsModulePath", moduleChecker.getPackLocation(weatherIconTheme.moduleName));
        // track event
        WidgetHelper.getInstance(WeatherIconsThemeSelectionActivity.this).logStringEventAsync(WeatherIconsThemeSelectionActivity.this, "ca_app_engagement",
                "select_weather_icon", "skin_" + weatherIconTheme.themeIndex);
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    private void downloadAndApply(ThemeItem weatherIconTheme) {

        // Packs whose required version is above 464 are not downloaded. The user gets an update
        // dialog instead, and a yes answer is handled by DialogClickListener.
        if (weatherIconTheme.requiredVersion > 464) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            // The dialog is not shown if the activity is already finishing.
            if (!isFinishing()) {
                // update icon pack
                builder.setTitle(R.string.msg_information)
                        .setMessage(getString(R.string.msg_iconpack_update_to_new_version))
                        .setPositiveButton(getString(R.string.bitYes), new DialogClickListener(this, 1))
                        .setNegativeButton(getString(R.string.bitNo), new DialogButtonListener(0))
                        .show();
            }

        } else {
            // download module
            TaggedLogger.tree.debug("[ico] download module");

            // A module that is already present is applied right away. Otherwise the module is
            // requested with a ThemeSelectionCallback that carries this activity and theme.
            if (moduleChecker.isPackAvailable(weatherIconTheme.moduleName)) {
                TaggedLogger.tree.debug("[ico] is downloaded");
                applyIconTheme(weatherIconTheme);
            } else {
                moduleChecker.requestPacks(new String[]{weatherIconTheme.moduleName}, new WeakReference<>(this),
                        new ThemeSelectionCallback(this, weatherIconTheme));
            }
        }
    }

    /**
     * Acts only on RESULT_OK with a "user_action" extra equal to "watch_ad"; every other outcome
     * returns with no changes.
     */
    public static void onTrialResult(WeatherIconsThemeSelectionActivity activity, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().hasExtra("user_action")) {
                if (!result.getData().getStringExtra("user_action").equals("watch_ad")) {
                    return;
                }

                TaggedLogger.tree.tag("[pit]");
                TaggedLogger.tree.debug("Enable premium icon trial period");

                // add the trial hours to the current time
                Calendar calendar = Calendar.getInstance();
                PrefsManager prefs = PrefsManager.getInstance();

                // Trial end time is now plus the configured hours, so a 24-hour trial taken at
                // 10:00 ends at 10:00 the next day. The same value feeds the alarm and the stored
                // preference.
                calendar.add(Calendar.HOUR, AppSettings.getInstance().getPremiumIconTrialPeriodHours());

                // Looks up the alarm service by its string name.
                InexactAlarmScheduler alarmScheduler = new InexactAlarmScheduler((AlarmManager) activity.getSystemService("alarm"), activity);
                alarmScheduler.scheduleInexactAlarm(calendar.getTimeInMillis());
                // set premiumTrials to true
                prefs.writeLong(activity, "preview_premium_icons_start_millis", calendar.getTimeInMillis());
                prefs.writeBoolean(activity, "preview_premium_icons", true);
                // increment trials
                int currentTrials = prefs.readInt(activity, 0, "preview_premium_icons_trials");
                prefs.writeInt(activity, currentTrials+1, "preview_premium_icons_trials");

                Intent intent = result.getData();
                String themeId;
                if (intent.hasExtra("themeId")) {
                    themeId = intent.getStringExtra("themeId");
                } else {
                    themeId = null;
                }
                // Without a themeId nothing is applied. With one, the first themeList entry whose
                // id matches goes to downloadAndApply, which bypasses the premium check in
                // selectTheme.
                if (themeId != null) {
                    Iterator<ThemeItem> iterator = activity.themeList.iterator();
                    while (iterator.hasNext()) {
                        ThemeItem buyTheme = iterator.next();
                        if (buyTheme.themeId.equals(themeId)) {
                            activity.downloadAndApply(buyTheme);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void showPremiumOrTrial(ThemeItem weatherIconTheme) {
        // Value from getPremiumIconsTrialMaxTrials, compared against the stored trial counter.
        int premiumTrialHours = AppSettings.getInstance().getPremiumIconsTrialMaxTrials();

        int currentTrialCount = PrefsManager.getInstance().readInt(this, 0, "preview_premium_icons_trials");
        boolean hasPremiumAddOn = AppSettings.getInstance().isTryPremiumFeatureWithAd();

        // The trial screen opens only while the counter is below the limit and the ad feature is
        // on. With a limit of 3 and a counter of 2, the counter is written as 3 and
        // TryPremiumActivity opens; the next tap falls through to the subscription screen.
        if (currentTrialCount < premiumTrialHours && hasPremiumAddOn) {
            // increment the value of premium trials indicator
            PrefsManager.getInstance().writeInt(this, ++currentTrialCount, "preview_premium_icons_trials");
            // start the watch ad dialog
            Intent intent = new Intent(getBaseContext(), TryPremiumActivity.class);
            intent.putExtra("themeId", weatherIconTheme.themeId);
            intent.putExtra("trial_type", "hours");
            intent.putExtra("source_action", "weather_icons");

            activityLauncher.launch(intent);
        } else {
            // The limit toast shows only when the limit is reached and the feature is off. Every
            // non-trial case still opens a subscription screen.
            if (currentTrialCount >= premiumTrialHours && !hasPremiumAddOn) {
                Toast.makeText(this, R.string.preview_btn_reward_limit_msg, Toast.LENGTH_LONG).show();
            }
            Intent intent;
            // A flag of 0 chooses PremiumSubscriptionActivity; any other value chooses the table
            // variant.
            if (AppSettings.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
                intent = new Intent(this, PremiumSubscriptionActivity.class);
            } else {
                intent = new Intent(this, PremiumSubscriptionTableActivity.class);
            }
            intent.putExtra("source_action", "weather_icons");
            startActivity(intent);
        }
    }

    /**
     * Runs once per download state change. The spinner is created only when none exists, because
     * of the null check, and the user cannot cancel it. A Downloaded state for other modules is
     * ignored.
     */
    public static void onDownloadStateChanged(WeatherIconsThemeSelectionActivity activity, ThemeItem weatherIconTheme, ThemeEvent downloadState) {
        if (downloadState instanceof ThemeEvent.Progress) {
            TaggedLogger.tree.debug("[ico] -> downloading...");

            if (activity.progressDialog == null && !activity.isFinishing()) {
                activity.progressDialog = new ProgressDialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                activity.progressDialog.setMessage(activity.getString(R.string.msg_loading_skin));
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
            }
        } else if (downloadState instanceof ThemeEvent.Failed) {
            TaggedLogger.tree.debug("[ico] -> failed!!!");
            // Dismisses the spinner and resets the field to null, so a later Progress event can
            // create a new one.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            if (!activity.isFinishing()) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                alert.setMessage(activity.getString(R.string.download_error));
                alert.setPositiveButton(activity.getString(R.string.button_close), new ThemeDialogClickListener(2));
                alert.show();
            }
        } else if (downloadState instanceof ThemeEvent.Completed) {
            TaggedLogger.tree.debug("[ico] -> downloaded >>>");
            ThemeEvent.Completed downloaded = (ThemeEvent.Completed) downloadState;
            // Only a completion event that lists this theme's module applies the theme.
            if (downloaded.getModuleNames().contains(weatherIconTheme.moduleName)) {
                TaggedLogger.tree.debug("[ico] -> applying...");
                // The spinner is dismissed before applyIconTheme finishes the activity.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }

                activity.applyIconTheme(weatherIconTheme);
            }
        }
    }

    /**
     * With the storage permission granted, the device wallpaper is shown behind the grid, so the
     * icons are previewed on the user's own background. If reading it fails, the error is printed
     * and the background stays unchanged.
     */
    static void showWallpaper(WeatherIconsThemeSelectionActivity activity, Boolean granted) {
        // A null answer is treated as denied, because the value is checked before it is unboxed.
        if (granted != null && granted) {
            try {
                Drawable drawable = WallpaperManager.getInstance(activity).getDrawable();
                ((ImageView) activity.findViewById(R.id.imgBackground)).setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the support action bar that onCreate set.
        setSupportActionBar(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen, and false is returned for every item.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }


}
