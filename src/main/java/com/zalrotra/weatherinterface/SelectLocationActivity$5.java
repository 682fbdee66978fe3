/*
 * Weather-update callback passed with each update request made from SelectLocationActivity. When
 * an update finishes, it dismisses the activity's progress dialog if one exists. If the int
 * argument is 0 and the notifyOnWeatherUpdates preference is on, it also plays the weather-updated
 * sound.
 */
package com.zalrotra.weatherinterface;

import android.content.Context;

import com.zalrotra.digitalclockweather.AppState;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.utilities.SoundPlayer;
import com.zalrotra.weather.WeatherCallback;

final class SelectLocationActivity$5 extends WeatherCallback 
{
	final SelectLocationActivity activity;
	
    SelectLocationActivity$5(SelectLocationActivity selectLocationActivity) 
    {
        super();
        this.activity = selectLocationActivity;
    }

    @Override
    public final void onWeatherUpdated(Context context, boolean flag, int i) 
    {
        // The dialog can be null, because the manual-location path requests an update without
        // creating one and onPause clears it.
        if(activity.progressDialog != null)
            try 
            {
                activity.progressDialog.dismiss();
            } 
            catch(Exception exception) 
            {
                exception.printStackTrace();
            }
        // The preference defaults to false, so no sound plays unless it was turned on.
        if(i == 0 && AppState.Prefs.getBoolean("notifyOnWeatherUpdates", false))
            SoundPlayer.play(context, R.raw.weather_updated);
    }

}
