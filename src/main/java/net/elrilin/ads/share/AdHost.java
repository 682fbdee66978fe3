/*
 * Describes where and how an ad is shown: the lifecycle owner, a weak reference to the activity,
 * the container view id, a unit id key, a label, a retry delay, a ColorScheme loader and a cache
 * duration. AdHostBuilder collects these, and build() copies them into an immutable AdHost that
 * BaseBannerAd and BaseRewardedAd read in their constructors. The activity is held weakly, so the
 * host does not keep it alive, and the activity accessors throw once it is gone.
 */
package net.elrilin.ads.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import app.core.ColorScheme;

public final class AdHost {
    private final int viewGroupId;
    private final int retryDelay;
    private final LifecycleOwner lifecycleOwner;
    private final String label;
    private final String unitId;
    private final ColorScheme loader;
    private final WeakReference<Activity> activityRef;
    /**
     * Never null: the builder starts it at 60, and setCacheDuration takes a primitive long.
     */
    private final Long cacheDuration;

    AdHost(@NonNull final AdHostBuilder builder) {
        this.lifecycleOwner = AdHostBuilder.getLifecycleOwner(builder);
        this.activityRef = AdHostBuilder.getActivityRef(builder);
        this.viewGroupId = AdHostBuilder.getViewGroupId(builder);
        this.unitId = AdHostBuilder.getUnitId(builder);
        this.label = AdHostBuilder.getLabel(builder);
        this.retryDelay = AdHostBuilder.getRetryDelay(builder);
        this.loader = AdHostBuilder.getLoader(builder);
        this.cacheDuration = AdHostBuilder.getCacheDuration(builder);
    }

    public final int getRetryDelay() {
        return retryDelay;
    }

    final Long getCacheDuration() {
        return cacheDuration;
    }

    final LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Null or empty labels become DEFAULT.
     */
    final String getLabel() {
        return TextUtils.isEmpty(label) ? "DEFAULT" : label;
    }

    final ColorScheme getLoader() {
        return loader;
    }

    final String getUnitId() {
        return unitId;
    }

    /**
     * Throws IllegalStateException once the activity has been collected. If setActivityRef was
     * never called, the reference itself is null and the get call throws NullPointerException
     * instead.
     */
    public final WeakReference<Activity> getActivityRef() {
        if (activityRef.get() == null)
            throw new IllegalStateException("Ad not attached to an activity.");
        return activityRef;
    }

    /**
     * A view group id of 0 means none was set. Otherwise the view is looked up in the current
     * activity, and findViewById returns null if the layout lacks that id.
     */
    public final ViewGroup getViewGroup() {
        if (viewGroupId == 0)
            throw new IllegalStateException("viewGroup not attached to the Ad.");
        return getActivityRef().get().findViewById(viewGroupId);
    }

    public static final class AdHostBuilder {
        private final LifecycleOwner lifecycleOwner;
        private String label;
        private WeakReference<Activity> activityRef;
        private int viewGroupId;
        private int retryDelay;
        private Long cacheDuration;
        private String unitId;
        private ColorScheme loader;

        public AdHostBuilder(LifecycleOwner lifecycleOwner) {
            // Defaults are a retry delay of -100 and a cache duration of 60, kept when the
            // matching setters are not called.
            this.retryDelay = -100;
            this.cacheDuration = 60L;
            this.lifecycleOwner = lifecycleOwner;
        }

        static WeakReference<Activity> getActivityRef(@NonNull final AdHostBuilder builder) {
            return builder.activityRef;
        }

        static int getRetryDelay(@NonNull final AdHostBuilder builder) {
            return builder.retryDelay;
        }

        static Long getCacheDuration(@NonNull final AdHostBuilder builder) {
            return builder.cacheDuration;
        }

        static LifecycleOwner getLifecycleOwner(@NonNull final AdHostBuilder builder) {
            return builder.lifecycleOwner;
        }

        static String getLabel(@NonNull final AdHostBuilder builder) {
            return builder.label;
        }

        static ColorScheme getLoader(@NonNull final AdHostBuilder builder) {
            return builder.loader;
        }

        static String getUnitId(@NonNull final AdHostBuilder builder) {
            return builder.unitId;
        }

        static int getViewGroupId(@NonNull final AdHostBuilder builder) {
            return builder.viewGroupId;
        }

        /**
         * Reads the builder's current values, so the builder can be changed and reused afterwards
         * without affecting hosts already built.
         */
        public final AdHost build() {
            return new AdHost(this);
        }

        public final void setActivityRef(WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
        }

        public final void setRetryDelay(int retryDelay) {
            this.retryDelay = retryDelay;
        }

        public final void setCacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration;
        }

        public final void setLabel(String label) {
            this.label = label;
        }

        /**
         * Null is ignored, so a loader set earlier is kept.
         */
        public final void setLoader(final ColorScheme loader) {
            if (null != loader)
                this.loader = loader;
        }

        public final void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public final void setViewGroupId(int viewGroupId) {
            this.viewGroupId = viewGroupId;
        }
    }
}
