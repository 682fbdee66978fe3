/*
 * Runs on the UI thread after a search made with the OWM provider. It treats the search as a miss
 * unless the result exists, has at least one entry and the first entry's name is not blank. On a
 * miss it shows a no-match message and stops. Otherwise it takes the first match as the selection
 * without offering a list, shows it in the selected-location label, reveals the OK button and
 * hides the keyboard.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.core.LocationRepository;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weather.LocationFormatter;

final class SelectLocationActivity$3$1 implements Runnable {
	final SelectLocationActivity$3 parent;
	final LocationRepository location;

	SelectLocationActivity$3$1(SelectLocationActivity$3 searchCallback, LocationRepository locationList) {
		super();
		parent = searchCallback;
		location = locationList;
	}

	@Override
	public final void run() {
		try 
		{
			boolean flag = false;
			// All three conditions are needed. For example, a result with one entry whose name is
			// only spaces trims to "" and counts as no match.
			if(location != null && location.count() > 0 && !location.getLocation(0).locationName.trim().equals(""))
				flag = true;
			if(!flag) {
				AppLogger.showMessage(parent.activity.getApplicationContext(), parent.activity.getResources().getString(R.string.msg_no_matching_locations_found));
				return;
			}
		} 
		catch(Exception exception1) 
		{
			// An exception in the check is only printed, and the code then carries on to use the
			// first entry.
			exception1.printStackTrace();
		}
		// Stored in the activity's static field, which the OK handler in onClick reads when
		// saving.
		parent.activity.selectedLocation = location.getLocation(0);
		((TextView)parent.activity.findViewById(R.id.textSelectedLocation)).setText(String.format(parent.activity.getResources().getString(R.string.selected_location), new Object[]{
				LocationFormatter.formatLocation(location.getLocation(0))
		}));

		parent.activity.setOkButtonHidden(false);
		EditText edittext = (EditText)parent.activity.findViewById(R.id.editLocation);
		((InputMethodManager)parent.activity.getSystemService("input_method")).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
}
