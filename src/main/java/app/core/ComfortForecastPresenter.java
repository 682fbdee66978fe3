/*
 * Fills the comfort card from the inherited options and views. refresh styles the labels and
 * values with the shared typeface and colors, then shows current humidity (which also drives the
 * gauge), dew point, a heat index with a tiered warning and a dew-point comfort phrase. Only with
 * a subscription does it reveal the scroll area and call populateRecords, which rebuilds a strip
 * of up to twelve hourly heat-index bars from forecastHours starting at startIndex. Text that
 * fails to parse becomes 0 and its stack trace is printed.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import java.util.ArrayList;

final class ComfortForecastPresenter extends BaseCard {
    ComfortForecastPresenter(ImageOptions imageOptions, View view) {
        super(imageOptions, view);
    }

    @SuppressLint("SetTextI18n")
    private void populateRecords(ArrayList<ForecastHour> forecastList, int startAt) {
        try {
            LinearLayout hourlyT0 = rootView.findViewById(R.id.cf_data_container);

            // Clearing first makes repeated refreshes replace the old rows instead of appending to
            // them, and leaves the strip empty if the activity check below returns.
            hourlyT0.removeAllViews();

            if (this.options.activity == null) return;

            LayoutInflater inflater = this.options.activity.getLayoutInflater();
            // endAt becomes the last index shown, inclusive: startAt + 12 capped at the list size,
            // minus one. With 20 hours and startAt 10 that is 22, capped to 20, then 19, giving
            // rows 10 to 19; with 30 hours and startAt 0 it gives rows 0 to 11. A startAt at or
            // past the size yields only the legend.
            int endAt = startAt + 12;
            if (endAt >= forecastList.size()) {
                endAt = forecastList.size();
            }
            endAt--;

            // Dimensions come back in pixels and are truncated to int.
            int maxbarHeight = (int) this.options.resources.getDimension(R.dimen.wcv_cf_bar_max_height);
            int topBarWidth = (int) (this.options.resources.getDimension(R.dimen.wcv_wf_bar_width));

            FrameLayout.LayoutParams recordViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //add legend row
            View legendView = inflater.inflate(R.layout.wcvi_comfort_record_legend, hourlyT0, false);
            legendView.setId(View.generateViewId());
            legendView.setLayoutParams(recordViewParams);
            hourlyT0.addView(legendView);

            // Holds the previous row's uppercased day name so a change of day can be detected;
            // null means no row has been added yet.
            String lastDay = null;

            for (int i = startAt; i <= endAt; i++) {
                if (i < forecastList.size()) {
                    View v = inflater.inflate(R.layout.wcvi_comfort_record, hourlyT0, false);
                    v.setId(View.generateViewId());
                    v.setLayoutParams(recordViewParams);
                    View bar = v.findViewById(R.id.bar);
                    TextView txtHumidity = v.findViewById(R.id.txtHumidity);
                    TextView txtHeatIndex = v.findViewById(R.id.txtHeatIndex);
                    TextView txtTime = v.findViewById(R.id.time);

                    ForecastHour dListItem = forecastList.get(i);

                    // Both default to 0. Humidity is parsed first and truncated, so 65.7 gives 65;
                    // if it fails, temperature is never parsed and stays 0, while a bad
                    // temperature alone keeps the parsed humidity.
                    int h = 0;
                    float t = 0;

                    try {
                        h = (int) Double.parseDouble(dListItem.humidity);
                        t = Float.parseFloat(dListItem.temperature);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    double hi = WeatherFormatter.computeHeatIndex(t, h);
                    // Bar height scales the heat index against 70 and is clamped to 1..max: with a
                    // 100 px maximum, a heat index of 35 gives 50 px, 90 gives 128 capped to 100,
                    // and 0 or below gives 1 so the bar never collapses.
                    int warnLevel = (int) (maxbarHeight * hi / (float) 70);
                    if (warnLevel > maxbarHeight) warnLevel = maxbarHeight;
                    if (warnLevel <= 0) warnLevel = 1;

                    LinearLayout.LayoutParams topBarVgs = new LinearLayout.LayoutParams(topBarWidth, warnLevel);
                    bar.setLayoutParams(topBarVgs);

                    // Tinted only above 27: caution below 52, danger at 52 and over; at 27 or
                    // lower the bar's background keeps its existing color.
                    if (hi > 27) {
                        if (hi < 52) {
                            bar.getBackground().setTint(options.transformer.cautionColor);
                        } else {
                            bar.getBackground().setTint(options.transformer.dangerColor);
                        }
                    }

                    // Only the displayed value is converted for the unit setting; the height and
                    // tint thresholds use the unconverted value.
                    txtHeatIndex.setText(WeatherFormatter.formatIntegerValue(WeatherFormatter.convertTemperature((float) hi, this.options.useCelsius)) + "°");
                    txtHumidity.setText(WeatherFormatter.formatIntegerValue(h) + "%");

                    txtTime.setTypeface(this.options.primaryTypeface);
                    txtHeatIndex.setTypeface(this.options.primaryTypeface);
                    txtHumidity.setTypeface(this.options.primaryTypeface);

                    txtTime.setTextColor(this.options.transformer.timeTextColor);
                    txtHeatIndex.setTextColor(this.options.transformer.valueColor);

                    // time
                    String time = WeatherUtils3.formatHourLabel(dListItem.hour, this.options.use24HourTime);
                    // Labels longer than eight characters keep their first eight plus a period, so
                    // a ten-character label becomes nine.
                    if (time.length() > 8) {
                        time = time.substring(0, 8) + ".";
                    }

                    // show the day name instead of the time where the day changes
                    String day = getDayName(dListItem.date).toUpperCase();
                    // lastDay starts null, so the first row always shows its time; a day label is
                    // also recolored with the day text color.
                    if (lastDay != null && !lastDay.equalsIgnoreCase(day)) {
                        txtTime.setTextColor(this.options.transformer.dayTextColor);
                        txtTime.setText(day);
                    } else {
                        txtTime.setTextColor(this.options.transformer.timeTextColor);
                        txtTime.setText(time);
                    }
                    hourlyT0.addView(v);
                    // Updated after the row is added, so the next row compares against this one.
                    lastDay = day;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a view missing from the record layout, stops adding rows; rows
            // already added stay in the container.
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    final void refresh() {

        try {
            if (this.options.activity == null || this.options.activity.isFinishing()) return;

            // background
            setupLayout(R.id.comfortForecastLayout);

            // text fields
            TextView txtComfTitle = rootView.findViewById(R.id.comf_title);
            txtComfTitle.setTypeface(this.options.primaryTypeface);
            txtComfTitle.setTextColor(this.options.transformer.titleColor);

            TextView txtHumidityLabel = rootView.findViewById(R.id.comf_HumidityLabel);
            TextView txtDewPointLabel = rootView.findViewById(R.id.comf_DewPointLabel);
            TextView txtHeatIndexLabel = rootView.findViewById(R.id.comf_HeatIndexLabel);
            TextView txtHeatIndexWarning = rootView.findViewById(R.id.comf_HeatIndexWarning);
            GaugeView gaugeView = rootView.findViewById(R.id.scale);

            TextView txtHumidityValue = rootView.findViewById(R.id.comf_HumidityValue);
            TextView txtDewPointValue = rootView.findViewById(R.id.comf_DewPointValue);
            TextView txtHeatIndexValue = rootView.findViewById(R.id.comf_HeatIndexValue);
            TextView txtFeelsLikeLabel = rootView.findViewById(R.id.comf_FeelsLikeLabel);
            ImageView imgHeatIndexWarning = rootView.findViewById(R.id.comf_imgHeatIndexWarning);

            txtHumidityLabel.setTypeface(this.options.primaryTypeface);
            txtDewPointLabel.setTypeface(this.options.primaryTypeface);
            txtHeatIndexLabel.setTypeface(this.options.primaryTypeface);
            txtHeatIndexWarning.setTypeface(this.options.primaryTypeface);
            txtFeelsLikeLabel.setTypeface(this.options.primaryTypeface);
            txtHumidityValue.setTypeface(this.options.primaryTypeface);
            txtDewPointValue.setTypeface(this.options.primaryTypeface);
            txtHeatIndexValue.setTypeface(this.options.primaryTypeface);
            txtFeelsLikeLabel.setTypeface(this.options.primaryTypeface);

            txtHumidityLabel.setTextColor(this.options.transformer.labelColor);
            txtDewPointLabel.setTextColor(this.options.transformer.labelColor);
            txtHeatIndexLabel.setTextColor(this.options.transformer.labelColor);
            txtHeatIndexWarning.setTextColor(this.options.transformer.labelColor);
            txtFeelsLikeLabel.setTextColor(this.options.transformer.labelColor);

            txtHumidityValue.setTextColor(this.options.transformer.valueColor);
            txtDewPointValue.setTextColor(this.options.transformer.valueColor);
            txtHeatIndexValue.setTextColor(this.options.transformer.valueColor);
            txtFeelsLikeLabel.setTextColor(this.options.transformer.valueColor);

            // Writing 0 back into the shared holder means later readers also see it, and it keeps
            // the trim calls and the Double parse below from receiving null.
            if (options.holder.humidity == null) {
                options.holder.humidity = "0";
            }
            txtHumidityValue.setText(WeatherFormatter.formatIntegerString(options.holder.humidity.trim()) + "%");
            try {
                // The gauge is optional in the layout; it takes the integer-formatted humidity,
                // and if that text does not parse, the gauge keeps its previous progress.
                if (gaugeView != null) {
                    gaugeView.setProgress(Integer.parseInt(WeatherFormatter.formatIntegerString(options.holder.humidity.trim())));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Dew point stays 0 when its text does not parse; the shown value is converted to the
            // selected unit, while the comfort bands below compare the raw number.
            float dewPoint = 0;
            try {
                dewPoint = Float.parseFloat(options.holder.dewPoint);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            txtDewPointValue.setText(
                    WeatherFormatter.formatTemperature(dewPoint, this.options.useCelsius, true));

            double humidity = 0;
            try {
                humidity = Double.parseDouble(options.holder.humidity); // %
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            float hi =
                    (float) WeatherFormatter.computeHeatIndex(options.holder.temperature, humidity);
            txtHeatIndexValue.setText(WeatherFormatter.formatIntegerValue(WeatherFormatter.convertTemperature(hi, this.options.useCelsius)) + "°");
            // Warning tiers by heat index: under 27 hides icon and text; 27 to under 33 is
            // caution, under 40 extreme caution, under 52 danger, and 52 or more extreme danger.
            // Only the two caution tiers set the alert image; the danger tiers keep whatever image
            // the view already shows.
            if (hi < 27) {
                imgHeatIndexWarning.setVisibility(View.GONE);
                txtHeatIndexWarning.setVisibility(View.GONE);
            } else if (hi >= 27) {
                imgHeatIndexWarning.setVisibility(View.VISIBLE);
                txtHeatIndexWarning.setVisibility(View.VISIBLE);
                if (hi < 33) {
                    txtHeatIndexWarning.setText(
                            options.resources.getString(R.string.warning_caution));
                    imgHeatIndexWarning.setImageResource(R.drawable.ic_wi_alert);
                } else if (hi < 40) {
                    txtHeatIndexWarning.setText(
                            options.resources.getString(R.string.warning_caution_extreme));
                    imgHeatIndexWarning.setImageResource(R.drawable.ic_wi_alert);
                } else if (hi < 52) {
                    txtHeatIndexWarning.setText(
                            options.resources.getString(R.string.warning_danger));
                } else {
                    txtHeatIndexWarning.setText(
                            options.resources.getString(R.string.warning_danger_extreme));
                }
            }

            // Comfort phrase by dew point: under 13 reads cold when the heat index is under 10 and
            // refreshing otherwise; 13 to under 15 comfortable, under 22 sticky, 22 or more
            // oppressive.
            if (dewPoint < 13) {
                if (hi < 10) {
                    txtFeelsLikeLabel.setText(
                            options.resources.getString(R.string.comfort_dewpoint_cold));
                } else {
                    txtFeelsLikeLabel.setText(
                            options.resources.getString(R.string.comfort_dewpoint_refreshing));
                }
            } else if (dewPoint >= 13) {
                if (dewPoint < 15) {
                    txtFeelsLikeLabel.setText(
                            options.resources.getString(R.string.comfort_dewpoint_comfortable));
                } else if (dewPoint < 22) {
                    txtFeelsLikeLabel.setText(
                            options.resources.getString(R.string.comfort_dewpoint_sticky));
                } else {
                    txtFeelsLikeLabel.setText(
                            options.resources.getString(R.string.comfort_dewpoint_oppressive));
                }
            }
            // Without a subscription, the scroll area's visibility is left as it was and no hourly
            // rows are built.
            if (AppUtils.hasSubscription()) {
                rootView.findViewById(R.id.cfcontentScrollView)
                        .setVisibility(View.VISIBLE);
                populateRecords(forecastHours, startIndex);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
