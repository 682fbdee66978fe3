/*
 * Turns a URL model into load data whose fetcher streams that URL, using a timeout read from the
 * request options. Models first pass through an optional key cache, so equal URLs resolve to one
 * shared instance. The nested factory creates a single cache and hands it to every loader it
 * builds, so they all share it.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * A HTTP(S) loader responsible for producing an {@link InputStream} from a {@link CacheUrl}.
 */
public final class HttpGlideUrlLoader implements ModelLoader {
  /**
   * Option keyed by this string and given 2500; b() reads it as the fetch timeout.
   */
  public static final Option<Integer> TIMEOUT = Option.c(2500,
      "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

  @Nullable
  private final KeyCache<CacheUrl, CacheUrl> modelCache;

  public HttpGlideUrlLoader(@Nullable KeyCache<CacheUrl, CacheUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public final boolean a(@NonNull Object model) {
    // The cast makes any non-CacheUrl model throw ClassCastException; every CacheUrl is accepted.
    CacheUrl url = (CacheUrl) model;
    return true;
  }

  @Override
  public final ModelLoader.LoadData b(@NonNull Object model, @NonNull int width, int height,
      Options2 options) {
    CacheUrl u = (CacheUrl) model;
    KeyCache<CacheUrl, CacheUrl> cache = modelCache;
    CacheUrl url;
    if (cache != null) {
      url = cache.get(u);
      // On a miss the incoming model is stored as its own value, so later equal models get back
      // this first instance.
      if (url == null) {
        modelCache.put(u, url = u);
      }
    } else {
      url = u;
    }

    // Unboxed straight to int and passed to the fetcher as its timeout.
    int intTimeout = options.get(TIMEOUT);

    return new ModelLoader.LoadData<>(url, new UrlStreamFetcher(url, intTimeout));
  }

  /**
   * The default factory for {@link HttpGlideUrlLoader}s.
   */
  public static final class Factory implements ModelLoaderFactory<CacheUrl, InputStream> {
    private final KeyCache<CacheUrl, CacheUrl> modelCache = new KeyCache<>();

    @Override
    public final void a() {
    }

    @Override
    @NonNull
    public final ModelLoader<CacheUrl, InputStream> c(MultiLoaderFactory unused) {
      return new HttpGlideUrlLoader(modelCache);
    }
  }
}
