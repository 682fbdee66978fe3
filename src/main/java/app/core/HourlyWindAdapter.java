/*
 * Feeds a RecyclerView with hourly wind rows for one location, from the forecast hour that
 * WeatherFormatter.findForecastIndex picks for day 0 to the end of that day. The constructor
 * copies those hours and loads fonts, theme colors and the wind speed unit once. Unless the user
 * is ad-free, it also inserts null entries as ad slots. getItemViewType maps those nulls to type
 * 1, and onCreateViewHolder turns type 1 into an ad holder and anything else into a wind row.
 * onBindViewHolder then fills the row from its ForecastHour, or binds the ad by position.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

final class HourlyWindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final Typeface mediumTypeface;
    private final Typeface boldTypeface;
    private final Typeface regularTypeface;
    private final Typeface lightTypeface;

    private final ViewCache viewCache;
    private final LifecycleOwner lifecycleOwner;

    /**
     * Forecast hours in display order; a null entry is an ad slot, so size() counts ads as well as
     * hours.
     */
    private final ArrayList<ForecastHour> items;
    private final int textColor;
    private final int tempColor;
    private final int conditionColor;
    private final int windColor;
    /**
     * Unit id derived from the user's wind speed setting, passed to every wind text format call.
     */
    private final int speedUnit;

    HourlyWindAdapter(final LifecycleOwner lifecycleOwner,
                      final FragmentActivity activity,
                      final ViewCache viewCache,
                      final ForecastData weatherForecast,
                      final int locationIndex) {
        this.lifecycleOwner = lifecycleOwner;
        this.activity = activity;
        this.viewCache = viewCache;
        this.items = new ArrayList<>();

        // subList needs startPosition between 0 and the day's item count, otherwise the
        // constructor throws IndexOutOfBoundsException.
        int startPosition = WeatherFormatter.findForecastIndex(activity,
                weatherForecast, locationIndex);

        this.items.addAll(weatherForecast.getDay0().getItems().subList(startPosition,
                weatherForecast.getDay0().getItems().size()));

        regularTypeface = WeatherRepository.getRobotoRegularFont(activity);
        mediumTypeface = WeatherRepository.getRobotoMediumFont(activity);
        lightTypeface = WeatherRepository.getRobotoLightFont(activity);
        boldTypeface = WeatherRepository.getRobotoRegularFont(activity);

        ThemeColors uc = WeatherBackgrounds.getWeatherBackground(activity);
        textColor = uc.textColor;
        tempColor = uc.highlightColor;
        conditionColor = uc.labelColor;
        windColor = uc.colorStar;

        speedUnit = WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(activity));

        // insert ads
        if (!SubscriptionManager2.getInstance().isAdFree()) {
            // adsFrequency is read from AppSettings each time an adapter is built; a positive
            // value spaces ads by list position, and zero uses the hour-based rule below.
            int adsFrequency = AppSettings.getInstance().getAdNadHourlyListRepeatEvery();
            for (int i = 0; i < items.size(); i++) {
                ForecastHour f = items.get(i);
                // Null entries, including any that came with the forecast data, are passed over
                // without placing an ad.
                if (f == null) {
                    continue;
                }
                boolean placeAd = false;

                // if adsFrequency is 0, place an ad before hours 0 and 12 past the fifth position
                if (adsFrequency == 0) {
                    if (i > 5) {
                        if (f.hour == 0 || f.hour == 12) {
                            placeAd = true;
                        }
                    }
                } else {
                    // i counts inserted ad slots too, so ads land at list positions that are
                    // multiples of adsFrequency. With 4 and hours A0..A9, the list becomes A0 A1
                    // A2 A3 ad A4 A5 A6 ad A7 A8 A9, three hours between ads. Position 0 never
                    // gets one.
                    if (i > 0) {
                        if (i % adsFrequency == 0) {
                            placeAd = true;
                        }
                    }
                }

                if (placeAd) {
                    // The slot goes in front of the current hour; the extra increment moves i back
                    // onto that hour, so the loop's own increment steps past it instead of
                    // revisiting it.
                    items.add(i, null);
                    i+=1;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 1 is returned only for a null item after position 0 while ads are shown. If the user
     * becomes ad-free after construction, the null slots fall back to type 0 and become wind rows
     * whose bind stops at the null check after styling.
     */
    @Override
    public int getItemViewType(final int position) {
        // return zero for normal items
        if (!SubscriptionManager2.getInstance().isAdFree()) {
            // return 1 for the ads
            if (position > 0) {
                if (position < items.size()) {
                    if (items.get(position) == null) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HourlyWindViewHolder) {
            ((HourlyWindViewHolder) holder).dayView.setTypeface(regularTypeface);
            ((HourlyWindViewHolder) holder).dateView.setTypeface(regularTypeface);
            ((HourlyWindViewHolder) holder).timeView.setTypeface(mediumTypeface);
            ((HourlyWindViewHolder) holder).conditionView.setTypeface(lightTypeface);
            ((HourlyWindViewHolder) holder).windView.setTypeface(boldTypeface);

            ((HourlyWindViewHolder) holder).dayView.setTextColor(textColor);
            ((HourlyWindViewHolder) holder).dateView.setTextColor(textColor);
            ((HourlyWindViewHolder) holder).timeView.setTextColor(tempColor);
            ((HourlyWindViewHolder) holder).conditionView.setTextColor(conditionColor);
            ((HourlyWindViewHolder) holder).windView.setTextColor(windColor);

            ForecastHour f = items.get(position);

            final SimpleDateFormat todayFormat = new SimpleDateFormat("yyMMdd");
            // The calendar starts at the current date and moves only when f.date parses as yyMMdd,
            // so an empty, null or unparsable date shows today's weekday.
            Calendar calendar = Calendar.getInstance();

            if (f == null) {
                return;
            }

            try {
                if (f.date != null && !f.date.equals("")) {
                    calendar.setTime(todayFormat.parse(f.date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            ((HourlyWindViewHolder) holder).dayView.setText(WeatherFormatter.getWeekdayShort(calendar.get(Calendar.DAY_OF_WEEK), this.activity).toUpperCase());

            // If parsing or the user's date pattern fails, the fallback takes the month and day
            // digits of the yyMMdd text and shows them as MM/dd; text too short for that leaves
            // the field blank.
            try {
                @SuppressLint("SimpleDateFormat")
                final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                final Date mDate = sdf.parse(f.date);
                String dateFormat = ApplicationUtilities.getDailyForecastDateFormat(this.activity);
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormat);
                // With a pattern such as "dd MMM", the text 240315 parses to 15 March 2024 and
                // shows as "15 Mar" in an English locale.
                String date = sdf1.format(mDate);
                ((HourlyWindViewHolder) holder).dateView.setText(date);
            } catch (Exception e) {
                if (f.date != null && f.date.length() >= 6) {
                    ((HourlyWindViewHolder) holder).dateView.setText(f.date.substring(2, 4) + "/" + f.date.substring(4, 6));
                } else {
                    ((HourlyWindViewHolder) holder).dateView.setText("");
                }
            }

            // The speed is labelled kmph here, and the combined text goes to formatWindSpeedString
            // with speedUnit and two true flags; its result is what windView shows.
            String wind = f.windSpeed + " kmph " + f.windDirectionText;
            wind = WeatherFormatter.formatWindSpeedString(this.activity,
                    wind,
                    speedUnit,
                    true,
                    true);

            ((HourlyWindViewHolder) holder).timeView.setText(WeatherUtils3.formatHourLabel(f.hour, ApplicationUtilities.use24HourTime(this.activity)));

            // The level is added to the first resource id of each series, so it must stay within
            // the count of consecutive wind_scale strings and ic_wind_scale drawables; a level of
            // 3 picks wind_scale_0 + 3.
            int beaufortLevel = WeatherFormatter.getBeaufortScale(this.activity, f.windSpeed);
            // wind condition names and Beaufort scale images are consecutive resources
            ((HourlyWindViewHolder) holder).conditionView.setText(this.activity.getResources().getString(R.string.wind_scale_0 + beaufortLevel));
            ((HourlyWindViewHolder) holder).windScaleView.setImageResource(R.drawable.ic_wind_scale_00 + beaufortLevel);
            ((HourlyWindViewHolder) holder).windView.setText(wind);
            ((HourlyWindViewHolder) holder).iconView.setImageResource(WeatherFormatter.getWindIconRes(f.windDirection));
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Only type 1 makes an ad holder; every other value, including 0, inflates the wind row
        // layout.
        switch (viewType) {
            // ad 1
            case 1:
                // The ad holder shares the adapter's ViewCache and lifecycle owner, and
                // onBindViewHolder later binds it with the adapter position.
                vh = AdViewHolderFactory.create(parent, this.viewCache, lifecycleOwner);
                break;
            default:
                View v1 = inflater.inflate(R.layout.forecast_uc_wind_hourly, parent, false);
                vh = new HourlyWindViewHolder(v1);
                break;
        }

        return vh;
    }

    /**
     * Caches the row's views once at creation, so binding only sets text, images, fonts and
     * colors.
     */
    final class HourlyWindViewHolder extends RecyclerView.ViewHolder {
        final TextView dayView;
        final TextView dateView;
        final TextView timeView;
        final TextView conditionView;
        final TextView windView;
        final ImageView windScaleView;
        final ImageView iconView;

        HourlyWindViewHolder(View itemView) {
            super(itemView);
            // Rows are made clickable; no click listener is set here.
            itemView.setClickable(true);
            dayView = itemView.findViewById(R.id.day);
            dateView = itemView.findViewById(R.id.date);
            timeView = itemView.findViewById(R.id.time);
            conditionView = itemView.findViewById(R.id.condition);
            windView = itemView.findViewById(R.id.wind);
            TextView windGustView = itemView.findViewById(R.id.windGust);
            iconView = itemView.findViewById(R.id.icon);
            windScaleView = itemView.findViewById(R.id.imgWindScale);
        }
    }
}
