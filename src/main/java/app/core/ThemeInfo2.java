/*
 * Gson-mapped description of one downloadable theme, where each field is filled from the JSON key
 * named in its annotation. Color fields are kept as strings and converted to ints on every getter
 * call. The preview getter falls back from the square image to the regular one.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public final class ThemeInfo2 {
    @SerializedName("backColor")
    private String backColor;
    @SerializedName("footerBackColor")
    private String footerBackColor;
    @SerializedName("footerText")
    private String footerText;
    @SerializedName("footerTextColor")
    private String footerTextColor;
    @SerializedName("headerBackColor")
    private String headerBackColor;
    @SerializedName("headerTextColor")
    private String headerTextColor;
    @SerializedName("huaweiAppId")
    private String huaweiAppId;
    /**
     * Booleans and ints missing from the JSON keep the Java defaults, false and 0.
     */
    @SerializedName("isAnimated")
    private boolean isAnimated;
    @SerializedName("isFeatured")
    private boolean isFeatured;
    @SerializedName("isWhiteBased")
    private boolean isWhiteBased;
    @SerializedName("moduleName")
    private String moduleName;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("previewImage")
    private String previewImage;
    @SerializedName("previewImageSquare")
    private String previewImageSquare;
    @SerializedName("requiresPremium")
    private boolean requiresPremium;
    @SerializedName("themeNo")
    private int themeNo;
    @SerializedName("version")
    private int version;

    /**
     * Returns whatever AppLogger.parseColor makes of the stored string, recomputed on every call
     * rather than cached.
     */
    public final int getBackColorResId() {
        return AppLogger.parseColor(this.backColor);
    }

    public final String getFooterText() {
        return this.footerText;
    }

    public final int getFooterTextColorResId() {
        return AppLogger.parseColor(this.footerTextColor);
    }

    public final int getHeaderTextColorResId() {
        return AppLogger.parseColor(this.headerTextColor);
    }

    public final String getModuleName() {
        return this.moduleName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPreviewImageSquareOrDefault() {
        String str = this.previewImageSquare;
        // A null square preview falls back to previewImage, which can itself be null; an empty
        // string counts as present.
        return str == null ? this.previewImage : str;
    }

    public final int getThemeNo() {
        return this.themeNo;
    }

    public final int getVersion() {
        return this.version;
    }

    public final boolean getRequiresPremium() {
        return this.requiresPremium;
    }
}
