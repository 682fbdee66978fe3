package com.pritavex.nat.sdk;

import android.content.Context;
import android.location.Location;

import com.pritavex.qos.sdk.TTQoSSDK;
import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//TUDC_MB_DESCRIPTION
//Handles network test settings in the SDK
//TUDC_MB_END_JAVADOC
public class TNAT_SDK_NetworkFilter 
{
	private static String TAG = "TNAT_SDK_NetworkFilter";
	
	//TUDC_MB_DESCRIPTION
	//determine if the current connected service provider is in the given list
	//TUDC_MB_END_JAVADOC
	static boolean isServiceProviderInList(ArrayList<String> SPs)
	{
		// Any exception, including one from the provider lookups, is logged and leaves the result
		// false, so a failure denies the test.
		boolean result = false;
		try
		{
			//r: if list is null deny, if it is empty allow test
			if (SPs == null) return false;
			if (SPs.isEmpty()) return true;
			
			//r: get the sp
			String sp = ""; 
			// The None state is grouped with mobile, so with no connection the mobile provider is
			// still checked. Any other connection type leaves sp empty.
			int conn = SdkManager.getConnectionType();
			if (conn == TNAT_ConnectionState.Wifi.getRepNumber() || conn == TNAT_ConnectionState.WifiRoaming.getRepNumber()) {// if wifi
				sp = SdkManager.getWifiProvider();
			}
			else if (conn == TNAT_ConnectionState.Mobile.getRepNumber() || conn == TNAT_ConnectionState.MobileRoaming.getRepNumber() || conn == TNAT_ConnectionState.None.getRepNumber()) {// if mobile
				sp = SdkManager.getMobileProvider();
			}
			
			if (sp != null)
			{
				//r: lowercase sp for comparison
				String lowerSP = sp.toLowerCase();
				// Only the current provider is lowercased, so list entries must already be
				// lowercase to match. The match is against a whole entry, not part of one.
				result = SPs.contains(lowerSP);
			}
		}
		catch (Exception e)
		{
			Logger.error(TAG, " Check if current SP is in list error.", e);
		}

		return result;
	}
	
	//TUDC_MB_DESCRIPTION
	//determine if the user's current location is within any of the give regions
	//TUDC_MB_END_JAVADOC
	static boolean isCurrentLocationInRange(ArrayList<Double[]> regions)
	{
		// A null list denies and an empty list allows. Otherwise a connected location service and
		// a valid last location are needed, and the first region containing that location allows
		// the test.
		boolean result = false;
		try
		{
			//r: end if list is null
			if (regions == null) return result;
			
			//r: permit if list is empty
			if (regions.isEmpty()) return true;
			
			//r: deny if location services are not connected
			if (TUGooglePlayLocationServices.isConnected() == false) return false;
			
			//r: get current location
			Location current = LocationProvider.getLastLocation();
			if (TUGooglePlayLocationServices.validLocation(current) == false) return result;
			
			//r: iterate through regions
			for (Double[] con : regions)
			{
				//r: expected values
				if (con.length == 4)
				{
					// A region is four values: lat and lon first, then mlat and mlon. All four are
					// passed in that order to locationInRange.
					double lat = con[0];
					double lon = con[1];
					
					double mlat = con[2];
					double mlon = con[3];
					
					//r: verify they are valid coordinates
					if (TUGooglePlayLocationServices.validLatitudeAndLongitude(lat, lon) == false) return false;
					if (TUGooglePlayLocationServices.validLatitudeAndLongitude(mlat, mlat) == false) return false;
					// Regions are checked in list order. A malformed or invalid region met before
					// a matching one denies the test outright.
					if (TUGooglePlayLocationServices.locationInRange(current, lat, lon, mlat, mlon) == true) return true;
				}
				else return result; //r: deny if a region is malformed
			}
		}
		catch (Exception e)
		{
			Logger.error(TAG, "isCurrentLocationInRange error", e);
		}
		
		// Reached when no region matched or an exception was thrown.
		return result;
	}
	
	//TUDC_MB_DESCRIPTION
	//Determine if a test of type can run or not.
	//If the SP is not in the list of allowed SP or the location is not in the allowed regions return false
	//If the time is past the wait interval since the last test return true
	//otherwise return false
	//TUDC_MB_END_JAVADOC
	static boolean isTestAllowed(Context context, NetworkTestTypeTag tag)
	{
		// The provider check runs first. If it fails, && skips the location check.
		boolean result = false;
			
		//r: if the SP list is empty or the current SP is in the list AND current location is in range of an area of interest
		if (isServiceProviderInList(SdkManager.getSettings().allowedServiceProviders) && isCurrentLocationInRange(SdkManager.getSettings().allowedRegions))
		{
			//r: get the current time to compare to runtime of last test of this type  
			long curtime = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
			// curtime is in whole seconds, like the stored last-test times. A tag not listed here
			// leaves the test denied.
			switch (tag)
			{
				case PassiveTAG: result = isPassiveTestDue(context, curtime); break;
				case ResponseTAG: result = isResponseTestDue(context, curtime); break;
				case ThroughputTAG: result = isThroughputTestDue(context, curtime); break;
			}
		}
		
		return result;
	}
	
	//TUDC_MB_DESCRIPTION
	//add one to the test(active or passive) counter and save the result
	//TUDC_MB_END_JAVADOC
	//TUDC_MB_RETURN_VALUE
	//true if the counter should reset
	//else false
	//TUDC_MB_END_JAVADOC
	//TUDC_MB_EXCEPTION
	//None
	//TUDC_MB_END_JAVADOC
	static boolean incrementTestCounter(Context context, boolean passive)
	{
		// With a limit of 3, successive calls store 1, then 2. The third call reaches 3, resets
		// the stored count to 0 and returns true, so true comes on every limit-th call. A limit of
		// 0 or 1 returns true on every call.
		int count = passive ? PreferenceStore.getPassiveTestCounter(context) : PreferenceStore.getActiveTestCounter(context);
		int limit = passive ? SdkManager.getSettings().passiveTestLimit : SdkManager.getSettings().activeTestLimit;
		//r: update the count and save the result
		count++;
		if (count >= limit)
		{
			//r: count reached the limit, reset and return true
			resetTestCounter(context, passive);
			return true;
		}
		//r: count is less than the limit save and return false
		else saveTestCounter(context, count, passive);
		return false;
	}
	
	//TUDC_MB_DESCRIPTION
	//save the counter (passive or active) count to preferences
	//TUDC_MB_END_JAVADOC
	private static void saveTestCounter(Context context, int limit, boolean passive)
	{
		// The parameter named limit carries the new count to store.
		if (passive) PreferenceStore.setPassiveTestCounter(context, limit);
		else PreferenceStore.setActiveTestCounter(context, limit);
	}
	//TUDC_MB_DESCRIPTION
	//Set the counter (passive or active) to zero
	//TUDC_MB_END_JAVADOC
	private static void resetTestCounter(Context context, boolean passive)
	{
		if (passive) PreferenceStore.setPassiveTestCounter(context, 0);
		else PreferenceStore.setActiveTestCounter(context, 0);
	}
	//TUDC_MB_DESCRIPTION
	//Determine if a passive test at the given time is due
	//If the time since the last passive test is greater than or equal to the wait time required return true
	//Otherwise return false
	//TUDC_MB_END_JAVADOC
	private static boolean isPassiveTestDue(Context context, long curtimeSec)
	{
		//r: get the configured interval
		long interval = SdkManager.getSettings().passiveTestInterval;
		//r: get the time of last test
		long lastTime = getLastTestTimeInSeconds(context, NetworkTestTypeTag.PassiveTAG);
		//r: check if current time meets the interval requirement
		if ((curtimeSec - lastTime) >= interval) return true;
		// Example: an interval of 3600 with the last test at 1000 is due from 4600 on, and at 4599
		// the gap is only 3599. A clock moved back before the last test makes the gap negative, so
		// the test stays not due.
		return false;
	}
	/**
	 * Same rule as the passive check, using responseTestInterval and the last response test time
	 * kept by TTQoSSDK.
	 */
	private static boolean isResponseTestDue(Context context, long curtimeSec)
	{
		//r: get the configured interval
		long interval = SdkManager.getSettings().responseTestInterval;
		//r: get the time of last test
		long lastTime = getLastTestTimeInSeconds(context, NetworkTestTypeTag.ResponseTAG);
		//r: check if current time meets the interval requirement
		if ((curtimeSec - lastTime) >= interval) return true;
		return false;
	}
	/**
	 * Same rule as the passive check, using throughputTestInterval and the last throughput test
	 * time kept by TTQoSSDK.
	 */
	private static boolean isThroughputTestDue(Context context, long curtimeSec)
	{
		//r: get the configured interval
		long interval = SdkManager.getSettings().throughputTestInterval;
		//r: get the time of last test
		long lastTime = getLastTestTimeInSeconds(context, NetworkTestTypeTag.ThroughputTAG);
		//r: check if current time meets the interval requirement
		if ((curtimeSec - lastTime) >= interval) return true;
		return false;
	}
	
	//TUDC_MB_DESCRIPTION
	//Determine if tests are allowed at the given time
	//TUDC_MB_END_JAVADOC
	static boolean canRunTestAtTime(Context context, long time)
	{
		return PreferenceStore.canRunAtTime(context, time);
	}

	
	//TUDC_MB_DESCRIPTION
	//retrieve the last time that the given test type was run
	//TUDC_MB_END_JAVADOC
	static long getLastTestTimeInSeconds(Context context, NetworkTestTypeTag type)
	{
		// The passive time comes from this SDK's preferences, and the response and throughput
		// times come from TTQoSSDK. An unhandled tag returns 0.
		long returnvalue = 0;
		switch (type)
		{
			case PassiveTAG: returnvalue = PreferenceStore.getLastPassiveTestTimeInSeconds(context); break;
			case ThroughputTAG: returnvalue = TTQoSSDK.getLastThroughputTestTimeInSeconds(context); break;
			case ResponseTAG: returnvalue = TTQoSSDK.getLastServerResponseTestTimeInSeconds(context); break;
		}
		return returnvalue;
	}

    /**
     * Writes the QoS endpoints under the TTQoSSDK preference keys. It uses the nearest server's
     * URLs when a server is found, and otherwise copies the DownloadURL, UploadURL and
     * ServerResponseURL values.
     */
    static void updateServerSettingsFromQoS()
    {
		//r: get the server settings from the nearest Qt server
		QtServer settings = findNearestServer();
		if (settings != null)
		{
			// A null URL on the chosen server leaves that key's earlier value in place rather than
			// falling back to the default.
			if (settings.getDownloadUrl() != null) TUConfiguration.setValueFromPreferenceKey(SdkManager.getContext(), "TTQoSSDK.getDownloadThroughputServer", settings.getDownloadUrl());
			if (settings.getUploadUrl() != null) TUConfiguration.setValueFromPreferenceKey(SdkManager.getContext(), "TTQoSSDK.getUploadThroughputServer", settings.getUploadUrl());
			if (settings.getResponseUrl() != null) TUConfiguration.setValueFromPreferenceKey(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestHost", settings.getResponseUrl());
		}
		//r: use the default settings
		else {
			TUConfiguration.setValueFromPreferenceKey(SdkManager.getContext(), "TTQoSSDK.getDownloadThroughputServer", TUConfiguration.getValueFromPreferenceKey(SdkManager.getContext(), "DownloadURL"));
			TUConfiguration.setValueFromPreferenceKey(SdkManager.getContext(), "TTQoSSDK.getUploadThroughputServer", TUConfiguration.getValueFromPreferenceKey(SdkManager.getContext(), "UploadURL"));
			TUConfiguration.setValueFromPreferenceKey(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestHost", TUConfiguration.getValueFromPreferenceKey(SdkManager.getContext(), "ServerResponseURL"));
		}
    }

    /**
     * Returns null when no server list loads, when location services are neither connected nor
     * connecting, or when no server has valid coordinates. An exception returns the closest server
     * found before it.
     */
    private static QtServer findNearestServer()
    {
		QtServer returnValue = null;
		try
		{
			//r: load current servers
			ArrayList<QtServer> servers = loadQtServers();
			if (servers == null) return returnValue;

			//r: verify google play services is active
			if (!TUGooglePlayLocationServices.isConnected() && !TUGooglePlayLocationServices.isConnecting()) return returnValue;

			//r: get the current location. if it is valid iterate through the servers keeping
			//r: the closest server with coordinates
			Location curloc = LocationProvider.getLastLocation();
			// A coordinate equal to TUException's default error code marks a missing value, for
			// the device and for each server.
			if (curloc.getLatitude() != TUException.getDefaultErrorCode() &&
					curloc.getLongitude() != TUException.getDefaultErrorCode())
			{
				// Starting at Double.MAX_VALUE lets the first valid server win. On a tie the
				// earlier server is kept, because only a strictly smaller distance replaces it.
				double dist = Double.MAX_VALUE;
				for (QtServer server : servers)
				{
					//r: skip servers without coordinates
					if (server.getLatitude() != TUException.getDefaultErrorCode() &&
							server.getLongitude() != TUException.getDefaultErrorCode()) {
						//r: get the distance
						Location loc = new Location("Server Loc");
						loc.setLatitude(server.getLatitude());
						loc.setLongitude(server.getLongitude());
						if (TUGooglePlayLocationServices.validLocation(loc) && TUGooglePlayLocationServices.validLocation(curloc))
						{
							double newdist = loc.distanceTo(curloc);
							//r: if it is closer, keep it
							if (newdist < dist)
							{
								dist = newdist;
								returnValue = server;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return returnValue;
    }

    /**
     * Expects a JSON object stored under QTServers that holds a "qtServers" array. Returns null if
     * the value is missing, cannot be parsed or lacks that key.
     */
    private static ArrayList<QtServer> loadQtServers()
    {
    	ArrayList<QtServer> returnValue = null;
    	
		//r: get the json string
		String jsonStr = TUConfiguration.getValueFromPreferenceKey(SdkManager.getContext(), "QTServers");
		if (jsonStr != null)
		{
			try
			{
				//r:load the jsonobject
				JSONObject obj = new JSONObject(jsonStr);
				//r:if the qt server setting key is present return the parsed data
				if (obj.has("qtServers"))
				{
					//r: load the json array for the settings
					JSONArray array = obj.getJSONArray("qtServers");
					//r: return the parsed data
					if (array != null)
					{ 
						returnValue = QtServer.fromJsonArray(array);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return returnValue;
    }
}
