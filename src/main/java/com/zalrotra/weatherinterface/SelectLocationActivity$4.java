/*
 * Runs on the UI thread after a search with a provider other than OWM. A null or empty result
 * shows the no-match message and no dialog. Otherwise it fills the activity's static locationNames
 * with one formatted name per result, in result order. It then shows those names in a dialog whose
 * click handler, SelectLocationActivity$4$1, maps the clicked row back to the result at the same
 * index.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.app.AlertDialog;

import app.core.LocationRepository;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weather.LocationFormatter;

import java.util.ArrayList;

final class SelectLocationActivity$4 implements Runnable {
final SelectLocationActivity activity;
final LocationRepository locations;

        SelectLocationActivity$4(SelectLocationActivity selectLocationActivity, LocationRepository locationList) {
            super();
            activity = selectLocationActivity;
            locations = locationList;
        }

        @Override
        public final void run() 
        {
            // Replaced on every run, so names from an earlier search never mix with the new ones.
            activity.locationNames = new ArrayList();
            try 
            {
                boolean flag = false;
                
				if(locations != null && locations.count() > 0)
                    flag = true;
                if(!flag) 
                {
                	AppLogger.showMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.msg_no_matching_locations_found));
                    return;
                }
            } 
            catch(Exception exception1) 
            {
                exception1.printStackTrace();
            }
            // Index i of locationNames always matches index i of the results, which the click
            // handler depends on.
            for(int i = 0; i < locations.count(); i++)
                activity.locationNames.add(LocationFormatter.formatLocation(locations.getLocation(i)));
            try 
            {
                // setItems takes a CharSequence array, so the list is copied into an array of
                // exactly its size.
                CharSequence items[] = (CharSequence[])activity.locationNames.toArray(new CharSequence[activity.locationNames.size()]);
                // Built on the static activityContext, which onCreate sets, rather than on the
                // activity field.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SelectLocationActivity.activityContext);
                builder.setTitle("Select location");
                builder.setItems(items, new SelectLocationActivity$4$1(this));
                AlertDialog alertdialog = builder.create();
                alertdialog.show();
            } 
            catch(Exception exception) 
            {
                // A failure to build or show the dialog is only printed, which leaves nothing to
                // choose and the OK button hidden.
                exception.printStackTrace();
            }
        }
    }
