/*
 * Fills a RecyclerView with one row per daily forecast. The constructor reads each setting once:
 * fonts, theme colors, unit choices, time format, and the weather provider resolved for the given
 * location index. Rows bound later therefore reflect the settings as they were at construction.
 * onCreateViewHolder picks the row layout from the provider, and DayViewHolder caches the row's
 * views. onBindViewHolder fills those views from the WeatherForecast at the position and hides the
 * precipitation, pressure and wind parts that the provider flags leave off.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

final class ForecastAdapter extends RecyclerView.Adapter {
    /**
     * Parses the six-digit yyMMdd strings in WeatherForecast.date, here only to find the weekday
     * for the weekend marker.
     */
    @SuppressLint({"SimpleDateFormat"})
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    private final Typeface bodyTypeface;
    private final int conditionColor;
    private final Typeface conditionTypeface;
    private final Context context;
    private final int dateColor;
    private final Typeface dateTypeface;
    private final int dayColor;
    private final ArrayList<WeatherForecast> days;
    private final Typeface dayTypeface;
    private final int detailColor;
    /**
     * The provider code resolved from settings and location. Code 12 selects the alternate layout
     * and hides pressure, and codes 2, 6 or 7 enable wind.
     */
    int provider;
    private final boolean metric;
    private boolean nwsLayout;
    /**
     * showPrecip adds the chance percentage and showPrecipValue adds the formatted amount.
     * onBindViewHolder combines the two flags into four display cases.
     */
    private final boolean showPrecip;
    private final boolean showPrecipValue;
    private final boolean showPressure;
    private final boolean showWind;
    private final int precipUnitId;
    private final int tempHiColor;
    private final Typeface tempHiTypeface;
    private final int tempLoColor;
    private final Typeface tempLoTypeface;
    private final String timeFormat;
    private final int pressureUnitId;

    /**
     * Looks up every child view once per inflated row, so binding a recycled row does no further
     * findViewById calls.
     */
    final class DayViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView dateView;
        TextView dayDurationView;
        TextView dayView;
        TextView dewPointView;
        ImageView iconView;
        ImageView windIconImage;
        ImageView windImage;
        TextView windView;
        TextView conditionView;
        ConstraintLayout dateLayout;
        LinearLayout weekendView;
        TextView tempHiView;
        TextView tempLoView;
        TextView precipView;
        TextView pressureView;
        TextView humidityView;
        TextView sunriseView;
        TextView sunsetView;

        DayViewHolder(View view) {
            super(view);
            view.setClickable(true);
            root = view;
            dayView = view.findViewById(R.id.day);
            dateView = view.findViewById(R.id.date);
            conditionView = view.findViewById(R.id.condition);
            weekendView = view.findViewById(R.id.weekend);
            dateLayout = view.findViewById(R.id.dateLayout);
            tempHiView = view.findViewById(R.id.tempHi);
            tempLoView = view.findViewById(R.id.tempLo);
            iconView = view.findViewById(R.id.icon);
            precipView = view.findViewById(R.id.precipitation);
            pressureView = view.findViewById(R.id.pressure);
            humidityView = view.findViewById(R.id.humidity);
            sunriseView = view.findViewById(R.id.sunrise);
            sunsetView = view.findViewById(R.id.sunset);
            dayDurationView = view.findViewById(R.id.day_duration);
            dewPointView = view.findViewById(R.id.dewPoint);
            windView = view.findViewById(R.id.wind);
            windImage = view.findViewById(R.id.imgWind);
            windIconImage = view.findViewById(R.id.imgWindIcon);
        }
    }

    ForecastAdapter(FragmentActivity fragmentActivity, ForecastData forecastData, int i) {
        // Uses the application context when one exists, so the adapter does not hold the activity
        // for its lifetime. The activity itself is kept only when it has no application context.
        Context context2 = fragmentActivity;
        if (context2.getApplicationContext() != null) {
            context2 = fragmentActivity.getApplicationContext();
        }
        context = context2;
        days = forecastData.getHours();
        bodyTypeface = WeatherRepository.getRobotoLightFont(context2);
        dayTypeface = WeatherRepository.getRobotoMediumFont(context);
        dateTypeface = WeatherRepository.getRobotoRegularFont(context);
        conditionTypeface = WeatherRepository.getRobotoMediumFont(context);
        tempHiTypeface = WeatherRepository.getRobotoMediumFont(context);
        tempLoTypeface = WeatherRepository.getRobotoMediumFont(context);
        ThemeColors weatherBackground = WeatherBackgrounds.getWeatherBackground(context);
        // Day and date share the theme text color. The condition and all detail rows share the
        // label color.
        int i2 = weatherBackground.textColor;
        dayColor = i2;
        dateColor = i2;
        int i3 = weatherBackground.labelColor;
        conditionColor = i3;
        tempHiColor = weatherBackground.highlightColor;
        tempLoColor = weatherBackground.colorMorning;
        detailColor = i3;
        metric = ApplicationUtilities.isCelsius(context);
        // The provider comes from the server setting and the stored location at index i. Every
        // layout and visibility flag below derives from it.
        int resolveProvider = WeatherFormatter.resolveProvider(context, ApplicationUtilities.getWeatherServer(context), LocationRepository.getInstance(context).getLocation(i));
        provider = resolveProvider;
        nwsLayout = resolveProvider == 12;
        showPrecip = WeatherFormatter.isSnowCodeA(resolveProvider);
        showPrecipValue = WeatherFormatter.isPrecipitationCodeA(provider);
        int i4 = provider;
        showPressure = i4 != 12;
        showWind = i4 == 6 || i4 == 7 || i4 == 2;
        pressureUnitId = WeatherRepository.getPressureUnitId(ApplicationUtilities.getPressureUnit(context));
        // The 24-hour setting gives HH:mm, for example 18:05; otherwise h:mm a, for example 6:05
        // PM. This format is used for sunrise and sunset.
        timeFormat = ApplicationUtilities.use24HourTime(context) ? "HH:mm" : "h:mm a";
        precipUnitId = WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(context));
    }

    @Override
    public final int getItemCount() {
        return days.size();
    }

    @Override
    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        String str;
        DayViewHolder holder = (ForecastAdapter.DayViewHolder) viewHolder;
        holder.dayView.setTypeface(dayTypeface);
        holder.dateView.setTypeface(dateTypeface);
        holder.conditionView.setTypeface(conditionTypeface);
        holder.tempHiView.setTypeface(tempHiTypeface);
        holder.tempLoView.setTypeface(tempLoTypeface);
        holder.precipView.setTypeface(bodyTypeface);
        holder.pressureView.setTypeface(bodyTypeface);
        holder.humidityView.setTypeface(bodyTypeface);
        holder.sunriseView.setTypeface(bodyTypeface);
        holder.sunsetView.setTypeface(bodyTypeface);
        holder.dayDurationView.setTypeface(bodyTypeface);
        holder.dewPointView.setTypeface(bodyTypeface);
        holder.windView.setTypeface(bodyTypeface);
        holder.dayView.setTextColor(dayColor);
        holder.dateView.setTextColor(dateColor);
        holder.conditionView.setTextColor(conditionColor);
        holder.tempHiView.setTextColor(tempHiColor);
        holder.tempLoView.setTextColor(tempLoColor);
        holder.precipView.setTextColor(detailColor);
        holder.pressureView.setTextColor(detailColor);
        holder.humidityView.setTextColor(detailColor);
        holder.sunriseView.setTextColor(detailColor);
        holder.sunsetView.setTextColor(detailColor);
        holder.dayDurationView.setTextColor(detailColor);
        holder.dewPointView.setTextColor(detailColor);
        holder.windView.setTextColor(detailColor);
        // The date area's background is reset to transparent each time a row is bound.
        holder.dateLayout.setBackgroundColor(BitmapUtils.getColor(android.R.color.transparent, context));
        WeatherForecast day = days.get(i);
        // One outer try logs any failure while filling the row. A bad forecast entry then leaves
        // that row partly filled instead of breaking the whole list.
        try {
            TextView textView = holder.tempHiView;
            float f = day.maxTemp;
            boolean z = metric;
            textView.setText(WeatherFormatter.formatTemperature(f, z, false));
            holder.tempLoView.setText(WeatherFormatter.formatTemperature(day.minTemp, z, false));
            TextView textView2 = holder.conditionView;
            Context context2 = context;
            // If the condition text resource is missing, the condition view shows empty text.
            try {
                str = WeatherUtils.getWeatherCondition(context2, day.conditionId, false);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                str = "";
            }
            textView2.setText(str);
            // The weekend marker is hidden first, since a recycled row may still show it. It is
            // shown again only for Saturday or Sunday. A date that fails to parse leaves it
            // hidden.
            try {
                holder.weekendView.setVisibility(View.GONE);
                Calendar instance = Calendar.getInstance();
                instance.setTime(dateFormat.parse(day.date));
                if (instance.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || instance.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    holder.weekendView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            TextView textView3 = holder.dayView;
            textView3.setText(WeatherFormatter.getWeekdayShort(day.weekday, context2).toUpperCase());
            // Reformats the date with the user's daily date pattern. On failure, the fallback
            // takes characters 2–3 and 4–5 of the yyMMdd string, month and day, and joins them
            // with a slash. A null date or one shorter than six characters gives empty text.
            try {
                Date parse = new SimpleDateFormat("yyMMdd").parse(day.date);
                holder.dateView.setText(new SimpleDateFormat(ApplicationUtilities.getDailyForecastDateFormat(context)).format(parse));
            } catch (Exception e3) {
                holder.dateView.setText(day.date != null && day.date.length() >= 6 ? day.date.substring(2, 4) + "/" + day.date.substring(4, 6) : "");
            }
            // With small icons, Glide loads the icon from a resource id. With the large icon
            // theme, the drawable is set directly.
            if (!WeatherIcons.usesLargeIconTheme(context)) {
                com.bumptech.glide.Glide.with(context).load(WeatherBackgrounds.getWeatherIconResId(context, day.conditionId, false)).into(holder.iconView);
            } else {
                holder.iconView.setImageDrawable(WeatherBackgrounds.getWeatherIcon(context, day.conditionId, false));
            }
            holder.humidityView.setText(context.getResources().getString(R.string.fc_humidity) + ": " + day.humidity + "%");
            TextView textView4 = holder.sunriseView;
            StringBuilder sb = new StringBuilder();
            sb.append(context.getResources().getString(R.string.fc_sunrise));
            sb.append(": ");
            Calendar calendar = day.sunrise;
            // A missing sunrise or sunset time is shown as a dash instead of a formatted time.
            sb.append(calendar == null ? "-" : WeatherRepository.formatCalendar(calendar, timeFormat));
            textView4.setText(sb.toString());
            TextView textView5 = holder.sunsetView;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(context.getResources().getString(R.string.fc_sunset));
            sb2.append(": ");
            Calendar calendar2 = day.sunset;
            sb2.append(calendar2 != null ? WeatherRepository.formatCalendar(calendar2, timeFormat) : "-");
            textView5.setText(sb2.toString());
            holder.dayDurationView.setText(WeatherRepository.formatDuration(context, day.sunrise, day.sunset));
            // The mean of the high and low is passed to the amount formatter. For example, a high
            // of 20 and a low of 10 give 15.
            float f2 = (day.maxTemp + day.minTemp) / 2.0f;
            String amount = WeatherFormatter.formatPrecipitationAmount(context, provider, day.precipitation, day.conditionId, f2, precipUnitId);
            // Made visible first because a recycled row may have been hidden by the last branch
            // below.
            holder.precipView.setVisibility(View.VISIBLE);
            // Chance only: "Label: 43%". Chance and amount: "Label: 43% (amount)". Amount only:
            // "Label: amount". Neither: the row is hidden.
            if (showPrecip) {
                int i2 = 0;
                try {
                    // The chance string is trimmed and rounded, so "42.6" becomes 43. Text that is
                    // not a number is logged and shown as 0%.
                    i2 = Math.round(Float.parseFloat(day.precipChance.trim()));
                } catch (NumberFormatException e4) {
                    e4.printStackTrace();
                }
                if (showPrecipValue) {
                    holder.precipView.setText(context.getResources().getString(R.string.fc_precipitation) + ": " + i2 + "% (" + amount + ")");
                } else {
                    holder.precipView.setText(context.getResources().getString(R.string.fc_precipitation) + ": " + i2 + "%");
                }
            } else if (showPrecipValue) {
                holder.precipView.setText(context.getResources().getString(R.string.fc_precipitation) + ": " + amount);
            } else {
                holder.precipView.setVisibility(View.GONE);
            }
            if (showPressure) {
                String pressure;
                // In Russian, pressure units 4 and 5 are formatted from day.pressure. Every other
                // unit, and every other language, uses day.pressureAlt.
                if (ApplicationUtilities.isRussianLanguage(context)) {
                    int i3 = pressureUnitId;
                    if (i3 == 4 || i3 == 5) {
                        pressure = WeatherFormatter.formatPressure(context, day.pressure, i3);
                    } else {
                        pressure = WeatherFormatter.formatPressure(context, day.pressureAlt, pressureUnitId);
                    }
                } else {
                    pressure = WeatherFormatter.formatPressure(context, day.pressureAlt, pressureUnitId);
                }
                holder.pressureView.setText(context.getResources().getString(R.string.fc_pressure) + ": " + pressure);
            } else {
                holder.pressureView.setVisibility(View.GONE);
            }
            if (showWind) {
                // The speed goes in as a string labelled kmph, followed by the direction text.
                // formatWindSpeedString renders it with the chosen unit id.
                int windSpeedUnitId = WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(context));
                String str2 = day.windSpeed + " kmph " + day.windDirectionText;
                holder.windView.setText(WeatherFormatter.formatWindSpeedString(context, str2, windSpeedUnitId, true, true));
                try {
                    com.bumptech.glide.Glide.with(context).load(WeatherFormatter.getWindIconRes(day.windDirection)).into(holder.windImage);
                } catch (Exception unused) {
                    holder.windImage.setImageResource(WeatherFormatter.getWindIconRes(day.windDirection));
                    com.bumptech.glide.Glide.with(context).load(WeatherFormatter.getWindIconRes(day.windDirection)).into(holder.windImage);
                }
            } else {
                holder.windImage.setVisibility(View.GONE);
                holder.windView.setVisibility(View.GONE);
                holder.windIconImage.setVisibility(View.GONE);
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // The alternate layout is used only for provider 12, which is decided once in the
        // constructor. Every row in this adapter uses the same layout.
        if (nwsLayout) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate((int) R.layout.forecast_uc_daily_forecast_nws, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate((int) R.layout.forecast_uc_daily_forecast, viewGroup, false);
        }
        return new DayViewHolder(view);
    }
}
