/*
 * Keeps a locally stored copy of a remote deployment configuration up to date.
 * refreshConfiguration asks the nested ConfigurationFetcher to download it. The fetcher accepts a
 * response only when its headers carry an expiry time not yet passed, a server time within a day
 * of the device clock and a signature that passes TUSecurity. The accepted JSON is split into its
 * top-level objects, each stored in the persistence provider in place of the previous set, and the
 * outcome is announced by local broadcast. A one-thread scheduler can repeat the refresh, and
 * UpdateManagerMetaTracker keeps refresh and expiry times in the same store.
 */
package com.pritavex.utilities.dsc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.http.b_2;
import com.pritavex.utilities.http.downloader.d;
import com.pritavex.utilities.http.downloader.e;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;
import com.pritavex.utilities.security.TUConversions;
import com.pritavex.utilities.security.TUSecurity;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManagerImpl implements UpdateManager {
    private static final String TAG = "UpdateManagerImpl";
    /**
     * Sent as the algorithmVersion query parameter by assembleURL, as credentialVersion below is
     * for its own parameter.
     */
    private static final int algorithmVersion = 1;
    private static final int credentialVersion = 0;
    /**
     * Refresh period in seconds, used by startAutomaticRefresh only while UPDATEINTERVAL is 0; the
     * default delay below is paired with it.
     */
    static long DEFAULTUPDATEINTERVAL = 3600L;
    private static long DEFAULTDSCDELAY = 0L;

    /**
     * Each lock object guards one public method, so calls to the same method run one at a time.
     */
    private static final Object configJSONObject = new Object();
    private static final Object refreshConfigObject = new Object();
    private static final Object startAutoRefreshObject = new Object();
    private static final Object stopAutoRefresh = new Object();
    private final ConfigurationPersistenceProvider cpp;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Shares cpp with this class, so refresh and expiry times sit in the same store as the
     * configuration pieces.
     */
    final UpdateManagerMetaTracker updateManagerMetaTracker;
    private Context context;
    private ConfigurationFetcher fetcher;
    private ScheduledExecutorService esTimer;
    /**
     * Period and first delay in seconds for automatic refresh; 0 interval means the defaults are
     * used, and then UPDATE_DELAY is ignored too.
     */
    private long UPDATEINTERVAL;
    private long UPDATE_DELAY;

    UpdateManagerImpl(Context context) {
        // The pool is created only so the stopAutomaticRefresh call at the end can shut it down,
        // leaving isAutomaticRefreshActive false until startAutomaticRefresh replaces it.
        esTimer = Executors.newScheduledThreadPool(1);
        UPDATEINTERVAL = 0L;
        UPDATE_DELAY = 0L;

        this.context = context;
        this.cpp = new CPPSharedPreferences(this.context);

        final String deploymentKey = TUConfiguration.getDeploymentKey(context);
        this.fetcher = new ConfigurationFetcher(deploymentKey, context);
        this.broadcastManager = LocalBroadcastManager.getInstance(this.context);
        updateManagerMetaTracker = new UpdateManagerMetaTracker(this.cpp);
        // Stores epoch 0 as the expiry until a download writes a real one.
        updateManagerMetaTracker.resetConfigurationExpiryTime();

        stopAutomaticRefresh();
    }

    /**
     * Splits a configuration object into its top-level members, each value re-serialised with
     * toString. Example: {"a":{"x":1},"b":{"y":2}} gives a -> {"x":1} and b -> {"y":2}. If any
     * member is not an object, such as {"a":1}, getJSONObject throws and the whole map is cleared,
     * so the result is either complete or empty; "{}" also yields an empty map.
     */
    private Map<String, String> extractTopLevelPieces(final String raw) {
        final Map<String, String> result = new HashMap<String, String>();
        if (isInvalidConfig(raw)) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Invalid DSC configuration. Result is:[" + raw + "]", null);
        } else {
        try {
            final JSONObject rawJSON = new JSONObject(raw);
            final Iterator<String> iter = rawJSON.keys();
            while (iter.hasNext()) {
                final String key = iter.next();
                final JSONObject nestedObject = rawJSON.getJSONObject(key);
                result.put(key, nestedObject.toString());
            }
        } catch (JSONException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Problem pulling top-level keys out of raw configuration", e);
            result.clear();
        }
        }
        return result;
    }

    private boolean isInvalidConfig(String config) {
        // Only the first character is checked, so text with leading whitespace is treated as
        // invalid; the empty string that the fetcher returns on every failure lands here too.
        return (config == null || config.isEmpty() || !config.startsWith("{"));
    }


    @Override
    public final String getConfigurationJSON(final String configurationKey) {
        synchronized (configJSONObject) {
            return this.cpp.getLatestConfiguration(configurationKey);
        }
    }

    @Override
    public final void refreshConfiguration(final boolean broadcastRefresh) {
        synchronized (refreshConfigObject) {
            // Read before downloading because a successful security check in downloadConfiguration
            // overwrites the stored signature; comparing before and after tells whether the same
            // signed configuration came back.
            final String lastSig = getLastValidSignature();
            if (fetcher == null) { // In case fetcher failed to be created
                // earlier.
                if (context == null) {
                    return;
                }
                // Rebuilt lazily; without a context the refresh returns without any broadcast.
                fetcher = new ConfigurationFetcher(TUConfiguration.getDeploymentKey(context), context);
            }
            final String rawDSC = fetcher.downloadConfiguration(updateManagerMetaTracker);
            final Map<String, String> configurationMap = extractTopLevelPieces(rawDSC);

            // An empty map covers every failed or rejected download, so the stored configuration
            // is left untouched in that case.
            if (!configurationMap.isEmpty()) {
                // Old keys are removed first so keys missing from the new download do not linger;
                // the refresh time is written after the clear so it is not lost to it.
                this.cpp.clearAllConfigurationData();
                updateManagerMetaTracker.updateLastRefreshTime();

                for (Map.Entry<String, String> pair : configurationMap.entrySet()) {
                    final String configKey = pair.getKey();
                    final String configJSON = pair.getValue();
                    this.cpp.putLatestConfiguration(configKey, configJSON);
                }

                final String newSig = getLastValidSignature();
                // True only when a signature is stored and equals the one read before the
                // download, e.g. two successive downloads signed identically.
                final boolean boolUnchangedDSC = ((newSig != null) && (newSig.equals(lastSig))) ? true : false;
                if (broadcastRefresh) {
                    sendRefreshBroadcast(true, boolUnchangedDSC);
                }
            } else {
                // Inform use that we couldn't download the configuration
                sendRefreshBroadcast(false, false);

                TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Refresh configuration did not replace local, due"
                        + " to no configuration downloaded.", null);
            }
        }
    }

    private void sendRefreshBroadcast(final boolean successfulRefresh, final boolean unchangedConfiguration) {
        this.broadcastManager.sendBroadcast(getRefreshIntent(successfulRefresh, unchangedConfiguration));
    }

    private Intent getRefreshIntent(final boolean successfulRefresh, final boolean unchangedConfig) {
        // Receivers in the same process match this action and read the two boolean extras set
        // below.
        final Intent i = new Intent("TU: Configuration_Refreshed");
        i.putExtra("TU: UNCHANGED_CONFIGURATION", unchangedConfig);
        i.putExtra("TU: DOWNLOAD_DSC_SUCCESS", successfulRefresh);
        return i;
    }

    @Override
    public final void startAutomaticRefresh() {
        synchronized (startAutoRefreshObject) {
            // A second call while the scheduler is running does nothing, so changes to the
            // interval or delay take effect only after stopAutomaticRefresh and a new start.
            if (!isAutomaticRefreshActive()) {
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        refreshConfiguration(true);
                    }
                };
                // A fresh pool is needed because a shut-down executor cannot schedule again.
                this.esTimer = Executors.newScheduledThreadPool(1);
                long dscPeriod = 0L;
                long dscDelay = 0L;

                // Example: setAutomaticRefreshTime(600) and setAutomaticRefreshTimeDelay(30) run
                // the first refresh after 30 seconds and then every 600; with the interval left at
                // 0 the refresh runs at once and then every 3600 seconds. A negative period makes
                // scheduleAtFixedRate throw IllegalArgumentException.
                if (this.getAutomaticRefreshTime() != 0L) {
                    dscPeriod = this.getAutomaticRefreshTime();
                    dscDelay = this.getAutomaticRefreshTimeDelay();
                } else {
                    dscPeriod = DEFAULTUPDATEINTERVAL;
                    dscDelay = DEFAULTDSCDELAY;
                }

                this.esTimer.scheduleAtFixedRate(task, dscDelay, dscPeriod, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public final long getAutomaticRefreshTime() {
        return this.UPDATEINTERVAL;
    }

    @Override
    public final void setAutomaticRefreshTime(final long refreshTimeInSeconds) {
        this.UPDATEINTERVAL = refreshTimeInSeconds;
    }

    @Override
    public final long getAutomaticRefreshTimeDelay() {
        return this.UPDATE_DELAY;
    }

    @Override
    public final void setAutomaticRefreshTimeDelay(final long refreshTimeDelayInSeconds) {
        this.UPDATE_DELAY = refreshTimeDelayInSeconds;
    }

    @Override
    public final void stopAutomaticRefresh() {
        synchronized (stopAutoRefresh) {
            if (isAutomaticRefreshActive()) {
                // shutdown does not interrupt a refresh already running, but later periodic runs
                // are not started.
                this.esTimer.shutdown();
            }
        }
    }

    @Override
    public final boolean isAutomaticRefreshActive() {
        // Because the constructor shuts its first pool down, this is false until
        // startAutomaticRefresh has run.
        return !this.esTimer.isShutdown();
    }

    @Override
    public final Date getLastRefreshTime() {
        return updateManagerMetaTracker.getLastRefreshTime();
    }

    @Override
    public final void resetLastRefreshTime() {
        updateManagerMetaTracker.resetLastRefreshTime();
    }
    
    /**
     * Turns the download's header map into a TUResponseHeader. uTimeSeconds is the server time in
     * seconds; uTimeSecondsSalt is kept in its encoded form for the security check and also
     * decoded as UTF-8 text to a long that serves as the expiry in seconds. A non-numeric value
     * makes Long.valueOf throw, which downloadConfiguration catches and treats as a failed
     * download.
     */
    static TUResponseHeader processHeaders(final Map<String, List<String>> headers) throws UnsupportedEncodingException {
        final TUResponseHeader result = new TUResponseHeader();

        if (headers.get("uTimeSeconds").get(0) != null) {
            result.setHeaderDate(Long.valueOf(headers.get("uTimeSeconds").get(0)));
        } else {
            result.setHeaderDate(0L);
        }

        final String encodedSalt = headers.get("uTimeSecondsSalt").get(0);
        result.setEncodedSanitizedSalt(encodedSalt);
        if (encodedSalt != null) {
            final  String decodedString = new String(TUConversions.decode(encodedSalt), "UTF-8");
            result.setExpiryDate(Long.valueOf(decodedString));
        } else {
            result.setExpiryDate(0L);
        }

        final String signature0 = headers.get("Signature0").get(0);
        final String signature1 = headers.get("Signature1").get(0);
        final String signature2 = headers.get("Signature2").get(0);
        final String signature3 = headers.get("Signature3").get(0);
        // The signature is the four parts joined in order 0 to 3; if any part is null the empty
        // string is used.
        if (signature0 != null && signature1 != null && signature2 != null && signature3 != null) {
            result.setSignature(signature0.concat(signature1.concat(signature2.concat(signature3))));
        } else {
            result.setSignature("");
        }

        return result;
    }

    @Override
    public final String getLastValidSignature() {
        // Written by downloadConfiguration only after a response passes the security check.
        final String lastSignature = TUConfiguration.getValueFromPreferenceKey(this.context,
                "LastSuccessfulDSCSignature");
        return lastSignature;
    }

    static class ConfigurationFetcher {

        private static final int MAX_HEADER_DATE_DIFFERENCE = 1440 * 60; // max of one
        // day
        // outside of
        // the
        // allowed
        // window
        private final String deploymentKey;
        private final Context context;
        private d downloader;

        ConfigurationFetcher(final String deploymentKey, final Context context) {
            this.downloader = e.fE();
            this.deploymentKey = deploymentKey;
            this.context = context;
        }

        /**
         * Returns the configuration JSON only when every check passes; each failure path,
         * including any exception, returns the empty string, which refreshConfiguration treats as
         * no download.
         */
        String downloadConfiguration(final UpdateManagerMetaTracker updateManagerMetaTracker) {
            try {
                final URL url = assembleURL();
                if (downloader == null) {
                    if (context == null) {
                        return "";
                    }
                    downloader = e.fE();
                }
                final b_2 response = downloader.a(url, context);
                if (response == null) {
                    TULog.utilitiesLog(TUBaseLogCode.INFO.low, UpdateManagerImpl.TAG,
                            "Downloading DSC config failed #1.", null);
                    return "";
                } else {
                    final String dscJSON = response.fz();
                    final Map<String, List<String>> headerFields = response.fx();
                    final TUResponseHeader headerObjects = UpdateManagerImpl.processHeaders(headerFields);

                    // Check the expire header
                    final long downloadTime = headerObjects.getExpiryDate();
                    final long timeSeconds = System.currentTimeMillis() / 1000L;
                    final Date dt = new Date(downloadTime * 1000L);
                    // The expiry is stored before the checks below, so a rejected response still
                    // updates the stored expiry time.
                    updateManagerMetaTracker.setConfigurationExpiryTime(dt);
                    // Example: with the clock at 1,000,000 seconds an expiry of 999,999 is
                    // expired, while 1,000,000 is not.
                    final boolean expired = (downloadTime < timeSeconds) ? true : false;

                    final long timeChange = Math.abs(timeSeconds - headerObjects.getHeaderDate());
                    // Example: at 1,000,000 seconds a header time of 913,600 differs by exactly
                    // 86,400 and fails, since the difference must be strictly smaller.
                    final boolean timeDeltaFailed = (timeChange < MAX_HEADER_DATE_DIFFERENCE) ? false
                            : true;

                    if (!expired && !timeDeltaFailed) {
                        // Get the salt
                        final String encodedSanitizedSalt = headerObjects.getEncodedSanitizedSalt();
                        // get the signature
                        final String signature = headerObjects.getSignature();

                        // The server can answer with this plain text instead of JSON; it is
                        // rejected before the security check.
                        if (dscJSON.equals("Deployment Configuration Not Available.")) {
                            TULog.utilitiesLog(TUBaseLogCode.INFO.low, UpdateManagerImpl.TAG,
                                    "Deployment Configuration Not Available.", null);
                            return "";
                        }
                        // Checks the body against the deployment key, the encoded salt and the
                        // joined signature; only on success is the signature stored for
                        // getLastValidSignature.
                        final boolean securityStatus = TUSecurity.passesSecurityCheck(context,
                                deploymentKey, dscJSON, encodedSanitizedSalt, signature);
                        if (securityStatus) {
                            TUConfiguration.setValueFromPreferenceKey(context,
                                    "LastSuccessfulDSCSignature", signature);

                            // we have a valid, current config. Do stuff with it.
                            return dscJSON;
                        } else {
                            TULog.utilitiesLog(TUBaseLogCode.INFO.low, UpdateManagerImpl.TAG,
                                    "Downloaded DSC failed security check.", null);
                            return "";
                        }
                    } else {
                        if (expired) {
                            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, UpdateManagerImpl.TAG,
                                    "DSC Download Timestamp Expired", null);
                        } else {
                            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, UpdateManagerImpl.TAG,
                                    "DSC Download Check Delta Timestamp Error", null);
                        }
                        return "";
                    }
                }
            } catch (final Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, UpdateManagerImpl.TAG,
                        "DSC Download Check  Error: "  + e.getMessage(), e);
            }
            return "";
        }

        private URL assembleURL() {
            final StringBuilder builder = new StringBuilder();
            // Example: with deployment key abc the query becomes
            // ?token=abc_4&credentialVersion=0&algorithmVersion=1 appended to the updater's latest
            // URL.
            final String latestDSCUrlString = TUUpdaterFactory.getATuUpdater(context).getLatestDSCUrl();

            builder.append(latestDSCUrlString);
            builder.append("?token=");
            builder.append(deploymentKey);
            final String VERSION_ESTIMA = "_4";
            builder.append(VERSION_ESTIMA);
            builder.append("&credentialVersion=");
            builder.append(UpdateManagerImpl.credentialVersion);
            builder.append("&algorithmVersion=");
            builder.append(UpdateManagerImpl.algorithmVersion);

            try {
                return new URL(builder.toString());

            } catch (final MalformedURLException e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, UpdateManagerImpl.TAG, e.getMessage(), e);
            }
            // Reached only when the assembled text is not a valid URL; the failure is logged
            // first.
            return null;
        }
    }

    /**
     * Holds the values processHeaders reads; the boxed Longs are unboxed by downloadConfiguration.
     */
    public static final class TUResponseHeader {

        String encodedSanitizedSalt;
        String signature;
        Long headerDate;
        Long expiryDate;

        protected TUResponseHeader() {

        }

        final Long getHeaderDate() {
            return headerDate;
        }

        final void setHeaderDate(Long headerDate) {
            this.headerDate = headerDate;
        }

        final String getEncodedSanitizedSalt() {
            return encodedSanitizedSalt;
        }

        final void setEncodedSanitizedSalt(String encodedSanitizedSalt) {
            this.encodedSanitizedSalt = encodedSanitizedSalt;
        }

        final String getSignature() {
            return signature;
        }

        final void setSignature(String signature) {
            this.signature = signature;
        }

        final Long getExpiryDate() {
            return expiryDate;
        }

        final void setExpiryDate(Long expiryDate) {
            this.expiryDate = expiryDate;
        }
    }

    /**
     * Stores the last refresh time and the configuration expiry as millisecond counts in text form
     * under two keys; a missing or empty value reads as epoch 0, the same instant the reset
     * methods store.
     */
    static class UpdateManagerMetaTracker {

        private static final String UPDATEMANAGERMETAKEY = "updateManagerMeta";
        private static final String UPDATEMANAGEREXPIRYKEY = "updateManagerExpiry";
        private final ConfigurationPersistenceProvider cpp;

        UpdateManagerMetaTracker(final ConfigurationPersistenceProvider cpp) {
            this.cpp = cpp;
        }

        final Date getLastRefreshTime() {
            final String updateTime = this.cpp.getLatestConfiguration(UPDATEMANAGERMETAKEY);
            final Date date;
            if (updateTime != null && !updateTime.isEmpty()) {
                // A stored value that is not a number makes parseLong throw NumberFormatException.
                final long updateTimeLong = Long.parseLong(updateTime);
                date = new Date(updateTimeLong);
            } else {
                date = new Date(0);
            }
            return date;
        }

        final void updateLastRefreshTime() {
            final String updateTime = Long.toString(System.currentTimeMillis());
            this.cpp.putLatestConfiguration(UPDATEMANAGERMETAKEY, updateTime);
        }

        final void resetLastRefreshTime() {
            final String updateTime = Long.toString(0L);
            this.cpp.putLatestConfiguration(UPDATEMANAGERMETAKEY, updateTime);
        }

        final Date getConfigurationExpiryTime() {
            final String expiryTime = this.cpp.getLatestConfiguration(UPDATEMANAGEREXPIRYKEY);
            final Date date;
            if (expiryTime != null && !expiryTime.isEmpty()) {
                final long expiryTimeLong = Long.parseLong(expiryTime);
                date = new Date(expiryTimeLong);
            } else {
                date = new Date(0);
            }
            return date;
        }

        final void setConfigurationExpiryTime(final Date date) {
            // Stored in milliseconds, so an expiry header of 1,000,000 seconds is saved as
            // 1000000000.
            final String expiryTime = Long.toString(date.getTime());
            this.cpp.putLatestConfiguration(UPDATEMANAGEREXPIRYKEY, expiryTime);
        }

        final void resetConfigurationExpiryTime() {
            setConfigurationExpiryTime(new Date(0));
        }
    }
}
