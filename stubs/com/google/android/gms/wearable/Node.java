// Part of the Wear Data Layer stand-in (see Wearable): a connected node, with the member names of
// the library build the app was written against (a() its id, b() its display name).
package com.google.android.gms.wearable;

public final class Node {
    private final String id;
    private final String displayName;

    Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String a() {
        return id;
    }

    public String b() {
        return displayName;
    }
}
