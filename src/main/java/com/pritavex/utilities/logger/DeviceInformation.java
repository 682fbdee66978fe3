/*
 * Captures a snapshot of device identity and SDK configuration as nine strings, and converts it to
 * and from a JSON object. Device fields come from TUDeviceInfo and the rest from a TULoggerConfig.
 * toStringJSON writes the snapshot and getFromJSON reads it back using the same keys. toString
 * wraps that JSON, and both equals and hashCode compare only that text.
 */
package com.pritavex.utilities.logger;

import com.pritavex.utilities.deviceinformation.TUDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInformation {
	private static final String TAG = "DeviceInformation";
	private final String deviceId;
	private final String deviceManufacturer;
	private final String deviceModel;
	private final String deviceOperatingSystem;
	private final String deviceBuildNumber;
	private final String deploymentKey;
	private final String sdkVersion;
	private final String dbVersion;
	private final String gps_version;

	/**
	 * Builds the all-null instance that getFromJSON returns when parsing fails, so callers get an
	 * object rather than null.
	 */
	private DeviceInformation() {
		deviceId = null;
		deviceManufacturer = null;
		deviceModel = null;
		deviceOperatingSystem = null;
		deviceBuildNumber = null;
		deploymentKey = null;
		sdkVersion = null;
		dbVersion = null;
		gps_version = null;
	}

	private DeviceInformation(String deviceId, String deviceManufacturer, 
							  String deviceModel, String deviceOperatingSystem,
							  String deviceBuildNumber, String deploymentKey, 
							  String sdkVersion, String dbVersion, String gps_version) {
		super();
		this.deviceId = deviceId;
		this.deviceManufacturer = deviceManufacturer;
		this.deviceModel = deviceModel;
		this.deviceOperatingSystem = deviceOperatingSystem;
		this.deviceBuildNumber = deviceBuildNumber;
		this.deploymentKey = deploymentKey;
		this.sdkVersion = sdkVersion;
		this.dbVersion = dbVersion;
		this.gps_version = gps_version;
	}

	/**
	 * Takes the device id, manufacturer, model, operating system and build number from
	 * TUDeviceInfo, and the deployment key and version strings from tuConfig, whose context is
	 * needed only for the device id.
	 */
	DeviceInformation(TULoggerConfig tuConfig) {
		deviceId = TUDeviceInfo.getDeviceId(tuConfig.getContext());
		deviceManufacturer = TUDeviceInfo.getDeviceManufacturer();
		deviceModel = TUDeviceInfo.getDeviceModel();
		deviceOperatingSystem = TUDeviceInfo.getDeviceOperatingSystem();
		deviceBuildNumber = TUDeviceInfo.getBuildNumber();
		deploymentKey = tuConfig.getDeploymentKey();
		sdkVersion = tuConfig.getSdkVer();
		dbVersion = tuConfig.getDbVer();
		gps_version = tuConfig.getGPSVersion();
	}

	/**
	 * Every key is read with getString, which throws if the key is missing, so the result is all
	 * or nothing. Input such as "{}", or text that is not JSON, is logged as a low warning (code
	 * 200) and yields the all-null instance.
	 */
	static DeviceInformation getFromJSON(String inputAsJSONString) {
		DeviceInformation deviceInformation;
		try {
			JSONObject jsonObject = new JSONObject(inputAsJSONString);
			String deviceId = jsonObject.getString("deviceId");
			String deviceManufacturer = jsonObject
					.getString("deviceManufacturer");
			String deviceModel = jsonObject.getString("deviceModel");
			String deviceOperatingSystem = jsonObject
					.getString("deviceOperatingSystem");
			String deviceBuildNumber = jsonObject
					.getString("deviceBuildNumber");
			String deploymentKey = jsonObject.getString("deploymentKey");
			String sdkVersion = jsonObject.getString("sdkVersion");
			String dbVersion = jsonObject.getString("dbVersion");
			// The JSON key is "gpsVersion" although the field is gps_version; toStringJSON writes
			// the same key, so the two stay in step.
			String gps_version = jsonObject.getString("gpsVersion");
			deviceInformation = new DeviceInformation(deviceId,
					deviceManufacturer, deviceModel, deviceOperatingSystem,
					deviceBuildNumber, deploymentKey, sdkVersion, dbVersion, gps_version);
		} catch (JSONException e) {
			String errorMessage = "Error during converting JSON to Strings: "
					+ e.getMessage();
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, errorMessage, e);
			deviceInformation = new DeviceInformation();
		}
		return deviceInformation;
	}

	@Override
	public final String toString() {
		return "DI: [" + toStringJSON() + "]";
	}

	/**
	 * JSONObject.put with a null value stores no mapping, so any null field is left out of the
	 * output. The all-null instance therefore serializes to "{}", and feeding that back to
	 * getFromJSON fails and returns the all-null instance again. On a JSONException the keys
	 * already added are kept and the partial JSON is still returned.
	 */
	final String toStringJSON() {
		String result;
		JSONObject json = new JSONObject();
		try {
			json.put("deviceId", deviceId);
			json.put("deviceManufacturer", deviceManufacturer);
			json.put("deviceModel", deviceModel);
			json.put("deviceOperatingSystem", deviceOperatingSystem);
			json.put("deviceBuildNumber", deviceBuildNumber);
			json.put("deploymentKey", deploymentKey);
			json.put("sdkVersion", sdkVersion);
			json.put("dbVersion", dbVersion);
			json.put("gpsVersion", gps_version);
		} catch (JSONException e) {
			String errorMessage = "Error during converting JSON to Strings: "
					+ e.getMessage();
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, errorMessage, e);
		}
		result = json.toString();
		return result;
	}

	@Override
	public final int hashCode() {
		// Hashes the same text that equals compares, so equal instances always share a hash code.
		return toString().hashCode();
	}

	public final String getDeploymentKey() {
		return deploymentKey;
	}

	@Override
	public final boolean equals(Object input) {
		// The instanceof test is already false for null, so the explicit null check does not
		// change the result.
		if ((input == null) || !(input instanceof DeviceInformation)) {
			return false;
		}
		DeviceInformation inputAsTustroidDeviceInformation = (DeviceInformation) input;
		String inputString = inputAsTustroidDeviceInformation.toString();
		String thisString = this.toString();
		// Two instances are equal when their serialized text matches, which means all nine fields
		// must be equal, with null fields matching only other nulls.
		boolean result = thisString.equals(inputString);
		return result;
	}
}
