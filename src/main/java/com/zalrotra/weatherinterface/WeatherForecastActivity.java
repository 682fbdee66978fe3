package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import app.core.TaggedLogger;
import app.core.AppSettings;
import app.core.ConnectivityUtils;
import app.core.ExternalResources;
import app.core.LocaleUtils;
import app.core.PrefsManager;
import app.core.PermissionResultHandler;
import app.core.ActionClickListener;
import app.core.ActivityResultHandler;
import app.core.CurrentConditionsFragment;
import app.core.DailyGraphsFragment;
import app.core.ForecastDailyFragment;
import app.core.ForecastHourlyFragment;
import app.core.ForecastRunnable;
import app.core.ForecastTask;
import app.core.ForwardingCallback;
import app.core.HourlyGraphsFragment;
import app.core.LocationPageFragment;
import app.core.LocationRepository;
import com.zalrotra.common.weather.forecast.FragmentMoonForecast;
import app.core.ResultCallable;
import app.core.SubscriptionManager2;
import app.core.TaskRunner;
import app.core.WeatherActivityResultCallback;
import app.core.WeatherData2;
import app.core.WindForecastFragment;
import app.core.ExactAlarmScheduler;
import app.core.InexactAlarmScheduler;
import app.core.ThemeColors;
import app.core.ThemeInfo;
import app.core.ThemeInfo2;
import app.core.WeatherBackgrounds;
import app.core.ForecastData2;
import app.core.DeviceLocationManager;
import app.core.LocationSource;
import app.core.LocationUtils;
import app.core.ForecastLoader;
import app.core.Screenshots;
import app.core.ShareText;
import app.core.AdActivityCallback;
import app.core.AdLayoutRunnable;
import app.core.AdsHelper;
import app.core.AdsManager;
import app.core.AppUtils;
import app.core.AssetPacksManager;
import app.core.BroadcastHelper;
import app.core.ModuleChecker;
import app.core.AppExitDialog;
import app.core.BackgroundLocationDialog;
import app.core.BannerLoadCallback;
import app.core.BillingHelper;
import app.core.BillingManager;
import app.core.ColorParser;
import app.core.ConsentManager;
import app.core.FeatureUsage;
import app.core.InterstitialAd2;
import app.core.LegacyChannelRemover;
import app.core.PushPromo;
import app.core.RateDialog;
import app.core.UsageStats;
import app.core.ViewCache;
import app.core.WidgetHelper;
import app.core.WearDataSender;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import app.core.ForecastData;
import app.core.WeatherDataSnapshot;
import app.core.WeatherFormatter;
import app.core.WeatherUtils;
import app.core.WeatherRepository;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrotra.digitalclockweather.About;
import com.zalrotra.digitalclockweather.CheckConsentActivity;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.managelocations.ManageLocationsActivity;
import com.zalrotra.digitalclockweather.preferences.PreferencesActivity;
import com.zalrotra.digitalclockweather.receivers.BootCompletedReceiver;
import com.zalrotra.digitalclockweather.services.LiveWallpaperService;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsSettings;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBackgroundsData;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconPackLoader;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weatherlayout.WeatherLayoutSelectionActivity;
import com.zalrotra.digitalclockweather.ui.setup.InitialSetupActivity;
import com.zalrotra.digitalclockweather.utilities.WebViewActivity;
import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.utilities.WeatherSwipeRefreshLayout;
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;
import com.zalrotra.weatherinterface.tryfeaturetimer.TryFeatureTimerActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseBannerAd;
import net.elrilin.weather.animation.ui.AnimatedWeatherView;

import app.core.WeatherUpdater;
import app.core.LocationUpdateScheduler;

public class WeatherForecastActivity extends BaseActivity
        implements BillingHelper,
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        LocationPageFragment.FragmentEvents {

    /**
     * Static weak reference to the current pull-to-refresh layout, set in setupLayout, so the
     * static setPullToRefreshEnabled can reach it without an activity instance; being weak, it
     * does not keep a destroyed activity's views alive.
     */
    private static WeakReference<WeatherSwipeRefreshLayout> swipeRefreshRef;
    /**
     * Bundle passed to showInitScreen, kept statically so later steps (continueStartup,
     * showAppOpenAdOrUi, performLocationDetection, the retry button and LoadTimeoutTask) can hand
     * it to displayUi or back to showInitScreen. Being static, it outlives the activity instance
     * that stored it.
     */
    private static Bundle savedInstanceBundle;
    /**
     * Index of the first location in LocationRepository, assigned 0 in the static block; used
     * wherever the code needs the first (default) location, such as onPause,
     * checkLocationAndContinue and onSetupResult.
     */
    public static final int DEFAULT_INDEX;
    /**
     * The location (page) on screen. The pager, the menus and the helper classes all read it.
     */
    static int selectedLocationIndex = 0;
    private Toolbar toolbar;
    /**
     * Created together with consentHelper on the first onResume; onDestroy releases both only when
     * this one is non-null, which relies on them always being created as a pair.
     */
    private BillingManager billingHelper;
    private PurchaseManager consentHelper;
    /**
     * Unit ids captured in openPreferences before the settings screen opens; the 113 branch of
     * handleActivityResult compares them with the stored preferences and refreshes the snapshot
     * when they differ. The same holds for pressureUnit and visibilityUnit below.
     */
    private int windSpeedUnit;
    /**
     * Set when the user opens a premium page or queries purchases from the drawer;
     * onPurchasesUpdated recreates the activity after an "ad_free" purchase only while this is
     * true, so a purchase found by a routine query does not restart the screen.
     */
    private boolean premiumRequested;
    private int pressureUnit;
    private int visibilityUnit;
    /**
     * Read in onCreate with default true; initializeInBackground turns on the weather toolbar on a
     * fresh installation and then stores false so this happens only once.
     */
    private boolean freshInstallation;
    private PrefsManager prefs;
    private AnimatedWeatherView animationView;
    private ImageView overlayView;
    private WeatherSwipeRefreshLayout swipeRefresh;
    private Menu optionsMenu;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private InterstitialAd2 interstitialHelper;
    private ForecastPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private WeatherForecastViewModel viewModel;
    /**
     * Tells whether a theme's asset-pack module is installed.
     */
    ModuleChecker moduleChecker;
    /**
     * Reset to false at the start of every onResume, then set when a premium background or icon
     * trial starts; at the end of onResume it decides whether the trial info dialog is shown.
     */
    boolean showPremiumBgInfo;
    /**
     * Timer that limits how long checkAppOpenAd waits for an app-open ad; cancelled by either ad
     * callback before it fires.
     */
    private Timer loadTimeoutTimer;
    /**
     * Like showPremiumBgInfo, reset on each onResume and set when a trial limit is reached and the
     * theme is reverted, so the upgrade dialog appears once for that resume.
     */
    boolean showUpgradePrompt;
    /**
     * Set true only by LoadTimeoutTask through setAdLoadTimedOut; cleared before each timed load
     * so a late ad callback can tell the UI has already been drawn.
     */
    private boolean appOpenLoadTimedOut;
    /**
     * Exit banner built in initAds and handed to AppExitDialog on back press; it stays null if
     * initAds never ran or createBannerView returned null.
     */
    public ViewCache exitAd;
    /**
     * All five launchers are registered in onCreate because the Activity Result API only accepts
     * registration before the activity reaches STARTED; launching one that was never assigned
     * would fail with a null reference.
     */
    private ActivityResultLauncher<String[]> locationPermissionLauncher;
    private ActivityResultLauncher<Intent> activityLauncher;
    private ActivityResultLauncher<Intent> premiumLauncher;
    private ActivityResultLauncher<Intent> setupLauncher;
    private ActivityResultLauncher<String> notificationPermissionLauncher;
    private AdsManager adsManager;
    private ConsentManager adSetupHandle;
    ShareScreenshotTask shareTask;
    /**
     * When false, the pager always builds current-conditions pages (see getItem), loadFragments
     * ignores toolbar clicks, and onPause stores forecast type 1 instead of the current one.
     */
    private boolean weatherToolbarEnabled = false;
    /**
     * Latitude and longitude of the selected location as built by getLocationKey; compared after
     * the settings and my-location screens return so a changed location triggers a weather
     * refresh.
     */
    private String lastLocationKey = "";
    /**
     * Set true in initAds; checkAppOpenAd and onStart show app-open ads only after this, and
     * handleActivityResult only then checks whether an ad is loaded.
     */
    boolean appInitialized = false;
    /**
     * Launch counter value stored by initAds or continueStartup; app-open ads need it to exceed
     * the configured number of launches.
     */
    private long launchCount = 0L;
    /**
     * Guards the one-time setup in onResume (billing, messaging topic, background task);
     * onBillingReady also sets it.
     */
    private boolean resumeInitialized = false;
    /**
     * Number of times the overflow badge should still show; set to 1 when onCreateOptionsMenu
     * finds new backgrounds or icons, decremented by selectBackground.
     */
    private int badgeRemaining = 0;
    TaskRunner asyncTaskRunner = new TaskRunner();
    /**
     * Which graphs page the graphs button opens: 1 maps to forecastType 5 (hourly graphs), 2 to
     * forecastType 6 (daily graphs), as loadGraphs shows.
     */
    int graphType = 1;
    private boolean useCelsius = false;
    private String bgThemeId = "";
    private String iconsThemeId = "";
    /**
     * Weather server id snapshot taken in openPreferences; the default 7 matches the "7" that
     * setupLayout writes as the fallback server.
     */
    private int serverId = 7;
    /**
     * Read in onCreate (the activity has no context while it is constructed) and compared in the
     * 113 branch to detect an NWS change.
     */
    private boolean useNwsForUs;
    /**
     * Selects the page type built by ForecastPagerAdapter.getItem and highlighted by
     * updateToolbarButtons; set by toolbar clicks, deep links, push extras, saved state and intent
     * extras.
     */
    private int forecastType = 1;
    /**
     * Location count snapshot taken before the settings or manage-locations screens open and in
     * setupLayout; the receiver and handleActivityResult compare it with the repository to spot
     * added or removed locations.
     */
    private int locationCount = 0;
    private String weatherLanguage = "";
    private int iconsTheme = 0;
    private boolean layoutReady = false;
    /**
     * Widget id and size from the launching intent (default -1), forwarded unchanged to
     * PreferencesActivity.
     */
    int widgetId = -1;
    int widgetSize = -1;
    boolean animationSounds = false;
    /**
     * Counts page swipes for this activity instance; onPageSelected shows an interstitial when it
     * equals the configured trigger, and it is never reset, so this happens at most once per
     * instance.
     */
    int pageScrollCount = 0;
    /**
     * Interstitials shown through maybeShowInterstitial in this instance; compared with the
     * configured maximum.
     */
    int interstitialCount = 0;
    /**
     * Screen width and height in pixels used for background bitmaps; the 480 by 800 default
     * applies only until onResume replaces it.
     */
    int[] screenSize = {480, 800};
    private ProgressDialog progressDialog = null;
    /**
     * Pager position to live fragment, filled by instantiateItem and cleared by destroyItem, so
     * only fragments the pager currently holds are found here.
     */
    private final SparseArray<Fragment> fragmentCache = new SparseArray<>();
    /**
     * True until checkAppOpenAd has run; while true, onStart shows no app-open ad and
     * handleActivityResult treats an app-open ad as unavailable.
     */
    private boolean adPending = true;
    /**
     * Set by startTrackedActivity and launchTracked whenever this activity opens another screen;
     * onStart skips the app-open ad on the return from that screen and then clears it, so only
     * that single onStart is skipped.
     */
    private boolean activityLaunched = false;
    ActivityResultHandler locationPermissionCallback = new ActivityResultHandler(this, 0);
    WeatherActivityResultCallback notificationPermissionCallback = new WeatherActivityResultCallback(this, 0);
    PermissionResultHandler permissionCallback = new PermissionResultHandler(2);

    /**
     * Handles app broadcasts while the activity is resumed; the "time.changed" action in
     * onResume's filter has no case here and so has no effect.
     */
    private final BroadcastReceiver weatherUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction() == null) {
                return;
            }

            // A broadcast with any other action falls out of the switch without doing anything.
            switch (intent.getAction()) {
                case "update_weather":
                    AppLogger.log(getApplicationContext(), "[wfa] updating weather");
                    updateViewAndData("got weather", false);
                    break;
                case "com.zalrotra.dig.WEATHER_UPDATED":
                    AppLogger.log(context, "[wfa] [bmwu] got weather update");
                    // A count different from the snapshot means a location was added elsewhere;
                    // the pages are rebuilt and the pager jumps to the last location. Example:
                    // snapshot 2, repository now 3, so the selected index becomes 2.
                    if (LocationRepository.getInstance(getApplicationContext()).count() != locationCount) {
                        AppLogger.log(getApplicationContext(), "[wfa] got weather from location add");
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        // Reset to 0 first so that, if counting fails, the first page is shown
                        // instead of a stale index.
                        selectedLocationIndex = 0;
                        try {
                            selectedLocationIndex = LocationRepository.getInstance(getApplicationContext()).count() - 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCurrentPage(selectedLocationIndex);
                    }

                    updateView("weather updated", false);
                    updateData("weather updated", false);
                    break;
                case "com.zalrotra.dig.LOCATION_UPDATED":
                    // This broadcast only redraws when the first page is selected; on any other
                    // page it is ignored.
                    if (selectedLocationIndex != 0) return;
                    AppLogger.log(getApplicationContext(), "[wfa] updating location menu");
                    updateView("weather updated", false);
                    updateData("weather updated", false);
                    break;
                case "com.zalrotra.set.background":
                    AppLogger.log(getApplicationContext(), "[wfa] [wbg] got bg broadcast");
                    // Stores the theme id and package from the broadcast before applying them, so
                    // later reads of "weatherBackgroundTheme" (updateView, updateOverlay) see the
                    // same theme; a missing themeId extra is stored as "-1".
                    try {
                        int themeId = intent.getIntExtra("themeId", -1);
                        String packageName = intent.getStringExtra("packageName");
                        AppLogger.log(getApplicationContext(), "[wfa] [wbg] applying theme " + themeId + ", " + packageName);
                        PrefsManager.getInstance().writeString(WeatherForecastActivity.this, "weatherBackgroundTheme", "" + themeId);
                        PrefsManager.getInstance().writeString(WeatherForecastActivity.this, "weatherThemePackageName", packageName);
                        WeatherBackgrounds.setTheme(WeatherForecastActivity.this, themeId, packageName);
                        updateData("bdcst", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // banner ad setup
    ForecastLoader bannerAdListener = new ForecastLoader() {
        @Override
        public void showBannerAd(BaseBannerAd ad) {
            AppLogger.log(WeatherForecastActivity.this, "[ads] bannerlistener.onLoad");
            ViewGroup adsLayout = setupAdLayout(WeatherForecastActivity.this);
            // Clears the ad's slot reference before the layout checks, also on the early return
            // below.
            ad.adSlot = null;

            if (adsLayout == null) {
                return;
            }
            if (adsLayout.getChildCount() > 1) {
                View elem = adsLayout.getChildAt(0);
                if (elem.getTag() == null || !(elem.getTag() instanceof String) || !elem.getTag().equals("custom_banner")) {
                    adsLayout.getChildAt(1).setVisibility(View.GONE);
                } else {
                    elem.setVisibility(View.GONE);
                }
            }
        }
    };
    private int retryCount = 0;
    /**
     * Retry button of the offline init screen: shows the spinner again and reruns showInitScreen
     * with location detection, using the bundle saved by the first attempt.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WeatherForecastActivity.this.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            WeatherForecastActivity.this.findViewById(R.id.btnRetry).setVisibility(View.GONE);
            retryInit(WeatherForecastActivity.this, getSavedBundle());
        }
    };
    /**
     * Continues first-run setup once the detected location has been resolved: saves locations,
     * re-reads the temperature unit, and then either counts a retry when location 0 is still
     * missing or marks the location initialized and starts the first weather load.
     */
    ForecastLoader locationListener = new ForecastLoader() {
        @Override
        public void setLocations(List addresses, boolean cancel) {
            LocationUtils.saveLocations(WeatherForecastActivity.this.getApplicationContext(), LocationRepository.getInstance(WeatherForecastActivity.this.getApplicationContext()), false);
            WeatherForecastActivity.this.useCelsius = ApplicationUtilities.isCelsius(WeatherForecastActivity.this.getApplicationContext());
            if (LocationRepository.getInstance(WeatherForecastActivity.this.getApplicationContext()).get(0) == null) {
                retryCount++;
                new Handler(Looper.getMainLooper()).post(new ForecastUiRunnable(WeatherForecastActivity.this, 1));
                return;
            }
            WeatherForecastActivity.this.prefs.writeBoolean(WeatherForecastActivity.this.getApplicationContext(), "locationInitialized", true);
            AppLogger.log(WeatherForecastActivity.this.getApplicationContext(), "[wfa] init weather");
            runInitWeather(WeatherForecastActivity.this);
        }
    };

    private final ActivityResultHandler activityResultCallbackA = new ActivityResultHandler(this, 1);
    private final WeatherActivityResultCallback activityResultCallbackB = new WeatherActivityResultCallback(this, 1);
    private final ForwardingCallback activityResultCallbackC = new ForwardingCallback(this, 0);
    /**
     * Serializes updateData so two refresh paths (broadcast and callback) do not detach and
     * reattach fragments at the same time.
     */
    private final Object refreshLock = new Object();
    /**
     * Receives the result of each WeatherUpdater request started by refreshWeather. It dismisses
     * the progress dialog, stops on failure, and on success for index 0 also updates displays and
     * wear data, then broadcasts "update_weather" so weatherUpdateReceiver redraws the pages.
     */
    final ForecastLoader weatherCallback = new ForecastLoader() {
        @Override
        public void refreshWidget(Context context, int countryIndex, boolean success) {
            WeatherForecastActivity.this.runOnUiThread(new ForecastUiRunnable(WeatherForecastActivity.this, 0));

            AppLogger.log(getApplicationContext(), "[wfa] got weather, i=" + countryIndex + ", " + success);

            // The dialog is dismissed only while the activity is not finishing, because dismissing
            // a dialog of a finishing window can throw.
            if (!WeatherForecastActivity.this.isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            if (!success) {
                WeatherForecastActivity.this.runOnUiThread(new UiActionRunnable(WeatherForecastActivity.this, 1));
                return;
            }

            try {
                if (countryIndex == 0) {
                    WeatherUpdater.updateDisplays(WeatherForecastActivity.this.getApplicationContext());
                    AppLogger.log(context, "[wear] updating wear");
                    WearDataSender.getInstance(WeatherForecastActivity.this.getApplicationContext()).sendInBackground(context);
                }

                // Redraw goes through the broadcast rather than a direct call, so it runs in
                // weatherUpdateReceiver on the main thread and only while that receiver is
                // registered, that is, while the activity is resumed.
                WeatherForecastActivity.this.sendBroadcast(new Intent("update_weather"));

                WeatherForecastActivity.this.runOnUiThread(new UiActionRunnable(WeatherForecastActivity.this, 2));
            } catch (Exception e) {
                AppLogger.logException(e, context);
            }
        }
    };

    /**
     * Drawer menu handler; the ids it switches on match those added in setupLayout (3, 2, 4, 76,
     * 6, 12, 7, 31, 11). Most branches close the drawer before leaving the screen so it is shut on
     * return.
     */
    NavigationView.OnNavigationItemSelectedListener drawerItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case 19:
                    drawerLayout.closeDrawers();
                    openRadar(WeatherForecastActivity.this);
                    break;
                case 31: {
                    drawerLayout.closeDrawers();
                    Uri uri = Uri.parse("https://www.weatherapp.example/privacy_policy.php");
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    launchActivity(WeatherForecastActivity.this, intent);
                    break;
                }
                case 76:
                    WidgetHelper.getInstance(WeatherForecastActivity.this)
                            .logStringEventAsync(WeatherForecastActivity.this, "ca_conversion", "subscribe_premium", "sliding menu");
                    openPremiumFromMenu(WeatherForecastActivity.this);
                    break;
                case 77:
                    queryPurchasesFromMenu(WeatherForecastActivity.this);
                    break;
                case 2:
                    drawerLayout.closeDrawers();
                    manageLocationsFromMenu(WeatherForecastActivity.this);
                    break;
                // My Location screen, tagged 121 so handleActivityResult refreshes weather only if
                // the selected location's coordinates changed.
                case 3: {
                    drawerLayout.closeDrawers();
                    Intent intent = new Intent(WeatherForecastActivity.this, MyLocationActivity.class);
                    intent.putExtra("result_code", 121);
                    launchForResult(WeatherForecastActivity.this, getActivityLauncher(WeatherForecastActivity.this), intent);
                    break;
                }
                case 4:
                    drawerLayout.closeDrawers();
                    refreshAllLocations(WeatherForecastActivity.this);
                    break;
                case 5:
                    drawerLayout.closeDrawers();
                    shareScreenshot(WeatherForecastActivity.this);
                    break;
                case 6:
                    drawerLayout.closeDrawers();
                    openRadar(WeatherForecastActivity.this);
                    break;
                case 7:
                    openSettings(WeatherForecastActivity.this);
                    break;
                // Started with plain startActivity, so activityLaunched is not set and onStart may
                // still show an app-open ad on return.
                case 9: {
                    drawerLayout.closeDrawers();
                    Uri uri = Uri.parse(AppSettings.getInstance().getAppFacebookUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    try {
                        WeatherForecastActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 10:
                    shareText(WeatherForecastActivity.this);
                    break;
                case 11: {
                    Intent intent = new Intent(WeatherForecastActivity.this.getApplicationContext(), About.class);
                    launchActivity(WeatherForecastActivity.this, intent);
                    break;
                }
                case 12:
                    drawerLayout.closeDrawers();
                    try {
                        // Opens the system live wallpaper chooser preselected on this app's
                        // wallpaper service; a device without that chooser throws, which is caught
                        // and shown as a toast.
                        Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        intent.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
                        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                new ComponentName(WeatherForecastActivity.this, LiveWallpaperService.class));
                        launchActivity(WeatherForecastActivity.this, intent);
                    } catch (Exception e) {
                        Toast.makeText(WeatherForecastActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    break;
                case 13:
                    showRateDialog(WeatherForecastActivity.this);
                    break;
                case 14:
                    showHelpFromMenu(WeatherForecastActivity.this);
                    break;
                default:
                    break;
            }
            // Returning true marks the item as handled for every id, including ids with no branch.
            return true;
        }
    };

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Static forwarders like this let the package's runnable and callback classes call private
     * methods of the activity.
     */
    public static void continueAfterInit(WeatherForecastActivity activity) {
        activity.checkLocationAndContinue();
    }

    public static void openManageLocations(WeatherForecastActivity activity) {
        activity.openManageLocationsScreen();
    }

    /**
     * Logs the notification permission answer, then either opens the premium page with useSubs
     * true (its return is handled under code 201, which posts the same ForecastTask 3) or posts
     * ForecastTask 3 at once, so both paths converge.
     */
    public static void onNotificationPermissionResult(WeatherForecastActivity activity, Boolean result) {
        if (result) {
            WidgetHelper.getInstance(activity.getApplicationContext()).logIntEventAsync(activity.getApplicationContext(), 1, "ca_permissions", "permission_notifications_yes");
        } else {
            WidgetHelper.getInstance(activity.getApplicationContext()).logIntEventAsync(activity.getApplicationContext(), 1, "ca_permissions", "permission_notifications_no");
        }
        if (AppSettings.getInstance().isTryPremiumFeatureOnSetup() && !SubscriptionManager2.getInstance().isAdFreeFlag()) {
            activity.openPremiumPage("initial_setup", true);
        } else {
            new Handler(activity.getMainLooper()).post(new ForecastTask(activity, 3));
        }
    }

    public static void onPremiumBannerClick(WeatherForecastActivity activity) {
        WidgetHelper.getInstance(activity).logStringEventAsync(activity, "ca_conversion", "subscribe_premium", "banner");
        activity.openPremiumPage("premium_banner_ad", false);
    }

    /**
     * First-run location decision. With GPS or network location off, or below API 23, the user
     * goes to manual location entry via showInitScreen(false). On API 23 and above it checks fine
     * and coarse permission: granted leads to detection, missing either one starts a permission
     * request, through the info screen's OK button when configured.
     */
    public static void performLocationDetection(WeatherForecastActivity activity) {
        TaggedLogger.tree.debug("[wfa] [loc] performLocationDetection");
        // check if location service is enabled before doing anything else
        LocationManager lm = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isAnyLocationProviderEnabled = lm != null
                && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

        if (isAnyLocationProviderEnabled) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 23) {
                if (AppSettings.getInstance().shouldShowLocationPermissionInfo()) {
                    activity.setContentView(R.layout.location_permission_info_screen);
                }
                TaggedLogger.tree.debug("[wfa] [loc] checking location permissions");
                TaggedLogger.tree.debug("[wfa] [loc] checkLocationPermissions-  checkSelfPermissions");
                boolean hasLocationAccess = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                TaggedLogger.tree.debug("[wfa] [loc] hasLocationAccess is %s", hasLocationAccess);
                if (!hasLocationAccess) {
                    String[] permissions;
                    // Only API 29 asks for background location in the same request; other versions
                    // ask for fine and coarse only.
                    if (sdk == 29) {
                        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                "android.permission.ACCESS_BACKGROUND_LOCATION"};
                    } else {
                        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION};
                    }
                    if (AppSettings.getInstance().shouldShowLocationPermissionInfo()) {
                        activity.findViewById(R.id.btnOK).setOnClickListener(new ActionClickListener(activity, permissions, 1));
                        return;
                    }
                    // The answer arrives in locationPermissionCallback, registered in onCreate.
                    activity.locationPermissionLauncher.launch(permissions);
                    return;
                }
                activity.showInitScreen(savedInstanceBundle, true);
                return;
            }
        }
        activity.showInitScreen(savedInstanceBundle, false);
    }

    /**
     * Pull-to-refresh: a "refreshPeriod" of "0" makes the request cover all locations (index -1 in
     * refreshWeather), anything else only the selected one. Example: "120" parses to 120, not 0,
     * so only the current page is refreshed. A non-numeric value makes parseInt throw.
     */
    public static void onRefreshRequested(WeatherForecastActivity activity) {
        activity.refreshWeather(new WeakReference<>(activity), false, Integer.parseInt(activity.prefs.readString(activity.getApplicationContext(), "refreshPeriod", "120")) == 0, false);
    }

    public static void requestLocationPermissions(WeatherForecastActivity activity, String[] permissions) {
        activity.locationPermissionLauncher.launch(permissions);
    }

    /**
     * Acts only on RESULT_OK with user_action "watch_ad": when minute forecasts are enabled it
     * opens them for the selected location, adding the condition id when current weather exists.
     */
    public static void onPremiumResult(WeatherForecastActivity activity, ActivityResult r) {
        if (r.getResultCode() == Activity.RESULT_OK) {
            if (r.getData() != null) {
                if (r.getData().hasExtra("user_action")) {
                    if (r.getData().getStringExtra("user_action").equals("watch_ad")) {
                        if (AppSettings.getInstance().isMinuteForecastEnabled()) {
                            Intent intent = new Intent(activity, MinuteForecastActivity.class);
                            WeatherDataSnapshot ftw = WeatherFormatter.getCurrentWeather(selectedLocationIndex, activity);
                            intent.putExtra("locationIndex", selectedLocationIndex);
                            if (ftw != null) {
                                intent.putExtra("conditionId", ftw.conditionId);
                            }
                            activity.startTrackedActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at once if the activity is finishing; otherwise checks the app-open ad, increments
     * the persisted launch counter, and on API 29+ with device location in use shows the
     * background location dialog, dimmed to 0.4, when that permission is missing.
     */
    public static void continueStartup(WeatherForecastActivity activity) {
        if (activity.isFinishing()) {
            return;
        }

        activity.checkAppOpenAd(savedInstanceBundle);

        UsageStats.getInstance();
        Context context = activity.getApplicationContext();
        PrefsManager launchPrefs = PrefsManager.getInstance();
        long launches = launchPrefs.readLong(context, "stat_lu_num_launches", 0L) + 1L;
        launchPrefs.writeLong(context, "stat_lu_num_launches", launches);
        activity.launchCount = launches;
        if (DeviceLocationManager.getInstance(activity.getApplicationContext()).useDeviceLocation) {
            if (Build.VERSION.SDK_INT >= 29) {
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    Dialog dialog = new BackgroundLocationDialog(activity);
                    dialog.getWindow().getAttributes().dimAmount = 0.4f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.show();
                }
            }
        }
    }

    public static void refreshAfterThemeReset(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    /**
     * Startup chores that touch preferences, scheduling and analytics: ads flag, update
     * scheduling, premium flag cleanup, fresh-install toolbar default, premium toolbar promo
     * count, one-time notification channel removal, user properties and deferred jobs.
     */
    public static void initializeInBackground(WeatherForecastActivity activity) {
        AppSettings.getInstance();
        activity.adsManager.setAdsDisabled(!AppUtils.isNotSubscribed());
        LocationUpdateScheduler.scheduleUpdates(activity.getApplicationContext());

        // Clears "save_premium" for non-premium users so the thank-you dialog in
        // onPurchasesUpdated can appear again after a new purchase.
        if (!AppUtils.isPremium()) {
            AppLogger.log(activity, "[pip] nprf");
            activity.prefs.writeBoolean(activity.getApplicationContext(), "save_premium", false);
        }

        // The cached ad flag is read by maybeShowInterstitial; on failure the previous value
        // stays.
        try {
            AppUtils.adEnabled = AppUtils.checkAdEnabled(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity.freshInstallation) {
            activity.prefs.writeBoolean(activity, "weather_toolbar", true);
            activity.prefs.writeBoolean(activity, "freshInstallation", false);
        }

        if (!AppUtils.isAdFree()) {
            if (activity.prefs.readBoolean(activity, "app_display_premium_toolbar_button", false)) {
                // readInt takes the default before the key, so 15 is used when no count is stored;
                // the count moves to "premium_button_promo_on_toolbar" and the source flag is
                // cleared so this transfer runs once.
                int v = activity.prefs.readInt(activity, 15, "app_display_premium_toolbar_button_count");
                activity.prefs.writeInt(activity, v, "premium_button_promo_on_toolbar");
                activity.prefs.writeBoolean(activity, "app_display_premium_toolbar_button", false);
            }
        }

        // The "notifications_deleted" flag makes the channel cleanup run once per install; each
        // name is deleted both as is and with spaces turned into underscores, covering both
        // spellings.
        if (!activity.prefs.readBoolean(activity, "notifications_deleted", false)) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // remove all previous notification channels
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LegacyChannelRemover.remove(notificationManager);
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts));
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts).replace(" ", "_"));
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.msg_information));
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.msg_information).replace(" ", "_"));
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.display_temperature_notification));
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.display_temperature_notification).replace(" ", "_"));
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts));
                    notificationManager.deleteNotificationChannel(activity.getString(R.string.weather_alerts).replace(" ", "_"));
                }
            }
            activity.prefs.writeBoolean(activity, "notifications_deleted", true);
        }

        WidgetHelper.getInstance(activity).setUserPropertyAsync("weather_server", WeatherUtils.getProviderName(ApplicationUtilities.getWeatherServer(activity)));
        WidgetHelper.getInstance(activity).setUserPropertyAsync("Locations", "" + LocationRepository.getInstance(activity).count());
        if (AppUtils.isPremium()) {
            WidgetHelper.getInstance(activity).setUserPropertyAsync("Premium", "1");
        } else {
            WidgetHelper.getInstance(activity).setUserPropertyAsync("Premium", "0");
        }

        // Deferred work is scheduled on every start through BootCompletedReceiver.startJobs.
        AppLogger.log(activity.getApplicationContext(), "[http] [geo] exit delete, cache = -1");
        BootCompletedReceiver.startJobs(activity.getApplicationContext());
    }

    public static void refreshAfterIconReset(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    /**
     * No-op until setupLayout has stored a layout, or after it has been collected; exceptions from
     * the view are caught so callers need no checks.
     */
    public static void setPullToRefreshEnabled(boolean enabled) {
        if (swipeRefreshRef != null) {
            if (swipeRefreshRef.get() != null) {
                try {
                    swipeRefreshRef.get().setEnabled(enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void showHelpFromMenu(WeatherForecastActivity activity) {
        activity.openHelp();
    }

    /**
     * Runs once the first location has its weather. Without the setup screen, its defaults are
     * applied at once, as if the screen had been closed.
     */
    static void launchInitialSetup(WeatherForecastActivity activity) {
        if (AppSettings.getInstance().isDisplayInitialSetup()) {
            Intent intent = new Intent(activity, InitialSetupActivity.class);
            activity.setupLauncher.launch(intent);
        } else {
            // The first run's update answers on its own thread; the setup result touches the views.
            activity.runOnUiThread(() -> onSetupResult(activity));
        }
    }

    static void openPremiumFromMenu(WeatherForecastActivity activity) {
        activity.openPremiumPage("sliding_menu", false);
    }

    /**
     * One-entry bundle carrying the page's location index; every page fragment built in getItem
     * receives one.
     */
    static Bundle createFragmentArgs(WeatherForecastActivity activity, int i) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("location_index", i);
        return bundle;
    }

    /**
     * Sets premiumRequested before querying, so an "ad_free" result in onPurchasesUpdated
     * recreates the activity.
     */
    static void queryPurchasesFromMenu(WeatherForecastActivity activity) {
        activity.drawerLayout.closeDrawers();
        activity.premiumRequested = true;
        activity.billingHelper.queryPurchases();
    }

    static void launchActivity(WeatherForecastActivity activity, Intent intent) {
        activity.startTrackedActivity(intent);
    }

    static void launchForResult(WeatherForecastActivity activity, ActivityResultLauncher launcher, Intent intent) {
        activity.launchTracked(launcher, intent);
    }

    /**
     * Result code 190 makes handleActivityResult store "consent_checked" and start ads; nothing
     * launches while the activity is finishing.
     */
    static void launchConsentCheck(WeatherForecastActivity activity) {
        Intent intent = new Intent(activity, CheckConsentActivity.class);
        intent.putExtra("result_code", 190);
        if (activity.isFinishing()) {
            return;
        }
        activity.activityLauncher.launch(intent);
    }

    static void openRadar(WeatherForecastActivity activity) {
        activity.openRadarOrMap();
    }

    static void openSettings(WeatherForecastActivity activity) {
        activity.openPreferences();
    }

    static void manageLocationsFromMenu(WeatherForecastActivity activity) {
        activity.openManageLocationsScreen();
    }

    static void notifyPagerChanged(WeatherForecastActivity activity) {
        PagerAdapter pagerAdapter = activity.pagerAdapter;
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches child screen results by the "result_code" the child returns in its data; a
     * missing code is -1 and matches no case. isAdsAllowed is true when app-open ads are on and,
     * once initialized, one is loaded and none is pending; most branches show an interstitial only
     * when it is false, so the two ad kinds do not both appear on return.
     */
    public static void handleActivityResult(WeatherForecastActivity activity, ActivityResult result) {
        TaggedLogger.tree.debug("[wfa] activityResult");

        boolean isAdsAllowed = AppSettings.getInstance().isDisplayAppOpenAds();
        if (activity.appInitialized) {
            isAdsAllowed = isAdsAllowed && activity.adsManager.isAdLoaded(activity.getApplication()) && !activity.adPending;
        }

        // A cancelled or failed child still gives an interstitial chance under the "setup" action,
        // whatever isAdsAllowed says.
        if (result.getResultCode() != Activity.RESULT_OK) {
            activity.maybeShowInterstitial("setup");
            return;
        }
        Intent intent = result.getData();
        if (intent == null) {
            return;
        }
        int resultCode = intent.getIntExtra("result_code", -1);
        switch (resultCode) {
            case 113:
                // When hideStatusBar equals the stored "display_notification_bar" value, the
                // activity finishes and restarts with its own intent so the window is rebuilt with
                // the new status bar setting.
                if (activity.hideStatusBar == activity.prefs.readBoolean(activity.getApplicationContext(), "display_notification_bar", true)) {
                    activity.finish();
                    Intent i = activity.getIntent();
                    i.setClass(activity, WeatherForecastActivity.class);
                    activity.startTrackedActivity(i);
                } else if (activity.locationCount != LocationRepository.getInstance(activity.getApplicationContext()).count()) {
                    if (activity.pagerAdapter != null) {
                        activity.pagerAdapter.notifyDataSetChanged();
                    }
                    selectedLocationIndex = 0;
                    activity.setCurrentPage(0);
                } else {
                    // get and check temperature unit
                    if (activity.useCelsius != ApplicationUtilities.isCelsius(activity.getApplicationContext())) {
                        activity.useCelsius = ApplicationUtilities.isCelsius(activity.getApplicationContext());
                    }

                    // get and check speed unit
                    if (activity.windSpeedUnit != WeatherRepository.getWindSpeedUnitId(activity.prefs.readString(activity.getApplicationContext(), "windSpeedUnit", "mph"))) {
                        activity.windSpeedUnit = WeatherRepository.getWindSpeedUnitId(activity.prefs.readString(activity.getApplicationContext(), "windSpeedUnit", "mph"));
                    }
                    // get and check pressure unit
                    if (activity.pressureUnit != WeatherRepository.getPressureUnitId(activity.prefs.readString(activity.getApplicationContext(), "pressureUnit", "mbar"))) {
                        activity.pressureUnit = WeatherRepository.getPressureUnitId(activity.prefs.readString(activity.getApplicationContext(), "pressureUnit", "mbar"));
                    }
                    // get and check visibility unit
                    if (activity.visibilityUnit != WeatherRepository.getDistanceUnitId(activity.prefs.readString(activity.getApplicationContext(), "visibilityUnit", "mi"))) {
                        activity.visibilityUnit = WeatherRepository.getDistanceUnitId(activity.prefs.readString(activity.getApplicationContext(), "visibilityUnit", "mi"));
                    }
                    // get and check weather icons packages
                    try {
                        if (activity.iconsTheme != Integer.parseInt(activity.prefs.readString(activity.getApplicationContext(), "weatherIconsTheme", "1"))) {
                            activity.updateViewAndData("check bg", true);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // A changed weather language ends the app process.
                    if (!activity.weatherLanguage.equals(activity.prefs.readString(activity.getApplicationContext(), "weatherLanguage", ""))) {
                        // app language changed
                        android.os.Process.killProcess(android.os.Process.myPid());
                        activity.recreate();
                    }

                    // The NWS option counts as a server change, so toggling it triggers the same
                    // full refresh as switching servers.
                    boolean nwsServerChanged = activity.useNwsForUs != activity.prefs.readBoolean(activity, "use_nws_for_usa_locations", false);

                    // A server change refreshes every location with a progress dialog and logs the
                    // new server id.
                    if (activity.serverId != ApplicationUtilities.getWeatherServer(activity.getApplicationContext()) || nwsServerChanged) {
                        activity.serverId = ApplicationUtilities.getWeatherServer(activity.getApplicationContext());
                        activity.useNwsForUs = activity.prefs.readBoolean(activity, "use_nws_for_usa_locations", false);
                        WidgetHelper.getInstance(activity.getApplicationContext()).logIntEventAsync(activity.getApplicationContext(), activity.serverId, "ca_app_engagement", "server_changed");
                        activity.refreshWeather(new WeakReference<>(activity), true, true, true);
                    } else {
                        // With the server unchanged, a new latitude and longitude for the selected
                        // page refreshes only that page's weather.
                        if (!activity.lastLocationKey.equals(activity.getLocationKey())) {
                            activity.refreshWeather(new WeakReference<>(activity), true, false, false);
                            activity.lastLocationKey = activity.getLocationKey();
                        } else {
                            if (activity.optionsMenu != null && activity.useCelsius != ApplicationUtilities.isCelsius(activity.getApplicationContext())) {
                                // update the °C and °F toggle
                                activity.useCelsius = ApplicationUtilities.isCelsius(activity.getApplicationContext());
                                activity.optionsMenu.findItem(17).setTitle(activity.getTemperatureUnitTitle());
                            }
                            activity.updateViewAndData("settings", true);
                            if (!isAdsAllowed) {
                                activity.maybeShowInterstitial("setup");
                            }
                        }
                    }
                }
                break;
            // Icon theme screen: on a changed theme, the graph pages (types 5 and 6) rebuild the
            // whole layout, all pages redraw and widgets are told to update.
            case 20:
                AppLogger.log(activity.getApplicationContext(), "[wfa] [wbg] checking weather icon");
                if (!activity.iconsThemeId.equals(activity.prefs.readString(activity.getApplicationContext(), "weatherIconsTheme", "0"))) {
                    switch (activity.forecastType) {
                        case 5:
                        case 6:
                            activity.setupLayout(selectedLocationIndex);
                            break;
                    }
                    activity.updateViewAndData("check bg", true);
                    BroadcastHelper.updateWidgets(activity.getApplicationContext());
                }
                if (!isAdsAllowed) {
                    activity.maybeShowInterstitial("wic");
                }
                break;
            case 21:
                if (!isAdsAllowed) {
                    activity.maybeShowInterstitial("wic");
                }
                break;
            // Background screen: same pattern as icons, plus invalidateOptionsMenu so
            // onPrepareOptionsMenu adds or removes the sound item for the new background.
            case 16:
                String v = activity.prefs.readString(activity.getApplicationContext(), "weatherBackgroundTheme", "0");
                if (!activity.bgThemeId.equals(v)) {
                    switch (activity.forecastType) {
                        case 5:
                        case 6:
                            activity.setupLayout(selectedLocationIndex);
                            break;
                    }

                    activity.invalidateOptionsMenu(); // refresh overflow menu item icons
                    activity.updateViewAndData("check bg", true);
                    BroadcastHelper.updateWidgets(activity.getApplicationContext());
                }
                if (!isAdsAllowed) {
                    activity.maybeShowInterstitial("wbg");
                }
                break;
            // Manage-locations result: pages are rebuilt, then if the previously selected index is
            // past the new count page 0 is shown, otherwise the index carried in the data Uri.
            // Example: 3 locations, selected 1, data "2" gives page 2. A missing or non-numeric
            // Uri throws and is ignored.
            case 110:
                if (activity.pagerAdapter != null) {
                    activity.pagerAdapter.notifyDataSetChanged();
                }

                try {
                    int locIndex = Integer.parseInt(intent.getData().toString());
                    if (selectedLocationIndex >= LocationRepository.getInstance(activity.getApplicationContext()).count()) {
                        selectedLocationIndex = 0;
                    } else {
                        selectedLocationIndex = locIndex;
                    }
                    activity.setCurrentPage(selectedLocationIndex);
                } catch (Exception ignored) {
                }
                if (!isAdsAllowed) {
                    activity.maybeShowInterstitial("mgloc");
                }
                break;
            // The first location was added manually; continues with the same task runInitWeather
            // posts.
            case 200:
                activity.runOnUiThread(new ForecastBackgroundTask(activity, 3));
                break;
            // The details screen always gets an interstitial chance, regardless of isAdsAllowed.
            case 122:
                activity.maybeShowInterstitial("details");
                break;
            case 120:
                if (!isAdsAllowed) {
                    activity.maybeShowInterstitial("rad");
                }
                break;
            case 121:
                if (!activity.lastLocationKey.equals(activity.getLocationKey())) {
                    activity.refreshWeather(new WeakReference<>(activity), true, false, false);
                    activity.lastLocationKey = activity.getLocationKey();
                }
                if (!isAdsAllowed) {
                    activity.maybeShowInterstitial("mloc");
                }
                break;
            case 201:
                AppLogger.log(activity, "[wfa] [aoa] got back from sub");
                new Handler(activity.getMainLooper()).post(new ForecastTask(activity, 3));
                break;
            // Consent screen returned: stores the flag so onCreate calls initAds directly next
            // time, then starts ads now.
            case 190:
                TaggedLogger.tree.debug("[ads] [cns] save consent");
                PrefsManager.getInstance().writeBoolean(activity.getApplicationContext(), "consent_checked", true);
                activity.initAds();
                break;
        }
    }

    /**
     * Applies first-run defaults after initial setup: imperial distance, precipitation and "mbar"
     * pressure when the unit is not Celsius or the wind unit id is 3, NWS for a US first location
     * when that server is enabled, icon theme "4", and a refresh period of at least 30. It then
     * asks for notification permission on API 33+ or feeds a refusal straight to the callback.
     */
    public static void onSetupResult(WeatherForecastActivity activity) {
        AppLogger.log(activity.getApplicationContext(), "[wfa] back from settings");

        activity.useCelsius = ApplicationUtilities.isCelsius(activity.getApplicationContext());
        if (!activity.useCelsius || WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(activity)) == 3) {
            activity.prefs.writeString(activity, "visibilityUnit", "mi");
            activity.prefs.writeString(activity, "precipitationUnit", "in");
            activity.prefs.writeString(activity, "pressureUnit", "mbar");
        }

        if (WeatherFormatter.isUsaLocation(LocationRepository.getInstance(activity).get(DEFAULT_INDEX)) && AppSettings.getInstance().isNwsServerEnabled()) {
            activity.prefs.writeBoolean(activity, "use_nws_for_usa_locations", true);
        }
        activity.prefs.writeString(activity, "weatherIconsTheme", "4");

        // Example: a configured 15 minutes becomes 30; 60 stays 60.
        int defaultRefreshPeriod = (int) AppSettings.getInstance().getAppDefaultWxRefreshMinutes();
        if (defaultRefreshPeriod <= 30) defaultRefreshPeriod = 30;
        activity.prefs.writeString(activity, "refreshPeriod", "" + defaultRefreshPeriod);

        if (Build.VERSION.SDK_INT >= 33) {
            activity.setContentView(R.layout.notification_permission_info_screen);
            activity.findViewById(R.id.btnNotificationPermissionOk).setOnClickListener(new ForecastClickListener(activity, 2));
            activity.findViewById(R.id.btnNotificationPermissionNo).setOnClickListener(new ForecastClickListener(activity, 1));
        } else {
            activity.notificationPermissionCallback.onActivityResult(Boolean.FALSE);
        }
    }

    /**
     * Builds the ad host for the general banner inside the given container, identified by its view
     * id; bannerAdListener handles the loaded banner.
     */
    public static void loadBannerAd(WeatherForecastActivity activity, ViewGroup adsLayout) {
        AdsManager adsManager = activity.adsManager;

        AdHost.AdHostBuilder adsContext = new AdHost.AdHostBuilder(activity);
        adsContext.setActivityRef(new WeakReference<>(activity));
        adsContext.setViewGroupId(adsLayout.getId());
        adsContext.setUnitId("BANNER_GENERAL");
        adsManager.loadBanner(adsContext.build(), activity.bannerAdListener);
    }

    /**
     * Refreshes every location with a progress dialog; the last argument is passed to
     * WeatherUpdater as useSameLocationIndex.
     */
    static void refreshAllLocations(WeatherForecastActivity activity) {
        activity.refreshWeather(new WeakReference<>(activity), true, true, true);
    }

    public static void refreshAfterBgReset(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    /**
     * Shows the init screen as a backdrop first, then requests the notification permission; the
     * answer goes to notificationPermissionCallback.
     */
    public static void requestNotificationPermission(WeatherForecastActivity activity) {
        activity.setContentView(R.layout.init_screen);
        activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }

    public static void refreshAfterPreviewReset(WeatherForecastActivity activity) {
        activity.updateViewAndData("reset theme", true);
    }

    static void runInitWeather(WeatherForecastActivity activity) {
        activity.runOnUiThread(new ForecastBackgroundTask(activity, 3));
    }

    public static void showAppOpenAdOrUi(WeatherForecastActivity activity) {
        activity.checkAppOpenAd(savedInstanceBundle);
    }

    public static void onManageLocationsSelected(WeatherForecastActivity activity) {
        activity.openManageLocationsScreen();
    }

    /**
     * A single granted entry counts as access. Example: coarse granted and fine denied gives true
     * and detection proceeds. With none granted, device location is turned off and manual entry
     * starts; the outcome is stored as "useMyLocation".
     */
    public static void onLocationPermissionsResult(WeatherForecastActivity activity, Map<String, Boolean> rslt) {

        boolean allAccess = false;
        for (Map.Entry<String, Boolean> entry : rslt.entrySet()) {
            if (entry.getValue()) {
                allAccess = true;
                break;
            }
        }

        if (allAccess) {
            WidgetHelper.getInstance(activity.getApplicationContext()).logIntEventAsync(activity.getApplicationContext(), 1, "ca_permissions", "permission_location_yes");
            DeviceLocationManager.getInstance(activity.getApplicationContext()).setUseDeviceLocation("wfa setup", true);
            activity.showInitScreen(savedInstanceBundle, true);
        } else {
            WidgetHelper.getInstance(activity.getApplicationContext()).logIntEventAsync(activity.getApplicationContext(), 1, "ca_permissions", "permission_location_no");
            DeviceLocationManager.getInstance(activity.getApplicationContext()).setUseDeviceLocation("wfa setup", false);
            activity.startAddLocation();
        }
        PrefsManager.getInstance().writeBoolean(activity, "useMyLocation", allAccess);
    }

    static void showAppOpenAd(WeatherForecastActivity activity) {
        TaggedLogger.tree.debug("[wfa] [aoa] >>>>>> show");
        activity.adsManager.showInterstitial(activity.getApplication(), activity, new AdCallback(activity));
    }

    /**
     * Label of the unit toggle showing the unit now in use, e.g. the temperature_unit string
     * followed by " (C°)" when useCelsius is true.
     */
    public final String getTemperatureUnitTitle() {
        String unit = useCelsius ? "C" : "F";
        return getString(R.string.temperature_unit) +
                " (" +
                unit +
                "\u00b0)";
    }

    /**
     * A null location sends the user to manual entry. Otherwise "useMyLocation" is stored as true
     * only below Android Q, and the location is resolved with locationListener, which continues
     * setup in setLocations.
     */
    public final void onLocationDetected(Location location) {
        AppLogger.log(getApplicationContext(), "[loc] [wfas] got location");

        if (location == null) {
            startAddLocation();
            return;
        }

        prefs.writeBoolean(getApplicationContext(), "useMyLocation", Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        DeviceLocationManager.getInstance(getApplicationContext()).updateDynamicLocation(getApplicationContext(), 1, location, locationListener);
    }

    /**
     * Back closes an open drawer first; otherwise non-subscribers with exit ads configured get the
     * exit dialog carrying exitAd, and everyone else leaves.
     */
    public final void handleBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (AppUtils.isNotSubscribed() && AppSettings.getInstance().isDisplayAppExitAds()) {
            new AppExitDialog().setExitAd(exitAd).show(getSupportFragmentManager(), "AdAppExitDialog");
        } else {
            finish();
        }
    }

    @Override
    public void onCardClicked() {
        TaggedLogger.tree.debug("[fcf] requesting is");
        maybeShowInterstitial("details");
    }

    /**
     * Card actions from page fragments: 2 to 7 open the detail screen with that forecast type, 50
     * redraws all pages, 100 radar or map, 102 text sharing, 103 rating, 105 the weather alert of
     * the first location.
     */
    @Override
    public void onCardAction(int item) {
        switch (item) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                openForecastDetails(item);
                break;
            case 50:
                // toggle display mode for minutely forecast
                updateData("toggle dh", true);
                break;
            case 100:
                openRadarOrMap();
                break;
            case 102:
                shareWeatherText();
                break;
            case 103:
                rateApp();
                break;
            case 105:
                showWeatherAlert();
                break;
        }
    }

    /**
     * Handles each owned product id: ad-free, the three premium subscriptions and "nc_premium" all
     * disable ads; subscriptions also show a thank-you dialog once (guarded by "save_premium") and
     * resume a pending background selection.
     */
    @Override
    public void onPurchasesUpdated(ArrayList<String> items) {
        for (String sku : items) {
            switch (sku) {
                case "ad_free":
                    SubscriptionManager2.getInstance().setAdFree(true);
                    if (premiumRequested) {
                        recreate();
                    }
                    adsManager.setAdsDisabled(true);
                    break;
                case "sub_12m_premium":
                case "sub_03m_premium":
                case "sub_01m_premium":
                    adsManager.setAdsDisabled(true);
                    if (!prefs.readBoolean(getApplicationContext(), "save_premium", false)) {
                        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        if (!isFinishing()) {
                            dlgAlert.setTitle("").setMessage(R.string.premium_thank_you).setPositiveButton(getString(R.string.btnOk), (dialog, which) -> {
                            }).show();
                        }
                    }
                    prefs.writeBoolean(getApplicationContext(), "save_premium", true);
                    adsManager.setAdsDisabled(true);
                    // resume requested action, add background or icon pack
                    if (prefs.readInt(this, 0, "fp_wb_selection") == 105) {
                        prefs.writeInt(this, 0, "fp_wb_selection");
                        Intent intent = new Intent(this, WeatherBgSelectionActivity.class);
                        intent.putExtra("result_code", 16);
                        launchTracked(activityLauncher, intent);
                    }
                    break;
                case "nc_premium":
                    AppLogger.log(getApplicationContext(), "[iab] prpr");
                    prefs.writeBoolean(getApplicationContext(), "save_premium", true);
                    adsManager.setAdsDisabled(true);
                    break;
            }
        }
    }

    /**
     * Premium requests from page fragments: 104 and 200 open the premium page; 201 offers a timed
     * trial when a timer is configured, otherwise a one-time trial with an ad or the premium page.
     * Trial screens return through premiumLauncher.
     */
    @Override
    public void onLocationChanged(int itemId, String what) {
        switch (itemId) {
            case 104:
            case 200:
                openPremiumPage(what, false);
                break;
            case 201:
                if (AppSettings.getInstance().getTryFeatureTimerSeconds() > 0) {
                    Intent intent = new Intent(getBaseContext(), TryFeatureTimerActivity.class);
                    launchTracked(premiumLauncher, intent);
                } else {
                    if (!AppSettings.getInstance().isTryPremiumFeatureWithAd()) {
                        openPremiumPage(what, false);
                    } else {
                        Intent tryOnce = new Intent(getBaseContext(), TryPremiumActivity.class);
                        tryOnce.putExtra("trial_type", "once");
                        tryOnce.putExtra("source_action", what);
                        launchTracked(premiumLauncher, tryOnce);
                    }
                }
                break;
        }
    }

    @Override
    public void onBillingReady() {
        resumeInitialized = true;
    }

    /**
     * On the daily forecast page, a refresh request stores that the overlay info for it has been
     * shown.
     */
    @Override
    public void onRequestRefresh() {
        if (forecastType == 2) {
            if (!prefs.readBoolean(getApplicationContext(), "ovinfo_future_forecast", false)) {
                prefs.writeBoolean(getApplicationContext(), "ovinfo_future_forecast", true);
            }
        }
    }

    /**
     * Bottom toolbar handler. Each button returns early when its page type is already showing, so
     * a repeated tap does not rebuild the pages; otherwise it logs usage and calls loadFragments
     * or loadGraphs.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_24hour) {
            if (forecastType == 3) {
                return;
            }
            WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_hourly");
            WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "bottom_toolbar", "hourly forecast");
            loadFragments(3);
        } else if (v.getId() == R.id.btn_graphs) {
            // The graphs button opens the graph type last chosen by graphType and returns if that
            // one is already shown.
            if (graphType == 1 && forecastType == 5) {
                return;
            }
            if (graphType == 2 && forecastType == 6) {
                return;
            }
            FeatureUsage.getInstance().logClick(this, "change_graph_type");
            loadGraphs();
        } else if (v.getId() == R.id.btnGraphHourly) {
            if (graphType == 1) {
                return;
            }
            graphType = 1;
            FeatureUsage.getInstance().logClick(this, "hourly_forecast");
            WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "bottom_toolbar", "graphs hourly");
            loadGraphs();
        } else if (v.getId() == R.id.btnGraphDaily) {
            if (graphType == 2) {
                return;
            }
            graphType = 2;
            FeatureUsage.getInstance().logClick(this, "daily_graphs");
            WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "bottom_toolbar", "graphs daily");
            loadGraphs();
        } else if (v.getId() == R.id.btn_wind) {
            if (forecastType == 4) {
                return;
            }
            FeatureUsage.getInstance().logClick(this, "wind_forecast");
            WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_wind");
            WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "bottom_toolbar", "wind forecast");
            loadFragments(4);
        } else if (v.getId() == R.id.btn_moon) {
            if (forecastType == 7) {
                return;
            }

            FeatureUsage.getInstance().logClick(this, "moon_forecast");
            WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_moon");
            WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "bottom_toolbar", "moon forecast");
            loadFragments(7);
        } else if (v.getId() == R.id.btn_forecast) {
            if (forecastType == 2) {
                return;
            }

            FeatureUsage.getInstance().logClick(this, "daily_forecast");
            WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_daily");
            WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "bottom_toolbar", "daily forecast");
            loadFragments(2);
        } else if (v.getId() == R.id.btn_home) {
            if (forecastType == 1) {
                return;
            }
            FeatureUsage.getInstance().logClick(this, "current_forecast");
            WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_current");
            WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "bottom_toolbar", "main page");
            loadFragments(1);
        }
    }

    /**
     * Registers the back callback and all result launchers before anything else, reads widget
     * extras and preferences, starts a background task, and then either starts ads at once
     * (consent already stored) or hands a ConsentCallback to the ads manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                WeatherForecastActivity.this.handleBackPressed();
            }
        });

        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), locationPermissionCallback);
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), notificationPermissionCallback);
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), permissionCallback);
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResultCallbackC);
        premiumLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResultCallbackA);
        setupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResultCallbackB);

        moduleChecker = new AssetPacksManager(getApplicationContext());
        // The view model outlives configuration changes; showInitScreen later observes its
        // location data and asks it for a location.
        viewModel = new ViewModelProvider(this).get(WeatherForecastViewModel.class);
        viewModel.init(this);

        if (getIntent() != null) {
            widgetId = getIntent().getIntExtra("prefs_widget_id", -1);
            widgetSize = getIntent().getIntExtra("widget_size", -1);
        }

        // initialize preferences
        prefs = PrefsManager.getInstance();
        useNwsForUs = prefs.readBoolean(this, "use_nws_for_usa_locations", false);

        adsManager = AdsHelper.getInstance(getApplicationContext());
        // Ads are disabled for anyone not counted as not subscribed.
        adsManager.setAdsDisabled(!AppUtils.isNotSubscribed());

        new Thread(new ForecastBackgroundTask(this, 1)).start();

        freshInstallation = prefs.readBoolean(this, "freshInstallation", true);
        weatherToolbarEnabled = prefs.readBoolean(this, "weather_toolbar", true);

        animationSounds = prefs.readBoolean(this, "animation_sounds", false);

        // if consent is already checked, load ads right away, otherwise pass it to the ads handler
        boolean consentChecked = prefs.readBoolean(this, "consent_checked", false);
        if (consentChecked) {
            initAds();
        } else {
            boolean adsEnabled = !AppSettings.getInstance().isAppUserConsentDenied();

            // Receives consentChecked (always false in this branch) and whether the app
            // configuration allows ads; the returned handle stays reachable through
            // getConsentRequest.
            ConsentCallback listener = new ConsentCallback(this, consentChecked, adsEnabled);

            adSetupHandle = adsManager.createAdsFactoryResult(this, listener);
        }
    }

    /**
     * Rebuilds the overflow menu from scratch: theme items with "new" badge icons, the unit
     * toggle, layout, remove-ads for non-premium users, settings on larger screens, share, and the
     * sound toggle for animated backgrounds.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is cleared first because every item is added by id on each call; without this,
        // ids would appear twice.
        menu.clear();

        ((MenuBuilder) menu).setOptionalIconsVisible(true);

        // check if there are any new backgrounds and display notification
        boolean newBackgroundsAvailable = false;
        // New backgrounds are detected by list size growth. Example: 10 stored, 12 loaded, so 12
        // is stored and the badge appears; an unchanged size shows no badge. Malformed list data
        // is caught and counts as nothing new.
        try {
            List<ThemeInfo> pBackgrounds = WeatherBackgroundsData.loadBackgroundList();
            if (pBackgrounds != null) {
                PrefsManager p = PrefsManager.getInstance();
                int count = pBackgrounds.size();
                if (count > p.readInt(this, 0, "prev_backgrounds_count")) {
                    p.writeInt(this, count, "prev_backgrounds_count");
                    newBackgroundsAvailable = true;
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        boolean newIconsAvailable = false;
        try {
            List<ThemeInfo2> wIcons = WeatherIconPackLoader.loadIconPacks();
            if (wIcons != null) {
                PrefsManager p = PrefsManager.getInstance();
                int count = wIcons.size();
                if (count > p.readInt(this, 0, "prev_weather_icons_count")) {
                    // new icons
                    p.writeInt(this, count, "prev_weather_icons_count");
                    newIconsAvailable = true;
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Setting badgeRemaining to 1 keeps the badge until selectBackground decrements it.
        if (newBackgroundsAvailable || newIconsAvailable) {
            prefs.writeInt(this, badgeRemaining, "display_settings_badge_remaining");
            badgeRemaining = 1;
        }

        if (badgeRemaining > 0) {
            if (toolbar != null) {
                Drawable d = BitmapUtils.getDrawable(R.drawable.ic_overflow_notif_1, getApplicationContext());
                toolbar.setOverflowIcon(d);
            }
        }

        optionsMenu = menu;
        menu.add(Menu.NONE, 17, 0, getTemperatureUnitTitle());
        menu.findItem(17).setIcon(R.drawable.ic_baseline_compare_arrows_24px);
        menu.add(Menu.NONE, 16, 0, getResources().getString(R.string.weather_background_skin));
        menu.add(Menu.NONE, 20, 0, getResources().getString(R.string.ws_weather_icons));

        if (newBackgroundsAvailable && badgeRemaining > 0) {
            menu.findItem(16).setIcon(R.drawable.ic_back_notif_1);
        } else {
            menu.findItem(16).setIcon(R.drawable.ic_baseline_broken_image_24px);
        }

        if (newIconsAvailable && badgeRemaining > 0) {
            menu.findItem(20).setIcon(R.drawable.ic_wicon_notif_1);
        } else {
            menu.findItem(20).setIcon(R.drawable.ic_wicon);
        }
        menu.add(Menu.NONE, 21, 0, getResources().getString(R.string.layout));
        menu.findItem(21).setIcon(R.drawable.ic_baseline_vertical_split_24px);

        // Remove-ads is offered only to users who are neither premium nor ad-free.
        if (!AppUtils.isPremium() && !SubscriptionManager2.getInstance().isAdFreeFlag()) {
            menu.add(4, 83, 8, getResources().getString(R.string.remove_ads));
            menu.findItem(83).setIcon(R.drawable.ic_premium_promo);
            menu.findItem(83).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // The settings action is added only when the screen size class is not small.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            try {
                int densityDpi = dm.densityDpi;
                int widthPixels = dm.widthPixels;

                if (densityDpi > 0 && widthPixels > 0) {
                    //noinspection unused
                    int cols = widthPixels / (densityDpi / 160);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            menu.add(5, 7, 15, getResources().getString(R.string.settings_category)).setIcon(R.drawable.ic_settings);
            menu.findItem(7).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        menu.add(Menu.NONE, 5, 0, getResources().getString(R.string.menu_share_weather)).setIcon(R.drawable.ic_share_white_48dp);
        menu.findItem(5).setIcon(R.drawable.ic_share);

        // display sound options only for animated backgrounds
        if (WeatherBackgrounds.isExtendedConditionCode(WeatherBackgrounds.getWeatherBackground(this).skin)) {
            menu.add(Menu.NONE, 81, 0, getResources().getString(R.string.weather_use_sounds));
            menu.findItem(81).setIcon(R.drawable.ic_baseline_volume_up_24px);
            menu.findItem(81).setCheckable(true);
            menu.findItem(81).setChecked(animationSounds);
        }

        // Each menu build stores "weather_toolbar" as false; weatherToolbarEnabled is only read
        // from it in onCreate, so the stored value takes effect on the next creation.
        prefs.writeBoolean(this, "weather_toolbar", false);

        return true;
    }

    /**
     * Detaches the action bar, cancels a running screenshot task, releases billing and drops the
     * pager, its adapter and the fragment cache before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        setSupportActionBar(null);
        try {
            if (shareTask != null) {
                asyncTaskRunner.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.log(getApplicationContext(), "[wfa] performing cleanup...");
        try {
            progressDialog = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (billingHelper != null) {
            consentHelper.release();
            billingHelper.endConnection();
        }

        if (pagerAdapter != null) {
            pagerAdapter = null;
        }

        if (progressDialog != null) {
            progressDialog = null;
        }

        fragmentCache.clear();

        try {
            if (viewPager != null) {
                viewPager.setAdapter(null);
                viewPager.clearOnPageChangeListeners();
                viewPager.removeAllViews();
                viewPager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLogger.log(getApplicationContext(), "[wfa] onLowMemory");
    }

    /**
     * Items are ignored until displayUi has built the layout (layoutReady), so early taps cannot
     * reach views that do not exist yet.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (!layoutReady) {
            return true;
        }

        if (item.getItemId() == R.id.settings) {
            return true;
        }

        if (item.getItemId() == 18) {
            item.setChecked(!item.isChecked());
            prefs.writeBoolean(this, "weather_toolbar", item.isChecked());
            weatherToolbarEnabled = item.isChecked();
            LinearLayout footer = findViewById(R.id.footerBar);
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }

            WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "weather_toolbar" + (item.isChecked() ? "_on" : "_off"));
            updateViewAndData("toolbar", false);
        } else if (item.getItemId() == 81) {
            item.setChecked(!item.isChecked());
            prefs.writeBoolean(this, "animation_sounds", item.isChecked());
            animationSounds = item.isChecked();
            if (animationView != null) {
                animationView.setSoundsEnabled(animationSounds);
            }
            WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "animation_sounds" + (!item.isChecked() ? "_off" : "_on"));
        } else if (item.getItemId() == 7) {
            WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "toolbar_settings");
            openPreferences();
        } else if (item.getItemId() == 6) {
            WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "toolbar_radar");
            openRadarOrMap();
        } else if (item.getItemId() == 83) {
            WidgetHelper.getInstance(this).logStringEventAsync(this, "ca_conversion", "subscribe_premium", "toolbar");
            openPremiumPage("toolbar_button", false);
        } else if (item.getItemId() == 16) {
            bgThemeId = prefs.readString(getApplicationContext(), "weatherBackgroundTheme", "0");
            selectBackground(-1);
        } else if (item.getItemId() == 20) {
            iconsThemeId = prefs.readString(getApplicationContext(), "weatherIconsTheme", "0");
            Intent intent = new Intent(this, WeatherIconsThemeSelectionActivity.class);
            intent.putExtra("theme", -1);
            intent.putExtra("result_code", 20);
            launchTracked(activityLauncher, intent);
        } else if (item.getItemId() == 21) {
            WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "weather_layout");
            Intent intent = new Intent(this, WeatherLayoutSelectionActivity.class);
            intent.putExtra("result_code", 21);
            launchTracked(activityLauncher, intent);
        } else if (item.getItemId() == 14) {
            openHelp();
        } else if (item.getItemId() == 5) {
            shareWeatherScreenshot();
        } else if (item.getItemId() == 17) {
            useCelsius = !ApplicationUtilities.isCelsius(getApplicationContext());
            prefs.writeString(getApplicationContext(), "temperatureUnit", useCelsius ? "c" : "f");
            item.setTitle(getTemperatureUnitTitle());
            WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "toggle_temperature");
            updateViewAndData("toggle", true);
        } else if (item.getItemId() == 4) {
            refreshWeather(new WeakReference<>(this), true, true, true);
        } else if (item.getItemId() == 2) {
            WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "manage_locations");
            openManageLocationsScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    /**
     * Updates the shared index, toolbar label and pull-to-refresh state for the new page, then
     * redraws its background immediately.
     */
    @Override
    public void onPageSelected(int position) {
        selectedLocationIndex = position;
        setLocationText();
        LocationPageFragment f = (LocationPageFragment) fragmentCache.get(selectedLocationIndex);
        if (f != null) {
            setPullToRefreshEnabled(f.isPullToRefreshEnabled());
        }
        updateView("on page selected", true);

        pageScrollCount++;
        // An interstitial chance occurs only when the swipe count equals the trigger exactly; with
        // a trigger of 5, only the fifth swipe qualifies.
        if (pageScrollCount == AppSettings.getInstance().getAdIsTrigger1()) {
            maybeShowInterstitial("scroll");
        }
    }

    /**
     * Stops the animation, stores the page type to reopen next time (1 when the toolbar is off),
     * unregisters the weather receiver and dismisses a showing progress dialog.
     */
    @Override
    public void onPause() {
        AppLogger.log(getApplicationContext(), "[wfa] pause");
        if (animationView != null) {
            animationView.stop();
        }
        String key = "";
        if (LocationRepository.getInstance(getApplicationContext()).count() > 0) {
            if (LocationRepository.getInstance(getApplicationContext()).get(DEFAULT_INDEX) != null) {
                key = LocationRepository.getInstance(getApplicationContext()).get(DEFAULT_INDEX).locationName;
            }
        }

        if (!weatherToolbarEnabled) {
            prefs.writeInt(getApplicationContext(), 1, "forecast_type");
        } else {
            prefs.writeInt(getApplicationContext(), forecastType, "forecast_type");
        }

        // unregister the weather update receiver
        try {
            // Wrapped because unregistering a receiver that is not registered throws.
            unregisterReceiver(weatherUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isFinishing();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Keeps the sound item in sync with the current background after invalidateOptionsMenu: added
     * as a checkable item for animated backgrounds, removed otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // display sound options only for animated backgrounds
        if (WeatherBackgrounds.isExtendedConditionCode(WeatherBackgrounds.getWeatherBackground(this).skin)) {
            if (menu.findItem(81) == null) {
                menu.add(Menu.NONE, 81, 0, getResources().getString(R.string.weather_use_sounds));
                menu.findItem(81).setCheckable(true);
                menu.findItem(81).setChecked(animationSounds);
            }
        } else {
            if (menu.findItem(81) != null) {
                menu.removeItem(81);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Restores page type, index and graph type through readBundleValues with no intent, so deep
     * links are not re-read, then restores pull-to-refresh and toolbar highlight before the
     * framework restore.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        readBundleValues(null, savedInstanceState);
        if (savedInstanceState != null) {
            setPullToRefreshEnabled(savedInstanceState.getBoolean("ptr_state"));
        }
        try {
            updateToolbarButtons(forecastType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isFinishing()) {
            try {
                super.onRestoreInstanceState(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes screen size and sound state, runs one-time billing and messaging setup, syncs
     * purchase state, registers the receiver, enforces premium background and icon trials, and
     * checks that the selected index and animation still fit.
     */
    @Override
    public void onResume() {
        super.onResume();
        screenSize = BitmapUtils.getScreenSize(this);
        animationSounds = prefs.readBoolean(this, "animation_sounds", false);
        AppLogger.log(getApplicationContext(), "[wfa] onResume");

        if (!resumeInitialized) {
            useCelsius = ApplicationUtilities.isCelsius(getApplicationContext());
            new Thread(new ForecastBackgroundTask(this, 0)).start();

            consentHelper = new PurchaseManager(this, this);
            billingHelper = new BillingManager(this, consentHelper.getQueryCallback());
            // Subscribes to the general messaging topic once per install, guarded by
            // "wf_subscribed".
            if (!prefs.readBoolean(this, "wf_subscribed", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("dig_fbm_gen");
                prefs.writeBoolean(this, "wf_subscribed", true);
            }
            resumeInitialized = true;
        }

        // Without Google Play services, premium and ad-free flags are cleared and ads turned on,
        // since purchases cannot be checked.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
                != ConnectionResult.SUCCESS) {
            SubscriptionManager2.getInstance().setAdFree(false);
            SubscriptionManager2.getInstance().setPremium(false);
            adsManager.setAdsDisabled(false);
        } else {
            if (billingHelper != null) {
                // Response code 0 queries owned items, whose answer reaches onPurchasesUpdated;
                // code 3 clears the premium flags as above.
                if (billingHelper.getResponseCode() == 0) {
                    // query the purchased items
                    billingHelper.queryPurchases();
                } else if (billingHelper.getResponseCode() == 3) {
                    SubscriptionManager2.getInstance().setAdFree(false);
                    SubscriptionManager2.getInstance().setPremium(false);
                    adsManager.setAdsDisabled(false);
                }
            }
        }

        // register the weather update receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalrotra.dig.WEATHER_UPDATED");
        filter.addAction("com.zalrotra.dig.time.changed");
        filter.addAction("com.zalrotra.dig.LOCATION_UPDATED");
        filter.addAction("update_weather");
        filter.addAction("com.zalrotra.set.background");
        // Registered as not exported, so only broadcasts from this app reach it; onPause removes
        // it again.
        ContextCompat.registerReceiver(this, weatherUpdateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        showPremiumBgInfo = false;
        showUpgradePrompt = false;

        if (!AppUtils.isPremium()) {
            Calendar c = Calendar.getInstance();
            PrefsManager bgPrefs = PrefsManager.getInstance();
            long startTimeMillis = bgPrefs.readLong(this, "preview_premium_bg_start_millis", 0L);
            // The stored "start" value is actually the trial's end time (now plus trial hours, see
            // below), so a resume past that moment, or with no value, clears the preview. Example:
            // a 24 hour trial started at T stores T plus 24 hours.
            if (c.getTimeInMillis() >= startTimeMillis || startTimeMillis == 0L) {
                // the preview period has finished, set it back to false
                bgPrefs.writeBoolean(this, "preview_premium_bg", false);
                bgPrefs.writeLong(this, "preview_premium_bg_start_millis", 0L);
            }

            boolean previewPremiumEnabled = prefs.readBoolean(this, "preview_premium_bg", false);
            // A premium background without an active preview is allowed only when the intent asks
            // for a preview and trials remain; that starts a trial with an exact alarm at its end.
            // With trials used up it reverts and prompts to upgrade; without the preview extra it
            // reverts silently.
            if (WeatherBackgrounds.getWeatherBackground(this).isPremium && !previewPremiumEnabled) {
                if (getIntent().hasExtra("preview_extbg_theme")) {
                    if (getIntent().getBooleanExtra("preview_extbg_theme", false)) {
                        int numTrials = prefs.readInt(this, 0, "preview_premium_bg_trials");
                        if (numTrials < AppSettings.getInstance().getAniBgTrialMaxTrials()) {
                            int hoursToPreviewBg = AppSettings.getInstance().getAniBgTrialPeriodHours();
                            Calendar mClockOn = Calendar.getInstance();
                            showPremiumBgInfo = true;
                            mClockOn.add(Calendar.HOUR, hoursToPreviewBg);
                            new ExactAlarmScheduler((AlarmManager) getSystemService(ALARM_SERVICE), this).scheduleTrialAlarm(mClockOn.getTimeInMillis());
                            prefs.writeLong(this, "preview_premium_bg_start_millis", mClockOn.getTimeInMillis());
                            prefs.writeBoolean(this, "preview_premium_bg", true);
                            prefs.writeInt(this, numTrials + 1, "preview_premium_bg_trials");
                        } else {
                            // revert to the default background
                            showUpgradePrompt = true;
                            WeatherBackgrounds.resetTheme(this);
                            runOnUiThread(new ForecastTask(this, 1));
                        }
                    }
                } else {
                    AppLogger.log(this, "[wfa] [wbg] reset 2");
                    WeatherBackgrounds.resetTheme(this);
                    runOnUiThread(new ForecastRunnable(this, 0));
                }
            }

            // check premium icons
            Calendar iconsCalendar = Calendar.getInstance();
            PrefsManager iconPrefs = PrefsManager.getInstance();
            long iconsStartMillis = iconPrefs.readLong(this, "preview_premium_icons_start_millis", 0L);
            if (iconsCalendar.getTimeInMillis() >= iconsStartMillis || iconsStartMillis == 0L) {
                // the preview period has finished, set it back to false
                iconPrefs.writeBoolean(this, "preview_premium_icons", false);
                iconPrefs.writeLong(this, "preview_premium_icons_start_millis", 0L);
            }
            boolean previewIconsEnabled = prefs.readBoolean(this, "preview_premium_icons", false);
            // Same trial logic for premium icons, with its own counters and an inexact alarm.
            if (prefs.readBoolean(this, "weatherIconsIsPremium", false) && !previewIconsEnabled) {
                if (getIntent().hasExtra("preview_exticon_theme")) {
                    if (getIntent().getBooleanExtra("preview_exticon_theme", false)) {
                        int numTrials = prefs.readInt(this, 0, "preview_premium_icons_trials");
                        if (numTrials < AppSettings.getInstance().getPremiumIconsTrialMaxTrials()) {
                            int hoursToPreviewIcons = AppSettings.getInstance().getPremiumIconTrialPeriodHours();
                            Calendar mClockOn = Calendar.getInstance();
                            showPremiumBgInfo = true;
                            mClockOn.add(Calendar.HOUR, hoursToPreviewIcons);
                            new InexactAlarmScheduler((AlarmManager) getSystemService(ALARM_SERVICE), this).scheduleInexactAlarm(mClockOn.getTimeInMillis());
                            prefs.writeLong(this, "preview_premium_icons_start_millis", mClockOn.getTimeInMillis());
                            prefs.writeBoolean(this, "preview_premium_icons", true);
                            prefs.writeInt(this, numTrials + 1, "preview_premium_icons_trials");
                        } else {
                            // revert to the default icons
                            showUpgradePrompt = true;
                            WeatherIconsSettings.resetWeatherIconsTheme(this);
                            runOnUiThread(new ForecastBackgroundTask(this, 2));
                        }
                    }
                } else {
                    AppLogger.log(this, "[wfa] [wbg] reset 2");
                    WeatherIconsSettings.resetWeatherIconsTheme(this);
                    runOnUiThread(new ForecastTask(this, 2));
                }
            }
        }

        // check whether icon package or module exists
        String weatherIconsPackage = prefs.readString(this, "weatherIconPackageName", "");
        String weatherIconsModule = prefs.readString(this, "weatherIconsModuleName", "");
        // A stored icon package that is neither installed nor available as an asset pack resets
        // the icons theme.
        if (!TextUtils.isEmpty(weatherIconsPackage)) {
            if (!ExternalResources.isPackageInstalled(this, weatherIconsPackage)) {
                if (!moduleChecker.isPackAvailable(weatherIconsModule)) {
                    AppLogger.log(this, "[wfa] [wic] reset pni");
                    WeatherIconsSettings.resetWeatherIconsTheme(this);
                }
            }
        }

        if (showPremiumBgInfo) {
            int hoursToPreviewBg = AppSettings.getInstance().getAniBgTrialPeriodHours();
            try {
                // The message string is formatted with the background trial hours, also when the
                // trial that started was for icons.
                showInfoDialog(this, String.format(getString(R.string.premium_bg_info_message), hoursToPreviewBg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (showUpgradePrompt) {
            showInfoDialog(this, getString(R.string.upgrade_to_unlock));
        }

        // check that current index is ok
        if (selectedLocationIndex >= LocationRepository.getInstance(getApplicationContext()).count()) {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            selectedLocationIndex = 0;
        }

        // Restarts the animation stopped in onPause when the background is animated.
        if (WeatherBackgrounds.isExtendedConditionCode(WeatherBackgrounds.getWeatherBackground(this).skin)) {
            if (animationView != null) {
                animationView.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    animationView.setSoundsEnabled(animationSounds);
                }
            }
        }
    }

    /**
     * Saves page type, index and graph type under the keys readBundleValues reads, plus the
     * pull-to-refresh state of the current page when it is cached.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("forecast_type", forecastType);
        outState.putInt("location_index", selectedLocationIndex);
        outState.putInt("weather_graph_type", graphType);
        try {
            if (fragmentCache.get(selectedLocationIndex) != null) {
                outState.putBoolean("ptr_state", ((LocationPageFragment) fragmentCache.get(selectedLocationIndex)).isPullToRefreshEnabled());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an app-open ad when the user returns from outside the app: it needs enough launches,
     * no subscription, initialized and not pending ads, a random roll and a loaded ad. Returns
     * from this app's own screens are skipped via activityLaunched.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!activityLaunched) {
            TaggedLogger.tree.debug("[wfa] [aoa] not displayedActivity");
            AppSettings config = AppSettings.getInstance();
            if (launchCount > config.getAppLaunchesUntilAppOpen() && AppUtils.isNotSubscribed() && appInitialized && !adPending) {
                TaggedLogger.tree.debug("[wfa] [aoa] onStart, show");
                // nextInt(100) + 1 lies in 1 to 100, so a configured 30 percent shows the ad on
                // rolls 1 to 30.
                if (new Random().nextInt(100) + 1 <= config.getAppOpenAdsPercentage()) {
                    if (adsManager.isAdLoaded(getApplication())) {
                        try {
                            LocationPageFragment page = (LocationPageFragment) pagerAdapter.getFragment(selectedLocationIndex);
                            if (page != null) {
                                page.onAppOpenAd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The banner area is hidden while the full-screen ad shows and handed to
                        // the dismiss listener.
                        RelativeLayout adsLayout = setupAdLayout(this);
                        if (adsLayout != null) {
                            adsLayout.setVisibility(View.GONE);
                        }
                        adsManager.showInterstitial(getApplication(), this, new AdDismissListener(adsLayout));
                    }
                }
            }
        }
        TaggedLogger.tree.debug("[wfa] [aoa] reset displayedActivity");
        activityLaunched = false;
    }

    @Override
    public void onStop() {
        // Updates displays whenever the activity leaves the screen.
        WeatherUpdater.updateDisplays(getApplicationContext());
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLogger.log(getApplicationContext(), "[wfa] onTrimMemory, level = " + level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            AppLogger.log(getApplicationContext(), "[wfa] performing cleanup...");
            try {
                progressDialog = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an interstitial for an action only for non-subscribers with ads enabled, below the
     * per-instance cap and when the configuration lists the action. The count rises even when no
     * interstitial helper exists, so the cap still applies. Example: a cap of 3 skips the fourth
     * qualifying action.
     */
    private void maybeShowInterstitial(String action) {
        if (!AppUtils.isNotSubscribed()) {
            return;
        }
        if (!AppUtils.adEnabled) {
            return;
        }
        AppSettings config = AppSettings.getInstance();
        if (interstitialCount >= config.getAdMaxActionInterstitials()) {
            return;
        }
        if (AppSettings.getInstance().shouldShowInterstitialForAction(action)) {
            interstitialCount++;
            if (interstitialHelper != null) {
                interstitialHelper.maybeShow((int) config.getAdIsVolume());
            }
        }
    }

    /**
     * Handles view-intent links by host and path: host "set" or "set-anim-wbg" with path
     * "wbg/<id>" opens the background selector on that theme, "icn/<id>" the icon selector; host
     * "view" picks the page type from its first segment and returns to page 0. A non-numeric id
     * passes -1.
     */
    private void handleDeepLink(Uri data) {
        String host = data.getHost();
        int value = -1;
        if (host != null && (host.equalsIgnoreCase("set") || host.equalsIgnoreCase("set-anim-wbg"))) {
            List<String> params = data.getPathSegments();
            if (params.size() > 1) {
                if (params.get(0).equalsIgnoreCase("wbg")) {
                    String sId = params.get(1);
                    try {
                        value = Integer.parseInt(sId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    selectBackground(value);
                } else if (params.get(0).equalsIgnoreCase("icn")) {
                    String sId = params.get(1);
                    try {
                        value = Integer.parseInt(sId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(this, WeatherIconsThemeSelectionActivity.class);
                    intent.putExtra("theme", value);
                    intent.putExtra("result_code", 20);
                    launchTracked(activityLauncher, intent);
                }
            }
        } else if (host != null && host.equalsIgnoreCase("view")) {
            List<String> params = data.getPathSegments();
            if (params.size() > 0) {
                selectedLocationIndex = 0;
                // Unknown view names fall back to current conditions; "graphs" always opens hourly
                // graphs.
                switch (params.get(0)) {
                    case "hourly":
                        forecastType = 3;
                        break;
                    case "daily":
                        forecastType = 2;
                        break;
                    case "wind":
                        forecastType = 4;
                        break;
                    case "moon":
                        forecastType = 7;
                        break;
                    case "graphs":
                        forecastType = 5;
                        break;
                    case "current":
                    default:
                        forecastType = 1;
                        break;
                }
            }
        }
    }

    /**
     * A first location missing or with a blank name counts as not set up and hands off to a posted
     * task; otherwise startup continues to the app-open ad check.
     */
    private void checkLocationAndContinue() {
        // launch the init screen if the location is not set up
        boolean locationInitialized =
                LocationRepository.getInstance(getApplicationContext()).get(DEFAULT_INDEX) != null
                        && !LocationRepository.getInstance(getApplicationContext()).get(DEFAULT_INDEX).locationName.trim().equals("");

        if (!locationInitialized) {
            new Handler(Looper.getMainLooper()).post(new ForecastTask(this, 4));
            return;
        }

        // Above API 23 the next step is posted to the main looper; at 23 and below checkAppOpenAd
        // runs directly.
        if (Build.VERSION.SDK_INT > 23) {
            new Handler(Looper.getMainLooper()).post(new ForecastRunnable(this, 1));
        } else {
            checkAppOpenAd(savedInstanceBundle);
        }

        // After more than 10 launches, a non-subscriber sees the premium page once per positive
        // popup code, since the shown code is stored in "last_pv_code".
        if (!PushPromo.isDisabled(this)) {
            long numLaunches = PrefsManager.getInstance().readLong(this, "launch_count", 0L);

            // if push notifications are on, check if there's one to display
            if (AppUtils.isNotSubscribed() && numLaunches > 10L) {
                int pvCode = AppSettings.getInstance().getPremiumVersionPopupCode();
                if (pvCode > 0 && prefs.readInt(this, 0, "last_pv_code") != pvCode) {
                    prefs.writeInt(this, pvCode, "last_pv_code");
                    openPremiumPage("push_notification", false);
                }
            }
        }
    }

    /**
     * Logs the language and opens the bundled help page in the web view screen, started untracked.
     */
    private void openHelp() {
        String lang = LocaleUtils.parseLocale(prefs.readString(this, "weatherLanguage", "")).getLanguage();
        WidgetHelper.getInstance(getApplicationContext()).logStringEventAsync(getApplicationContext(), "ca_app_engagement", "help", lang);
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/help.html");
        intent.putExtra("title", getString(R.string.help));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always shows the alert of the first location; headline and description are joined without a
     * separator.
     */
    private void showWeatherAlert() {
        ForecastData2 al = LocationRepository.getInstance(this).get(0).alert;
        new AlertDialog.Builder(this)
                .setTitle(al.title)
                .setMessage(al.headline + al.description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create()
                .show();
    }

    /**
     * The activity is checked for finishing before showing, because showing a dialog on a
     * finishing activity can throw.
     */
    private static void showInfoDialog(Activity c, String message) {
        try {
            final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(c, android.R.style.Theme_Material_Light_Dialog_Alert);
            if (c.isFinishing()) {
                return;
            }

            dlgAlert.setTitle(R.string.msg_information)
                    .setMessage(message)
                    .setPositiveButton(c.getString(R.string.btnOk),
                            (dialog, which) -> {
                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The configuration flag picks the plain (0) or table premium screen. With useSubs, it goes
     * through activityLauncher with code 201 so handleActivityResult continues startup on return;
     * otherwise it starts without a result.
     */
    private void openPremiumPage(String source, boolean useSubs) {
        try {
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }

            premiumRequested = true;

            Intent intent;
            if (AppSettings.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
                intent = new Intent(this, PremiumSubscriptionActivity.class);
            } else {
                intent = new Intent(this, PremiumSubscriptionTableActivity.class);
            }
            intent.putExtra("source_action", source);
            if (useSubs) {
                TaggedLogger.tree.debug("[wfa] [aoa] setting dpp to true");
                intent.putExtra("result_code", 201);
                launchTracked(activityLauncher, intent);
            } else {
                startTrackedActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the main screen: layout, toolbar offset, pages via setupLayout, rating prompt,
     * app-open, banner and interstitial ads, and finally posts ForecastTask 5 on the main looper.
     */
    private void displayUi(Bundle savedInstanceState) {
        // display the ui and show the contents
        TaggedLogger.tree.debug("[wfa] [aoa] draw ui");
        setContentView(R.layout.forecast_main);

        animationView = findViewById(R.id.animationView);
        overlayView = findViewById(R.id.overlayLayout);
        toolbar = findViewById(R.id.toolbar);
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);

        // log the event
        WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_open");

        // Reads deep links, push extras, saved state or intent extras before setupLayout, so the
        // first pages are built with the right type and index.
        readBundleValues(getIntent(), savedInstanceState);

        setupLayout(selectedLocationIndex);
        layoutReady = true;

        // The status bar is translucent, so the toolbar gets a top margin equal to the status bar
        // height unless the bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // set the toolbar margin below the status bar
        if (toolbar != null) {
            int statusBarHeight = 0;
            if (!hideStatusBar) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, statusBarHeight, 0, 0);
            toolbar.setLayoutParams(params);
        }

        // handle application rating
        getResources().getString(R.string.app_name);
        getPackageName();

        String rateTitle = getResources().getString(R.string.msg_rate_title);
        String rateBody = getResources().getString(R.string.msg_rate_prompt);
        String rateCancel = getResources().getString(R.string.msg_rate_remind_later);
        String rateNo = getResources().getString(R.string.msg_rate_no_thanks);
        // "launch_count" rises on every displayUi; checkLocationAndContinue reads it for the push
        // promo.
        long count = PrefsManager.getInstance().readLong(this, "launch_count", 0L);
        count++;
        PrefsManager.getInstance().writeLong(this, "launch_count", count);
        boolean doNotShowAgain = PrefsManager.getInstance().readBoolean(this, "do_not_show_again", false);
        if (!doNotShowAgain) {
            long firstLaunch = PrefsManager.getInstance().readLong(this, "first_launch_date", 0L);
            if (firstLaunch == 0L) {
                firstLaunch = System.currentTimeMillis();
                PrefsManager.getInstance().writeLong(this, "first_launch_date", firstLaunch);
            }
            // The prompt needs both enough launches and enough days. Example: 3 days puts it no
            // earlier than the first launch plus 259,200,000 ms.
            if (count >= AppSettings.getInstance().getRatingLaunchesUntilPrompt()) {
                if (System.currentTimeMillis() >= firstLaunch + (AppSettings.getInstance().getRatingDaysUntilPrompt() * 24L * 60L * 60L * 1000L)) {
                    RateDialog.show(this, rateTitle, rateBody, rateCancel, rateNo);
                }
            }
        }

        TaggedLogger.tree.debug("[ads] [prep] setup");
        TaggedLogger.tree.debug("[ads] [cns] setupAds");
        // App-open ads are started and fetched only for non-subscribers with the feature on.
        if (AppUtils.isNotSubscribed() && AppSettings.getInstance().isDisplayAppOpenAds()) {
            adsManager.startAds(getApplication());
            if (!adsManager.isAdLoaded(getApplication())) {
                TaggedLogger.tree.debug("[ads] [cns] fetch");
                adsManager.initProvider(getApplication(), this, null);
            }
        }
        if (AppUtils.isNotSubscribed()) {
            AppLogger.log(getApplicationContext(), "[ads] loading banner");
            int bannerType = AppSettings.getInstance().getAdBannerAbTestingGroup();
            ApplicationUtilities.addBanner(getApplicationContext(), setupAdLayout(this), bannerType, new BannerLoadCallback(bannerType, 0, this, () -> onPremiumBannerClick(this)));
        }
        RelativeLayout adsLayout = setupAdLayout(this);
        Handler handler = new Handler();
        if (adsLayout != null) {
            // Runs the ad-layout task after the configured premium banner display time.
            handler.postDelayed(new AdLayoutRunnable(this, adsLayout, 6), AppSettings.getInstance().getPremiumBannerDisplayMillis());
        }
        TaggedLogger.tree.debug("[wfa] [ads] request new interstitial");
        // Interstitials are created only after consent was stored; otherwise maybeShowInterstitial
        // finds no helper.
        if (prefs.readBoolean(this, "consent_checked", false)) {
            AdsManager adsMgr = AdsHelper.getInstance(this);
            AdHost.AdHostBuilder adsContext = new AdHost.AdHostBuilder(this);
            adsContext.setActivityRef(new WeakReference<>(this));
            interstitialHelper = adsMgr.createInterstitial(adsContext.build());
        }
        new Handler(Looper.getMainLooper()).post(new ForecastTask(this, 5));
    }

    /**
     * Shows the ad container and its separator only to non-subscribers; returns null when the
     * current layout has no ad container, such as the init screen.
     */
    private static RelativeLayout setupAdLayout(Activity activity) {
        RelativeLayout adsLayout = activity.findViewById(R.id.adLayout);
        View separator = activity.findViewById(R.id.adSeparator);
        boolean showAds = AppUtils.isNotSubscribed();
        if (adsLayout != null) {
            adsLayout.setVisibility(showAds ? View.VISIBLE : View.GONE);
        }
        if (separator != null) {
            separator.setVisibility(showAds ? View.VISIBLE : View.GONE);
        }
        return adsLayout;
    }

    /**
     * Concatenates the coordinates into a string. Example: latitude 51.5 and longitude -0.12 give
     * "51.5-0.12". A missing location at the selected index throws.
     */
    private String getLocationKey() {
        WeatherData2 location = LocationRepository.getInstance(getApplicationContext()).get(selectedLocationIndex);
        return "" + location.latitude + location.longitude;
    }

    /**
     * Marks the launch so the next onStart skips the app-open ad.
     */
    private void startTrackedActivity(Intent intent) {
        TaggedLogger.tree.debug("[wfa] [aoa] setting activityLaunch to true");
        activityLaunched = true;

        startActivity(intent);
    }

    private void launchTracked(ActivityResultLauncher<Intent> launcher, Intent intent) {
        TaggedLogger.tree.debug("[wfa] [aoa] [wres] setting activityLaunch to true");
        activityLaunched = true;

        launcher.launch(intent);
    }

    /**
     * Type 1 has no detail screen and is ignored; other types open the detail screen for the
     * selected location with code 122.
     */
    private void openForecastDetails(int itemId) {
        if (itemId != 1) {
            Bundle extras;
            Intent intent;

            extras = new Bundle();
            extras.putInt("forecast_type", itemId);
            extras.putInt("location_index", selectedLocationIndex);

            drawerLayout.closeDrawers();
            intent = new Intent(this, WeatherDetailActivity.class);
            intent.putExtras(extras);
            intent.putExtra("result_code", 122);
            launchTracked(activityLauncher, intent);
        }
    }

    /**
     * Premium users get the radar screen, others the map screen, both with code 120 and the
     * selected location.
     */
    private void openRadarOrMap() {
        Bundle extras;
        Intent intent;

        extras = new Bundle();
        extras.putInt("location", selectedLocationIndex);

        if (AppUtils.isPremium()) {
            intent = new Intent(this, RadarActivity.class);
        } else {
            intent = new Intent(this, MapActivity.class);
        }
        intent.putExtras(extras);
        intent.putExtra("result_code", 120);
        launchTracked(activityLauncher, intent);
    }

    /**
     * Snapshots every setting that the 113 branch of handleActivityResult compares, then opens
     * preferences; a setting checked there must also be captured here or the comparison uses a
     * stale value.
     */
    private void openPreferences() {
        drawerLayout.closeDrawers();
        this.useCelsius = ApplicationUtilities.isCelsius(getApplicationContext());
        windSpeedUnit = WeatherRepository.getWindSpeedUnitId(prefs.readString(getApplicationContext(), "windSpeedUnit", "mph"));
        pressureUnit = WeatherRepository.getPressureUnitId(prefs.readString(getApplicationContext(), "pressureUnit", "mbar"));
        visibilityUnit = WeatherRepository.getDistanceUnitId(prefs.readString(getApplicationContext(), "visibilityUnit", "mi"));
        try {
            iconsTheme = Integer.parseInt(prefs.readString(getApplicationContext(), "weatherIconsTheme", "1"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        weatherLanguage = prefs.readString(this, "weatherLanguage", "");
        bgThemeId = prefs.readString(getApplicationContext(), "weatherBackgroundTheme", "0");
        iconsThemeId = prefs.readString(getApplicationContext(), "weatherIconsTheme", "0");
        serverId = ApplicationUtilities.getWeatherServer(getApplicationContext());

        Intent intent;
        intent = new Intent(this, PreferencesActivity.class);
        intent.putExtra("prefs_widget_id", widgetId);
        intent.putExtra("widget_size", widgetSize);
        locationCount = LocationRepository.getInstance(getApplicationContext()).count();
        intent.putExtra("result_code", 113);
        launchTracked(activityLauncher, intent);
    }

    /**
     * Draws the static background for the selected page. A failure anywhere falls back to the
     * splash image.
     */
    private void updateBackground(int bgTheme) {
        try {
            LocationPageFragment page = (LocationPageFragment) pagerAdapter.getFragment(selectedLocationIndex);
            // Theme ids 1 to 29 are plain colour themes drawn from ThemeColors. 0 and ids of 30
            // or more use a drawable chosen by weather condition.
            if (bgTheme != 0 && bgTheme < 30) {
                ThemeColors wb = WeatherBackgrounds.getWeatherBackground(getApplicationContext());
                if (wb.type.equals("gradient")) {
                    AppLogger.log(getApplicationContext(), "[wfa] [wbg] setting gradient color");
                    GradientDrawable gd;
                    // A center color of 0 means none, so the gradient uses two colors.
                    if (wb.centerColor != 0) {
                        // gradient color, 3 colors
                        gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{wb.startColor, wb.centerColor, wb.endColor});
                    } else {
                        // gradient color, 2 colors
                        gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{wb.startColor, wb.endColor});
                    }
                    gd.setCornerRadius(0f);
                    ImageView backLayout = findViewById(R.id.backLayout);
                    backLayout.setImageDrawable(gd);
                } else {
                    AppLogger.log(getApplicationContext(), "[wfa] [wbg] setting fixed color");
                    ImageView backLayout = findViewById(R.id.backLayout);
                    backLayout.setImageDrawable(new ColorDrawable(wb.startColor));
                }
            } else {
                AppLogger.log(getApplicationContext(), "[wfa] [wbg] in doUpdateView, setting drawable");
                // Condition 0 is used when no current weather exists; night darkens and day
                // lightens the condition image.
                int weatherCondition = 0;
                WeatherDataSnapshot ftw = WeatherFormatter.getCurrentWeather(selectedLocationIndex, this);
                if (ftw != null) {
                    weatherCondition = ftw.conditionId;
                }

                Drawable dr = LocationPageFragment.createBitmapDrawable(getApplicationContext(), weatherCondition, screenSize[0], screenSize[1]);
                if (dr != null) {
                    if (DeviceLocationManager.isNight(selectedLocationIndex, this)) {
                        dr.mutate().setColorFilter(BitmapUtils.getDarkColorFilter());
                    } else {
                        dr.mutate().setColorFilter(BitmapUtils.getLightColorFilter());
                    }

                    ImageView backLayout = findViewById(R.id.backLayout);
                    backLayout.setImageDrawable(dr);
                }
            }
        } catch (Exception e) {
            AppLogger.log(this, "[wfa] [wbg] error loading back");
            ImageView backLayout = findViewById(R.id.backLayout);
            backLayout.setImageResource(R.drawable.splash_screen_nl);
            e.printStackTrace();
        }
    }

    /**
     * With the toolbar on, stores the new type and notifies the adapter, whose getItemPosition
     * then returns POSITION_NONE for pages of the old type so they are rebuilt; the overlay is
     * updated in both cases.
     */
    private void loadFragments(int ft) {
        AppLogger.log(getApplicationContext(), "[wfa] loadFragments");
        if (weatherToolbarEnabled) {
            forecastType = ft;
            updateToolbarButtons(ft);
            pagerAdapter.notifyDataSetChanged();
        }
        updateOverlay();
    }

    private void loadGraphs() {
        if (graphType == 1) {
            WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_graphs_hourly");
            loadFragments(5);
        } else {
            WidgetHelper.getInstance(getApplicationContext()).logEventAsync(getApplicationContext(), "pv_wf_graphs_daily");
            loadFragments(6);
        }
    }

    /**
     * Stores the location count before opening, so the 110 result and the receiver can compare it.
     */
    private void openManageLocationsScreen() {
        Intent intent = new Intent(getBaseContext(), ManageLocationsActivity.class);
        locationCount = LocationRepository.getInstance(getApplicationContext()).count();
        intent.putExtra("result_code", 110);
        launchTracked(activityLauncher, intent);
    }

    /**
     * Starts ads, marks the app initialized, increments the persisted launch counter, builds the
     * exit banner, and continues with the location check: on a new thread above API 23, directly
     * otherwise.
     */
    private void initAds() {
        adsManager.startAds(getApplication());

        appInitialized = true;
        UsageStats.getInstance();
        PrefsManager launchPrefs = PrefsManager.getInstance();
        long launches = launchPrefs.readLong(this, "stat_lu_num_launches", 0L) + 1L;
        launchPrefs.writeLong(this, "stat_lu_num_launches", launches);
        launchCount = launches;

        AdsManager adsMgr = adsManager;
        AdHost.AdHostBuilder adsContext = new AdHost.AdHostBuilder(this);
        adsContext.setActivityRef(new WeakReference<>(this));
        adsContext.setUnitId("App_Exit");
        adsContext.setLabel("APP_EXIT");
        adsContext.setLoader(ColorParser.parseColorScheme(AppSettings.getInstance().getAdAppExitNadCustomColors()));
        ViewCache ad = adsMgr.createBannerView(adsContext.build());
        exitAd = ad;

        // createBannerView may return null, in which case no exit ad is loaded.
        if (ad != null) {
            ad.setPosition(1);
        }

        if (Build.VERSION.SDK_INT > 23) {
            new Thread(new ForecastTask(this, 0)).start();
        } else {
            checkLocationAndContinue();
        }
    }

    /**
     * Decides between drawing the UI at once and showing an app-open ad first. Without an ad
     * chance (roll, launch count, subscription or initialization) it draws immediately. Otherwise
     * it either shows an ad now or, when forced loading is on and none is loaded, loads one under
     * a timeout. Any exception draws the UI.
     */
    private void checkAppOpenAd(Bundle savedInstanceState) {
        try {
            int i = new Random().nextInt(100) + 1;
            AppSettings config = AppSettings.getInstance();
            boolean showOpenAd = i <= config.getAppOpenAdsPercentage() && launchCount > config.getAppLaunchesUntilAppOpen();

            boolean loadFirst = config.shouldForceAppOpenOnCreate();

            // Cleared before any branch, so onStart and handleActivityResult may consider app-open
            // ads from now on.
            adPending = false;

            if (!showOpenAd || !AppUtils.isNotSubscribed() || !appInitialized) {
                TaggedLogger.tree.debug("[wfa] [aoa] set displayPremiumPage to false");
                displayUi(savedInstanceState);
                return;
            }

            AdsManager adsLoader = AdsHelper.getInstance(this);
            if (!adsLoader.isAdLoaded(getApplication()) && loadFirst) {
                // load open ad
                TaggedLogger.tree.debug("[aoa] [load] fetch");
                long timeout = config.getAppOpenLoadTimeoutMillis();
                // LoadTimeoutTask sets appOpenLoadTimedOut after
                // config.getAppOpenLoadTimeoutMillis() ms. onAdLoaded checks it, so an ad that
                // arrives after the timeout is ignored instead of covering a UI that has already
                // been drawn.
                appOpenLoadTimedOut = false;
                loadTimeoutTimer = new Timer();
                loadTimeoutTimer.schedule(new LoadTimeoutTask(), timeout);

                adsLoader.initProvider(getApplication(), this, new AdActivityCallback() {
                    @Override
                    public void onAdFailedToLoad() {
                        // A failed load cancels the timeout so the UI is drawn once, from this
                        // callback only. After the timeout has fired, the UI is already drawn.
                        if (!appOpenLoadTimedOut) {
                            if (loadTimeoutTimer != null) {
                                loadTimeoutTimer.cancel();
                            }
                            TaggedLogger.tree.debug("[wfa] [aoa] failed to load...");
                            drawUi(WeatherForecastActivity.this, savedInstanceState);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        if (!appOpenLoadTimedOut) {
                            if (loadTimeoutTimer != null) {
                                loadTimeoutTimer.cancel();
                            }
                            TaggedLogger.tree.debug("[wfa] [aoa] loaded...");
                            showAppOpenAd(WeatherForecastActivity.this);
                        }
                    }
                });
            } else {
                TaggedLogger.tree.debug("[wfa] [aoa] >>>>>> show");
                adsManager.showInterstitial(getApplication(), this, new AdCallback(this));
            }
        } catch (Exception e) {
            displayUi(savedInstanceState);
            e.printStackTrace();
        }
    }

    /**
     * Shows the rating prompt unconditionally, unlike the launch and day checks in displayUi.
     */
    private void rateApp() {
        getPackageName();

        String rateTitle = getResources().getString(R.string.msg_rate_title);
        String rateBody = getResources().getString(R.string.msg_rate_prompt);
        String rateCancel = getResources().getString(R.string.msg_rate_remind_later);
        String rateNo = getResources().getString(R.string.msg_rate_no_thanks);

        RateDialog.show(this, rateTitle, rateBody, rateCancel, rateNo);
    }

    /**
     * Sets page type, index and graph type by priority: a view-intent deep link, then push extras
     * ("PN_PARAM1"), then saved state, then intent extras; with neither state nor intent, defaults
     * apply. A deep link or push extra returns early and leaves the index as is.
     */
    private void readBundleValues(Intent intent, Bundle savedInstanceState) {
        AppLogger.log(getApplicationContext(), "[dplk] readBundleValues");
        boolean deepLinkActivated = false;

        AppLogger.log(getApplicationContext(), "[dplk] " + "checking for deep links...");
        try {
            if (intent != null) {
                String action = intent.getAction();
                Uri data = intent.getData();

                if (Intent.ACTION_VIEW.equals(action) && data != null) {
                    handleDeepLink(data);
                    deepLinkActivated = true;
                } else {
                    // no deep link, check for extras from push notifications
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String action_param1 = intent.getStringExtra("PN_PARAM1");
                        if (action_param1 != null) {
                            // "hf" first sets 4, but the chain below then sets 3, so "hf" opens
                            // hourly. "mp" opens radar or map and leaves the type unchanged; an
                            // unknown code gives 1.
                            if (action_param1.equalsIgnoreCase("hf")) {
                                forecastType = 4;
                            }
                            if (action_param1.equalsIgnoreCase("cf")) {
                                forecastType = 1;
                            } else if (action_param1.equalsIgnoreCase("hf")) {
                                forecastType = 3;
                            } else if (action_param1.equalsIgnoreCase("df")) {
                                forecastType = 2;
                            } else if (action_param1.equalsIgnoreCase("mf")) {
                                forecastType = 7;
                            } else if (action_param1.equalsIgnoreCase("wf")) {
                                forecastType = 4;
                            } else if (action_param1.equalsIgnoreCase("gf")) {
                                forecastType = 5;
                            } else if (action_param1.equalsIgnoreCase("mp")) {
                                openRadarOrMap();
                            } else {
                                forecastType = 1;
                            }
                            deepLinkActivated = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            deepLinkActivated = false;
        }

        if (deepLinkActivated) {
            AppLogger.log(getApplicationContext(), "[dplk] " + "deep link found, returning");
            return;
        }

        if (savedInstanceState == null && intent == null) {
            forecastType = 1;
            selectedLocationIndex = 0;
            graphType = 1;
        } else if (savedInstanceState != null) {
            try {
                forecastType = savedInstanceState.getInt("forecast_type");
                selectedLocationIndex = savedInstanceState.getInt("location_index");
                graphType = savedInstanceState.getInt("weather_graph_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Bundle extras = intent.getExtras();
                // An NWS alert launch shows the alert and keeps the current values.
                if (extras != null && extras.containsKey("nws_weather_alert_notification")) {
                    showWeatherAlert();
                    return;
                }

                forecastType = intent.getIntExtra("forecast_type", 1);
                selectedLocationIndex = intent.getIntExtra("location_index", 0);
                graphType = intent.getIntExtra("weather_graph_type", 1);
                int launchedFromNotification = intent.getIntExtra("launch_from_notification", 0);
                if (launchedFromNotification == 1) {
                    WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "launch_from_notification");
                    FeatureUsage.getInstance().logLaunch(this, "temp_notification");
                } else if (launchedFromNotification == 2) {
                    WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "launch_from_alert");
                    FeatureUsage.getInstance().logLaunch(this, "weather_alert");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the permission screen's OK button, clears "locationInitialized" and opens location
     * entry as part of initial setup; code 200 continues setup when it returns.
     */
    private void startAddLocation() {
        try {
            // hide the ok button
            Button btnOk = findViewById(R.id.btnOK);
            if (btnOk != null) {
                btnOk.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs.writeBoolean(getApplicationContext(), "locationInitialized", false);
        Intent intent;

        if (AppSettings.getInstance().isLocationAutocompleteEnabled()) {
            WidgetHelper.getInstance(this).logStringEventAsync(this, "ca_network", "places_autocomplete", "setup");
            intent = new Intent(this, AddLocationAutocompleteActivity.class);
        } else {
            intent = new Intent(this, AddLocationActivity.class);
        }
        intent.putExtra("initial_setup", 1);
        intent.putExtra("p_add_to_ml", "0");
        intent.putExtra("p_set_manual_location", "1");
        intent.putExtra("result_code", 200);
        launchTracked(activityLauncher, intent);
    }

    /**
     * Requests new weather through WeatherUpdater with weatherCallback. Without a network it shows
     * a toast and stops the refresh spinner. useConnection shows a progress dialog, replacing one
     * already showing; bypassTimeSince asks for all locations (-1) instead of the selected one.
     */
    private void refreshWeather(WeakReference<Activity> activityRef, boolean useConnection, boolean bypassTimeSince, boolean useSameLocationIndex) {
        try {
            if (!ConnectivityUtils.isNetworkConnectedSafe(getApplicationContext())) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_unable_to_update_weather),
                        Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
                return;
            }

            if (useConnection) {
                if (!isFinishing()) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }
                if (activityRef.get() != null) {
                    progressDialog = new ProgressDialog(new ContextThemeWrapper(activityRef.get(), android.R.style.Theme_Holo_Light_Dialog));
                    progressDialog.setMessage(getResources().getString(R.string.msg_updating_weather));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                }
            }

            // -1 refreshes all locations
            int widgetLocation = selectedLocationIndex;
            if (bypassTimeSince) widgetLocation = -1;

            WeatherUpdater.requestUpdate(getApplicationContext(), weatherCallback, widgetLocation, "WeatherForecastActivity.refreshWeather", useSameLocationIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the background selector; -1 comes from the menu, a theme id from a deep link. Each
     * visit uses up one badge display.
     */
    private void selectBackground(int selectedTheme) {
        AppLogger.log(getApplicationContext(), "[dplk] selecting background, theme = " + selectedTheme);

        if (badgeRemaining > 0) {
            badgeRemaining--;
            prefs.writeInt(this, badgeRemaining, "display_settings_badge_remaining");
        }

        Intent intent = new Intent(this, WeatherBgSelectionActivity.class);
        intent.putExtra("theme", selectedTheme);
        intent.putExtra("result_code", 16);
        launchTracked(activityLauncher, intent);
    }

    /**
     * Resets every toolbar icon, highlights the selected one and counts the view in usage stats.
     * For graphs, it shows the button for the other graph type and sets graphType from
     * forecastType, which loadFragments has already set to ft.
     */
    private void updateToolbarButtons(int ft) {
        ImageView btnHome = findViewById(R.id.btn_home);
        ImageView btnForecast = findViewById(R.id.btn_forecast);
        ImageView btnF24 = findViewById(R.id.btn_24hour);
        ImageView btnWind = findViewById(R.id.btn_wind);
        ImageView btnMoon = findViewById(R.id.btn_moon);

        // Returns when the toolbar buttons are not in the current layout, such as the init screen.
        if (btnHome == null) {
            return;
        }

        btnHome.setImageResource(R.drawable.ic_action_home);
        btnForecast.setImageResource(R.drawable.ic_action_forecast);
        btnF24.setImageResource(R.drawable.ic_action_48hours);
        ImageView btnGraphs = findViewById(R.id.btn_graphs);
        btnGraphs.setImageResource(R.drawable.ic_action_graph);
        btnWind.setImageResource(R.drawable.ic_action_wind);
        btnMoon.setImageResource(R.drawable.ic_action_moon);

        findViewById(R.id.btnGraphDaily).setVisibility(View.GONE);
        findViewById(R.id.btnGraphHourly).setVisibility(View.GONE);

        switch (ft) {
            case 2:
                btnForecast.setImageResource(R.drawable.ic_action_forecast_sel);

                UsageStats.getInstance().increment(getApplicationContext(), "stat_lu_daily");
                break;
            case 3:
                btnF24.setImageResource(R.drawable.ic_action_48hours_sel);

                UsageStats.getInstance().increment(getApplicationContext(), "stat_lu_hourly");
                break;
            case 4:
                btnWind.setImageResource(R.drawable.ic_action_wind_sel);

                UsageStats.getInstance().increment(getApplicationContext(), "stat_lu_wind");
                break;
            case 5:
            case 6:
                btnGraphs.setImageResource(R.drawable.ic_action_graph_sel);

                UsageStats.getInstance().increment(getApplicationContext(), "stat_lu_graphs");
                if (forecastType == 5) {
                    findViewById(R.id.btnGraphDaily).setVisibility(View.VISIBLE);
                    graphType = 1;
                } else {
                    findViewById(R.id.btnGraphHourly).setVisibility(View.VISIBLE);
                    graphType = 2;
                }
                break;
            case 7:
                btnMoon.setImageResource(R.drawable.ic_action_moon_sel);

                UsageStats.getInstance().increment(getApplicationContext(), "stat_lu_moon");
                break;
            default:
                btnHome.setImageResource(R.drawable.ic_action_home_sel);

                UsageStats.getInstance().increment(getApplicationContext(), "stat_lu_current");
                break;
        }
    }

    /**
     * Moves the pager without animation only when the page differs, then refreshes the toolbar
     * label.
     */
    private void setCurrentPage(int myLocationIndex) {
        AppLogger.log(this, "[bff] [wfa] setting current page");
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != myLocationIndex) {
                viewPager.setCurrentItem(myLocationIndex, false);
            }
        }
        setLocationText();
    }

    private void setClickListener(int resId) {
        ImageView v = findViewById(resId);
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Shows the selected location's name; both the name and the dropdown arrow open the same
     * location chooser listener.
     */
    private void setLocationText() {
        if (toolbar != null) {
            TextView txtLocation = toolbar.findViewById(R.id.txtLocation);
            if (txtLocation != null) {
                AppLogger.log(this, "[bff] [wfa] setLocationText");
                WeatherData2 location = LocationRepository.getInstance(getApplicationContext()).get(selectedLocationIndex);
                txtLocation.setText(location.locationName);

                txtLocation.setOnClickListener(new ForecastClickListener(this, 0));

                // drop down menu for location selection
                ImageView dropdown = toolbar.findViewById(R.id.dropdown);
                dropdown.setOnClickListener(new ForecastClickListener(this, 0));
            }
        }
    }

    /**
     * The current page type gets its own overlay tint with alpha from a resource. Other types hide
     * the overlay for plain color themes 1 to 29 and otherwise tint it. Example: theme "12" on the
     * daily page hides it; theme "0" tints it.
     */
    private void updateOverlay() {
        if (overlayView == null) {
            return;
        }
        overlayView.setVisibility(View.VISIBLE);

        int bgTheme = 0;
        if (forecastType == 1) {
            int c = BitmapUtils.getColor(R.color.current_weather_background_overlay, this);
            c = Color.argb(getResources().getInteger(R.integer.current_overlay_alpha), Color.red(c), Color.green(c), Color.blue(c));
            overlayView.setBackgroundColor(c);
        } else {
            try {
                bgTheme = Integer.parseInt(prefs.readString(getApplicationContext(), "weatherBackgroundTheme", "0"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (bgTheme != 0 && bgTheme < 30) {
                overlayView.setVisibility(View.GONE);
            } else {
                int c = BitmapUtils.getColor(R.color.extended_weather_background_overlay, this);
                c = Color.argb(getResources().getInteger(R.integer.extended_overlay_alpha), Color.red(c), Color.green(c), Color.blue(c));
                overlayView.setBackgroundColor(c);
            }
        }
    }

    /**
     * Keeps the bundle for retry and shows the init screen. Offline shows a retry button; with
     * location access, a last known location is used at once when allowed, otherwise the view
     * model is observed and asked to detect; without it, manual entry starts.
     */
    private void showInitScreen(Bundle savedInstanceState, boolean checkLocationPermissions) {
        savedInstanceBundle = savedInstanceState;

        setContentView(R.layout.init_screen);
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        findViewById(R.id.mainLayout).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // check if there is a connection
        if (!ConnectivityUtils.isNetworkConnectedSafe(getApplicationContext())) {
            // no internet available, show message and give option to retry
            ((TextView) findViewById(R.id.txtInfo)).setText(R.string.msg_please_connect_to_the_internet_first);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((Button) findViewById(R.id.btnRetry)).setText(getString(R.string.ls_tap_here_to_retry));
            findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRetry).setOnClickListener(retryClickListener);
            return;
        }

        if (checkLocationPermissions) {
            ((TextView) findViewById(R.id.txtInfo)).setText(R.string.ls_searching);
            AppLogger.log(getApplicationContext(), "[wfas] requesting location");
            new LocationSource();
            if (AppSettings.getInstance().isUseBestLocationFunction()) {
                Location l = LocationSource.getLastKnownLocation(getApplicationContext());
                if (l != null) {
                    onLocationDetected(l);
                    return;
                }
            }

            viewModel.getLocationData().observe(this, this::onLocationDetected);

            // performs the actual location detection
            viewModel.requestLocation();
        } else {
            startAddLocation();
        }
    }

    /**
     * Builds everything that depends on the main layout: overlay, server setting fallback,
     * pull-to-refresh, pager, toolbar, drawer menu and toggle. It then sets the selected page and
     * starts a weather refresh when the first location has no data.
     */
    private void setupLayout(int lastSelectedLocation) {
        updateOverlay();

        ImageView imgMoon = findViewById(R.id.btn_moon);

        String server = prefs.readString(this, "weatherServer", "7");
        // Server "5", and "12" while NWS is disabled, are replaced by "7".
        if ((server.equals("5") || (server.equals("12") && !AppSettings.getInstance().isNwsServerEnabled()))) {
            PrefsManager.getInstance().writeString(this, "weatherServer", "7");
        }

        swipeRefresh = findViewById(R.id.pull_refresh_view);
        swipeRefreshRef = new WeakReference<>(swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new ForwardingCallback(this, 1));
        }

        pagerAdapter = new ForecastPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // One page on each side is kept alive, which updateData's neighbour updates rely on to
        // find those fragments in the cache.
        viewPager.setOffscreenPageLimit(1);
        if (Build.VERSION.SDK_INT < 23) {
            viewPager.setAnimationCacheEnabled(false);
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        LinearLayout footerBar = findViewById(R.id.footerBar);
        if (footerBar != null) {
            footerBar.setVisibility(View.GONE);
        }

        setClickListener(R.id.btn_home);
        setClickListener(R.id.btn_24hour);
        setClickListener(R.id.btn_forecast);
        setClickListener(R.id.btn_wind);
        setClickListener(R.id.btn_moon);
        setClickListener(R.id.btn_graphs);
        setClickListener(R.id.btnGraphDaily);
        setClickListener(R.id.btnGraphHourly);

        navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer);

        navigationView.getHeaderView(0).setBackgroundColor(BitmapUtils.getColor(R.color.sm_menu_item_background, getApplicationContext()));

        if (navigationView != null) {
            View headerView = navigationView.getHeaderView(0);
            TextView txtTitle = headerView.findViewById(R.id.tv_title);
            txtTitle.setText(getResources().getString(R.string.app_name));

            ((TextView) headerView.findViewById(R.id.tv_version)).setText("6.17.0");

            // keep the header title below the status bar
            if (!hideStatusBar) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                txtTitle.setPadding(0, statusBarHeight, 0, statusBarHeight * 3 / 4);
            }

            ImageView imgBackground = headerView.findViewById(R.id.imgBackground);
            if (imgBackground != null) {
                imgBackground.setBackgroundColor(getResources().getColor(R.color.sm_menu_header_background));
            }
        }
        navigationView.setItemIconTintList(null);

        // compose the drawer menu
        navigationView.getMenu().clear();

        // groupCount puts items into separate menu groups; itemCount keeps them in the order
        // added.
        int itemCount = 1;
        int groupCount = 1;

        int iconColor = BitmapUtils.getColor(R.color.sm_menu_icon_color, this);
        navigationView.getMenu().add(groupCount, 3, itemCount, getResources().getString(R.string.menu_mylocation));
        itemCount++;
        navigationView.getMenu().findItem(3).setIcon(R.drawable.ic_my_location_black_48dp);
        navigationView.getMenu().findItem(3).getIcon().setTint(iconColor);
        navigationView.getMenu().add(groupCount, 2, itemCount, getResources().getString(R.string.menu_manageLocations));
        itemCount++;
        navigationView.getMenu().findItem(2).setIcon(R.drawable.ic_list_black_48dp);
        navigationView.getMenu().findItem(2).getIcon().setTint(iconColor);
        navigationView.getMenu().add(groupCount, 4, itemCount, getResources().getString(R.string.menu_refreshAllWeather));
        itemCount++;
        navigationView.getMenu().findItem(4).setIcon(R.drawable.ic_refresh_black_48dp);
        navigationView.getMenu().findItem(4).getIcon().setTint(iconColor);

        // Remove-ads appears in the drawer only for non-premium users.
        if (!AppUtils.isPremium()) {
            groupCount++;
            navigationView.getMenu().add(groupCount, 76, itemCount, getResources().getString(R.string.remove_ads));
            itemCount++;
            navigationView.getMenu().findItem(76).setIcon(R.drawable.ic_premium_promo);
        }

        groupCount++;

        navigationView.getMenu().add(groupCount, 6, itemCount, "" + getResources().getString(R.string.weather_radar));
        itemCount++;
        navigationView.getMenu().findItem(6).setIcon(R.drawable.ic_radar);
        navigationView.getMenu().findItem(6).getIcon().setTint(iconColor);

        groupCount++;

        navigationView.getMenu().add(groupCount, 12, itemCount, getResources().getString(R.string.set_wallpaper));
        itemCount++;
        navigationView.getMenu().findItem(12).setIcon(R.drawable.ic_wallpaper_black_48dp);
        navigationView.getMenu().findItem(12).getIcon().setTint(iconColor);

        navigationView.getMenu().add(groupCount, 7, itemCount, getResources().getString(R.string.menu_settings));
        itemCount++;
        navigationView.getMenu().findItem(7).setIcon(R.drawable.ic_settings_black_48dp);
        navigationView.getMenu().findItem(7).getIcon().setTint(iconColor);

        groupCount++;

        navigationView.getMenu().add(groupCount, 31, itemCount, getResources().getString(R.string.ad_privacy_policy));
        itemCount++;
        navigationView.getMenu().findItem(31).setIcon(R.drawable.ic_privacy_policy);
        navigationView.getMenu().findItem(31).getIcon().setTint(iconColor);

        navigationView.getMenu().add(groupCount, 11, itemCount, getResources().getString(R.string.about_widget));
        navigationView.getMenu().findItem(11).setIcon(R.drawable.ic_info_outline_black_48dp);
        navigationView.getMenu().findItem(11).getIcon().setTint(iconColor);

        // setup the toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        navigationView.setNavigationItemSelectedListener(drawerItemListener);
        ActionBarDrawerToggle drawerToggle = new DrawerToggle(this, drawerLayout, toolbar);

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toggle icon with the drawer's current open state.
        drawerToggle.syncState();

        locationCount = LocationRepository.getInstance(getApplicationContext()).count();
        selectedLocationIndex = lastSelectedLocation;

        updateToolbarButtons(forecastType);

        new Thread(new ForecastBackgroundTask(this, 4)).start();

        // update the weather data
        try {
            // Missing data or current conditions for the first location start a refresh of all
            // locations without a progress dialog.
            WeatherData2 day = LocationRepository.getInstance(getApplicationContext()).get(0);
            if (day.weatherData == null) {
                refreshWeather(new WeakReference<>(this), false, true, false);
            } else {
                if (day.weatherData.getCurrentConditions() == null) {
                    refreshWeather(new WeakReference<>(this), false, true, false);
                }
            }

            // select the specified page
            setCurrentPage(selectedLocationIndex);
            // With the toolbar off, the stored type opens as a detail screen instead; type 1 opens
            // nothing.
            if (!weatherToolbarEnabled) {
                openForecastDetails(forecastType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshWeather(new WeakReference<>(this), false, false, false);
        }
    }

    /**
     * Shares a plain text forecast: the app name, two HTML line breaks, then the generated text,
     * converted from HTML before sending.
     */
    private void shareWeatherText() {
        // generate the share string
        String shareText = ShareText.build(this);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
        String shareHtml = getResources().getString(R.string.app_name)
                + "<br/><br/>" + shareText;

        // Html.fromHtml without flags is used up to API 23; newer releases go through
        // HtmlCompat.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareHtml));
        } else {
            share.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(shareHtml, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_widget)));
    }

    /**
     * Runs ShareScreenshotTask on the task runner with a cache path for "forecast.png"; shareTask
     * is kept so onDestroy can cancel it.
     */
    private void shareWeatherScreenshot() {
        String path = AppLogger.getCachePath(getApplicationContext()) + File.separator + "forecast.png";
        ShareScreenshotTask task = shareTask = new ShareScreenshotTask(new WeakReference<>(this), path);
        asyncTaskRunner.execute(task);
    }

    /**
     * Redraws the selected page, and with updateAll also its neighbours. Example: index 0 with 3
     * pages updates pages 0 and 1. Returns quietly before the pager or page exists.
     */
    private void updateData(String where, boolean updateAll) {
        synchronized (refreshLock) {
            AppLogger.log(getApplicationContext(), "[wfa] update data, " + where + ", myLocationIndex = " + selectedLocationIndex);
            if (pagerAdapter == null) return;
            LocationPageFragment currentDisplay = (LocationPageFragment) pagerAdapter.getFragment(selectedLocationIndex);
            if (currentDisplay == null) return;

            updateFragment(currentDisplay);
            if (updateAll) {
                if (selectedLocationIndex > 0) {
                    updateFragment((LocationPageFragment) pagerAdapter.getFragment(selectedLocationIndex - 1));
                }
                if (selectedLocationIndex + 1 < pagerAdapter.getCount()) {
                    updateFragment((LocationPageFragment) pagerAdapter.getFragment(selectedLocationIndex + 1));
                }
            }
        }
    }

    /**
     * Detaching and reattaching forces the fragment to rebuild its view from current data.
     * commitAllowingStateLoss avoids a crash after state is saved, and executePendingTransactions
     * applies both steps now.
     */
    private void updateFragment(LocationPageFragment currentDisplay) {
        AppLogger.log(getApplicationContext(), "[wfa] update fragment...");
        if (isFinishing()) return;

        if (currentDisplay == null) return;

        AppLogger.log(getApplicationContext(), "[wfa] [fra] update " + currentDisplay.getCurrentLocation().locationName + ": " + currentDisplay);
        try {
            getSupportFragmentManager().beginTransaction().detach(currentDisplay).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(currentDisplay).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the background of the selected page: animated for extended themes, static otherwise.
     * It returns early when the location, its data, current conditions, adapter or page are
     * missing.
     */
    public final void updateView(String where, boolean updateViewPagerFirst) {
        AppLogger.log(getApplicationContext(), "[wfa] update view: " + where + ", index = " + selectedLocationIndex);

        WeatherData2 location = LocationRepository.getInstance(getApplicationContext()).get(selectedLocationIndex);
        if (location == null) {
            AppLogger.log(getApplicationContext(), "[wfa] location is null...");
            return;
        }

        setLocationText();
        lastLocationKey = getLocationKey();

        ForecastData wd = location.weatherData;
        if (wd == null) {
            AppLogger.log(getApplicationContext(), "[wfa] wd is null...");
            return;
        }
        if (wd.getCurrentConditions() == null) {
            AppLogger.log(getApplicationContext(), "[wfa] wdcc is null...");
            return;
        }

        if (pagerAdapter == null) {
            AppLogger.log(getApplicationContext(), "[wfa] adapter is null...");
            return;
        }

        LocationPageFragment pageFragment = (LocationPageFragment) pagerAdapter.getFragment(selectedLocationIndex);
        if (pageFragment == null) {
            return;
        }

        try {
            int bgTheme;
            try {
                bgTheme = Integer.parseInt(prefs.readString(this, "weatherBackgroundTheme", "0"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                bgTheme = 0;
            }

            // Themes 30 and above come from an external package or asset pack; when neither is
            // present the theme is reset and 0 is used.
            if (bgTheme >= 30) {
                String moduleName = prefs.readString(this, "weatherBackgroundModuleName", "");
                if (!ExternalResources.isPackageInstalled(this, WeatherBackgrounds.getWeatherBackground(this).packageName) && !moduleChecker.isPackAvailable(moduleName)) {
                    AppLogger.log(this, "[wfa] [wbg] package " + WeatherBackgrounds.getWeatherBackground(this).packageName + " does not exist, resetting theme");
                    WeatherBackgrounds.resetTheme(this);
                    bgTheme = 0;
                }
            }

            if (WeatherBackgrounds.isExtendedConditionCode(bgTheme) && animationView != null) {
                getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
                animationView.setVisibility(View.VISIBLE);
                ImageView img = findViewById(R.id.backLayout);
                img.setImageResource(R.drawable.splash_screen_nl);
                String packageName = WeatherBackgrounds.getWeatherBackground(this).packageName;
                if (animationView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById(R.id.backLayout).setVisibility(View.GONE);
                    WeatherDataSnapshot ftw = WeatherFormatter.getCurrentWeather(selectedLocationIndex, this);
                    if (ftw != null) {
                        int weatherCondition = ftw.conditionId;
                        // A non-numeric wind direction or speed throws, which the outer catch
                        // turns into the plain primary color background.
                        int windDirection = Integer.parseInt(ftw.windDirection);
                        float windSpeed = Float.parseFloat(ftw.windSpeed);

                        boolean isNightTime = DeviceLocationManager.isNight(selectedLocationIndex, this);

                        animationView.setAnimation(packageName,
                                WeatherBackgrounds.selectBackground(getApplicationContext(),
                                        packageName,
                                        weatherCondition,
                                        true, windSpeed,
                                        windDirection < 180 ? 1 : 0, isNightTime, screenSize[0], screenSize[1]));
                        animationView.start();
                        animationView.setSoundsEnabled(animationSounds);
                    }
                }
            } else {
                if (animationView != null) {
                    animationView.stop();
                    animationView.setVisibility(View.GONE);
                }
                findViewById(R.id.backLayout).setVisibility(View.VISIBLE);
                getWindow().setBackgroundDrawable(null);

                if (!updateViewPagerFirst) {
                    updateBackground(bgTheme);
                } else {
                    int theme = bgTheme;
                    ImageView view = findViewById(R.id.backLayout);
                    if (view != null) {
                        view.postDelayed(() -> updateBackground(theme), 200L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(this, "[wfa] [sbg] error!!! - " + e.getMessage());
            getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        }
    }

    /**
     * updateView always receives "gotWeather" and false; only updateData gets the caller's label
     * and updateAll.
     */
    private void updateViewAndData(String where, boolean updateAll) {
        updateView("gotWeather", false);
        updateData(where, updateAll);
    }

    static void updateFragments(WeatherForecastActivity activity, String where) {
        activity.updateData(where, false);
    }

    static void onWeatherReceived(WeatherForecastActivity activity) {
        activity.updateViewAndData("got weather", false);
    }

    /**
     * Lets helper classes read the shared page index.
     */
    public static int getSelectedLocationIndex() {
        return selectedLocationIndex;
    }

    static Bundle getSavedBundle() {
        return savedInstanceBundle;
    }

    static RelativeLayout getAdLayout(Activity activity) {
        return setupAdLayout(activity);
    }

    static SparseArray getFragmentCache(WeatherForecastActivity activity) {
        return activity.fragmentCache;
    }

    static ActivityResultLauncher getActivityLauncher(WeatherForecastActivity activity) {
        return activity.activityLauncher;
    }

    /**
     * appOpenLoadTimedOut is true once LoadTimeoutTask has fired.
     */
    static boolean isAdLoadTimedOut(WeatherForecastActivity activity) {
        return activity.appOpenLoadTimedOut;
    }

    static Timer getLoadTimeoutTimer(WeatherForecastActivity activity) {
        return activity.loadTimeoutTimer;
    }

    static int getRetryCount(WeatherForecastActivity activity) {
        return activity.retryCount;
    }

    static ImageView getOverlayView(WeatherForecastActivity activity) {
        return activity.overlayView;
    }

    static ConsentManager getConsentRequest(WeatherForecastActivity activity) {
        return activity.adSetupHandle;
    }

    static DrawerLayout getDrawerLayout(WeatherForecastActivity activity) {
        return activity.drawerLayout;
    }

    static int getForecastType(WeatherForecastActivity activity) {
        return activity.forecastType;
    }

    static ProgressDialog getProgressDialog(WeatherForecastActivity activity) {
        return activity.progressDialog;
    }

    static PrefsManager getPrefs(WeatherForecastActivity activity) {
        return activity.prefs;
    }

    static WeatherSwipeRefreshLayout getSwipeRefresh(WeatherForecastActivity activity) {
        return activity.swipeRefresh;
    }

    static int getLocationCount(WeatherForecastActivity activity) {
        return activity.locationCount;
    }

    static boolean isWeatherToolbarEnabled(WeatherForecastActivity activity) {
        return activity.weatherToolbarEnabled;
    }

    /**
     * Called by LoadTimeoutTask on the timer thread; the ad callbacks in checkAppOpenAd read it.
     */
    static void setAdLoadTimedOut(WeatherForecastActivity activity) {
        activity.appOpenLoadTimedOut = true;
    }

    static void setRetryCount(WeatherForecastActivity activity, int retryCount) {
        activity.retryCount = retryCount;
    }

    static void setUseCelsius(WeatherForecastActivity activity, boolean useCelsius) {
        activity.useCelsius = useCelsius;
    }

    static void drawUi(WeatherForecastActivity activity, Bundle bundle) {
        activity.displayUi(bundle);
    }

    static void startAds(WeatherForecastActivity activity) {
        activity.initAds();
    }

    static void showRateDialog(WeatherForecastActivity activity) {
        activity.rateApp();
    }

    static void openAddLocation(WeatherForecastActivity activity) {
        activity.startAddLocation();
    }

    static void selectPage(WeatherForecastActivity activity, int index) {
        activity.setCurrentPage(index);
    }

    static void retryInit(WeatherForecastActivity activity, Bundle bundle) {
        activity.showInitScreen(bundle, true);
    }

    static void shareText(WeatherForecastActivity activity) {
        activity.shareWeatherText();
    }

    static void shareScreenshot(WeatherForecastActivity activity) {
        activity.shareWeatherScreenshot();
    }

    /**
     * Builds one page per location. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
     * page reaches RESUMED. The adapter and the activity share fragmentCache.
     */
    private final class ForecastPagerAdapter extends FragmentStatePagerAdapter {
        private final Object fragmentLock = new Object();

        ForecastPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Returns the cached fragment, or on a miss a freshly built one that the fragment manager
         * does not hold; updateFragment then finds it not added.
         */
        final Fragment getFragment(int position) {
            synchronized (fragmentLock) {
                if (fragmentCache.get(position) == null) {
                    return getItem(position);
                } else {
                    return fragmentCache.get(position);
                }
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return LocationRepository.getInstance(getApplicationContext()).count();
        }

        @Override
        public Fragment getItem(int position) {
            if (weatherToolbarEnabled) {
                switch (forecastType) {
                    case 2:
                        ForecastDailyFragment fDaily = new ForecastDailyFragment();
                        fDaily.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
                        fDaily.imageView = overlayView;
                        fDaily.setLocationIndex(position);
                        return fDaily;
                    case 3:
                        ForecastHourlyFragment fHourly = new ForecastHourlyFragment();
                        fHourly.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
                        fHourly.imageView = overlayView;
                        fHourly.setLocationIndex(position);
                        return fHourly;
                    case 4:
                        WindForecastFragment fWind = new WindForecastFragment();
                        fWind.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
                        fWind.imageView = overlayView;
                        fWind.setLocationIndex(position);
                        return fWind;
                    case 5:
                        HourlyGraphsFragment fGraphHourly = new HourlyGraphsFragment();
                        fGraphHourly.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
                        fGraphHourly.imageView = overlayView;
                        fGraphHourly.setLocationIndex(position);
                        return fGraphHourly;
                    case 6:
                        DailyGraphsFragment fGraphDaily = new DailyGraphsFragment();
                        fGraphDaily.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
                        fGraphDaily.imageView = overlayView;
                        fGraphDaily.setLocationIndex(position);
                        return fGraphDaily;
                    case 7:
                        FragmentMoonForecast fMoon = new FragmentMoonForecast();
                        fMoon.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
                        fMoon.imageView = overlayView;
                        fMoon.setLocationIndex(position);
                        return fMoon;
                    case 1:
                    default:
                        CurrentConditionsFragment fragment = new CurrentConditionsFragment();
                        fragment.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
                        fragment.imageView = overlayView;
                        fragment.setLocationIndex(position);
                        return fragment;
                }
            }

            CurrentConditionsFragment fragment = new CurrentConditionsFragment();
            fragment.setArguments(createFragmentArgs(WeatherForecastActivity.this, position));
            fragment.imageView = overlayView;
            fragment.setLocationIndex(position);
            return fragment;
        }

        /**
         * Pages whose class no longer matches forecastType return POSITION_NONE so the pager
         * destroys and rebuilds them. Example: switching from 1 to 2 drops current-conditions
         * pages and builds daily ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof CurrentConditionsFragment && forecastType != 1) {
                return POSITION_NONE;
            }
            if (object instanceof ForecastDailyFragment && forecastType != 2) {
                return POSITION_NONE;
            }
            if (object instanceof ForecastHourlyFragment && forecastType != 3) {
                return POSITION_NONE;
            }
            if (object instanceof WindForecastFragment && forecastType != 4) {
                return POSITION_NONE;
            }
            if (object instanceof HourlyGraphsFragment && forecastType != 5) {
                return POSITION_NONE;
            }
            if (object instanceof DailyGraphsFragment && forecastType != 6) {
                return POSITION_NONE;
            }
            if (object instanceof FragmentMoonForecast && forecastType != 7) {
                return POSITION_NONE;
            }

            return POSITION_UNCHANGED;
        }

        /**
         * Caches each instantiated page so updateData, onPageSelected and onSaveInstanceState can
         * reach it.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }
    }

    /**
     * Shares a screenshot of the main screen. It holds the activity weakly so a pending task does
     * not keep it alive; the progress dialog here is its own, separate from the activity's.
     */
    final class ShareScreenshotTask extends ResultCallable<Object> {
        private ProgressDialog progressDialog;
        final WeakReference<Activity> activityRef;
        private final String screenshotPath;

        ShareScreenshotTask(WeakReference<Activity> activityRef, String screenshotPath) {
            this.activityRef = activityRef;
            this.screenshotPath = screenshotPath;
        }

        /**
         * Hides the ad area, saves the main layout without the ad height, shares the PNG through
         * the "<package>.provider" file provider, and shows the ad area again whatever happened; a
         * failed save shows a snackbar.
         */
        public static void takeScreenshot(ShareScreenshotTask task) {
            // hide the ads while taking the screenshot
            View adLayout = getAdLayout(task.activityRef.get());
            if (adLayout != null && AppUtils.isNotSubscribed()) {
                adLayout.setVisibility(View.GONE);
            }
            try {
                if (Screenshots.save(task.screenshotPath, task.activityRef.get().findViewById(R.id.mainLayout), adLayout == null ? 0 : adLayout.getHeight())) {
                    File imagePath = new File(task.screenshotPath);

                    Uri uri = FileProvider.getUriForFile(task.activityRef.get(), task.activityRef.get().getApplicationContext().getPackageName() + ".provider", imagePath);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, task.activityRef.get().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    task.activityRef.get().startActivity(Intent.createChooser(shareIntent, task.activityRef.get().getString(R.string.share_weather_short)));
                } else {
                    Activity activity = task.activityRef.get();
                    try {
                        Snackbar.make(activity.findViewById(R.id.coordinatorLayout), "Error obtaining screenshot...", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adLayout != null && AppUtils.isNotSubscribed()) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPostExecute() {
            // Skips the dialog when the activity is gone or finishing.
            if (activityRef.get() == null) return;
            if (activityRef.get().isFinishing()) return;
            AppLogger.log(WeatherForecastActivity.this, "[wfa] [smf] postExecute");
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onPreExecute() {
            if (activityRef.get() == null) return;
            if (activityRef.get().isFinishing()) return;
            AppLogger.log(WeatherForecastActivity.this, "[wfa] [smf] preExecute");
            progressDialog = new ProgressDialog(new ContextThemeWrapper(activityRef.get(), android.R.style.Theme_Holo_Light_Dialog));
            try {
                progressDialog.setMessage(activityRef.get().getResources().getString(R.string.msg_please_wait));
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        /**
         * Returns "" without work when the activity is gone; otherwise logs the share and posts
         * the screenshot work to the UI thread, since it touches views.
         */
        @Override
        public Object call() {
            if (activityRef.get() == null) return "";
            if (activityRef.get().isFinishing()) return "";
            AppLogger.log(WeatherForecastActivity.this, "[wfa] [smf] call");
            WidgetHelper.getInstance(activityRef.get().getApplicationContext()).logIntEventAsync(activityRef.get().getApplicationContext(), 1, "ca_app_engagement", "share_weather_forecast");
            activityRef.get().runOnUiThread(new ForecastUiRunnable(this, 2));
            return "";
        }
    }

    /**
     * Fires on the Timer thread once the app-open ad wait is over: it marks the timeout so late ad
     * callbacks do nothing, then draws the UI on the main thread with the saved bundle.
     */
    final class LoadTimeoutTask extends TimerTask {
        @Override
        public void run() {
            setAdLoadTimedOut(WeatherForecastActivity.this);
            TaggedLogger.tree.debug("[wfa] [aoa] load timeout...");
            WeatherForecastActivity.this.runOnUiThread(() -> drawUi(WeatherForecastActivity.this, getSavedBundle()));
        }
    }
}
