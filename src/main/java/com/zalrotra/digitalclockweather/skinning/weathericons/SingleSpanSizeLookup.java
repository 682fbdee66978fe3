/*
 * Makes every grid item take up exactly one span, whatever its position.
 */
package com.zalrotra.digitalclockweather.skinning.weathericons;

import androidx.recyclerview.widget.GridLayoutManager;

final class SingleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int position) {
        return 1;
    }
}
