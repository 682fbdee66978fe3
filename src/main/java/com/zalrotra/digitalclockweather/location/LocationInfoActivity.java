/*
 * Shows street, city, state, country, postal code and coordinates for the device location. On
 * creation it displays LocationTracker.lastLocation if present. Otherwise, as with the Refresh
 * button, it checks for a network and an enabled location provider, warns with a dialog when
 * either is missing, and starts a LocationFinder request under a progress dialog. The result
 * arrives through locationListener, built with this activity; clearProgressDialog lets it drop the
 * dialog reference. onPause dismisses the dialog and cancels the finder, and onResume creates a
 * fresh finder.
 */
package com.zalrotra.digitalclockweather.location;

import app.core.AppLogger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.location.LocationFinder;
import com.zalrotra.location.LocationResultListener;
import com.zalrotra.utilities.NetworkUtils;
import com.google.ads.AdView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocationInfoActivity extends Activity 
								  implements View.OnClickListener {

	static Context context;
	
	LocationFinder locationFinder = null;
	ProgressDialog progressDialog = null;
	
	/**
	 * Every field first shows N/A so a failed lookup leaves placeholders. The Geocoder is asked
	 * for at most one address for the coordinates.
	 */
	final void showLocation(Location location) {
    	try {
    		TextView textCity = (TextView)findViewById(R.id.textCity);
    		TextView textState = (TextView)findViewById(R.id.textState);
    		TextView textCountry = (TextView)findViewById(R.id.textCountry);
    		TextView textZipCode = (TextView)findViewById(R.id.textZipCode);
    		TextView textStreet = (TextView)findViewById(R.id.textStreet);
    		TextView textGpsLocation = (TextView)findViewById(R.id.textGpsLocation);

    		textCity.setText("N/A");
    		textState.setText("N/A");
    		textCountry.setText("N/A");
    		textZipCode.setText("N/A");
    		textStreet.setText("N/A");
    		textGpsLocation.setText("N/A");
    		
	    	// English locale, so place names come back in English whatever the device language.
	    	Geocoder gcd = new Geocoder(context, Locale.ENGLISH);
	        List<Address> addresses = null;
	
	        // A lookup failure, or an empty list at get(0) below, throws into the catch before any
	        // field changes, leaving all N/A.
	        addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
	        if (addresses != null) {
	        	Iterator<Address> it = addresses.iterator();
	            String addresses2 = "";
	            while(it.hasNext()) {
	            	Address address2 = (Address)it.next();
	                // Blank first lines are skipped; each address adds its first line plus a
	                // newline.
	                if (!address2.getAddressLine(0).trim().equals("")) {
	                	addresses2 += address2.getAddressLine(0) + "\n";
	                }
	            }
	            
	            // Locality: city
	            // Admin area: state
	            
	            textCity.setText(addresses.get(0).getLocality());
	            textState.setText(addresses.get(0).getAdminArea());
	            textCountry.setText(addresses.get(0).getCountryName());
	            textZipCode.setText(addresses.get(0).getPostalCode());
	            textStreet.setText(addresses2);
	            
	            // Coordinates shown are the geocoded address's, not the raw fix's, formatted as
	            // "lat, lon", for example "48.2, 16.37".
	            String loc = "" + 
	            	addresses.get(0).getLatitude() + ", " + 
	            	addresses.get(0).getLongitude();
	            textGpsLocation.setText(loc);
            }
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * A request is made only when a network is available and a location provider is enabled;
	 * otherwise a warning dialog with its own listeners is shown and nothing more happens here.
	 */
	private void requestLocation() {
		boolean requestLocation = false;
		
		if (NetworkUtils.isNetworkAvailable(context)) {
			if (!NetworkUtils.isLocationProviderEnabled(this)) {
                new AlertDialog.Builder(context)
    						.setTitle(context.getResources().getString(R.string.lbr_warning))
    						.setIcon(android.R.drawable.ic_dialog_info)
    						.setMessage(context.getResources().getString(R.string.lbr_no_location_networks_enabled))
    	    				.setPositiveButton(android.R.string.ok, new NoProvidersOkListener(this))
    	    				.setNegativeButton(android.R.string.cancel, new NoProvidersCancelListener(this))
    	    				.show();   
			} else {
				requestLocation = true;
			}
		} else {
            new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.lbr_warning))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(context.getResources().getString(R.string.msg_unable_to_update_location))
    				.setPositiveButton(android.R.string.ok, new NoConnectionOkListener(this))
    				.show();
		}
		
		if (requestLocation) {
			try {
		    	progressDialog = ProgressDialog.show(
		    			this, 
		    			getResources().getString(R.string.msg_requesting_location_update), 
		    			getResources().getString(R.string.msg_please_wait));
				
				// onPause discards the finder, so it is recreated here when needed.
				if (locationFinder == null) {
					locationFinder = new LocationFinder();
				}			
				// Passes locationListener, false and 15000 as the last argument.
				locationFinder.requestLocationUpdate(this, locationListener, false, 15000);
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}	

	/**
	 * Clears only the reference; it does not dismiss the dialog.
	 */
	static void clearProgressDialog(LocationInfoActivity activity) {
		activity.progressDialog = null;
	}

	/**
	 * Initialized at construction, so the listener holds this activity before onCreate runs.
	 */
	public LocationResultListener locationListener = new LocationInfoListener(this);
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.btnRefresh:
	    	requestLocation();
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
    	// Set before requestLocation, which builds its dialogs from this context.
    	context = this;
		setContentView(R.layout.location_info);
		
		// verify that the ad views are present and visible
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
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
		
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(this);		
		}
		
		// A cached location is shown without a new request; Refresh forces one.
		if (LocationTracker.lastLocation != null) {
			showLocation(LocationTracker.lastLocation);
		} else {
			requestLocation();
		}
		
    }
	
	@Override
	protected void onPause() {
		// Dismiss and cancel sit in separate try blocks so a null dialog does not stop the finder
		// from being cancelled.
		try {
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			locationFinder.cancel();
			locationFinder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		// Recreated because onPause discarded the previous finder.
		if (locationFinder == null) {
			locationFinder = new LocationFinder();
		}		
		super.onResume();
	}

	
}
