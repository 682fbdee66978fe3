/*
 * Fixed set of battery states, each carrying an integer code that getValue returns; the codes do
 * not follow declaration order and have no reverse lookup.
 */
package com.pritavex.utilities.deviceinformation;

public enum TUDeviceBatteryState {

    TUDeviceBatteryStateUnknown(1),
    TUDeviceBatteryStateCharging(4),
    TUDeviceBatteryStateDischarging(2),
    TUDeviceBatteryStateNotCharging(3),
    TUDeviceBatteryStateFull(5),;

    private int value;

    TUDeviceBatteryState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
