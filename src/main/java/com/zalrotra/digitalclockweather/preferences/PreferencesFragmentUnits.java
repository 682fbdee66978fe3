/*
 * Builds the units settings screen. After the base fragment's own setup, it loads the units
 * preference XML into the screen, sets the units label as the action bar title and shows the up
 * icon. It keeps no state and registers no listeners.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.os.Bundle;

import com.zalrotra.digitalclockweather.R;


/**
 * Units of temperature, wind speed, pressure, visibility and precipitation. The lists store the
 * unit tokens the weather code compares against ("c"/"f", "kmph", "mbar", "mi", "in" ...); each
 * list shows its chosen entry as the summary.
 */
public class PreferencesFragmentUnits extends PreferencesFragmentBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_units);
        setActionBarTitle(getResources().getString(R.string.setup_units));
        setActionBarIcon(R.drawable.ic_up);
    }
}
