/*
 * Loads Android resources given as Integer ids. The id is turned into an android.resource Uri
 * built from its package, type and entry names. That Uri is then handed to a Uri loader for the
 * wanted data type. The four nested factories each build this loader with a different Uri loader:
 * IdentityLoader for Uri output, and registry-built loaders for InputStream, ParcelFileDescriptor
 * and AssetFileDescriptor. The factories hold nothing but Resources, so their clear methods have
 * nothing to release.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.InputStream;

public final class ResourceUriLoader<Data> implements ModelLoader {

  /**
   * Used only to look up the package, type and entry names of an id.
   */
  private final Resources resources;
  private final ModelLoader<Uri, Data> uriLoader;

  public ResourceUriLoader(Resources resources, ModelLoader<Uri, Data> uriLoader) {
    this.resources = resources;
    this.uriLoader = uriLoader;
  }

  @Override
  public boolean canHandle(@NonNull Object o) {
    // Accepts any model, while buildLoadData casts it to Integer; a model of another type throws
    // ClassCastException there.
    return true;
  }

  /**
   * Turns the resource id into an android.resource Uri and hands it to the Uri loader.
   */
  @Override
  public LoadData<Data> buildLoadData(
      @NonNull Object o, int width, int height, @NonNull Options2 options) {

    final Uri uri;
    Resources resources = this.resources;
    int resourceId = (Integer) o;
    try {
      uri =
          Uri.parse(
              ContentResolver.SCHEME_ANDROID_RESOURCE
                  + "://"
                  + resources.getResourcePackageName(resourceId)
                  + '/'
                  + resources.getResourceTypeName(resourceId)
                  + '/'
                  + resources.getResourceEntryName(resourceId));
    } catch (Resources.NotFoundException e) {
      // An unknown id returns null load data instead of throwing; the warning is written only when
      // WARN logging is enabled for the tag.
      if (Log.isLoggable("ResourceLoader", Log.WARN)) {
        Log.w("ResourceLoader", "Received invalid resource id: " + o, e);
      }
      return null;
    }

    return uri != null ? uriLoader.buildLoadData(uri, width, height, options) : null;
  }

  /**
   * Factory for loading {@link Uri}s from {@link Integer} resource ids.
   */
  public static final class IntegerUriFactory implements ModelLoaderFactory<Integer, Uri> {
    private final Resources resources;

    public IntegerUriFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public void clear() {
      // Do nothing.
    }

    @NonNull
    @Override
    public ModelLoader<Integer, Uri> fetch(ModelLoaderRegistry multiFactory) {
      // Uses IdentityLoader's shared instance as the Uri loader instead of asking the registry.
      return new ResourceUriLoader<>(resources, IdentityLoader.getInstance());
    }
  }

  /**
   * Factory for loading {@link InputStream}s from {@link Integer} resource ids.
   */
  public static final class IntegerStreamFactory implements ModelLoaderFactory<Integer, InputStream> {
    private final Resources resources;

    public IntegerStreamFactory(Resources resources) {
      this.resources = resources;
    }



    @Override
    public void clear() {
      // Do nothing.
    }

    @NonNull
    @Override
    public ModelLoader<Integer, InputStream> fetch(ModelLoaderRegistry multiFactory) {
      // The registry supplies whatever loader is registered for turning a Uri into an InputStream,
      // so the resource is read by those loaders.
      return new ResourceUriLoader<>(resources, multiFactory.build(Uri.class, InputStream.class));
    }
  }

  /**
   * Factory for loading {@link ParcelFileDescriptor}s from {@link Integer} resource ids.
   */
  public static final class IntegerFileDescriptorFactory  implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {
    private final Resources resources;

    public IntegerFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }



    @Override
    public void clear() {
      // Do nothing.
    }

    @NonNull
    @Override
    public ModelLoader<Integer, ParcelFileDescriptor> fetch(ModelLoaderRegistry multiFactory) {
      // Same as the stream factory, but the registry is asked for a Uri to ParcelFileDescriptor
      // loader.
      return new ResourceUriLoader<>(
          resources, multiFactory.build(Uri.class, ParcelFileDescriptor.class));
    }
  }

  /**
   * Factory for loading {@link AssetFileDescriptor}s from {@link Integer} resource ids.
   */
  public static final class IntegerAssetFileDescriptorFactory  implements ModelLoaderFactory<Integer, AssetFileDescriptor> {
    private final Resources resources;

    public IntegerAssetFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public void clear() {
      // Do nothing.
    }

    @Override
    public ModelLoader<Integer, AssetFileDescriptor> fetch(ModelLoaderRegistry multiFactory) {
      // Same again, asking the registry for a Uri to AssetFileDescriptor loader.
      return new ResourceUriLoader<>(resources, multiFactory.build(Uri.class, AssetFileDescriptor.class));
    }
  }
}
