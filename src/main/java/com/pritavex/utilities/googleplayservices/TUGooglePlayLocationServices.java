/*
 * Wraps the Google Play services fused location API. connectToLocationServicesAndStart saves the
 * update settings, builds a shared GoogleApiClient and connects it, and the client's callbacks
 * then drive the rest. onConnected announces the connection by local broadcast, seeds the cached
 * fix from the last known location and, if updates were asked for, registers this object as
 * listener; onLocationChanged then feeds each fix through updateLocation. The latest fix, the
 * client and the connection flags are static, so every instance and the static getters share them.
 * Callers read the getters or listen for the location-changed broadcast, which is throttled by the
 * configured update time.
 */
package com.pritavex.utilities.googleplayservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.BroadcastNames;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

public class TUGooglePlayLocationServices implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener {

	private static final String TAG = "TUGoogleLocationService";

	/**
	 * Shared by all instances; replaced on each buildGoogleApiClient call and set to null by
	 * stopLocationUpdates once disconnected.
	 */
	private static GoogleApiClient googleApiClient = null;
	/**
	 * Each cached value starts at TUException's default error code and keeps it until
	 * updateLocation first runs; after that, a field missing from a fix is set to the
	 * test-not-performed code instead.
	 */
	private static double lastKnownLat = TUException.getDefaultErrorCode();
	private static double lastKnownLng = TUException.getDefaultErrorCode();
	private static double lastKnownAltitude = TUException.getDefaultErrorCode();
	private static double lastKnownSpeed = TUException.getDefaultErrorCode();
	private static double lastKnownBearing = TUException.getDefaultErrorCode();
	private static double lastKnownHorizontalAccuracy = TUException.getDefaultErrorCode();
	private static double lastKnownVerticalAccuracy = TUException.getDefaultErrorCode();

	/**
	 * Fallback flags, read only when the client's own isConnected or isConnecting call throws;
	 * isConnecting is set at the start of a connect attempt and cleared by onConnected or
	 * onConnectionFailed.
	 */
	private static boolean isConnecting = false;
	private static boolean isConnected = false;

	/**
	 * Class-level locks because the state they guard is static: one serializes client
	 * construction, the other serializes writes to the cached fix across instances.
	 */
	private static final Object buildGoogleAPiClientObject = new Object();
	private static final Object updateLocationObject = new Object();

	private static void setIsConnecting(boolean isConnecting) {
		TUGooglePlayLocationServices.isConnecting = isConnecting;
	}

	public static void setIsConnected(boolean isConnected) {
		TUGooglePlayLocationServices.isConnected = isConnected;
	}

	private static boolean getConnected() {
		return isConnected;
	}

	/**
	 * Returns false while no client exists; otherwise asks the client and, if that call throws,
	 * including an IncompatibleClassChangeError from a Play services library that doesn't match
	 * the compiled code, falls back to the stored flag.
	 */
	public static boolean isConnected() {
		boolean connected = false;

		if (googleApiClient != null) {
			try {
				connected = googleApiClient.isConnected();
			} catch (IncompatibleClassChangeError er) {
				connected = getConnected();
			} catch (Exception e) {
				connected = getConnected();
			}
		}

		return connected;
	}

	/**
	 * Same fallback pattern as isConnected, using the isConnecting flag.
	 */
	public static boolean isConnecting() {
		boolean connecting = false;

		if (googleApiClient != null) {
			try {
				connecting = googleApiClient.isConnecting();
			} catch (IncompatibleClassChangeError er) {
				connecting = isConnecting;
			} catch (Exception e) {
				connecting = isConnecting;
			}
		}

		return connecting;
	}

	/**
	 * Per-instance settings; they are copied in by connectToLocationServicesAndStart and reused by
	 * startLocationUpdates when it has to reconnect.
	 */
	private Context context = null;

	private LocationRequest locationRequest = new LocationRequest();
	private boolean requestingLocationUpdates = false;

	/**
	 * Time of the last location broadcast in epoch milliseconds; starting at zero makes the first
	 * fix always broadcast, since the elapsed time is then the full epoch time.
	 */
	private long lastLocationChange = 0;
	/**
	 * Defaults of 20 metres and 10000 ms apply only until connectToLocationServicesAndStart
	 * overwrites them.
	 */
	private long updateDistance = 20;
	private long updateTime = 10000;
	private TULocationRequestType requestType = TULocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;

	public TUGooglePlayLocationServices() {
	}

	public static double getLastKnownLatitude() {
		return lastKnownLat;
	}

	public static double getLastKnownLongitude() {
		return lastKnownLng;
	}

	public static double getLastKnownAltitude() {
		return lastKnownAltitude;
	}

	private static double getLastKnownSpeed() {
		return lastKnownSpeed;
	}

	private static double getLastKnownBearing() {
		return lastKnownBearing;
	}

	public static double getLastKnownHorizontalAccuracy() {
		return lastKnownHorizontalAccuracy;
	}

	public static double getLastKnownVerticalAccuracy() {
		return lastKnownVerticalAccuracy;
	}

	/**
	 * Packs speed and bearing, which the location broadcast leaves out, into a string such as
	 * [3.5,270.0].
	 */
	public static String getFormatedLastKnownSpeedDirectionInfo() {
		return "[" + TUGooglePlayLocationServices.getLastKnownSpeed() + "," + TUGooglePlayLocationServices.getLastKnownBearing() + "]";
	}

	public static boolean validLocation(Location locationToCheck) {
		boolean valid = false;

		if (validLatitudeAndLongitude(locationToCheck.getLatitude(), locationToCheck.getLongitude()) == true) {
			valid = true;
		}

		return valid;
	}

	/**
	 * Bounds are inclusive, so 90.0 and -180.0 pass; NaN fails every comparison and yields false.
	 */
	public static boolean validLatitudeAndLongitude(double latitude, double longitude) {
		boolean valid = false;

		if (-90.0 <= latitude) {
			if (latitude <= 90.0) {
				if (-180.0 <= longitude) {
					if (longitude <= 180.0) {
						valid = true;
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Inclusive box test on the raw coordinates; for example, latitude 10 with bounds 0 to 10
	 * passes.
	 */
	public static boolean locationInRange(Location locationToCheck, double latMin, double lngMin, double latMax, double lngMax) {
		boolean valid = false;

		if (latMin <= locationToCheck.getLatitude()) {
			if (locationToCheck.getLatitude() <= latMax) {
				if (lngMin <= locationToCheck.getLongitude()) {
					if (locationToCheck.getLongitude() <= lngMax) {
						valid = true;
					}
				}
			}
		}

		return valid;
	}

	public void connectToLocationServicesAndStart(Context context, boolean requestingLocationUpdates, int minDistanceMeters, int minTimeMs,
	        TULocationRequestType requestType)
	{
		// Marked before anything else so the fallback in isConnecting reports an attempt in
		// progress.
		TUGooglePlayLocationServices.setIsConnecting(true);

		try {
			this.context = context;

			// A previous client is stopped first; stopLocationUpdates clears
			// requestingLocationUpdates, which is why the flag is assigned from the argument only
			// afterwards.
			if (googleApiClient != null) {
				stopLocationUpdates();
			}

			// These must be set before buildGoogleApiClient, because createLocationRequest reads
			// updateTime, updateDistance and requestType.
			this.requestingLocationUpdates = requestingLocationUpdates;
			this.updateTime = minTimeMs;
			this.updateDistance = minDistanceMeters;
			this.requestType = requestType;
			// Either fine or coarse permission is enough; with neither, nothing is built and only
			// a warning is logged.
			if ((TUUtilityFunctions.advancedCheckforPermission(context, "android.permission.ACCESS_FINE_LOCATION") == true)
			        || (TUUtilityFunctions.advancedCheckforPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == true))
			{
				buildGoogleApiClient();

				// When the client is not yet connected, connect() returns at once and onConnected
				// or onConnectionFailed continues the flow; otherwise updates start here.
				if (isConnected() == false) {
					googleApiClient.connect();
				} else {
					if (this.requestingLocationUpdates == true) {
						startLocationUpdates();
					}

				}
			} else {
				TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "No Location permissions enabled.", null);
			}
		} catch (Exception e) {
			TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Failed connect to Google Play Services", e);
		}
	}

	private void buildGoogleApiClient() {
		synchronized (TUGooglePlayLocationServices.buildGoogleAPiClientObject) {
			try {
				// The stored flag is reset because the fresh client is not connected yet, so the
				// fallback must not report an old connection.
				TUGooglePlayLocationServices.setIsConnected(false);
				// This instance is registered for both callbacks, so its context and settings
				// drive what happens on connect.
				googleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks((ConnectionCallbacks) this)
				        .addOnConnectionFailedListener((OnConnectionFailedListener) this).addApi(LocationServices.API).build();

				createLocationRequest();
			} catch (Exception e) {
				TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Failed to retrieve Google Play Service client", e);
			}
		}

	}

	/**
	 * Called by Location Services if the connection to the location client drops because of an error.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.b, null);

		TUGooglePlayLocationServices.setIsConnecting(false);

		/*
		 * Google Play services can resolve some errors it detects. If the error has a resolution, try sending an Intent to start a Google Play services activity that can resolve
		 * error.
		 */
		if (result.hasResolution() == true) {
			// A resolution can only be started from an Activity, because
			// startIntentSenderForResult is an Activity method; a plain Context only logs.
			try {
				
				// Start an Activity that tries to resolve the error
				if (context instanceof Activity) {
					TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed but starting resolution", null);
					
					Activity activity = (Activity) context;
					if (result.hasResolution() == true) {
						// The outcome is delivered to the Activity's onActivityResult under
						// request code 9000.
						activity.startIntentSenderForResult(result.c.getIntentSender(), 9000, null, 0, 0, 0);
					}
				} else {
					TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and not starting resolution", null);
				}

			} catch (IntentSender.SendIntentException e) {
				TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and error trying to find resolution", e);
			}
		} else {
			TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and no resolution.", null);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Runs as the client's callback after connect() succeeds.
		try {
			TUGooglePlayLocationServices.setIsConnecting(false);
			TUGooglePlayLocationServices.setIsConnected(true);

			// Listeners get a local broadcast first, so they know the connection is up before any
			// location broadcast follows.
			Intent intent = new Intent();
			intent.setAction(BroadcastNames.getConnectedAction());
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			// Seeds the cache from the last known fix; getLastLocation can return null, which
			// updateLocation ignores, and a SecurityException from missing permission is caught
			// below.
			updateLocation(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));

			if (requestingLocationUpdates == true) {
				startLocationUpdates();
			}

		} catch (SecurityException se) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error in GooglePlay onConnected: " + se.getMessage(), se);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects the same client; onConnected then runs again and re-registers updates if they
		// are still requested.
		if (googleApiClient != null) {
			googleApiClient.connect();
		}
	}

	/**
	 * Interval and fastest interval are both updateTime, so with the defaults updates arrive at
	 * most every 10000 ms and only after 20 metres of movement.
	 */
	private void createLocationRequest() {
		// Create the LocationRequest object
		locationRequest = new LocationRequest();
		// Set the update interval
		locationRequest.setInterval(updateTime);
		// Set the fastest update interval
		locationRequest.setFastestInterval(updateTime);
		// Set the min distance
		locationRequest.setSmallestDisplacement((float) updateDistance);

		// The enum value, for example 102 for balanced power, is passed through unchanged as the
		// request priority.
		int locationRequestPriority = requestType.getLocationRequestPriority();
		// Set the request priority
		locationRequest.setPriority(locationRequestPriority);
	}

	private void startLocationUpdates() {
		try {

			// When neither connected nor connecting, the whole connect sequence is rerun with the
			// saved settings; the long fields are narrowed back to int for its parameters.
			if (isConnected() == false) {
				if (isConnecting() == false) {
					// try again
					connectToLocationServicesAndStart(context, requestingLocationUpdates, (int) updateDistance, (int) updateTime, requestType);
				}
			} else {
				if (requestingLocationUpdates == true) {
					// This instance is the listener, so fixes arrive in onLocationChanged.
					LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
				}
			}
		} catch (SecurityException se) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error start location updates: " + se.getMessage(), se);
		} catch (Exception e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Cant start location updates: " + e.getMessage(), e);
		}
	}

	public void stopLocationUpdates() {
		try {
			// Cleared first so a later onConnected does not re-register updates.
			requestingLocationUpdates = false;

			// Only a connected client has its updates removed and is disconnected and nulled; an
			// unconnected client stays in place.
			if (isConnected() == true) {

				LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
				googleApiClient.disconnect();
				googleApiClient = null;
			}
		} catch (Exception e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error remove location updates: " + e.getMessage(), e);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
	}

	/**
	 * Stores every field of a non-null fix but broadcasts at most about once per update interval.
	 */
	void updateLocation(Location location) {
		synchronized (TUGooglePlayLocationServices.updateLocationObject) {
			if (location != null) {
				try {
					long now = System.currentTimeMillis();
					long timePassed = now - lastLocationChange;

					// Out-of-range coordinates are replaced by the test-not-performed code rather
					// than kept.
					if ((location.getLatitude() >= -90.0) && (location.getLatitude() <= 90.0)) {
						lastKnownLat = location.getLatitude();
					} else {
						lastKnownLat = TUException.getDefaultTestNotPerformedCode();
					}

					if ((location.getLongitude() >= -180.0) && (location.getLongitude() <= 180.0)) {
						lastKnownLng = location.getLongitude();
					} else {
						lastKnownLng = TUException.getDefaultTestNotPerformedCode();
					}

					if (location.hasAltitude() == true) {
						// The int cast truncates toward zero, so an altitude of 12.7 m is stored
						// as 12.0; horizontal accuracy is treated the same way.
						lastKnownAltitude = (int) (location.getAltitude());
					} else {
						lastKnownAltitude = TUException.getDefaultTestNotPerformedCode();
					}

					if (location.hasSpeed() == true) {
						lastKnownSpeed = location.getSpeed();
					} else {
						lastKnownSpeed = TUException.getDefaultTestNotPerformedCode();
					}

					if (location.hasBearing() == true) {
						lastKnownBearing = location.getBearing();
					} else {
						lastKnownBearing = TUException.getDefaultTestNotPerformedCode();
					}

					if (location.hasAccuracy() == true) {
						lastKnownHorizontalAccuracy = (int) (location.getAccuracy());
					} else {
						lastKnownHorizontalAccuracy = TUException.getDefaultTestNotPerformedCode();
					}

					// Broadcast window with one second of slack: with updateTime 10000 and the
					// last broadcast at 0, a fix at 9500 ms broadcasts, while one at 8000 ms only
					// updates the cache.
					if (timePassed >= (updateTime - 1000)) {
						lastLocationChange = now;
						sendLocationChangeBroadcast();
					}
				} catch (Exception e) {
					TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error during updating location: " + e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Receivers must read the double array by position: latitude, longitude, altitude, horizontal
	 * accuracy, vertical accuracy.
	 */
	private void sendLocationChangeBroadcast() {
		Intent intent = new Intent();
		intent.setAction(BroadcastNames.getLocationChangedAction());
		// Data you need to pass to activity
		intent.putExtra(BroadcastNames.getLocationDataExtraKey(), new double[] { TUGooglePlayLocationServices.getLastKnownLatitude(),
		        TUGooglePlayLocationServices.getLastKnownLongitude(), TUGooglePlayLocationServices.getLastKnownAltitude(),
		        TUGooglePlayLocationServices.getLastKnownHorizontalAccuracy(), TUGooglePlayLocationServices.getLastKnownVerticalAccuracy() });
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public long getMinDistance() {
		return updateDistance;
	}

	public long getMinTime() {
		return updateTime;
	}

	public TULocationRequestType getLocationRequestType() {
		return requestType;
	}

	/**
	 * Check if connected to Location Services and if location is available.
	 */
	public static boolean isLocationAvailable() {
		// False when there is no client, it is not connected, or the API returns no availability
		// object.
		boolean locationAvailable = false;
		if (googleApiClient != null) {
			if (googleApiClient.isConnected()) {
				LocationAvailability la = LocationServices.FusedLocationApi.getLocationAvailability(googleApiClient);
				if (la != null) {
					locationAvailable = la.isLocationAvailable();
				}
			}
		}
		return locationAvailable;
	}

	/**
	 * Returns the version code of the installed Google Play services package, or -1 if it can't be read.
	 */
	public static int getDeviceGooglePlayServicesVersion(Context ctx) {
		// Holds the versionCode of the Play services package; any failure, such as the package not
		// being installed, leaves -1.
		int numPackages = -1;
		try {
			numPackages = ctx.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
		} catch (Exception e) {
		}
		return numPackages;
	}

	/**
	 * Maps each choice to the int that createLocationRequest hands to LocationRequest.setPriority.
	 */
	public enum TULocationRequestType {

		/**
		 * Default used until connectToLocationServicesAndStart sets another type.
		 */
		PRIORITY_BALANCED_POWER_ACCURACY(102),

		/**
		 * Requests the most accurate locations available.
		 */
		PRIORITY_HIGH_ACCURACY(100),

		/**
		 * Requests coarse, low-power locations.
		 */
		PRIORITY_LOW_POWER(104);

		private final int requestPriority;

		private TULocationRequestType(int requestPriority) {
			this.requestPriority = requestPriority;
		}

		public final int getLocationRequestPriority() {
			return requestPriority;
		}

	}

}
