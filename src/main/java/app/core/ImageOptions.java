package app.core;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

/**
 * Options for loading an image, built from a Builder. Each field value is read once in the
 * constructor, so later setter calls on the Builder do not change an instance that is already
 * built. Referenced objects are shared, not copied.
 */
public final class ImageOptions {
    CurrentConditionsFragment listener;
    int maxWidth;
    Resources resources;
    Typeface secondaryTypeface;
    boolean circular;
    View.OnClickListener clickListener;
    LocationPageFragment.FragmentEvents events;
    Activity activity;
    int errorId;
    ForecastData forecastData;
    ImageView imageView;
    ThemeColors transformer;
    Typeface primaryTypeface;
    WeatherData2 weatherData;
    int rotation;
    boolean fadeIn;
    boolean reloadEnabled;
    int maxHeight;
    int shadowRadius;
    int borderWidth;
    int cornerRadius;
    int strokeWidth;
    boolean cacheEnabled;
    int fallbackId;
    boolean animated;
    int placeholderId;
    WeatherDataSnapshot holder;
    boolean visible;
    boolean circularEnabled;

    /**
     * Copies every builder field through the static accessors. The listener field is read directly
     * because the Builder has no accessor for it and the field is package-private.
     */
    ImageOptions(Builder bld) {

        this.activity = Builder.getActivity(bld);
        this.imageView = Builder.getImageView(bld);
        this.primaryTypeface = Builder.getPrimaryTypeface(bld);
        this.secondaryTypeface = Builder.getSecondaryTypeface(bld);
        this.placeholderId = Builder.getPlaceholderId(bld);
        this.transformer = Builder.getTransformer(bld);
        this.holder = Builder.getHolder(bld);
        this.reloadEnabled = Builder.isReloadEnabled(bld);
        this.cacheEnabled = Builder.isCacheEnabled(bld);
        this.cornerRadius = Builder.getCornerRadius(bld);
        this.circular = Builder.isCircular(bld);
        this.resources = Builder.getResources(bld);
        // Reads the same builder flag as circular, so circularEnabled and circular always start
        // out equal.
        this.circularEnabled = Builder.isCircular(bld);
        this.maxWidth = Builder.getMaxWidth(bld);
        this.animated = Builder.isAnimated(bld);
        this.weatherData = Builder.getWeatherData(bld);
        this.visible = Builder.isVisible(bld);
        this.forecastData = Builder.getForecastData(bld);
        this.listener = bld.listener;
        this.fadeIn = Builder.isFadeIn(bld);
        this.borderWidth = Builder.getBorderWidth(bld);
        this.maxHeight = Builder.getMaxHeight(bld);
        this.clickListener = Builder.getClickListener(bld);
        this.shadowRadius = Builder.getShadowRadius(bld);
        this.events = Builder.getEvents(bld);
        this.rotation = Builder.getRotation(bld);
        this.strokeWidth = Builder.getStrokeWidth(bld);
        this.fallbackId = Builder.getFallbackId(bld);
        this.errorId = Builder.getErrorId(bld);
    }

    /**
     * Mutable collector for ImageOptions. The constructor sets only the activity. Every other
     * field keeps its Java default until a setter runs: ids and sizes are 0, flags are false and
     * references are null.
     */
    public final static class Builder {
        private int errorId;
        private Activity activity;
        private ImageView imageView;
        private ForecastData forecastData;
        private Typeface primaryTypeface;
        private Typeface secondaryTypeface;
        private int placeholderId;
        private ThemeColors transformer;
        private WeatherDataSnapshot holder;
        private boolean reloadEnabled;
        private boolean cacheEnabled;
        private int cornerRadius;
        private boolean circular;
        private Resources resources;
        private int maxWidth;
        private boolean animated;
        private WeatherData2 weatherData;
        private boolean visible;
        CurrentConditionsFragment listener;
        private boolean fadeIn;
        private int borderWidth;
        private int maxHeight;
        private View.OnClickListener clickListener;
        private int shadowRadius;
        private LocationPageFragment.FragmentEvents events;
        private int rotation;
        private int strokeWidth;
        private int fallbackId;

        /**
         * Stored as a plain Activity. Resources are not taken from it: unless setResources is
         * called, the built options carry null resources.
         */
        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }


        /**
         * The static accessors take the builder as an argument so the ImageOptions constructor can
         * read private builder fields.
         */
        static int getErrorId(final Builder bld) {
            return bld.errorId;
        }

        static Activity getActivity(final Builder bld) {
            return bld.activity;
        }

        static ImageView getImageView(final Builder bld) {
            return bld.imageView;
        }

        static WeatherDataSnapshot getHolder(final Builder bld) {
            return bld.holder;
        }

        static View.OnClickListener getClickListener(final Builder bld) {
            return bld.clickListener;
        }

        static boolean isVisible(final Builder bld) {
            return bld.visible;
        }

        static boolean isCacheEnabled(final Builder bld) {
            return bld.cacheEnabled;
        }

        static int getStrokeWidth(final Builder bld) {
            return bld.strokeWidth;
        }

        static LocationPageFragment.FragmentEvents getEvents(final Builder bld) {
            return bld.events;
        }

        static boolean isAnimated(final Builder bld) {
            return bld.animated;
        }

        static int getRotation(final Builder bld) {
            return bld.rotation;
        }

        static WeatherData2 getWeatherData(final Builder bld) {
            return bld.weatherData;
        }

        static int getMaxWidth(final Builder bld) {
            return bld.maxWidth;
        }

        static int getFallbackId(final Builder bld) {
            return bld.fallbackId;
        }

        static Typeface getPrimaryTypeface(final Builder bld) {
            return bld.primaryTypeface;
        }

        static int getCornerRadius(final Builder bld) {
            return bld.cornerRadius;
        }

        static Resources getResources(final Builder bld) {
            return bld.resources;
        }

        static int getShadowRadius(final Builder bld) {
            return bld.shadowRadius;
        }

        static boolean isReloadEnabled(final Builder bld) {
            return bld.reloadEnabled;
        }

        static Typeface getSecondaryTypeface(final Builder bld) {
            return bld.secondaryTypeface;
        }

        static boolean isFadeIn(final Builder bld) {
            return bld.fadeIn;
        }

        static boolean isCircular(final Builder bld) {
            return bld.circular;
        }

        static int getBorderWidth(final Builder bld) {
            return bld.borderWidth;
        }

        static ForecastData getForecastData(final Builder bld) {
            return bld.forecastData;
        }

        static int getPlaceholderId(final Builder bld) {
            return bld.placeholderId;
        }

        static ThemeColors getTransformer(final Builder bld) {
            return bld.transformer;
        }

        static int getMaxHeight(final Builder bld) {
            return bld.maxHeight;
        }

        public final void setImageView(final ImageView imgView) {
            this.imageView = imgView;
        }

        public final void setClickListener(final View.OnClickListener evt) {
            this.clickListener = evt;
        }

        public final void setHolder(final WeatherDataSnapshot val) {
            this.holder = val;
        }

        public final void setVisible(final boolean valBool) {
            this.visible = valBool;
        }

        /**
         * Sets rotation back to 0, which is also its default. No setter here assigns any other
         * rotation.
         */
        public final void resetRotation() {

            this.rotation = 0;
        }

        public final void setCacheEnabled(final boolean valBool) {

            this.cacheEnabled = valBool;
        }

        public final void setStrokeWidth(final int val) {
            this.strokeWidth = val;
        }

        public final void setEvents(final LocationPageFragment.FragmentEvents listener) {
            this.events = listener;
        }

        public final void setAnimated(final boolean val) {
            this.animated = val;
        }

        public final void setTypeface(final Typeface val) {
        }

        public final void setWeatherData(final WeatherData2 data) {
            this.weatherData = data;
        }

        public final void setMaxWidth(final int val) {
            this.maxWidth = val;
        }

        public final void setFallbackId(final int val) {
            this.fallbackId = val;
        }

        public final void setPrimaryTypeface(final Typeface primaryTypeface) {
            this.primaryTypeface = primaryTypeface;
        }

        public final void prepare() {

        }

        public final void setCornerRadius(final int val) {
            this.cornerRadius = val;
        }

        public final void setResources(final Resources res) {
            this.resources = res;
        }

        public final void setShadowRadius(final int val) {
            this.shadowRadius = val;
        }

        /**
         * Reload can only be switched on. No Builder method turns it back off.
         */
        public final void enableReload() {
            this.reloadEnabled = true;
        }

        public final void setSecondaryTypeface(final Typeface secondaryTypeface) {
            this.secondaryTypeface = secondaryTypeface;
        }

        public final void setFadeIn(final boolean fadeIn) {
            this.fadeIn = fadeIn;
        }

        /**
         * This one flag sets both circular and circularEnabled in the built options.
         */
        public final void setCircular(final boolean valBool) {
            this.circular = valBool;
        }

        public final void setBorderWidth(final int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public final void setForecastData(final ForecastData data) {
            this.forecastData = data;
        }

        public final void setPlaceholderId(final int placeholderId) {
            this.placeholderId = placeholderId;
        }

        public final void setTransformer(final ThemeColors val) {
            this.transformer = val;
        }

        public final void setMaxHeight(final int val) {
            this.maxHeight = val;
        }

        public final void setErrorId(final int val) {
            this.errorId = val;
        }
    }
}
