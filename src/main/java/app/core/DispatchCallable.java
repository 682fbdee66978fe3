/*
 * Wraps one of two static calls as a Callable. The kind fixed at construction selects which call
 * runs, and the stored target is passed to it.
 */
package app.core;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.concurrent.Callable;

public final class DispatchCallable implements Callable {

    public DispatchCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() {
        // Kind 0 casts the target to DefaultHeartBeatController, and every other kind casts it to
        // FirebaseInstallations. A mismatched target fails with ClassCastException when call runs.
        switch (this.kind) {
            case 0:
                return DefaultHeartBeatController.c((DefaultHeartBeatController) this.target);
            default:
                return FirebaseInstallations.d((FirebaseInstallations) this.target);
        }
    }

    public final int kind;
    public final Object target;
}
