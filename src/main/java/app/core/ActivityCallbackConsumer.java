/*
 * Routes each accepted value to one of three static handlers, chosen by the kind fixed at
 * construction. Kind 0 passes a Configuration to a FragmentManager helper, and kind 1 passes
 * picture-in-picture change info to another FragmentManager helper. Any other kind passes a
 * Configuration to a FragmentActivity helper. Target and value are cast unchecked, so a kind that
 * doesn't match them throws ClassCastException.
 */
package app.core;

import android.content.res.Configuration;

import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class ActivityCallbackConsumer implements Consumer {
    /**
     * Receiver of the forwarded call; its required type is decided by kind.
     */
    public final Object target;
    public final int kind;

    public ActivityCallbackConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
          case 0:
          {
            FragmentManager fragmentManager = (FragmentManager) this.target;
            Configuration configuration = (Configuration) value;
            FragmentManager.d(fragmentManager, configuration);
            break;
          }
          case 1:
          {
            FragmentManager fragmentManager = (FragmentManager) this.target;
            PictureInPictureModeChangedInfo info = (PictureInPictureModeChangedInfo) value;
            FragmentManager.b(fragmentManager, info);
            break;
          }
          default:
          {
            FragmentActivity activity = (FragmentActivity) this.target;
            Configuration configuration = (Configuration) value;
            FragmentActivity.q(activity, configuration);
          }
        }
    }
}
