/*
 * Runnable that loads the forecast for one saved location and, when a listener is set, reports at
 * most one result to scheduleUpdate along with the fallback listener, location index and flags.
 * Without network it reports null at once. Otherwise it loads the forecast and, for subscribers
 * with the extra API setting on, also stores air quality and tropical cyclone data on the
 * location. The reported flag stops the catch block from reporting a second time.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

public final class WeatherFetchTask implements Runnable {
    private Context context;
    private final int settingsId;
    private ForecastLoader listener;
    private ForecastLoader fallbackListener;

    private int locationIndex;
    private int flags;
    private boolean forceRefresh;
    private boolean useCache;

    WeatherFetchTask(Context context, String taskName, boolean useCache, int widgetId,
                     ForecastLoader listener, ForecastLoader fallbackListener, int locationIndex,
                     int updateCurrent, boolean forceRefresh) {

        // Prefers the application context, falling back to the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settingsId = widgetId;
        this.listener = listener;
        this.fallbackListener = fallbackListener;
        this.locationIndex = locationIndex;
        this.flags = updateCurrent;
        this.forceRefresh = forceRefresh;
        this.useCache = useCache;
    }

    @Override
    public final void run() {

        if (!ConnectivityUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.scheduleUpdate(context, fallbackListener, null, locationIndex, flags);
            }
            return;
        }

        boolean reported = false;
        ForecastData forecast = null;
        try {
            // This second check sits inside the try, so an exception it throws is caught and
            // reported as a null forecast.
            if (!ConnectivityUtils.isNetworkConnectedSafe(context)) {
                if (listener != null) {
                    listener.scheduleUpdate(context, fallbackListener, null, locationIndex, flags);
                }
                return;
            }

            WeatherData2 w;

            // If loading throws, forecast stays null and the catch reports null.
            forecast = WeatherFormatter.getForecast(context, settingsId, useCache, LocationRepository.getInstance(context).getLocation(locationIndex), forceRefresh);

            if (AppUtils.hasSubscription()) {

                // The extra data is stored on the location the repository returns for
                // locationIndex.
                w = LocationRepository.getInstance(context).getLocation(locationIndex);

                if (AppSettings.getInstance().isAerisApiEnabled()) {
                    w.airQualityData = new WeatherFonts(0).fetchAirQualityForecast(context, settingsId, w, forceRefresh);
                    WeatherFonts fonts = new WeatherFonts(0);
                    AppLogger.flushLog(context);
                    // Cyclone data is requested for location 0 whatever locationIndex is, but it
                    // is stored on w.
                    w.tropicalCyclonesData = fonts.fetchTropicalCyclones(context, ApplicationUtilities.getWeatherServer(context), AppUtils.isAdFree(), LocationRepository.getInstance(context).getLocation(0));
                }
            }

            if (listener != null) {
                // Set before the call, so an exception thrown by scheduleUpdate itself does not
                // lead to a second report.
                reported = true;
                listener.scheduleUpdate(context, fallbackListener, forecast, locationIndex, flags);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed load is reported as a null forecast, or as the already loaded forecast when
            // only the optional data failed, so the batch still counts this location as finished.
            if (listener != null && !reported) {
                listener.scheduleUpdate(context, fallbackListener, forecast, locationIndex, flags);
            }
        }
    }

    @Override
    public final String toString() {
        // For example "location 2" for index 2.
        return "location " + locationIndex;
    }
}
