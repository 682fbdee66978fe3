/*
 * Routes a click to one of several handlers chosen by an integer id fixed at construction, so one
 * listener class serves a weather background list, a location permission request, a minute
 * forecast list and a Snackbar action. The target and payload are cast to the types that the id
 * expects, so callers must pair them to match.
 */
package app.core;

import android.view.View;

import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgAdapter;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.google.android.material.snackbar.Snackbar;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;
    public final Object payload;

    /**
     * The arguments come in a different order from the fields: target first, payload second, id
     * last.
     */
    public ActionClickListener(Object obj, Object obj2, int i) {
        this.actionId = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        // An id given with objects of the wrong types throws ClassCastException at the cast,
        // because no case checks runtime types.
        switch (this.actionId) {
            case 0:
                WeatherBgAdapter.onItemClick((WeatherBgAdapter) this.target, (WeatherBgTheme) this.payload);
                return;
            case 1:
                WeatherForecastActivity.requestLocationPermissions((WeatherForecastActivity) this.target, (String[]) this.payload);
                return;
            case 2:
                MinuteForecastAdapter.onItemClick((MinuteForecastAdapter) this.target, (MinuteForecastRecord) this.payload);
                return;
            // Every id other than 0, 1 and 2 is handled as the Snackbar case: the action runs, then
            // the Snackbar closes, as Snackbar.setAction's own click handler does.
            default:
                ((View.OnClickListener) this.payload).onClick(view);
                ((Snackbar) this.target).dismiss();
                return;
        }
    }
}
