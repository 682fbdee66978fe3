package app.core;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.digitalclockweather.R;

/**
 * Base for the settings screens. It binds every screen to the "com.zalrotra.digitalclockweather"
 * preferences file, the one PrefsManager reads, and sets the title and icon of the host's toolbar
 * (R.id.actionbar) when there is one.
 */
public class BasePreferencesFragment extends PreferenceFragmentCompat {

    private String title = "";
    Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Runs from PreferenceFragmentCompat.onCreate, before the subclasses add their XML, so the
        // preferences read and write PrefsManager's file instead of the default one.
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.digitalclockweather");

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        toolbar = getActivity().findViewById(R.id.actionbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_up);
        }
    }

    public final void setToolbarTitle(String s) {
        // The title is kept even without a toolbar; then nothing is shown.
        title = s;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public final void setActionBarTitle(String s) {
        setToolbarTitle(s);
    }

    public final void setActionBarIcon(int resId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
    }
}
