/*
 * Context-available listener that forwards the activity and the new context to one of two static
 * hooks, chosen by mode.
 */
package app.core;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class ContextAvailableCallback implements OnContextAvailableListener {
    public final int mode;
    public final ComponentActivity activity;

    public ContextAvailableCallback(ComponentActivity componentActivity, int i) {
        this.mode = i;
        this.activity = componentActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        // Mode 0 calls ComponentActivity.n. Any other value casts the activity to
        // FragmentActivity, and that cast throws if it is not one.
        switch (mode) {
            case 0:
                ComponentActivity.n(this.activity, context);
                return;
            default:
                FragmentActivity.r((FragmentActivity) this.activity, context);
                return;
        }
    }
}
