// Part of the Wear Data Layer stand-in (see Wearable): the CapabilityInfo type of WearableListenerService's
// callbacks, which the stand-in never calls.
package com.google.android.gms.wearable;

public interface CapabilityInfo {
}
