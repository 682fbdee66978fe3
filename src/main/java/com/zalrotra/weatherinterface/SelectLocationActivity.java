/*
 * Screen for searching for a location and choosing one. The choice is either added to the saved
 * list or written into the manual location at index 0. The search button or the keyboard's search
 * action calls findMatchingLocations, which runs FindLocationsTask with searchListener. The result
 * handlers store the pick in the static selectedLocation and reveal OK. OK then saves the list,
 * sets the activity result, may request a weather update through weatherUpdateListener, notifies
 * AppState.RefreshListener and finishes. The static fields are shared with the nested handler
 * classes, so onCreate sets activityContext and addToMyLocations before any search can run.
 */
package com.zalrotra.weatherinterface;

import app.core.AppLogger;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.a.LocationInfo;
import com.zalrotra.a.LocationManager;
import com.zalrotra.a.LocationStorage;
import com.zalrotra.a.SearchCallback;
import com.zalrotra.ads.AdFactory;
import com.zalrotra.ads.AdManager;
import com.zalrotra.digitalclockweather.ActivityBase;
import com.zalrotra.digitalclockweather.AppState;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ConnectivityUtils;
import com.zalrotra.utilities.NetworkUtils;
import com.zalrotra.weather.FindLocationsTask;
import com.zalrotra.weather.LocationFormatter;
import com.zalrotra.weather.WeatherCallback;

import java.util.ArrayList;

public class SelectLocationActivity extends ActivityBase implements View.OnClickListener 
{
	/**
	 * Set only by the search result handlers. OK stays hidden until one of them sets it, since
	 * onClick dereferences it.
	 */
	static LocationInfo selectedLocation = null;
	/**
	 * Taken from the p_add_to_ml extra: "1" selects add mode, and any other string selects
	 * manual-location mode.
	 */
	private static boolean addToMyLocations = false;
	/**
	 * Formatted result names for the choice dialog, rebuilt by SelectLocationActivity$4 on each
	 * search.
	 */
	static ArrayList locationNames = null;
	/**
	 * Set in onCreate. Used to check connectivity and to build dialogs, including from the nested
	 * handlers.
	 */
	static Context activityContext;	
	/**
	 * Dismissed by SelectLocationActivity$5 when an update reports back, or by onPause.
	 */
	ProgressDialog progressDialog = null;
	
	private AdManager adManager = null;
	private ActionBarHelper actionBarHelper = null;
	
	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		
		// Requests a 32-bit RGBA surface for this window.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btnSearch:
			findMatchingLocations();
			break;
		case R.id.btnOk:
			try
			{
				// adding to locations or saving manual location?			
				Intent intent = getIntent();
				// Add mode: the pick is appended to the saved list unless a location with the same
				// locationCode is already there.
				if (addToMyLocations)
				{
					AppLogger.log("Adding to my locations...");
					if (!LocationManager.locationList.containsLocation(selectedLocation.locationCode))
					{
						LocationManager.locationList.addLocation(new LocationInfo(selectedLocation));
						LocationStorage.saveLocations(LocationManager.locationList, false);
						intent.putExtra("selectedLocation", selectedLocation.locationCode);
						ActivityResultHolder.resultCode = RESULT_OK;					
						setResult(RESULT_OK, intent);	
						if (NetworkUtils.isConnected(activityContext))
						{
							// Updates the last index. For example, with three locations after the
							// add, count − 1 gives index 2.
							int locationIndex = LocationManager.locationList.count() - 1;
							AppLogger.log("Requesting weather update for location " + locationIndex);
							progressDialog = new ProgressDialog(activityContext, ProgressDialog.THEME_HOLO_LIGHT);
							progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
				            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				            progressDialog.show();
				            // The spinner shown just above stays up until weatherUpdateListener
				            // dismisses it or onPause does.
				            LocationFormatter.requestWeatherUpdate(weatherUpdateListener, locationIndex, "SelectLocation", false);
						}
					}
					else
					{
						// On a duplicate, OK is hidden and the result stays canceled, but the
						// finish call below still closes the screen.
						AppLogger.showMessage(this, getResources().getString(R.string.msg_location_already_exists));            					
						setOkButtonHidden(true);
						ActivityResultHolder.resultCode = RESULT_CANCELED;					
						setResult(RESULT_CANCELED, intent);		            						
					}
				}
				else
				{
					// Manual-location mode: LocationPrefs are reset, then the pick is copied into
					// the existing entry 0 and the list is saved. No progress dialog is shown
					// here.
					AppState.LocationPrefs.reset();
					ActivityResultHolder.resultCode = RESULT_OK;					
					setResult(RESULT_OK, intent);	
					AppLogger.log("Updating myManualLocation(0) and saving");
					AppLogger.log("=======> Adding manualLocation, timezone = " + selectedLocation.timezone + "/" + selectedLocation.timezoneOffset + "/" + selectedLocation.dstOffset);
					LocationManager.locationList.getLocation(0).copyFrom(selectedLocation);
					LocationStorage.saveLocations(LocationManager.locationList, false);
					if (NetworkUtils.isConnected(activityContext))
					{
						LocationFormatter.requestWeatherUpdate(weatherUpdateListener, 0, "SelectLocation", false);
					}
				}
				// Tells the registered listener to refresh before this screen closes, in both
				// modes.
				if (AppState.RefreshListener != null)
				{
					AppState.RefreshListener.onRefresh();				
				}
				finish();
			}
			catch (Exception e)
			{
				// An exception anywhere above skips finish, so the screen stays open.
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		activityContext = this;
			
		// set result code	
		Intent intent = getIntent();
		// The result starts as canceled, so leaving by back keeps it canceled. Only the OK paths
		// switch it to RESULT_OK, and the holder copy is kept in step.
		ActivityResultHolder.resultCode = RESULT_CANCELED;					
		setResult(RESULT_CANCELED, intent);		
		
		try 
		{
			// getStringExtra returns null when the extra is missing, so equals throws. The catch
			// then leaves addToMyLocations at its previous static value, which starts as false.
			String astrAddToMyLocations = intent.getStringExtra("p_add_to_ml");
			addToMyLocations = astrAddToMyLocations.equals("1");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		setContentView(R.layout.set_location);
		
		setActionBarTitle(getResources().getString(R.string.selectLocation_name));
		setActionBarIcon(R.drawable.ic_up);
		
        adManager = AdFactory.createAdManager(this,
        						ConnectivityUtils.getPrimaryAdConfig(this),
        						ConnectivityUtils.getSecondaryAdConfig(this),
        						ConnectivityUtils.getAdOptions());
        // If initialization fails, finish is requested, but loadAd and the rest of the setup still
        // run in this call.
        if (!adManager.initialize()) finish();        
        adManager.loadAd(R.id.adLayout, R.id.adView);	
        
        actionBarHelper = new ActionBarHelper();		
		actionBarHelper.setup(this, "Select location");
		
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		if (btnSearch != null) {
			btnSearch.setOnClickListener(this);
		}
		Button btnOk = (Button) findViewById(R.id.btnOk);
		if (btnOk != null) {
			btnOk.setOnClickListener(this);
			// OK starts hidden and becomes visible only after a search result is chosen.
			btnOk.setVisibility(View.GONE);
		}
		
		TextView text = (TextView)findViewById(R.id.textSelectedLocation);
        text.setText("");
		
		EditText n2 = (EditText)findViewById(R.id.editLocation);
		// The search action on the keyboard runs the same findMatchingLocations as the search
		// button.
		n2.setOnEditorActionListener(new SelectLocationActivity$1(this));
		n2.setOnFocusChangeListener(new SelectLocationActivity$2(this));   
		n2.requestFocus();
		
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();	
				progressDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	/**
	 * Shows or hides the OK button. Does nothing if the layout has no such button.
	 */
	void setOkButtonHidden(boolean hidden)
	{
		Button btnOk = (Button) findViewById(R.id.btnOk);
		if (hidden)
		{
			if (btnOk != null) {
				btnOk.setVisibility(View.GONE);
			}
		}
		else
		{
			if (btnOk != null) {
				btnOk.setVisibility(View.VISIBLE);
			}
		}		
	}

	/**
	 * Each instance gets its own callbacks bound to itself, so results reach the activity that
	 * started the search.
	 */
	SearchCallback searchListener = new SelectLocationActivity$3(this);  
  
  WeatherCallback weatherUpdateListener = new SelectLocationActivity$5(this);  

  void findMatchingLocations()
  {
      // check for internet connectivity
  	if (!NetworkUtils.isConnected(activityContext))
  	{
  		AppLogger.showMessage(this, getResources().getString(R.string.msg_no_internet_connecton_for_location));	
  		return;
  	}    						
  	
      try 
      {
      	// The dialog is handed to FindLocationsTask and dismissed by SelectLocationActivity$3. If
      	// show throws, the search still runs.
      	progressDialog = ProgressDialog.show(this, "Searching for matching locations",
      	        "Please wait...");	     
      } 
      catch (Exception e) 
      {
      	e.printStackTrace();
      }
 
      EditText n1 = (EditText)findViewById(R.id.editLocation);        		
      String searchText = n1.getText().toString();
      
      AppLogger.log("findMatchingLocations, Calling FindMatchingLocationsTask");
      // The typed text is passed unchanged, including empty text, and the results arrive through
      // searchListener.
      FindLocationsTask t1 = new FindLocationsTask(progressDialog, searchText, searchListener, "SelectLocationActivity.findMatchingLocations");
      t1.execute();    
  }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

	}	
}
