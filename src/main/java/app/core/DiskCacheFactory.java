/*
 * Holds a context and a fixed cache directory name "image_manager_disk_cache" for the
 * DirectoryProvider role.
 */
package app.core;

import android.content.Context;

final class DiskCacheFactory implements DiskCacheSource.DirectoryProvider {

	final Context context;
	final String diskCacheName;

	DiskCacheFactory(Context context) {
		this.context = context;
		this.diskCacheName = "image_manager_disk_cache";
	}
}
