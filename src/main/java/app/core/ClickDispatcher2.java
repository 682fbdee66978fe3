/*
 * One click listener shared by two screens, choosing what to do from kind. Kind 0 treats target
 * and payload as a weather icons adapter and a theme item and dispatches the theme selection. Any
 * other kind treats them as a premium plan view holder and product details and starts the
 * purchase.
 */
package app.core;

import android.view.View;

import com.android.billingclient.api.ProductDetails;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsAdapter;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumPlanViewHolder;

public final class ClickDispatcher2 implements View.OnClickListener {

    public final int kind;

    public final Object payload;
    public final Object target;

    public ClickDispatcher2(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // The casts throw ClassCastException if target or payload do not match the kind given at
        // construction.
        switch (kind) {
            case 0: {
                WeatherIconsAdapter adapter = (WeatherIconsAdapter) target;
                ThemeItem theme = (ThemeItem) payload;
                WeatherIconsAdapter.dispatchThemeSelected(adapter, theme);
                break;
            }
            default: {
                PremiumPlanViewHolder holder = (PremiumPlanViewHolder) target;
                ProductDetails product = (ProductDetails) payload;
                PremiumPlanViewHolder.launchPurchase(holder, product);
                break;
            }
        }
    }
}
