package app.core;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

/**
 * A Resource Decoder that treats a File as an input to get a final result.
 */
public final class FileResourceDecoder implements ResourceDecoder {

  /**
   * Accepts every source. The cast throws ClassCastException when the source is not a File.
   */
  @Override
  public final boolean a(@NonNull Object source, @NonNull Options2 options) throws IOException {
    File file = (File) source;
    return true;
  }

  /**
   * Wraps the file without reading it. Width, height and options are not used.
   */
  @Override
  public final Resource2 b(@NonNull Object source, @NonNull int width, int height,
      Options2 options) throws IOException {
    File file = (File) source;
    return new SimpleFileResource(file);
  }
}
