/*
 * Binding position p builds a new calendar for the place and adds p days, so 0 is today and 29 is
 * 29 days on. The weekday (pattern EEE), the date (the daily forecast format), the phase name and
 * the picture all come from that day. Nothing is cached, so every bind recomputes its row from the
 * date current at that moment.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The moon page's phase grid: one cell a day for a lunar month (30 days) from today at the place,
 * with its weekday, date, phase name and picture, in WeatherUpdateScheduler.DayViewHolder rows.
 */
public final class MoonPhaseAdapter extends RecyclerView.Adapter<WeatherUpdateScheduler.DayViewHolder> {
    private static final int DAYS = 30;

    private final Context context;
    private final String timezone;
    private final double latitude;

    /** timezone is the place's UTC offset ("+02:00"); a negative latitude mirrors the pictures. */
    public MoonPhaseAdapter(Context context, String timezone, double latitude) {
        this.context = context;
        this.timezone = timezone;
        this.latitude = latitude;
    }

    static Context getContext(MoonPhaseAdapter adapter) {
        return adapter.context;
    }

    @NonNull
    @Override
    public WeatherUpdateScheduler.DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false the row takes its layout params from the parent but is not
        // attached, as RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.forecast_moon_row, parent, false);
        return new WeatherUpdateScheduler.DayViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherUpdateScheduler.DayViewHolder holder, int position) {
        Calendar day = BaseCard.locationCalendar(timezone);
        day.add(Calendar.DATE, position);
        int phaseIndex = MoonCalc.getMoonPhaseIndex(context, day);
        holder.dayText.setText(new SimpleDateFormat("EEE", Locale.getDefault()).format(day.getTime()));
        holder.dateText.setText(new SimpleDateFormat(ApplicationUtilities.getDailyForecastDateFormat(context),
                Locale.getDefault()).format(day.getTime()));
        holder.moonPhaseText.setText(MoonCalc.getMoonPhaseName(context, phaseIndex));
        // This relies on moon_p_00 to moon_p_29 having consecutive resource ids, since the picture
        // is found by adding to the first id.
        holder.iconView.setImageResource(MoonCalc.getMoonDrawable(R.drawable.moon_p_00, phaseIndex, latitude));
    }

    @Override
    public int getItemCount() {
        return DAYS;
    }
}
