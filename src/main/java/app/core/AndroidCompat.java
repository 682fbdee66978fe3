/*
 * Static pass-throughs to platform calls for GNSS status, colors, adaptive icons and job builders;
 * each forwards its arguments unchanged and keeps no state.
 */
package app.core;

import android.app.job.JobInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.location.GnssStatus;

public final class AndroidCompat {
  public static boolean hasCarrierFrequency(GnssStatus status, int i) {
    return status.hasCarrierFrequencyHz(i);
  }

  public static float getAlphaComponent(Color color) {
    // Index 3 reads alpha for three-channel color models such as sRGB, whose components are red,
    // green, blue, then alpha.
    return color.getComponent(3);
  }

  public static Icon createAdaptiveIcon(Bitmap bitmap) {
    return Icon.createWithAdaptiveBitmap(bitmap);
  }

  public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean z) {
    builder.setRequiresBatteryNotLow(z);
  }
}
