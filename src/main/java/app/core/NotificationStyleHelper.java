/*
 * Thin static wrappers over three platform setters: a big-picture content description, foreground
 * service behavior, and the MIME types a view accepts for received content.
 */
package app.core;

import android.app.Notification;
import android.view.View;

public final class NotificationStyleHelper {

  public static void setBigPictureDescription(Notification.BigPictureStyle style,
      CharSequence description) {
    style.setContentDescription(description);
  }

  public static void setForegroundServiceBehavior(Notification.Builder builder, int behavior) {
    builder.setForegroundServiceBehavior(behavior);
  }

  public static void setContentReceiverMimeTypes(View view, String[] mimeTypes) {
    view.setOnReceiveContentListener(mimeTypes, null);
  }
}
