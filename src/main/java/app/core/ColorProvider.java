package app.core;

import android.graphics.Color;

/**
 * Colours of the premium plan cards, read by Gson from Remote Config subscription_style
 * (ApplicationUtilities.getWeatherData), e.g. {"monthlyCardColor":"#FFFFFF",
 * "monthlyTextColor":"#000000", "yearlyCardColor":"#1565C0", "yearlyTextColor":"#FFFFFF"}.
 * A missing or unreadable colour gives white cards with black text.
 */
public final class ColorProvider {
    private String monthlyCardColor;
    private String monthlyTextColor;
    private String yearlyCardColor;
    private String yearlyTextColor;

    private static int parse(String color, int fallback) {
        try {
            return color == null ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public int getMonthlyCardColor() {
        return parse(monthlyCardColor, Color.WHITE);
    }

    public int getMonthlyTextColor() {
        return parse(monthlyTextColor, Color.BLACK);
    }

    public int getYearlyCardColor() {
        return parse(yearlyCardColor, Color.WHITE);
    }

    public int getYearlyTextColor() {
        return parse(yearlyTextColor, Color.BLACK);
    }
}
