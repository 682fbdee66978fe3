/*
 * Wraps a URL, given either as a URL object or as a non-empty string, as a cache key with the
 * default request headers. Equality, hashCode, toString and the digest bytes all use the raw URL
 * text from getUrlString. getSafeUrl and toUrl use a percent-encoded form instead. The encoded
 * string, the parsed URL, the digest bytes and the hash are each computed on first use and then
 * kept in fields.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public final class CacheUrl implements CacheKey {
  @Nullable
  private final String urlString;
  @Nullable
  private final URL url;
  @Nullable
  private volatile byte[] cacheKeyBytes;
  @Nullable
  private String encodedUrl;
  private final RequestHeaders headers;
  /**
   * Zero means not yet computed, so a real hash of zero is recomputed on each call.
   */
  private int cachedHash;
  @Nullable
  private URL cachedUrl;

  public CacheUrl(URL url) {
    DefaultRequestHeaders headers = RequestHeaders.DEFAULT;
    WeatherRepository.requireNonNullArgument(url);
    this.url = url;
    this.urlString = null;
    WeatherRepository.requireNonNullArgument(headers);
    this.headers = headers;
  }

  public CacheUrl(String url) {
    DefaultRequestHeaders headers = RequestHeaders.DEFAULT;
    this.url = null;
    if (TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException("Must not be null or empty");
    }
    this.urlString = url;
    WeatherRepository.requireNonNullArgument(headers);
    this.headers = headers;
  }

  private String getEncodedUrl() {
    if (TextUtils.isEmpty(encodedUrl)) {
      String s = urlString;
      if (TextUtils.isEmpty(s)) {
        URL url = this.url;
        WeatherRepository.requireNonNullArgument(url);
        s = url.toString();
      }
      // Characters in this set are left as they are, and '%' is among them, so an already encoded
      // string such as a%20b keeps its escape instead of becoming a%2520b.
      encodedUrl = Uri.encode(s, "@#&=*+-_.,:!?()/~'%;$");
    }
    return encodedUrl;
  }

  @Override
  public final void updateDigest(@NonNull MessageDigest messageDigest) {
    if (cacheKeyBytes == null) {
      cacheKeyBytes = getUrlString().getBytes(CacheKey.UTF8_CHARSET);
    }
    messageDigest.update(cacheKeyBytes);
  }

  public final String getUrlString() {
    String s = urlString;
    if (s == null) {
      URL url = this.url;
      WeatherRepository.requireNonNullArgument(url);
      s = url.toString();
    }
    return s;
  }

  public final Map<String, String> getHeaders() {
    return headers.getHeaders();
  }

  @Override
  public final boolean equals(Object obj) {
    return (obj instanceof CacheUrl) && getUrlString().equals(((CacheUrl) obj).getUrlString()) && headers.equals(((CacheUrl) obj).headers);
  }

  public final String getSafeUrl() {
    return getEncodedUrl();
  }

  public final URL toUrl() throws MalformedURLException {
    if (cachedUrl == null) {
      // A MalformedURLException from the encoded string reaches the caller and leaves cachedUrl
      // null, so the next call parses again.
      cachedUrl = new URL(getEncodedUrl());
    }
    return cachedUrl;
  }

  @Override
  public final int hashCode() {
    if (cachedHash == 0) {
      int hashCode = getUrlString().hashCode();
      this.cachedHash = hashCode;
      // Combines the two hashes: a URL hash h and a header hash k give 31*h + k.
      cachedHash = headers.hashCode() + (hashCode * 31);
    }
    return this.cachedHash;
  }

  @Override
  public final String toString() {
    return getUrlString();
  }
}
