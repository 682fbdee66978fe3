/*
 * Holds fixed details of one downloadable theme pack: package id, title, description, store link
 * and icon are constants set in the constructor, and only the enabled flag comes from the caller.
 */
package app.core;

import com.zalrotra.digitalclockweather.R;

public final class ThemePackInfo {
    public final String packageName;
    public final String title;
    public final String description;
    public final String storeUrl;
    public final int iconRes;
    public final boolean enabled;

    public ThemePackInfo(final boolean enabled) {
        this.packageName = "com.zalrotra.digitalclockweather.theme01";
        this.title = "Galaxy style glass/transparent skins";
        this.description = "A set of glass/transparent, Galaxy S2 style skins. Pack includes 6 glass skins.";
        this.storeUrl = "https://play.google.com/store/apps/details?id=com.zalrotra.digitalclockweather.theme01";
        this.iconRes = R.drawable.ext_theme_01;
        this.enabled = enabled;
    }
}
