/*
 * One callback object implementing many interfaces, where a target and an integer kind fixed at
 * construction decide what each callback does. onActivityResult and execute branch on kind, while
 * the other callbacks ignore kind and cast the target to the type they need. A target of the wrong
 * type for the invoked callback throws ClassCastException. The handled cases include importing
 * settings from a picked document and keeping the low temperature warning below the high one when
 * a notification dialog closes. Other cases forward remote config, breadcrumb and task results to
 * static helpers.
 */
package app.core;

import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentAdvanced;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentNotifications;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentWeatherAndLocation;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsAdapter;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class CallbackDispatcher implements ActivityResultCallback, CloseListener, WeatherIconsAdapter.ThemeListener, SyncHandler.Action, BreadcrumbSource, Continuation, SuccessContinuation, com.yandex.mobile.ads.impl.y80.a {
    /**
     * Receiver whose required type depends on kind and on which callback is invoked.
     */
    public final Object target;
    public final int kind;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Forwards the event with the target to a static helper; kind is not consulted.
     */
    @Override
    public final void a(Object event) {
        com.yandex.mobile.ads.exo.drm.b.b((com.yandex.mobile.ads.exo.drm.b.c)this.target, (com.yandex.mobile.ads.impl.en)event);
    }

    @Override
    public final Object execute() {
        // Only kinds 6, 7 and 8 have cases here; any other kind falls to the sync runner call at
        // the end, so its target must be a SyncTaskRunner.
        switch (this.kind) {
            case 6: {
                return ((EventStore)this.target).load();
            }
            case 7: {
                AppServices.runPending((AppServices)this.target);
                return null;
            }
            case 8: {
                return ((MetricsStore)this.target).read();
            }
        }
        SyncTaskRunner.enqueueAll((SyncTaskRunner)this.target);
        return null;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Kinds 0, 1 and 3 have cases; every other kind, such as 2, reaches the final image
        // handler, which needs a WeatherBgSelectionActivity target and an ActivityResult.
        switch (this.kind) {
            case 0: {
                ActivityResultCallerKt.a(result, (Function1)this.target);
                return;
            }
            case 1: {
                PreferencesFragmentAdvanced preferencesFragmentAdvanced = (PreferencesFragmentAdvanced)this.target;
                ActivityResult activityResult = (ActivityResult)result;
                // getClass() here only forces a NullPointerException when the fragment is null.
                preferencesFragmentAdvanced.getClass();
                // -1 is Activity.RESULT_OK; a cancelled picker leaves the settings untouched.
                if (activityResult.getResultCode() != -1) return;
                Uri importUri = activityResult.getData().getData();
                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so read access to the picked
                // document is persisted across restarts.
                preferencesFragmentAdvanced.getContext().getContentResolver().takePersistableUriPermission(importUri, 1);
                try {
                    // A false return shows the error message; an exception shows neither message
                    // and is only printed.
                    if (PrefsManager.getInstance().importPrefs(preferencesFragmentAdvanced.getActivity(), importUri)) {
                        AppLogger.showMessage(preferencesFragmentAdvanced.getActivity(), preferencesFragmentAdvanced.getResources().getString(R.string.msg_settings_succesfully_loaded));
                        PrefsManager.getInstance().getClass();
                        // After a successful import the settings singleton is reset first, then
                        // the app is refreshed and a change notification is sent.
                        PrefsManager.resetInstance();
                        AppRefresher.getInstance(preferencesFragmentAdvanced.getActivity()).refresh(preferencesFragmentAdvanced.getActivity());
                        BroadcastHelper.notifyChanged(preferencesFragmentAdvanced.getActivity());
                    } else {
                        AppLogger.showMessage(preferencesFragmentAdvanced.getActivity(), preferencesFragmentAdvanced.getResources().getString(R.string.msg_error_loading_settings));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 3: {
                PreferencesFragmentWeatherAndLocation.handleStoragePermissionResult((PreferencesFragmentWeatherAndLocation)this.target, (Map)result);
                return;
            }
        }
        WeatherBgSelectionActivity.handleImageResult((WeatherBgSelectionActivity)this.target, (ActivityResult)result);
    }

    @Override
    public final void onClose() {
        PreferencesFragmentNotifications preferencesFragmentNotifications = (PreferencesFragmentNotifications)this.target;
        preferencesFragmentNotifications.getClass();
        PrefsManager prefsManager = PrefsManager.getInstance();
        // Each threshold is read with its resource default integer passed alongside the preference
        // key.
        int high = prefsManager.readInt(preferencesFragmentNotifications.getActivity(), preferencesFragmentNotifications.getActivity().getResources().getInteger(R.integer.notif_default_high_temperature_warning), "highTemperatureWarning");
        int low = prefsManager.readInt(preferencesFragmentNotifications.getActivity(), preferencesFragmentNotifications.getActivity().getResources().getInteger(R.integer.notif_default_low_temperature_warning), "lowTemperatureWarning");
        // keep the low warning below the high warning
        if (high <= low) {
            // For example high 20 with low 25, or with low 20, writes 19 as the new low; the high
            // value is never changed.
            prefsManager.writeInt(preferencesFragmentNotifications.getActivity(), high - 1, "lowTemperatureWarning");
        }
    }

    @Override
    public final void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        AnalyticsDeferredProxy.c((AnalyticsDeferredProxy)this.target, handler);
    }

    /**
     * Receives the fetched ConfigContainer and returns the Task the helper builds from it and the
     * captured fetch response.
     */
    @Override
    public final Task then(Object container) {
        return ConfigFetchHandler.d((ConfigFetchHandler.FetchResponse)this.target, (ConfigContainer)container);
    }

    /**
     * Passes the completed task with the captured latch to the helper and returns its result.
     */
    @Override
    public final Object then(Task task) {
        return Utils.c((CountDownLatch)this.target, task);
    }
}
