/*
 * Fills the wind forecast card: render() styles the header, shows current speed, direction and an
 * optional wind chill, and inflates up to twelve hourly bar records from the inherited
 * forecastHours starting at startIndex. It then sizes the chart and calls loadGraph(), which
 * schedules a GraphTask on taskRunner. The task builds a WindGraph in call() and draws it in
 * onPostExecute(), holding the activity and image view only through weak references. cancel()
 * stops that pending task through the same runner.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrotra.digitalclockweather.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

final class WindForecastPresenter extends BaseCard {
    /**
     * One runner per presenter, so cancel() reaches the task that loadGraph() scheduled.
     */
    private final TaskRunner taskRunner = new TaskRunner();
    /**
     * Read from preferences in render() before the bar loop; decides whether per-hour alert icons
     * may appear.
     */
    boolean strongWindAlerts;

    WindForecastPresenter(ImageOptions opts, View rootView) {
        super(opts, rootView);
    }

    /**
     * The chart view is sized from the graph height dimension rather than the height argument, and
     * startIndex is passed to GraphTask as its threshold.
     */
    private void loadGraph(int width, int height, int recordWidth, int startIndex) {
        // Skips all view work when there is no activity or it is finishing.
        if (options.activity == null) return;
        if (options.activity.isFinishing()) return;

        ImageView imgChart = rootView.findViewById(R.id.wf_graphView);
        int graphHeight = (int) options.resources.getDimension(R.dimen.wcv_wf_graph_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, graphHeight);
        imgChart.setLayoutParams(params);

        try {
            // Schedules only when options.listener reports isAdded(); any exception while
            // scheduling is printed and swallowed.
            if (options.activity != null && options.listener.isAdded()) {
                GraphTask task = new GraphTask(new WeakReference<>(options.activity), options.forecastData,
                        new WeakReference<>(imgChart), width, graphHeight, startIndex);
                taskRunner.execute(task);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    final void cancel() {
        if (taskRunner != null) {
            taskRunner.cancel();
        }
    }

    /**
     * call() builds the WindGraph and onPostExecute() draws it into the view, so drawing depends on
     * the graph that call() created.
     */
    private static final class GraphTask extends ResultCallable {
        /**
         * Weak references let the activity and view be collected while the task waits; each
         * callback re-checks them and skips its work when they are gone.
         */
        WeakReference<Activity> activityRef;
        ForecastData settings;
        /**
         * Set to 12 in the constructor, the same count of hourly records that render() lays out.
         */
        int pointCount;
        WeakReference<ImageView> viewRef;
        int graphWidth;
        int graphHeight;
        /**
         * Written by call() and read by onPostExecute(); stays null when call() returns early.
         */
        WindGraph graph;
        int threshold;

        GraphTask(WeakReference<Activity> activityRef, ForecastData settings, WeakReference<ImageView> viewRef, int graphWidth, int graphHeight, int threshold) {
            this.activityRef = activityRef;
            this.settings = settings;
            this.pointCount = 12;
            this.viewRef = viewRef;
            this.graphWidth = graphWidth;
            this.graphHeight = graphHeight;
            this.threshold = threshold;
        }

        @Override
        public final void onPostExecute() {
            // Because call() skips building only under these same activity checks, and a collected
            // or finishing activity stays so, graph is non-null whenever drawing proceeds.
            if (activityRef.get() == null) return;
            if (activityRef.get().isFinishing()) return;
            if (viewRef.get() == null) return;

            graph.drawChart(viewRef.get(), graphWidth, graphHeight, threshold);
        }

        @Override
        public final Object call() throws Exception {
            if (activityRef.get() == null) return null;
            if (activityRef.get().isFinishing()) return null;

            // Stroke colour is resolved from the activity; the method returns null because its
            // result is carried in the graph field.
            graph = new WindGraph(activityRef.get(), pointCount, settings, threshold, com.zalrotra.utilities.BitmapUtils.getColor(R.color.wind_graph_point_stroke_color, activityRef.get()));
            return null;
        }
    }

    /**
     * Every exception is caught and printed, so a bad field leaves the card partly filled rather
     * than crashing; loadGraph() runs after the activity check either way and repeats it.
     */
    @SuppressLint("SetTextI18n")
    final void render() {
        try {
            int recordWidth = (int) options.resources.getDimension(R.dimen.wcv_hf_record_width_v2);

            if (options.activity != null && !options.activity.isFinishing()) {
                setupLayout(R.id.wfLayout);

                // Reads the strongWindNotifications preference, passing the
                // notif_default_wind_alerts resource value as the default.
                strongWindAlerts = PrefsManager.getInstance().readBoolean(options.activity,
                        "strongWindNotifications",
                        options.activity.getResources().getBoolean(R.bool.notif_default_wind_alerts));

                TextView title = rootView.findViewById(R.id.wf_title);
                title.setTypeface(options.primaryTypeface);
                title.setTextColor(options.transformer.titleColor);

                // With showMore the more text is tinted and the hot spot gets the shared click
                // listener; otherwise the whole see-more layout is hidden.
                if (options.showMore) {
                    TextView moreText = rootView.findViewById(R.id.wfTxtMore);
                    moreText.setTextColor(options.transformer.moreColor);
                    View seeMoreView = rootView.findViewById(R.id.wfSeeMoreHotSpot);
                    seeMoreView.setOnClickListener(options.clickListener);
                } else {
                    View seeMoreLayout = rootView.findViewById(R.id.wfSeeMoreLayout);
                    seeMoreLayout.setVisibility(View.GONE);
                }

                int wi_id = options.locationType;

                float windChill;
                ImageView imgDir = rootView.findViewById(R.id.imgWindDir);
                ImageView imgCur = rootView.findViewById(R.id.imgCurWind);
                TextView tvCurSpeed = rootView.findViewById(R.id.wf_cur_speed);
                TextView tvWindChillTitle = rootView.findViewById(R.id.wf_wind_chill);
                TextView tvWindChillValue = rootView.findViewById(R.id.wf_wind_chill_value);
                TextView tvCurSpeedUnits = rootView.findViewById(R.id.wf_cur_speed_units);
                TextView tvCurSpeedDir = rootView.findViewById(R.id.wf_cur_speed_direction);

                if (imgCur != null) {
                    Glide.with(options.activity).load(R.drawable.ic_wind_gen).into(imgCur);
                }

                View windGustsLegend = rootView.findViewById(R.id.windGustsLegend);
                windGustsLegend.setVisibility(View.GONE);

                // Stays 0 if the current speed is not numeric; the same variable is later reused
                // as the running per-hour speed.
                float speed = 0;
                try {
                    speed = Float.parseFloat(options.holder.windSpeed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                tvCurSpeed.setTextColor(options.transformer.colorStar);
                tvWindChillTitle.setTextColor(options.transformer.chillColor);
                tvWindChillValue.setTextColor(options.transformer.colorStar);
                tvCurSpeedUnits.setTextColor(options.transformer.colorStar);
                tvCurSpeedDir.setTextColor(options.transformer.colorStar);

                tvCurSpeed.setText(WeatherFormatter.formatWindSpeedString(options.activity,
                        options.holder.windSpeed + " kmph " + options.holder.windDirectionText,
                        options.windSpeedUnit, false, false));
                tvCurSpeedUnits.setText(WeatherFormatter.getWindUnitName(options.activity, options.windSpeedUnit));
                tvCurSpeedDir.setText(WeatherFormatter.formatWindDirection(
                        options.activity,
                        WeatherFormatter.getWindDirectionText(options.holder.windDirection)));

                float tf = options.holder.temperature;
                float ws = 0;
                try {
                    ws = Float.parseFloat(options.holder.windSpeed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Chill shows only for a temperature of at most 10 and a speed from 4.8 to 110; 5
                // degrees at 20 qualifies, 12 degrees does not.
                boolean showWindChill = !(tf > 10 || ws < 4.8 || ws > 110);
                if (!showWindChill) {
                    tvWindChillValue.setVisibility(View.GONE);
                    tvWindChillTitle.setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutWindChill).setVisibility(View.GONE);
                } else {
                    tf = options.holder.temperature;
                    try {
                        ws = Float.parseFloat(options.holder.windSpeed);
                        // Converts Celsius to Fahrenheit and km/h to mph, applies the wind chill
                        // formula, then converts back: 0 °C at 20 km/h gives about 12.43 mph, tw
                        // about 22.6 °F, tf about -5.2 °C.
                        double td = tf * 1.8 + 32;
                        double tw = td * 0.6215 + 35.74 - 35.75 * Math.pow(ws * 0.621371, 0.16) + 0.4275 * td * Math.pow(ws * 0.621371, 0.16);
                        tf = (float) ((tw - 32) * 0.55556);
                    } catch (NumberFormatException ignored) {
                        tf = 0;
                    }

                    // tf is Celsius here and is converted to Fahrenheit only when the card is not
                    // in Celsius mode.
                    if (!options.useCelsius) {
                        tf = tf * 1.8F + 32;
                    }

                    windChill = tf;
                    // "#.#" keeps at most one decimal, so -5.223 displays as -5.2.
                    DecimalFormat format = new DecimalFormat("#.#");
                    tvWindChillValue.setText(format.format(windChill) + "\u00B0" + (options.useCelsius ? "C" : "F"));
                }

                imgDir.setImageResource(WeatherFormatter.getWindIconRes(options.holder.windDirection));
                LinearLayout container = rootView.findViewById(R.id.wf_data_container);
                container.removeAllViews();

                LayoutInflater inflater = options.activity.getLayoutInflater();

                // The last shown index is startIndex + 11, clamped to the final hour; startIndex
                // 40 with 45 hours gives endIndex 44, and an empty list gives -1 so both loops
                // skip.
                int endIndex = startIndex + 12;
                if (endIndex >= forecastHours.size()) {
                    endIndex = forecastHours.size();
                }
                endIndex -= 1;

                // A row whose speed fails to parse reuses the previous row's speed in this
                // maximum.
                float maxSpeed = (float) -1000;
                for (int i = startIndex; i <= endIndex; i++) {
                    try {
                        speed = Float.parseFloat(forecastHours.get(i).windSpeed);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (speed > maxSpeed) {
                        maxSpeed = speed;
                    }
                }

                // A floor of 30 keeps light winds from filling the full height; if every speed is
                // 12 or less, a speed of 12 draws at 40% of maxBarHeight.
                if (maxSpeed < 30) maxSpeed = 30;

                int maxBarHeight = (int) options.resources.getDimension(R.dimen.wcv_wf_bar_max_height);
                int barWidth = (int) options.resources.getDimension(R.dimen.wcv_wf_bar_width);
                String lastDayName = null;

                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                for (int index = startIndex; index <= endIndex; index++) {
                    if (index >= forecastHours.size()) break;
                    ForecastHour window = forecastHours.get(index);
                    View item = inflater.inflate(R.layout.wcvi_wind_record, container, false);

                    // Hides the per-record imgWindBarLayout.
                    item.findViewById(R.id.imgWindBarLayout).setVisibility(View.GONE);

                    // Each inflated record gets its own generated view id.
                    item.setId(View.generateViewId());
                    item.setLayoutParams(flp);

                    View vw = item.findViewById(R.id.bar);
                    ImageView imgWindDir = item.findViewById(R.id.windDirIcon);
                    ImageView alertIcon = item.findViewById(R.id.alertIcon);
                    TextView txtSpeed = item.findViewById(R.id.windSpeed);
                    TextView txtTime = item.findViewById(R.id.time);

                    try {
                        // Truncated to a whole number, so "17.8" becomes 17, which drives bar
                        // height, colour band and label.
                        speed = (int) Float.parseFloat(window.windSpeed);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Height scales linearly with maxSpeed: maxBarHeight 100, speed 15 and
                    // maxSpeed 30 give 50 px; zero is raised to 1 so calm hours still show a
                    // sliver.
                    int barHeightPixels = (int) (maxBarHeight * speed / maxSpeed);
                    if (barHeightPixels == 0) barHeightPixels = 1;

                    ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(barWidth, barHeightPixels);
                    vw.setLayoutParams(lp);

                    Drawable gd = vw.getBackground();
                    int color;

                    // The base bar colour is adjusted by 50 below speed 10, by 30 below 25, by 15
                    // below 60, and left unchanged from 60 up.
                    if (options.activity == null) {
                        color = 0;
                    } else {
                        color = com.zalrotra.utilities.BitmapUtils.getColor(R.color.wcv_wf_bar_color, options.activity);
                        if (speed < 10) {
                            color = com.zalrotra.utilities.BitmapUtils.adjustColor(color, 50);
                        } else {
                            if (speed < 25) {
                                color = com.zalrotra.utilities.BitmapUtils.adjustColor(color, 30);
                            } else {
                                if (speed < 60) {
                                    color = com.zalrotra.utilities.BitmapUtils.adjustColor(color, 15);
                                }
                            }
                        }
                    }

                    gd.setTint(color);

                    // Starts invisible, keeping its space, and shows only when alerts are on and
                    // the unrounded speed exceeds options.strongWindWarning; with alerts off it is
                    // removed from layout.
                    alertIcon.setVisibility(View.INVISIBLE);
                    alertIcon.setImageResource(R.drawable.ic_wi_wind_alert_n);
                    try {
                        if (strongWindAlerts) {
                            float windSp = Float.parseFloat(window.windSpeed);
                            if (windSp > options.strongWindWarning) {
                                alertIcon.setImageResource(R.drawable.ic_wi_wind_alert_n);
                                alertIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            alertIcon.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    txtSpeed.setText(WeatherFormatter.formatWindSpeedValue(speed, options.windSpeedUnit));
                    imgWindDir.setImageResource(WeatherFormatter.getWindIconRes(window.windDirection));
                    txtTime.setTypeface(options.primaryTypeface);
                    txtSpeed.setTypeface(options.primaryTypeface);
                    txtTime.setTextColor(options.transformer.moreColor);
                    txtSpeed.setTextColor(options.transformer.speedColor);

                    // Labels longer than 8 characters are cut to 8 and end with a dot.
                    String tm = WeatherUtils3.formatHourLabel(window.hour, options.use24HourTime);
                    if (tm.length() > 8) {
                        tm = tm.substring(0, 8) + ".";
                    }

                    // On the first record of a new day the label shows the upper-cased day name in
                    // accent colours instead of the hour; the first record never does, since
                    // lastDayName starts null.
                    String currentDayName = getDayName(window.date).toUpperCase();
                    if (lastDayName != null && !lastDayName.equalsIgnoreCase(currentDayName)) {
                        txtTime.setText(currentDayName);
                        item.setBackgroundColor(com.zalrotra.utilities.BitmapUtils.getColor(R.color.wcv_hourly_layout_back_color_accent, options.activity));
                        txtTime.setBackgroundColor(com.zalrotra.utilities.BitmapUtils.getColor(R.color.wcv_hourly_back_color_accent, options.activity));
                        txtTime.setTextColor(com.zalrotra.utilities.BitmapUtils.getColor(R.color.wcv_hourly_text_color_accent, options.activity));
                    } else {
                        txtTime.setTextColor(options.transformer.moreColor);
                        txtTime.setText(tm);
                    }
                    lastDayName = currentDayName;

                    container.addView(item);
                }
            }

            // If twelve records plus padding on both sides fit in containerWidth, records widen to
            // fill it: padding 16, record 50 and container 1000 give 32 + 600 < 1000, so
            // recordWidth becomes (1000 - 16) / 12 = 82 and desiredWidth 984.
            int layoutPadding = (int) options.resources.getDimension(R.dimen.wcv_main_layout_padding);
            int desiredWidth = recordWidth * 12;

            if (layoutPadding * 2 + desiredWidth < options.containerWidth) {
                recordWidth = (options.containerWidth - layoutPadding) / 12;
                desiredWidth = recordWidth * 12;
            }
            // The chart spans the same width as the twelve records.
            int graphWidth = desiredWidth;
            int graphHeight = recordWidth / 2;

            loadGraph(graphWidth, graphHeight, recordWidth, startIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
