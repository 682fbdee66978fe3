/*
 * Fills an hourly forecast card with up to twelve hour columns starting at startIndex. Each column
 * shows a time or day label, a temperature alert icon, precipitation text with a rain or snow
 * icon, and a day or night condition icon. After adding the columns, populate calls loadGraph,
 * which sizes the graph ImageView and hands a GraphLoadTask to the TaskRunner. The task builds a
 * TemperatureGraphView in call and renders it into the view in onPostExecute. Weak references let
 * the task give up once the activity or view is gone or the activity is finishing, and destroy
 * cancels the runner.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

final class HourlyForecastCard extends BaseCard {

    /**
     * Re-read from the low/high temperature notification preference on every populate. When false,
     * each column's alert icon is set to GONE, so it takes no space.
     */
    boolean showAlerts;
    /**
     * Created once per card and shared by every loadGraph call; destroy cancels it.
     */
    private TaskRunner loader = new TaskRunner();

    HourlyForecastCard(ImageOptions cardConfig, View rootView) {
        super(cardConfig, rootView);
    }

    /**
     * Carries the numbers and colours needed for the temperature graph. call builds the renderer,
     * and onPostExecute draws it into the view. Both steps bail out when the activity is gone or
     * finishing.
     */
    private static final class GraphLoadTask extends ResultCallable {
        /**
         * Assigned only at the end of call; it stays null if call returned early.
         */
        TemperatureGraphView renderer;
        WeakReference<Activity> activityRef;
        WeakReference<ImageView> viewRef;
        ForecastData config;
        ThemeColors style;
        /**
         * Pixel width of one hour column; loadGraph passes recordWidth from populate here.
         */
        int columnWidth;
        int currentTemperature;
        int columnCount;
        int graphWidth;
        int graphHeight;
        int startIndex;
        /**
         * Half a column width, passed to the renderer as its section start offset.
         */
        int halfWidth;

        GraphLoadTask(int columnWidth, int currentTemperature, int graphWidth, int graphHeight, int startIndex, int halfWidth, ThemeColors theme, ForecastData data, WeakReference activityRef, WeakReference viewRef) {
            this.activityRef = activityRef;
            this.config = data;
            this.columnWidth = columnWidth;
            this.style = theme;
            this.currentTemperature = currentTemperature;
            // The column count is fixed at twelve rather than taken from a parameter, matching the
            // twelve-column graph width computed in populate.
            int graphItemCount = 12;
            this.columnCount = graphItemCount;
            this.viewRef = viewRef;
            this.graphWidth = graphWidth;
            this.graphHeight = graphHeight;
            this.startIndex = startIndex;
            this.halfWidth = halfWidth;
        }

        @Override
        public final void onPostExecute() {
            // Drawing is skipped once the activity has been collected or is finishing, because the
            // target view belongs to it.
            if (this.activityRef.get() == null) {
                return;
            }
            if (this.activityRef.get().isFinishing()) {
                return;
            }
            // The view can be collected independently of the activity, so it is checked on its own
            // before rendering.
            if (this.viewRef.get() != null) {
                this.renderer.render(this.viewRef.get(), graphWidth, graphHeight);
            }
        }

        @Override
        public final Object call() throws Exception {
            // These early returns leave renderer null, which is why onPostExecute re-checks the
            // same conditions.
            if (this.activityRef.get() == null) {
                return null;
            }
            if (this.activityRef.get().isFinishing()) {
                return null;
            }

            Context context = this.activityRef.get();
            ForecastData config = this.config;

            int startIndex = this.startIndex;
            int columnWidth = this.columnWidth;
            int currentTemperature = this.currentTemperature;
            int columnCount = this.columnCount;
            // getDimension returns pixels as a float, truncated to int here; for example, 13.5
            // becomes 13.
            int textSize = (int) this.activityRef.get().getResources().getDimension(com.zalrotra.digitalclockweather.R.dimen.wcv_ts_graph_value);
            int lineColor = this.style.lineColor;
            int pointRadius = (int) this.activityRef.get().getResources().getDimension(com.zalrotra.digitalclockweather.R.dimen.graph_minor_point_radius);
            // these dimensions are read but not passed on
            this.activityRef.get().getResources().getDimension(com.zalrotra.digitalclockweather.R.dimen.graph_minor_point_radius);
            this.activityRef.get().getResources().getDimension(com.zalrotra.digitalclockweather.R.dimen.wcv_hf_graph_line_width);
            int trendColor = this.style.secondaryColor;
            int pointerColor = this.style.secondaryColor;
            int labelColor = this.style.defaultColor;
            int gridColor = this.style.selectedColor;
            // Half a column width, so graph sections start at the centre of each hour column.
            int sectionStart = this.halfWidth;

            renderer = new TemperatureGraphView(context, config, startIndex, columnWidth, currentTemperature, columnCount, textSize, lineColor, pointRadius, trendColor, pointerColor, labelColor, gridColor, sectionStart);

            return null;
        }
    }

    /**
     * Sizes the graph view to graphWidth by the dimension-defined height, then schedules a
     * GraphLoadTask. The task gets the current temperature converted to the chosen unit, the
     * column width itemWidth and its half halfWidth.
     */
    private void loadGraph(int graphWidth, int halfWidth, int itemWidth, int startIndex) {
        if (options.activity == null) {
            return;
        }
        if (options.activity.isFinishing()) {
            return;
        }

        ImageView graphView = rootView.findViewById(R.id.hf_graphView);

        // graph
        int totalTemp = WeatherFormatter.convertTemperature(options.holder.temperature, options.useCelsius);
        int graphHeight = (int) options.resources.getDimension(R.dimen.wcv_hf_graph_height);
        graphView.setLayoutParams(new LinearLayout.LayoutParams(graphWidth, graphHeight));

        // load the graph
        try {
            // Activity and listener are re-checked just before scheduling, so no task is queued
            // once options.listener no longer reports isAdded.
            if (options.activity == null || !options.listener.isAdded()) {
                return;
            }
            ThemeColors style = options.transformer;
            ForecastData config = options.forecastData;
            WeakReference<Activity> activityRef = new WeakReference<>(options.activity);
            WeakReference<View> viewRef = new WeakReference<>(graphView);
            GraphLoadTask task = new GraphLoadTask(itemWidth, totalTemp, graphWidth, graphHeight, startIndex, halfWidth, style, config, activityRef, viewRef);
            loader.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call when the card is torn down; the null check guards the runner field before cancelling.
     */
    final void destroy() {
        if (this.loader != null) {
            this.loader.cancel();
        }
    }

    /**
     * Rebuilds the row of hour columns from forecastHours, starting at startIndex, then schedules
     * the graph. It does nothing when the activity is missing or finishing.
     */
    @SuppressLint("SetTextI18n")
    final void populate() {

        if (options.activity == null) {
            return;
        }
        if (options.activity.isFinishing()) {
            return;
        }

        setupLayout(R.id.hourlyForecastLayout);
        showAlerts = ApplicationUtilities.isLowHighTemperatureNotificationsEnabled(options.activity);

        TextView titleText = rootView.findViewById(R.id.hf_title);
        titleText.setTypeface(options.primaryTypeface);
        titleText.setTextColor(options.transformer.titleColor);

        // "see more" layout
        if (options.showMore) {
            // With showMore set, both hot spots become visible and share one click listener.
            // Otherwise both hot spots and the whole see-more layout are hidden.
            TextView txtMoreGraphs = rootView.findViewById(R.id.hfTxtMoreGraphs);
            txtMoreGraphs.setTextColor(options.transformer.moreColor);
            View moreGraphs = rootView.findViewById(R.id.hfMoreGraphsHotSpot);
            moreGraphs.setOnClickListener(options.clickListener);

            TextView txtMore = rootView.findViewById(R.id.hfTxtMore);
            txtMore.setTextColor(options.transformer.moreColor);
            View seeMore = rootView.findViewById(R.id.hfSeeMoreHotSpot);
            seeMore.setOnClickListener(options.clickListener);
            rootView.findViewById(R.id.hfMoreGraphsHotSpot).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.hfSeeMoreHotSpot).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.hfMoreGraphsHotSpot).setVisibility(View.GONE);
            rootView.findViewById(R.id.hfSeeMoreHotSpot).setVisibility(View.GONE);
            rootView.findViewById(R.id.hfSeeMoreLayout).setVisibility(View.GONE);
        }


        int recordWidth = (int) options.resources.getDimension(R.dimen.wcv_hf_record_width_v2);
        int lastIndex;

        // lastIndex spans at most twelve hours. With startIndex 6 and 15 hours it is 14; with 20
        // hours it is 17. An empty list gives -1, so the loop never runs.
        if (startIndex + 12 > forecastHours.size()) {
            lastIndex = forecastHours.size() - 1;
        } else {
            lastIndex = startIndex + 12 - 1;
        }

        int margin = (int) options.resources.getDimension(R.dimen.wcv_main_layout_padding);
        int graphItemWidth = options.containerWidth;

        // Columns widen only when twelve default records plus both margins fit. For example,
        // record 50, margin 10 and container 700 give 620 < 700, so the record becomes (700 - 10)
        // / 12 = 57.
        if ((recordWidth * 12) + (margin * 2) < graphItemWidth) {
            recordWidth = (graphItemWidth - margin) / 12;
        }

        // The graph always spans twelve columns, even when fewer hours are available. In the
        // example above that is 57 * 12 = 684.
        int graphWidth = recordWidth * 12;

        LinearLayout rowLayout = rootView.findViewById(R.id.hf_data_container);
        // Clears the columns from any earlier populate, so repeated calls don't stack rows.
        rowLayout.removeAllViews();
        int fromH;
        int toH = 0;

        // calculate sunrise and sunset
        try {
            // Sunrise is rounded to the hour, with minutes past 30 rounding up, and capped at 23.
            // So 6:45 gives 7 and 23:50 gives 23 rather than 24.
            Calendar cal0 = options.forecastData.getCurrentConditions().sunrise;
            fromH = cal0.get(Calendar.HOUR_OF_DAY);
            if (cal0.get(Calendar.MINUTE) > 30) {
                fromH++;
            }
            if (fromH >= 24) {
                fromH = 24 - 1;
            }

            // get sunset time; skipped when the sunrise time could not be read
            try {
                Calendar cal1 = options.forecastData.getCurrentConditions().sunset;
                // Sunset uses the same rounding and cap; if it can't be read, toH is 0.
                toH = cal1.get(Calendar.HOUR_OF_DAY);
                if (cal1.get(Calendar.MINUTE) > 30) {
                    toH++;
                }
                if (toH >= 24) {
                    toH = 24 - 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                toH = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // toH still holds its initial 0 here, so a sunrise failure leaves both bounds at 0.
            fromH = 0;
        }

        LayoutInflater li = options.activity.getLayoutInflater();

        // One LayoutParams instance is shared by every column, giving all of them the same width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(recordWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Holds the previous column's upper-cased day name, so a change of day can be spotted.
        String timeString = null;

        String precipUnit = ApplicationUtilities.getPrecipitationUnit(options.activity);
        // The precipitation unit is resolved once, before the loop, and used for every column.
        int precipitationType = WeatherRepository.getPrecipUnitId(precipUnit);

        // Decides whether columns show a chance percentage or a formatted precipitation amount.
        boolean isCodeB = WeatherFormatter.isPrecipitationCodeB(this.options.locationType);

        try {
            // The i < forecastHours.size() check below keeps reads in range whatever lastIndex is.
            for (int i = startIndex; i <= lastIndex; i++) {

                if (i < forecastHours.size()) {

                    ForecastHour hc = forecastHours.get(i);

                    View view = li.inflate(R.layout.wcvi_hourly_record, rowLayout, false);

                    view.setId(View.generateViewId());
                    view.setLayoutParams(params);

                    ImageView imgIcon = view.findViewById(R.id.icon);
                    ImageView hotTempAlertIcon = view.findViewById(R.id.alertIcon);
                    TextView txtTime = view.findViewById(R.id.time);
                    txtTime.setTypeface(options.primaryTypeface);

                    String currTimeString = getDayName(hc.date).toUpperCase();
                    // The first column, and each column on the same day as the one before, shows
                    // an hour label in normal colours. The first column of a new day shows the day
                    // name in accent colours instead. For example, hours 22, 23, 0, 1 show labels
                    // for 22 and 23, then the next day's name, then the label for 1.
                    if (timeString == null || timeString.equalsIgnoreCase(currTimeString)) {
                        timeString = currTimeString;
                        String sd = WeatherUtils3.formatHourLabel(hc.hour, options.use24HourTime);
                        txtTime.setText(sd);
                        view.setBackgroundColor(BitmapUtils
                                .getColor(R.color.wcv_hourly_layout_back_color, options.activity));
                        txtTime.setBackgroundColor(BitmapUtils
                                .getColor(R.color.wcv_hourly_back_color, options.activity));
                        txtTime.setTextColor(BitmapUtils
                                .getColor(R.color.wcv_hourly_text_color, options.activity));
                    } else {
                        timeString = currTimeString;
                        txtTime.setText(timeString);
                        view.setBackgroundColor(BitmapUtils.getColor(R.color.wcv_hourly_layout_back_color_accent, options.activity));
                        txtTime.setBackgroundColor(BitmapUtils.getColor(R.color.wcv_hourly_back_color_accent, options.activity));
                        txtTime.setTextColor(BitmapUtils.getColor(R.color.wcv_hourly_text_color_accent, options.activity));
                    }

                    // high temp alert icon
                    hotTempAlertIcon.setVisibility(View.INVISIBLE);
                    hotTempAlertIcon.setImageResource(R.drawable.ic_wi_high_temp_alert_n);
                    try {
                        if (showAlerts) {
                            // The temperature string is truncated toward zero, so "30.9" compares
                            // as 30.
                            int currTemp = (int) Float.parseFloat(hc.temperature);
                            // Above highTemperatureWarning the high icon shows, and below
                            // lowTemperatureWarning the low icon shows. A value inside the range
                            // leaves the icon INVISIBLE, still taking space so columns line up.
                            if (currTemp > this.options.highTemperatureWarning) {
                                hotTempAlertIcon.setImageResource(R.drawable.ic_wi_high_temp_alert_n);
                                hotTempAlertIcon.setVisibility(View.VISIBLE);
                            } else if (currTemp < this.options.lowTemperatureWarning) {
                                hotTempAlertIcon.setImageResource(R.drawable.ic_wi_low_temp_alert_n);
                                hotTempAlertIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hotTempAlertIcon.setVisibility(View.GONE);
                        }

                    } catch (NumberFormatException e) {
                        // An unparsable temperature leaves the icon invisible and the column is
                        // still added.
                        e.printStackTrace();
                    }

                    // precip
                    ImageView precipIcon = view.findViewById(R.id.precipIcon);
                    TextView txtPrecipProb = view.findViewById(R.id.precipProb);
                    txtPrecipProb.setTypeface(options.primaryTypeface);
                    txtPrecipProb.setTextColor(options.transformer.titleColor);

                    float currentPrecip = 0.f;
                    try {
                        currentPrecip = Float.parseFloat(hc.temperature);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    boolean shouldShowSnow = WeatherFormatter.shouldScalePrecipitation(currentPrecip, hc.conditionId);

                    if (isCodeB) {
                        try {
                            // The chance is truncated, so "45.7" shows "45%". If it can't be
                            // parsed, the raw string is shown with a percent sign.
                            int currChance = (int) Float.parseFloat(hc.precipChance);
                            txtPrecipProb.setText(currChance + "%");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            txtPrecipProb.setText(hc.precipChance + "%");
                        }
                    } else {
                        txtPrecipProb.setText(WeatherFormatter.formatPrecipitationAmount(this.options.activity, this.options.locationType, hc.precipitation, hc.conditionId, currentPrecip, precipitationType));
                    }

                    precipIcon.setImageResource(shouldShowSnow ? R.drawable.ic_precip_snow : R.drawable.ic_precip_rain);
                    // precip

                    boolean isNight = WeatherUtils.isHourOutsideRange(hc.hour, fromH, toH);

                    // useDrawable picks between setting an icon resource id and setting a
                    // drawable. Both are chosen from the condition id and the night flag.
                    if (!this.options.useDrawable) {
                        int iconResId = WeatherBackgrounds.getWeatherIconResId(this.options.activity, hc.conditionId, isNight);
                        imgIcon.setImageResource(iconResId);
                    } else {
                        Drawable iconDrawable = WeatherBackgrounds.getWeatherIcon(this.options.activity, hc.conditionId, isNight);
                        imgIcon.setImageDrawable(iconDrawable);
                    }

                    rowLayout.addView(view);

                }
            }
            // Scheduled only after every column is added, with half the record width as the
            // graph's section offset.
            loadGraph(graphWidth, recordWidth / 2, recordWidth, startIndex);

        } catch (Exception e) {
            // A failure inside the loop is only logged. Columns added so far remain, and the graph
            // is not scheduled.
            e.printStackTrace();
        }

    }

}
