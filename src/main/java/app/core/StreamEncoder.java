/*
 * Copies an InputStream into a file through a pooled 64 KiB buffer, and returns true only when
 * every byte was written and the file stream closed without error.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamEncoder implements ResourceEncoder2 {
    private final ObjectStore byteArrayPool;

    public StreamEncoder(ObjectStore byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }

    @Override // app.core.ResourceEncoder2
    public final boolean encode(@NonNull Object obj, @NonNull File file, @NonNull Options2 options) {
        InputStream inputStream = (InputStream) obj;
        // The buffer is borrowed from the pool and returned in finally on every path, so no
        // reference to it may outlive encode.
        byte[] buffer = (byte[]) this.byteArrayPool.create(byte[].class, 65536);
        boolean success = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            // Only the file stream is closed here; the input stream is left open for the caller.
            fileOutputStream.close();
            success = true;
        } catch (IOException unused) {
            // An IOException makes encode return false; only the log level is checked, nothing is
            // logged, and any bytes already written stay in the file.
            Log.isLoggable("StreamEncoder", 3);
        } finally {
            // The stream is closed again on every path; failures while closing are ignored
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            }
            this.byteArrayPool.put(buffer);
        }
        return success;
    }
}
