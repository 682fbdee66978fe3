/*
 * Keeps one advertising-id string in a SharedPreferences file through two static methods. Every
 * failure is logged as a low warning instead of thrown, so a caller sees null or a skipped write,
 * never an exception.
 */
package com.pritavex.utilities.deviceinformation;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

class AaidStore {

    private static String prefsName = "com.pritavex.Prefs.DeviceInfoPreferences";

    private AaidStore() {}

    /**
     * Returns null both when nothing is stored under "AppAAID" and when reading fails.
     */
    static String getAaid(Context context) {
        String ret = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            ret = prefs.getString("AppAAID", null);
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TUDeviceInfo", "Get Android Ad ID failed " + ex.getMessage(), ex);
        }
        return ret;
    }

    static void setAaid(String aaid, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("AppAAID", aaid);
            // apply updates memory at once but writes to disk asynchronously, so a failed disk
            // write is not reported here.
            editor.apply();
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TUDeviceInfo", "Set Android Ad ID failed " + ex.getMessage(), ex);
        }
    }

}
