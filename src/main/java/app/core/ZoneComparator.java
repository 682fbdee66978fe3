/*
 * Orders Zone objects by calling compareWith on the first one; a non-Zone argument throws
 * ClassCastException.
 */
package app.core;

import java.util.Comparator;

public final class ZoneComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {

        Zone o1 = (Zone) first;
        Zone o2 = (Zone) second;
        return o1.compareWith(o2);
    }
}
