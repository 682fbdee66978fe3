/*
 * Reads files taken from an enumeration as one continuous byte stream. The constructor opens the
 * first file; when a read hits the end of the current file it closes it and opens the next, so
 * only one file is open at a time. A null current stream means all input is used up, and reads
 * then return -1. Empty files are passed over.
 */
package app.core;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class SequenceFileInputStream extends InputStream {
    @Nullable
    private FileInputStream current;
    private final Enumeration files;

    public SequenceFileInputStream(Enumeration enumeration) throws IOException {
        this.files = enumeration;
        openNextFile();
    }

    final void openNextFile() throws IOException {
        InputStream inputStream = this.current;
        if (inputStream != null) {
            inputStream.close();
        }
        // The enumeration must yield File objects, or ClassCastException follows; a missing file
        // throws FileNotFoundException here.
        this.current = this.files.hasMoreElements() ? new FileInputStream((File) this.files.nextElement()) : null;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        FileInputStream fileInputStream = this.current;
        if (fileInputStream != null) {
            fileInputStream.close();
            // Clearing the field makes later reads return -1 instead of touching the closed
            // stream.
            this.current = null;
        }
    }

    @Override
    public final int read() throws IOException {
        while (this.current != null) {
            int result = this.current.read();
            if (result != -1) {
                return result;
            }
            // Moves on to the next file and retries, so empty files are skipped.
            openNextFile();
        }
        return -1;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.current == null) {
            return -1;
        }
        // Throws NullPointerException for a null buffer, but only while a file is still open.
        buffer.getClass();
        // E.g. a 10-byte buffer with offset 8 allows lengths up to 2; length 3 throws.
        if (offset < 0 || length < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return 0;
        } else {
            do {
                int result = this.current.read(buffer, offset, length);
                // Returns as soon as one file yields bytes, so a call never spans two files and
                // may return fewer bytes than asked.
                if (result > 0) {
                    return result;
                }
                openNextFile();
            } while (this.current != null);
            return -1;
        }
    }
}
