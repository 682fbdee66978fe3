/*
 * The row list is built once, in the constructor: the day's hours from the current index on, with
 * null entries inserted where ad rows go. Fonts, colors, units and the provider are also read once
 * there, so a settings change appears only in a new adapter. getItemViewType turns null entries
 * into ad rows, and onBindViewHolder writes an hour into the row's text and icon views.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the hourly forecast page: the location's hours from the current one on (weekday, date,
 * hour, icon, condition, temperature, precipitation and wind). For users who see ads, an ad row
 * goes before every n-th hour (AppSettings.getAdNadHourlyListRepeatEvery; 0 means before the
 * hours 0 and 12 after the sixth row), as in the hourly wind list.
 */
final class HourlyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ViewCache viewCache;
    private final LifecycleOwner lifecycleOwner;
    /**
     * Hours in display order; null entries mark ad rows.
     */
    private final ArrayList<ForecastHour> items = new ArrayList<>();
    private final Typeface regularTypeface;
    private final Typeface mediumTypeface;
    private final Typeface lightTypeface;
    private final int textColor;
    private final int tempColor;
    private final int conditionColor;
    private final boolean celsius;
    private final boolean use24Hour;
    private final boolean largeIconTheme;
    private final int windSpeedUnit;
    private final int precipUnit;
    /**
     * The weather provider resolved for this location; it decides how precipitation is written.
     */
    private final int provider;
    private final boolean showAds;
    /** Sunrise and sunset hours of the location, for the day and night icons. */
    private int sunriseHour = 0;
    private int sunsetHour = 0;

    HourlyForecastAdapter(final LifecycleOwner lifecycleOwner, final FragmentActivity activity,
                          final ViewCache viewCache, final ForecastData forecast, final int locationIndex) {
        this.lifecycleOwner = lifecycleOwner;
        this.activity = activity;
        this.viewCache = viewCache;
        int start = WeatherFormatter.findForecastIndex(activity, forecast, locationIndex);
        ArrayList<ForecastHour> hours = forecast.getDay0().getItems();
        // The start is clamped to the list size, so a start index past the end leaves the list
        // empty instead of failing.
        items.addAll(hours.subList(Math.min(start, hours.size()), hours.size()));
        // If reading sunrise or sunset throws, any hour not yet read stays 0, and hours are judged
        // against that.
        try {
            sunriseHour = forecast.getCurrentConditions().sunrise.get(Calendar.HOUR_OF_DAY);
            sunsetHour = forecast.getCurrentConditions().sunset.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        regularTypeface = WeatherRepository.getRobotoRegularFont(activity);
        mediumTypeface = WeatherRepository.getRobotoMediumFont(activity);
        lightTypeface = WeatherRepository.getRobotoLightFont(activity);
        ThemeColors colors = WeatherBackgrounds.getWeatherBackground(activity);
        textColor = colors.textColor;
        tempColor = colors.highlightColor;
        conditionColor = colors.labelColor;
        celsius = ApplicationUtilities.isCelsius(activity);
        use24Hour = ApplicationUtilities.use24HourTime(activity);
        largeIconTheme = WeatherIcons.usesLargeIconTheme(activity);
        windSpeedUnit = WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(activity));
        precipUnit = WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(activity));
        provider = WeatherFormatter.resolveProvider(activity, ApplicationUtilities.getWeatherServer(activity),
                LocationRepository.getInstance(activity).getLocation(locationIndex));

        showAds = !SubscriptionManager2.getInstance().isAdFree();
        if (showAds) {
            int frequency = AppSettings.getInstance().getAdNadHourlyListRepeatEvery();
            // The loop index counts rows, including ads already inserted. After a null goes in at
            // i, the hour moves to i + 1, and the extra i++ steps past it so that hour is not
            // tested again. With frequency 4, ad rows land at positions 4, 8 and 12, so after the
            // first ad only three hours come between ads.
            for (int i = 0; i < items.size(); i++) {
                ForecastHour f = items.get(i);
                // Null entries are passed over without placing an ad.
                if (f == null) {
                    continue;
                }
                // With frequency 0, an ad needs both a position past 5 and an hour of 0 or 12;
                // positions include earlier ads.
                boolean placeAd = frequency == 0 ? (i > 5 && (f.hour == 0 || f.hour == 12)) : (i > 0 && i % frequency == 0);
                if (placeAd) {
                    items.add(i, null);
                    i++;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** 1 for an ad row, 0 for an hour. */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad row; a null there, or any null when ads are off, gets type 0,
        // and onBindViewHolder leaves that row's views as they were.
        return showAds && position > 0 && items.get(position) == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return AdViewHolderFactory.create(parent, viewCache, lifecycleOwner);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.forecast_uc_hourly_forecast, parent, false);
        return new HourViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind(position);
            return;
        }
        HourViewHolder h = (HourViewHolder) holder;
        ForecastHour f = items.get(position);
        if (f == null) {
            return;
        }
        // Fonts and colors are applied on every bind; their values were fixed in the constructor.
        h.dayView.setTypeface(regularTypeface);
        h.dateView.setTypeface(regularTypeface);
        h.timeView.setTypeface(mediumTypeface);
        h.temperatureView.setTypeface(mediumTypeface);
        h.conditionView.setTypeface(lightTypeface);
        h.precipitationView.setTypeface(lightTypeface);
        h.windView.setTypeface(lightTypeface);
        h.dayView.setTextColor(textColor);
        h.dateView.setTextColor(textColor);
        h.timeView.setTextColor(tempColor);
        h.temperatureView.setTextColor(tempColor);
        h.conditionView.setTextColor(conditionColor);
        h.precipitationView.setTextColor(conditionColor);
        h.windView.setTextColor(conditionColor);

        // Starts at the current time, so if the date text cannot be parsed the weekday shown is
        // today's.
        Calendar calendar = Calendar.getInstance();
        try {
            // "240305" parses to 5 March 2024 and is then shown in the user's daily date format.
            Date date = new SimpleDateFormat("yyMMdd", Locale.US).parse(f.date);
            calendar.setTime(date);
            h.dateView.setText(new SimpleDateFormat(ApplicationUtilities.getDailyForecastDateFormat(activity)).format(date));
        } catch (Exception e) {
            // The fallback shows characters 3-4 and 5-6 of the raw text, so "24ab05" becomes
            // "ab/05"; text shorter than 6 characters is shown as it is.
            h.dateView.setText(f.date.length() >= 6 ? f.date.substring(2, 4) + "/" + f.date.substring(4, 6) : f.date);
        }
        // Upper-cased with the default locale.
        h.dayView.setText(WeatherFormatter.getWeekdayShort(calendar.get(Calendar.DAY_OF_WEEK), activity).toUpperCase());
        h.timeView.setText(WeatherUtils3.formatHourLabel(f.hour, use24Hour));

        // Sunrise and sunset hours are used unrounded here, unlike in the hourly graph.
        boolean isNight = WeatherUtils.isHourOutsideRange(f.hour, sunriseHour, sunsetHour);
        if (!largeIconTheme) {
            h.iconView.setImageResource(WeatherBackgrounds.getWeatherIconResId(activity, f.conditionId, isNight));
        } else {
            h.iconView.setImageDrawable(WeatherBackgrounds.getWeatherIcon(activity, f.conditionId, isNight));
        }
        h.conditionView.setText(WeatherUtils.getWeatherCondition(activity, f.conditionId, isNight));
        h.temperatureView.setText(WeatherFormatter.formatTemperatureString(f.temperature, celsius));

        // Stays 0 when the text is not a number; the value is used only as an input to the
        // precipitation formatting.
        float temperature = 0;
        try {
            temperature = Float.parseFloat(f.temperature);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String precipitation = WeatherFormatter.formatPrecipitationAmount(activity, provider, f.precipitation,
                f.conditionId, temperature, precipUnit);
        // For these providers the chance goes in front: a chance of " 40" before an amount text A
        // gives "40% A".
        if (WeatherFormatter.isPrecipitationCodeB(provider)) {
            precipitation = f.precipChance.trim() + "% " + precipitation;
        }
        h.precipitationView.setText(precipitation);
        // The wind is first written as speed, "kmph" and compass point, e.g. "12 kmph SW", and
        // that text is passed with the chosen unit for formatting.
        h.windView.setText(WeatherFormatter.formatWindSpeedString(activity,
                f.windSpeed + " kmph " + f.windDirectionText, windSpeedUnit, true, true));
    }

    final class HourViewHolder extends RecyclerView.ViewHolder {
        final TextView dayView;
        final TextView dateView;
        final TextView timeView;
        final TextView conditionView;
        final TextView temperatureView;
        final TextView precipitationView;
        final TextView windView;
        final ImageView iconView;

        HourViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once, when the holder is created, so binding does no lookups.
            dayView = itemView.findViewById(R.id.day);
            dateView = itemView.findViewById(R.id.date);
            timeView = itemView.findViewById(R.id.time);
            conditionView = itemView.findViewById(R.id.condition);
            temperatureView = itemView.findViewById(R.id.temperature);
            precipitationView = itemView.findViewById(R.id.precipitation);
            windView = itemView.findViewById(R.id.wind);
            iconView = itemView.findViewById(R.id.icon);
        }
    }
}
