package app.core;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Defines the interface for generating unique cache keys. Implementation of this interface must
 * override {@link #equals(Object)} and {@link #hashCode()}.
 */
public interface CacheKey {
  /**
   * Adds this key's data to the given digest.
   */
  void updateDigest(@NonNull MessageDigest messageDigest);

  /**
   * CacheKey should override this method.
   */
  @Override
  boolean equals(Object object);

  /**
   * CacheKey should override this method.
   */
  @Override
  int hashCode();

  /**
   * One shared charset for turning strings into digest bytes, so key hashes match on every device.
   */
  Charset UTF8_CHARSET = Charset.forName("UTF-8");
}
