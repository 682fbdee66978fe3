/*
 * Resolves service URLs, flags and limits from one JSON configuration blob stored under the key
 * "tut" in CPPSharedPreferences, with a built-in default for each setting. Each public getter
 * calls one typed helper that reads and parses the blob, then uses its default when the helper
 * reports absence: an empty string for text, Integer.MIN_VALUE for numbers, null for booleans.
 * Parse and type errors are logged and treated as absence, so a bad blob yields defaults instead
 * of exceptions. The config lookup URL ignores stored configuration entirely.
 */
package com.pritavex.utilities.dsc;

import android.content.Context;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

import org.json.JSONException;
import org.json.JSONObject;

public class TUUpdaterImpl implements TUUpdater {

    // region DEFAULTCONFIGURATION

    /**
     * Default URL for DSC
     */
    private static final String DEFAULTCONFIGLOOKUPURL = "https://config.example/config/configlookup";

    /**
     * Default URL for reporting.
     */
    private static final String DEFAULTLOGGINGURL = "https://reporting.example/upload.php";

    /**
     * Default URL for export-log server url
     */
    private static final String DEFAULTEXPORTSERVERURLUrl = DEFAULTLOGGINGURL;

    /**
     * Default monthly quota
     */
    private long DEFAULTMONTHLYQUOTA = 3000000000L;

    /**
     * Default maximum daily errors
     */
    private int DEFAULT_DAILY_ERROR_COUNT = 3;

    /**
     * Default amount of time between device id updates
     */
    private long DEFAULT_UID_REFRESH_FREQUENCY = TUConfiguration.getDefaultDeviceIDRefreshFrequency();

    /**
     * Default Check IP Flag
     */
    private static final boolean DEFAULTCHECKIPFLAG = false;

    /**
     * Default URL for checkip
     */
    private static final String DEFAULTCHECKIPURL = "https://util.example/checkip.php";

    /**
     * Default Registration URL
     */
    private static final String DEFAULTREGISTRATIONURL = "https://cdn.example/register.php";

    /**
     * Default deployment check URL
     */
    private static final String DEFAULTDEPLOYMNETKEYCHECKURL = "https://cdn.example/tokenCheck.php";

    /**
     * Default populator enable
     */
    private static final boolean DEFAULTENABLEPOPULATOR = false;

    /**
     * Default populator URL
     */
    private static final String DEFAULTPOPULATORURL = "https://populator.example/rest/augment/";

    /**
     * Default URL for connection state reporting
     */
    private static final String DEFAULTCONNECTIONREPORTINGURL = "https://connection-api.example/prod/reportSecure";

    /**
     * Default value for connection reporting
     */
    private static final boolean DEFAULTENABLECONNECTIONREPORTING = true;
    // endregion

    /**
     * the tag value for this class, used for log entries
     */
    private static final String TAG = "TUUpdaterImpl";

    /**
     * Default for getLatestIdReporting when the blob has no readable tutIdReporting entry.
     */
    private static final boolean DEFAULTENABLEIDREPORTING = false;

    /**
     * Nothing is cached in this class; every getter reads the blob through this provider on each
     * call.
     */
    private final ConfigurationPersistenceProvider configProvider;

    /**
     * Package-private; a null context throws from the CPPSharedPreferences constructor.
     */
    TUUpdaterImpl(Context appContext) {
        configProvider = new CPPSharedPreferences(appContext);
    }

    @Override
    public String getLatestDeploymentCheckUrl() {
        String url = getLatestConfigurationStringWithKey("tutDeploymentCheckUrl");
        // An absent or empty tutDeploymentCheckUrl, including one lost to a blob that fails to
        // parse, falls back to the default.
        if (url == null || url.isEmpty()) {
            url = DEFAULTDEPLOYMNETKEYCHECKURL;
        }
        return url;
    }

    @Override
    public String getLatestExportLogServerUrl() {
        // Falls back to the same address as the logging URL, because DEFAULTEXPORTSERVERURLUrl is
        // defined as DEFAULTLOGGINGURL.
        String url = getLatestConfigurationStringWithKey("tutExportLogServerUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTEXPORTSERVERURLUrl;
        }
        return url;
    }

    @Override
    public String getLatestLogDefaultLoggingUrl() {
        String url = getLatestConfigurationStringWithKey("tutLogDefaultLoggingUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTLOGGINGURL;
        }
        return url;
    }

    @Override
    public String getLatestRegistrationUrl() {
        String url = getLatestConfigurationStringWithKey("tutRegistrationUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTREGISTRATIONURL;
        }
        return url;
    }

    @Override
    public String getLatestDSCUrl() {
        // Returns the built-in lookup URL without consulting stored configuration, so the blob
        // cannot change where configuration is looked up.
        return DEFAULTCONFIGLOOKUPURL;
    }

    @Override
    public long getMobileMonthlyQuota() {
        long quotaValue = getLatestConfigurationLongWithKey("tutMonthlyCellularQuota");
        // Integer.MIN_VALUE is the helper's not-found sentinel; a stored value equal to it is also
        // replaced by the default.
        if (quotaValue == Integer.MIN_VALUE) {
            quotaValue = DEFAULTMONTHLYQUOTA;
        }
        return quotaValue;
    }

    @Override
    public int getMaxDailyErrors() {
        // Example: a blob of {"tutMaxDailyErrors":5} returns 5; a blob without the key, or with a
        // non-numeric value, returns 3.
        int maxErrorCount = getLatestConfigurationIntWithKey("tutMaxDailyErrors");
        if (maxErrorCount == Integer.MIN_VALUE) {
            maxErrorCount = DEFAULT_DAILY_ERROR_COUNT;
        }
        return maxErrorCount;
    }

    @Override
    public boolean getLatestCheckIPFlag() {
        // The boxed Boolean lets null mean absent; a value org.json cannot read as a boolean is
        // logged in the helper and also ends up null, giving false.
        Boolean retVal = getLatestConfigurationBooleanWithKey("tutCheckIP");
        if (retVal == null) {
            retVal = DEFAULTCHECKIPFLAG;
        }
        return retVal;
    }

    @Override
    public long getLatestDeviceIDRefreshInterval() {
        // A missing or unreadable tutUIDRefreshFrequency falls back to TUConfiguration's default,
        // which was read once when this instance was built.
        long deviceIdRefreshInterval = getLatestConfigurationLongWithKey("tutUIDRefreshFrequency");
        if (deviceIdRefreshInterval == Integer.MIN_VALUE) {
            deviceIdRefreshInterval = DEFAULT_UID_REFRESH_FREQUENCY;
        }
        return deviceIdRefreshInterval;
    }

    @Override
    public String getLatestCheckIPUrl() {
        String url = getLatestConfigurationStringWithKey("tutCheckIPUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTCHECKIPURL;
        }
        return url;
    }

    @Override
    public String getLatestPopulatorUrl() {
        String url = getLatestConfigurationStringWithKey("tutPopulatorUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTPOPULATORURL;
        }
        return url;
    }

    @Override
    public boolean getLatestEnablePopulator() {
        // The populator stays off unless the blob sets tutEnablePopulator to true.
        Boolean enabled = getLatestConfigurationBooleanWithKey("tutEnablePopulator");
        if (enabled == null) {
            enabled = DEFAULTENABLEPOPULATOR;
        }
        return enabled;
    }

    @Override
    public String getLatestConnectionChangeReportingUrl() {
        String url = getLatestConfigurationStringWithKey("tutConnectionChangeReportingUrl");
        if (url == null || url.isEmpty()) {
            url = DEFAULTCONNECTIONREPORTINGURL;
        }
        return url;
    }

    @Override
    public boolean getLatestOnConnectionChangeReporting() {
        Boolean connectionReporting = getLatestConfigurationBooleanWithKey("tutOnConnectionChangeReporting");
        // Unlike the other flags here, connection-change reporting defaults to on, so only an
        // explicit false in the blob turns it off.
        if (connectionReporting == null) {
            connectionReporting = DEFAULTENABLECONNECTIONREPORTING;
        }
        return connectionReporting;
    }

    @Override
    public boolean getLatestIdReporting() {
        Boolean idReporting = getLatestConfigurationBooleanWithKey("tutIdReporting");
        // Example: {"tutIdReporting":"TRUE"} reads as true, since org.json accepts the strings
        // true and false in any case; any other value falls back to false.
        if(idReporting == null) {
            idReporting = DEFAULTENABLEIDREPORTING;
        }
        return idReporting;
    }

    private String getLatestConfigurationStringWithKey(String key) {
        // Every helper reads the same "tut" entry and parses the whole object, so each getter call
        // costs one full parse.
        String jsonString = configProvider.getLatestConfiguration("tut");
        // An empty string, not null, signals absence; the provider's empty result for a missing
        // entry also skips parsing.
        String value = "";
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject settings = new JSONObject(jsonString);
                if (settings.has(key)) {
                    // getString turns a non-string value such as a number into its text form
                    // instead of failing.
                    value = settings.getString(key);
                }
            } catch (JSONException e) {
                // A malformed blob lands here and leaves the value empty, so the caller uses its
                // default.
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Problem pulling latest configuration string out of raw configuration, likely caused by no input for this field in the DSC.", e);
            }
        }
        return value;
    }

    @SuppressWarnings("SameParameterValue")
    private long getLatestConfigurationLongWithKey(String key) {
        String jsonString = configProvider.getLatestConfiguration("tut");
        // The long helper uses the same Integer.MIN_VALUE sentinel as the int helper, so callers
        // compare both against one constant.
        long value = Integer.MIN_VALUE;
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject settings = new JSONObject(jsonString);
                if (settings.has(key)) {
                    // getLong also accepts numeric strings and drops any fraction; anything else
                    // throws and keeps the sentinel.
                    value = settings.getLong(key);
                }
            } catch (JSONException e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Problem pulling latest configuration long out of raw configuration", e);
            }
        }
        return value;
    }

    @SuppressWarnings("SameParameterValue")
    private int getLatestConfigurationIntWithKey(String key) {
        String jsonString = configProvider.getLatestConfiguration("tut");
        int value = Integer.MIN_VALUE;
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject settings = new JSONObject(jsonString);
                if (settings.has(key)) {
                    // A non-numeric value throws, is logged, and leaves the sentinel in place.
                    value = settings.getInt(key);
                }
            } catch (JSONException e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Problem pulling latest configuration long out of raw configuration", e);
            }
        }
        return value;
    }

    @SuppressWarnings("SameParameterValue")
    private Boolean getLatestConfigurationBooleanWithKey(String key) {
        String jsonString = configProvider.getLatestConfiguration("tut");
        // null marks absence, which is why this helper returns the boxed Boolean rather than
        // boolean.
        Boolean value = null;
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JSONObject settings = new JSONObject(jsonString);
                if (settings.has(key)) {
                    value = settings.getBoolean(key);
                }
            } catch (JSONException e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Problem pulling latest configuration boolean out of raw configuration", e);
            }
        }
        return value;
    }

}
