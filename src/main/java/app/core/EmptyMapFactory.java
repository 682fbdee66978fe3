/*
 * Returns the shared immutable empty map and ignores its argument.
 */
package app.core;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapFactory {
  public static Map emptyMap(com.yandex.mobile.ads.impl.zl info) {
    return Collections.emptyMap();
  }
}
