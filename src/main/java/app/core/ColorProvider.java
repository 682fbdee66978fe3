/*
 * Holds the premium screens' colour strings as Gson fills them from JSON and turns each into an
 * ARGB int only when its getter is called, through parse. Because each colour is parsed on its
 * own, one bad value falls back alone instead of failing the whole object. Every getter pairs one
 * field with its own fallback, and getBackgroundImageUrl never returns null.
 */
package app.core;

import android.graphics.Color;

/**
 * Colours of the premium plan cards, read by Gson from Remote Config subscription_style
 * (ApplicationUtilities.getWeatherData), e.g. {"monthlyCardColor":"#FFFFFF",
 * "monthlyTextColor":"#000000", "yearlyCardColor":"#1565C0", "yearlyTextColor":"#FFFFFF"}.
 * A missing or unreadable colour gives white cards with black text.
 */
public final class ColorProvider {
    /**
     * There are no setters: Gson sets these fields by matching JSON keys to the field names, so a
     * key must match a field name exactly to be read.
     */
    private String monthlyCardColor;
    private String monthlyTextColor;
    private String yearlyCardColor;
    private String yearlyTextColor;

    /**
     * Null gives the fallback without calling Color.parseColor; text that Color.parseColor rejects
     * with IllegalArgumentException, such as "#GGGGGG", also gives the fallback.
     */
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

    // The premium screens' other colours, from the same JSON (keys named as the getters, e.g.
    // "panelColor"); each missing one falls back to the light default below.
    private String iconColor;
    private String panelColor;
    private String primaryTextColor;
    private String secondaryTextColor;
    private String infoTextColor;
    private String highlightColor;
    private String textColor;
    private String backgroundColor;
    private String closeButtonColor;
    private String badgeColor;
    private String badgeTextColor;
    private String trialTextColor;
    private String backgroundImageUrl;

    public int getIconColor() {
        // The fallbacks are ARGB literals whose leading FF makes them fully opaque.
        return parse(iconColor, 0xFF616161);
    }

    public int getPanelColor() {
        return parse(panelColor, 0xFFF5F5F5);
    }

    public int getPrimaryTextColor() {
        return parse(primaryTextColor, Color.BLACK);
    }

    public int getSecondaryTextColor() {
        return parse(secondaryTextColor, 0xFF616161);
    }

    public int getInfoTextColor() {
        return parse(infoTextColor, 0xFF757575);
    }

    public int getHighlightColor() {
        return parse(highlightColor, 0xFF1565C0);
    }

    public int getTextColor() {
        return parse(textColor, Color.BLACK);
    }

    public int getBackgroundColor() {
        return parse(backgroundColor, Color.WHITE);
    }

    public int getCloseButtonColor() {
        return parse(closeButtonColor, Color.WHITE);
    }

    public int getBadgeColor() {
        return parse(badgeColor, 0xFF1565C0);
    }

    public int getBadgeTextColor() {
        return parse(badgeTextColor, Color.WHITE);
    }

    public int getTrialTextColor() {
        return parse(trialTextColor, 0xFF1565C0);
    }

    /** Header image of the table premium screen; empty means the bundled one. */
    public String getBackgroundImageUrl() {
        // Null (the key was absent from the JSON) becomes an empty string, so callers can test
        // isEmpty without a null check.
        return backgroundImageUrl == null ? "" : backgroundImageUrl;
    }
}
