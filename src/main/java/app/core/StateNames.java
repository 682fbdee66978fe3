/*
 * Maps US state and territory names to their postal codes through a table built once when the
 * class loads. abbreviate trims and lowercases its input before the lookup, so case and
 * surrounding spaces don't matter. When nothing matches, the input comes back as it was passed.
 */
package app.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * US state names and their two-letter postal codes.
 */
public final class StateNames {
    /**
     * Keys are lowercase names; values are the codes as written in pairs.
     */
    private static final Map<String, String> CODES = new HashMap<>();

    static {
        // Entries must stay in name, code order with an even count, because the loop reads index i
        // as a name and i + 1 as its code.
        String[] pairs = {
                "Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
                "Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
                "Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
                "Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
                "Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI",
                "Minnesota", "MN", "Mississippi", "MS", "Missouri", "MO", "Montana", "MT",
                "Nebraska", "NE", "Nevada", "NV", "New Hampshire", "NH", "New Jersey", "NJ",
                "New Mexico", "NM", "New York", "NY", "North Carolina", "NC", "North Dakota", "ND",
                "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR", "Pennsylvania", "PA",
                "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD", "Tennessee", "TN",
                "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA", "Washington", "WA",
                "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY", "Puerto Rico", "PR",
                "Guam", "GU", "American Samoa", "AS", "Northern Mariana Islands", "MP",
                "United States Virgin Islands", "VI"};
        for (int i = 0; i < pairs.length; i += 2) {
            // Locale.ROOT keeps lowercasing the same whatever the device language, so locale rules
            // such as the Turkish dotted i never change a key.
            CODES.put(pairs[i].toLowerCase(Locale.ROOT), pairs[i + 1]);
        }
    }

    private StateNames() {
    }

    /**
     * The postal code of a US state name ("New York" gives "NY"); any other text comes back
     * unchanged.
     */
    public static String abbreviate(String name) {
        if (name == null) {
            return null;
        }
        String code = CODES.get(name.trim().toLowerCase(Locale.ROOT));
        // On a miss the untrimmed original comes back: " ohio " gives OH, but "Ohio City" returns
        // as given.
        return code != null ? code : name;
    }
}
