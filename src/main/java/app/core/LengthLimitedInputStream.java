/*
 * Wraps a stream and counts the bytes read through it; if the wrapped stream ends before the
 * expected count, the read throws an IOException giving both totals. Reading past the expected
 * length is allowed.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An {@link java.io.InputStream} for retrieving data with an expected length. */
public final class LengthLimitedInputStream extends FilterInputStream {
  private final long expectedLength;
  private int bytesRead;

  /**
   * Returns an {@link java.io.InputStream} wrapping the given {@link java.io.InputStream},
   * failing when the stream ends before {@code length} bytes were read.
   */
  @NonNull
  public static LengthLimitedInputStream wrap(@NonNull InputStream other, long length) {
    return new LengthLimitedInputStream(other, length);
  }

  private LengthLimitedInputStream(@NonNull InputStream other, long expectedLength) {
    super(other);
    this.expectedLength = expectedLength;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports at least the bytes still expected: with 100 expected, 40 read and the wrapped stream
    // reporting 10, the result is 60.
    return (int) Math.max(expectedLength - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int result = super.read();
    // A single-byte read counts as 1, or as the end of the stream when it returns -1.
    verifyCount(result >= 0 ? 1 : -1);
    return result;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    // Routed through the three-argument read so each byte is counted once.
    return read(buffer, 0, buffer.length);
  }

  @Override
  public synchronized int read(byte[] buffer, int byteOffest, int byteCount) throws IOException {
    int result = super.read(buffer, byteOffest, byteCount);
    verifyCount(result);
    return result;
  }

  private void verifyCount(int count) throws IOException {
    if (count >= 0) {
      bytesRead += count;
    } else {
      long miss = expectedLength - bytesRead;
      // Ending after the expected count just returns -1; ending at 80 of an expected 100 throws.
      if (miss > 0) {
        throw new IOException(StringHelper.builder("Failed to read all expected data, expected: ")
            .append(expectedLength)
            .append(", but read: ")
            .append(bytesRead)
            .toString());
      }
    }
  }
}
