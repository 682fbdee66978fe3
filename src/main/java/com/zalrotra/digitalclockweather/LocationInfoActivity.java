/*
 * Shows a screen that, when created and on each press of the refresh button, asks for a fresh
 * location if the network is reachable, showing a progress dialog while a LocationUpdateTask runs,
 * or a message if it is not. The screen closes itself when paused, and also when the ad views are
 * missing or not visible. appContext holds the most recently created instance and is what the
 * network check reads.
 */
package com.zalrotra.digitalclockweather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrotra.digitalclockweather.utilities.DialogUtils;
import com.zalrotra.digitalclockweather.utilities.NetworkUtils;
import com.google.ads.AdView;

public class LocationInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null until the first request made with a network available.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Static, so it refers to the most recently created instance; it is set in onCreate before the
	 * first network check reads it.
	 */
	static Context appContext;
	
	private void requestLocationUpdate() {
		if (NetworkUtils.isNetworkAvailable(appContext)) {
			try {
				progressDialog = ProgressDialog.show(this,
						getResources().getString(R.string.msg_requesting_location_update),
						getResources().getString(R.string.msg_please_wait));
				LocationUpdateTask lu = new LocationUpdateTask(this);
				lu.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DialogUtils.showMessage(this,
					getResources().getString(R.string.msg_unable_to_update_location));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			requestLocationUpdate();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be assigned before requestLocationUpdate at the end of onCreate, because its
		// network check reads this field.
		appContext = this;

		setContentView(R.layout.location_info);

		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		AdView adView = (AdView) findViewById(R.id.ad);
		// If the ad views are absent or hidden the screen is closed, but finish() does not return,
		// so the code below still runs.
		if ((adLayout == null) || (adLayout == null)) {
			DialogUtils.handleAdsRemoved(this);
			finish();
		}

		if (adLayout.getVisibility() != View.VISIBLE) {
			DialogUtils.handleAdsRemoved(this);
			finish();
		}
		if (adView.getVisibility() != View.VISIBLE) {
			DialogUtils.handleAdsRemoved(this);
			finish();
		}
		
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(this);
		}		
		
		requestLocationUpdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause closes this screen, so returning to the app does not bring it back.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
