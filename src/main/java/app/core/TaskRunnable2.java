/*
 * Packs a target, an argument and a kind so that a deferred call can be posted as a Runnable. run
 * casts both objects to the types its branch expects and forwards them to a static method. Kinds 0
 * to 15 each map to one call, and any other value runs the final native-ads branch, so a
 * mismatched kind and argument pair fails with ClassCastException at run time. Branches 8 and 12
 * carry their own logic instead of a single forward.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.window.embedding.ExtensionEmbeddingBackend;

import com.zalrotra.digitalclockweather.LocationSetupActivity;
import com.zalrotra.weatherinterface.AddLocationActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.ImageDownload;

import java.io.IOException;
import java.util.List;

// Runs one of several deferred calls; `kind` selects which one.
public final class TaskRunnable2 implements Runnable {
  public final Object target;
  public final int kind;
  public final Object argument;

  /**
   * Parameter order differs from field order: target first, then argument, then kind.
   */
  public TaskRunnable2(Object target, Object argument, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void run() {
    // Each cast must match what the poster stored; the constructor checks none of these types.
    switch (kind) {
      case 0:
        TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool)target, (Uri)argument);
        break;
      case 1:
        ViewTransition.a((ViewTransition)target, (View[])argument);
        break;
      case 2:
        ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback)target, (Typeface)argument);
        break;
      case 3:
        FragmentStrictMode.a((FragmentStrictMode.Policy)target, (Violation)argument);
        break;
      case 4:
        DispatchQueue.a((DispatchQueue)target, (Runnable)argument);
        break;
      case 5:
        ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper)target, (List)argument);
        break;
      case 6:
        LocationSetupActivity.onLocationResult((LocationSetupActivity)target, (LocationRepository)argument);
        break;
      case 7:
        AddLocationActivity.showLocationList((AddLocationActivity)target, (LocationRepository)argument);
        break;
      case 8: {
        Utils2 u = (Utils2)target;
        Context c = (Context)argument;
        // getAdvertisingIdInfo blocks and may not be called on the main thread, so this branch
        // must run on a worker. Any of the three failures is printed and leaves the stored ID
        // unchanged.
        try {
          AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(c);
          PrefsManager.getInstance().writeString(c, "uc_advertising_id", info.getId());
        } catch (IOException e) { e.printStackTrace(); } catch (GooglePlayServicesNotAvailableException e) { e.printStackTrace(); } catch (GooglePlayServicesRepairableException e) { e.printStackTrace(); }
        break;
      }
      case 9:
        WeatherForecastActivity.onLayoutReady((WeatherForecastActivity)target, (ViewGroup)argument);
        break;
      case 10:
        PremiumSubscriptionActivity.onProductsLoaded((PremiumSubscriptionActivity)target, (List)argument);
        break;
      case 11:
        PurchaseResult.notifyResult((BillingClient.ResultListener)target, (PurchaseResult)argument);
        break;
      case 12: {
        // Here target is the event name and argument its parameter Bundle.
        String name = (String)target;
        Bundle params = (Bundle)argument;
        EventLogger logger = EventLogger.INSTANCE;
        // When CrashGuard has marked EventLogger as ignored, the event is dropped silently.
        if (!CrashGuard.isIgnored(EventLogger.class)) {
          try {
            Context context = ApplicationState.getContext();
            EventSender sender = new EventSender(context);
            sender.send(name, params);
          } catch (Throwable e) {
            CrashGuard.recordCrash(EventLogger.class, e);
          }
        }
        break;
      }
      case 13:
        FirebaseMessaging.i((FirebaseMessaging)target, (TaskCompletionSource)argument);
        break;
      case 14:
        ImageDownload.a((ImageDownload)target, (TaskCompletionSource)argument);
        break;
      case 15:
        com.yandex.mobile.ads.banner.b.z((com.yandex.mobile.ads.banner.g)target, (com.yandex.mobile.ads.banner.e)argument);
        break;
      // Unlisted kinds land here, so argument must be a List and target a t instance.
      default:
        com.yandex.mobile.ads.nativeads.t.e((com.yandex.mobile.ads.nativeads.t)target, (List)argument);
        break;
    }
  }
}
