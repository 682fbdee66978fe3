/*
 * Loads one asset by path for an image loading pipeline, while subclasses decide how the asset is
 * opened and closed. loadData opens the asset and hands it to the callback, and keeps it so
 * cleanup can close it later; an IOException goes to the callback's failure path instead.
 */
package app.core;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

public abstract class AssetPathFetcher<T> implements DataFetcher<T> {
    private final String assetPath;
    private final AssetManager assets;
    private T data;

    protected abstract void closeData(T t) throws IOException;

    protected abstract T openAsset(AssetManager assetManager, String str) throws IOException;

    public AssetPathFetcher(AssetManager assetManager, String str) {
        this.assets = assetManager;
        this.assetPath = str;
    }

    @Override
    public final void loadData(@NonNull Priority2 priority2, @NonNull DataFetcher.DataCallback<? super T> dataCallback) {
        try {
            T openAsset = openAsset(this.assets, this.assetPath);
            // Stored before delivery so that cleanup can still close it after the consumer has it.
            this.data = openAsset;
            dataCallback.onDataReady(openAsset);
        } catch (IOException e) {
            // The result of the level check is discarded, so nothing is actually logged here.
            Log.isLoggable("AssetPathFetcher", 3);
            dataCallback.onLoadFailed(e);
        }
    }

    @Override
    public final void cleanup() {
        T t = this.data;
        if (t != null) {
            try {
                // A failure while closing is ignored, so cleanup never throws.
                closeData(t);
            } catch (IOException unused) {
            }
        }
    }

    @Override
    public final void cancel() {
    }

    @Override
    @NonNull
    public final DataSourceTag getDataSource() {
        // Assets are read from the installed package, so the source is always reported as local.
        return DataSourceTag.LOCAL;
    }
}
