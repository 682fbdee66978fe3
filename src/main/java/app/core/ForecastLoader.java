package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.elrilin.ads.share.BaseBannerAd;

/**
 * Callback contract for a forecast loader covering fetching, scheduling refreshes, handling
 * locations, dispatching to threads and UI hooks. Every method does nothing by default; a subclass
 * overrides only the ones its caller invokes. Inside an anonymous subclass, an unqualified
 * runOnUiThread or runInBackground call binds to the methods here, not to the enclosing activity.
 */
public abstract class ForecastLoader {

    public void cancelUpdate() {
    }

    public void pauseUpdates() {
    }

    public void resumeUpdates() {
    }

    public void showProgress(ProgressDialog progressDialog, LocationRepository locationRepository) {
    }

    public void refreshWidget(Context context, int widgetId, boolean isForeground) {
    }

    public void scheduleUpdate(Context context, ForecastLoader forecastLoader, ForecastData
            forecastData, int delay, int interval) {
    }

    /**
     * Callers must handle I/O failures. Returns null by default.
     */
    public Object fetchForecast(Object request, Map addresses) throws IOException {
        return null;
    }

    public void setLocations(List location, boolean isCurrent) {
    }

    public void onLocationReceived(Location location) {
    }

    public void applyLocation(Location location, List routePoints) {
    }

    public void runInBackground(Runnable runnable) {
    }

    public void runOnUiThread(Runnable runnable) {
    }

    public void showBannerAd(BaseBannerAd baseBannerAd) {
    }
}
