/*
 * Fills prefs with Celsius, km/h, 12-hour time and the forecast notification off, then opens the
 * first-run setup screen. It checks that the controls show those values, changes every choice
 * except the wind unit, and presses OK. Each pref must then hold its new value, the unchanged wind
 * unit must stay "kmph", and the screen must be finishing. reset drops the prefs singleton
 * afterwards.
 */
package com.zalrotra.digitalclockweather.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;

import app.core.InitialSetupBinding;
import app.core.PrefsManager;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weather.controls.labeledswitch.LabelToggle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First-run setup: the screen shows the stored choices, and OK stores the ones made on it. */
@RunWith(RobolectricTestRunner.class)
public class InitialSetupActivityTest {
    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    @Test
    public void choicesAreSavedOnOk() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager prefs = PrefsManager.getInstance();
        // The prefs are written before the activity is built, so setup reads them; weatherAlerts
        // is not written, so its switch shows checked.
        prefs.writeString(context, "temperatureUnit", "c");
        prefs.writeString(context, "windSpeedUnit", "kmph");
        prefs.writeBoolean(context, "display24HourTime", false);
        prefs.writeBoolean(context, "displayWeatherForecastNotification", false);

        InitialSetupActivity activity = Robolectric.buildActivity(InitialSetupActivity.class).setup().get();
        LabelToggle fahrenheit = activity.findViewById(R.id.isFahrenheit);
        LabelToggle hours24 = activity.findViewById(R.id.is24HourFormat);
        SwitchCompat forecast = activity.findViewById(R.id.showTemperatureNotification);
        SwitchCompat alerts = activity.findViewById(R.id.enableWeatherAlerts);
        // the screen is bound by the first commit's binding, through the mapper
        assertTrue(DataBindingUtil.findBinding(fahrenheit) instanceof InitialSetupBinding);
        // Unchecked because the unit is "c" and display24HourTime is false.
        assertFalse(fahrenheit.isChecked());
        assertFalse(hours24.isChecked());
        assertEquals(activity.getString(R.string.kmph),
                ((TextView) activity.findViewById(R.id.windSpeedUnit)).getText().toString());
        assertTrue(alerts.isChecked());

        // The LabelToggles are changed by a click, as a tap would do; the two switches are set
        // directly.
        fahrenheit.performClick();
        hours24.performClick();
        forecast.setChecked(true);
        alerts.setChecked(false);
        // The prefs are read only after OK has been clicked.
        activity.findViewById(R.id.btnOk).performClick();

        // "c" became "f" through the Fahrenheit toggle.
        assertEquals("f", prefs.readString(context, "temperatureUnit", ""));
        assertTrue(prefs.readBoolean(context, "display24HourTime", false));
        // The wind unit was never touched and keeps its seeded value.
        assertEquals("kmph", prefs.readString(context, "windSpeedUnit", ""));
        assertTrue(prefs.readBoolean(context, "displayWeatherForecastNotification", false));
        // The default is true, so false means the alerts choice was written as false.
        assertFalse(prefs.readBoolean(context, "weatherAlerts", true));
        assertTrue(activity.isFinishing());
    }
}
