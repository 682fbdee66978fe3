/*
 * Turns a comma-separated list of hex colour strings into a ColorScheme. parseColorScheme splits
 * the text and passes the first six entries through parseArgb into a ColorScheme.Builder.
 * parseArgb accepts "black", "white", AARRGGBB or RRGGBB, each optionally prefixed with "*".
 */
package app.core;

import android.graphics.Color;

public final class ColorParser {
    private static int parseArgb(String hex) {
        int a = 0xFF;
        int r = 0, g = 0, b = 0;
        String start = hex.trim();

        try {
            // The "*" prefix is dropped before the name, length and hex checks, so "*white" and
            // "white" give the same colour.
            if (start.startsWith("*")) {
                start = start.substring(1);
            }

            if (start.toLowerCase().equals("black")) {
                return Color.rgb(0, 0, 0);
            } else if (start.toLowerCase().equals("white")) {
                return Color.rgb(0xFF, 0xFF, 0xFF);
            } else if (start.length() == 8) {
                // an unparsable alpha leaves the colour fully transparent
                a = 0;
                a = Integer.parseInt(start.substring(0, 2), 16);
                // If a later pair is bad, the alpha already read is kept and the remaining
                // components stay 0, so "FF12zz34" gives argb(255, 0x12, 0, 0).
                r = Integer.parseInt(start.substring(2, 4), 16);
                g = Integer.parseInt(start.substring(4, 6), 16);
                b = Integer.parseInt(start.substring(6, 8), 16);
            } else {
                // Any length other than 8 is read as RRGGBB from the first six characters with
                // alpha left at 0xFF; fewer than six characters throws
                // StringIndexOutOfBoundsException, which is not caught here.
                r = Integer.parseInt(start.substring(0, 2), 16);
                g = Integer.parseInt(start.substring(2, 4), 16);
                b = Integer.parseInt(start.substring(4, 6), 16);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return Color.argb(a, r, g, b);
    }

    public static ColorScheme parseColorScheme(String value) {
        if (value == null) {
            return null;
        }
        ColorScheme.Builder builder = new ColorScheme.Builder();

        String[] rows = value.split(",");
        int size = rows.length;
        // With fewer than six entries no setter is called, but a scheme is still built from the
        // empty builder.
        if (size >= 6) {
            builder.setFirstColor(parseArgb(rows[0]));
            builder.setSecondColor(parseArgb(rows[1]));
            builder.setThirdColor(parseArgb(rows[2]));
            builder.setFourthColor(parseArgb(rows[3]));
            builder.setFifthColor(parseArgb(rows[4]));
            builder.setSixthColor(parseArgb(rows[5]));

            if (size >= 8) {
                // the seventh and eighth entries are parsed but not used
                parseArgb(rows[6]);
                parseArgb(rows[7]);
            }
        }

        return new ColorScheme(builder);
    }
}
