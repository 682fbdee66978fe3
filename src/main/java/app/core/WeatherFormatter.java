/*
 * Turns raw weather readings, mostly strings that may use a decimal comma, into display text or
 * converted numbers, and fetches forecasts and finds the current hourly entry in them. Wind,
 * visibility, precipitation and pressure methods take an integer unit code, switch on code minus
 * one, and throw NullPointerException for code 0. Values arrive as km/h, kilometres, millimetres
 * and hectopascals, are scaled by fixed factors and rendered with DecimalFormat. getForecast
 * resolves the provider through resolveProvider and hands off to a loader, falling back when the
 * Foreca loader returns null. getCurrentWeather and getHourlyWeather read a stored location's
 * forecast, with findForecastIndex using getDayOfMonth and getHourOfDay to pick the entry for the
 * location's local time.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has no fields; every method is static and reads settings through PrefsManager, AppSettings and
 * WeatherRepository at the moment of each call.
 */
public final class WeatherFormatter {
    /**
     * Maps a bearing in degrees to one of sixteen compass icons, each sector about 22.5 degrees
     * wide. Empty or null input gives 0, meaning no drawable. Example: "200,5" becomes 200.5,
     * truncates to 200 and falls in the 191 to 213 band, giving the SSW icon.
     */
    public static int getWindIconRes(String string) {
        String string2 = string == null ? "" : string;
        // Double.parseDouble accepts only a dot, so commas are turned into dots first to let
        // decimal-comma input parse.
        String string3 = string2.replace((CharSequence)",", (CharSequence)".");
        if (string3.equals("")) {
            return 0;
        }
        int n = 0;
        try {
            n = (int)Double.parseDouble(string3);
        }
        catch (NumberFormatException numberFormatException) {
            // An unparsable bearing stays 0 and so takes the north icon below.
            numberFormatException.printStackTrace();
        }
        // Negative bearings and anything above 349, such as 360, also land on north.
        if (n < 11 || n > 349) {
            return R.drawable.ic_s_wind_n_0;
        }
        if (n < 34) {
            return R.drawable.ic_s_wind_nne_0;
        }
        if (n < 56) {
            return R.drawable.ic_s_wind_ne_0;
        }
        if (n < 79) {
            return R.drawable.ic_s_wind_ene_0;
        }
        if (n < 101) {
            return R.drawable.ic_s_wind_e_0;
        }
        if (n < 124) {
            return R.drawable.ic_s_wind_ese_0;
        }
        if (n < 146) {
            return R.drawable.ic_s_wind_se_0;
        }
        if (n < 169) {
            return R.drawable.ic_s_wind_sse_0;
        }
        if (n < 191) {
            return R.drawable.ic_s_wind_s_0;
        }
        if (n < 214) {
            return R.drawable.ic_s_wind_ssw_0;
        }
        if (n < 236) {
            return R.drawable.ic_s_wind_sw_0;
        }
        if (n < 259) {
            return R.drawable.ic_s_wind_wsw_0;
        }
        if (n < 281) {
            return R.drawable.ic_s_wind_w_0;
        }
        if (n < 304) {
            return R.drawable.ic_s_wind_wnw_0;
        }
        if (n < 326) {
            return R.drawable.ic_s_wind_nw_0;
        }
        return R.drawable.ic_s_wind_nnw_0;
    }

    /**
     * The flag set keeps Celsius; otherwise the value becomes Fahrenheit by f × 1.8 + 32. The cast
     * truncates toward zero: −3.5 °C becomes 25.7 °F and is returned as 25.
     */
    public static int convertTemperature(float f, boolean bl) {
        float f2 = bl ? f : f * 1.8f + 32.0f;
        int n = (int)f2;
        return n;
    }

    /**
     * Input is Celsius; values at or below −1000 are treated as absent and give an empty string.
     * The second flag appends C or F after the degree sign. Example: 20.0 in Fahrenheit with the
     * label gives "68°F".
     */
    public static String formatTemperature(float f, boolean bl, boolean bl2) {
        // The "#" pattern prints no fraction digits, and convertTemperature has already truncated
        // to a whole number.
        NumberFormat numberFormat = new DecimalFormat("#");
        if (f <= -1000.0f) {
            return "";
        }
        try {
            return numberFormat.format(WeatherFormatter.convertTemperature(f, bl)) + "\u00b0" + (bl2 ? (bl ? "C" : "F") : "");
        }
        catch (Exception exception) {
            // The fallback is Float's own text, such as "21.5", with no degree sign.
            return "" + f;
        }
    }

    /**
     * Formats an already converted whole temperature and always appends the unit letter; the catch
     * builds the same text without DecimalFormat.
     */
    @Deprecated
    public static String formatTemperatureInt(int n, boolean bl) {
        NumberFormat numberFormat = new DecimalFormat("#");
        try {
            return numberFormat.format(n) + "\u00b0" + (bl ? "C" : "F");
        }
        catch (Exception exception) {
            return "" + n + "\u00b0" + (!bl ? "F" : "C");
        }
    }

    /**
     * Parses a Celsius string that may use a decimal comma and formats it with the degree sign but
     * no unit letter; unparsable text gives an empty string.
     */
    public static String formatTemperatureString(String string, boolean bl) {
        String string2 = string.replace((CharSequence)",", (CharSequence)".");
        try {
            float f = Float.parseFloat(string2);
            return WeatherFormatter.formatTemperature(f, bl, false);
        }
        catch (NumberFormatException numberFormatException) {
            return "";
        }
    }

    /**
     * Formats a millimetre amount string with a localized unit. Empty or unparsable input returns
     * "0" with no unit. When shouldScalePrecipitation holds for f and n2, every unit except 2 is
     * forced to 3, and for n equal to 6 or 2 the amount is first multiplied by 10. Example: "5"
     * scaled with n 6 and unit 1 becomes 50, then 5.0 cm, shown as "5 cm".
     */
    public static String formatPrecipitationAmount(Context context, int n, String string, int n2, float f, int n3) {
        float f2;
        if (TextUtils.isEmpty((CharSequence)string)) {
            return "0";
        }
        try {
            f2 = Float.parseFloat(string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return "0";
        }
        if (WeatherFormatter.shouldScalePrecipitation(f, n2)) {
            int n4 = n3;
            // Only unit 2 survives scaling unchanged, and it then reaches the inch branch of the
            // switch below.
            int n5 = n3 == 2 ? 1 : 0;
            if (n5 == 0) {
                n4 = 3;
            }
            n5 = !(n == 6 || n == 2) ? 0 : 1;
            if (n5 != 0) {
                f2 *= 10.0f;
            }
            n3 = n4;
        }
        int n6;
        // Unit 1 means millimetres unchanged, 3 means centimetres (×0.1), and any other value
        // means inches (×0.0393701). Example: 12.7 mm is 0.5 in.
        switch (n3 - 1) {
            case 0: {
                n6 = R.string.unit_mm;
                break;
            }
            case 2: {
                f2 *= 0.1f;
                n6 = R.string.unit_cm;
                break;
            }
            default: {
                f2 *= 0.0393701f;
                n6 = R.string.unit_in_short;
            }
        }
        String string2;
        try {
            // Float.valueOf boxes the value for DecimalFormat.format(Object). "#.##" keeps at most
            // two decimals, so 25.4 mm in inches prints "1".
            string2 = new DecimalFormat("#.##").format(Float.valueOf(f2));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            string2 = "0.0";
        }
        // The number uses the default locale's DecimalFormat symbols, while the unit suffix comes
        // from localized resources.
        return string2 + " " + context.getResources().getString(n6);
    }

    /**
     * True when f is zero or negative, when n is 39, or when n lies between 23 and 33 inclusive.
     * formatPrecipitationAmount uses it to decide whether to force the centimetre branch.
     */
    public static boolean shouldScalePrecipitation(float f, int n) {
        return f <= 0.0f || n == 39 || n >= 23 && n <= 33;
    }

    /**
     * Returns the localized wind label. Code 1 is m/s, 3 is mph, 4 is Beaufort and 5 is knots,
     * while 2 or any other non-zero code is km/h. convertWindSpeed, formatWindSpeedValue and
     * formatWindSpeedString use the same scheme.
     */
    public static String getWindUnitName(Context context, int n) {
        // unit ordinals start at 1
        if (n == 0) {
            // throw null raises a NullPointerException, which rejects code 0 before the switch.
            throw null;
        }
        switch (n - 1) {
            case 0: {
                return context.getResources().getString(R.string.mps);
            }
            case 2: {
                return context.getResources().getString(R.string.mph);
            }
            case 3: {
                return context.getResources().getString(R.string.beaufort);
            }
            case 4: {
                return context.getResources().getString(R.string.knots);
            }
        }
        return context.getResources().getString(R.string.kmph);
    }

    /**
     * Strips "in" and "mm" from the text and reads blank text as 0. Any failure, including a null
     * string, is caught and also reads as 0. The value is then converted from millimetres: code 1
     * unchanged, 3 to centimetres, any other non-zero code to inches. Example: "12.7mm" with code
     * 2 gives about 0.5.
     */
    public static Float parsePrecipitation(String string, int n) {
        float f;
        try {
            String string2 = string.trim().replace((CharSequence)"in", (CharSequence)"").replace((CharSequence)"mm", (CharSequence)"");
            string = string2;
            if ("".equals(string.trim())) {
                string = "0";
            }
            f = Float.parseFloat(string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            f = 0.0f;
        }
        // The unit check comes after parsing, so code 0 throws even when the text is valid.
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 0: {
                return f;
            }
            case 2: {
                return (float)((double)f * 0.1);
            }
        }
        return (float)((double)f * 0.0393701);
    }

    /**
     * Tests whether n is 2, 6 or 7.
     */
    public static boolean isPrecipitationCodeA(int n) {
        return n == 6 || n == 7 || n == 2;
    }

    /**
     * Tests whether n is 2, 7 or 12.
     */
    public static boolean isPrecipitationCodeB(int n) {
        return n == 7 || n == 2 || n == 12;
    }

    /**
     * Tests the same set as isPrecipitationCodeA.
     */
    public static boolean isPrecipitationCodeC(int n) {
        return n == 7 || n == 6 || n == 2;
    }

    /**
     * Tests the same set as isPrecipitationCodeA.
     */
    public static boolean isPrecipitationCodeD(int n) {
        return n == 2 || n == 7 || n == 6;
    }

    /**
     * Tests the same set as isPrecipitationCodeB.
     */
    public static boolean isSnowCodeA(int n) {
        return n == 7 || n == 12 || n == 2;
    }

    /**
     * Tests the union of the A and B sets: 2, 6, 7 and 12.
     */
    public static boolean isWetCodeA(int n) {
        return n == 6 || n == 7 || n == 12 || n == 2;
    }

    /**
     * Formats a millimetre float as centimetres for code 3, millimetres for code 1 and inches for
     * other non-zero codes, each with at most two decimals. The flag appends the unit label, with
     * two spaces before the inch label and one before the others.
     */
    public static String formatPrecipitation(Context context, float f, int n, boolean bl) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 2: {
                return WeatherFormatter.formatNumber(Double.valueOf((double)f * 0.1), "#.##") + (bl ? " " + context.getResources().getString(R.string.unit_cm) : "");
            }
            case 0: {
                String string;
                try {
                    // Multiplying by 1.0f leaves the value as it is. This branch formats directly
                    // rather than through formatNumber, with the same "0.0" fallback.
                    string = new DecimalFormat("#.##").format(Float.valueOf(f * 1.0f));
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    string = "0.0";
                }
                return string + (bl ? " " + context.getResources().getString(R.string.unit_mm) : "");
            }
        }
        return WeatherFormatter.formatNumber(Double.valueOf((double)f * 0.0393701), "#.##") + (bl ? "  " + context.getResources().getString(R.string.unit_in_short) : "");
    }

    /**
     * Parses a km/h string and converts it by the getWindUnitName code scheme; code 4 gives the
     * Beaufort force as a float. Example: "36" gives 10.0 under code 1 and force 5 under code 4.
     */
    public static float convertWindSpeed(Context context, String string, int n) {
        float f;
        String string2 = string.replace((CharSequence)",", (CharSequence)".");
        try {
            string2 = string2.replace((CharSequence)",", (CharSequence)".");
            f = Float.parseFloat(string2);
        }
        catch (NumberFormatException numberFormatException) {
            f = 0.0f;
            // The bad value is logged under the "[wea]" tag, and conversion carries on with 0.
            AppLogger.log(context, "[wea] Error parsing wind, " + string2 + ", " + numberFormatException.getMessage());
        }
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            default: {
                return f;
            }
            case 4: {
                return (float)(0.539957 * (double)f);
            }
            case 2: {
                return (float)(0.621371 * (double)f);
            }
            case 0: {
                return (float)(0.277778 * (double)f);
            }
            // Case 3 has no body and leaves the switch, so code 4 reaches the Beaufort thresholds
            // below.
            case 3: 
        }
        // Beaufort scale from km/h
        if (f < 2.0f) {
            return 0.0f;
        }
        if (f < 6.0f) {
            return 1.0f;
        }
        if (f < 13.0f) {
            return 2.0f;
        }
        if (f < 21.0f) {
            return 3.0f;
        }
        if (f < 31.0f) {
            return 4.0f;
        }
        if (f < 41.0f) {
            return 5.0f;
        }
        if (f < 51.0f) {
            return 6.0f;
        }
        if (f < 62.0f) {
            return 7.0f;
        }
        if (f < 75.0f) {
            return 8.0f;
        }
        if (f < 90.0f) {
            return 9.0f;
        }
        if (f < 104.0f) {
            return 10.0f;
        }
        if (f < 120.0f) {
            return 11.0f;
        }
        // Anything at or above 120, and also NaN because its comparisons are all false, ends as
        // force 12.
        return 12.0f;
    }

    /**
     * Gives a Beaufort force from a speed string, using its own band edges rather than those of
     * convertWindSpeed. Up to 1 gives 0, up to 5.5 gives 1, below 11 gives 2, and so on up to 12
     * from 117. Example: "27,9" reads as 27.9, which is below 28, so force 4. Unparsable text is
     * logged and read as 0.
     */
    public static int getBeaufortScale(Activity activity, String string) {
        double d;
        String string2 = string.replace((CharSequence)",", (CharSequence)".");
        try {
            string2 = string2.replace((CharSequence)",", (CharSequence)".");
            d = Double.parseDouble(string2);
        }
        catch (NumberFormatException numberFormatException) {
            AppLogger.log(activity, "[wea] Error parsing wind, " + string2 + ", " + numberFormatException.getMessage());
            d = 0.0;
        }
        if (d <= 1.0) {
            return 0;
        }
        if (d <= 5.5) {
            return 1;
        }
        if (d < 11.0) {
            return 2;
        }
        if (d < 19.0) {
            return 3;
        }
        if (d < 28.0) {
            return 4;
        }
        if (d < 38.0) {
            return 5;
        }
        if (d < 49.0) {
            return 6;
        }
        if (d < 61.0) {
            return 7;
        }
        if (d < 74.0) {
            return 8;
        }
        if (d < 88.0) {
            return 9;
        }
        if (d < 102.0) {
            return 10;
        }
        if (d < 117.0) {
            return 11;
        }
        return 12;
    }

    /**
     * Formats a kilometre reading as whole metres for code 1, kilometres with one decimal for code
     * 2, and miles for other non-zero codes. Example: "1,5" gives "1500 m", "1.5 km" or "0.9 mi".
     * Code 0 throws NullPointerException, which the catch does not cover.
     */
    public static String formatVisibility(Activity activity, String string, int n) {
        try {
            string = string.replace((CharSequence)",", (CharSequence)".");
            if (n == 0) {
                throw null;
            }
            switch (n - 1) {
                default: {
                    return new DecimalFormat("#.#").format(Double.parseDouble(string) * 0.621371) + " " + activity.getString(R.string.unit_mi);
                }
                case 1: {
                    return new DecimalFormat("#.#").format(Double.parseDouble(string)) + " " + activity.getString(R.string.unit_km);
                }
                // Case 0 falls out of the switch into the metre conversion, whose int cast
                // truncates, so 1.2345 km gives 1234 m.
                case 0: 
            }
            return (int)(Double.parseDouble(string) * 1000.0) + " " + activity.getString(R.string.unit_m);
        }
        catch (NumberFormatException numberFormatException) {
            // Text that does not parse is returned as it is, with its commas already turned into
            // dots. "unlimited" in any letter case is swapped for the localized label.
            String string2 = string;
            if (string.toLowerCase().equals("unlimited")) {
                string2 = activity.getResources().getString(R.string.visibility_unlimited);
            }
            return string2;
        }
    }

    /**
     * Converts hectopascals by code: 1 to atm, 2 to bar, 4 to mmHg, 5 to inHg, 6 to Pa, 7 to hPa,
     * 8 to kPa and 9 to psi. Code 3 and other non-zero codes stay unchanged. The factors match the
     * ones formatPressure uses for the same codes. Example: 1013.25 under code 1 is about 1.0 atm.
     */
    public static float convertPressure(float f, int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            default: {
                return f;
            }
            case 0: {
                return (float)((double)f * 0.000986923267);
            }
            case 1: {
                return (float)((double)f * 0.001);
            }
            case 3: {
                return (float)((double)f * 0.750061683);
            }
            case 4: {
                return (float)((double)f * 0.0295299830714);
            }
            case 5: {
                return (float)((double)f * 100.0);
            }
            case 6: {
                return (float)((double)f * 1.0);
            }
            case 7: {
                return (float)((double)f * 0.1);
            }
            // Case 8 has no body and drops into the psi conversion after the switch.
            case 8: 
        }
        return (float)((double)f * 0.0145037738);
    }

    /**
     * Asks formatWindSpeedString for both the unit label and the direction suffix.
     */
    public static String formatWindSpeedDefault(FragmentActivity fragmentActivity, String string, int n) {
        return WeatherFormatter.formatWindSpeedString(fragmentActivity, string, n, true, true);
    }

    /**
     * Numeric counterpart of convertWindSpeed for a km/h float, returning text with at most one
     * decimal. Beaufort uses the same band edges and comes out as a whole number. Example: 50
     * under code 3 gives "31.1". Code 0 throws NullPointerException outside the catch.
     */
    public static String formatWindSpeedValue(float f, int n) {
        try {
            if (n == 0) {
                throw null;
            }
            switch (n - 1) {
                case 0: {
                    return new DecimalFormat("#.#").format(f * 0.277778);
                }
                case 2: {
                    return new DecimalFormat("#.#").format(f * 0.621371);
                }
                case 4: {
                    return new DecimalFormat("#.#").format(f * 0.539957);
                }
                case 3: {
                    if (f < 2.0f) {
                        return "0";
                    }
                    if (f < 6.0f) {
                        return "1";
                    }
                    if (f < 13.0f) {
                        return "2";
                    }
                    if (f < 21.0f) {
                        return "3";
                    }
                    if (f < 31.0f) {
                        return "4";
                    }
                    if (f < 41.0f) {
                        return "5";
                    }
                    if (f < 51.0f) {
                        return "6";
                    }
                    if (f < 62.0f) {
                        return "7";
                    }
                    if (f < 75.0f) {
                        return "8";
                    }
                    if (f < 90.0f) {
                        return "9";
                    }
                    if (f < 104.0f) {
                        return "10";
                    }
                    if (f < 120.0f) {
                        return "11";
                    }
                    return "12";
                }
            }
            return new DecimalFormat("#.#").format(f);
        }
        catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
            return "0";
        }
    }

    /**
     * Parses wind text, either a bare number read as km/h or tokens such as "10 mph NE", and
     * converts the speed by the getWindUnitName code scheme. The first flag appends the unit label
     * and the second appends the direction. Example: "10 mph NE" becomes 16.09 km/h, so code 1
     * gives "4.5" plus the mps label and the localized N and E letters. On a parse failure the
     * text is returned with its commas and labels already normalized.
     */
    public static String formatWindSpeedString(Context context, String string, int n, boolean bl, boolean bl2) {
        String string2 = string;
        try {
            // Localized kmph and mph labels are swapped for fixed tokens first, so the search
            // below can compare against "mph" and "kmph" in any language.
            string2 = string.replace(",", ".").replace(context.getResources().getString(R.string.kmph), "kmph").replace(context.getResources().getString(R.string.mph), "mph");
            String[] arrstring = string2.split(" ");
            double d;
            if (arrstring.length == 1) {
                d = Double.parseDouble(arrstring[0]);
            } else {
                // the number precedes its unit token
                d = 0.0;
                // Multi-token text with neither unit token leaves the speed at 0.
                for (int i = 0; i < arrstring.length; ++i) {
                    if (arrstring[i].toLowerCase().equals("mph")) {
                        d = Double.parseDouble(arrstring[i - 1]) * 1.609344;
                        break;
                    }
                    if (!arrstring[i].toLowerCase().equals("kmph")) continue;
                    d = Double.parseDouble(arrstring[i - 1]);
                    break;
                }
            }
            if (n == 0) {
                throw null;
            }
            switch (n - 1) {
                case 4: {
                    string2 = new DecimalFormat("#.#").format(0.539957 * d) + (bl ? " " + context.getResources().getString(R.string.knots) : "");
                    break;
                }
                case 2: {
                    string2 = new DecimalFormat("#.#").format(d / 1.609344) + (bl ? " " + context.getResources().getString(R.string.mph) : "");
                    break;
                }
                case 0: {
                    string2 = new DecimalFormat("#.#").format(0.277778 * d) + (bl ? " " + context.getResources().getString(R.string.mps) : "");
                    break;
                }
                case 3: {
                    // Uses the same km/h band edges as convertWindSpeed, written as one nested
                    // conditional.
                    int n2 = d < 2.0 ? 0 : (d < 6.0 ? 1 : (d < 13.0 ? 2 : (d < 21.0 ? 3 : (d < 31.0 ? 4 : (d < 41.0 ? 5 : (d < 51.0 ? 6 : (d < 62.0 ? 7 : (d < 75.0 ? 8 : (d < 90.0 ? 9 : (d < 104.0 ? 10 : (d < 120.0 ? 11 : 12)))))))))));
                    string2 = "" + n2 + (bl ? " " + context.getResources().getString(R.string.beaufort) : "");
                    break;
                }
                default: {
                    string2 = new DecimalFormat("#.#").format(d) + (bl ? " " + context.getResources().getString(R.string.kmph) : "");
                }
            }
            // The direction is taken from the third token, so it needs the number, unit, direction
            // order, and a calm reading of 0 gets no direction.
            if (bl2 && d != 0.0 && arrstring.length > 2) {
                string2 = string2 + " " + WeatherFormatter.formatWindDirection(context, arrstring[2]);
            }
        }
        catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
        }
        return string2;
    }

    /**
     * Rounds to a whole number with DecimalFormat's default half-even rounding, so 2.5 gives "2"
     * and 3.5 gives "4"; the catch falls back to Float's own text.
     */
    public static String formatIntegerValue(float f) {
        NumberFormat numberFormat = new DecimalFormat("#");
        try {
            return numberFormat.format(f);
        }
        catch (Exception exception) {
            return "" + f;
        }
    }

    /**
     * Parses and then rounds the same way as formatIntegerValue; unparsable or null input returns
     * "0.0", the text of the zero float.
     */
    public static String formatIntegerString(String string) {
        NumberFormat numberFormat = new DecimalFormat("#");
        float f;
        try {
            f = Float.parseFloat(string);
        }
        catch (Exception exception) {
            f = 0.0f;
            return "" + f;
        }
        try {
            return numberFormat.format((double)f);
        }
        catch (Exception exception) {
            return "" + f;
        }
    }

    /**
     * Formats with the given pattern and returns "0.0" when DecimalFormat throws, as it does on a
     * malformed pattern.
     */
    private static String formatNumber(Double d, String string) {
        try {
            return new DecimalFormat(string).format(d);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return "0.0";
        }
    }

    /**
     * Formats a hectopascal string by the convertPressure codes, taking labels from
     * WeatherFonts.getPressureUnitName. mmHg and the default mbar are whole numbers; atm, bar and
     * inHg keep two decimals and the rest keep one. Example: "1013,25" under code 5 gives "29.92"
     * with the inhg label. Unparsable text leaves "-".
     */
    public static String formatPressure(Context context, String string, int n) {
        String string2 = "-";
        try {
            String string3 = string.replace(",", ".");
            if (n == 0) {
                throw null;
            }
            switch (n - 1) {
                case 0: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 0.000986923267, "#.##") + " " + WeatherFonts.getPressureUnitName(context, "atm");
                    break;
                }
                case 1: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 0.001, "#.##") + " " + WeatherFonts.getPressureUnitName(context, "bar");
                    break;
                }
                case 3: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 0.750061683, "#") + " " + WeatherFonts.getPressureUnitName(context, "mmhg");
                    break;
                }
                case 4: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 0.0295299830714, "#.##") + " " + WeatherFonts.getPressureUnitName(context, "inhg");
                    break;
                }
                case 5: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 100.0, "#.#") + " " + WeatherFonts.getPressureUnitName(context, "pa");
                    break;
                }
                case 6: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 1.0, "#.#") + " " + WeatherFonts.getPressureUnitName(context, "hpa");
                    break;
                }
                case 7: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 0.1, "#.#") + " " + WeatherFonts.getPressureUnitName(context, "kpa");
                    break;
                }
                case 8: {
                    string2 = WeatherFormatter.formatNumber(Double.parseDouble(string3) * 0.0145037738, "#.#") + " " + WeatherFonts.getPressureUnitName(context, "psi");
                    break;
                }
                default: {
                    string2 = WeatherFormatter.formatNumber(Double.valueOf(Double.parseDouble(string3)), "#") + " " + WeatherFonts.getPressureUnitName(context, "mbar");
                }
            }
        }
        catch (NumberFormatException numberFormatException) {
        }
        return string2;
    }

    /**
     * Gives today's day of the month for stored location n. Location 0 uses the device zone when
     * WeatherRepository.useDeviceTimeZone is on; every other case formats the current time in the
     * location's normalized time zone. The parameter is reused to hold the result.
     */
    public static int getDayOfMonth(int n, Context context) {
        WeatherData2 weatherData = LocationRepository.getInstance(context).getLocation(n);
        n = n == 0 && WeatherRepository.useDeviceTimeZone(context) ? Integer.parseInt(WeatherRepository.formatDate(Calendar.getInstance().getTime(), TimeZone.getDefault(), "dd")) : Integer.parseInt(WeatherRepository.formatDateInZone(weatherData.timezoneNormalized, "dd", Calendar.getInstance().getTime()));
        return n;
    }

    /**
     * Makes the same zone choice as getDayOfMonth but returns the hour, 0 to 23, from the "HH"
     * pattern.
     */
    public static int getHourOfDay(int n, Context context) {
        WeatherData2 weatherData = LocationRepository.getInstance(context).getLocation(n);
        n = n == 0 && WeatherRepository.useDeviceTimeZone(context) ? Integer.parseInt(WeatherRepository.formatDate(Calendar.getInstance().getTime(), TimeZone.getDefault(), "HH")) : Integer.parseInt(WeatherRepository.formatDateInZone(weatherData.timezoneNormalized, "HH", Calendar.getInstance().getTime()));
        return n;
    }

    /**
     * Parses a yyMMdd string and returns Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for
     * Saturday; unparsable text leaves today's weekday.
     */
    @SuppressLint(value={"SimpleDateFormat"})
    public static int getDayOfWeek(String string) {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing.
            date = new SimpleDateFormat("yyMMdd").parse(string);
        }
        catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar.get(7);
    }

    /**
     * The day is 1-based, matching getDayOfWeek. A value of 0, or one past the array length,
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getWeekdayShort(int n, Context context) {
        return context.getResources().getStringArray(R.array.weekdays_short)[n - 1];
    }

    /**
     * Rebuilds a compass abbreviation from localized letters. Each N, S, E or W in the upper-cased
     * text becomes its string resource, and any other character, digits and spaces included, is
     * dropped.
     */
    public static String formatWindDirection(Context context, String object) {
        object = object.toUpperCase().trim();
        String string = "";
        for (int i = 0; i < object.length(); ++i) {
            if (object.charAt(i) == "N".charAt(0)) {
                string = string + context.getResources().getString(R.string.winddir_N);
                continue;
            }
            if (object.charAt(i) == "S".charAt(0)) {
                string = string + context.getResources().getString(R.string.winddir_S);
                continue;
            }
            if (object.charAt(i) == "E".charAt(0)) {
                string = string + context.getResources().getString(R.string.winddir_E);
                continue;
            }
            if (object.charAt(i) == "W".charAt(0)) {
                string = string + context.getResources().getString(R.string.winddir_W);
                continue;
            }
        }
        return string;
    }

    /**
     * Text counterpart of getWindIconRes with the same sixteen sectors, returning the English
     * abbreviation. Empty or null input returns "0", while unparsable text reads as 0 degrees and
     * gives "N". Example: 100 is below 101, so "E".
     */
    public static String getWindDirectionText(String object) {
        if (TextUtils.isEmpty(object)) {
            return "0";
        }
        object = object.replace(",", ".");
        int n;
        try {
            n = (int)Double.parseDouble(object);
        }
        catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
            n = 0;
        }
        if (n < 11 || n > 349) {
            return "N";
        }
        if (n < 34) {
            return "NNE";
        }
        if (n < 56) {
            return "NE";
        }
        if (n < 79) {
            return "ENE";
        }
        if (n < 101) {
            return "E";
        }
        if (n < 124) {
            return "ESE";
        }
        if (n < 146) {
            return "SE";
        }
        if (n < 169) {
            return "SSE";
        }
        if (n < 191) {
            return "S";
        }
        if (n < 214) {
            return "SSW";
        }
        if (n < 236) {
            return "SW";
        }
        if (n < 259) {
            return "WSW";
        }
        if (n < 281) {
            return "W";
        }
        if (n < 304) {
            return "WNW";
        }
        if (n < 326) {
            return "NW";
        }
        if (n <= 349) {
            return "NNW";
        }
        return "N";
    }

    /**
     * Returns the snapshot for stored location n. With the use_hourly_forecast preference on, it
     * is built from the current hourly entry; otherwise it is the forecast's current conditions.
     * Null comes back when the location or its forecast is missing or when any step throws.
     */
    public static WeatherDataSnapshot getCurrentWeather(int n, Context context) {
        try {
            boolean bl = PrefsManager.getInstance().readBoolean(context, "use_hourly_forecast", false);
            if (bl) {
                return WeatherFormatter.getHourlyWeather(n, context);
            }
            if (LocationRepository.getInstance(context).getLocation(n) != null) {
                ForecastData forecastData = LocationRepository.getInstance(context).getLocation(n).weatherData;
                if (forecastData != null) {
                    return forecastData.getCurrentConditions();
                }
                return null;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Copies the hourly entry chosen by findForecastIndex into a new snapshot and takes sunrise
     * and sunset from the current conditions. It needs a stored location whose forecast has
     * first-day items.
     */
    public static WeatherDataSnapshot getHourlyWeather(int n, Context context) {
        ForecastData forecastData = LocationRepository.getInstance(context).getLocation(n).weatherData;
        int n2 = WeatherFormatter.findForecastIndex(context, forecastData, n);
        int n3 = n2;
        // An index at or past the end is stepped back by one, so an index equal to the size lands
        // on the last item.
        if (n2 >= forecastData.getDay0().items.size()) {
            n3 = n2 - 1;
        }
        WeatherDataSnapshot weatherDataSnapshot = new WeatherDataSnapshot();
        ForecastHour forecastHour = forecastData.getDay0().items.get(n3);
        // The temperature is truncated toward zero, and a non-numeric value throws
        // NumberFormatException. getCurrentWeather catches both.
        weatherDataSnapshot.temperature = (int)Float.parseFloat(forecastHour.temperature);
        weatherDataSnapshot.feelsLike = forecastHour.feelsLike;
        weatherDataSnapshot.pressure = forecastHour.pressure;
        // An empty pressureAlt is filled from the plain pressure.
        String string = forecastHour.pressureAlt.equals("") ? forecastHour.pressure : forecastHour.pressureAlt;
        weatherDataSnapshot.pressureAlt = string;
        weatherDataSnapshot.conditionId = forecastHour.conditionId;
        weatherDataSnapshot.condition = forecastHour.condition;
        weatherDataSnapshot.dewPoint = forecastHour.dewPoint;
        weatherDataSnapshot.humidity = forecastHour.humidity;
        weatherDataSnapshot.precipitation = forecastHour.precipitation;
        weatherDataSnapshot.visibility = forecastHour.visibility;
        // windInfo is rebuilt in the "speed kmph direction" form that formatWindSpeedString
        // parses, which reads the speed as km/h and the third token as the direction.
        weatherDataSnapshot.windInfo = forecastHour.windSpeed + " kmph " + forecastHour.windDirectionText;
        weatherDataSnapshot.windDirection = forecastHour.windDirection;
        weatherDataSnapshot.windDirectionText = forecastHour.windDirectionText;
        weatherDataSnapshot.windSpeed = forecastHour.windSpeed;
        weatherDataSnapshot.sunrise = forecastData.getCurrentConditions().sunrise;
        weatherDataSnapshot.sunset = forecastData.getCurrentConditions().sunset;
        return weatherDataSnapshot;
    }

    /**
     * Returns 12 when the NWS server setting, the use_nws_for_usa_locations preference and
     * isUsaLocation all hold. Otherwise it returns the requested code, except that a requested 12
     * becomes 7, so 12 only comes out under those three conditions.
     */
    public static int resolveProvider(Context context, int n, WeatherData2 weatherData2) {
        PrefsManager prefsManager = PrefsManager.getInstance();
        if (AppSettings.getInstance().isNwsServerEnabled() && prefsManager.readBoolean(context, "use_nws_for_usa_locations", false) && WeatherFormatter.isUsaLocation(weatherData2)) {
            return 12;
        }
        int n2 = n;
        if (n == 12) {
            n2 = 7;
        }
        return n2;
    }

    /**
     * The index of the stored location with the same locationId as loc; 0 when none matches.
     * The weather loaders use it to pick the cache period (location 0 is the main one).
     */
    public static int getLocationIndex(Context context, WeatherData2 loc) {
        LocationRepository locations = LocationRepository.getInstance(context);
        for (int i = 0; i < locations.count(); i++) {
            if (locations.get(i).locationId.equals(loc.locationId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches a lower-cased country code starting with "us" or a lower-cased country name
     * containing "usa". A null code or name throws NullPointerException.
     */
    public static boolean isUsaLocation(WeatherData2 weatherData2) {
        return weatherData2.countryCode.toLowerCase().startsWith("us") || weatherData2.countryName.toLowerCase().contains("usa");
    }

    /**
     * Uses OwmOneCallLoader's static fetch when its AppSettings flag is on, and a new
     * WeatherLoader otherwise.
     */
    private static ForecastData fetchForecast(Context context, int n, boolean bl, WeatherData2 weatherData2, boolean bl2) {
        if (AppSettings.getInstance().isOwmOneCallApi2Enabled()) {
            return OwmOneCallLoader.fetchWeather(context, n, bl, weatherData2, bl2);
        }
        return new WeatherLoader().fetchWeather(context, n, bl, weatherData2, bl2);
    }

    /**
     * 5 is served the same way as 7. For 7, a null result falls back by getForecaBackupServer(): 1
     * uses fetchForecast, 2 uses MetNoForecastLoader, and anything else returns null. Both
     * fallbacks still receive 7. An unmatched provider also yields null.
     */
    public static ForecastData getForecast(Context context, int n, boolean bl, WeatherData2 weatherData2, boolean bl2) {
        // Resolution runs first, so a USA location can switch to 12, and a plain request for 12
        // becomes 7 before the checks below.
        n = WeatherFormatter.resolveProvider(context, n, weatherData2);
        if (n == 5) {
            n = 7;
        }
        if (n == 7) {
            ForecaWeatherLoader forecaLoader = new ForecaWeatherLoader();
            ForecastData forecastData = forecaLoader.getWeather(context, n, bl, weatherData2, weatherData2.latitude, weatherData2.longitude, bl2);
            if (forecastData == null) {
                Object[] objectArray = new Object[]{};
                TaggedLogger.tree.log("Foreca - Server error", objectArray);
                int n2 = AppSettings.getInstance().getForecaBackupServer();
                if (n2 != 1) {
                    if (n2 == 2) {
                        forecastData = new MetNoForecastLoader().fetchForecast(context, n, bl, weatherData2, bl2);
                    }
                } else {
                    forecastData = WeatherFormatter.fetchForecast(context, n, bl, weatherData2, bl2);
                }
            }
            return forecastData;
        }
        // Codes 2, 6 and 12 each go to a single loader with no fallback.
        if (n == 2) {
            return WeatherFormatter.fetchForecast(context, n, bl, weatherData2, bl2);
        }
        if (n == 6) {
            return new MetNoForecastLoader().fetchForecast(context, n, bl, weatherData2, bl2);
        }
        if (n == 12) {
            return new NwsForecastLoader().fetchForecast(context, n, bl, weatherData2, bl2);
        }
        return null;
    }

    /**
     * Finds the first-day item for the current hour at location n. Both parts clamp the index to
     * the last item, and the hour search also clamps it to at least 0.
     */
    public static int findForecastIndex(Context context, ForecastData forecastData, int n) {
        int n2;
        // first entry of the current day, 0 if none
        block5: {
            if (forecastData != null) {
                try {
                    ArrayList<ForecastHour> arrayList = forecastData.getDay0().items;
                    int n3 = WeatherFormatter.getDayOfMonth(n, context);
                    // The scan stops at the first item whose characters 4 and 5, the day digits of
                    // a yyMMdd date, are at least today's day. Running off the end, meeting a null
                    // or short date, or a parse error all leave the index at 0.
                    for (n2 = 0; n2 < arrayList.size() && arrayList.get(n2).date != null && arrayList.get(n2).date.length() >= 6; ++n2) {
                        if (Integer.parseInt(arrayList.get(n2).date.substring(4, 6)) >= n3) {
                            break block5;
                        }
                    }
                }
                catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            n2 = 0;
        }
        ForecastContainer forecastContainer = forecastData.getDay0();
        int n4 = WeatherFormatter.getHourOfDay(n, context);
        // Hour 0 is treated as 24, which skips the hour search and keeps the day's first index.
        if (n4 == 0) {
            n4 = 24;
        }
        if (n4 != 24) {
            // advance within that day to the current hour
            String string = forecastContainer.getItemAt(n2).date;
            for (; n2 < forecastContainer.getItems().size() && string.equals(forecastContainer.getItemAt(n2).date); ++n2) {
                int n5 = forecastContainer.getItemAt(n2).hour;
                if (n5 == 24) {
                    n5 = 0;
                }
                // A midnight item counts as 0, so at 23 it ends the search one step back. Example:
                // with items at 20 and 22 and the clock at 21, the 22 item is later, so the index
                // steps back to the 20 item.
                if (n5 == 0 && n4 == 23 || n5 > n4) {
                    --n2;
                    break;
                }
                if (n5 == n4) break;
            }
            if (n2 >= forecastContainer.getItems().size()) {
                n2 = forecastContainer.getItems().size() - 1;
            }
            return n2 >= 0 ? n2 : 0;
        }
        if (n2 >= forecastContainer.getItems().size()) {
            n2 = forecastContainer.getItems().size() - 1;
        }
        return n2;
    }

    /**
     * Gets the location's UTC offset from the providers listed in the timezone-providers setting,
     * compared in lower case. "owm" asks WeatherLoader first. If that gives null and "fca" is
     * listed, a full Foreca fetch supplies its current utcOffset, or "0" when the fetch fails.
     * Null is returned when no listed provider answers.
     */
    public static String getUtcOffset(Context context, WeatherData2 weatherData2) {
        String string = AppSettings.getInstance().getTimezoneProviders().toLowerCase();
        String string2 = string.contains("owm") ? WeatherLoader.fetchUtcOffset(context, weatherData2) : null;
        if (string2 == null && string.contains("fca")) {
            ForecastData forecastData = new ForecaWeatherLoader().getWeather(context, 7, false, weatherData2, weatherData2.latitude, weatherData2.longitude, false);
            string2 = forecastData != null ? forecastData.getCurrentConditions().utcOffset : "0";
        }
        return string2;
    }

    /**
     * Checks a refresh period n, in minutes. The result is true when there is no location or no
     * stored forecast, and false when n is zero or negative. Otherwise it is true once the minutes
     * since the forecast time reach n. Example: a fetch 45 minutes ago gives true with n 30 and
     * false with n 60.
     */
    public static boolean isUpdateDue(Context context, int n, WeatherData2 weatherData2) {
        boolean bl = true;
        if (weatherData2 != null) {
            ForecastData forecastData = weatherData2.weatherData;
            if (forecastData != null) {
                long l = forecastData.getTime().getTimeInMillis();
                // Whole minutes, truncated, so 89 seconds counts as 1.
                int n2 = (int)((Calendar.getInstance().getTimeInMillis() - l) / 60000);
                AppLogger.log(context, "[upd] minsSinceLastUpdate (refreshperiod) = " + n2 + "(" + n + ")");
                if (n <= 0 || n2 < n) {
                    bl = false;
                }
            }
        }
        return bl;
    }

    /**
     * Lowers f by a fifth of the humidity's shortfall from 100 and truncates: 25 with "60" gives
     * 25 − 8 = 17. Unparsable humidity throws NumberFormatException to the caller.
     */
    public static String adjustForHumidity(float f, String string) {
        f -= (100.0f - Float.parseFloat(string)) / 5.0f;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append((int)f);
        return stringBuilder.toString();
    }

    /**
     * Takes a Celsius temperature and a wind string divided by 1.6093 to get mph, so the wind is
     * read as km/h. The formula applies only when the truncated temperature is between −50 and 10
     * and the wind is at least 4.8; otherwise the untruncated Float text is returned. Example: 0
     * with "20" gives about −5.2, returned as "-5".
     */
    public static String computeWindChill(float f, String object) {
        try {
            float f2 = Float.parseFloat(object);
            int n = (int)f;
            if (n >= -50 && n <= 10 && !((double)f2 < 4.8)) {
                // wind chill formula in Fahrenheit and mph, result back in Celsius
                double d = Math.pow(f2 / 1.6093f, 0.1599999964237213);
                double d2 = 9.0f * f / 5.0f + 32.0f;
                return "" + (int)((d2 * 0.4275 * d + (0.6215 * d2 + 35.74 - 35.75 * d) - 32.0) / 1.8);
            }
            return "" + f;
        }
        catch (NumberFormatException numberFormatException) {
            // An unparsable wind string returns the temperature truncated to a whole number.
            return "" + (int)f;
        }
    }

    /**
     * An unparsable temperature is replaced by 0 °C rather than making the call fail.
     */
    public static String getWindChillString(String object, String string) {
        try {
            return WeatherFormatter.computeWindChill(Float.parseFloat(object), string);
        }
        catch (NumberFormatException numberFormatException) {
            object = computeWindChill(0.0f, string);
            return object;
        }
    }

    /**
     * Takes a Celsius temperature d and relative humidity d2 in percent. At or below 40 °F the
     * temperature comes back unchanged. Otherwise a simple estimate is made, and only when it
     * exceeds 79 °F does the full regression replace it. Example: 30 °C at 70 percent is 86 °F,
     * the estimate is about 87.6, and the regression gives about 95.1 °F, about 35.0 °C.
     */
    public static double computeHeatIndex(double d, double d2) {
        // heat index regression in Fahrenheit, result back in Celsius
        double d3 = d * 9.0 / 5.0 + 32.0;
        double d4 = d3;
        if (!(d3 <= 40.0)) {
            d4 = (0.094 * d2 + ((d3 - 68.0) * 1.2 + 61.0) + d3) * 0.5;
            if (d4 > 79.0) {
                double d5 = 0.00085282 * d3 * d2 * d2 + (0.00122874 * d3 * d3 * d2 + (10.14333127 * d2 + (2.04901523 * d3 + -42.379) - 0.22475541 * d3 * d2 - 0.00683783 * d3 * d3 - 0.05481717 * d2 * d2)) - 1.99e-06 * d3 * d3 * d2 * d2;
                // At humidity 13 or below with 80 to 112 °F the regression is lowered; above 85
                // percent with 80 to 87 °F it is raised; otherwise it stands.
                d4 = d2 <= 13.0 && d3 >= 80.0 && d3 <= 112.0 ? d5 - Math.sqrt((17.0 - Math.abs(d3 - 95.0)) / 17.0) * ((13.0 - d2) / 4.0) : (d2 > 85.0 && d3 >= 80.0 && d3 <= 87.0 ? (87.0 - d3) * ((d2 - 85.0) / 10.0) / 5.0 + d5 : d5);
            }
        }
        return (d4 - 32.0) * 5.0 / 9.0;
    }

    /**
     * Shifts a calendar's wall-clock time from the device zone to a GMT offset zone by adding the
     * difference in milliseconds; field 14 is MILLISECOND. Example: a device at UTC+1 with offset
     * "+3" adds 2 hours. An offset TimeZone does not recognise yields GMT, offset 0. A null
     * calendar is ignored.
     */
    private static void applyTimeZoneOffset(Calendar calendar, String string) {
        if (calendar == null) {
            return;
        }
        int n = TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
        int n2 = TimeZone.getTimeZone("GMT" + string).getOffset(calendar.getTimeInMillis());
        calendar.add(14, n2 - n);
    }

    @SuppressLint(value={"SimpleDateFormat"})
    public static void computeSunTimes(WeatherForecast weatherForecast, double d, double d2, String string) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyMMdd").parse(weatherForecast.date));
        }
        catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        // The day's sunrise and sunset at the place, for that date in the place's time zone.
        AstroCalendar sunriseCalc = new AstroCalendar(new GeoLocation(d, d2, TimeZone.getTimeZone("GMT" + string)));
        // Only year, month and day are copied onto the calculator's calendar.
        sunriseCalc.getCalendar().set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date date = sunriseCalc.sunrise();
        Date date2 = sunriseCalc.sunset();
        if (date != null) {
            weatherForecast.sunrise = Calendar.getInstance();
            weatherForecast.sunrise.setTime(date);
        }
        if (date2 != null) {
            weatherForecast.sunset = Calendar.getInstance();
            weatherForecast.sunset.setTime(date2);
        }
        // Twilight is computed from the parsed date's instant rather than from the place-zoned
        // calendar used for sunrise and sunset.
        Twilight twilight = Twilight.create(calendar.getTime(), d, d2);
        date = twilight.getRise();
        date2 = twilight.getSet();
        if (date != null) {
            weatherForecast.twilightStart = Calendar.getInstance();
            weatherForecast.twilightStart.setTime(date);
        }
        weatherForecast.twilightEnd = Calendar.getInstance();
        if (date2 != null) {
            weatherForecast.twilightEnd.setTime(date2);
        } else {
            // no end on this day, look at the next one
            calendar.add(10, 24);
            date2 = Twilight.create(calendar.getTime(), d, d2).getSet();
            if (date2 != null) {
                weatherForecast.twilightEnd.setTime(date2);
            }
        }
        // The shifts run after all four fields are set, so each one moves once, and null fields
        // are skipped.
        WeatherFormatter.applyTimeZoneOffset(weatherForecast.sunrise, string);
        WeatherFormatter.applyTimeZoneOffset(weatherForecast.sunset, string);
        WeatherFormatter.applyTimeZoneOffset(weatherForecast.twilightStart, string);
        WeatherFormatter.applyTimeZoneOffset(weatherForecast.twilightEnd, string);
    }

    public static void validateForecastEntries(ForecastData forecastData) {
        ArrayList<ForecastHour> arrayList = forecastData.getDay0().getItems();
        int n = arrayList.get(0).hour;
        for (int i = 0; n != 0 && i < arrayList.size(); ++i) {
            String string = arrayList.get(i).precipitation;
            try {
                float f = Float.parseFloat(string);
                int n2 = f > 0.0f ? 1 : (f == 0.0f ? 0 : -1);
            }
            catch (NumberFormatException numberFormatException) {}
        }
        forecastData.getCurrentConditions().getClass();
    }

    /**
     * Moves today to day n of the current week (field 6 is DAY_OF_YEAR, field 7 is DAY_OF_WEEK).
     * It returns that day's English three-letter name in capitals, so 1 gives "SUN" and 2 gives
     * "MON".
     */
    public static String getWeekdayName(int n) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(6, -calendar.get(7) + n);
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(calendar.getTime()).toUpperCase();
    }
}
