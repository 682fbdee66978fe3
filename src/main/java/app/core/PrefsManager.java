/*
 * Reads and writes app settings in one named SharedPreferences file through a lazily created,
 * process-wide instance. It can also export the whole file to a content Uri as a Java-serialized
 * map, or import it back from one. The SharedPreferences handle is fetched from the first Context
 * passed in and then cached for the instance's life. Each write uses apply, which updates memory
 * at once and writes to disk in the background. An import replaces the stored keys only when the
 * whole stream has been read without error.
 */
package app.core;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.FragmentActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Map;

public final class PrefsManager {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so threads racing on
     * that first call get one instance.
     */
    private static PrefsManager instance = null;
    private SharedPreferences prefs = null;
    private String prefsName = "com.zalrotra.digitalclockweather";

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        // Cached after the first call, so later Context arguments are not used for the lookup;
        // mode 0 is MODE_PRIVATE.
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences(this.prefsName, 0);
        }
        return this.prefs;
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh one that fetches its prefs
     * handle again.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Allow-list checked by resolveClass during import. Number is needed because a serialized
     * Integer, Long or Float also carries its superclass descriptor, and that descriptor is
     * resolved too. HashSet passes this check, but no branch in importPrefs restores it.
     */
    private static boolean isPrefsValueClass(String name) {
        switch (name) {
            case "java.util.HashMap":
            case "java.util.HashSet":
            case "java.lang.Boolean":
            case "java.lang.Number":
            case "java.lang.Float":
            case "java.lang.Integer":
            case "java.lang.Long":
            case "java.lang.String":
                return true;
            default:
                return false;
        }
    }

    public final void removeKey(Application application, String str) {
        SharedPreferences.Editor editorEdit = getPrefs(application).edit();
        editorEdit.remove(str);
        editorEdit.apply();
    }

    public final boolean importPrefs(FragmentActivity fragmentActivity, Uri uri) {
        ContentResolver contentResolver = fragmentActivity.getContentResolver();
        ObjectInputStream objectInputStream = null;
        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // A class outside the list throws InvalidClassException, which is an
                    // IOException, so importPrefs returns false.
                    if (!isPrefsValueClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in preferences file");
                    }
                    return super.resolveClass(desc);
                }
            };
            SharedPreferences.Editor editorEdit = getPrefs(fragmentActivity).edit();
            // clear is only staged on the editor, so if readObject or a cast throws before apply,
            // the stored preferences stay untouched.
            editorEdit.clear();
            // Only boolean, float, int, long and String values are restored
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) objectInputStream.readObject()).entrySet()) {
                Object value = entry.getValue();
                // Keys must be Strings; a key of any other type throws ClassCastException, which
                // none of the catch blocks handles.
                String key = (String) entry.getKey();
                if (value instanceof Boolean) {
                    editorEdit.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editorEdit.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    editorEdit.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editorEdit.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    editorEdit.putString(key, (String) value);
                }
            }
            // Applies the clear and every put as one batch, so afterwards the file holds only the
            // restored entries.
            editorEdit.apply();
            objectInputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e4) {
            e4.printStackTrace();
            return false;
        } catch (ClassNotFoundException e6) {
            e6.printStackTrace();
            return false;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    public final boolean readBoolean(Context context, String str, boolean z) {
        return getPrefs(context).getBoolean(str, z);
    }

    /**
     * Here and in writeInt the default or new value comes before the key, unlike the other
     * accessors.
     */
    public final int readInt(Context context, int i, String str) {
        return getPrefs(context).getInt(str, i);
    }

    public final long readLong(Context context, String str, long j) {
        return getPrefs(context).getLong(str, j);
    }

    public final String readString(Context context, String str, String str2) {
        return getPrefs(context).getString(str, str2);
    }

    public final void writeBoolean(Context context, String str, boolean z) {
        SharedPreferences.Editor editorEdit = getPrefs(context).edit();
        editorEdit.putBoolean(str, z);
        editorEdit.apply();
    }

    public final void writeInt(Context context, int i, String str) {
        SharedPreferences.Editor editorEdit = getPrefs(context).edit();
        editorEdit.putInt(str, i);
        editorEdit.apply();
    }

    public final void writeLong(Context context, String str, long j) {
        SharedPreferences.Editor editorEdit = getPrefs(context).edit();
        editorEdit.putLong(str, j);
        editorEdit.apply();
    }

    public final void writeString(Context context, String str, String str2) {
        SharedPreferences.Editor editorEdit = getPrefs(context).edit();
        editorEdit.putString(str, str2);
        editorEdit.apply();
    }

    public final boolean exportPrefs(Context context, Uri uri) {
        ObjectOutputStream objectOutputStream = null;
        try {
            // Opens the Uri in "w" mode; a Uri that cannot be opened throws FileNotFoundException,
            // and the method returns false.
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");
            FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // getAll supplies every stored entry as one Map, which importPrefs reads back with a
            // single readObject.
            objectOutputStream.writeObject(getPrefs(context).getAll());
            objectOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e3) {
            e3.printStackTrace();
            return false;
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.flush();
                    objectOutputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        }
    }
}
