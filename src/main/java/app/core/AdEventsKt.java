/*
 * Static hooks that forward shown and hidden events: notifyShown calls a() on the given object and
 * notifyHidden calls b(), while both legacy variants do nothing at all.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.impl.y30;

public final class AdEventsKt {
    @Deprecated
    public static void notifyHiddenLegacy(com.yandex.mobile.ads.impl.f40.a aVar) {
    }

    @Deprecated
    public static void notifyShownLegacy(com.yandex.mobile.ads.impl.f40.a aVar) {
    }

    public static void notifyShown(@NonNull com.yandex.mobile.ads.impl.f40.a aVar, @NonNull View view, y30 yVar) {
        aVar.a();
    }

    public static void notifyHidden(@NonNull com.yandex.mobile.ads.impl.f40.a aVar, @NonNull View view, y30 yVar) {
        aVar.b();
    }
}
