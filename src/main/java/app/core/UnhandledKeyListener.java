/*
 * Bridges the platform unhandled-key callback to an androidx OnUnhandledKeyEventListenerCompat,
 * forwarding each event unchanged and returning the compat listener's result as the handled flag.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
  public final ViewCompat.OnUnhandledKeyEventListenerCompat listener;

  public UnhandledKeyListener(ViewCompat.OnUnhandledKeyEventListenerCompat listener) {
    this.listener = listener;
  }

  public final boolean onUnhandledKeyEvent(View v, KeyEvent event) {
    return listener.onUnhandledKeyEvent(v, event);
  }
}
