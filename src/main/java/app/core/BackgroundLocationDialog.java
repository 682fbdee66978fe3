/*
 * A plain Dialog tied to an activity: it inflates its layout through data binding and wires two
 * buttons, one sending the user to this app's system details page and one just closing.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.databinding.DataBindingUtil;

import com.zalrotra.digitalclockweather.R;

/**
 * Explains that "my location" needs location access all the time and opens the app's settings
 * page, where the user can allow it. Its layout is bound by PermissionDialogBinding.
 */
public final class BackgroundLocationDialog extends Dialog {
    private final Activity activity;

    public BackgroundLocationDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so setContentView below attaches it to the dialog window; the
        // findViewById calls work only after that.
        ConstraintBinding binding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.background_location_fragment, null, false);
        setContentView(binding.getRoot());
        findViewById(R.id.btnAllowInSettings).setOnClickListener(v -> {
            // The package: URI names this app, so the system opens this app's own details page
            // rather than a list of apps.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.log(activity, "[loc] no app settings screen: " + e);
            }
            // Dismissed whether or not the settings screen opened.
            dismiss();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
    }
}
