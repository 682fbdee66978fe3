/*
 * Gson model for one theme entry. Each field is filled from the JSON key named in its
 * SerializedName, and getters expose them. The five color getters convert the stored strings to
 * ints through AppLogger.parseColor on every call. Keys missing from the JSON leave strings null,
 * ints 0 and booleans false.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public final class ThemeInfo {

  /**
   * The annotation values must match the JSON keys exactly. A field can be renamed without
   * affecting parsing, but changing an annotation value changes which key fills it.
   */
  @SerializedName("assetPrefix")
  private String assetPrefix;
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
  @SerializedName("moduleName")
  private String moduleName;
  @SerializedName("packageName")
  private String packageName;
  @SerializedName("previewImage")
  private String previewImage;
  @SerializedName("previewVideoUrl")
  private String previewVideoUrl;
  @SerializedName("huaweiAppId")
  private String huaweiAppId;
  @SerializedName("themeId")
  private int themeId;
  @SerializedName("isFeatured")
  private boolean isFeatured;
  @SerializedName("isAnimated")
  private boolean isAnimated;
  @SerializedName("version")
  private int version;
  @SerializedName("requiresPremium")
  private boolean requiresPremium;

  public final String getAssetPrefix() {
    return assetPrefix;
  }

  /**
   * Parses the string again on each call, with nothing cached. What a null or malformed color
   * string yields depends on AppLogger.parseColor.
   */
  public final int getBackColor() {
    return AppLogger.parseColor(backColor);
  }

  public final int getFooterBackColor() {
    return AppLogger.parseColor(footerBackColor);
  }

  public final String getFooterText() {
    return footerText;
  }

  public final int getFooterTextColor() {
    return AppLogger.parseColor(footerTextColor);
  }

  public final int getHeaderBackColor() {
    return AppLogger.parseColor(headerBackColor);
  }

  public final int getHeaderTextColor() {
    return AppLogger.parseColor(headerTextColor);
  }

  public final String getModuleName() {
    return moduleName;
  }

  public final String getPackageName() {
    return packageName;
  }

  public final String getPreviewImage() {
    return previewImage;
  }

  public final int getThemeId() {
    return themeId;
  }

  public final boolean isFeatured() {
    return isFeatured;
  }

  public final boolean isAnimated() {
    return isAnimated;
  }

  public final int getVersion() {
    return version;
  }

  public final boolean isRequiresPremium() {
    return requiresPremium;
  }
}
