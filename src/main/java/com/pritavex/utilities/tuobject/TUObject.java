package com.pritavex.utilities.tuobject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.BroadcastNames;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.connection.TUConnectionInformation;
import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.dsc.TUUpdaterFactory;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;
import com.pritavex.utilities.networkcontrol.NetworkTaskScheduler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unset string fields hold null and unset numeric fields hold TUException.getDefaultErrorCode();
 * setNullFields restores these values and the getters return them unchanged.
 */
public class TUObject implements TUObjectInterface {
	
	private static final String TAG = "TUObject";
	
	//suffix counter for the names of enhancer tasks
	protected long count = 0;
	
	/**
	 * Only the public constructor assigns this; the no-argument constructor leaves it null, and
	 * contactPopulator passes it to TUUpdaterFactory and to the enhancer task.
	 */
	Context thisContext;
	
	//Connection Fields/Methods/Variables
	private String connection = null;
	private String ip = null;
	/**
	 * Set true by setConnectionFields when the IP must be re-fetched; the constructor then skips
	 * its own contactPopulator call so that only the receiver triggers population, avoiding a
	 * second task or a second completion callback.
	 */
	private boolean awaitCheckIP = false;
	
	private void setConnection(String connection) {
		this.connection = connection;
	}
	
	final void setIp(String ip) {
		this.ip = ip;
	}
	
	final BroadcastReceiver publicIpAddressReceiver = new BroadcastReceiver() {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(publicIpAddressReceiver);
			if(!TUConnectionInformation.getPublicIpAddress().equalsIgnoreCase("0.0.0.0")) {
				setIp(TUConnectionInformation.getPublicIpAddress());
			}
			
			//request code is carried in the intent extras
			int requestCode = 0;
			// If the intent has no extras, getExtras() returns null and the resulting exception is
			// swallowed, leaving requestCode at 0.
			try{
				requestCode = intent.getExtras().getInt(BroadcastNames.requestCodeExtraKey());	
			}
			catch(Exception e){}
			
			// A request code of 0 means no population and no completion callback from this path; a
			// non-zero code is the bit sum the constructor built, for example 30 for a
			// location-only request.
			if (requestCode != 0) contactPopulator(requestCode);
	    }
	};
	
	//WiFi Fields/Methods/Variables
	private String bssid = null;
	private String ssid = null;
	
	private void setBssid(String bssid) {
		this.bssid = bssid;
	}
	
	private void setSsid(String ssid) {
		this.ssid = ssid;
	}
	
	//Cellular Fields/Methods/Variables
	private int cid = TUException.getDefaultErrorCode();
	private int lac = TUException.getDefaultErrorCode();
	private int mcc = TUException.getDefaultErrorCode();
	private int mnc = TUException.getDefaultErrorCode();
	private String provider = null;
	private String technology = null;
	
	private void setCid(int cid) {
		this.cid = cid;
	}
	
	private void setLac(int lac) {
		this.lac = lac;
	}
	
	private void setMcc(int mcc) {
		this.mcc = mcc;
	}
	
	private void setMnc(int mnc) {
		this.mnc = mnc;
	}
	
	private void setProvider(String provider) {
		this.provider = provider;
	}
	
	private void setTechnology(String technology) {
		this.technology = technology;
	}
	
	//Device Fields/Methods/Variables
	private String manufacturer = null;
	private String model = null;
	private String os = null;
	private String language = null;
	
	private void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	private void setModel(String model) {
		this.model = model;
	}
	
	private void setOs(String os) {
		this.os = os;
	}
	
	private void setLanguage(String language) {
		this.language = language;
	}
	
	//Location Fields/Methods/Variables
	private double altitude = TUException.getDefaultErrorCode();
	private double verticalAccuracy = TUException.getDefaultErrorCode();
	private double latitude = TUException.getDefaultErrorCode();
	private double longitude = TUException.getDefaultErrorCode();
	private double horizontalAccuracy = TUException.getDefaultErrorCode();
	private String city = null;
	private String region = null;
	private String country = null;
	private String mailCode = null;
	
	final void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	
	final void setVerticalAccuracy(double verticalAccuracy) {
		this.verticalAccuracy = verticalAccuracy;
	}
	
	final void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	final void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	final void setHorizontalAccuracy(double horizontalAccuracy) {
		this.horizontalAccuracy = horizontalAccuracy;
	}
	
	final void setCity(String city) {
		this.city = city;
	}
	
	final void setRegion(String region) {
		this.region = region;
	}
	
	final void setCountry(String country) {
		this.country = country;
	}
	
	final void setMailCode(String mailCode) {
		this.mailCode = mailCode;
	}
	
	/**
	 * When null, completion is silent: broadcastTUObjectCompleted does nothing.
	 */
	private TUObjectInterface.TUObjectCallback listener = null;
	/**
	 * Only a location request sets this true; without it contactPopulator skips the enhancer and
	 * reports completion at once.
	 */
	private boolean contactServer = false;
	
	/**
	 * Package-private constructor that only resets the fields; it sets no context or listener and
	 * starts no population.
	 */
	TUObject() {
		setNullFields();
	}
	
	/**
	 * Creates a Tutela Object with the fields populated as indicated by the TUObjectFieldFlags.
	 * If TUObjectLocation is included, the connection, WiFi and cellular fields
	 * are included as well.
	 * 
	 * @param thisContext the context of the calling activity or service
	 * @param listener callback notified when the object is prepared
	 * @param objectFlags the fields to populate
	 */
	public TUObject(Context thisContext, TUObjectInterface.TUObjectCallback listener, TUObjectFieldFlags ... objectFlags) {
		this.thisContext = thisContext;
		setNullFields();
		
		// Only an explicit null array returns here, before the listener is stored, so no callback
		// ever fires; calling with no flags gives an empty array, which reaches requestCode 0 and
		// reports completion.
		if (objectFlags == null) return;
		if (listener != null) this.listener = listener;
		
		contactServer = false;
		awaitCheckIP = false;
		
		// The set drops repeated flags so each bit is added at most once; passing TUObjectDevice
		// twice still adds only 1.
		Set<TUObjectFieldFlags> set = new HashSet<TUObjectFieldFlags>();
		Collections.addAll(set, objectFlags);
		
		// The implied flags are added before any bits are summed, so a location request always
		// contributes 2, 4 and 8 as well as 16.
		if(set.contains(TUObjectFieldFlags.TUObjectLocation)) {
			set.add(TUObjectFieldFlags.TUObjectConnection);
			set.add(TUObjectFieldFlags.TUObjectWiFi);
			set.add(TUObjectFieldFlags.TUObjectCellular);
			
			// Location services are started only when they are neither connected nor connecting,
			// so a second connection is not opened.
			if(!TUGooglePlayLocationServices.isConnected() && !TUGooglePlayLocationServices.isConnecting()){
				TUGooglePlayLocationServices servicesUtility = new TUGooglePlayLocationServices();
				
				// If getMinDistance throws, time is never read and stays at Integer.MAX_VALUE. If
				// getMinTime throws, the catch overwrites the already-read distance with
				// Integer.MAX_VALUE as well.
				int distance = Integer.MAX_VALUE;
				int time = Integer.MAX_VALUE;
				
				try{
					distance = (int) servicesUtility.getMinDistance();
					time = (int) servicesUtility.getMinTime();
				}
				catch(Exception e){
					distance = Integer.MAX_VALUE;
				}
				
				servicesUtility.connectToLocationServicesAndStart(thisContext, false, distance, time, servicesUtility.getLocationRequestType());
			}
		}
		
		//counter for the request codes (each flag represents a bit)
		int requestCode = 0;
		
		// The checks run in a fixed order with Connection last, so setConnectionFields receives
		// the full sum.
		if (set.contains(TUObjectFieldFlags.TUObjectDevice)) {
			requestCode += TUObjectFieldFlags.TUObjectDevice.getValue();
			setDeviceFields();
		}
		if (set.contains(TUObjectFieldFlags.TUObjectWiFi)) {
			requestCode += TUObjectFieldFlags.TUObjectWiFi.getValue();
			setWiFiFields(thisContext);
		}
		if (set.contains(TUObjectFieldFlags.TUObjectCellular)) {
			requestCode += TUObjectFieldFlags.TUObjectCellular.getValue();
			setCellularFields(thisContext);
		}
		if (set.contains(TUObjectFieldFlags.TUObjectLocation)) {
			requestCode += TUObjectFieldFlags.TUObjectLocation.getValue();
			contactServer = true;
			setLocationFields();
		}
		// The bit is added before the call, so a location-only request passes 4 + 8 + 16 + 2 = 30.
		if (set.contains(TUObjectFieldFlags.TUObjectConnection)) {
			requestCode += TUObjectFieldFlags.TUObjectConnection.getValue();
			setConnectionFields(thisContext, requestCode);
		}
		
		//if no check for IP is required and there are fields to look into
		if(!awaitCheckIP && requestCode != 0){
			contactPopulator(requestCode);
		}
		//if nothing was requested, we want to return now
		else if(requestCode == 0){
			// When awaitCheckIP is true, neither branch runs and the constructor returns with
			// population still pending on the receiver.
			broadcastTUObjectCompleted();
		}
	}
	
	/**
	 * Shared by both constructors so every field starts from its unset value before any group is
	 * filled.
	 */
	private void setNullFields() {
		setConnection(null);
		setIp(null);
		
		setBssid(null);
		setSsid(null);
		
		setCid(TUException.getDefaultErrorCode());
		setLac(TUException.getDefaultErrorCode());
		setMcc(TUException.getDefaultErrorCode());
		setMnc(TUException.getDefaultErrorCode());
		setProvider(null);
		setTechnology(null);

		setManufacturer(null);
		setModel(null);
		setOs(null);
		setLanguage(null);
		
		setAltitude(TUException.getDefaultErrorCode());
		setVerticalAccuracy(TUException.getDefaultErrorCode());
		setLatitude(TUException.getDefaultErrorCode());
		setLongitude(TUException.getDefaultErrorCode());
		setHorizontalAccuracy(TUException.getDefaultErrorCode());
		setCity(null);
		setRegion(null);
		setCountry(null);
		setMailCode(null);
	}
	
	private void setDeviceFields()
	{
		setManufacturer(TUDeviceInfo.getDeviceManufacturer());
		setModel(TUDeviceInfo.getDeviceModel());
		setOs(TUDeviceInfo.getDeviceOperatingSystem());
		setLanguage(TUDeviceInfo.getDeviceLanguage());
	}
	
	/**
	 * Maps the connectivity state to a label string, then decides whether the public IP can be
	 * used now or must be fetched.
	 */
	private void setConnectionFields(Context thisContext, int requestCode)
	{
		switch(TUConnectionInformation.getConnectivityState(thisContext))
		{
			case None: 		setConnection("none");
							break;
			case Wifi: 		setConnection("wifi");
							break;
			case WifiRoaming: 	setConnection("wifiRoaming");
							break;
			case Mobile: 	setConnection("cellular");
							break;
			case MobileRoaming: 	setConnection("cellularRoaming");
							break;
			default: 	setConnection(null);
							break;
		}

		//re-query the server for external ip if the last returned value was the invalid value
		if(TUConnectionInformation.getPublicIpAddress().equalsIgnoreCase("0.0.0.0")){
			// ip is cleared so a stale placeholder is never encoded. The receiver is registered
			// before updatePublicIpAddress is called so a broadcast sent during that call is not
			// missed. The request code is passed along with the update.
			setIp(null);
			awaitCheckIP = true;
			
			IntentFilter filter = new IntentFilter(BroadcastNames.publicIpAddressUpdatedAction());
	    	LocalBroadcastManager.getInstance(thisContext).registerReceiver(publicIpAddressReceiver, filter);
	    	TUConnectionInformation.updatePublicIpAddress(thisContext, requestCode);
		}
		else{
			setIp(TUConnectionInformation.getPublicIpAddress());
		}
	}
	
	private void setWiFiFields(Context thisContext) {
		setBssid(TUConnectionInformation.getDeviceBssid(thisContext));
		setSsid(TUConnectionInformation.getDeviceSsid(thisContext));
	}
	
	private void setCellularFields(Context thisContext) {
		setCid(TUConnectionInformation.getDeviceCellId(thisContext));
		setLac(TUConnectionInformation.getDeviceLac(thisContext));

		// Index 0 is read as MCC and index 1 as MNC, so the returned array needs at least two
		// elements.
		int[] mccAndMnc = TUConnectionInformation.getCurrentMCCandMNC(thisContext);
		setMcc(mccAndMnc[0]);
		setMnc(mccAndMnc[1]);
		
		setProvider(TUConnectionInformation.getCurrentServiceProvider(thisContext));

		// Any mobile technology value without a case here leaves technology null, which is encoded
		// as JSON null.
		switch(TUConnectionInformation.getMobileTechnology(thisContext))
		{
			case UNKNOWN: 	setTechnology("unknown");
				break;
			case GPRS: 		setTechnology("GPRS");
				break;
			case EDGE: 		setTechnology("EDGE");
				break;
			case UMTS: 		setTechnology("UMTS");
				break;
			case CDMA: 		setTechnology("CDMA");
				break;
			case EVDO0: 	setTechnology("EVDORev0");
				break;
			case EVDOA: 	setTechnology("EVDORevA");
				break;
			case XRTT: 		setTechnology("1xRTT");
				break;
			case HSDPA: 	setTechnology("HSDPA");
				break;
			case HSUPA: 	setTechnology("HSUPA");
				break;
			case HSPA: 		setTechnology("HSPA");
				break;
			case IDEN: 		setTechnology("IDen");
				break;
			case EVDOB: 	setTechnology("EVDORevB");
				break;
			case LTE: 		setTechnology("LTE");
				break;
			case EHRPD: 	setTechnology("EHRPD");
				break;
			case HSPAP: 	setTechnology("HSPA+");
				break;
			default: setTechnology(null);
				break;
		}
	}
	
	private void setLocationFields()
	 {			
		// These are the last values cached by TUGooglePlayLocationServices at construction time,
		// read immediately after the constructor may have started a new connection.
		this.setAltitude(TUGooglePlayLocationServices.getLastKnownAltitude());
		this.setVerticalAccuracy(TUGooglePlayLocationServices.getLastKnownVerticalAccuracy());
		this.setLatitude(TUGooglePlayLocationServices.getLastKnownLatitude());
		this.setLongitude(TUGooglePlayLocationServices.getLastKnownLongitude());
		this.setHorizontalAccuracy(TUGooglePlayLocationServices.getLastKnownHorizontalAccuracy());
		
		//city, region, country, and mailCode fields are not resolved here
		this.setCity(null);
		// Always nulled on this path, so the location branch of the JSON carries null for all
		// four.
		this.setRegion(null);
		this.setCountry(null);
		this.setMailCode(null);
	 }
	
	/**
	 * The enhancer task is scheduled only when contactServer is true, the updater's latest
	 * populator switch is on, and at least one identifier exists: a real IP, a BSSID, or both
	 * coordinates. For example, with ip and bssid null and only latitude set, the completion
	 * callback fires without any task. Every other path also ends in the completion callback.
	 */
	final void contactPopulator(int requestCode) {
		if(contactServer && TUUpdaterFactory.getATuUpdater(thisContext).getLatestEnablePopulator()){
			if((ip!=null && !ip.equalsIgnoreCase("0.0.0.0")) || bssid != null || (latitude != TUException.getDefaultErrorCode() && longitude != TUException.getDefaultErrorCode())){
				TUObjectEnhancerTask tuTask = new TUObjectEnhancerTask(this, this.getJsonEncoding(), requestCode, thisContext);
				// The per-object counter gives each scheduled task a distinct name:
				// TUOBJECT_ENHANCER0, then TUOBJECT_ENHANCER1, and so on.
				NetworkTaskScheduler.scheduleTask(tuTask, "TUOBJECT_ENHANCER"+count++);
			}
			else{
				broadcastTUObjectCompleted();
			}
		}
		else{
			broadcastTUObjectCompleted();
		}
	}
		
	/**
	 * Runs the callback on the caller's thread and does nothing when no listener was supplied.
	 */
	final void broadcastTUObjectCompleted() {
		if (listener != null) listener.preparedTutelaObject(this);
	}
	
	/**
	 * Returns JSONObject.NULL for null or for a Double equal to the error code; every other value
	 * passes through unchanged. The int getters box to Integer rather than Double, so the Double
	 * check does not apply to them.
	 */
	private Object nullify(Object obj)
	{
		if(obj == null) {
			obj = JSONObject.NULL;
		} else if(obj instanceof Double && (Double)obj == TUException.getDefaultErrorCode()	) {//If the double equals the default error code it will be represented as null.
			obj = JSONObject.NULL;
		}

		return obj;
	}

	@Override
	public String getConnection() {
		return connection;
	}

	@Override
	public String getIp() {
		return ip;
	}

	@Override
	public String getBssid() {
		return bssid;
	}

	@Override
	public String getSsid() {
		return ssid;
	}

	@Override
	public int getCid() {
		return cid;
	}

	@Override
	public int getLac() {
		return lac;
	}

	@Override
	public int getMcc() {
		return mcc;
	}

	@Override
	public int getMnc() {
		return mnc;
	}

	@Override
	public String getProvider() {
		return provider;
	}

	@Override
	public String getTechnology() {
		return technology;
	}
	
	@Override
	public String getManufacturer() {
		return manufacturer;
	}

	@Override
	public String getModel() {
		return model;
	}

	@Override
	public String getOs() {
		return os;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public double getAltitude() {
		return altitude;
	}

	@Override
	public double getVerticalAccuracy() {
		return verticalAccuracy;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public double getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public String getRegion() {
		return region;
	}

	@Override
	public String getCountry() {
		return country;
	}

	@Override
	public String getMailCode() {
		return mailCode;
	}
	
	/**
	 * Each branch is filled inside its own try block. A JSONException stops only the remaining
	 * keys of that branch and is logged as a low warning; the other branches are still built and
	 * attached.
	 */
	@Override
	public JSONObject getJsonEncoding(){
		//connection branch
		JSONObject connectionBranch = new JSONObject();
		try {
			connectionBranch.put("connectionType", nullify(this.getConnection()));
			connectionBranch.put("deviceIPAddress", nullify(this.getIp()));
		} catch (JSONException e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
		}
		
		//mobile branch
		JSONObject cellularBranch = new JSONObject();
		try {
			cellularBranch.put("cid", nullify(this.getCid()));
			cellularBranch.put("lac", nullify(this.getLac()));
			cellularBranch.put("mcc", nullify(this.getMcc()));
			cellularBranch.put("mnc", nullify(this.getMnc()));
			cellularBranch.put("serviceProvider", nullify(this.getProvider()));
			cellularBranch.put("technology", nullify(this.getTechnology()));
		} catch (JSONException e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
		}
		
		//wifi branch
		JSONObject wifiBranch = new JSONObject();
		try {
			wifiBranch.put("bssid", nullify(this.getBssid()));
			wifiBranch.put("ssid", nullify(this.getSsid()));
		} catch (JSONException e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
		}
		
		//device branch
		JSONObject deviceBranch = new JSONObject();
		try {
			deviceBranch.put("deviceManufacturer", nullify(this.getManufacturer()));
			deviceBranch.put("deviceModel", nullify(this.getModel()));
			deviceBranch.put("deviceOperatingSystem", nullify(this.getOs()));
			deviceBranch.put("deviceLanguage", nullify(this.getLanguage()));
		} catch (JSONException e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
		}
		
		//location branch
		JSONObject locationBranch = new JSONObject();
		try {
			locationBranch.put("latitude", nullify(this.getLatitude()));
			locationBranch.put("longitude", nullify(this.getLongitude()));
			locationBranch.put("horizontalAccuracy", nullify(this.getHorizontalAccuracy()));
			locationBranch.put("altitude", nullify(this.getAltitude()));
			locationBranch.put("verticalAccuracy", nullify(this.getVerticalAccuracy()));
			locationBranch.put("city", nullify(this.getCity()));
			locationBranch.put("region", nullify(this.getRegion()));
			locationBranch.put("country", nullify(this.getCountry()));
			locationBranch.put("mailCode", nullify(this.getMailCode()));
		} catch (JSONException e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
		}
		
		//base and collective build
		JSONObject tutelaBranch = new JSONObject();
		try {
			// The branches are never null, so nullify leaves them unchanged here.
			tutelaBranch.put("connection", nullify(connectionBranch));
			tutelaBranch.put("cellular", nullify(cellularBranch));
			tutelaBranch.put("wifi", nullify(wifiBranch));
			tutelaBranch.put("device", nullify(deviceBranch));
			tutelaBranch.put("location", nullify(locationBranch));
		} catch (JSONException e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
		}
		
		return tutelaBranch;
	}
	
	/**
	 * Returns the error code when the key is missing or its value cannot be read as a number; for
	 * example, {"latitude":"abc"} gives the error code for "latitude".
	 */
	final double getDoubleOrDefaultErrorCode(JSONObject jsonObject, String toGet){
		Double toReturn = null;
		
		try {
			toReturn = jsonObject.getDouble(toGet);
		} catch (JSONException e) {
			//do nothing...we will be returning TUException.getDefaultErrorCode()
		}
		
		return (toReturn == null) ? TUException.getDefaultErrorCode() : toReturn;
	}
	
	/**
	 * Turns the literal text of JSONObject.NULL back into a Java null and returns any other string
	 * unchanged. The argument must not be null, since equals is called on it.
	 */
	final String nullConversions(String string){
		if(string.equals(JSONObject.NULL.toString())){
			return null;
		}
		else{
			return string;
		}
	}
}
