/*
 * Fetches an app asset as an InputStream by overriding AssetPathFetcher's data-class, open and
 * close steps: the path is opened through AssetManager.open, and the same stream is closed when
 * the caller is done with it.
 */
package app.core;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public final class AssetStreamFetcher extends AssetPathFetcher<InputStream> {
    public AssetStreamFetcher(final AssetManager assetManager, final String path) {
        super(assetManager, path);
    }

    @Override
    @NonNull
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    protected final void closeData(final InputStream inputStream) throws IOException {
        inputStream.close();
    }

    @Override
    protected final InputStream openAsset(final AssetManager assetManager, final String path) throws IOException {
        return assetManager.open(path);
    }
}
