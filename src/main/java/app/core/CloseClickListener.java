/*
 * Routes a close click to one of two screens according to kind. target is cast to that screen's
 * activity type on every click, so it must match the kind given to the constructor or the cast
 * throws ClassCastException.
 */
package app.core;

import android.view.View;

import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;

/**
 * Closes a screen; kind says which: 4 the background selection (its toolbar's up button, leaving
 * the cancel result it set), any other the premium screen's close button, which returns RESULT_OK
 * with the intent that opened it, as back does there.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CloseClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                ((WeatherBgSelectionActivity) target).finish();
                break;
            default:
                // Every kind other than 4 lands here, whatever its value.
                PremiumSubscriptionActivity.onButtonClick((PremiumSubscriptionActivity) target);
                break;
        }
    }
}
