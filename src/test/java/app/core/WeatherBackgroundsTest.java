/*
 * Before each test, writes a small asset pack into filesDir/assetpacks/testpack/assets: two
 * animation-data XML files and a raindrop image. It then points the background prefs at the pack,
 * with prefix "t" and module "testpack". The first test calls selectBackground for a clear day and
 * a rainy night and checks the names, particle layers, static resource ids, icons and theme
 * colours. The second test feeds the rainy result to AnimatedWeatherView, draws two frames into
 * bitmaps with ten frame advances between them and compares the pixels. NATIVE graphics mode makes
 * Canvas draw real pixels, which the pixel checks need.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.elrilin.weather.animation.ui.AnimatedWeatherView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The weather background follows the condition and the time of day, and the animated view draws
 * the animation of an animated theme (here an asset-pack theme with rain data and its image).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherBackgroundsTest {
    /**
     * One size, taller than it is wide, is used for both selection and drawing. With this 240 by
     * 400 size, the expected background names end in _port.
     */
    private static final int WIDTH = 240;
    private static final int HEIGHT = 400;
    private Context context;

    @Before
    public void installThemePack() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File assets = new File(context.getFilesDir(), "assetpacks/testpack/assets");
        // mkdirs returns false when the directory already exists, so isDirectory accepts one left
        // from an earlier run.
        assertTrue(assets.mkdirs() || assets.isDirectory());
        write(new File(assets, "t_anim_data_day_clear.xml"),
                "<resources><string name=\"ad_clear_day_background\">clear</string></resources>");
        // One rain layer: 60 particles, alpha 180..255, speed 20 (row layout of createParticles),
        // drawn with the placeholder packs' raindrop image.
        Files.copy(Paths.get("stubs/assetpacks/themePackHalloween/drop.png"), new File(assets, "drop.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The t_ prefix of the file and image names matches the weatherBackgroundAssetPrefixName
        // value written below.
        write(new File(assets, "t_anim_data_night_rain.xml"),
                "<resources><string name=\"ad_rain_night_background\">rain</string>"
                        + "<string-array name=\"ad_rain_night_rain_particles\"><item>rain_1</item></string-array>"
                        + "<string-array name=\"rain_1\"><item>drop.png</item><item>0</item><item>0</item>"
                        + "<item>0</item><item></item><item></item><item>180</item><item>255</item>"
                        + "<item>60</item><item>20</item><item></item></string-array></resources>");
        PrefsManager.getInstance().writeString(context, "weatherBackgroundAssetPrefixName", "t");
        PrefsManager.getInstance().writeString(context, "weatherBackgroundModuleName", "testpack");
    }

    @After
    public void reset() {
        // Dropping PrefsManager stops the pack prefix and module name from reaching other tests.
        // The pack's files are not removed.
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
        // The clear-day XML declares no particle array, so the result is null. The rainy night
        // gets exactly one layer, from the one-item ad_rain_night_rain_particles array.
        assertNull(clearDay.getRainParticles());
        assertEquals(1, rainyNight.getRainParticles().length);

        // The static backgrounds and the icons (default icon theme, colour 0) differ too, and
        // the fixed icon ids land on the icons: sunny for a clear day, the rain icon for rain.
        Resources res = context.getResources();
        // getBackgroundResId takes only the condition id. Both resources are day (_d_)
        // backgrounds, even though the rainy selection above was made for night.
        assertEquals("wb_clear_d_01", res.getResourceEntryName(WeatherBackgrounds.getBackgroundResId(1)));
        assertEquals("wb_rainy_d_01", res.getResourceEntryName(WeatherBackgrounds.getBackgroundResId(12)));
        assertEquals("wi_32_01", res.getResourceEntryName(WeatherBackgrounds.getIconResId(0, 1, false)));
        assertEquals("wi_31_03", res.getResourceEntryName(WeatherBackgrounds.getIconResId(2, 1, true)));
        assertEquals("wi_12_01", res.getResourceEntryName(WeatherBackgrounds.getIconResId(0, 12, true)));

        // The default theme's colours come from wb_skin_00.
        ThemeColors colors = WeatherBackgrounds.getWeatherBackground(context);
        assertEquals(0, colors.skin);
        assertNotEquals(colors.colorTop, colors.colorBottom);
        // The exact ARGB value is checked, so any change to wb_skin_00's top colour fails here.
        assertEquals(0xFF0B1D33, colors.colorTop);
    }

    @Test
    public void animatedViewDrawsTheFallingRain() {
        BackgroundData rain = WeatherBackgrounds.selectBackground(context, context.getPackageName(),
                12, false, 10f, 1, true, WIDTH, HEIGHT);
        // The view is built on a real activity rather than the application. The EXACTLY measure
        // specs pin its size to the bitmap size.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnimatedWeatherView view = new AnimatedWeatherView(activity, null);
        view.setAnimation(context.getPackageName(), rain);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);

        int[] first = frame(view);
        for (int i = 0; i < 10; i++) {
            // The animation is advanced by calling invalidateFrame directly ten times, not by
            // running the looper.
            AnimatedWeatherView.invalidateFrame(view);
        }
        int[] later = frame(view);

        // More than 100 pixels with non-zero alpha out of 96,000 (240 by 400) must be drawn in
        // each frame.
        assertTrue("rain is drawn", litPixels(first) > 100);
        assertTrue("rain is drawn", litPixels(later) > 100);
        // The whole pixel arrays are compared, so any change between the two frames passes.
        assertTrue("the rain has moved", !Arrays.equals(first, later));
    }

    private static int[] frame(View view) {
        // ARGB_8888 keeps alpha in the top byte, which litPixels reads.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[WIDTH * HEIGHT];
        bitmap.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        return pixels;
    }

    private static int litPixels(int[] pixels) {
        int n = 0;
        for (int p : pixels) {
            // The unsigned shift leaves the alpha as 0 to 255. For example, 0xFF000000 gives 255,
            // whereas a signed shift would give -1.
            if ((p >>> 24) != 0) n++;
        }
        return n;
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }
}
