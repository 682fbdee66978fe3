// Stand-in for the Wear support library's WearableActivity (com.google.android.support:wearable, which
// no registry here serves), a watch part that is not rebuilt: only the members the app calls, with
// the member names of the library build the app was written against. This host has no ambient
// mode, so setAmbientEnabled changes nothing and the ambient hooks are only called by the host.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    /**
     * The body is empty here; in the library this call lets the activity stay shown in ambient
     * mode.
     */
    public final void setAmbientEnabled() {
    }

    /** The watch enters ambient mode. */
    public void onEnterAmbient(Bundle ambientDetails) {
    }

    /** The watch leaves ambient mode (onExitAmbient). */
    public void b() {
    }

    /** The ambient screen's periodic update (onUpdateAmbient). */
    public void c() {
    }
}
