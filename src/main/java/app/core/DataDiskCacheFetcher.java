/*
 * Finds cached data on disk for a list of source keys and starts a fetch for the first hit that a
 * model loader can serve. startNext walks the keys in order and looks up a cache file for each key
 * combined with the request signature. It then tries that file's model loaders until one yields
 * load data with a load path for its data class. The started fetcher reports back through
 * onDataReady or onLoadFailed, which forward to the callback tagged as data-disk-cache results.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

final class DataDiskCacheFetcher implements DataFetcherSource, DataFetcherListener<Object> {
    private final List<CacheKey> sourceKeys;
    private final DataRequest<?> dataRequest;
    private final DataFetcherSource.Callback callback;
    /**
     * Starts at -1 so that the first increment in startNext selects key 0.
     */
    private int sourceIdIndex = -1;
    private CacheKey sourceKey;
    private List<ModelLoader<File, ?>> modelLoaders;
    private int modelLoaderIndex;
    /**
     * Volatile so that cancel sees the latest load data even when it runs on another thread than
     * startNext.
     */
    private volatile ModelLoader.LoadData<?> loadData;
    private File cacheFile;

    DataDiskCacheFetcher(List<CacheKey> sourceKeys, DataRequest<?> dataRequest, DataFetcherSource.Callback callback) {
        this.sourceKeys = sourceKeys;
        this.dataRequest = dataRequest;
        this.callback = callback;
    }

    @Override
    public final boolean startNext() {
        try {
            while (true) {
                // Loaders remain for the current cache file, so try them; otherwise advance to the
                // next key. An empty loader list falls straight through to the next key.
                if (modelLoaders != null && modelLoaderIndex < modelLoaders.size()) {
                    this.loadData = null;
                    boolean started = false;
                    while (!started) {
                        if (!(modelLoaderIndex < modelLoaders.size())) {
                            break;
                        }
                        List<ModelLoader<File, ?>> loadDataList = modelLoaders;
                        // The index advances before the attempt, so a rejected loader is not tried
                        // again on a later call.
                        int localModelLoaderIndex = modelLoaderIndex++;
                        this.loadData = loadDataList.get(localModelLoaderIndex).buildLoadData(
                                cacheFile, dataRequest.getWidth(), dataRequest.getHeight(), dataRequest.getOptions());

                        if (loadData != null && dataRequest.getLoadPath(loadData.fetcher.getDataClass()) != null) {
                            started = true;
                            this.loadData.fetcher.loadData(dataRequest.getPriority(), this);
                        }
                    }
                    // False here means every remaining loader for this file was rejected; the
                    // index now equals the list size, so the next call moves on to the next key.
                    return started;
                } else {
                    sourceIdIndex++;
                    if (sourceIdIndex >= sourceKeys.size()) {
                        return false;
                    }
                    CacheKey sourceId = sourceKeys.get(sourceIdIndex);
                    DataCacheKey originalKey =
                            new DataCacheKey(sourceId, dataRequest.getSignature());
                    // On a miss, any previous loader list is already used up, so the loop keeps
                    // advancing keys.
                    cacheFile = dataRequest.getDiskCache().get(originalKey);
                    if (cacheFile != null) {
                        this.sourceKey = sourceId;
                        modelLoaders = dataRequest.getModelLoaders(cacheFile);
                        modelLoaderIndex = 0;
                    }
                }
            }
        } finally {

        }
    }

    @Override
    public final void cancel() {
        final ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public final void onDataReady(Object data) {
        callback.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSourceTag.DATA_DISK_CACHE, sourceKey);
    }

    @Override
    public final void onLoadFailed(@NonNull Exception e) {
        callback.onDataFetcherFailed(sourceKey, e, loadData.fetcher, DataSourceTag.DATA_DISK_CACHE);
    }
}
