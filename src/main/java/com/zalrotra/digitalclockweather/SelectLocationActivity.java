/*
 * Screen for searching for and choosing a manual location. Search starts a LocationSearchTask with
 * the typed text under a progress dialog and hands it searchListener. The static helpers take the
 * activity as an argument so callers outside it can show a result on the UI thread, hide the
 * keyboard and swap Search for OK. Pressing OK either appends the chosen location to
 * LocationTracker.ManualLocations or overwrites entry 0, depending on the p_add_to_ml extra. It
 * then requests a weather update, notifies the global location listener and finishes. Selection
 * state is kept in static fields.
 */
package com.zalrotra.digitalclockweather;

import app.core.AppLogger;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.location.LocationSearchResult;
import com.zalrotra.digitalclockweather.location.LocationTracker;
import com.zalrotra.digitalclockweather.location.ManualLocation;
import com.zalrotra.digitalclockweather.tasks.LocationSearchTask;
import com.zalrotra.digitalclockweather.tasks.WidgetRefresher;
import com.zalrotra.utilities.NetworkUtils;
import com.google.ads.AdView;

import java.util.ArrayList;

public class SelectLocationActivity extends Activity 
							  		implements View.OnClickListener {

	/**
	 * Set in onCreate from the p_add_to_ml extra. Being static, it keeps its previous value when
	 * the extra is missing.
	 */
	private static boolean addToMyLocations = false;
	
	/**
	 * Package-visible: onClick reads it but nothing in this class assigns it, so it must be set
	 * before OK is pressed.
	 */
	static ManualLocation location = null;
	static ArrayList locations = null;
	/**
	 * Points at the most recently created instance.
	 */
	static Context context;
    
	/**
	 * Built with this activity so search results are routed back to it.
	 */
	LocationSearchListener searchListener = new LocationSearchHandler(this);
	
	static void showOkButton(SelectLocationActivity activity) {
		activity.setSearchMode(false);
	}
	
	// display the search result on the UI thread
	static void showSearchResult(SelectLocationActivity activity, LocationSearchResult result) {
		// Wrapping the update in a runnable lets this be called from any thread while views are
		// only changed on the UI thread.
		activity.runOnUiThread(new SearchResultRunnable(activity, result));
	}
	
	/**
	 * true shows Search and hides OK and imgNumber3; false does the reverse. The null checks let a
	 * layout without one of these views still work.
	 */
	final void setSearchMode(boolean f) {
		Button btnSearch = (Button)findViewById(R.id.btnSearch);
		Button btnOk = (Button)findViewById(R.id.btnOk);
		ImageView imgNumber3 = (ImageView)findViewById(R.id.imgNumber3);		
		
		if (f) {
			if (btnOk != null) btnOk.setVisibility(View.GONE);
			if (btnSearch != null) btnSearch.setVisibility(View.VISIBLE);
			if (imgNumber3 != null) imgNumber3.setVisibility(View.GONE);			
		} else {
			if (btnOk != null) btnOk.setVisibility(View.VISIBLE);
			if (btnSearch != null) btnSearch.setVisibility(View.GONE);
			if (imgNumber3 != null) imgNumber3.setVisibility(View.VISIBLE);			
		}	
	}
	
	/**
	 * hideSoftInputFromWindow needs the token of the window that holds the focused field, here the
	 * location edit box.
	 */
	static void hideKeyboard(SelectLocationActivity activity) {
		EditText editLocation = (EditText)activity.findViewById(R.id.editLocation);
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editLocation.getWindowToken(), 0);
	}
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	}
	
	@Override
    public void onAttachedToWindow() {
		super.onAttachedToWindow();
    	Window window = getWindow();
	    // Gives the window a 32-bit RGBA surface once it is attached.
	    window.setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.btnOk:
	    	try {
		    	final Intent intent = this.getIntent();
		    	// Add mode appends a new entry; otherwise entry 0 is replaced.
		    	if (addToMyLocations) {
		    		
		    		AppLogger.log("Adding to my locations...");
		    		
		    		// check if this location already exists
		    		if (!LocationTracker.ManualLocations.contains(location.locationName)) {
		    			// Appended at the end, so its index is size - 1.
		    			ManualLocation loc = new ManualLocation(location, true);
		    			LocationTracker.ManualLocations.add(loc);    			 
		    			
				    	intent.putExtra("selectedLocation", location.locationName);
				    	this.setResult(RESULT_OK, intent);
				    	
				    	// request weather update for the added location
				    	AppGlobals.weatherUpdateDelay = 10000;
				    	if (NetworkUtils.isNetworkAvailable(this)) {
				    		// Index of the entry just appended; with two existing entries the new
				    		// one is at index 2.
				    		int locationIndex = LocationTracker.ManualLocations.size() - 1;
				    		AppLogger.log("Requesting weather update for location " + locationIndex);
					    	WidgetRefresher.requestWeatherUpdate(this, true, false, null, locationIndex, false);
				    	}

		    		} else {
		    			// On a duplicate name nothing is added and the result is RESULT_CANCELED,
		    			// but the flow still continues to the listener call and finish below.
		    			AppLogger.showMessage(this, 
		    					this.getResources().getString(
		    							R.string.msg_location_already_exists));
				    	setSearchMode(true);
				    	this.setResult(RESULT_CANCELED, intent);		    			
		    		}
		    	} else {
		    		this.setResult(RESULT_OK, intent);
		    		
		    		// update location and save it to preferences
		    		// to do it, update internal LocationTracker.ManualLocations(0)
		    		AppLogger.log("Updating myManualLocation(0) and saving");
		    		// Copies the selection into entry 0 in place, so the list must already hold an
		    		// entry; the update for index 0 is requested without a network check.
		    		LocationTracker.ManualLocations.get(0).copyFrom(location);
		    		WidgetRefresher.requestWeatherUpdate(this, true, false, null, 0, false);
		    	}
		    	
		    	// Called after either branch, including the duplicate case.
		    	if (AppGlobals.locationChangeListener != null) {
					AppGlobals.locationChangeListener.onLocationChanged();
				}
		    	
		    	// Reached in every branch that does not throw, so the screen closes even after the
		    	// duplicate message.
		    	this.finish();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	        break;
	    case R.id.btnSearch:
	    	// Without a network the search is not started and the screen stays as it is.
	    	if (!NetworkUtils.isNetworkAvailable(this)) {
	    		AppLogger.showMessage(this, 
	    				this.getResources().getString(
	    						R.string.msg_no_internet_connecton_for_location));
	    		break;
	    	}
	    	
	    	// If the dialog cannot be shown, the task is still created and gets null.
	    	ProgressDialog progressDialog = null;
	    	try {
		    	progressDialog = ProgressDialog.show(
		    			this, "Searching for matching locations", "Please wait...");
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    	EditText editText = ((EditText)findViewById(R.id.editLocation));
	    	String searchTerm = editText.getText().toString();
	    	LocationSearchTask task = 
	    		new LocationSearchTask(progressDialog, AppGlobals.locationSearchProvider,
	    				searchTerm, searchListener);
	    	// Runs asynchronously; its results reach searchListener.
	    	task.execute();
    		break;
	    }
	} 	
    
	@Override 
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	context = this;
		final Intent intent = getIntent();
		
		// get the parameters
		try {	
			// getStringExtra returns null when the extra is absent; the resulting exception is
			// caught and addToMyLocations keeps its old value.
			String prefMyLocations = intent.getStringExtra("p_add_to_ml");
			addToMyLocations = prefMyLocations.equals("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setContentView(R.layout.set_location);

		// verify that the ad views are present and visible
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		AdView adView = (AdView) findViewById(R.id.ad);
		
		if (adLayout == null || adView == null) {
			AppLogger.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();
		} 
		
		if (adLayout.getVisibility() != View.VISIBLE) {
			AppLogger.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");
			finish();
		}
		
		if (adView.getVisibility() != View.VISIBLE) {
			AppLogger.showMessage(this, "There seems to be a problem with your application. Please visit the Android Market and download it again or contact the developer.");	
			finish();
		}
        
        // find the "search" button and set its click listener
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		// find the "ok" button and set its click listener
		Button btnOk = (Button) findViewById(R.id.btnOk);
		if (btnOk != null) {
			btnOk.setOnClickListener(this);
			// Starts in search mode: OK and imgNumber3 stay hidden until setSearchMode(false).
			btnOk.setVisibility(View.GONE);
		}
		
		ImageView imgNumber3 = (ImageView)findViewById(R.id.imgNumber3);
		if (imgNumber3 != null) imgNumber3.setVisibility(View.GONE);
		
		TextView textSelectedLocation = (TextView)findViewById(R.id.textSelectedLocation);
		textSelectedLocation.setText("");
		
        EditText editLocation = (EditText)findViewById(R.id.editLocation);
        // The focus listener receives this activity so it can act on it.
        editLocation.setOnFocusChangeListener(new LocationFocusListener(this));
        editLocation.requestFocus();
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
    
	@Override
	protected void onResume() {
		super.onResume();
	}

}
