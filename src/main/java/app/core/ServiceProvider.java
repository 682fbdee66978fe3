/*
 * A Firebase Provider that defers one of three calls until get() is invoked, chosen by kind. Kind
 * 0 calls FirebaseApp.b, kind 1 calls ComponentRuntime.a, and any other kind calls
 * DefaultHeartBeatController.a. The call is made afresh on every get(), with no cached value.
 */
package app.core;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.inject.Provider;

public final class ServiceProvider implements Provider {

    public final Object primary;
    public final int kind;
    public final Object secondary;

    /**
     * Fixes kind to 2, which reaches the default branch in get(). Here secondary holds the context
     * and primary holds the name.
     */
    public ServiceProvider(Context context, String name) {
        this.kind = 2;
        this.secondary = context;
        this.primary = name;
    }
    public ServiceProvider(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object get() {
        // primary and secondary are cast per branch, so their runtime types must match the kind
        // given to the constructor.
        switch (kind) {
            case 0:
                return FirebaseApp.b((FirebaseApp) primary, (Context) secondary);
            case 1:
                return ComponentRuntime.a((ComponentRuntime) primary, (Component) secondary);
            default:
                return DefaultHeartBeatController.a((Context) secondary, (String) primary);
        }
    }
}
