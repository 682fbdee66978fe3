/*
 * Stores an owner and a data object and turns each of its two callbacks into a static call on the
 * owner's class. The no-argument callback passes data as a VideoAd, and the message callback
 * passes data together with the message.
 */
package app.core;

import com.yandex.mobile.ads.impl.nr1;
import com.yandex.mobile.ads.video.playback.model.VideoAd;

public final class AdEventForwarder implements com.yandex.mobile.ads.impl.pd, com.yandex.mobile.ads.impl.t3.a {
    public final Object owner;
    public final Object data;

    public AdEventForwarder(Object owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void a() {
        com.yandex.mobile.ads.impl.v3.b((com.yandex.mobile.ads.impl.v3)this.owner, (VideoAd)this.data);
    }

    @Override
    public final void a(String message) {
        com.yandex.mobile.ads.impl.oc.a((com.yandex.mobile.ads.impl.oc)this.owner, (nr1)this.data, message);
    }
}
