/*
 * Settings screen base fragment that stores every preference in the
 * "com.zalrotra.digitalclockweather" file. It also looks up and caches the hosting activity's
 * toolbar so subclasses can set its title and icon. PreferenceFragmentCompat runs
 * onCreatePreferences from inside its own onCreate, so a subclass that calls super.onCreate first
 * has the toolbar cached before it sets a title. Every setter checks the cached toolbar and does
 * nothing while it is null.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.zalrotra.digitalclockweather.R;

/**
 * Base for the settings screens. It binds every screen to the "com.zalrotra.digitalclockweather"
 * preferences file and sets up the activity toolbar when there is one.
 */
public class PreferencesFragmentBase extends PreferenceFragmentCompat {

    private String title = "";
    /**
     * Stays null until onCreatePreferences finds the view, and also when the activity's layout has
     * no R.id.actionbar view.
     */
    Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name has to be set before any preference XML is inflated, or values would be
        // read from and written to the default file.
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.digitalclockweather");

        // The file name is already set by this point, so a missing or finishing activity only
        // skips the toolbar setup.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        toolbar = (Toolbar) getActivity().findViewById(R.id.actionbar);
        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The text is recorded even when no toolbar is cached, but only a cached toolbar shows it.
     */
    public final void setToolbarTitle(String s) {
        title = s;
        try {
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setActionBarTitle(String s) {
        setToolbarTitle(s);
    }

    /**
     * resId must be a drawable resource id, as with R.drawable.ic_up.
     */
    public final void setActionBarIcon(int resId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
    }

    public final void setUpNavigationIcon() {
        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
