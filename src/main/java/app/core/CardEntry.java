package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the current-conditions page: its key (MiscUtils.getParamKey) and whether the user
 * shows it. The catalog keeps the user's order in the preference "weather_layout_cards" as the
 * keys joined by commas, a hidden card marked with a leading '-', e.g. "cur,hour,-aq,day".
 */
public final class CardEntry {
    public static final String PREF_KEY = "weather_layout_cards";

    /**
     * The cards in their stock order. "prec" has no card of its own and is not listed.
     */
    static final String[] STOCK_ORDER = {"cur", "minute", "hour", "day", "premium", "aq", "comf", "wind",
            "sun", "moon", "uv", "htr", "rad"};

    public static final Catalog catalog = new Catalog();

    public final String key;
    public boolean isVisible;

    public CardEntry(String key, boolean isVisible) {
        this.key = key;
        this.isVisible = isVisible;
    }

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

        /** The saved order, or the stock order when none is saved. */
        public String getSortOrder(Context context) {
            String order = PrefsManager.getInstance().readString(context, PREF_KEY, "");
            if (order == null || order.trim().isEmpty()) {
                return String.join(",", STOCK_ORDER);
            }
            return order;
        }

        /**
         * The cards in the given order. Unknown keys are skipped; stock cards the order does not
         * name (added in a later version) follow at the end, shown. The order is the same for
         * every location.
         */
        public List<CardEntry> getCards(Context context, int locationIndex, String order) {
            List<CardEntry> entries = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            if (order != null) {
                for (String token : order.split(",")) {
                    String t = token.trim();
                    boolean visible = !t.startsWith("-");
                    String key = visible ? t : t.substring(1);
                    if (isStockKey(key) && !seen.contains(key)) {
                        seen.add(key);
                        entries.add(new CardEntry(key, visible));
                    }
                }
            }
            for (String key : STOCK_ORDER) {
                if (!seen.contains(key)) {
                    entries.add(new CardEntry(key, true));
                }
            }
            return entries;
        }

        private static boolean isStockKey(String key) {
            for (String k : STOCK_ORDER) {
                if (k.equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }
}
