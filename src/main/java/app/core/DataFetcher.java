package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Loads data asynchronously and reports through a callback; the data class and source are
 * non-null.
 */
public interface DataFetcher<T> {
  interface DataCallback<T> {
    /**
     * Called when data fetch is complete.
     *
     * @param data The fetched data/result.
     */
    void onDataReady(@Nullable T data);

    /**
     * Called when the data fetch fails.
     * @param e A non-null {@link Exception} indicating why the fetch failed.
     */
    void onLoadFailed(@NonNull Exception e);
  }

  /**
   * The result arrives through onDataReady or onLoadFailed; priority and callback must be
   * non-null.
   */
  void loadData(@NonNull Priority2 priority, @NonNull DataCallback<? super T> callback);

  void cleanup();

  void cancel();

  @NonNull
  Class<T> getDataClass();
  
  @NonNull
  DataSourceTag getDataSource();
}
