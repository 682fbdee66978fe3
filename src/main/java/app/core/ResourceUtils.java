/*
 * Static wrappers over Android permission checks, color and color-state-list lookups, layer
 * gravity and media URI setting.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaDescription;
import android.net.Uri;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.R;

public final class ResourceUtils {

    /**
     * Each permission check returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the
     * calling process, not a boolean.
     */
    public static int checkWriteStoragePermission(Context context) {
        return context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static int checkCoarseLocationPermission(Activity activity) {
        return activity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static int checkFineLocationPermission(Context context) {
        return context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Passing a null theme resolves the color without theme attributes; getColorRes does the same
     * for any id.
     */
    public static int getOverlayColor(Resources resources) {
        return resources.getColor(R.color.extended_weather_background_overlay, null);
    }

    public static int getColorRes(Resources resources, int id) {
        return resources.getColor(id, null);
    }

    public static int checkReadStoragePermission(FragmentActivity activity) {
        return activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static ColorStateList getColorStateList(int resId, Context context) {
        return context.getColorStateList(resId);
    }

    public static void setCenterLayerGravity(LayerDrawable layerDrawable) {
        // Index 1 is the second layer, so the drawable needs at least two layers; that layer is
        // centered in both directions.
        layerDrawable.setLayerGravity(1, Gravity.CENTER);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

}
