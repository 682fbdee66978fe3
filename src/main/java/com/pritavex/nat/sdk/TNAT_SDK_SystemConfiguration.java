package com.pritavex.nat.sdk;

import android.Manifest;

//TUDC_MB_DESCRIPTION
//Configuration values such as version
//TUDC_MB_END_JAVADOC
class TNAT_SDK_SystemConfiguration
{
	//TUDC_MB_DESCRIPTION
	//Tag for the log class
	//TUDC_MB_END_JAVADOC
	private static final String TAG = "TNAT_SDK_SysConfig";
	//TUDC_MB_DESCRIPTION
	//The SDK version
	//TUDC_MB_END_JAVADOC
	private final static String SDK_Version = "4.4.140";
	//TUDC_MB_DESCRIPTION
	//The internal database version
	//TUDC_MB_END_JAVADOC
	private final static int database_version = 9;
	
	
	
	//TUDC_MB_DESCRIPTION
	//Set the soft file size limit. Default is 5mb.
	//TUDC_MB_END_JAVADOC
	static void setSoftFileSizeLimitation(long size)
	{
		// This key names the getter below. The setter and getter must share it exactly.
		PreferenceStore.putLong(SdkManager.getContext(), "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()", size);
	}

	//TUDC_MB_DESCRIPTION
	//Get the soft file size limit. Default is 5mb.
	//TUDC_MB_END_JAVADOC
	static long getSoftFileSizeLimitation()
	{
		// 5242880 bytes is 5 x 1024 x 1024, the 5mb default.
		return PreferenceStore.getLong(SdkManager.getContext(), "TNAT_SDK_SystemConfiguration.getSoftFileSizeLimitation()", 5242880L);
	}

	
	
	//TUDC_MB_DESCRIPTION
	//Set the hard file size limit. Default is 8mb.
	//TUDC_MB_END_JAVADOC
	static void setHardFileSizeLimitation(long size)
	{
		PreferenceStore.putLong(SdkManager.getContext(), "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()", size);
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the hard file size limit. Default is 8mb.
	//TUDC_MB_END_JAVADOC
	static long getHardFileSizeLimitation()
	{
		// 8388608 bytes is 8 x 1024 x 1024. This default stays above the soft limit's default.
		return PreferenceStore.getLong(SdkManager.getContext(), "TNAT_SDK_SystemConfiguration.getHardFileSizeLimitation()", 8388608L);
	}
	private static String[] REQUIRED_PERMISSIONS = { Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET };
	
	//TUDC_MB_DESCRIPTION
	//Get the SDK version
	//TUDC_MB_END_JAVADOC
	static String getSdkVersion()
	{
		return SDK_Version;
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the database version
	//TUDC_MB_END_JAVADOC
	static int getDatabaseVersion(){
		return database_version;
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the required permissions
	//TUDC_MB_END_JAVADOC
	static String[] getRequiredPermissions(){
		return REQUIRED_PERMISSIONS;
	}
}
