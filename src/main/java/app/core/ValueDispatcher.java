/*
 * One class implements many single-method callback interfaces, and the int kind chosen at
 * construction picks which branch each call runs. Kind numbers mean different things in different
 * methods: kind 1 is an int check in a(Object) but a lock-timeout error in apply. Branches forward
 * to static helpers, turn database cursors into results, throw timeout errors, or react to a state
 * flag. extract and onInitializationCompleted ignore kind entirely.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.core.initializer.MobileAdsInitializeProvider;
import com.yandex.mobile.ads.impl.c20;
import com.yandex.mobile.ads.impl.dx;
import com.yandex.mobile.ads.impl.ew;
import com.yandex.mobile.ads.impl.f30;
import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.np0;

import java.util.ArrayList;
import java.util.List;

public final class ValueDispatcher implements SqlHelper.Callback, Interpolator, FeatureFlags.Listener, LibraryVersionComponent.VersionExtractor, InitializationListener, ms1, np0 {
    /**
     * Selects the branch in each switch below; values with no case of their own fall to that
     * method's default branch.
     */
    public final int kind;

    public ValueDispatcher(final int kind) {
        this.kind = kind;
    }

    /**
     * Passes value to the static check chosen by kind. The value must be the boxed type that
     * branch casts to, such as an Integer for kind 1 or a String for kind 7, or the cast throws
     * ClassCastException. Kinds without a case here, including 0, fall to the String check.
     */
    @Override
    public boolean a(final Object value) {
        switch (this.kind) {
            case 1:
                return c20.s((int) value);
            case 3:
                return c20.c((double) value);
            case 4:
                return c20.i((int) value);
            case 7:
                return dx.u((String) value);
            case 9:
                return dx.v((int) value);
            case 10:
                return dx.r((double) value);
            case 14:
                return dx.s((String) value);
            case 16:
                return ew.m((String) value);
            case 21:
                return ew.t((String) value);
            case 24:
                return f30.B((Integer) value);
            case 25:
                return f30.C((Double) value);
            default:
                return f30.G((String) value);
        }
    }

    /**
     * List counterpart of the method above: kind picks the static check, and kinds without a case,
     * such as 0 or 1, go to the default.
     */
    @Override
    public boolean a(final List list) {
        switch (this.kind) {
            case 2:
                return c20.l(list);
            case 6:
                return c20.g.b(list);
            case 11:
                return dx.o(list);
            case 15:
                return ew.j((List) list);
            case 17:
                return ew.u((List) list);
            case 18:
                return ew.r((List<?>) list);
            case 19:
                return ew.n((List) list);
            case 20:
                return ew.p((List<?>) list);
            case 22:
                return f30.y(list);
            case 23:
                return f30.F(list);
            case 26:
                return f30.o(list);
            case 27:
                return f30.D(list);
            default:
                return f30.t(list);
        }
    }

    /**
     * Kinds 0 and 1 never return: they wrap the incoming Throwable as the cause of a
     * DbTimeoutException that names which step timed out.
     */
    @Override
    public final Object apply(final Object input) {
        switch (this.kind) {
            case 0:
                final Throwable cause = (Throwable) input;
                throw new DbTimeoutException("Timed out while trying to open db.", cause);
            case 1:
                final Throwable lockCause = (Throwable) input;
                throw new DbTimeoutException("Timed out while trying to acquire the lock.", lockCause);

            case 2:
                // Column 0 is not read; columns 1 to 3 give backend name, priority code and Base64
                // extras, and rows are read from the cursor's current position until moveToNext
                // returns false.
                final Cursor cursor = (Cursor) input;
                final ArrayList<TransportContext> list = new ArrayList<TransportContext>();
                while (cursor.moveToNext()) {
                    final TransportContext.Builder builder = TransportContext.create();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityCodes.fromInt(cursor.getInt(2)));
                    final String string = cursor.getString(3);
                    // A null column gives null extras instead of reaching Base64.decode; flag 0 is
                    // Base64.DEFAULT.
                    builder.setExtras((string == null) ? null : Base64.decode(string, 0));
                    list.add(builder.build());
                }
                return list;
            case 3:
                // True when the query matched at least one row; an empty cursor gives false.
                return ((Cursor) input).getCount() > 0;

            default:
                // Concatenates the blobs of all rows into one byte array
                final Cursor blobCursor = (Cursor) input;
                final ArrayList chunks = new ArrayList();
                // Two passes: the first sums the lengths so the result is allocated once, the
                // second copies each chunk at a running offset. Blobs of 3 and 5 bytes give an
                // 8-byte array with the second blob starting at offset 3; no rows give an empty
                // array.
                int totalLength = 0;
                while (blobCursor.moveToNext()) {
                    byte[] blob = blobCursor.getBlob(0);
                    chunks.add(blob);
                    totalLength += blob.length;
                }
                final byte[] result = new byte[totalLength];
                int offset = 0;
                for (int i = 0; i < chunks.size(); ++i) {
                    final byte[] chunk = (byte[]) chunks.get(i);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
        }
    }

    @Override
    public final float getInterpolation(final float n) {
        switch (this.kind) {
            case 0:
                return Transition.a(n);
            default:
                return Transition.h(n);
        }
    }

    @Override
    public void onStateChanged(final boolean enabled) {
        switch (this.kind) {
            case 4:
                final ApplicationState instance = ApplicationState.instance;
                return;
            case 5:
                if (enabled) {
                    AdsInit.init();
                    return;
                }
                break;
            case 6:
                if (enabled) {
                    AdRefresh.init();
                    return;
                }
                break;
            case 7:
                final NetworkPolicy policy = NetworkPolicy.instance;
                if (enabled) {
                    Connectivity.start();
                    return;
                }
                Connectivity.stop();
                return;

            default:
                // Default kinds apply Settings on true, then start ShieldManager and CrashGuard
                // only if the CrashShield flag is on; false does nothing.
                if (enabled) {
                    Settings.instance.apply();
                    final FeatureFlags flags = FeatureFlags.instance;
                    if (FeatureFlags.isEnabled(FeatureFlags.Flag.CrashShield)) {
                        ShieldManager.init();
                        CrashGuard.enable();
                    }
                    if (FeatureFlags.isEnabled(FeatureFlags.Flag.ThreadCheck)) {
                        final int value = ThreadCheckConfig.value;
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public final String extract(final Object context) {
        return FirebaseCommonRegistrar.c((Context) context);
    }

    @Override
    public final void onInitializationCompleted() {
        MobileAdsInitializeProvider.b();
    }
}
