/*
 * Adapts one target object to many callback interfaces. Which method is called decides how target
 * is cast, and kind picks the branch where one method serves several cases. onFileAvailable reads
 * a weights file laid out as a 4-byte little-endian header length, a JSON header mapping tensor
 * names to shapes, and float32 data in sorted-name order. It renames the tensors, builds a
 * WeightsModel, and then reuses or downloads a rule file for each task entry in the target list.
 * Most other methods forward target together with the callback's arguments to platform, Firebase
 * or app handlers.
 */
package app.core;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentAdvanced;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentNotifications;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CallbackAdapter2 implements ActivityResultCallback, FeatureGate.Callback, FileDownloadTask.Callback, AnalyticsEventLogger, Deferred.DeferredHandler, Continuation, SuccessContinuation, ConsentHelper.ConsentSuccessListener {

public final int kind;
public final Object target;

    /**
     * kind and target must match the callback the caller will invoke, because every method casts
     * target without checking.
     */
    public CallbackAdapter2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

@Override public final void onFileAvailable(File file) {
List slaves = (List) target;
Intrinsics.checkNotNullParameter(slaves, "$slaves");
Intrinsics.checkNotNullParameter(file, "file");
HashMap map = null;
int n = WeightsModel.size;
// Stays 0 and is passed as the last constructor argument of each CallbackAdapter built below.
int i=0;
        ModelFiles modelFiles = ModelFiles.INSTANCE;
// When crashes for ModelFiles are ignored, parsing is skipped, the map stays null and no task
// entries are processed.
final boolean isIgnored = CrashGuard.isIgnored(ModelFiles.class);
HashMap hashMap = null;
if (!isIgnored) {
        try {
                InputStream fileInputStream = new FileInputStream(file);
                // available() serves as the file size, and the whole file is read into one array.
                int available = fileInputStream.available();
                DataInputStream dataInputStream = new DataInputStream(fileInputStream);
                byte[] bArr = new byte[available];
                dataInputStream.readFully(bArr);
                dataInputStream.close();
                // Fewer than 4 bytes cannot hold the header length, so the map stays null.
                if (available < 4) {
                } else {
                ByteBuffer wrap = ByteBuffer.wrap(bArr, 0, 4);
                wrap.order(ByteOrder.LITTLE_ENDIAN);
                // This is the header length in bytes; a file shorter than 4 plus this length has
                // its weights discarded.
                int i2 = wrap.getInt();
                if (available < 4 + i2) {
                  hashMap = null;
                } else {
                // The header maps each tensor name to its shape array, such as {"w": [2, 3]}. An
                // empty object makes names() return null, and the resulting exception leaves the
                // map null.
                JSONObject jSONObject = new JSONObject(new String(bArr, 4, i2, TextCharsets.DEFAULT));
                JSONArray names = jSONObject.names();
                int length = names.length();
                String[] strArr = new String[length];
                for (int i3 = 0; i3 < length; i3++) {
                  strArr[i3] = names.getString(i3);
                }
                if (length > 1) {
                  // Tensor data is laid out in sorted name order, so names are sorted before
                  // offsets are assigned.
                  Arrays.sort(strArr);
                }
                map = new HashMap();
                int i4 = 0;
                // tensor data follows the JSON header
                int i5 = 4 + i2;
                while (true) {
                  if (i4 >= length) {
                    hashMap = map;
                    break;
                  }
                  String str = strArr[i4];
                  if (str != null) {
                    JSONArray jSONArray = jSONObject.getJSONArray(str);
                    int length2 = jSONArray.length();
                    int[] iArr = new int[length2];
                    int i6 = 0;
                    int i7 = 1;
                    while (i6 < length2) {
                      int i8 = jSONArray.getInt(i6);
                      iArr[i6] = i8;
                      // The element count is the product of the shape: [2, 3] gives 6.
                      i7 *= i8;
                      i6++;
                    }
                    // Each float takes four bytes, so shape [2, 3] takes 24 bytes and moves the
                    // next tensor's start from 24 to 48.
                    int i9 = i7 * 4;
                    int i10 = i5;
                    // A tensor that would run past the end of the file ends the loop before
                    // hashMap is assigned, so a truncated file yields no weights at all.
                    if (i10 + i9 > available) {
                      break;
                    }
                    ByteBuffer wrap2 = ByteBuffer.wrap(bArr, i10, i9);
                    wrap2.order(ByteOrder.LITTLE_ENDIAN);
                    FloatTensor tensor = new FloatTensor(iArr);
                    // Reads the little-endian floats straight into the tensor's backing array.
                    wrap2.asFloatBuffer().get(tensor.getData(), 0, i7);
                    i5 += i9;
                    map.put(str, tensor);
                  }
                  i4++;
                }
              }
            }
            }catch (Exception ignored) {
            // Malformed JSON, read errors and similar failures drop the weights; other Throwables
            // are also recorded with CrashGuard.
            hashMap = null;

}catch(Throwable error){CrashGuard.recordCrash(ModelFiles.class, error);hashMap=null;}
        }
        HashMap weights = null;
        if (hashMap != null) {
            HashMap renamed = new HashMap();
            HashMap keyMapping = WeightsModel.getKeyMapping();
            boolean mapped = true;
            // Keys listed in the WeightsModel key mapping are renamed, and unlisted keys are kept
            // as they are.
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                String key = (String) entry.getKey();
                if (keyMapping.containsKey(entry.getKey())) {
                    key = (String) keyMapping.get(entry.getKey());
                    // a key mapped to null makes the whole weight set unusable
                    if (key == null) {
                        mapped = false;
                        break;
                    }
                }
                renamed.put(key, entry.getValue());
            }
            if (mapped) {
                weights = renamed;
            }
        }
        WeightsModel model = null;
        List list = slaves;
        if (weights != null) {
                try{
                // If WeightsModel rejects the weights, model stays null and no task entries are
                // processed.
                model = new WeightsModel(weights);}catch (Exception ignored){

                }

}

        if (model != null) {
            // Each entry's rule file is named name_version_rule in the ModelFiles directory: name
            // "a" and version "2" give a_2_rule.
            for (ModelRegistry.TaskEntry taskEntry : (List<ModelRegistry.TaskEntry>) list) {
                String g = taskEntry.getName();
                String h = taskEntry.getVersion();
                StringBuilder sb = new StringBuilder();
                sb.append(g);
                sb.append("_");
                sb.append(h);
                sb.append("_rule");
                String sb2 = sb.toString();
                String e = taskEntry.getRuleUrl();
                CallbackAdapter callbackAdapter = new CallbackAdapter(taskEntry, model, i);
                File f = new File(ModelFiles.getDirectory(), sb2);
                // With no rule URL, or with the file already on disk, the callback runs at once on
                // that file, even if it does not exist. Otherwise a FileDownloadTask is given the
                // URL, the file and the callback.
                if (e == null || f.exists()) {
                  callbackAdapter.onFileAvailable(f);
                }
                 else {
                    new FileDownloadTask(e, f, callbackAdapter).execute(new String[0]);}
           }
       }
   }

/**
 * target is a path, and it is handed to a PathProcessor only on success; any exception from
 * processing is swallowed.
 */
@Override public final void onCompleted(boolean z) {
String str = (String) target;
int i = ProcessorState.status;
if (z) {
  try{
                PathProcessor pathProcessor = new PathProcessor(str);
                pathProcessor.process();
         }catch (Exception ignored){

}
}
}

@Override  public final void handle(Provider provider) {
   CrashlyticsNativeComponentDeferredProxy.a(
   (CrashlyticsNativeComponentDeferredProxy) target, provider); }

@Override
    public final void logEvent(String str, Bundle bundle) {
        AnalyticsDeferredProxy.b((AnalyticsDeferredProxy) target, str, bundle);
    }

    @Override
    public final void onActivityResult(Object result) {
        // kind 0 forwards to a function, and kinds 1 and 2 go to permission results in preference
        // screens. Every other value is treated as the theme-selection activity.
        switch (kind) {
           case 0:
                ActivityResultCallerKt.b(result, (Function1) this.target);
           break;
           case 1:
                PreferencesFragmentAdvanced.onPermissionsResult((PreferencesFragmentAdvanced) this.target, (Map) result);
           break;
           case 2:
                PreferencesFragmentNotifications.onNotificationPermissionResult((PreferencesFragmentNotifications) this.target, (Boolean) result);
            break;
            default:
              WeatherIconsThemeSelectionActivity weatherIconsThemeSelectionActivity = (WeatherIconsThemeSelectionActivity) target;
              Boolean bool = (Boolean) result;
              int i = WeatherIconsThemeSelectionActivity.lastPosition;
              weatherIconsThemeSelectionActivity.getClass();
              // When permission is granted, the current wallpaper is shown in imgBackground;
              // failures are only printed.
              if (bool) {
              try {
                Drawable drawable = WallpaperManager.getInstance(weatherIconsThemeSelectionActivity).getDrawable();
                ((ImageView) weatherIconsThemeSelectionActivity.findViewById(R.id.imgBackground)).setImageDrawable(drawable);
                    }  catch (Exception e) {
                      e.printStackTrace();
            }
            }

           }
    }

    @Override public final Task then(Object obj) {
      return FirebaseRemoteConfig.f((FirebaseRemoteConfig) target, (Void) obj);
     }

    /**
     * kind 8 routes to the session reporting coordinator; every other kind treats target as a
     * TaskCompletionSource.
     */
    @Override public final Object then(Task task) {
  if (kind != 8) {
    return Utils.a((TaskCompletionSource) target, task);
    } else {
     return SessionReportingCoordinator.a((SessionReportingCoordinator) target, task);
    }
}
}
