/*
 * Shows a swipeable pager of future-day forecast pages for one location, with a background behind
 * them that follows the selected day. The static fields locationIndex and forecastDay hold the
 * selection: readArguments fills them from saved state or the launching intent, and onPageSelected
 * updates the day. The pager adapter builds FutureDayConditionsFragment pages and mirrors live
 * ones into the static fragmentCache. Every page change and every resume calls refreshBackground,
 * which runs a WeatherBackgroundTask: onPreExecute picks the fragment, call builds a drawable or a
 * fixed color, and onPostExecute applies it or starts the animated view.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.preferences.PreferencesActivity;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.elrilin.ads.share.AdHost;
import net.elrilin.weather.animation.ui.AnimatedWeatherView;

import app.core.AdsHelper;
import app.core.AdsManager;
import app.core.AppUtils;
import app.core.FixedDurationScroller2;
import app.core.FutureDayConditionsFragment;
import app.core.ForecastFragment;
import app.core.LocationPageFragment;
import app.core.LocationRepository;
import app.core.ModuleChecker;
import app.core.PrefsManager;
import app.core.ResultCallable;
import app.core.Screenshots;
import app.core.WeatherDataSnapshot;
import app.core.WeatherFormatter;
import app.core.TaskRunner;
import app.core.WeatherBackgrounds;
import app.core.WeatherDataSnapshot;
import app.core.WeatherFormatter;
import app.core.WeatherUtils;

public class WeatherFutureForecastActivity extends InjectableActivity
        implements ViewPager.OnPageChangeListener, LocationPageFragment.FragmentEvents {

    /**
     * Static, so the adapter, the background task and every instance share it. readArguments sets
     * it, and onResume resets it to 0 when it is no longer below the repository's location count.
     */
    public static int locationIndex;
    /**
     * Selected pager position; WeatherBackgroundTask.call also uses it as an index into the
     * current weather's hours.
     */
    public static int forecastDay;
    /**
     * Maps each pager position to the fragment instantiated there. instantiateItem fills it,
     * destroyItem removes entries, and the background code checks it before falling back to a
     * fresh getItem.
     */
    private static final SparseArray<Fragment> fragmentCache = new SparseArray<>();
    /**
     * Consulted in onPostExecute to check whether a module-supplied background pack named in
     * preferences is available.
     */
    ModuleChecker themeModuleChecker;
    TaskRunner taskRunner = new TaskRunner();
    WeatherBackgroundTask backgroundTask;
    /**
     * Created on first use by applyTintedBackground and reused for later backgrounds.
     */
    ColorFilter colorFilter;
    /**
     * Target bitmap size for backgrounds; these defaults apply until onResume measures the screen
     * and caps the longer side at 800.
     */
    int displayWidth = 480;
    int displayHeight = 800;
    private ForecastPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private AdsManager adHelper;

    private static void readArguments(Intent intent, Bundle savedInstanceState) {
        // Saved state takes priority over the intent; with neither, both indices reset to 0. A
        // missing key reads as 0 because of the getInt and getIntExtra defaults.
        if ((savedInstanceState == null) && (intent == null)) {
            locationIndex = 0;
            forecastDay = 0;
            return;
        }
        if (savedInstanceState != null) {
            try {
                locationIndex = savedInstanceState.getInt("location_index");
                forecastDay = savedInstanceState.getInt("forecast_day");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                locationIndex = intent.getIntExtra("location_index", 0);
                forecastDay = intent.getIntExtra("forecast_day", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshBackground() {
        // Nothing happens until onCreate has built the adapter; it stays null when there is no
        // named first location.
        if (pagerAdapter == null) {
            return;
        }

        // Only checks that a fragment can be obtained; the task resolves the fragment again in its
        // own onPreExecute.
        var fragment = (ForecastFragment) (fragmentCache.get(forecastDay) == null
                ? pagerAdapter.getItem(forecastDay) :
                fragmentCache.get(forecastDay));
        if (fragment == null) {
            return;
        }

        // The toolbar title is set to the selected location's name before each background load.
        setTitle2(
                LocationRepository.getInstance(this).getLocation(locationIndex).locationName);
        // A new task for each call. onDestroy cancels the runner only when backgroundTask has been
        // set at least once.
        backgroundTask = new WeatherBackgroundTask();
        taskRunner.executeAsync(backgroundTask);
    }

    public static boolean isLegacyBackgroundTheme(Context context) {
        int weatherBackgroundTheme = 0;

        try {
            // The preference is stored as a string; a non-numeric value leaves the theme at 0.
            weatherBackgroundTheme = Integer.parseInt(PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Themes 1 to 29 count as legacy: for example "5" gives true, while "0" or "30" give
        // false. Legacy themes get a plain color instead of a bitmap.
        return weatherBackgroundTheme > 0 && weatherBackgroundTheme < 30;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Hands the launching intent back as the result, so the caller gets RESULT_OK along
            // with its own extras.
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        adHelper = AdsHelper.getInstance(this);

        setContentView(R.layout.forecast_main_future);

        setDisplayHomeAsUp(true);

        setSupportActionBar(initToolbar());

        setTitle2("");

        // Without a named first location, setup stops here and pagerAdapter and viewPager stay
        // null, which is why refreshBackground and onResume check pagerAdapter.
        if (LocationRepository.getInstance(this).getLocation(0) == null
                || LocationRepository.getInstance(this).getLocation(0)
                .locationName.trim().equals("")) return;

        // Must run before the adapter is built, because getCount and getItem read locationIndex.
        readArguments(getIntent(), savedInstanceState);

        pagerAdapter = new ForecastPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps only neighbouring pages alive, so pages farther away go through destroyItem and
        // leave fragmentCache.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAnimationCacheEnabled(false);

        // below code is using reflection to replace
        // scroller on viewPager with a custom one
        try {
            // Swaps ViewPager's private mScroller field for a FixedDurationScroller2 by
            // reflection. If the field is missing or inaccessible, the exception is printed and
            // the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            var scroller = new FixedDurationScroller2(viewPager.getContext(), new DecelerateInterpolator());
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        forecastDay = forecastDay;
        // Jumps straight to the day read from the arguments, without a scroll animation.
        viewPager.setCurrentItem(forecastDay, false);

        if (adHelper != null) {
            // The banner is placed in adLayout, and the host holds this activity only through a
            // weak reference.
            var hostBuilder = new AdHost.AdHostBuilder(this);
            hostBuilder.setActivityRef(new WeakReference<>(WeatherFutureForecastActivity.this));
            hostBuilder.setViewGroupId(R.id.adLayout);
            hostBuilder.setUnitId("BANNER_GENERAL");

            adHelper.loadBanner(hostBuilder.build(), null);
        }

        // translucent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Because the status bar is translucent, the toolbar is pushed down by the system
        // status_bar_height dimension. The margin stays 0 when statusBarHidden is set or that
        // resource id is not found.
        if (initToolbar() != null) {
            var statusBarHeight = 0;
            if (!statusBarHidden) {
                var resourceId = getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }
            // The cast assumes the toolbar's parent is a LinearLayout.
            var params = (LinearLayout.LayoutParams) initToolbar().getLayoutParams();
            params.setMargins(0, statusBarHeight, 0, 0);
            initToolbar().setLayoutParams(params);
        }

        // finish when recreated from a saved state
        if (savedInstanceState != null) {
            finish();
        }
    }

    @Override
    public final void onLocationChanged(int index, String locationTitle) {

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            menu.clear();
            // Item ids 1 and 2 are what onOptionsItemSelected matches for share and settings.
            menu.add(0, 1, 0, getResources().getString(R.string.menu_share_weather));
            menu.add(0, 2, 0, getResources().getString(R.string.menu_settings));
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        try {
            // The runner is cancelled only if a background task was ever started; the action bar
            // is detached before super.onDestroy.
            if (backgroundTask != null) {
                taskRunner.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSupportActionBar(null);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly. The menu key returns false without calling super, so
        // the superclass never receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // update data
        try {
            // Only the static indices change; the pager and background are not refreshed here.
            readArguments(intent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close
                finish();
                break;
            case 1:
                // share a screenshot of the forecast
                String imagePath = AppLogger.getCachePath(this) +
                        "" + File.separator + "forecast.png";
                RelativeLayout adLayout = findViewById(R.id.adLayout);
                // For non-premium users the banner is hidden during capture and shown again
                // afterwards, even when the capture fails or throws.
                if ((adLayout != null) && (!AppUtils.isPremium())) {
                    adLayout.setVisibility(View.INVISIBLE);
                }
                try {
                    // The ad layout's height is passed to Screenshots.save, or 0 when there is no
                    // ad layout.
                    if (Screenshots.save(imagePath,
                            findViewById(R.id.mainLayout),
                            adLayout == null ? 0 : adLayout.getHeight())) {
                        File f = new File(imagePath);
                        // The file is shared through the FileProvider authority made from the
                        // package name plus ".provider", which has to match the provider's
                        // declared authority.
                        Uri contentUri = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".provider", f);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        startActivity(Intent.createChooser(shareIntent, "Share weather"));
                    } else {
                        Toast.makeText(this, "Error obtaining screenshot...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((adLayout != null) && (!AppUtils.isPremium())) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // With new-task, clear-top and single-top, an existing PreferencesActivity in the
                // task is brought forward instead of a second copy being stacked.
                Intent settingsIntent = new Intent(this.getBaseContext(), PreferencesActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(settingsIntent);
                break;
            default:
                break;
        }

        // Returns true for every item, unknown ids included.
        return true;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Records the new day, then reloads the background for it.
        this.forecastDay = position;

        refreshBackground();
    }

    @Override
    public final void onCardAction(int position) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // onSaveInstanceState writes only forecastType, so unless the bundle carries these keys
        // from elsewhere, both indices read back as 0.
        readArguments(null, inState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When locations have been removed and the index is out of range, the pager is told to
        // rebuild and the index falls back to 0.
        if (locationIndex >= LocationRepository.getInstance(this).getCount()) {
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            locationIndex = 0;
        }

        displayWidth = BitmapUtils.getScreenWidth(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayHeight = size.y;

        // Scales the longer side down to 800 and keeps the aspect ratio. For example, a 1080x2340
        // portrait screen becomes 800 high and 1080*800/2340 = 369 wide, using integer division.
        if (displayWidth > displayHeight) {
            if (displayWidth > 800) {
                displayHeight = displayHeight * 800 / displayWidth;
                displayWidth = 800;
            }
        } else {
            if (displayHeight > 800) {
                displayWidth = displayWidth * 800 / displayHeight;
                displayHeight = 800;
            }
        }

        refreshBackground();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle savedState) {
        super.onSaveInstanceState(savedState);
        AppLogger.log(this, "@ onSaveInstanceState");
        // Only a forecastType marker is saved; the location and day are not written.
        savedState.putInt("forecastType", 1);
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public final void onCardClicked() {

    }

    @Override
    public final void onRequestRefresh() {

    }

    /**
     * Loads the background for the current page in three steps. onPreExecute resolves the
     * fragment; call builds either a bitmap drawable or a fixed color, depending on
     * isLegacyBackgroundTheme; onPostExecute switches to the animated view or applies the result.
     */
    final class WeatherBackgroundTask extends ResultCallable {

        private ForecastFragment forecastFragment;
        private BitmapDrawable backgroundDrawable;
        private int fixedColor;

        public static void applyTintedBackground(WeatherBackgroundTask task) {
            try {
                // Posted through UiActionRunnable with action 3. The drawable is mutated before
                // filtering so the filter applies only to this instance, then shown in backLayout.
                // Any failure, such as a drawable that was never built, is printed and ignored.
                Drawable d = task.backgroundDrawable.mutate();
                WeatherFutureForecastActivity activity = task.getActivity();
                if (activity.colorFilter == null) {
                    activity.colorFilter = BitmapUtils.getLightColorFilter();
                }

                d.setColorFilter(task.getActivity().colorFilter);
                ImageView backLayout = task.getActivity().findViewById(R.id.backLayout);
                backLayout.setImageDrawable(task.backgroundDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onPostExecute() {
            var context = WeatherFutureForecastActivity.this;
            var prefs = PrefsManager.getInstance();
            int weatherBackgroundTheme = Integer.parseInt(PrefsManager.getInstance().readString(context, "weatherBackgroundTheme", "0"));

            // check if this theme is supplied by a module that is installed
            if (weatherBackgroundTheme >= 30) {
                var moduleName = prefs.readString(context, "weatherBackgroundModuleName", "");
                // The theme is reset to 0 only when neither the installed backgrounds package nor
                // a module pack with the saved name can be found.
                if (!ApplicationUtilities.hasBackgroundsPackage(context, WeatherBackgrounds.getWeatherBackground(context).packageName)
                        && !themeModuleChecker.isPackAvailable(moduleName)) {
                    // package does not exist, reset to default
                    AppLogger.log(context, "[wda] [wbg] package " + WeatherBackgrounds.getWeatherBackground(context).packageName + " does not exist, resetting theme");
                    WeatherBackgrounds.resetTheme(context);
                    weatherBackgroundTheme = 0;
                }
            }

            AppLogger.log(context, "[wfa] [wbg] bg theme = " + weatherBackgroundTheme);
            // animated background
            var animationView = (AnimatedWeatherView) findViewById(R.id.animationView);
            // Extended themes show the animation view over a primary-colored window with a splash
            // image. The animation itself is configured only on API 22 (LOLLIPOP_MR1) and above,
            // where backLayout is then hidden.
            if (WeatherBackgrounds.isExtendedConditionCode(weatherBackgroundTheme) && animationView != null) {
                getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
                animationView.setVisibility(View.VISIBLE);
                var backLayout = (ImageView) findViewById(R.id.backLayout);
                backLayout.setImageResource(R.drawable.splash_screen_nl);

                var backgroundPackage = WeatherBackgrounds.getWeatherBackground(context).packageName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById(R.id.backLayout).setVisibility(View.GONE);
                    WeatherDataSnapshot wd = WeatherFormatter.getCurrentWeather(locationIndex, context);
                    // Without current weather data the animation view stays visible but is never
                    // configured or started.
                    if (wd == null) {
                        return;
                    }
                    // A wind direction below 180 degrees is passed as 1 and anything else as 0.
                    // Both wind fields are parsed from strings, so non-numeric values throw
                    // NumberFormatException.
                    var windFromEast = Integer.parseInt(wd.windDirection) < 180;
                    var windSpeed = Float.parseFloat(wd.windSpeed);
                    var screenSize = BitmapUtils.getScreenSize(WeatherFutureForecastActivity.this);
                    var selectedBackground = WeatherBackgrounds.selectBackground(getApplicationContext(), backgroundPackage,
                            wd.conditionId, true, windSpeed, windFromEast ? 1 : 0, false, screenSize[0], screenSize[1]);
                    animationView.setAnimation(backgroundPackage, selectedBackground);
                    animationView.start();
                    animationView.setSoundsEnabled(prefs.readBoolean(context, "animation_sounds", false));
                }
            } else {
                // stop animation
                if (animationView != null) {
                    animationView.stop();
                    animationView.setVisibility(View.GONE);
                }
                // Non-legacy themes apply the drawable from call through a Handler post. Legacy
                // themes fill backLayout with the fixed start color.
                if (!isLegacyBackgroundTheme(getApplicationContext())) {
                    Handler h = new Handler();
                    h.post(new UiActionRunnable(this, 3));
                } else {
                    var backLayout = (ImageView) findViewById(R.id.backLayout);
                    backLayout.setImageDrawable(new ColorDrawable(fixedColor));
                }
            }
        }

        @Override
        public final void onPreExecute() {
            //try to get the new fragment
            var adapter = pagerAdapter;
            // Prefers the page fragment already instantiated by the pager; otherwise it builds a
            // fresh one through getItem that is not attached to the pager.
            this.forecastFragment = (ForecastFragment) (fragmentCache.get(forecastDay) == null
                    ? adapter.getItem(forecastDay)
                    : fragmentCache.get(forecastDay));
        }

        @Override
        public final Object call() {
            if (!isLegacyBackgroundTheme(getApplicationContext())) {
                var fragment = forecastFragment;

                // forecastDay indexes the hours list here, the same list getCount uses to size the
                // pager.
                var iconCode = fragment.getCurrentWeather().getHour(forecastDay).conditionId;
                AppLogger.log(getApplicationContext(), "[wbg] in doUpdateView, setting drawable");
                backgroundDrawable = LocationPageFragment.createBitmapDrawable(getApplicationContext(), iconCode, displayWidth, displayHeight);
            } else {
                AppLogger.log(getApplicationContext(), "[wbg] setting fixed color");
                // Legacy themes only need the theme's start color, which onPostExecute paints as a
                // ColorDrawable.
                fixedColor = WeatherBackgrounds.getWeatherBackground(getApplicationContext()).startColor;
            }

            return null;
        }

        private WeatherFutureForecastActivity getActivity() {
            return WeatherFutureForecastActivity.this;
        }
    }

    /**
     * Builds one FutureDayConditionsFragment per hour entry of the selected location and mirrors
     * the pages that are currently live into fragmentCache.
     */
    private final class ForecastPagerAdapter extends FragmentStatePagerAdapter {

        ForecastPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(@NonNull ViewGroup container, @NonNull int position, Object object) {

            // Removed before super so that the cache never returns a page the pager has destroyed.
            fragmentCache.remove(position);

            super.destroyItem(container, position, object);
        }

        @Override
        public final int getCount() {

            // The page count equals the size of the hours list of the location at locationIndex.
            return LocationRepository.getInstance(getApplicationContext())
                    .getLocation(locationIndex).weatherData.getHours().size();
        }

        @NonNull
        @Override
        public final Fragment getItem(int position) {
            var fragment = new FutureDayConditionsFragment();
            int locationIndex = WeatherFutureForecastActivity.locationIndex;
            // The arguments carry location and day so a recreated fragment can restore them; the
            // setters give the new instance the same values directly.
            var arguments = new Bundle(2);
            arguments.putInt("location_index", locationIndex);
            arguments.putInt("forecast_day", position);
            fragment.setArguments(arguments);
            fragment.setLocationIndex(WeatherFutureForecastActivity.locationIndex);
            fragment.setDay(position);

            return fragment;
        }

        @Override
        public final int getItemPosition(@NonNull Object object) {
            // simply push a notifyDataSetChanged() to force a UI update
            // for all pages
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {

            AppLogger.log(getApplicationContext(), "@ instantiateItem - putting fragment " + position);
            // super may hand back a fragment it already holds instead of calling getItem; either
            // way, the result is cached under its position.
            var createdFragment = (Fragment) super.instantiateItem(container, position);
            // save the appropriate reference depending on position
            fragmentCache.put(position, createdFragment);
            return createdFragment;
        }
    }
}
