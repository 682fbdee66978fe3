/*
 * Click handler for the premium subscription screen, acting by mode: mode 0 opens the user
 * agreement link from string resources with an ACTION_VIEW intent, and any other mode calls the
 * activity's retryLoading and then hides its error group.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

public final class PremiumClickListener implements View.OnClickListener {
    public final int mode;
    public final PremiumSubscriptionTableActivity activity;

    public PremiumClickListener(PremiumSubscriptionTableActivity premiumSubscriptionTableActivity, int mode) {
        this.mode = mode;
        this.activity = premiumSubscriptionTableActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = PremiumSubscriptionTableActivity.DEFAULT_POSITION;
                Context context = this.activity;
                context.getClass();
                // If no installed app handles the link, startActivity throws
                // ActivityNotFoundException, which this handler does not catch.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.user_agreement_link))));
                break;
            default:
                PremiumSubscriptionTableActivity premiumSubscriptionTableActivity = this.activity;
                int i2 = PremiumSubscriptionTableActivity.DEFAULT_POSITION;
                premiumSubscriptionTableActivity.retryLoading();
                // 8 is View.GONE; the error group is hidden after retryLoading returns.
                premiumSubscriptionTableActivity.findViewById(R.id.group_error).setVisibility(8);
                break;
        }
    }
}
