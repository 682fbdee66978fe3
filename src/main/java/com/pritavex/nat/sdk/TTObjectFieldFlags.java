package com.pritavex.nat.sdk;

/**
 * Enum to hold object types for appended data in the mobile snapshot.
 */
public enum TTObjectFieldFlags {

	/**
	 * Signifies that Device data is appended.
	 */
	TTObjectDevice(0x01), // 00000001

	/**
	 * Signifies that Connection data is appended.
	 */
	TTObjectConnection(0x02), // 00000010

	/**
	 * Signifies that WiFi data is appended.
	 */
	TTObjectWiFi(0x04), // 00000100

	/**
	 * Signifies that Cellular data is appended.
	 */
	TTObjectCellular(0x08), // 00001000
	
	/**
	 * Signifies that Location data is appended.
	 */
	TTObjectLocation(0x10), // 00010000
	/**
	 * Each value is a distinct bit, so flags can be OR-ed into one mask and tested with AND. For
	 * example, Device plus Location gives 0x11. A new flag would take the next unused bit, 0x20.
	 */
	;

	/**
	 * Integer representation of the object type.
	 */
	int intValue = 0x00;

	/**
	 * Constructor for the TTObjectFieldFlags Enum.
	 * @param intValue int value of the enum.
	 */
	TTObjectFieldFlags(int intValue) {
		this.intValue = intValue;
	}

	/**
	 * Get the integer representation 
	 * @return the TTObjectFieldFlags integer value.
	 */
	public final int getValue() {
		return this.intValue;
	}
}
