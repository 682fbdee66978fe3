/*
 * Lets an image-loading pipeline accept any File as a model and turn it into a ByteBuffer. The
 * fetcher reads the file's bytes when loadData runs and reports either the buffer or the
 * IOException. The factory creates the loader for the registry.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferFileModelLoader implements ModelLoader<File, ByteBuffer> {
   @Override
   public final boolean handles(@NonNull File file) {
      // Accepts every file, so no file is rejected before loading.
      return true;
   }

   @Override
   public final LoadData<ByteBuffer> buildLoadData(@NonNull File file, @NonNull int width, int height, Options2 options) {
      // The cache key wraps the File itself, so equal files share one cache entry.
      return new LoadData<>(new ObjectKey(file), new FileByteBufferFetcher(file));
   }

   private static final class FileByteBufferFetcher implements DataFetcher<ByteBuffer> {
      private final File file;

      FileByteBufferFetcher(File file) {
         this.file = file;
      }

      @Override
      @NonNull
      public final Class<ByteBuffer> getDataClass() {
         return ByteBuffer.class;
      }

      /**
       * Holds no open stream once loadData returns, so there is nothing to close or cancel.
       */
      @Override
      public final void cleanup() {
      }

      @Override
      public final void cancel() {
      }

      @Override
      public final void loadData(@NonNull Priority2 priority, @NonNull DataCallback<? super ByteBuffer> dataCallback) {
         try {
            dataCallback.onDataReady(GifWriter.toByteBuffer(this.file));
         } catch (IOException e) {
            Log.isLoggable("ByteBufferFileLoader", 3);
            // A read failure goes to the callback, not to the caller.
            dataCallback.onLoadFailed(e);
         }
      }

      @Override
      @NonNull
      public final DataSourceTag getDataSource() {
         return DataSourceTag.LOCAL;
      }
   }

   public static final class FileModelLoaderFactory implements ResourceFetcher<File, ByteBuffer> {
      @Override
      public final void clear() {
      }

      @Override
      @NonNull
      public final ModelLoader<File, ByteBuffer> fetch(@NonNull ModelLoaderRegistry registry) {
         // Returns a new loader on each call and does not use the registry.
         return new ByteBufferFileModelLoader();
      }
   }
}
