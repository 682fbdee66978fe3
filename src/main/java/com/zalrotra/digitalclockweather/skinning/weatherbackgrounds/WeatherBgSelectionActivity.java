/*
 * Shows a two-column grid of weather background themes and saves the one the user picks as the
 * current weather background. onCreate fills the shared themes list from bundled string arrays and
 * from the pack list. It then either applies a theme id passed in the "theme" extra at once, or
 * adds null ad slots for non-subscribers and shows the grid. A pick goes from the adapter listener
 * to onThemeSelected, which sends premium themes to a trial started after watching an ad (its
 * result returns through trialLauncher to handleTrialResult) or to the subscription screen. Pack
 * themes pass through ensureModuleAndApply, which may download the module and resume in
 * handleDownloadState, and each path that applies a theme ends in applyTheme, which closes the
 * screen.
 */
package com.zalrotra.digitalclockweather.skinning.weatherbackgrounds;

import app.core.AdsHelper;
import app.core.AdsManager;
import app.core.AppLogger;
import app.core.AppSettings;
import app.core.AppUtils;
import app.core.AssetPacksManager;
import app.core.BackgroundDialogListener;
import app.core.CloseClickListener;
import app.core.DialogClickListener;
import app.core.ColorScheme;
import app.core.ExactAlarmScheduler;
import app.core.ExternalResources;
import app.core.GridSpacingDecoration;
import app.core.TaggedLogger;
import app.core.ModuleChecker;
import app.core.PrefsManager;
import app.core.ThemeDialogClickListener;
import app.core.ThemeEvent;
import app.core.ThemeInfo;
import app.core.ToolbarActivity;
import app.core.ViewCache;
import app.core.WeatherBackgrounds;
import app.core.WeatherBgSelectionCallback;
import app.core.WeatherBgTheme;
import app.core.WidgetHelper;
import app.core.XmlResourcesKt;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import net.elrilin.ads.share.AdHost;

import org.w3c.dom.Document;

public class WeatherBgSelectionActivity extends ToolbarActivity {
    /**
     * Fallback theme id used in onCreate when the stored "weatherBackgroundTheme" string is not a
     * number.
     */
    public static final int defaultValue = 0;
    /** Read (and unused) by BackgroundDialogListener. */
    public static final int state = 0;
    private WeatherBgAdapter adapter;
    ModuleChecker moduleChecker;
    /**
     * Raw list of WeatherBgTheme entries in display order; for non-subscribers onCreate also
     * inserts null entries as ad slots, so readers must skip nulls. The same list is handed to the
     * adapter, which onCreate refreshes with notifyDataSetChanged once the list is filled.
     */
    private ArrayList themes;
    private PrefsManager prefs;
    /**
     * Pack list loaded in onCreate; buildThemeById searches it by theme id, and if it was never
     * loaded the resulting exception is caught there and null comes back.
     */
    private List<ThemeInfo> packs;
    /**
     * Copy of the "preview_premium_bg" preference, re-read before each premium check so a trial
     * started meanwhile is seen.
     */
    boolean previewPremium = false;
    /**
     * Spinner shown during a module download; created on the first Progress event only, so
     * repeated Progress events reuse it.
     */
    ProgressDialog loadingDialog = null;
    /**
     * Theme id from the "theme" extra; -1 means none, and onCreate applies any value of 0 or more
     * directly.
     */
    private int pendingThemeId = -1;
    private ActivityResultLauncher<Intent> trialLauncher;
    /**
     * Created at construction so it exists before registerForActivityResult in onCreate; routes
     * every trial screen result to handleTrialResult.
     */
    private final ActivityResultCallback<ActivityResult> resultCallback = result -> handleTrialResult(this, result);

    /**
     * Builds a placeholder entry for a listed pack, with every colour set to -1 and the pack's
     * footer text in the slot parseThemeData fills from data[0]. Real colours come later from
     * buildThemeById, once the pack's module is available.
     */
    private static WeatherBgTheme fromInstalledPack(ThemeInfo themePack) {
        return new WeatherBgTheme(themePack.getThemeId(), themePack.getPackageName(), themePack.isRequiresPremium(),
                themePack.isFeatured(), themePack.getFooterText(), "",
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                -1, -1, -1, -1,
                -1, -1, "", themePack.getModuleName(), themePack.getAssetPrefix(), themePack.getVersion());
    }

    /**
     * Finds the pack with this id, loads the XML document "<pack location>/<asset
     * prefix>_background_packs" and parses its string array "wb_skin_<id>". For id 12 and prefix
     * "abc" that is "<location>/abc_background_packs" and key "wb_skin_12". Returns null when no
     * pack matches, when the document can't be loaded (the search then goes on) or on any
     * exception.
     */
    private WeatherBgTheme buildThemeById(int targetId) {
        WeatherBgTheme result = null;
        try {
            for (ThemeInfo pack : packs) {
                if (pack.getThemeId() == targetId) {
                    String themePreference = "wb_skin_" + pack.getThemeId();
                    Document doc = XmlResourcesKt.loadResourceDocument(this, moduleChecker.getPackLocation(pack.getModuleName())
                            + "/" + pack.getAssetPrefix() + "_background_packs");
                    if (doc != null) {
                        String[] selectedTheme = XmlResourcesKt.getStringArrayValues(themePreference, doc);
                        result = parseThemeData(pack.getThemeId(),
                                getPackageName(), selectedTheme,
                                pack.getModuleName(), pack.getAssetPrefix());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Logging itself is wrapped so a failure while reporting can't escape this method.
            try {
                AppLogger.log(this, "[wbg] error adding theme Id " + targetId);
                e.printStackTrace();
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the string array named "wb_skin_" plus the id at index i and adds the parsed theme,
     * with empty module and asset prefix. A missing or too short array or a non-numeric id is
     * logged and the theme is left out; themeName stays empty in the log if elements could not be
     * read.
     */
    private void addThemeFromResources(Resources res, int i, String[] themeIds) {
        String themeName = "";
        String[] elements = ExternalResources.loadStringArray(res, "wb_skin_" + themeIds[i], getPackageName());
        try {
            themeName = elements[0].trim();
            themes.add(parseThemeData(Integer.parseInt(themeIds[i]),
                    getPackageName(),
                    elements, "", ""));
        } catch (Exception e) {
            AppLogger.log(getApplicationContext(), "Error adding theme " + themeName);
            e.printStackTrace();
        }
    }

    /**
     * Turns a skin string array into a theme: data[0] is the name, data[1] the second text,
     * data[2] to data[23] are colours, and optional entries 28 and 29 mark premium and new with
     * the exact text "*1". Fewer than 24 entries throws ArrayIndexOutOfBoundsException to the
     * caller. For example, 30 entries with data[28] "*1" and data[29] "0" give premium true and
     * new false.
     */
    private static WeatherBgTheme parseThemeData(int id, String packageName,
                                                 String[] data, String moduleName,
                                                 String skinName) {
        boolean isPremium = false;
        if (data.length > 28) {
            try {
                // A null entry throws here and is treated as not premium, like any text other than
                // "*1".
                isPremium = data[28].equals("*1");
            } catch (Exception e) {
                isPremium = false;
            }
        }
        boolean isNew = false;
        if (data.length > 29) {
            try {
                isNew = data[29].equals("*1");
            } catch (Exception e) {
                isNew = false;
            }
        }
        String wallTv1 = "";
        String wallPubName = "";
        String wallOriginalUrl = "";
        String wallLicenseUrl = "";
        String wallLink = "";
        // Only the first of these five strings is passed on to the theme; with fewer entries all
        // stay empty.
        if (data.length >= 34) {
            wallTv1 = data[30];
            wallPubName = data[31];
            wallOriginalUrl = data[32];
            wallLicenseUrl = data[33];
            wallLink = data[34];
        }
        return new WeatherBgTheme(id, packageName, isPremium, isNew, data[0], data[1],
                AppLogger.parseColor(data[2]), AppLogger.parseColor(data[3]), AppLogger.parseColor(data[4]),
                AppLogger.parseColor(data[5]), AppLogger.parseColor(data[6]), AppLogger.parseColor(data[7]),
                AppLogger.parseColor(data[8]), AppLogger.parseColor(data[9]), AppLogger.parseColor(data[10]),
                AppLogger.parseColor(data[11]), AppLogger.parseColor(data[12]),
                AppLogger.parseColor(data[13]), AppLogger.parseColor(data[14]),
                AppLogger.parseColor(data[15]), AppLogger.parseColor(data[16]), AppLogger.parseColor(data[17]),
                AppLogger.parseColor(data[18]), AppLogger.parseColor(data[19]),
                AppLogger.parseColor(data[20]), AppLogger.parseColor(data[21]), AppLogger.parseColor(data[22]),
                AppLogger.parseColor(data[23]),
                wallTv1, moduleName, skinName, 1);
    }

    /**
     * Offers an ad-unlocked trial while the stored trial count is below the configured maximum and
     * the ad trial feature is on, otherwise opens a subscription screen. With a maximum of 3 and a
     * count of 2, the count becomes 3 and the trial screen opens; the next call goes to the
     * purchase screen instead.
     */
    private void startPremiumTrialOrPurchase(WeatherBgTheme theme) {
        int maxDailyTrials = AppSettings.getInstance().getAniBgTrialMaxTrials();
        PrefsManager prefs = PrefsManager.getInstance();
        int currentTrialCount = prefs.readInt(this, 0, "preview_premium_bg_trials");
        boolean isRewardedAdAvailable = AppSettings.getInstance().isTryPremiumFeatureWithAd();
        if (currentTrialCount < maxDailyTrials && isRewardedAdAvailable) {
            // Counted when the trial screen is launched, before the user has watched anything.
            prefs.writeInt(this, ++currentTrialCount, "preview_premium_bg_trials");
            Intent intent = new Intent(getBaseContext(), TryPremiumActivity.class);
            intent.putExtra("themeId", theme.id);
            intent.putExtra("trial_type", "hours");
            intent.putExtra("source_action", "weather_background");
            trialLauncher.launch(intent);
        } else {
            // The limit message appears only when the limit is reached and the ad feature is off;
            // other refusals open the purchase screen silently.
            if (currentTrialCount >= maxDailyTrials && !isRewardedAdAvailable) {
                Toast.makeText(this, R.string.preview_btn_reward_limit_msg, Toast.LENGTH_LONG).show();
            }
            Intent premiumIntent;
            // Flag value 0 picks the plain subscription screen, any other value the table layout.
            if (AppSettings.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
                premiumIntent = new Intent(this, PremiumSubscriptionActivity.class);
            } else {
                premiumIntent = new Intent(this, PremiumSubscriptionTableActivity.class);
            }
            premiumIntent.putExtra("source_action", "weather_background");
            startActivity(premiumIntent);
        }
    }
    /**
     * Adapter listener entry point: a premium theme needs a subscription or an active preview
     * flag, otherwise the trial or purchase path starts and nothing is applied. Pack themes then
     * go through ensureModuleAndApply, bundled ones straight to applyTheme; any exception is
     * printed and swallowed.
     */
    public static void onThemeSelected(WeatherBgSelectionActivity activity, WeatherBgTheme theme) {
        try {
            activity.previewPremium = activity.prefs.readBoolean(activity,
                    "preview_premium_bg", false);

            if (theme.isDynamicModule()) {
                if (theme.premium && !AppUtils.hasSubscription() && !activity.previewPremium) {
                    activity.startPremiumTrialOrPurchase(theme);
                } else {
                    activity.ensureModuleAndApply(theme);
                }
            } else {
                if (theme.premium && !AppUtils.hasSubscription() && !activity.previewPremium) {
                    activity.startPremiumTrialOrPurchase(theme);
                } else {
                    activity.applyTheme(theme);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the premium background trial after the user watched an ad
     * and applies the theme the trial was requested for.
     */
    public static void handleTrialResult(WeatherBgSelectionActivity activity, ActivityResult result) {
        // Only an OK result whose "user_action" extra equals "watch_ad" starts the trial;
        // cancelling or any other action leaves everything unchanged.
        if (result.getResultCode() == Activity.RESULT_OK &&
                result.getData() != null &&
                result.getData().hasExtra("user_action") &&
                result.getData().getStringExtra("user_action").equals("watch_ad")) {
            TaggedLogger.tree.tag("[pit]");
            TaggedLogger.tree.debug("Enable premium background trial period");

            Calendar trialTime = Calendar.getInstance();
            PrefsManager prefs = PrefsManager.getInstance();

            // premium background trials
            int trialTimeHours = AppSettings.getInstance().getAniBgTrialPeriodHours();
            // The trial ends now plus the configured hours; for example at 14:00 with 3 hours,
            // both the alarm and the stored value use the 17:00 time in milliseconds.
            trialTime.add(Calendar.HOUR, trialTimeHours);

            ExactAlarmScheduler scheduler = new ExactAlarmScheduler(
                    (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE),
                    activity
            );

            scheduler.scheduleTrialAlarm(trialTime.getTimeInMillis());

            // save the trial time to preferences
            prefs.writeLong(
                    activity, "preview_premium_bg_start_millis",
                    trialTime.getTimeInMillis()
            );

            // set the preview premium background flag to true so premium backgrounds can be previewed
            prefs.writeBoolean(activity, "preview_premium_bg", true);

            // increase the trial counter
            int trialCount = prefs.readInt(activity, 0, "preview_premium_bg_trials");
            trialCount++;
            prefs.writeInt(activity, trialCount, "preview_premium_bg_trials");

            Intent data = result.getData();
            // 0 stands for no theme id, so a trial without "themeId" is enabled but nothing is
            // applied.
            int selectedThemeId = 0;
            if (data.hasExtra("themeId")) {
                selectedThemeId = data.getIntExtra("themeId", 0);
            }
            if (selectedThemeId != 0) {
                for (Object obj : activity.themes) {
                    WeatherBgTheme theme = (WeatherBgTheme) obj;
                    // ad slots are stored as null entries
                    if (theme != null && theme.id == selectedThemeId) {
                        // Goes through ensureModuleAndApply even for bundled themes, so that
                        // method's version check and module check run here.
                        activity.ensureModuleAndApply(theme);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reacts to module download events for the given theme: Progress shows a non-cancellable
     * spinner once, Failed removes it and shows an error unless the screen is finishing, and
     * Completed applies the theme.
     */
    public static void handleDownloadState(WeatherBgSelectionActivity activity,
                                           WeatherBgTheme theme, ThemeEvent state) {
        if (state instanceof ThemeEvent.Progress) {
            if (activity.loadingDialog == null) {
                // The ContextThemeWrapper gives the spinner a light Holo dialog style independent
                // of the activity theme.
                activity.loadingDialog = new ProgressDialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                activity.loadingDialog.setMessage(activity.getString(R.string.msg_loading_skin));
                activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.loadingDialog.setCancelable(false);
                activity.loadingDialog.show();
            }
        }
        else if (state instanceof ThemeEvent.Failed) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            if (!activity.isFinishing()) {
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                errorDialog.setMessage(R.string.download_error)
                        .setPositiveButton(activity.getString(R.string.button_close), new BackgroundDialogListener(1)).show();
            }
        }
        else if (state instanceof ThemeEvent.Completed) {
            ThemeEvent.Completed success = (ThemeEvent.Completed) state;
            // A completion for other modules is ignored, so the spinner stays until this theme's
            // module arrives.
            if (success.getModuleNames().contains(theme.moduleName)) {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }

                // The placeholder from fromInstalledPack has no colours, so the theme is rebuilt
                // from the now-installed pack; a null here makes requireNonNull throw.
                WeatherBgTheme newTheme = activity.buildThemeById(theme.id);
                Objects.requireNonNull(newTheme);
                activity.applyTheme(newTheme);
            }
        }
    }

    /**
     * Stores the selection in preferences and in the current background (WeatherBackgrounds). It
     * then reports RESULT_OK (-1) and closes the screen, so it must be the last step of any
     * selection.
     */
    private void applyTheme(WeatherBgTheme theme) {
        AppLogger.log(this, "[wbg] applying theme " + theme.id);

        // The id is stored as text; onCreate parses it back with Integer.parseInt and falls back
        // to defaultValue.
        PrefsManager.getInstance().writeString(this, "weatherBackgroundTheme", theme.id + "");
        PrefsManager.getInstance().writeString(this, "weatherThemePackageName", theme.packageName + "");
        PrefsManager.getInstance().writeString(this, "weatherBackgroundModuleName", theme.moduleName);
        PrefsManager.getInstance().writeString(this, "weatherBackgroundModulePath", moduleChecker.getPackLocation(theme.moduleName));
        PrefsManager.getInstance().writeString(this, "weatherBackgroundAssetPrefixName", theme.assetPrefix);

        WeatherBackgrounds.getWeatherBackground(this).skin = theme.id;
        WeatherBackgrounds.getWeatherBackground(this).title = theme.themeName;
        WeatherBackgrounds.getWeatherBackground(this).packageName = theme.packageName;

        // Theme colours are copied field by field into the shared background object, in the order
        // listed below.
        WeatherBackgrounds.getWeatherBackground(this).colorTop = theme.fontColor;
        WeatherBackgrounds.getWeatherBackground(this).colorBottom = theme.timeColor;
        WeatherBackgrounds.getWeatherBackground(this).colorSunrise = theme.dateColor;
        WeatherBackgrounds.getWeatherBackground(this).colorSunset = theme.locationColor;
        WeatherBackgrounds.getWeatherBackground(this).colorDay = theme.conditionColor;
        WeatherBackgrounds.getWeatherBackground(this).colorNight = theme.temperatureColor;
        WeatherBackgrounds.getWeatherBackground(this).getClass();
        WeatherBackgrounds.getWeatherBackground(this).getClass();
        WeatherBackgrounds.getWeatherBackground(this).colorMorning = theme.loTempColor;
        WeatherBackgrounds.getWeatherBackground(this).colorEvening = theme.feelsLikeColor;
        WeatherBackgrounds.getWeatherBackground(this).colorCloud = theme.humidityColor;
        WeatherBackgrounds.getWeatherBackground(this).colorRain = theme.pressureColor;
        WeatherBackgrounds.getWeatherBackground(this).colorSnow = theme.uvIndexColor;

        WeatherBackgrounds.getWeatherBackground(this).colorFog = theme.hiTempColor;
        WeatherBackgrounds.getWeatherBackground(this).colorStar = theme.windColor;
        WeatherBackgrounds.getWeatherBackground(this).colorMoon = theme.dewPointColor;
        WeatherBackgrounds.getWeatherBackground(this).colorSun = theme.visibilityColor;
        WeatherBackgrounds.getWeatherBackground(this).colorHaze = theme.precipitationColor;
        WeatherBackgrounds.getWeatherBackground(this).colorDust = theme.sunriseColor;
        WeatherBackgrounds.getWeatherBackground(this).colorShade = theme.sunsetColor;
        WeatherBackgrounds.getWeatherBackground(this).colorGlow = theme.forecastColor;
        WeatherBackgrounds.getWeatherBackground(this).colorBorder = theme.shadowColor;

        // Records the chosen skin as "skin_<id>" before the screen closes.
        WidgetHelper.getInstance(this).logStringEventAsync(this, "ca_app_engagement",
                "select_weather_background", "skin_" + theme.id);
        setResult(-1, getIntent());
        finish();
    }

    /**
     * Themes needing a version above 464 get an update prompt and are not applied; 464 or lower
     * proceeds. An installed module is applied at once from a freshly built theme, otherwise the
     * module is requested and handleDownloadState continues through the callback.
     */
    private void ensureModuleAndApply(WeatherBgTheme wet) {
        if (wet.requiredVersion > 464) {
            AlertDialog.Builder oops = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            // The prompt is skipped while finishing, as the activity window may already be going
            // away.
            if (!isFinishing()) {
                oops
                        .setTitle(R.string.msg_information)
                        .setMessage(R.string.msg_iconpack_update_to_new_version)
                        .setPositiveButton(getString(R.string.bitYes), new DialogClickListener(this, 1))
                        .setNegativeButton(getString(R.string.bitNo), new ThemeDialogClickListener(0))
                        .show();
            }
            return;
        }
        if (moduleChecker.isPackAvailable(wet.moduleName)) {
            WeatherBgTheme t = buildThemeById(wet.id);
            Objects.requireNonNull(t);
            applyTheme(t);
        } else {
            // The activity is passed as a WeakReference so the pending request does not keep a
            // closed screen alive.
            moduleChecker.requestPacks(new String[]{wet.moduleName}, new WeakReference<>(this),
                    new WeatherBgSelectionCallback(this, wet));
        }
    }

    /**
     * Number of null ad slots inserted so far; it also shifts the position of the second slot.
     */
    private int injectedCount = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.weather_bg_themes);
        WeatherBgActivityHelper.setActivityTheme(this, new AssetPacksManager(getApplicationContext()));
        prefs = PrefsManager.getInstance();
        // Registration has to happen before the activity is started, so it can't be deferred to
        // the first trial launch.
        trialLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultCallback);

        setSupportActionBar(initToolbar());
        setDisplayHomeAsUp(true);
        setTitle2(getResources().getString(R.string.weather_background_skin));
        initToolbar().setNavigationOnClickListener(new CloseClickListener(this, 4));

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("theme")) {
                pendingThemeId = intent.getIntExtra("theme", -1);
            } else {
                pendingThemeId = -1;
            }
        }

        prefs.writeInt(this, 100, "fp_wb_selection");

        // Default result 0 (RESULT_CANCELED) so leaving without a pick reports no change;
        // applyTheme replaces it with -1.
        setResult(0, intent);

        // banner ad
        AdsManager bannerLoader = AdsHelper.getInstance(this.getApplicationContext());
        AdHost.AdHostBuilder bannerBuilder = new AdHost.AdHostBuilder(this);
        bannerBuilder.setActivityRef(new WeakReference<>(this));
        bannerBuilder.setViewGroupId(R.id.adLayout);
        bannerBuilder.setUnitId("BANNER_GENERAL");
        // Loads a banner into the view with id adLayout.
        bannerLoader.loadBanner(bannerBuilder.build(), null);

        WidgetHelper.getInstance(this).logEventAsync(this,
                "pv_set_background");

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.weather_background_skin));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        RecyclerView recyclerView = this.findViewById(R.id.recycler_view);

        themes = new ArrayList<>();

        int themeId;
        try {
            String defaultThemeId = "0";
            // The current selection is handed to the adapter below; a stored value that is not a
            // number falls back to 0.
            themeId = Integer.parseInt(prefs.readString(this, "weatherBackgroundTheme", defaultThemeId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            themeId = defaultValue;
        }

        AdsManager nativeLoader = AdsHelper.getInstance(this);
        AdHost.AdHostBuilder nativeBuilder = new AdHost.AdHostBuilder(this);
        nativeBuilder.setActivityRef(new WeakReference<>(this));
        nativeBuilder.setLabel("LIST");
        // native ad style: text, button, text, background, border and card colours
        ColorScheme.Builder styleBuilder = new ColorScheme.Builder();
        styleBuilder.setFirstColor(Color.WHITE);
        styleBuilder.setSecondColor(Color.rgb(101, 180, 54));
        styleBuilder.setThirdColor(Color.WHITE);
        styleBuilder.setFourthColor(Color.rgb(30, 30, 30));
        styleBuilder.setFifthColor(Color.rgb(10, 10, 10));
        styleBuilder.setSixthColor(Color.rgb(45, 45, 45));
        nativeBuilder.setLoader(new ColorScheme(styleBuilder));
        final ViewCache adView = nativeLoader.createBannerView(nativeBuilder.build());

        adapter = new WeatherBgAdapter(this,
                this, adView, themes, themeId);
        final GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 take both columns, all other items one cell.
                return adapter.getItemViewType(position) == 2 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(glm);

        // 10 dp converted to pixels and rounded; at density 2.0 this gives 20 px, at 2.625 it
        // gives 26.25, rounded to 26.
        int spacingInPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacingInPixels));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setListener(theme -> onThemeSelected(this, theme));

        AppLogger.log(getApplicationContext(), "[wbg] prepare data");
        try {
            PackageManager pm = getPackageManager();
            Resources res = pm.getResourcesForApplication(getApplicationContext().getPackageName());

            if (res != null) {
                String[] skins = getResources().getStringArray(R.array.weatherBackgroundArray);
                // Bundled skin 0 comes first, then all listed packs, then bundled skins 1 to the
                // end, and the grid shows them in that order.
                addThemeFromResources(res, 0 , skins);

                packs = WeatherBackgroundsData.loadBackgroundList();
                if (packs != null && packs.size() > 0) {
                    for (ThemeInfo pack : packs) {
                        TaggedLogger.tree.debug("[ico] loading not installed icon %s", pack.getPackageName());
                        themes.add(fromInstalledPack(pack));
                    }
                }

                for (int i = 1; i < skins.length; i++) {
                    addThemeFromResources(res, i , skins);
                }
            }
        } catch (Exception e) {
            // Any failure, including an empty skins array, leaves whatever entries were already
            // added and continues.
            e.printStackTrace();
        }

        // immediately apply a selected skin
        previewPremium = prefs.readBoolean(this, "preview_premium_bg", false);
        // A pending id of 0 or more is applied (a pack's module is installed first) and closes the
        // screen. No null ad slots exist yet, so every entry can be cast and read. A premium theme
        // the user can't use ends onCreate here without applying.
        if (pendingThemeId >= 0) {
            for (Object o : themes) {
                // An id not found in the list falls through to the normal grid setup below.
                WeatherBgTheme theme = (WeatherBgTheme) o;
                if (theme.id == pendingThemeId) {
                    if (theme.premium && !AppUtils.hasSubscription() && !previewPremium) {
                        return;
                    }
                    // apply the pack
                    AppLogger.log(getApplicationContext(), "[wbg] >>> applying theme " + theme.id);
                    if (theme.isDynamicModule()) {
                        ensureModuleAndApply(theme);
                    } else {
                        applyTheme(theme);
                    }
                    return;
                }
            }
        }
        // Inserts null ad slots for non-subscribers: at index 8, then at 16 plus the slots so far,
        // that is 17. The extra i++ skips the new slot, and since i then passes 17 at most two
        // slots are added. With 20 themes the slots land at 8 and 17, eight themes apart; with 8
        // themes or fewer none is added.
        if (AppUtils.isNotSubscribed()) {
            for (int i = 0; i < themes.size(); i++) {
                if (i == 8){
                    themes.add(i, null);
                    injectedCount++;
                }
                else if (i == 16 + injectedCount){
                    themes.add(i, null);
                    injectedCount++;
                }
                else {
                    continue;
                }
                i++;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the action bar set in onCreate.
        setSupportActionBar(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; false is returned for every item, including home, so the event
        // is never reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }
}
