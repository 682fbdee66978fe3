/*
 * One click handler is shared by three card types. mode selects which card owner is and what a
 * click does: the share and rate hotspots, the weather alert card, or the minute forecast card.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseCard owner;

    public ViewClickListener(BaseCard owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // owner is cast to the type that matches mode, so pairing a mode with another card type
        // throws ClassCastException.
        switch (this.mode) {
            case 0:
                ShareRateController shareRateController = (ShareRateController) this.owner;
                // With no events listener, clicks are ignored. Otherwise the view id picks action
                // 102 for share or 103 for rate, and any other id does nothing.
                if (shareRateController.options.events != null) {
                    if (view.getId() == R.id.shareHotspot) {
                        shareRateController.options.events.onCardAction(102);
                        return;
                    } else if (view.getId() == R.id.rateHotspot) {
                        shareRateController.options.events.onCardAction(103);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 1:
                ((WeatherAlertBinder) this.owner).options.events.onCardAction(105);
                return;
            default:
                MinuteForecastCard minuteForecastCard = (MinuteForecastCard) this.owner;
                // The forecast screen opens only when the feature is enabled in settings. It
                // receives the location index and the current condition id as extras.
                if (AppSettings.getInstance().isMinuteForecastEnabled()) {
                    Intent intent = new Intent(minuteForecastCard.options.activity, MinuteForecastActivity.class);
                    intent.putExtra("locationIndex", minuteForecastCard.options.locationIndex);
                    intent.putExtra("conditionId", minuteForecastCard.options.holder.conditionId);
                    minuteForecastCard.options.activity.startActivity(intent);
                    return;
                }
                return;
        }
    }
}
