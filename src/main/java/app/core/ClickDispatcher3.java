package app.core;

import android.view.View;

/**
 * One listener shared by the current-conditions cards. kind selects the action: 0 the radar card
 * opens the radar page, 1 the alert line opens the alert, 2 to 4 the try-for-free buttons of the
 * air quality, hurricane tracker and minute forecast cards, any other kind the premium upgrade
 * card. The actions go to the page's host through the card's FragmentEvents.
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
        LocationPageFragment.FragmentEvents events = this.owner.options.events;
        // Without a host listener, clicks are ignored.
        if (events == null) {
            return;
        }
        switch (this.kind) {
            case 0:
                events.onCardAction(100);
                break;
            case 1:
                events.onCardAction(105);
                break;
            case 2:
                events.onLocationChanged(200, "air_quality");
                break;
            case 3:
                events.onLocationChanged(200, "hurricane_tracker");
                break;
            case 4:
                events.onLocationChanged(200, "minute_forecast");
                break;
            default:
                events.onLocationChanged(200, "premium_card");
                break;
        }
    }
}
