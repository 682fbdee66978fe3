/*
 * Links the weather-update broadcast to one wallpaper engine. Whoever registers this receiver uses
 * getAction for the filter, and each delivery makes the engine reload its data.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.digitalclockweather.services.LiveWallpaperService;

/**
 * The live wallpaper engine's receiver of the local broadcast sent after each location's forecast
 * is stored (getAction): the engine reads location 0's current conditions again and redraws.
 */
public final class WallpaperReceiver extends BroadcastReceiver {
    private final LiveWallpaperService.WallpaperEngine engine;

    public WallpaperReceiver(LiveWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    public static String getAction(Context context) {
        return WeatherUpdater.getWeatherUpdateAction(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are ignored; every broadcast triggers the same full reload.
        LiveWallpaperService.WallpaperEngine.updateFromPrefs(engine);
    }
}
