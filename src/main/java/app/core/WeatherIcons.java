/*
 * Turns a weather condition code into a drawable resource id by offsetting from base ids, renders
 * a drawable into a bitmap, and reads the icon-theme preference. The theme is parsed as an
 * integer, and values of 20 or more count as large-icon themes.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.zalrotra.digitalclockweather.R;

public final class WeatherIcons {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. A drawable reporting -1 for either
        // dimension makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int weatherIconRes(int condition) {

        int icon;
        int i;

        // -1000 has its own icon. Codes below -50 share one icon, and codes above 120 clamp to
        // tni_0_121. For -1 to -50 the id is tni_0_121 minus the code, so -3 gives tni_0_121+3.
        // For 0 to 120 it is tni_0_000 plus the code, so 5 gives tni_0_000+5.
        if (condition == -1000) {
            icon = R.drawable.tni_0_na;
        } else if (condition < 0) {
            if (condition < -50) {
                icon = R.drawable.tni_0_n051;
            } else {
                i = R.drawable.tni_0_121 - condition;
                icon = i;
            }
        } else if (condition > 120) {
            icon = R.drawable.tni_0_121;
        } else {
            icon = R.drawable.tni_0_000 + condition;
        }

        return icon;

    }

    static public int getIconTheme(final Context context) {
        // The stored string defaults to "1". A non-numeric value makes parseInt throw
        // NumberFormatException.
        String iconTheme = PrefsManager.getInstance().readString(context, "weatherIconsTheme", "1");
        return Integer.parseInt(iconTheme);
    }

    static public boolean usesLargeIconTheme(final Context context) {
        String iconTheme = PrefsManager.getInstance().readString(context, "weatherIconsTheme", "1");
        // Theme numbers from 20 upward select the large-icon variant.
        if (Integer.parseInt(iconTheme) >= 20) {
            return true;
        }
        return false;
    }
}
