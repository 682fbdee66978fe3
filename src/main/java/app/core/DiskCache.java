/*
 * Stores cache entries as plain files in one directory and hands them out as streams. get opens
 * the entry file for reading. edit returns an editor that writes a temporary file; commit renames
 * that file into place, and abort deletes it. The editing set, guarded by the cache's lock, allows
 * one open editor per key. Every editor must end in commit or abort, because only those release
 * the key. close only sets a flag that makes later get, edit and flush calls throw.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The radar disk cache (RadarTileCache): one file per key in the cache directory, named
 * "&lt;key&gt;.0" (RadarTileCache reads that file's age). An edit writes "&lt;key&gt;.0.tmp" and
 * commit renames it over the entry, so a reader never sees a half-written file.
 */
public final class DiskCache {
    private final File directory;
    /**
     * Keys with an open editor; a key stays here until its editor commits or aborts.
     */
    private final Set<String> editing = new HashSet<String>();
    private boolean closed;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * The app version is accepted for the callers' sake; entries do not depend on it.
     */
    public static DiskCache open(File directory, int appVersion) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskCache(directory);
    }

    private File entryFile(String key) {
        // The key is used as the file name as it is, so it must be a valid file name.
        return new File(directory, key + ".0");
    }

    /**
     * Null when the key has no entry.
     */
    public synchronized CacheEntry get(String key) throws IOException {
        checkNotClosed();
        File file = entryFile(key);
        if (!file.isFile()) {
            return null;
        }
        // The caller owns the opened stream and must close it through CacheEntry.close.
        return new CacheEntry(new FileInputStream(file));
    }

    /**
     * Null while another edit of the same key is open.
     */
    public synchronized CacheEditor edit(String key) throws IOException {
        checkNotClosed();
        File tmp = new File(directory, key + ".0.tmp");
        // Checked under the cache's lock, so two threads editing one key cannot both get an
        // editor.
        if (!editing.add(key)) {
            return null;
        }
        CacheEditor editor = new CacheEditor(tmp, entryFile(key));
        editor.cache = this;
        editor.key = key;
        return editor;
    }

    private synchronized void endEdit(String key) {
        editing.remove(key);
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() throws IOException {
        closed = true;
    }

    private void checkNotClosed() throws IOException {
        if (closed) {
            throw new IOException("cache is closed");
        }
    }

    public static final class CacheEntry {
        private final InputStream in;

        CacheEntry(InputStream in) {
            this.in = in;
        }

        public InputStream getInputStream() {
            return in;
        }

        public void close() {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static final class CacheEditor {
        private final File tmp;
        private final File target;
        private OutputStream out;
        private DiskCache cache;
        private String key;

        CacheEditor(File tmp, File target) {
            this.tmp = tmp;
            this.target = target;
        }

        public OutputStream newOutputStream() throws IOException {
            out = new FileOutputStream(tmp);
            return out;
        }

        public void commit() throws IOException {
            try {
                if (out != null) {
                    out.close();
                }
                if (!tmp.renameTo(target)) {
                    // renameTo does not replace an existing file everywhere
                    target.delete();
                    // If this second rename also fails, the partial file is removed and the old
                    // entry is already gone.
                    if (!tmp.renameTo(target)) {
                        tmp.delete();
                        throw new IOException("cannot store " + target);
                    }
                }
            } finally {
                // Releases the key even when closing or renaming throws, so the key can be edited
                // again.
                cache.endEdit(key);
            }
        }

        public void abort() {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
            // The temporary file is deleted and the existing entry, if any, is left as it was.
            tmp.delete();
            cache.endEdit(key);
        }
    }
}
