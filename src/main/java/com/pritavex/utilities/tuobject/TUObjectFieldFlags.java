package com.pritavex.utilities.tuobject;

//flags selecting which TUObject fields are populated; each value is a bit
public enum TUObjectFieldFlags {
	/**
	 * Powers of two, so any combination of distinct flags sums to a unique code and 0 means none.
	 */
	TUObjectDevice(1),
	TUObjectConnection(2),
	TUObjectWiFi(4),
	TUObjectCellular(8),
	TUObjectLocation(16);

	int intValue = 0;
	TUObjectFieldFlags(int value) { intValue = value; }
	
	public final int getValue() { return intValue; }
}
