package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.elrilin.ads.share.BaseBannerAd;

/**
 * Abstract contract for a forecast loader covering fetching, scheduling refreshes, handling
 * locations, dispatching to threads and UI hooks. Every method is left to subclasses.
 */
public abstract class ForecastLoader {

    public abstract void cancelUpdate();

    public abstract void pauseUpdates();

    public abstract void resumeUpdates();

    public abstract void showProgress(ProgressDialog progressDialog, LocationRepository locationRepository);

    public abstract void refreshWidget(Context context, int widgetId, boolean isForeground);

    public abstract void scheduleUpdate(Context context, ForecastLoader forecastLoader, ForecastData
            forecastData, int delay, int interval);

    /**
     * Callers must handle both I/O failures and ForecastException.
     */
    public abstract ForecastResult fetchForecast(com.android.volley.f volleyData, Map addresses)
            throws IOException, ForecastException;

    public abstract void setLocations(List location, boolean isCurrent);

    public abstract void onLocationReceived(Location location);

    public abstract void applyLocation(Location location, List routePoints);

    public abstract void runInBackground(Runnable runnable);

    public abstract void runOnUiThread(Runnable runnable);

    public abstract void showBannerAd(BaseBannerAd baseBannerAd);
}
