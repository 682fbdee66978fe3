/*
 * Stores key, value and flag triples in three parallel lists that add keeps in step, so one index
 * addresses one entry in each list. Reads past the end return null or false instead of throwing.
 */
package app.core;

import java.util.ArrayList;

public final class ParallelLists {
    private ArrayList<String> keys = null;
    private ArrayList<String> values = null;
    private ArrayList<Boolean> flags = null;

    public ParallelLists() {
        keys = new ArrayList<>();
        values = new ArrayList<>();
        flags = new ArrayList<>();
    }

    public final void add(String key, String value, Boolean flag) {
        this.keys.add(key);
        this.values.add(value);
        this.flags.add(flag);
    }

    public final String getKeyAt(int index) {
        // Only the upper bound is checked, so a negative index still throws from ArrayList.get.
        if (index >= keys.size()) { return null; }
        return keys.get(index);
    }

    public final String getValueAt(int index) {
        if (index >= values.size()) { return null; } else {
            return values.get(index);
        }
    }

    public final boolean getFlagAt(int index) {
        if (index >= flags.size()) { return false; } else {
            // A null flag stored through add throws here when it is unboxed.
            return flags.get(index);
        }
    }

    public final void setFlagAt(int index, boolean value) {
        // Any failure, such as an index out of range, is ignored and leaves the flags unchanged.
        try {
            flags.set(index, value);
        } catch (Exception ignored) {}
    }

    public final int size() {
        if (keys == null) { return 0; } else {
            return keys.size();
        }
    }
}
