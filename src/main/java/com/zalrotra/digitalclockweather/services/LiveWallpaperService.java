/*
 * Draws the weather background on a live wallpaper surface in one of two modes, chosen from the
 * "weatherBackgroundTheme" preference. In animated mode, AnimationRenderer is given a
 * BackgroundData picked for the condition, night flag, wind and surface size. It is then advanced
 * and drawn by a Runnable that re-posts itself every 25 ms while the engine is visible. In static
 * mode, a condition bitmap is drawn 250 ms after each draw request and is grayed at night. Engines
 * share the service's Handler, its PrefsManager and a surface-ready flag that the first sized
 * surface sets, and onDestroy undoes the receiver and preference registrations.
 */
package com.zalrotra.digitalclockweather.services;

import app.core.AnimationRenderer;
import app.core.AppUtils;
import app.core.BackgroundData;
import app.core.DeviceLocationManager;
import app.core.PrefsManager;
import app.core.ThemeColors;
import app.core.WallpaperReceiver;
import app.core.WeatherBackgrounds;
import app.core.WeatherDataSnapshot;
import app.core.WeatherFormatter;
import app.core.WidgetHelper;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrotra.utilities.BitmapUtils;


/**
 * Live wallpaper service that draws the weather background on the wallpaper surface
 * using ThemeRenderer.
 */
public class LiveWallpaperService extends WallpaperService {

    /**
     * Shared by every engine of this service: frames are posted to it and cancelled from it, so
     * removeCallbacks must target this same instance.
     */
    private final Handler handler = new Handler();
    /**
     * Service-wide flag set true only by setSurfaceReady. Once any engine has seen a non-zero
     * surface size, drawFrame and updateFromPrefs treat every engine as ready.
     */
    private boolean surfaceReady = false;
    private PrefsManager settings;

    @Override
    public void onCreate() {
        super.onCreate();
        WidgetHelper.getInstance(getApplicationContext()).logIntEventAsync(getApplicationContext(), 1, "ca_app_engagement", "live_wallpaper");
    }

    @Override
    public Engine onCreateEngine() {
        // Must be assigned before the engine is built, because the engine constructor's
        // readThemeSettings reads the preview flag through this field.
        settings = PrefsManager.getInstance();
        final WallpaperEngine engine = new WallpaperEngine();

        // Register receiver for refresh broadcasts
        IntentFilter intentFilter = new IntentFilter(WallpaperReceiver.getAction(this));
        // The receiver is handed the engine, and the engine keeps it so that onDestroy can
        // unregister the same instance.
        WallpaperReceiver wallpaperReceiver = new WallpaperReceiver(engine);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                wallpaperReceiver,
                intentFilter
        );
        engine.wallpaperReceiver = wallpaperReceiver;

        return engine;
    }

    public final class WallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * One fixed instance, so removeCallbacks can cancel a pending frame. Each run calls
         * refresh, which in animated mode posts this Runnable again, giving a loop of at most
         * about 40 frames per second.
         */
        private final Runnable refreshRunnable = () -> refresh(this);
        private AnimationRenderer renderer;

        /**
         * Last condition read by updateFromPrefs. A value of 0 means none yet and makes
         * updateBackground return early.
         */
        private int conditionId;
        boolean isDarkMode;
        int windSpeed = 0;
        int windDirection = 0;
        /**
         * Condition and night flag of the animation currently set on the renderer. The -1 start
         * makes the first selection run for any condition other than -1.
         */
        private int lastConditionId = -1;
        private boolean lastDarkMode = false;
        private int surfaceWidth = 0;
        private int surfaceHeight = 0;
        private boolean useCustomBackground = false;
        private boolean visible;
        /**
         * Last static bitmap drawn. It is kept when a decode fails or when the mode is neither 0
         * nor 30 or more, so the previous image is redrawn.
         */
        private Bitmap background = null;
        /**
         * Theme number from preferences. Values of 30 and above take their package name from
         * WeatherBackgrounds.getWeatherBackground, and WeatherBackgrounds.isExtendedConditionCode
         * decides which numbers animate.
         */
        private int backgroundMode = 0;
        /**
         * Mode last acted on by onSharedPreferenceChanged. The -1 start makes the constructor's
         * call always apply the theme, unless the stored mode parses to -1.
         */
        private int lastMode = -1;
        /**
         * Created on the first night-time static draw, then reused.
         */
        private ColorFilter grayFilter;
        private WallpaperReceiver wallpaperReceiver;

        WallpaperEngine() {
            super();

            // Theme settings are read before the listener call below compares modes.
            readThemeSettings();
            renderer = new AnimationRenderer(LiveWallpaperService.this, null, getPackageName());

            // Posted rather than called, so the weather is read after the constructor returns, on
            // the shared Handler's thread.
            getHandler(LiveWallpaperService.this).post(() -> updateFromPrefs(this));

            // Register for preference changes
            SharedPreferences prefs = getSharedPreferences("com.zalrotra.digitalclockweather", 0);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Called with a null key to apply the starting theme at once. Drawing then waits
            // unless some engine has already marked the service ready.
            onSharedPreferenceChanged(prefs, null);
        }

        /**
         * Reads the current conditions (condition, wind speed and wind direction) and dark mode for
         * index 0. The wind speed is parsed as a float and truncated, so "72.5" becomes 72. A
         * malformed wind speed also skips the direction, and both keep their previous values.
         * Redraws only once a surface size is known.
         */
        public static void updateFromPrefs(WallpaperEngine engine) {
            WeatherDataSnapshot ts = WeatherFormatter.getCurrentWeather(0, engine.getService());
            engine.isDarkMode = DeviceLocationManager.isNight(0, engine.getService());

            if (ts != null) {
                engine.conditionId = ts.conditionId;
                try {
                    engine.windSpeed = (int) Float.parseFloat(ts.windSpeed);
                    engine.windDirection = Integer.parseInt(ts.windDirection);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (isSurfaceReady(engine.getService())) {
                engine.updateBackground();
                engine.scheduleDraw();
            }
        }

        /**
         * Body of refreshRunnable: in animated mode it advances the renderer and re-posts itself
         * through scheduleDraw, then draws the current frame.
         */
        public static void refresh(WallpaperEngine engine) {
            engine.scheduleDraw();
            engine.drawFrame();
        }

        /**
         * Animated mode draws one renderer frame before returning. Static mode only schedules
         * drawBackground, so the bitmap is not yet drawn when this returns.
         */
        private void drawFrame() {
            if (!isSurfaceReady(LiveWallpaperService.this)) return;

            if (useCustomBackground) {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not valid, so the frame is
                    // skipped and unlock runs only for a canvas that was actually locked.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        renderer.draw(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            } else {
                // draw the static background after a short delay
                Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                             drawBackground();
                        }
                    };

                    // new Handler() throws on a thread with no Looper, so one is prepared for the
                    // current thread before posting.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    Handler handler = new Handler();
                    // Each call posts its own delayed drawBackground; calls are not merged.
                    handler.postDelayed(runnable, 250);
            }
        }

        /**
         * Sets backgroundMode and useCustomBackground from preferences. A non-numeric theme value
         * leaves mode 0.
         */
        private void readThemeSettings() {
            backgroundMode = 0;
            try {
                backgroundMode = Integer.parseInt(PrefsManager.getInstance()
                        .readString(LiveWallpaperService.this,
                                "weatherBackgroundTheme", "0"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            useCustomBackground = WeatherBackgrounds.isExtendedConditionCode(backgroundMode);

            // This local holds ThemeColors and hides the outer PrefsManager field, which is why
            // the preview flag is read through LiveWallpaperService.this.
            ThemeColors settings = WeatherBackgrounds.getWeatherBackground(LiveWallpaperService.this);
            boolean isPremium = settings.isPremium;
            boolean isPremiumPreview = LiveWallpaperService.this.settings.readBoolean(
                LiveWallpaperService.this, "preview_premium_bg", false);
            // A premium animated theme falls back to static mode 0 unless there is a subscription
            // or the preview flag is set. For example, premium, unsubscribed and no preview gives
            // mode 0 with useCustomBackground false.
            if (useCustomBackground && isPremium && !AppUtils.hasSubscription() && !isPremiumPreview) {
                useCustomBackground = false;
                backgroundMode = 0;
            }
        }

        /**
         * Animated mode advances the renderer and posts the next frame in 25 ms, but only while
         * visible. Static mode goes straight to drawFrame.
         */
        private void scheduleDraw() {
            if (useCustomBackground) {
                renderer.update();
                if (visible) {
                    getHandler(LiveWallpaperService.this)
                            .postDelayed(refreshRunnable, 25);
                }
            } else {
                drawFrame();
            }
        }

        final void updateBackground() {
            // Needs animated mode, a known condition and a sized surface; otherwise the renderer
            // keeps the animation it already had.
            if (!useCustomBackground || conditionId == 0 ||
                    surfaceWidth <= 0 || surfaceHeight <= 0) {
                return;
            }

            String packageName = getApplication().getPackageName();

            String key;
            // Themes numbered 30 and above load from the package named by the selected theme;
            // lower numbers use this app's own package.
            if (backgroundMode >= 30) {
                ThemeColors settings = WeatherBackgrounds.getWeatherBackground(LiveWallpaperService.this);
                key = settings.packageName;
            } else {
                key = packageName;
            }

            // A new animation is built only when the condition or night flag changes. Wind changes
            // alone keep the current animation.
            if (lastConditionId != conditionId || isDarkMode != lastDarkMode) {
                // The wind flag is 1 below 180 and 0 otherwise, so 120 gives 1 and 200 gives 0.
                BackgroundData bg = WeatherBackgrounds.selectBackground(
                        LiveWallpaperService.this.getApplicationContext(),
                        key,
                        conditionId,
                        false,
                        windSpeed,
                        windDirection < 180 ? 1 : 0,
                        isDarkMode,
                        surfaceWidth,
                        surfaceHeight
                );
                renderer.setSize(surfaceWidth, surfaceHeight);
                renderer.setAnimation(bg);
                // Recorded after the animation is set, so the same state is not rebuilt on the
                // next call.
                lastConditionId = conditionId;
                lastDarkMode = isDarkMode;
            }
        }


        final void drawBackground() {
            // The Runnable posted by drawFrame can run after the wallpaper is hidden, so hidden
            // engines skip decoding and drawing.
            if (!visible) return;

            int profileType = 0;
            try {
                profileType = Integer.parseInt(
                        PrefsManager.getInstance().readString(LiveWallpaperService.this, "weatherBackgroundTheme", "0"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Only modes 0 and 30 and above load a new bitmap; other modes redraw whatever
            // background already holds.
            if (profileType == 0 || profileType >= 30) {
                try {
                    if (profileType < 30) {
                        // Built-in image chosen by condition, with surfaceHeight passed to
                        // BitmapUtils.decodeResource.
                        background = BitmapUtils.decodeResource(getResources(),
                            WeatherBackgrounds.getBackgroundResId(conditionId), surfaceHeight);
                    } else {
                        String key = WeatherBackgrounds.getWeatherBackground(LiveWallpaperService.this).packageName;
                        Drawable drawable = WeatherBackgrounds.getWeatherDrawable(key, LiveWallpaperService.this, conditionId);
                        // The theme drawable is cast to BitmapDrawable. Any other drawable type
                        // throws, and the exception is caught below.
                        Bitmap rawBitmap = ((BitmapDrawable) drawable).getBitmap();
                        // Scaled first to a square of surfaceHeight, for example 2340 x 2340 on a
                        // 1080 x 2340 surface, and then passed to BitmapUtils.scale with the
                        // surface size.
                        background = Bitmap.createScaledBitmap(rawBitmap, surfaceHeight, surfaceHeight, true);
                    }
                    background = BitmapUtils.scale(background, surfaceWidth, surfaceHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    if (background != null) {
                        Paint paint = null;
                        // At night the bitmap is drawn through the gray color filter. By day,
                        // paint stays null and the bitmap is drawn unchanged.
                        if (DeviceLocationManager.isNight(0, LiveWallpaperService.this)) {
                            paint = new Paint();
                            if (grayFilter == null)
                                grayFilter = BitmapUtils.createGrayFilter();
                            paint.setColorFilter(grayFilter);
                        }
                        canvas.drawBitmap(background, 0, 0, paint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unlocking in finally returns the canvas even if drawing throws.
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases pending frames, the broadcast receiver and the preference listener,
            // matching the registrations made in onCreateEngine and the constructor.
            getHandler(LiveWallpaperService.this).removeCallbacks(refreshRunnable);
            LocalBroadcastManager.getInstance(LiveWallpaperService.this.getApplicationContext())
                    .unregisterReceiver(wallpaperReceiver);
            getSharedPreferences("com.zalrotra.digitalclockweather", 0).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Any preference key triggers a reread, but only a change of theme mode leads to a
            // redraw.
            readThemeSettings();
            if (backgroundMode != lastMode) {
                lastMode = backgroundMode;
                // Animated mode with a sized surface picks the animation and starts the frame
                // loop. Otherwise the pending frame from the previous mode is cancelled before
                // drawing.
                if (useCustomBackground && surfaceWidth > 0 && surfaceHeight > 0) {
                    updateBackground();
                    scheduleDraw();
                } else {
                    getHandler(LiveWallpaperService.this).removeCallbacks(refreshRunnable);
                    scheduleDraw();
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Zero sizes are ignored, so the stored size is never overwritten with an empty one.
            if (width > 0 && height > 0) {
                surfaceWidth = width;
                surfaceHeight = height;
                // Marks the whole service ready; drawFrame and updateFromPrefs check this flag for
                // every engine.
                LiveWallpaperService.setSurfaceReady(LiveWallpaperService.this);
                updateBackground();
                drawFrame();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops the 25 ms loop and makes any delayed drawBackground that
            // arrives later return early.
            visible = false;
            getHandler(LiveWallpaperService.this).removeCallbacks(refreshRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // On showing, drawFrame paints a frame or schedules the static image, and scheduleDraw
            // restarts the animation loop.
            if (visible) {
                drawFrame();
                scheduleDraw();
            } else {
                // Hiding cancels the pending frame, which ends the loop until the engine is shown
                // again.
                getHandler(LiveWallpaperService.this).removeCallbacks(refreshRunnable);
            }
        }

        /**
         * Lets the static updateFromPrefs reach the enclosing service.
         */
        private LiveWallpaperService getService() {
            return LiveWallpaperService.this;
        }
    }

    /**
     * Static accessors through which engine code, including its static methods, reads and sets
     * these service fields.
     */
    static boolean isSurfaceReady(LiveWallpaperService service) {
        return service.surfaceReady;
    }

    static Handler getHandler(LiveWallpaperService service) {
        return service.handler;
    }

    static PrefsManager getSettings(LiveWallpaperService service) {
        return service.settings;
    }

    static void setSurfaceReady(LiveWallpaperService service) {
        service.surfaceReady = true;
    }

}
