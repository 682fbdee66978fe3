/*
 * Turns a File model into data for a loader pipeline. buildLoadData pairs an ObjectKey of the file
 * with a FileFetcher, which opens the file through a FileOpener when loading and closes what it
 * opened in cleanup. FileDescriptorFactory supplies an opener that yields a ParcelFileDescriptor,
 * and FileStreamFactory one that yields an InputStream. Each factory's build wraps its single
 * opener in a new FileLoader.
 */
package app.core;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class FileLoader<Data> implements ModelLoader {
    private final FileOpener<Data> handles;

    /**
     * open must throw FileNotFoundException for a file it cannot open, since that is the failure
     * FileFetcher reports to the callback; close2 releases what open returned.
     */
    public interface FileOpener<Data> {
        Class<Data> getDataClass();

        Data open(File file) throws FileNotFoundException;

        void close2(Data data) throws IOException;
    }

    public FileLoader(FileOpener<Data> opener) {
        this.handles = opener;
    }

    /**
     * Accepts any model, but buildLoadData casts it to File, so a model of another type fails
     * there with ClassCastException.
     */
    public final boolean handles(@NonNull Object model) {
        return true;
    }

    public final ModelLoader.LoadData buildLoadData(@NonNull Object model, @NonNull int width, int height, Options options) {
        File file = (File) model;
        return new ModelLoader.LoadData<Data>(new ObjectKey(file), new FileFetcher<Data>(file, this.handles));
    }

    public static final class FileDescriptorFactory extends FileLoaderFactory<ParcelFileDescriptor> {


        public FileDescriptorFactory() {
            super(new FileOpener() {
                public final Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                public final Object open(File file) throws FileNotFoundException {
                    // 0x10000000 is ParcelFileDescriptor.MODE_READ_ONLY, so the descriptor is
                    // opened read-only.
                    return ParcelFileDescriptor.open(file, 0x10000000);
                }

                public final void close2(Object data) throws IOException {
                    ((ParcelFileDescriptor) data).close();
                }
            });
        }
    }

    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
        private final FileOpener<Data> handles;


        public FileLoaderFactory(FileOpener<Data> opener) {
            super();
            this.handles = opener;
        }

        public final void teardown() {
        }

        @NonNull
        public final ModelLoader<File, Data> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FileLoader<Data>(this.handles);
        }
    }

    public static final class FileStreamFactory extends FileLoaderFactory<InputStream> {


        public FileStreamFactory() {
            super(new FileOpener() {
                public final Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                public final Object open(File file) throws FileNotFoundException {
                    return new FileInputStream(file);
                }

                public final void close2(Object data) throws IOException {
                    ((InputStream) data).close();
                }
            });
        }
    }

    /**
     * One fetcher per load: loadData stores what it opened in data, and cleanup closes it.
     */
    private static final class FileFetcher<Data> implements DataFetcher<Data> {
        private final File file;
        private final FileOpener<Data> opener;
        private Data data;

        FileFetcher(File file, FileOpener<Data> opener) {
            super();
            this.file = file;
            this.opener = opener;
        }

        @NonNull
        public final Class<Data> getDataClass() {
            return this.opener.getDataClass();
        }

        public final void cleanup() {
            // If opening failed, data is null and nothing is closed; an IOException while closing
            // is dropped.
            if (this.data != null) {
                try {
                    this.opener.close2(this.data);
                } catch (IOException ignored) {
                }
            }
        }

        public final void cancel() {
        }

        public final void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            try {
                // Opens synchronously on the calling thread. data is stored before the callback so
                // cleanup can close it afterward, and only FileNotFoundException is turned into
                // onLoadFailed.
                this.data = this.opener.open(this.file);
                callback.onDataReady(this.data);
            } catch (FileNotFoundException e) {
                Log.isLoggable("FileLoader", 3);

                callback.onLoadFailed(e);
            }
        }

        @NonNull
        public final DataSource getDataSource() {
            // Reported as LOCAL, since the data is read straight from a file.
            return DataSource.LOCAL;
        }
    }

}
