/*
 * Lists the cards of the current-conditions page in display order and decides which of them are
 * built for one location. Catalog.getSortOrder writes the order as one comma-joined string, and
 * Catalog.getCards splits such a string back into CardEntry objects, one per non-blank token, each
 * marked visible or not. Both methods compare keys against getParamKey, so a key must be spelled
 * the same in the stored order as in that switch, or getCards will never recognise it as the UV or
 * radar card.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the current-conditions page: its key (getParamKey) and whether it is built for the
 * location shown. The order is the user's (the forecast layout screen, HolderBinder), followed by
 * the premium upgrade card, which the user does not place.
 */
public final class CardEntry {
    /**
     * One shared Catalog; it holds no fields, so every caller can use this single instance.
     */
    public static final Catalog catalog = new Catalog();

    public final String key;
    /** False for a card that would show nothing for this location; it then takes no slot. */
    public final boolean isVisible;

    public CardEntry(String key, boolean isVisible) {
        this.key = key;
        this.isVisible = isVisible;
    }

    /**
     * The key doubles as the card's id, so two entries with the same key share an id.
     */
    public String cardId() {
        return key;
    }

    /**
     * Key of card number i (1 current conditions, 2 daily, 3 hourly, 4 air quality, 5 comfort,
     * 6 wind, 7 sun, 8 moon, 9 UV, 10 hurricane tracker, 11 radar, 12 precipitation, 13 minute
     * forecast, 14 premium upgrade); the same mapping as MiscUtils.getParamKey, whose file is
     * left out of the build. Any other number throws IllegalArgumentException.
     */
    public static String getParamKey(int i) {
        // Example: getParamKey(9) returns "uv", which getCards compares against to find the UV
        // card; 0 or 15 reach the default branch and throw.
        switch (i) {
            case 1: return "cur";
            case 2: return "day";
            case 3: return "hour";
            case 4: return "aq";
            case 5: return "comf";
            case 6: return "wind";
            case 7: return "sun";
            case 8: return "moon";
            case 9: return "uv";
            case 10: return "htr";
            case 11: return "rad";
            case 12: return "prec";
            case 13: return "minute";
            case 14: return "premium";
            default: throw new IllegalArgumentException("card " + i);
        }
    }

    public static final class Catalog {

        /** The user's card order (HolderBinder.getCardOrder) and then the premium card, joined by commas. */
        public String getSortOrder(Context context) {
            // Copied into a new list so that appending the premium key leaves HolderBinder's list
            // unchanged; e.g. [cur, day, hour] becomes "cur,day,hour,premium".
            List<String> order = new ArrayList<>(HolderBinder.getCardOrder(context));
            order.add(getParamKey(14));
            return String.join(",", order);
        }

        /**
         * The cards of the order for the location. A card turned off in the layout screen
         * (HolderBinder.isCardShown) is not visible. The UV card is built only for providers that
         * report UV (WeatherFormatter.isPrecipitationCodeD) and the radar card only while the radar
         * shows on the main page (AppSettings.isRadarOnMainEnabled); otherwise they are not visible.
         */
        public List<CardEntry> getCards(Context context, int locationIndex, String order) {
            // The provider is resolved once per call, from the chosen weather server and the
            // location at locationIndex, and reused for the UV check inside the loop.
            int provider = WeatherFormatter.resolveProvider(context, ApplicationUtilities.getWeatherServer(context),
                    LocationRepository.getInstance(context).getLocation(locationIndex));
            List<CardEntry> entries = new ArrayList<>();
            // Each token is trimmed and blank ones are skipped, so " cur, ,day," yields two
            // entries; a key that appears twice is kept twice.
            for (String token : order.split(",")) {
                String key = token.trim();
                if (key.isEmpty()) {
                    continue;
                }
                boolean visible = HolderBinder.isCardShown(context, key);
                // The provider and radar checks run only for a card the layout screen already
                // shows, so they can turn a card off but never on.
                if (visible && key.equals(getParamKey(9))) {
                    visible = WeatherFormatter.isPrecipitationCodeD(provider);
                } else if (visible && key.equals(getParamKey(11))) {
                    visible = AppSettings.getInstance().isRadarOnMainEnabled();
                }
                entries.add(new CardEntry(key, visible));
            }
            return entries;
        }
    }
}
