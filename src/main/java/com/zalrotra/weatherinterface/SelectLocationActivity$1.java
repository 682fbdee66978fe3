/*
 * Editor-action listener for the location text field. When the keyboard's search action fires, it
 * starts the activity's location search and returns true to consume the event. Any other action
 * returns false so the default handling still runs.
 */
package com.zalrotra.weatherinterface;

import android.view.KeyEvent;
import android.widget.TextView;

final class SelectLocationActivity$1 implements android.widget.TextView.OnEditorActionListener {
        final SelectLocationActivity activity;
	SelectLocationActivity$1(SelectLocationActivity selectLocationActivity) {
                super();
                activity = selectLocationActivity;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
        {
        	boolean flag = false;
            if (i == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) 
            {	
            	activity.findMatchingLocations();
                flag = true;
            }
            return flag;
        }
}
