package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Stores files by key; a lookup can miss and return null.
 */
public interface CacheStorage {

	/**
	 * Gets the cache file stored for the given key.
	 *
	 * @param key the cache file key for which to retrieve a file
	 * @return the cache file, may be null
	 */
	@Nullable File getCacheFile(CacheKey key);

	/**
	 * Stores a file in the cache under the given key.
	 *
	 * @param key a unique key for the file contents
	 * @param filter a callback that is handed the file
	 */
	void store(CacheKey key, FileFilter filter);

	/**
	 * The store callback is handed the file; its result reports whether it was accepted.
	 */
	interface FileFilter {
		/**
		 * @param file the file to check
		 * @return whether the file is accepted
		 */
		boolean accept(@NonNull File file);
	}

	/**
	 * Has no members and serves only as a type tag.
	 */
	interface Marker {
	}
}
