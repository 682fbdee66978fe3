package com.pritavex.nat.sdk;

import com.pritavex.qos.sdk.TTQoSTestSize.TestSize;

//TUDC_MB_DESCRIPTION
//Toggle settings for TTQoSSDK
//TUDC_MB_END_JAVADOC
public class TNAT_SDK_QOS_Configuration
{

	//TUDC_MB_DESCRIPTION
	//Specify the number of packets to send during a server response test
	//TUDC_MB_END_JAVADOC
	static void setNumberOfServerResponseTestPackets(int value)
	{
		// Each key is named after the TTQoSSDK getter it feeds, parentheses included. The getter
		// below must use the identical string, or it will only ever see the default.
		PreferenceStore.putInt(SdkManager.getContext(), "TTQoSSDK.getNumberOfServerResponseTestPackets()", value);	
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the number of packets to send during a server response test
	//TUDC_MB_END_JAVADOC
	static int getNumberOfServerResponseTestPackets()
	{
		// Defaults apply only while no value has been stored under the key.
		return PreferenceStore.getInt(SdkManager.getContext(), "TTQoSSDK.getNumberOfServerResponseTestPackets()", Defaults.serverResponseTestPackets);
	}
	
	
	//TUDC_MB_DESCRIPTION
	//Specify the size of the packets to send during a server response test
	//TUDC_MB_END_JAVADOC
	
	static void setServerResponseTestPacketSize(int value)
	{
		PreferenceStore.putInt(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestPacketSize()", value);
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the size of packets to send during a server response test
	//TUDC_MB_END_JAVADOC
	static int getServerResponseTestPacketSize()
	{
		return PreferenceStore.getInt(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestPacketSize()", Defaults.serverResponseTestPacketSize);
	}
	
	
	//TUDC_MB_DESCRIPTION
	//Specify the timeout of a server response test
	//TUDC_MB_END_JAVADOC
	static void setServerResponseTestTimeOut(int value)
	{
		PreferenceStore.putInt(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestTimeOut()", value);
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the timeout of a server response test
	//TUDC_MB_END_JAVADOC
	static int getServerResponseTestTimeOut()
	{
		return PreferenceStore.getInt(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestTimeOut()", Defaults.serverResponseTestTimeOut);
	}
	
	
	//TUDC_MB_DESCRIPTION
	//Specify the amount of time to sleep between sending packets during the server response test
	//TUDC_MB_END_JAVADOC
	static void setServerResponseTestPacketDelay(int value)
	{
		// The delay is stored under the DelayBetweenPackets key, not PacketDelay. The setter and
		// getter must keep using the same string.
		PreferenceStore.putInt(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestDelayBetweenPackets()", value);
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the amount of time to sleep between sending packets during the server response test
	//TUDC_MB_END_JAVADOC
	static int getServerResponseTestPacketDelay()
	{
		return PreferenceStore.getInt(SdkManager.getContext(), "TTQoSSDK.getServerResponseTestDelayBetweenPackets()", Defaults.serverResponseTestPacketDelay);
	}
	
	//TUDC_MB_DESCRIPTION
	//Specify the amount of time until the timeout of a download throughput test
	//TUDC_MB_END_JAVADOC
	static void setThroughputTestDownloadTimeOut(int value)
	{
		PreferenceStore.putInt(SdkManager.getContext(), "TTQoSSDK.getThroughputTestDownloadTimeOut()", value);
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the amount of time until the timeout of a download throughput test
	//TUDC_MB_END_JAVADOC
	static int getThroughputTestDownloadTimeOut()
	{
		return PreferenceStore.getInt(SdkManager.getContext(), "TTQoSSDK.getThroughputTestDownloadTimeOut()", Defaults.throughputTestDownloadTimeOut);
	}
	
	//TUDC_MB_DESCRIPTION
	//Specify the amount of time until the timeout of an upload throughput test
	//TUDC_MB_END_JAVADOC
	static void setThroughputTestUploadTimeOut(int value)
	{
		PreferenceStore.putInt(SdkManager.getContext(), "TTQoSSDK.getThroughputTestUploadTimeOut()", value);
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the amount of time until the timeout of an upload throughput test
	//TUDC_MB_END_JAVADOC
	static int getThroughputTestUploadTimeOut()
	{
		return PreferenceStore.getInt(SdkManager.getContext(), "TTQoSSDK.getThroughputTestUploadTimeOut()", Defaults.throughputTestUploadTimeOut);
	}
	
	
	//TUDC_MB_DESCRIPTION
	//Specify the size of the file to download for a throughput test
	//TUDC_MB_END_JAVADOC
	static void setThroughputTestSize(TestSize size)
	{
		// The size is stored as its number value and mapped back with getTestSizeFromInt. A stored
		// int must stay one that getTestSizeFromInt recognises, and the default passes through the
		// same conversion.
		int value = size.getNumberValue();
		PreferenceStore.putInt(SdkManager.getContext(), "TTQoSSDK.getThroughputTestSize()", value);
	}
	
	//TUDC_MB_DESCRIPTION
	//Get the size of the file to download for a throughput test
	//TUDC_MB_END_JAVADOC
	static TestSize getThroughputTestSize()
	{
		int value = PreferenceStore.getInt(SdkManager.getContext(), "TTQoSSDK.getThroughputTestSize()", Defaults.throughputTestSize.getNumberValue());
		return TestSize.getTestSizeFromInt(value);
	}
}
