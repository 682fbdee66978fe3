/*
 * build reads the index of the location the forecast screen shows and looks it up in the
 * repository. It returns the bold location name, followed on a second line by the current
 * temperature and condition when they are known. An unknown location gives an empty string.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

/**
 * The text shared from the forecast screen: the location on screen and its current conditions,
 * as HTML lines joined with "<br/>".
 */
public final class ShareText {

    private ShareText() {
    }

    public static String build(Context context) {
        int index = WeatherForecastActivity.getSelectedLocationIndex();
        WeatherData2 location = LocationRepository.getInstance(context).get(index);
        if (location == null) {
            return "";
        }
        // The location name and the condition are HTML-escaped because the result is markup; the
        // formatted temperature is appended unescaped.
        StringBuilder text = new StringBuilder("<b>").append(TextUtils.htmlEncode(location.locationName)).append("</b>");
        WeatherDataSnapshot current = WeatherFormatter.getCurrentWeather(index, context);
        // Without current weather the result is only the bold name, such as <b>Springfield</b>.
        if (current != null) {
            boolean celsius = ApplicationUtilities.isCelsius(context);
            text.append("<br/>").append(WeatherFormatter.formatTemperature(current.temperature, celsius, true));
            if (!TextUtils.isEmpty(current.condition)) {
                // An empty condition adds nothing, so the line ends at the temperature with no
                // trailing comma.
                text.append(", ").append(TextUtils.htmlEncode(current.condition));
            }
        }
        return text.toString();
    }
}
