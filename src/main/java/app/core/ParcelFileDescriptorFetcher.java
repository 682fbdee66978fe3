/*
 * Opens a content Uri read-only as a ParcelFileDescriptor and closes it afterwards, supplying the
 * data type, open and close steps to LocalUriFetcher.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ParcelFileDescriptorFetcher extends LocalUriFetcher<ParcelFileDescriptor> {
    public ParcelFileDescriptorFetcher(final ContentResolver contentResolver, final Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    @NonNull
    public final Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    protected final void closeData(final ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }

    @Override
    protected final ParcelFileDescriptor openData(final ContentResolver contentResolver, final Uri uri) throws FileNotFoundException {
        // "r" asks for read-only access; the resolver itself throws FileNotFoundException when it
        // cannot open the Uri.
        final AssetFileDescriptor openAssetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        // A null descriptor becomes the same exception type, with the Uri in the message, so
        // callers handle one failure path.
        if (openAssetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return openAssetFileDescriptor.getParcelFileDescriptor();
    }
}
