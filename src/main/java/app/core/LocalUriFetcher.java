/*
 * Base fetcher that opens a content Uri through the resolver using the subclass's openData. It
 * reports the result, or a missing-file failure, to the callback, and cleanup later closes what
 * was opened through closeData. Subclasses supply only the opening and closing.
 */
package app.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/** A DataFetcher for loading local Uri resources using a ContentResolver. */
public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
  private static final String TAG = "LocalUriFetcher";
  private final Uri uri;
  private final ContentResolver resolver;
  /**
   * Holds the opened resource between loadData and cleanup; it stays null until an open succeeds.
   */
  private T data;

  public LocalUriFetcher(ContentResolver resolver, Uri uri) {
    this.resolver = resolver;
    this.uri = uri;
  }

  @Override
  public final void loadData(
      @NonNull Priority2 priority, @NonNull DataCallback<? super T> callback) {
    try {
      data = (T) openData(resolver, uri);
      // Only FileNotFoundException is caught; other runtime failures from openData or the callback
      // propagate to the caller.
      callback.onDataReady(data);
    } catch (FileNotFoundException e) {
      Log.isLoggable(TAG, Log.DEBUG);
      callback.onLoadFailed(e);
    }
  }

  @Override
  public final void cleanup() {
    if (data != null) {
      try {
        // Close failures are swallowed, so cleanup never passes an IOException to its caller.
        closeData(data);
      } catch (IOException e) {
        // Ignored.
      }
    }
  }

  @Override
  public final void cancel() {
    // Do nothing.
  }

  /** Returns a concrete type of data for the resource. */
  protected abstract Object openData(ContentResolver contentResolver, Uri uri)
      throws FileNotFoundException;

  /** Closes the resource. */
  protected abstract void closeData(T data) throws IOException;

  @NonNull
  @Override
  public final DataSourceTag getDataSource() {
    return DataSourceTag.LOCAL;
  }
}
