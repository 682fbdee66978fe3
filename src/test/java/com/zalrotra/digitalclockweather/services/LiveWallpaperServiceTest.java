/*
 * Creates the wallpaper engine, points its surface at an in-memory bitmap and drives the lifecycle
 * calls the system would make, then compares the pixels with a reference drawn by expected. The
 * first comparison runs before any weather exists. The second runs after TestWeatherServer.update
 * has stored weather for location 0 and its broadcast has been delivered. WIDTH and HEIGHT size
 * both the screen bitmap and the reference so sameAs can compare them pixel by pixel.
 */
package com.zalrotra.digitalclockweather.services;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.zalrotra.utilities.BitmapUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import app.core.DeviceLocationManager;
import app.core.LocationRepository;
import app.core.TestSingletons;
import app.core.TestWeatherServer;
import app.core.WeatherBackgrounds;
import app.core.WeatherData2;

/**
 * The live wallpaper draws the still background of location 0's current condition (the default
 * background theme 0) and redraws it when a weather update of the location is broadcast.
 */
@RunWith(RobolectricTestRunner.class)
// The legacy graphics: its Surface shadow hands out a canvas the test gives it.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LiveWallpaperServiceTest {
    /**
     * Size passed to onSurfaceChanged and used for both bitmaps; any mismatch makes sameAs fail.
     */
    private static final int WIDTH = 60;
    private static final int HEIGHT = 120;
    private TestWeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeatherServer.startForeca("now=2024-07-01T14:00:00Z&");
    }

    @After
    public void tearDown() throws Exception {
        // The check keeps teardown from throwing if setUp failed before the server existed.
        if (server != null) {
            server.close();
        }
        TestSingletons.reset();
    }

    @Test
    public void drawsLocation0sConditionAndRedrawsOnTheUpdateBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherData2 oslo = TestWeatherServer.location("Oslo", 59.91, 10.75);
        LocationRepository.getInstance(context).add(oslo);

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.WallpaperEngine engine =
                (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
        // The engine draws on its own holder (getSurfaceHolder), the one the system hands to the
        // lifecycle calls: its surface locks a canvas over our bitmap, and drawing is allowed as
        // the system allows it once the surface is laid out (mDrawingAllowed).
        SurfaceHolder holder = engine.getSurfaceHolder();
        Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        ReflectionHelpers.setField(Shadow.extract(holder.getSurface()), "canvas", new Canvas(screen));
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);

        // Called in the system's order: engine created, surface created, surface sized, then
        // shown.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        // 300 ms of looper time runs any draw posted up to now, including one delayed by 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // No weather yet: condition 0, the "unavailable" background.
        assertTrue(screen.sameAs(expected(context, 0, false)));

        TestWeatherServer.update(context, 0);
        // The update's broadcast reaches the engine on the main thread; it draws 250 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // code is whatever condition the server returned; the reference is rebuilt from it and
        // from the app's night test for location 0.
        int code = oslo.weatherData.getCurrentConditions().conditionId;
        Bitmap current = expected(context, code, DeviceLocationManager.isNight(0, context));
        // Without this, a condition sharing condition 0's background would match even if no redraw
        // happened.
        assertNotEquals(WeatherBackgrounds.getBackgroundResId(0), WeatherBackgrounds.getBackgroundResId(code));
        assertTrue("background of condition " + code, screen.sameAs(current));
        engine.onDestroy();
    }

    /**
     * The condition's still background scaled to the surface, darkened at night.
     */
    private static Bitmap expected(Context context, int code, boolean night) {
        // Decoded, scaled with filtering to WIDTH by HEIGHT and drawn at 0,0; the engine's output
        // must equal this exactly.
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), WeatherBackgrounds.getBackgroundResId(code));
        Bitmap out = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // A null paint draws the bitmap unchanged; only at night is the dark color filter applied.
        Paint paint = null;
        if (night) {
            paint = new Paint();
            paint.setColorFilter(BitmapUtils.getDarkColorFilter());
        }
        new Canvas(out).drawBitmap(Bitmap.createScaledBitmap(image, WIDTH, HEIGHT, true), 0, 0, paint);
        return out;
    }

}
