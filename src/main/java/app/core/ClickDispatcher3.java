package app.core;

import android.view.View;

/**
 * One listener shared by four card types. kind selects the cast, so owner must be the matching
 * card or a ClassCastException is thrown.
 */
public final class ClickDispatcher3 implements View.OnClickListener {
    public final int kind;
    public final BaseCard owner;

    public ClickDispatcher3(BaseCard baseCard, int i) {
        this.kind = i;
        this.owner = baseCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only kind 0 checks the listener for null; any kind other than 0, 1 or 2 is treated as
        // the premium card.
        switch (this.kind) {
            case 0:
                WeatherIconProvider.FragmentEvents events = ((RadarCard) this.owner).host.listener;
                if (events != null) {
                    events.onPageSelected2(100);
                    break;
                }
                break;
            case 1:
                ((WeatherAlertCard) this.owner).host.listener.onPageSelected2(105);
                break;
            case 2:
                ((AirQualityCard) this.owner).host.listener.onLocationChanged(200, "air_quality");
                break;
            default:
                ((PremiumUpgradeCard) this.owner).host.listener.onLocationChanged(200, "premium_card");
                break;
        }
    }
}
