/*
 * Immutable ad placement settings copied from a mutable Builder: unit ids, two string tables,
 * priority, timeout, flags and an optional parent AdConfig. Callers create a Builder with a key,
 * call its setters, then pass it to the AdConfig constructor, which reads each value through the
 * Builder's static accessors. getUnitIdOrDefault and getAltUnitId resolve an id by key from a
 * two-column String[][] table and fall back to a fixed field when no row matches.
 */
package net.elrilin.ads.share;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class AdConfig {
    /**
     * Optional; BaseBannerAd asks it for a second unit id when present.
     */
    private final AdConfig parent;
    private final String key;
    private final String adUnitId;
    private final String defaultUnitId;
    private final String fallbackUnitId;
    private final String placementName;
    private final String altKey;
    private final String tag;
    /**
     * Rows of {key, unit id} read by getUnitIdOrDefault.
     */
    private final String[][] unitIdMap;
    /**
     * Rows of {key, value} read by getAltUnitId.
     */
    private final String[][] paramMap;
    private final int priority;
    private final int timeoutSeconds;
    private final boolean refreshEnabled;
    private final boolean allowFill;
    private final boolean restricted;

    /**
     * Copies every Builder field once, so later setter calls on the Builder do not affect this
     * instance. The two String[][] tables are stored by reference, so edits to those arrays still
     * show through.
     */
    public AdConfig(@NonNull final Builder builder) {
        this.parent = Builder.getParent(builder);
        this.tag = Builder.getTag(builder);
        this.key = Builder.getKey(builder);
        this.adUnitId = Builder.getAdUnitId(builder);
        this.defaultUnitId = Builder.getUnitId(builder);
        this.fallbackUnitId = Builder.getFallbackUnitId(builder);
        this.timeoutSeconds = Builder.getTimeout(builder);
        this.placementName = Builder.getPlacementName(builder);
        this.altKey = Builder.getAltKey(builder);
        this.unitIdMap = Builder.getUnitIdMap(builder);
        this.paramMap = Builder.getParamMap(builder);
        this.refreshEnabled = Builder.getRefreshEnabled(builder);
        this.allowFill = Builder.getAllowFill(builder);
        this.priority = Builder.getPriority(builder);
        this.restricted = Builder.getRestricted(builder);
    }

    /**
     * Scans rows in order and returns the second element of the first row whose first element
     * equals key, so with duplicate keys the earliest row wins. A null or empty map or an empty
     * key gives null. Each row must hold at least two elements and a non-null first one, or the
     * scan throws.
     */
    private static String lookupInMap(String[][] map,String key){
        //each entry holds the key first and the value second
        if(null==map||map.length<=0||TextUtils.isEmpty(key))
           return null;
        for(String[] v:map)
            if(v[0].equals(key))
                return v[1];//matching key found.
        return null;
    }

    static String fallbackLookup(String apiKey){
        String finalVal=null;
        //check if we found a match
        if(null!=(finalVal=lookupInMap(null,apiKey)))
            return finalVal;
        return null;
    }

    public final AdConfig getParent() {
        return parent;
    }

    public final String getTag() {
        return tag;
    }

    /**
     * BaseBannerAd uses this as its refresh interval.
     */
    final int getPriority() {
        return priority;
    }

    /**
     * Example: unitIdMap {{home, u1}} with default d gives u1 for home, and d for other, null or
     * empty labels.
     */
    final String getUnitIdOrDefault(String apiKeyLabel) {
        String finalVal=null;
        //check if we found a match
        if(null!=(finalVal=lookupInMap(unitIdMap,apiKeyLabel)))
            return finalVal;
        return defaultUnitId;
    }

    final String getFallbackUnitId(String apiKeyLabel) {
        String finalVal=null;
        //check if we found a match
        if(null!=(finalVal=lookupInMap(null,apiKeyLabel)))
            return finalVal;
        return fallbackUnitId;
    }

    /**
     * Same lookup over paramMap, falling back to placementName.
     */
    final String getAltUnitId(String paramKey) {
        String finalVal=null;
        //check if we found a a match
        if(null!=(finalVal=lookupInMap(paramMap,paramKey)))
            return finalVal;
        return placementName;
    }

    public final String getAdUnitId() {
        return adUnitId;
    }

    public final String getKey() {
        return key;
    }

    final String getPlacementUnitId(String apiKeyLabel) {
        String finalVal=null;
        //check if we found a a match
        if(null!=(finalVal=lookupInMap(null,apiKeyLabel)))
            return finalVal;
        return altKey;
    }

    /**
     * Defaults to 100 from the Builder; BaseRewardedAd stores it as the reward value.
     */
    public final int getTimeout() {
        return timeoutSeconds;
    }

    public final boolean isAllowFill() {
        return allowFill;
    }

    public final boolean isRestricted() {
        return restricted;
    }

    public final boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Mutable collector for AdConfig values. It has no build method, so pass it to new
     * AdConfig(builder); the package-private static getters exist for that constructor.
     */
    public static final class Builder {
        private final String key;
        private AdConfig parent;

        private String tag;
        private String adUnitId;
        private String unitId;
        private String fallbackUnitId;
        private String placementName;
        private String altKey;
        private String[][] unitIdMap;
        private String[][] paramMap;
        private int priority;
        /**
         * Value used when setTimeout is never called.
         */
        private int timeoutSeconds = 100;
        private boolean refreshEnabled = false;
        private boolean allowFill = false;
        private boolean restricted = false;

        /**
         * The key is fixed here and priority starts at 0.
         */
        public Builder(String key) {
            this.priority = 0;
            this.key = key;
        }

        static String[][] getParamMap(@NonNull final Builder builder) {
            return builder.paramMap;
        }

        public final void setUnitIdMap(String[][] unitIdMap) {
            this.unitIdMap = unitIdMap;
        }

        static boolean getAllowFill(@NonNull final Builder builder) {
            return builder.allowFill;
        }

        public final void setParamMap(String[][] paramMap) {
            this.paramMap = paramMap;
        }

        public final void setFallbackUnitId(String unitId) {
            this.fallbackUnitId = unitId;
        }

        static AdConfig getParent(@NonNull final Builder builder) {
            return builder.parent;
        }

        public final void setAdUnitId(final String unitId) {
            this.adUnitId = unitId;
        }

        public final void setAltKey(final String altKey) {
            this.altKey = altKey;
        }

        /**
         * One-way: nothing in the Builder sets restricted back to false.
         */
        public final void markRestricted() {
            this.restricted = true;
        }

        public final void setParent(AdConfig parent) {
            this.parent = parent;
        }

        static String[][] getUnitIdMap(@NonNull final Builder builder) {
            return builder.unitIdMap;
        }

        public final void setTag(String tag) {
            this.tag = tag;
        }

        public final void setAllowFill(boolean allowFill) {
            this.allowFill = allowFill;
        }

        public final void setPriority(int priority) {
            this.priority = priority;
        }

        public final void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public final void setReserved(int env) {
        }

        public final void setTimeout(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
        }

        public final void setPlacementName(String placementName) {
            this.placementName = placementName;
        }

        static String getKey(@NonNull final Builder builder) {
            return builder.key;
        }

        static String getAltKey(@NonNull final Builder builder) {
            return builder.altKey;
        }

        static boolean getRefreshEnabled(@NonNull final Builder builder) {
            return builder.refreshEnabled;
        }

        public final void clearRefreshEnabled() {
            this.refreshEnabled = false;
        }

        static String getPlacementName(@NonNull final Builder builder) {
            return builder.placementName;
        }

        static String getFallbackUnitId(@NonNull final Builder builder) {
            return builder.fallbackUnitId;
        }

        static String getTag(@NonNull final Builder builder) {
            return builder.tag;
        }

        static boolean getRestricted(@NonNull final Builder builder) {
            return builder.restricted;
        }

        static int getPriority(@NonNull final Builder builder) {
            return builder.priority;
        }

        static String getUnitId(@NonNull final Builder builder) {
            return builder.unitId;
        }

        static String getAdUnitId(@NonNull final Builder builder) {
            return builder.adUnitId;
        }

        static int getTimeout(@NonNull final Builder builder) {
            return builder.timeoutSeconds;
        }
    }
}
