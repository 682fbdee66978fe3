package com.pritavex.utilities.connection;

import android.util.SparseArray;

/**
 * enumeration of the possible device network/data connection states
 *
 */
public enum TUConnectivityState {
	/**
	 * no active data connection
	 */
	None(-1),
	/**
	 * on Wi-Fi connection
	 */
	Wifi(0),
	/**
	 * on roaming Wi-Fi connection
	 */
	WifiRoaming(1),
	/**
	 * on mobile data
	 */
	Mobile(2),
	/**
	 * on roaming mobile connection
	 */
	MobileRoaming(3),
	/**
	 * unknown data connection state
	 */
	Unknown(-2);

	/**
	 * internal representation number
	 */
	private final int repNumber;
	/**
	 * internal lookup table
	 */
	private static final SparseArray<TUConnectivityState> byRepNumber;

	static {
		// populate lookup table
		TUConnectivityState[] states = TUConnectivityState.values();
		// The table is built after all constants exist. Negative numbers such as None (-1) and
		// Unknown (-2) are valid SparseArray keys.
		byRepNumber = new SparseArray<TUConnectivityState>(states.length);

		for(TUConnectivityState state : states) {
			// Two states sharing a number stop class initialization, so any new state needs a
			// number not yet used.
			if(TUConnectivityState.byRepNumber.get(state.repNumber) != null) {
				throw(new RuntimeException("Duplicate representation number "+state.repNumber+" for "+state.name()+", already assigned to "+TUConnectivityState.byRepNumber.get(state.repNumber).name()));
			}
			TUConnectivityState.byRepNumber.put(state.repNumber, state);
		}
	}

	/**
	 * handle internal constructor
	 * 
	 * @param repNumber internal representation number for the instance
	 */
	private TUConnectivityState(int repNumber) {
		this.repNumber = repNumber;
	}

	/**
	 * get the internal representation number associated with this instance
	 * 
	 * @return internal representation number associated with this instance
	 */
	public final int getRepNumber() {
		return(this.repNumber);
	}

	/**
	 * get the enum that corresponds to the provided internal representation number
	 * 
	 * @param repNumber representation number to get the enum for
	 * 
	 * @return enum that corresponds to the provided representation number
	 */
	public static TUConnectivityState fromRepNumber(int repNumber) {
		// Returns null, not Unknown, for an unmapped number such as 4.
		return(TUConnectivityState.byRepNumber.get(repNumber));
	}
}
