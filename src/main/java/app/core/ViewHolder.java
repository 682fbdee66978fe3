/*
 * Wraps a single View in an immutable field for use as wt.a.
 */
package app.core;

import android.view.View;

public final class ViewHolder implements com.yandex.mobile.ads.impl.wt.a {

    public final View view;

    public ViewHolder(View view) {
        this.view = view;
    }
}
