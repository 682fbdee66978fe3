// Stand-in for Google Maps' MapStyleOptions (see GoogleMap): a JSON map style, read from a raw
// resource (a missing one throws Resources.NotFoundException); the stand-in map does not draw it.
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MapStyleOptions {
    /**
     * The JSON is dropped here; the real options keep it for the map to apply.
     */
    public MapStyleOptions(String json) {
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream input = context.getResources().openRawResource(resourceId)) {
            return new MapStyleOptions(new String(input.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read map style " + resourceId, e);
        }
    }
}
