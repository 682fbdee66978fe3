/*
 * Packs many kinds of callback into one Runnable: the constructor stores two objects and an
 * integer tag, and run switches on the tag, casts the objects to the types that branch needs and
 * passes them to a static handler or an inline routine. The branches cover fragment strict-mode
 * violations, window-layout updates, log scrolling, billing and subscription results, batched
 * request callbacks, event queuing and uploading, SDK kit detection, timer tasks, an init
 * listener, ad events and activity events. If the objects do not match the tag's types, run throws
 * ClassCastException.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.zalrotra.apputilities.DebugLogViewerActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;
import com.facebook.GraphRequest;
import com.yandex.mobile.ads.common.AdImpressionData;
import com.yandex.mobile.ads.nativeads.SliderAd;
import com.yandex.mobile.ads.rewarded.Reward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

public final class DispatchRunnable implements Runnable {
    /**
     * Both payload objects get their meaning and type from type, and run casts them without
     * checking.
     */
    public final Object first;
    public final Object second;
    /**
     * Selects the branch in run; 0 to 13 have their own cases, and any other value falls through
     * to the activity-monitor default.
     */
    public final int type;

    public DispatchRunnable(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                FragmentStrictMode.b((String) this.first, (Violation) this.second);
                return;
            case 1:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.first, (WindowLayoutInfo) this.second);
                return;
            case 2:
                DebugLogViewerActivity.scrollAfterDelay((DebugLogViewerActivity) this.first, (Handler) this.second);
                return;
            case 3:
                BillingManager.handlePurchaseResult((BillingManager) this.first, (com.android.billingclient.api.f) this.second);
                return;
            case 4:
                PremiumSubscriptionTableActivity.applyPlans((PremiumSubscriptionTableActivity) this.first, (List) this.second);
                return;
            case 5:
                // Each pair joins a per-request callback with that request's response; all of
                // these run first, and only then does every batch-level callback get
                // onBatchCompleted with the whole batch.
                ArrayList callbacks = (ArrayList) this.first;
                RequestBatch requests = (RequestBatch) this.second;
                ay.f(callbacks, "$callbacks");
                ay.f(requests, "$requests");
                Iterator it = callbacks.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    GraphRequest.b callback = (GraphRequest.b) pair.first;
                    Object obj = pair.second;
                    ay.e(obj, "pair.second");
                    callback.a((ws) obj);
                }
                Iterator it2 = ((ArrayList) requests.getCallbacks()).iterator();
                while (it2.hasNext()) {
                    ((RequestBatch.Callback) it2.next()).onBatchCompleted(requests);
                }
                return;
            case 6:
                EventQueue.addEvent((EventKey) this.first, (LoggedEvent) this.second);
                return;
            case 7:
                // Detects which SDK kit classes are on the classpath and logs an initialize event
                // only when that set differs from the one stored last time.
                Context context = (Context) this.first;
                EventLogger logger = (EventLogger) this.second;
                ay.f(context, "$context");
                ay.f(logger, "$logger");
                Bundle bundle = new Bundle();
                // The two arrays are parallel and hold 11 entries each, matching the loop bound;
                // index i gives bit i of the mask.
                String[] classNames = {"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"};
                String[] keys = {"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"};
                int kitsBitmask = 0;
                for (int i = 0; i < 11; i++) {
                    String className = classNames[i];
                    String key = keys[i];
                    try {
                        // A class that loads sets its bundle key to 1 and its bit, and a missing
                        // one is skipped silently; for example, if only indexes 0 and 9 load, the
                        // mask is 1 | 512 = 513.
                        Class.forName(className);
                        bundle.putInt(key, 1);
                        kitsBitmask |= 1 << i;
                    } catch (ClassNotFoundException unused) {
                    }
                }
                // Mode 0 is MODE_PRIVATE; a missing stored mask reads as 0, so a first run that
                // finds no kit class writes and logs nothing.
                SharedPreferences prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                if (prefs.getInt("kitsBitmask", 0) != kitsBitmask) {
                    // The new mask is saved asynchronously before logging, so it stays stored even
                    // if the logger is ignored or logging throws.
                    prefs.edit().putInt("kitsBitmask", kitsBitmask).apply();
                    if (CrashGuard.isIgnored(logger)) {
                        return;
                    }
                    // Any throwable from logEvent is recorded through CrashGuard instead of
                    // escaping run.
                    try {
                        logger.logEvent("fb_sdk_initialize", null, bundle, true, SessionTracker.getCurrentSessionId());
                        return;
                    } catch (Throwable throwable) {
                        CrashGuard.recordCrash(logger, throwable);
                        return;
                    }
                }
                return;
            case 8:
                TimerHelper.runTask((TimerHelper) this.first, (TimerTask) this.second);
                return;
            case 9:
                // Uploads the single event under the application ID; if EventForwarder is ignored
                // the upload is skipped, and any throwable is recorded against EventForwarder
                // instead of being thrown.
                String applicationId = (String) this.first;
                LoggedEvent event = (LoggedEvent) this.second;
                EventForwarder forwarder = EventForwarder.INSTANCE;
                if (CrashGuard.isIgnored(EventForwarder.class)) {
                    return;
                }
                try {
                    ay.f(applicationId, "$applicationId");
                    ay.f(event, "$event");
                    EventUploader uploader = EventUploader.INSTANCE;
                    EventUploader.sendEvents(applicationId, CollectionsKt2.singletonListOf(event));
                    return;
                } catch (Throwable throwable) {
                    CrashGuard.recordCrash(EventForwarder.class, throwable);
                    return;
                }
            case 10:
                // Only first is used here, and onSuccess runs on whatever thread executes this
                // Runnable.
                InitCoordinator.Listener listener = (InitCoordinator.Listener) this.first;
                InitCoordinator coordinator = InitCoordinator.INSTANCE;
                listener.onSuccess();
                return;
            case 11:
                com.yandex.mobile.ads.nativeads.t.d((com.yandex.mobile.ads.nativeads.t) this.first, (SliderAd) this.second);
                return;
            case 12:
                com.yandex.mobile.ads.rewarded.a.c((com.yandex.mobile.ads.rewarded.a) this.first, (AdImpressionData) this.second);
                return;
            case 13:
                com.yandex.mobile.ads.rewarded.a.f((com.yandex.mobile.ads.rewarded.a) this.first, (Reward) this.second);
                return;
            default:
                ActivityMonitor.onActivityEvent((ActivityMonitor) this.first, (Activity) this.second);
                return;
        }
    }
}
