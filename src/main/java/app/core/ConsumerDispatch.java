/*
 * Adapts one of two static callbacks to the androidx Consumer interface. The kind chosen at
 * construction decides which call accept forwards the received value to, and the stored target is
 * passed along with it.
 */
package app.core;

import android.content.Intent;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class ConsumerDispatch implements Consumer {

    public ConsumerDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        // Kind 0 casts the target to FragmentActivity and the value to Intent. Any other kind
        // casts them to FragmentManager and Integer instead. A target, kind and value that don't
        // match fail with ClassCastException.
        switch (this.kind) {
            case 0:
                FragmentActivity.p((FragmentActivity) this.target, (Intent) object);
                break;
            default:
                FragmentManager.a((FragmentManager) this.target, (Integer) object);
                break;
        }
    }

    public final int kind;
    public final Object target;
}
