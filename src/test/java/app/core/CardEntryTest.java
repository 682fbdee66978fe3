package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The current-conditions page's card order: the stock order, and the user's saved order. */
@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {
    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    @Test
    public void withoutASavedOrderEveryCardShowsInStockOrderCurrentConditionsFirst() {
        Context context = RuntimeEnvironment.getApplication();
        String order = CardEntry.catalog.getSortOrder(context);
        List<CardEntry> cards = CardEntry.catalog.getCards(context, 0, order);

        assertEquals(13, cards.size());
        assertEquals(CardEntry.getParamKey(1), cards.get(0).cardId());
        for (CardEntry card : cards) {
            assertTrue(card.cardId(), card.isVisible);
        }
        // "prec" has no card of its own.
        assertFalse(keys(cards).contains(CardEntry.getParamKey(12)));
    }

    @Test
    public void savedOrderIsKeptHiddenCardsStayHiddenAndNewCardsFollow() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().writeString(context, CardEntry.PREF_KEY, "hour,-aq,cur,bogus,hour");
        List<CardEntry> cards = CardEntry.catalog.getCards(context, 2, CardEntry.catalog.getSortOrder(context));

        // The saved three first (unknown and repeated keys dropped), then the other ten in stock order.
        assertEquals(13, cards.size());
        assertEquals("hour", cards.get(0).cardId());
        assertEquals("aq", cards.get(1).cardId());
        assertFalse(cards.get(1).isVisible);
        assertEquals("cur", cards.get(2).cardId());
        assertEquals("minute", cards.get(3).cardId());
        assertEquals("day", cards.get(4).cardId());
        assertTrue(cards.get(3).isVisible);
    }

    private static List<String> keys(List<CardEntry> cards) {
        List<String> keys = new ArrayList<>();
        for (CardEntry card : cards) {
            keys.add(card.cardId());
        }
        return keys;
    }
}
