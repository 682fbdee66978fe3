// Stand-in for Amazon Publisher Services (com.amazon.device.ads, com.amazon.admob_adapter), an ad
// service that is not rebuilt here: only the members the app calls. No bid is ever won: every bid
// request ends in its onFailure, posted to the main thread, and registration only keeps its settings.
package com.amazon.device.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdRegistration {
    private static AdRegistration instance;
    private static boolean logging;
    private static boolean testing;
    private static CMPFlavor cmpFlavor;
    private static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private static List<Integer> vendorList = new ArrayList<>();

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    /** Registers the app key; an empty key is refused, as the SDK does. */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("Invalid app key");
        }
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    /**
     * The library turns on its own log output here; in this class the flag is only stored and is
     * read nowhere.
     */
    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    /**
     * The library then serves test ads; here the flag is only stored.
     */
    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void setCMPFlavor(CMPFlavor flavor) {
        cmpFlavor = flavor;
    }

    public static void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public static void setVendorList(List<Integer> vendors) {
        vendorList = new ArrayList<>(vendors);
    }

    public enum CMPFlavor {
        CMP_NOT_DEFINED, GOOGLE_CMP, MOPUB_CMP
    }

    public enum ConsentStatus {
        UNKNOWN, EXPLICIT_YES, EXPLICIT_NO
    }
}
