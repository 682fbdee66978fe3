/*
 * Click handler for the location choice dialog. SelectLocationActivity$4 builds the dialog rows in
 * result order, so row index i picks result i. The handler stores that entry as the activity's
 * selection and logs its weather data and timezone. It then shows the entry in the
 * selected-location label, reveals the OK button and hides the keyboard.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weather.LocationFormatter;

final class SelectLocationActivity$4$1 implements android.content.DialogInterface.OnClickListener 
{
	final SelectLocationActivity$4 parent;

	SelectLocationActivity$4$1(SelectLocationActivity$4 locationListTask) 
	{
		super();
		parent = locationListTask;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) 
	{
		// Relies on the row order matching the result order, for example row 2 maps to
		// getLocation(2).
		parent.activity.selectedLocation = parent.locations.getLocation(i);
		
		AppLogger.log("SelectLocationActivity, manualLocation.weatherData/timezone = " + 
				parent.activity.selectedLocation.weatherData + "/" + parent.activity.selectedLocation.timezone);
		
		((TextView)parent.activity.findViewById(R.id.textSelectedLocation)).setText(String.format(parent.activity.getResources().getString(R.string.selected_location), new Object[]{
				LocationFormatter.formatLocation(parent.locations.getLocation(i))
		}));

		parent.activity.setOkButtonHidden(false);
		// The keyboard is hidden through the location field's window token, which this lookup
		// supplies.
		EditText edittext = (EditText)parent.activity.findViewById(R.id.editLocation);
		((InputMethodManager)parent.activity.getSystemService("input_method")).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
}
