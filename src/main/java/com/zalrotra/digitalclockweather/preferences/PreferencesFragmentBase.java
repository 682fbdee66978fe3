package com.zalrotra.digitalclockweather.preferences;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;

import com.zalrotra.digitalclockweather.R;

/**
 * Base for the settings screens. It binds every screen to the "com.zalrotra.digitalclockweather"
 * preferences file and sets up the activity toolbar when there is one.
 */
public class PreferencesFragmentBase extends PreferenceFragmentCompat {

    private String title = "";
    Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must run before any preferences are inflated, so that they read and write this file
        // instead of the default one.
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.digitalclockweather");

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

    public final void setToolbarTitle(String s) {
        // The title is stored even when there is no toolbar. In that case nothing is shown.
        title = s;
        try {
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
