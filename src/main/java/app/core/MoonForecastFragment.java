package app.core;

import android.view.View;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Moon page of a location: today's phase, illumination and age, and the dates of the next new and
 * full moon. Pull-to-refresh is off while the page has a view, since the page shows no weather.
 */
public class MoonForecastFragment extends LocationPageFragment {

    /** Mean length of a lunar cycle in days. */
    private static final double SYNODIC_MONTH = 29.53058868;

    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_moon;
    }

    @Override
    protected final void onViewInflated(View view) {
        setPullToRefreshEnabled(false);
        WeatherForecastActivity.setPullToRefreshEnabled(false);
        try {
            showMoon(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        setPullToRefreshEnabled(true);
        WeatherForecastActivity.setPullToRefreshEnabled(true);
        super.onDestroyView();
    }

    private void showMoon(View view) {
        Calendar now = Calendar.getInstance();
        MoonPhaseCalculator calculator = new MoonPhaseCalculator(now);
        double age = calculator.getAge();

        // Eight phases of equal length, centred on new (0), first quarter (2), full (4) and last
        // quarter (6).
        String[] phaseNames = getResources().getStringArray(R.array.moon_phase_names);
        int phase = (int) Math.floor(age / SYNODIC_MONTH * 8.0 + 0.5) % 8;
        ((TextView) view.findViewById(R.id.mpMoonPhase)).setText(phaseNames[phase]);

        DecimalFormat oneDecimal = new DecimalFormat("0.0");
        ((TextView) view.findViewById(R.id.mpMoonIllumination)).setText(
                oneDecimal.format(calculator.getPhaseAngle()) + "%");
        ((TextView) view.findViewById(R.id.mpMoonAge)).setText(
                getResources().getString(R.string.moon_age, oneDecimal.format(age)));

        // The next new moon comes when the age completes the cycle, the next full moon when it
        // reaches half of it (in the next cycle if that point has passed).
        double daysToNew = SYNODIC_MONTH - age;
        double daysToFull = SYNODIC_MONTH / 2.0 - age;
        if (daysToFull <= 0) {
            daysToFull += SYNODIC_MONTH;
        }
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(requireContext());
        ((TextView) view.findViewById(R.id.mpNextNewMoon)).setText(
                dateFormat.format(now.getTimeInMillis() + (long) (daysToNew * 86_400_000L)));
        ((TextView) view.findViewById(R.id.mpNextFullMoon)).setText(
                dateFormat.format(now.getTimeInMillis() + (long) (daysToFull * 86_400_000L)));
    }
}
