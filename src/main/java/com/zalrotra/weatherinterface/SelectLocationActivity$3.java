/*
 * Search callback that FindLocationsTask calls when a search finishes. It dismisses the search
 * progress dialog, then posts the handling of the results to the activity's UI thread. For the OWM
 * provider it uses SelectLocationActivity$3$1, which takes the first match. For any other provider
 * it uses SelectLocationActivity$4, which lets the user pick from a list.
 */
package com.zalrotra.weatherinterface;

import android.app.ProgressDialog;

import app.core.LocationRepository;
import com.zalrotra.a.SearchCallback;
import com.zalrotra.digitalclockweather.utilities.ConnectivityUtils;
import com.zalrotra.weather.WeatherProvider;

final class SelectLocationActivity$3 extends SearchCallback {
		final SelectLocationActivity activity;
		
		SelectLocationActivity$3(SelectLocationActivity selectLocationActivity) 
		{
			super();
			activity = selectLocationActivity;
		}

		@Override
		public final void onSearchCompleted(ProgressDialog progressdialog, final LocationRepository locations) {
		      if(progressdialog != null)
		          try
		          {
		              // Any exception from dismiss is printed and ignored, so the results are
		              // still posted.
		              progressdialog.dismiss();
		          }
		          catch(Exception exception)
		          {
		              exception.printStackTrace();
		          }
		        if(ConnectivityUtils.getWeatherProvider() == WeatherProvider.OWM)
		            activity.runOnUiThread(new SelectLocationActivity$3$1(this, locations));
		        else
		            activity.runOnUiThread(new SelectLocationActivity$4(activity, locations));
	  	}
	}
