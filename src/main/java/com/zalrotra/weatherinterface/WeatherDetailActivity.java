/*
 * Shows one forecast page for a single saved location on its own screen, with a page type and
 * location index taken from saved state or the launching intent. onCreate places the toolbar under
 * a translucent status bar and adds a banner for non-subscribers. It then picks either a static
 * background through applyBackground or an animated weather view driven by the location's current
 * weather, tints an overlay, and adds the matching forecast fragment. onCreate computes maxWidth
 * and maxHeight before applyBackground reads them to size the background bitmap. onPause and
 * onResume stop and restart the animation, but only when onCreate actually started it.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import net.elrilin.ads.share.BaseBannerAd;
import net.elrilin.weather.animation.ui.AnimatedWeatherView;

import app.core.AppSettings;
import app.core.AppUtils;
import app.core.DailyGraphsFragment;
import app.core.ForecastDailyFragment;
import app.core.ForecastHourlyFragment;
import app.core.ForecastLoader;
import app.core.HourlyGraphsFragment;
import app.core.DeviceLocationManager;
import app.core.LocationPageFragment;
import app.core.LocationRepository;
import app.core.ModuleChecker;
import com.zalrotra.common.weather.forecast.FragmentMoonForecast;
import app.core.PrefsManager;
import app.core.ResourceUtils;
import app.core.ThemeColors;
import app.core.WeatherBackgrounds;
import app.core.WeatherDataSnapshot;
import app.core.WeatherFormatter;
import app.core.WindForecastFragment;
import com.zalrotra.utilities.BitmapUtils;

public class WeatherDetailActivity extends InjectableDetailBaseActivity
        implements
        LocationPageFragment.FragmentEvents {

    /**
     * Used as the fallback for missing extras and the location index, and as the background code
     * that selects the condition bitmap in applyBackground.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Must be set before onCreate reaches a background code of 30 or more, because it is
     * dereferenced there without a null check.
     */
    ModuleChecker moduleChecker;

    /**
     * forecastType picks the fragment and the overlay alpha; locationIndex picks the location for
     * the title, the current weather and the night check.
     */
    private int forecastType, locationIndex;
    private PrefsManager preferences = null;

    private AnimatedWeatherView animationView;
    /**
     * animationStarted turns true only after start() succeeds in onCreate; animationStoppedOnPause
     * tells onResume whether a restart is owed.
     */
    private boolean animationStarted = false;
    private boolean animationStoppedOnPause = false;

    /**
     * Created lazily on first use in applyBackground and reused on later calls.
     */
    ColorFilter lightColorFilter, darkColorFilter;

    /**
     * Once a banner is shown, clears its adSlot and hides one of the ad layout's first two
     * children, but only when there are at least two. If child 0 is tagged "custom_banner", child
     * 0 is hidden; otherwise child 1 is hidden.
     */
    ForecastLoader adListener = new ForecastLoader() {

        @Override
        public void showBannerAd(BaseBannerAd bannerAd) {
            View v = findViewById(R.id.adLayout);
            bannerAd.adSlot = null;
            if (v != null && ((ViewGroup) v).getChildCount() > 1) {
                View customAd = ((ViewGroup) v).getChildAt(0);
                if (customAd.getTag() != null
                        && customAd.getTag() instanceof String && customAd.getTag().equals("custom_banner")) {
                    customAd.setVisibility(View.GONE);
                } else {
                    ((ViewGroup) v).getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Required by LocationPageFragment.FragmentEvents; these callbacks do nothing on this screen.
     */
    @Override
    public void onCardAction(int position) {

    }

    @Override
    public void onLocationChanged(int index, String locationName) {

    }

    @Override
    public void onCardClicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weather_detail);
        final Toolbar toolbar = initToolbar();
        setDisplayHomeAsUp(true);

        preferences = PrefsManager.getInstance();

        // The click listener gets the same A/B group code that was used to add the banner.
        if (AppUtils.isNotSubscribed()) {
            AppLogger.log(getApplicationContext(), "[iab] loading banner");
            int abCode = AppSettings.getInstance().getAdBannerAbTestingGroup();
            ApplicationUtilities.addBanner(getApplicationContext(),
                    (ViewGroup) findViewById(R.id.adLayout), abCode, new WeatherDetailClickListener(this, abCode));
        }

        Handler premiumBannerHandler = new Handler();
        // Runs once, after the delay read from settings.
        premiumBannerHandler.postDelayed(
                new ForecastUiRunnable(this, 3),
                AppSettings.getInstance().getPremiumBannerDisplayMillis());

        Intent i = getIntent();
        // Saved state wins over the intent. With neither, the type is 1 and the index is 0. If a
        // read throws, the field keeps its default of 0.
        if (savedInstanceState == null && i == null) {
            forecastType = 1;
            locationIndex = DEFAULT_VALUE;
        } else {
            if (savedInstanceState != null) {
                try {
                    forecastType = savedInstanceState.getInt("forecast_type");
                    locationIndex = savedInstanceState.getInt("location_index");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    forecastType = i.getIntExtra("forecast_type", DEFAULT_VALUE);
                    locationIndex = i.getIntExtra("location_index", DEFAULT_VALUE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Hands the launching intent back unchanged as an OK result.
        setResult(Activity.RESULT_OK, getIntent());

        // An unknown index only logs the exception, and the title stays unset.
        try {
            setTitle2(
                    LocationRepository.getInstance(getApplicationContext()).getLocation(locationIndex).locationName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a translucent status bar the layout draws under it, so the toolbar is pushed down
        // by the status bar height below.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (toolbar != null) {
            int statusBarHeightHeight = 0;
            // When statusBarHidden is true, the margin stays 0 and the toolbar sits at the top
            // edge.
            if (!statusBarHidden) {
                // status bar height
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeightHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }

            // The cast requires the toolbar's parent to be a LinearLayout.
            final ViewGroup.MarginLayoutParams layoutParams =
                    (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeightHeight, 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        maxWidth = BitmapUtils.getScreenWidth(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxHeight = size.y;

        // Caps the longer side at 800 and scales the other side to keep the aspect ratio, using
        // integer division. For example, a portrait 1080x2340 screen becomes 369x800, since
        // 1080*800/2340 = 369.2.
        if (maxWidth > maxHeight) {
            if (maxWidth > 800) {
                maxHeight = maxHeight * 800 / maxWidth;
                maxWidth = 800;
            }
        } else {
            if (maxHeight > 800) {
                maxWidth = maxWidth * 800 / maxHeight;
                maxHeight = 800;
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LocationPageFragment fragment;
        // The types are the page types of WeatherForecastActivity (2 daily, 3 hourly, 4 wind,
        // 5 hourly graphs, 6 daily graphs, 7 moon). Type 1, 0 and any unlisted value, such as 3,
        // all fall through to ForecastHourlyFragment.
        switch (forecastType) {
            case 2:
                fragment = new ForecastDailyFragment();
                break;
            case 4:
                fragment = new WindForecastFragment();
                break;
            case 5:
                fragment = new HourlyGraphsFragment();
                break;
            case 6:
                fragment = new DailyGraphsFragment();
                break;
            case 7:
                fragment = new FragmentMoonForecast();
                break;
            default:
                fragment = new ForecastHourlyFragment();
                break;
        }
        // The index is pushed into the fragment only when it differs from the fragment's own
        // current one.
        if (fragment.getCurrentIndex() != locationIndex) {
            fragment.setLocationIndex(locationIndex);
        }

        // the overlay is left untouched when the animated background has no weather data
        boolean showOverlay = true;

        // get weather background info
        int weatherBackgroundCode = DEFAULT_VALUE;
        try {
            // get theme info
            String selected = PrefsManager.getInstance().readString(WeatherDetailActivity.this,
                    "weatherBackgroundTheme",
                    "0");
            // A non-numeric preference throws here, and the catch at the end of this block handles
            // it.
            weatherBackgroundCode = Integer.parseInt(selected);

            // Codes of 30 or more refer to background packs. When neither the backgrounds package
            // nor the pack module is available, the theme is reset and the code falls back to
            // DEFAULT_VALUE.
            if (weatherBackgroundCode >= 30) {
                String moduleName = preferences.readString(WeatherDetailActivity.this,
                        "weatherBackgroundModuleName", "");
                if (!ApplicationUtilities.hasBackgroundsPackage(WeatherDetailActivity.this,
                        WeatherBackgrounds.getWeatherBackground(WeatherDetailActivity.this).packageName)) {
                    if (!moduleChecker.isPackAvailable(moduleName)) {
                        AppLogger.log(WeatherDetailActivity.this, "[wda] [wbg] package "
                                + WeatherBackgrounds.getWeatherBackground(WeatherDetailActivity.this).packageName
                                + " does not exist, resetting theme");
                        WeatherBackgrounds.resetTheme(WeatherDetailActivity.this);
                        weatherBackgroundCode = DEFAULT_VALUE;
                    }
                }
            }

            AppLogger.log(WeatherDetailActivity.this, "[wfa] [wbg] bg theme = " + weatherBackgroundCode);
            animationView = findViewById(R.id.animationView);
            // The static path is taken when the code is not an extended condition code or the
            // layout has no animation view.
            if (!WeatherBackgrounds.isExtendedConditionCode(weatherBackgroundCode) || (animationView == null)) {
                if (animationView != null) {
                    animationView.stop();
                    animationView.setVisibility(View.GONE);
                }
                findViewById(R.id.backLayout).setVisibility(View.VISIBLE);
                // Clearing the window background lets the backLayout image show without a second
                // layer behind it.
                getWindow().setBackgroundDrawable(null);
                applyBackground(weatherBackgroundCode);
            } else {
                getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
                animationView.setVisibility(View.VISIBLE);
                String packageName = WeatherBackgrounds.getWeatherBackground(this).packageName;

                // Below API 22 the animation view is made visible but never started, backLayout
                // keeps its layout visibility, and applyBackground is not called.
                if (Build.VERSION.SDK_INT >= 22) {
                    findViewById(R.id.backLayout).setVisibility(View.GONE);
                    WeatherDataSnapshot w = WeatherFormatter.getCurrentWeather(locationIndex, this);
                    if (w != null) {
                        int weatherCode = w.conditionId;
                        // A non-numeric wind direction or speed throws NumberFormatException,
                        // which the catch below handles. The window then gets colorPrimary while
                        // the animation view stays visible but is never started.
                        int windDirection = Integer.parseInt(w.windDirection);
                        float windSpeed = Float.parseFloat(w.windSpeed);

                        // Night is judged for the shown location, not for the device's position.
                        boolean isNight = DeviceLocationManager.isNight(locationIndex, this);

                        final int[] screenSize = BitmapUtils.getScreenSize(this);

                        animationView.setAnimation(packageName,
                                WeatherBackgrounds.selectBackground(getApplicationContext(),
                                        packageName,
                                        weatherCode,
                                        true,
                                        windSpeed,
                                        windDirection < 180 ? 1 : 0,
                                        isNight,
                                        screenSize[0],
                                        screenSize[1]));
                        animationView.start();
                        animationStarted = true;

                        // animation sounds
                        boolean playSounds = preferences.readBoolean(this, "animation_sounds", false);
                        animationView.setSoundsEnabled(playSounds);
                    } else {
                        // Without current weather nothing is animated, and the overlay is left as
                        // the layout defines it.
                        showOverlay = false;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        }

        ImageView overlayImage = findViewById(R.id.overlayLayout);
        if (showOverlay && overlayImage != null) {
            overlayImage.setVisibility(View.VISIBLE);

            // weather background transparency
            if (forecastType == 1) {
                int color;
                // From API 23 the overlay colour comes from ResourceUtils; earlier versions read
                // the colour resource directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    color = ResourceUtils.getOverlayColor(getResources());
                } else {
                    color = getResources().getColor(R.color.extended_weather_background_overlay);
                }

                overlayImage.setBackgroundColor(Color.argb(
                        getResources().getInteger(R.integer.current_overlay_alpha),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)));
            } else {
                if ((weatherBackgroundCode == DEFAULT_VALUE) || (weatherBackgroundCode >= 30)) {
                    int color;
                    if (Build.VERSION.SDK_INT >= 23) {
                        color = ResourceUtils.getOverlayColor(getResources());
                    } else {
                        color = getResources().getColor(R.color.extended_weather_background_overlay);
                    }

                    overlayImage.setBackgroundColor(Color.argb(
                            getResources().getInteger(R.integer.extended_overlay_alpha),
                            Color.red(color),
                            Color.green(color),
                            Color.blue(color)));
                }
            }
        }
        // The fragment is added last, under the tag "fragment". commit() schedules the transaction
        // rather than running it immediately.
        transaction.add(R.id.fragment_container, fragment, "fragment");
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the screen. Every item, handled or not, returns true.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onRequestRefresh() {
    }

    @Override
    public void onPause() {
        // The animation is stopped only on API 22 and above, which is the only case where onCreate
        // can start it. Copying animationStarted means a view that was never started is not
        // started on resume.
        if (animationView != null && Build.VERSION.SDK_INT >= 22) {
            animationView.stop();
            animationStoppedOnPause = animationStarted;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // stop() in onPause also silences the sounds, so both are set again here.
        if (animationView != null && animationStoppedOnPause) {
            animationView.start();
            animationView.setSoundsEnabled(preferences.readBoolean(this, "animation_sounds", false));
            animationStoppedOnPause = false;
        }
    }

    /**
     * Code 0 or 30 and above draws a bitmap for the current condition, using condition 0 when
     * there is no snapshot. The bitmap is sized by maxWidth and maxHeight and tinted with the
     * light or dark filter. Other codes draw the theme's gradient or solid colour. Any exception
     * shows the splash image instead.
     */
    private void applyBackground(int weatherBackgroundCode) {
        try {
            if (weatherBackgroundCode == DEFAULT_VALUE || weatherBackgroundCode >= 30) {

                AppLogger.log(getApplicationContext(), "[wda] [wbg] in doUpdateView, setting drawable");

                WeatherDataSnapshot w = WeatherFormatter.getCurrentWeather(locationIndex, this);
                int code = DEFAULT_VALUE;
                if (w != null) {
                    code = w.conditionId;
                }
                Drawable weatherDrawable = LocationPageFragment
                        .createBitmapDrawable(getApplicationContext(), code, maxWidth, maxHeight);

                AppLogger.log(getApplicationContext(), "[wda] [wbg] got drawable");

                if (weatherDrawable != null) {
                    // The night background is darkened, as on the forecast screen.
                    if (!DeviceLocationManager.isNight(locationIndex, this)) {
                        // mutate() gives this drawable its own state, so the colour filter does
                        // not spread to other drawables that share the cached bitmap state.
                        Drawable result = weatherDrawable.mutate();
                        if (lightColorFilter == null) {
                            lightColorFilter = BitmapUtils.getLightColorFilter();
                        }
                        result.setColorFilter(lightColorFilter);
                    } else {
                        Drawable result = weatherDrawable.mutate();
                        if (darkColorFilter == null) {
                            darkColorFilter = BitmapUtils.getDarkColorFilter();
                        }
                        result.setColorFilter(darkColorFilter);
                    }
                    ((ImageView) findViewById(R.id.backLayout)).setImageDrawable(weatherDrawable);
                }
            } else {

                // gradient
                ThemeColors theme = WeatherBackgrounds.getWeatherBackground(getApplicationContext());
                if (theme.type.equals("gradient")) {
                    AppLogger.log(getApplicationContext(), "[wda] [wbg] setting gradient color");
                    GradientDrawable gd;

                    // A centerColor of 0 means a two-stop gradient. As a result, fully transparent
                    // black cannot be used as a middle colour.
                    if (theme.centerColor != 0) {
                        gd = new GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{
                                        theme.startColor,
                                        theme.centerColor,
                                        theme.endColor});
                    } else {
                        gd = new GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{
                                        theme.startColor,
                                        theme.endColor});
                    }

                    gd.setCornerRadius(0f);
                    ((ImageView) findViewById(R.id.backLayout)).setImageDrawable(gd);
                } else {
                    AppLogger.log(getApplicationContext(), "[wfa] [wbg] setting fixed color");
                    // fixed color
                    int color = theme.startColor;
                    // A fixed-colour theme uses only startColor; the other colours are ignored.
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    ((ImageView) findViewById(R.id.backLayout)).setImageDrawable(colorDrawable);
                }
            }
        } catch (Exception e) {
            AppLogger.log(WeatherDetailActivity.this, "[wda] [wbg] error loading back");
            ((ImageView) findViewById(R.id.backLayout)).setImageResource(R.drawable.splash_screen_nl);
            e.printStackTrace();
        }

    }
    /**
     * These 480x800 defaults are overwritten in onCreate before applyBackground reads them.
     */
    int maxWidth = 480;
    int maxHeight = 800;

}
