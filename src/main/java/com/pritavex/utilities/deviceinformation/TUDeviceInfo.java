package com.pritavex.utilities.deviceinformation;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TUDeviceInfo {

    // region PRIVATE CONSTANTS

    /**
     * the tag value for this class, used for log entries
     */
    private static final String TAG = "TUDeviceInfo";

    // endregion

    // region PUBLIC METHODS

    /**
     * get the device id, generating a new one when the stored one is due for refresh
     */
    public static String getDeviceId(Context context) {
        // The stored interval is in minutes. With an interval of 0, the stored id is kept and a
        // new one is only made when none is stored.
        String deviceId;
        // Emulator builds get a fixed test id
        if (!("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT) || "sdk_x86".equals(Build.PRODUCT) || "vbox86p".equals(Build.PRODUCT))) {
            long lastRefreshTime = DeviceIdStore.getLastRefreshMillis(context);
            long refreshInterval = DeviceIdStore.getRefreshIntervalMinutes(context);
            // Converts minutes to milliseconds, e.g. 1440 minutes becomes 1440 × 60 × 1000 =
            // 86,400,000 ms.
            refreshInterval *= 60;
            refreshInterval *= 1000;
            if (refreshInterval == 0) {
                deviceId = DeviceIdStore.getStoredDeviceId(context);
                if (deviceId == null) {
                    deviceId = setupNewDeviceID(context);
                }
            } else {
                // A zero refresh time means no id has been generated yet, so one is created and
                // its time saved.
                if (lastRefreshTime == 0) {
                    deviceId = setupNewDeviceID(context);
                } else {
                    // 86400000 ms = one day
                    if (refreshInterval >= 86400000L && TUUtilityFunctions.isTimeToRefreshId(lastRefreshTime, DeviceIdStore.getRefreshIntervalMinutes(context))) {
                        deviceId = setupNewDeviceID(context);
                    } else if (lastRefreshTime + refreshInterval < System.currentTimeMillis()) {
                        deviceId = setupNewDeviceID(context);
                    } else {
                        deviceId = DeviceIdStore.getStoredDeviceId(context);
                        if (deviceId == null) {
                            deviceId = setupNewDeviceID(context);
                        }
                    }
                }
            }
        } else {
            // Emulator products never read or write the stored id or refresh time.
            deviceId = "ANDROID_TEST_DEVICE";
        }

        return deviceId;
    }

    /**
     * No validation that updating the id is necessary here - that was done before calling setupNewDeviceId
     *
     * @param context Android application context
     * @return the String device id that was generated.
     */
    private static String setupNewDeviceID(Context context) {
        // The refresh time is saved along with the new id, so the next call measures the interval
        // from now.
        String deviceId;
        deviceId = DeviceIdStore.generateDeviceId();
        DeviceIdStore.saveRefreshTime(context, System.currentTimeMillis());
        DeviceIdStore.saveDeviceId(context, deviceId);
        return deviceId;
    }

    /**
     * gets the device's manufacturer a la Google, LG, Motorola, Nokia
     */
    public static String getDeviceManufacturer() {
        return (android.os.Build.MANUFACTURER);
    }

    /**
     * gets the device's model
     */
    public static String getDeviceModel() {
        return (android.os.Build.MODEL);
    }

    /**
     * get the device build number
     */
    public static String getBuildNumber() {
        return (android.os.Build.DISPLAY);
    }

    /**
     * get the device MAC address - empty if it is unavailable
     */
    public static String getDeviceMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                // With a null name, the first interface listed decides the result.
                if (interfaceName != null) {
                    if (!networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                        continue;
                    }
                }
                byte[] mac = networkInterface.getHardwareAddress();
                // An interface without a hardware address yields "" instead of moving on to
                // another interface.
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A and
                    // 0x1B give "0A:1B:" before the trailing colon is dropped.
                    buf.append(String.format("%02X:", aMac));
                }
                // Guards an empty address array, which gives "".
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Get device MAC failed " + ex.getMessage(), ex);
        }
        return "";
    }

    /**
     * get the device's operating system
     */
    public static String getDeviceOperatingSystem() {
        String ret = "Android_" + android.os.Build.VERSION.RELEASE;
        return (ret);
    }

    /**
     * get the device primary language
     */
    public static String getDeviceLanguage() {
        String ss;
        ss = getLanguageCode(java.util.Locale.getDefault());
        return (ss);
    }

    private static String getLanguageCode(Locale locale) {
        String ss;
        ss = locale.getLanguage();
        // Java's Locale reports the legacy codes iw, in and ji; these are mapped to the current
        // codes he, id and yi.
        if (ss.equalsIgnoreCase("IW")) {
            ss = "he";
        } else if (ss.equalsIgnoreCase("IN")) {
            ss = "id";
        } else if (ss.equalsIgnoreCase("JI")) {
            ss = "yi";
        }
        return (ss);
    }

    /**
     * Return the time since last boot.
     */
    public static long getTotalTimeSinceLastBootMillis() {
        // This count includes time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public static String getAaid(Context context) {
        return AaidStore.getAaid(context);
    }

    public static void setAaid(String aaid, Context context) {
        AaidStore.setAaid(aaid, context);
    }

    public static String getUserAgent() {
        // Returns null when the http.agent property is unset.
        return System.getProperty("http.agent");
    }

    // endregion
}
