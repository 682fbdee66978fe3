package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;



import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The weather background follows the condition and the time of day (here of an asset-pack
 * theme); AnimatedBackgroundTest draws a pack's layers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherBackgroundsTest {
    private static final int WIDTH = 240;
    private static final int HEIGHT = 400;
    private Context context;

    @Before
    public void installThemePack() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File assets = new File(context.getFilesDir(), "assetpacks/testpack/assets");
        assertTrue(assets.mkdirs() || assets.isDirectory());
        write(new File(assets, "t_anim_data_day_clear.xml"),
                "<resources><string name=\"ad_clear_day_background\">clear</string></resources>");
        write(new File(assets, "t_anim_data_night_rain.xml"),
                "<resources><string name=\"ad_rain_night_background\">rain</string></resources>");
        PrefsManager.getInstance().writeString(context, "weatherBackgroundAssetPrefixName", "t");
        PrefsManager.getInstance().writeString(context, "weatherBackgroundModuleName", "testpack");
    }

    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    @Test
    public void clearDayAndRainyNightGetDifferentBackgrounds() {
        BackgroundData clearDay = WeatherBackgrounds.selectBackground(context, context.getPackageName(),
                1, false, 0f, 0, false, WIDTH, HEIGHT);
        BackgroundData rainyNight = WeatherBackgrounds.selectBackground(context, context.getPackageName(),
                12, false, 10f, 1, true, WIDTH, HEIGHT);
        assertEquals("t_bg_d_clear_port.jpg", clearDay.getBackgroundName());
        assertEquals("t_bg_n_rain_port.jpg", rainyNight.getBackgroundName());

        // The static backgrounds and the icons (default icon theme, colour 0) differ too, and
        // the fixed icon ids land on the icons: sunny for a clear day, the rain icon for rain.
        Resources res = context.getResources();
        assertEquals("wb_clear_d_01", res.getResourceEntryName(WeatherBackgrounds.getBackgroundResId(1)));
        assertEquals("wb_rainy_d_01", res.getResourceEntryName(WeatherBackgrounds.getBackgroundResId(12)));
        assertEquals("wi_32_01", res.getResourceEntryName(WeatherBackgrounds.getIconResId(0, 1, false)));
        assertEquals("wi_31_03", res.getResourceEntryName(WeatherBackgrounds.getIconResId(2, 1, true)));
        assertEquals("wi_12_01", res.getResourceEntryName(WeatherBackgrounds.getIconResId(0, 12, true)));

        // The default theme's colours come from wb_skin_00.
        ThemeColors colors = WeatherBackgrounds.getWeatherBackground(context);
        assertEquals(0, colors.skin);
        assertNotEquals(colors.colorTop, colors.colorBottom);
        assertEquals(0xFF0B1D33, colors.colorTop);
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }
}
