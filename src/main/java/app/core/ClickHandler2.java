package app.core;

import android.content.Intent;
import android.view.View;

import com.zalrotra.weatherinterface.purchases.premium_v2.PlanAdapter;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

public final class ClickHandler2 implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final int index;

    public ClickHandler2(int index, int type, Object owner) {
        this.type = type;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 opens the radar screen. Any other value goes to the premium plan list. owner must
        // be of the matching class, or the cast throws ClassCastException.
        switch (type) {
            default:
                PlanAdapter.onPlanClicked((PlanAdapter) owner, index);
                break;
            case 0:
                HurricaneCard hurricaneTrackerView = (HurricaneCard) owner;
                Intent intent = new Intent(hurricaneTrackerView.options.activity, RadarActivity.class);
                // The radar screen receives the position under the "index" extra.
                intent.putExtra("index", index);
                hurricaneTrackerView.options.activity.startActivity(intent);
                break;
        }
    }
}
