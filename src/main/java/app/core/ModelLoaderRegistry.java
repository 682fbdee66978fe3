/*
 * Keeps an ordered list of entries that pair a model class and a data class with a factory. Every
 * method runs under the registry's lock. build and getModelLoaders ask the matching factories for
 * loaders, and a factory may call back into this registry while doing so. activeEntries marks
 * entries that are being built, so a nested call skips them instead of recursing forever. The lock
 * is reentrant, so such nested calls on the same thread do not deadlock.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ModelLoaderRegistry {
   private static final Marker placeholder;
   private static final ModelLoader<Object, Object> EMPTY_LOADER;
   private final ArrayList entries;
   /**
    * Entries whose factory is running right now; any exception clears it so later calls do not
    * skip them.
    */
   private final HashSet activeEntries;
   private final Pools.Pool<List<Throwable>> listPool;
   private final Marker marker;

   public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> listPool) {
      Marker defaultMarker = placeholder;
      this.entries = new ArrayList();
      this.activeEntries = new HashSet();
      this.listPool = listPool;
      this.marker = defaultMarker;
   }

   @NonNull
   private <Model, Data> ModelLoader<Model, Data> buildModelLoader(@NonNull Entry<?, ?> entry) {
      ModelLoader loader = entry.factory.fetch(this);
      WeatherRepository.requireNonNullArgument(loader);
      return loader;
   }

   final synchronized <Model, Data> void append(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ResourceFetcher<? extends Model, ? extends Data> factory) {
      Entry entry = new Entry<>(modelClass, dataClass, factory);
      ArrayList list = this.entries;
      // Appends at the end, so entries registered earlier come first in every result.
      list.add(list.size(), entry);
   }

   @NonNull
   final synchronized ArrayList getModelLoaders(@NonNull Class modelClass) {
      try {
         ArrayList loaders = new ArrayList();
         for (Entry entry : (ArrayList<Entry>) this.entries) {
            if (this.activeEntries.contains(entry) || !entry.handles(modelClass)) {
               continue;
            }
            this.activeEntries.add(entry);
            ModelLoader loader = entry.factory.fetch(this);
            WeatherRepository.requireNonNullArgument(loader);
            loaders.add(loader);
            this.activeEntries.remove(entry);
         }
         return loaders;
      } catch (Throwable t) {
         this.activeEntries.clear();
         throw t;
      }
   }

   @NonNull
   public final synchronized <Model, Data> ModelLoader<Model, Data> build(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
      try {
         ArrayList loaders = new ArrayList();
         Iterator iterator = this.entries.iterator();
         boolean ignoredAnyEntries = false;
         while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            // An entry already being built is skipped to avoid recursion
            if (this.activeEntries.contains(entry)) {
               ignoredAnyEntries = true;
               continue;
            }
            if (entry.handles(modelClass) && entry.dataClass.isAssignableFrom(dataClass)) {
               this.activeEntries.add(entry);
               loaders.add(this.buildModelLoader(entry));
               this.activeEntries.remove(entry);
            }
         }
         if (loaders.size() > 1) {
            return new MultiModelLoader<>(loaders, this.listPool);
         }
         if (loaders.size() == 1) {
            return (ModelLoader) loaders.get(0);
         }
         // No match and nothing skipped means no loader exists at all, so this throws.
         if (!ignoredAnyEntries) {
            throw new ComponentRegistry.NoLoaderAvailableException(modelClass, dataClass);
         }
         // Only reached when matches were skipped for recursion; the loader returned handles no
         // model.
         return (ModelLoader<Model, Data>) EMPTY_LOADER;
      } catch (Throwable t) {
         this.activeEntries.clear();
         throw t;
      }
   }

   @NonNull
   final synchronized ArrayList getDataClasses(@NonNull Class modelClass) {
      ArrayList dataClasses = new ArrayList();
      Iterator iterator = this.entries.iterator();

      while (iterator.hasNext()) {
         Entry entry = (Entry) iterator.next();
         if (!dataClasses.contains(entry.dataClass) && entry.handles(modelClass)) {
            dataClasses.add(entry.dataClass);
         }
      }

      return dataClasses;
   }

   @NonNull
   final ArrayList removeModelLoaders(@NonNull Class dataClass) {
      ArrayList factories;
      synchronized (this) {
         factories = new ArrayList();
         Iterator iterator = this.entries.iterator();

         while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            // Only entries that can take a CacheUrl model are considered. Their factories are
            // returned so the caller can register them again.
            if (entry.handles(CacheUrl.class) && entry.dataClass.isAssignableFrom(dataClass)) {
               iterator.remove();
               factories.add(entry.factory);
            }
         }
      }
      return factories;
   }

   static {
      placeholder = new Marker();
      EMPTY_LOADER = new EmptyModelLoader();
   }

   static final class Marker {
   }

   private static final class EmptyModelLoader implements ModelLoader<Object, Object> {
      EmptyModelLoader() {
      }

      @Override
      public final boolean handles(@NonNull Object model) {
         return false;
      }

      @Override
      @Nullable
      public final LoadData<Object> buildLoadData(@NonNull Object model, @NonNull int width, int height, Options2 options) {
         return null;
      }
   }

   private static final class Entry<Model, Data> {
      private final Class<Model> modelClass;
      final Class<Data> dataClass;
      final ResourceFetcher<? extends Model, ? extends Data> factory;

      public Entry(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ResourceFetcher<? extends Model, ? extends Data> factory) {
         this.modelClass = modelClass;
         this.dataClass = dataClass;
         this.factory = factory;
      }

      /**
       * An entry for a supertype handles every subclass; an entry for Object handles all models.
       */
      public final boolean handles(@NonNull Class<?> modelClass) {
         return this.modelClass.isAssignableFrom(modelClass);
      }
   }
}
