package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentWeatherAndLocation;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // target must match type: type 0 needs a PreferencesFragmentWeatherAndLocation. Any other
        // type needs an Activity (the icon or background chooser), or the cast throws.
        switch (this.type) {
            case 0:
                PreferencesFragmentWeatherAndLocation.confirmBackgroundPermission((PreferencesFragmentWeatherAndLocation) target, dialog);
                return;
            // Opens the store page for this app's own package.
            default:
                Activity context = (Activity) target;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                return;
        }
    }
}
