/*
 * One View.OnClickListener shared by many screens: the constructor stores a target object and an
 * integer type, and onClick switches on the type to cast the target and run that screen's action.
 * Types 0 through 9 each map to one target class, and any other value falls to the
 * TryPremiumActivity branch. Callers must pair each type with a target of the matching class,
 * otherwise the cast throws ClassCastException when the view is clicked.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalrotra.digitalclockweather.About;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.managelocations.ManageLocationsActivity;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;
import com.zalrotra.weatherinterface.tryfeaturetimer.TryFeatureTimerActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it fixes the class the target must have.
     */
    public final int type;
    public final Object target;

    public ClickDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                About.handleClick((About) this.target, view);
                return;
            case 1:
                Activity activity = (ManageLocationsActivity) this.target;
                int locationsState = ManageLocationsActivity.INITIAL_STATE;
                // Throws if the target is null, since a null passes the cast above.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Closes the locations screen; type 8 does the same for the radar screen.
                activity.finish();
                return;
            case 2:
                PreviewThemeActivity.handleClick((PreviewThemeActivity) this.target, view);
                return;
            case 3:
                PremiumUpgradeCard holder = (PremiumUpgradeCard) this.target;
                Intrinsics.checkNotNullParameter(holder, "$holder");
                // Flag value 0 opens PremiumSubscriptionActivity; any other value, e.g. 1, opens
                // PremiumSubscriptionTableActivity.
                Intent intent = AppSettings.getInstance().getPremiumSubscriptionActivityFlag() == 0 ?
                        new Intent(holder.getItemView().getContext(), PremiumSubscriptionActivity.class) : new Intent(holder.getItemView().getContext(), PremiumSubscriptionTableActivity.class);
                // Tags the launch so the subscription screen can tell it came from the weather
                // layout.
                intent.putExtra("source_action", "weather_layout");
                // Starts from the item view's context, so the holder's view must still have one
                // when clicked.
                holder.getItemView().getContext().startActivity(intent);
                return;
            case 4:
                InitialSetupFragment.showWindSpeedUnitDialog((InitialSetupFragment) this.target);
                return;
            case 5:
                MinuteForecastActivity.handleClick((MinuteForecastActivity) this.target);
                return;
            case 6:
                Activity activity2 = (PremiumSubscriptionActivity) this.target;
                int subscriptionState = PremiumSubscriptionActivity.INITIAL_STATE;
                // Opens the user agreement link from the string resource with ACTION_VIEW; if no
                // app can handle it, startActivity throws ActivityNotFoundException.
                activity2.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity2.getString(R.string.user_agreement_link))));
                return;
            case 7:
                PremiumSubscriptionTableActivity.startBilling((PremiumSubscriptionTableActivity) this.target);
                return;
            case 8:
                Activity activity3 = (RadarActivity) this.target;
                int radarIndex = RadarActivity.DEFAULT_INDEX;
                activity3.finish();
                return;
            case 9:
                TryFeatureTimerActivity.onAdButtonClicked((TryFeatureTimerActivity) this.target);
                return;
            // Also reached for negative or out-of-range types, which then require a
            // TryPremiumActivity target.
            default:
                TryPremiumActivity.handleClick((TryPremiumActivity) this.target);
        }
    }
}
