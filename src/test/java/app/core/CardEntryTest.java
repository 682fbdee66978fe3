/*
 * Checks the card list of location 0 that CardEntry.catalog builds. The saved order, the weather
 * server preference and a remote-config property decide the order and visibility. A card helper
 * rebuilds the list on every call, so each assertion sees the settings as they are at that moment.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cards of the current-conditions page: the user's order from the layout screen with the
 * premium card last; the UV card only for providers with UV, the radar card only with the radar
 * on the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {
    @After
    public void reset() throws Exception {
        // The radar test sets this property; clearing it and the singletons keeps later tests at
        // the defaults.
        System.clearProperty("remoteconfig.ab_show_radar_on_main");
        TestSingletons.reset();
    }

    private static void addLocation(Context context) {
        // getCards is asked for location index 0, so one saved location must exist.
        WeatherData2 oslo = new WeatherData2();
        oslo.locationName = "Oslo";
        oslo.locationId = "Oslo";
        LocationRepository.getInstance(context).add(oslo);
    }

    @Test
    public void theUsersOrderComesFirstThenThePremiumCard() {
        Context context = RuntimeEnvironment.getApplication();
        addLocation(context);
        // Only three ids are saved; the test expects them first, followed by the remaining cards,
        // "day" being the next.
        HolderBinder.saveCardOrder(context, Arrays.asList("hour", "moon", "cur"));

        List<CardEntry> cards = CardEntry.catalog.getCards(context, 0, CardEntry.catalog.getSortOrder(context));

        // Every default card plus the premium card, so saving a short order drops none of the
        // others.
        assertEquals(HolderBinder.DEFAULT_ORDER.size() + 1, cards.size());
        assertEquals("hour", cards.get(0).cardId());
        assertEquals("moon", cards.get(1).cardId());
        assertEquals("cur", cards.get(2).cardId());
        assertEquals("day", cards.get(3).cardId());
        // The premium card is the one whose id getParamKey gives for 14, and it stays last
        // whatever the saved order.
        assertEquals(CardEntry.getParamKey(14), cards.get(cards.size() - 1).cardId());
    }

    @Test
    public void uvAndRadarCardsShowOnlyWhereTheyHaveSomethingToShow() {
        Context context = RuntimeEnvironment.getApplication();
        addLocation(context);

        // Foreca (the default server) reports UV; the radar is off on the main page by default.
        assertTrue(card(context, "uv").isVisible);
        assertFalse(card(context, "rad").isVisible);
        assertTrue(card(context, "cur").isVisible);

        // Weather Underground (11) reports no UV.
        PrefsManager.getInstance().writeString(context, "weatherServer", "11");
        assertFalse(card(context, "uv").isVisible);

        System.setProperty("remoteconfig.ab_show_radar_on_main", "true");
        assertTrue(card(context, "rad").isVisible);
    }

    private static CardEntry card(Context context, String key) {
        // Rebuilt on each call so it reflects preferences and properties changed since the last
        // lookup; a key that is not in the list fails the test.
        for (CardEntry entry : CardEntry.catalog.getCards(context, 0, CardEntry.catalog.getSortOrder(context))) {
            if (entry.cardId().equals(key)) {
                return entry;
            }
        }
        throw new AssertionError("no card " + key);
    }
}
