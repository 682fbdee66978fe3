/*
 * Deferred banner action for posting to a handler or executor: run() calls the banner class's
 * static e() for action code 0 and its static a() for every other code.
 */
package app.core;

public final class BannerActionRunnable implements Runnable {
    public final int action;
    public final com.yandex.mobile.ads.banner.d banner;

    /**
     * The action code is fixed at construction, so the runnable does the same thing each time it
     * runs.
     */
    public BannerActionRunnable(com.yandex.mobile.ads.banner.d banner, int action) {
        this.action = action;
        this.banner = banner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                com.yandex.mobile.ads.banner.d.e(this.banner);
                return;
            default:
                com.yandex.mobile.ads.banner.d.a(this.banner);
                return;
        }
    }
}
