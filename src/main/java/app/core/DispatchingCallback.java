/*
 * One callback object serves many unrelated callback interfaces. Each interface method casts the
 * stored target to the type it needs and forwards the call to a static handler on that type. The
 * kind field chooses between handlers only where one interface has several uses, in
 * onActivityResult and then. The code that creates an instance must pair the target's type with
 * the callback it is registered for, or the cast fails with ClassCastException when the callback
 * fires.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.R;
import com.zalrotra.digitalclockweather.managelocations.ManageLocationsActivity;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentAdvanced;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentNotifications;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentWeatherAndLocation;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBgAdapter;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.weatherinterface.radar.ui.RadarActivity;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import net.elrilin.ads.admob.AdMobRewardedInterstitialAd;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

public final class DispatchingCallback
    implements
    Interpolator,
    InputConnectionCompat.OnCommitContentListener,
    ActivityResultCallback,
    CloseListener,
    WeatherBgAdapter.Listener,
    AccessibilityViewCommand,
    Deferred.DeferredHandler,
    Continuation,
    OnUserEarnedRewardListener,
    EventListener.Factory {
   /**
    * Branch selector read only by onActivityResult (2, 3, 5, 7, else default) and then (11, 12,
    * else default); every other callback ignores it.
    */
   public final int kind;
   /**
    * Receiver of every forwarded call; its runtime type must match whichever interface method is
    * invoked.
    */
   public final Object target;

   public DispatchingCallback(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final EventListener create(Call call) {
      return Util.b((EventListener) target, call);
   }

   @Override
   public final float getInterpolation(float interpolation) {
      // Here target must be a String; it is passed along with the progress value.
      return Transition.f(interpolation, (String) target);
   }

   @Override
   public final void handle(Provider provider) {
      AnalyticsDeferredProxy.a((AnalyticsDeferredProxy) target, provider);
   }

   /**
    * The real type of activityResult depends on kind: an ActivityResult for kinds 3, 7 and the
    * default, a Map for kind 5, and kind 2 ignores it.
    */
   @Override
   public final void onActivityResult(Object activityResult) {
      switch (kind) {
         case 2:
            FragmentActivity ret = (ManageLocationsActivity) target;
            // Kind 2 ignores the result and puts a new LocationsListFragment into the content
            // container, replacing whatever fragment was there.
            ret.getSupportFragmentManager().beginTransaction().replace(R.id.content, new LocationsListFragment()).commit();
            return;

         case 3:
            Fragment fragment = (PreferencesFragmentAdvanced) target;

            ActivityResult result = (ActivityResult) activityResult;
            // -1 is Activity.RESULT_OK; a cancelled result falls through with no message shown.
            if (result.getResultCode() == -1) {
               // The Uri from the returned Intent is the destination handed to exportPrefs.
               Uri uri = result.getData().getData();

               // exportPrefs reports success as a boolean, and either outcome is shown to the user
               // through AppLogger.showMessage.
               if (PrefsManager.getInstance().exportPrefs(fragment.getContext(), uri)) {
                  AppLogger.showMessage(fragment.getActivity(),
                      fragment.getResources()
                          .getString(com.zalrotra.digitalclockweather.R.string.msg_settings_succesfully_saved));
               } else {
                  AppLogger.showMessage(fragment.getActivity(),
                      fragment.getResources()
                          .getString(com.zalrotra.digitalclockweather.R.string.msg_error_saving_settings));
               }
            }
            return;

         case 5:
            // Kind 5 receives a Map, as returned for a multiple-permission request, and hands it
            // to the fragment's static handler.
            PreferencesFragmentWeatherAndLocation.handleBackgroundPermissionResult((PreferencesFragmentWeatherAndLocation) target, (Map) activityResult);
            return;

         case 7:
            WeatherIconsThemeSelectionActivity.handleActivityResult((WeatherIconsThemeSelectionActivity) target, (ActivityResult) activityResult);
            return;

         default:
            // Every kind other than 2, 3, 5 and 7 lands here, so a new kind needs its own case or
            // its target will be cast to RadarActivity.
            RadarActivity.onSettingsResult((RadarActivity) target, (ActivityResult) activityResult);
            return;
      }
   }

   @Override
   public final void onClose() {
      // Reads both temperature warning thresholds when the dialog closes, using the integer
      // resources as defaults when nothing is stored.
      PreferencesFragmentNotifications ret = (PreferencesFragmentNotifications) target;
      PrefsManager prefsMgr = PrefsManager.getInstance();
      // readInt takes the context, then the default value, then the preference key.
      int lowWarning = prefsMgr.readInt(ret.getActivity(),
          ret.getActivity().getResources()
              .getInteger(com.zalrotra.digitalclockweather.R.integer.notif_default_low_temperature_warning),
          "lowTemperatureWarning");
      int highWarning = prefsMgr.readInt(ret.getActivity(),
          ret.getActivity().getResources()
              .getInteger(com.zalrotra.digitalclockweather.R.integer.notif_default_high_temperature_warning),
          "highTemperatureWarning");
      // keep the high temperature warning above the low one
      if (lowWarning >= highWarning) {
         FragmentActivity activity = ret.getActivity();
         // Example: low 30 and high 25 stores high as 31; equal values 20 and 20 store high as 21.
         // Only the high threshold is written; the low one is left as stored.
         ++lowWarning;
         prefsMgr.writeInt(activity, lowWarning, "highTemperatureWarning");
      }
   }

   @Override
   public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
      // Target must be the View receiving the committed content; the returned boolean is passed
      // back to the input connection.
      return InputConnectionCompat.a((View) target, inputContentInfo, flags, opts);
   }

   @Override
   public final void onUserEarnedReward(RewardItem reward) {
      // The RewardItem is not read; only the ad object is notified that the reward was earned.
      AdMobRewardedInterstitialAd.notifyRewardedInterstitialCompleted((AdMobRewardedInterstitialAd) target);
   }

   @Override
   public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
      // Target must be the BottomSheetDragHandleView; the accessibility action's outcome is
      // whatever its handler returns.
      return BottomSheetDragHandleView.a((BottomSheetDragHandleView) target, view, arguments);
   }

   /**
    * The completed task is forwarded, and the handler's return value becomes the continuation's
    * result: kind 11 expects a TaskCompletionSource target, kind 12 a Task, and any other kind a
    * FirebaseRemoteConfig.
    */
   @Override
   public final Object then(Task task) {
      switch (kind) {

         case 11:
            return Utils.b((TaskCompletionSource) target, task);

         case 12:
            return FirebaseRemoteConfig.h((Task) target, task);

         default:
            return FirebaseRemoteConfig.i((FirebaseRemoteConfig) target, task);
         }
   }
}
