/*
 * Static helper that sets an Icon as the big picture of a BigPictureStyle notification.
 */
package app.core;

import android.app.Notification;
import android.graphics.drawable.Icon;

public final class NotificationStyleCompat {

  public static void setBigPicture(Notification.BigPictureStyle style,
                                   Icon bitmap) {
    style.bigPicture(bitmap);
  }
}
