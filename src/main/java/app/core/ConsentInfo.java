/*
 * Computes an immutable debug flag from an Application: the builder keeps the application context
 * and a list of test device ids, and build() decides the flag once and hands it to the
 * constructor.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzbx;

import java.util.ArrayList;

public final class ConsentInfo {
    public static final class ConsentInfoBuilder {
        public ConsentInfoBuilder(@RecentlyNonNull Application application) {
            appContext = application.getApplicationContext();
        }

        @RecentlyNonNull
        public final ConsentInfo build() {
            // The flag is true when zzbx.zzb() returns true or when zzbx.zza(appContext) is found
            // in testDeviceIds; nothing in this class adds ids, so the list starts empty.
            boolean isDebugEnabled =
                    zzbx.zzb() || testDeviceIds.contains(zzbx.zza(appContext));

            return new ConsentInfo(isDebugEnabled, this);
        }

        private final Context appContext;
        private final ArrayList testDeviceIds = new ArrayList();
    }

    private final boolean debugEnabled;

    /**
     * The builder argument is not kept; only the computed flag is stored.
     */
    ConsentInfo(boolean isDebugEnabled, ConsentInfoBuilder builder) {
        debugEnabled = isDebugEnabled;
    }

    public final boolean isDebugEnabled() {
        return debugEnabled;
    }
}
