/*
 * Opens the widget skin screen the way the appearance settings do, with the app's own package as
 * the theme package. It picks the only skin listed and checks the stored theme prefs and the
 * initialized flag, then checks that ThemeSettings reports the new background. The NoWallpaper
 * shadow is installed for the whole class through @Config and replaces
 * WallpaperManager.getDrawable.
 */
package com.zalrotra.digitalclockweather.skinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import app.core.PrefsManager;
import app.core.ThemeSettings;

import com.zalrotra.digitalclockweather.skinning.themes.WidgetThemeSelectionActivity;
import com.zalrotra.digitalclockweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The widget skin screen: the app's own skins are listed, and a pick is stored where the widget reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetThemeSelectionActivityTest.NoWallpaper.class)
public class WidgetThemeSelectionActivityTest {
    /** Robolectric's own WallpaperManager shadow needs a class that SDK 35 lacks; no wallpaper here. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        /**
         * Returning null hands the screen no wallpaper drawable.
         */
        @Implementation
        protected Drawable getDrawable() {
            return null;
        }
    }

    @Test
    public void pickingASkinStoresItAsTheWidgetTheme() {
        Context context = RuntimeEnvironment.getApplication();
        // as the appearance settings open it: the app itself is the theme package
        Intent intent = new Intent(context, WidgetThemeSelectionActivity.class)
                .putExtra("package_name", context.getPackageName());
        WidgetThemeSelectionActivity activity =
                Robolectric.buildActivity(WidgetThemeSelectionActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.list);
        // The app's own package offers exactly one skin.
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView builds a fresh row; position 0 and id 0 run the item click listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        PrefsManager prefs = PrefsManager.getInstance();
        // The pick stores skin "0", background "default" and the app's package name, and marks the
        // widget initialized.
        assertEquals("0", prefs.readString(context, "theme", ""));
        assertEquals("default", prefs.readString(context, "themeBackgroundImage", ""));
        assertEquals(context.getPackageName(), prefs.readString(context, "themePackageName", ""));
        assertTrue(prefs.readBoolean(context, "widgetInitialized", false));
        // the widget draws from ThemeSettings
        assertEquals("default", ThemeSettings.getInstance(context).backgroundImage);
        assertTrue(activity.isFinishing());
    }
}
