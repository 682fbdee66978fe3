package com.pritavex.utilities.connection;

import android.util.SparseArray;

/**
 * Maps each connection technology to a fixed integer. Callers store and look up these numbers
 * rather than ordinals, so each number must stay unique.
 */
public enum TUConnectionTechnology {

    UNKNOWN(0),
    GPRS(1),
    EDGE(2),
    UMTS(3),
    CDMA(4),
    EVDO0(5),
    EVDOA(6),
    XRTT(7),
    HSDPA(8),
    HSUPA(9),
    HSPA(10),
    IDEN(11),
    EVDOB(12),
    LTE(13),
    EHRPD(14),
    HSPAP(15),
    GSM(16),
    TD_SCDMA(17),
    IWLAN(18);

    /**
     * internal representation number
     */
    private final int repNumber;
    /**
     * internal lookup table
     */
    private static final SparseArray<TUConnectionTechnology> byRepNumber;

    static {
        // populate lookup table
        TUConnectionTechnology[] technologys = TUConnectionTechnology.values();
        // The table is filled here, not in the constructor, because enum constructors cannot touch
        // non-constant static fields. By this point every constant exists.
        byRepNumber = new SparseArray<TUConnectionTechnology>(technologys.length);

        for (TUConnectionTechnology technology : technologys) {
            // A repeated number makes class initialization fail on first use, so no constant can
            // silently shadow another.
            if (TUConnectionTechnology.byRepNumber.get(technology.repNumber) != null) {
                throw (new RuntimeException("Duplicate representation number " + technology.repNumber + " for " + technology.name() + ", already assigned to " + TUConnectionTechnology.byRepNumber.get(technology.repNumber).name()));
            }
            TUConnectionTechnology.byRepNumber.put(technology.repNumber, technology);
        }
    }

    /**
     * handle internal constructor
     *
     * @param repNumber internal representation number for the instance
     */
    private TUConnectionTechnology(int repNumber) {
        this.repNumber = repNumber;
    }

    /**
     * get the internal representation number associated with this instance
     *
     * @return internal representation number associated with this instance
     */
    public final int getRepNumber() {
        return (this.repNumber);
    }

    /**
     * get the enum that corresponds to the provided internal representation number
     *
     * @param repNumber representation number to get the enum for
     * @return enum that corresponds to the provided representation number
     */
    public static TUConnectionTechnology fromRepNumber(int repNumber) {
        // Returns null for a number no constant carries, e.g. 19 or -1.
        return (TUConnectionTechnology.byRepNumber.get(repNumber));
    }

}
