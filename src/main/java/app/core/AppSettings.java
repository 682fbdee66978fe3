/*
 * Wraps one FirebaseRemoteConfig and turns its key/value entries into typed settings; most getters
 * are single getString, getBoolean or getLong reads of a fixed key. getInstance builds the shared
 * object, whose constructor obtains the config and starts fetchConfig. fetchConfig installs a
 * one-hour minimum fetch interval and the XML defaults, then fetches and activates in the
 * background. Until that finishes, every getter reads whatever values are already active. Several
 * integer flags are stored as comma-separated text and decoded by getDigitSetting. A few getters
 * clamp, split or substitute a fallback before returning.
 */
package app.core;

import com.zalrotra.digitalclockweather.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class AppSettings {

    /**
     * Lazily created shared object; only getInstance assigns it.
     */
    private static AppSettings instance;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set only by a successful fetchAndActivate completion. Together with fetchInProgress it
     * decides whether the constructor starts a new fetch.
     */
    private boolean fetchSucceeded = false;
    /**
     * True from the start of fetchAndActivate until its completion listener runs, whether the task
     * succeeded or failed.
     */
    private boolean fetchInProgress = false;

    /**
     * On a new object remoteConfig is always null, so each construction obtains the config and
     * calls fetchConfig. If getInstance throws, the exception is swallowed and remoteConfig stays
     * null. fetchConfig then returns early.
     */
    public AppSettings() {
        try {
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
                fetchSucceeded = false;
            }
            if (!fetchSucceeded && !fetchInProgress) {
                fetchConfig();
            }
        } catch (Exception e) {
            String error = e.getMessage();
        }
    }

    /**
     * Synchronized so that concurrent first callers going through this method share a single
     * instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Returns the digit for a setting comprised of digit and text
     */
    private int getDigitSetting(String key) {
        // Lowercases the value and strips spaces, splits it on commas, and takes the first entry
        // that contains "dig" and has exactly one colon. It returns the number after that colon.
        // Example: "Dig: 2, abc:5" becomes "dig:2,abc:5", and the entry "dig:2" yields 2. A
        // missing key, no matching entry, or an entry with zero or several colons gives 0. A
        // non-numeric part throws inside the try, so r also stays 0.
        int r = 0;
        try {
            String lower = remoteConfig.getString(key).toLowerCase().replace(" ", "");
            String[] arr = lower.split(",");
            for (String s : arr) {
                if (s.contains("dig")) {
                    String[] a = s.split(":");
                    if (a.length == 2) {
                        r = Integer.parseInt(a[1].trim());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Returns without doing anything when the constructor failed to obtain the config. The
     * settings and defaults calls are asynchronous and are not awaited before fetching starts.
     */
    public void fetchConfig() {

        if (remoteConfig == null) {
            return;
        }

        // With a 3600-second minimum interval, fetches within an hour of the last successful one
        // reuse cached values instead of contacting the backend.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Set before the call so the flag already reads true while the request is outstanding.
        fetchInProgress = true;
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    fetchInProgress = false;
                    if (task.isSuccessful()) {
                        // getResult tells whether activation changed the active values. Only the
                        // success itself is recorded.
                        boolean updated = task.getResult();
                        fetchSucceeded = true;
                    }
                });
    }

    /**
     * Flags decoded by getDigitSetting are true only for exactly 1. Every other digit, and the 0
     * returned for a missing or malformed value, reads as false.
     */
    public boolean isCoroutinesEnabled() {
        return getDigitSetting("use_coroutines") == 1;
    }

    public boolean isDisplayAppOpenAds() {
        return getDigitSetting("display_app_open_ads_v2") == 1;
    }

    public boolean isDisplayNoAdsPremiumCard() {
        return remoteConfig.getBoolean("display_no_ads_premium_card");
    }

    public boolean isAppExtendedRating() {
        return getDigitSetting("app_extended_rating") == 1;
    }

    /**
     * Returns the decoded digit itself, or 0 when the value is absent or malformed.
     */
    public int getPremiumVersionPopupCode() {
        return getDigitSetting("premium_version_popup_code");
    }

    public boolean isAdBannerDisplayedInSettings() {
        return getDigitSetting("ad_banner_display_in_settings") == 1;
    }

    public boolean isTruewayGeocoderEnabled() {
        return remoteConfig.getBoolean("use_trueway_geocoder");
    }

    public String getTruewayApiKey() {
        return remoteConfig.getString("trueway_api_key");
    }

    public String getTruewayBaseUrl() {
        return remoteConfig.getString("trueway_base_url");
    }

    public boolean isDisplayInitialSetup() {
        return remoteConfig.getBoolean("display_initial_setup");
    }

    public boolean shouldForceAppOpenOnCreate() {
        return remoteConfig.getBoolean("ad_force_appopen_on_create");
    }


    public boolean isRewardedInterstitialAdsEnabled() {
        return remoteConfig.getBoolean("use_rewarded_interstitial_ads");
    }

    public boolean isRetrofitEnabled() {
        return getDigitSetting("use_retrofit") == 1;
    }

    public boolean isOwmMapsV2Enabled() {
        return getDigitSetting("app_owm_maps_v2") == 1;
    }

    public boolean isTryPremiumFeatureOnSetup() {
        return remoteConfig.getBoolean("try_premium_feature_on_setup");
    }

    public boolean isTryPremiumFeatureWithAd() {
        return remoteConfig.getBoolean("try_premium_feature_with_ad");
    }

    public boolean isRadarOnMainEnabled() {
        return remoteConfig.getBoolean("ab_show_radar_on_main");
    }

    public long getTryFeatureTimerSeconds() {
        return remoteConfig.getLong("try_feature_timer_seconds");
    }

    public String getOwmKey() {
        return remoteConfig.getString("app_owm_key");
    }

    public String getOwmWeatherMapsUrl() {
        return remoteConfig.getString("app_owm_weather_maps_url");
    }

    public long getAppLaunchesUntilAppOpen() {
        return remoteConfig.getLong("app_launches_until_app_open");
    }

    public String getAnimatedBackgroundsJson() {
        return remoteConfig.getString("animated_backgrounds_json_v2");
    }

    /**
     * Splits on ";" and gives one slot per entry. Entries of six or more characters go through
     * AppLogger.parseColor; shorter ones leave their slot at 0. Example: "xxxxxx;;yyyyyy" gives
     * three slots with the middle one 0. An empty value still splits into one empty entry, so the
     * result is a one-slot array holding 0. A NumberFormatException stops the loop and returns the
     * slots filled so far.
     */
    public int getPremiumBannerColors()[] {
        String colors = remoteConfig.getString("premium_banner_colors");
        String[] textList = colors.split(";");

        int[] intList = null;
        try {
            if (textList.length > 0) {
                intList = new int[textList.length];
                int i = 0;
                for (String color : textList) {
                    if (color.length() >= 6) {
                        intList[i] = AppLogger.parseColor(color);
                    }
                    i++;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return intList;
    }

    public boolean isOwmOneCallApi2Enabled() {
        return remoteConfig.getBoolean("use_owm_one_call_api_2");
    }

    public String getWeatherIconsJson() {
        return remoteConfig.getString("weather_icons_json_v2");
    }

    public long getAppDefaultWxRefreshMinutes() {
        return remoteConfig.getLong("app_default_wx_refresh_minutes");
    }

    /**
     * Narrowing casts like this keep the low 32 bits, so configured values outside int range wrap
     * around.
     */
    public int getPremiumIconTrialPeriodHours() {
        return (int) remoteConfig.getLong("premium_icon_trial_period_hours");
    }

    public int getPremiumIconsTrialMaxTrials() {
        return (int) remoteConfig.getLong("premium_icons_trial_max_trials");
    }

    public int getAniBgTrialPeriodHours() {
        return (int) remoteConfig.getLong("ani_bg_trial_period_hours");
    }

    public int getAniBgTrialMaxTrials() {
        return (int) remoteConfig.getLong("ani_bg_trial_max_trials");
    }

    /**
     * Same layout as the banner colors, except that entries of one to five characters are read as
     * decimal integers. Example: "12" gives 12. A non-numeric short entry such as "ab" throws
     * NumberFormatException, which is caught, so that slot and all later ones stay 0.
     */
    public int[] getPremiumTrialColors() {
        String colors = remoteConfig.getString("premium_trial_colors");
        String[] textList = colors.split(";");

        int[] intList = null;
        try {
            if (textList.length > 0) {
                intList = new int[textList.length];
                int i = 0;
                for (String color : textList) {
                    if (color.length() >= 6) {
                        intList[i] = AppLogger.parseColor(color);
                    } else if (color.length() > 0) {
                        intList[i] = Integer.parseInt(color);
                    }
                    i++;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return intList;
    }

    public boolean isAppUserConsentDenied() {
        // Denied only for exactly 0. Any other number, negative ones included, reads as not
        // denied.
        return remoteConfig.getLong("app_user_consent") == 0;
    }

    public String getAppFacebookUrl() {
        return remoteConfig.getString("app_facebook_url");
    }

    public long getAdRewardedVolume() {
        return remoteConfig.getLong("ad_rewarded_volume");
    }

    public long getAdIsVolume() {
        return remoteConfig.getLong("ad_is_volume");
    }

    public boolean isDisplayAppExitAds() {
        return getDigitSetting("display_app_exit_ads") == 1;
    }

    public String getAdNadInfo(String id) {
        // The caller's id is appended to a fixed prefix: id "x" reads key "ad_nad_info_x".
        return remoteConfig.getString("ad_nad_info_" + id);
    }

    public String getAdNadCustomColors() {
        String str = remoteConfig.getString("ad_nad_custom_colors");
        // The value must split on "^" into exactly two parts, and the lowercased first part must
        // contain "dig". Example: "DIG^abc" returns "abc". Both "abc" and "a^b^c" return null.
        String[] arr = str.split("\\^");
        if (arr.length == 2) {
            String platforms = arr[0].toLowerCase();
            if (platforms.contains("dig")) {
                return arr[1];
            }
        }
        return null;
    }

    public String getAdAppExitNadCustomColors() {
        return remoteConfig.getString("ad_app_exit_nad_custom_colors");
    }

    public int getAdNetwork() {
        return getDigitSetting("app_ad_network");
    }

    public boolean isLocationAutocompleteEnabled() {
        return getDigitSetting("use_location_autocomplete") == 1;
    }

    public boolean isLocationAutocompleteOnSetupEnabled() {
        return getDigitSetting("use_location_autocomplete_on_setup") == 1;
    }

    public long getAutocompleteRequestDelay() {
        // Values under 10 ms become 100. Example: 5 and 0 (what getLong gives for an absent key)
        // both return 100, while 10 is returned as is.
        long milliseconds = remoteConfig.getLong("autocomplete_request_delay");
        if (milliseconds < 10) milliseconds = 100;
        return milliseconds;
    }

    public long getAdNadIsDaysTrigger() {
        return remoteConfig.getLong("ad_nad_is_days_trigger");
    }

    public int getAdNadHourlyListRepeatEvery() {
        return (int) remoteConfig.getLong("ad_nad_hourly_list_repeat_every");
    }

    public int getAdBannerAbTestingGroup() {
        return getDigitSetting("ad_banner_ab_testing_app");
    }

    public String getPrivacyPolicyVersion() {
        return remoteConfig.getString("app_privacy_policy_version");
    }

    public boolean isLocationIqEnabled() {
        // Unlike getDigitSetting, this check does not lowercase, so "DIG" reads as false.
        return remoteConfig.getString("app_use_location_iq").contains("dig");
    }

    public String getLocationIqKey() {
        return remoteConfig.getString("app_location_iq_key");
    }

    public String getLocationIqBaseUrl() {
        // Turns "&amp;" back into "&" before the URL is used.
        return remoteConfig.getString("app_location_iq_base_url").replace("&amp;", "&");
    }

    public String getNewForecaRadarBaseUrl() {
        return remoteConfig.getString("app_new_foreca_radar_base_url");
    }

    public String getNewForecaRadarApiUser() {
        return remoteConfig.getString("app_new_foreca_radar_api_user");
    }

    public String getNewForecaRadarApiPass() {
        return remoteConfig.getString("app_new_foreca_radar_api_pass");
    }

    public boolean isDetailedLocationEnabled() {
        return getDigitSetting("app_use_detailed_location") == 1;
    }

    public boolean isUseBestLocationFunction() {
        return remoteConfig.getBoolean("use_best_location_function");
    }

    public int getManualWeatherRefreshPeriod() {
        // Floors the period at 15. Example: 5 becomes 15 and 30 stays 30; the value is then
        // narrowed to int.
        long period = remoteConfig.getLong("manual_weather_refresh_period");
        if (period < 15) {
            period = 15;
        }
        return (int) period;
    }

    public int getAirQualityCachingMinutes() {
        return (int) remoteConfig.getLong("air_quality_caching_minutes");
    }

    public int getSevereAlertsCacheMinutes() {
        return (int) remoteConfig.getLong("severe_alerts_cache_minutes");
    }

    public int getHurricaneCachingMinutes() {
        return (int) remoteConfig.getLong("hurricane_caching_minutes");
    }

    public int getMinuteForecastCachingPeriod() {
        return (int) remoteConfig.getLong("minute_forecast_caching_period");
    }

    public int getLocationAutocompleteThreshold() {
        return (int) remoteConfig.getLong("location_autocomplete_threshold");
    }

    public String getTimezoneProviders() {
        String providers = remoteConfig.getString("timezone_providers");
        // A blank or whitespace-only value falls back to "FCA".
        if (providers.trim().equals("")) providers = "FCA";
        return providers;
    }

    /**
     * Strips spaces and splits the value on ";". It finds the first entry whose lowercased text
     * starts with the lowercased provider name and parses the text after its first colon, raising
     * results below 30 to 30. Example: name "abc" and value "abc:20; xyz:500" match "abc:20",
     * which gives 20 and is raised to 30. With no match, defaultDelay is returned unclamped. An
     * entry without a colon or with a non-numeric delay also returns defaultDelay. Matching is by
     * prefix, so name "ab" also matches "abc:...".
     */
    public int getPrefixedDelay(int provider, int defaultDelay, String param) {
        try {
            String parts = remoteConfig.getString(param).replace(" ", "");
            String[] providers = parts.split(";");
            String providerName = WeatherUtils.getProviderName(provider).toLowerCase();
            int milliseconds = defaultDelay;
            for (String pvdr : providers) {
                if (pvdr != null && pvdr.toLowerCase().startsWith(providerName)) {
                    String[] arry = pvdr.split(":");
                    milliseconds = Integer.parseInt(arry[1]);
                    if (milliseconds < 30) milliseconds = 30;
                    break;
                }
            }
            return milliseconds;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultDelay;
        }
	}

    public String getAerisClientId() {
        return remoteConfig.getString("aeris_client_id");
    }

    public String getAerisClientSecret() {
        return remoteConfig.getString("aeris_client_secret");
    }

    public boolean isAerisApiEnabled() {
        return remoteConfig.getBoolean("enable_aeris_api");
    }

    public boolean isAerisAlertsEnabled() {
        return remoteConfig.getBoolean("enable_aeris_alerts");
    }

    public String getLocationIqSearchBaseUrl() {
        // Applies the same "&amp;" to "&" replacement as the other base-URL getter above.
        return remoteConfig.getString("app_location_iq_search_base_url").replace("&amp;", "&");
    }

    public boolean isAmazonAdsEnabled() {
        try {
            // Any exception from the read is logged and treated as disabled.
            return remoteConfig.getBoolean("enable_amazon_ads");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isMinuteForecastEnabled() {
        // Read as a plain number, so the value must be exactly 1. Text in the comma-separated
        // digit format does not count here.
        return remoteConfig.getLong("enable_minute_forecast") == 1;
    }

    public boolean isNwsServerEnabled() {
        return remoteConfig.getBoolean("enable_nws_server");
    }

    public int getLocationAccuracyDecimals() {
        return (int) remoteConfig.getLong("location_accuracy_decimals");
    }

    public int getAdBannerSize() {
        // The 50 survives only when getLong throws. An absent key makes getLong return 0, and that
        // 0 is returned.
        int size = 50;
        try {
            size = (int) remoteConfig.getLong("ad_banner_size");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public int getAdBannerSizeSettings() {
        int size = 50;
        try {
            size = (int) remoteConfig.getLong("ad_banner_size_settings");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public boolean shouldShowInterstitialForAction(String action) {
        // Only the configured text is lowercased, and the check is a substring test. An action
        // with uppercase letters never matches, and "open" would match inside "reopen".
        String sa = remoteConfig.getString("ad_show_interstitials_for_action").toLowerCase();
        return sa.contains(action);
    }

    public boolean shouldShowLocationPermissionInfo() {
        return remoteConfig.getBoolean("show_location_permission_info_screen");
    }

    public int getAdMaxActionInterstitials() {
        return (int) remoteConfig.getLong("ad_max_action_interstitials");
    }

    public int getLocationUpdatePeriodMinutes() {
        return (int) remoteConfig.getLong("app_location_update_period_minutes");
    }

    public String getForecaAuthKey() {
        return remoteConfig.getString("app_foreca_auth_key");
    }

    public String getForecaRadarApiKey() {
        return remoteConfig.getString("app_foreca_radar_api_key");
    }

    public long getAdMaxCacheMinutes() {
        return remoteConfig.getLong("ad_max_cache_minutes");
    }

    public long getAdIsTrigger1() {
        return remoteConfig.getLong("ad_is_trigger1");
    }

    public int getAdIsActionProb() {
        return (int) remoteConfig.getLong("ad_is_action_prob");
    }

    public boolean isDisplayRadarRewardedOption() {
        return getDigitSetting("app_display_radar_rewarded_option") == 1;
    }

    public String getBannerStorePackageName() {
        return remoteConfig.getString("app_banner_store_package_name");
    }

    public int getPremiumSubscriptionActivityFlag() {
        return (int) remoteConfig.getLong("premium_subscription_activity_flag");
    }

    public String getSubscriptionStyle() {
        return remoteConfig.getString("subscription_style");
    }

    public long getRatingDaysUntilPrompt() {
        return remoteConfig.getLong("rating_days_until_prompt");
    }

    public long getRatingLaunchesUntilPrompt() {
        return remoteConfig.getLong("rating_launches_until_prompt");
    }

    public long getRadarTileCachingPeriod() {
        return remoteConfig.getLong("app_radar_tile_caching_period");
    }

    public String getMetNoUserAgent() {
        return remoteConfig.getString("met_no_user_agent");
    }

    public int getForecaBackupServer() {
        return (int) remoteConfig.getLong("app_foreca_backup_server");
    }

    public String getForecaBaseUrl() {
        return remoteConfig.getString("foreca_base_url");
    }

    public String getMetNoBaseUrl() {
        return remoteConfig.getString("met_no_base_url");
    }

    public String getOwmBaseUrl() {
        return remoteConfig.getString("owm_base_url");
    }

    public String getOwmOneCallBaseUrl() {
        return remoteConfig.getString("owm_one_call_base_url");
    }

    public String getNwsBaseUrl() {
        return remoteConfig.getString("nws_base_url");
    }

    public String getAerisBaseUrl() {
        return remoteConfig.getString("aeris_base_url");
    }

    public long getPremiumBannerDisplayMillis() {
        return remoteConfig.getLong("ad_premium_banner_display_millis");
    }

    public long getGeocoderCacheMinutes() {
        return remoteConfig.getLong("app_geocoder_cache_minutes");
    }

    public long getAppOpenLoadTimeoutMillis() {
        return remoteConfig.getLong("app_open_load_timeout_millis");
    }

    public int getAppOpenAdsPercentage() {
        // Returned as configured, with no clamping to 0..100 here.
        return (int) remoteConfig.getLong("app_open_ads_percentage");
    }
}
