package app.core;

import android.content.Intent;
import android.view.View;

import com.zalrotra.weatherinterface.radar.ui.RadarActivity;

/**
 * The "more" button of a storm on the hurricane tracker card (type 0): opens the radar screen on
 * that storm. Nothing in the app constructs it with another type (the premium plan list, the other
 * user of this dispatcher shape, wires its clicks itself), so every type does the same.
 */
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
        // owner must be the hurricane card, or the cast throws ClassCastException.
        HurricaneCard hurricaneTrackerView = (HurricaneCard) owner;
        Intent intent = new Intent(hurricaneTrackerView.options.activity, RadarActivity.class);
        // The radar screen receives the position under the "index" extra.
        intent.putExtra("index", index);
        hurricaneTrackerView.options.activity.startActivity(intent);
    }
}
