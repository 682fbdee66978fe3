/*
 * A ThreadFactory that chooses between two helpers by mode. Mode 0 calls ds1.b, and any other
 * value calls Util.a, each with the stored name, daemon flag and runnable.
 */
package app.core;

import com.yandex.mobile.ads.impl.ds1;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedThreadFactory implements ThreadFactory {

  /**
   * Only 0 is distinguished; every other value, negative or positive, takes the Util.a branch.
   */
  public final int mode;
  public final boolean daemon;
  public final String threadName;

  public NamedThreadFactory(String threadName, boolean daemon, int mode) {
    this.mode = mode;
    this.threadName = threadName;
    this.daemon = daemon;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    switch (mode) {
		case 0: {
			return ds1.b(threadName, daemon, runnable);
			}
		default: {
			return Util.a(threadName, daemon, runnable);
			}
      }
    }
}
