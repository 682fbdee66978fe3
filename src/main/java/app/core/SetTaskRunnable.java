/*
 * Runs one of two static operations on a stored set when executed, chosen by mode: 0 selects sx1.g
 * and any other value selects sx1.j.
 */
package app.core;

import com.yandex.mobile.ads.impl.sx1;

import java.util.Set;

public final class SetTaskRunnable implements Runnable {
    public final int mode;
    public final Set items;

    public SetTaskRunnable(Set set, int i) {
        this.mode = i;
        this.items = set;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                sx1.g(this.items);
                break;
            default:
                sx1.j(this.items);
                break;
        }
    }
}
