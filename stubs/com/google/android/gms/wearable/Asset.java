// Part of the Wear Data Layer stand-in (see Wearable): binary data sent beside a data item.
package com.google.android.gms.wearable;

public final class Asset {
    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    /**
     * No null check here; the real createFromBytes rejects null data.
     */
    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
