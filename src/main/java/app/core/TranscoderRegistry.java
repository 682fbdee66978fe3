/*
 * Holds an ordered list of entries, each pairing a from class and a to class with a transcoder,
 * and answers which transcoder turns a source type into a requested target type. Lookups scan
 * entries in registration order, matching when the source is a subtype of an entry's from class
 * and the entry's to class is a subtype of the target. All three methods synchronize on the
 * registry, so registration and lookup may run on different threads.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class TranscoderRegistry {
    private final ArrayList entries = new ArrayList<>();

    @NonNull
    public final synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull final Class<Z> clazz,
            @NonNull final Class<R> targetClass
    ) {
        // When the source already fits the target no conversion is needed, and the shared instance
        // from WeatherUtils2 is returned without consulting entries; asking for String to Object
        // takes this path.
        if (targetClass.isAssignableFrom(clazz)) {
            return (ResourceTranscoder<Z, R>) WeatherUtils2.getInstance();
        }
        final ArrayList entries = this.entries;
        // First match wins, so an earlier, broader registration hides later ones for the same
        // pair.
        for (int i = 0, size = entries.size(); i < size; ++i) {
            final TranscoderRegistry.TranscoderEntry<?, ?> transcoderEntry = (TranscoderEntry<?, ?>) entries.get(i);
            if (transcoderEntry.fromClass.isAssignableFrom(clazz) && targetClass.isAssignableFrom(transcoderEntry.toClass)) {
                return (ResourceTranscoder<Z, R>) transcoderEntry.transcoder;
            }
        }
        // Unlike getTranscodeTypes, finding nothing here throws rather than returning an empty
        // result.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + clazz + " to " + targetClass);
    }

    @NonNull
    public final synchronized ArrayList getTranscodeTypes(@NonNull final Class clazz, @NonNull final Class targetClass) {
        final ArrayList list = new ArrayList();
        if (targetClass.isAssignableFrom(clazz)) {
            list.add(targetClass);
            return list;
        }
        final ArrayList entries = this.entries;
        for (int i = 0, size = entries.size(); i < size; ++i) {
            final TranscoderRegistry.TranscoderEntry<?, ?> transcoderEntry = (TranscoderEntry<?, ?>) entries.get(i);
            if (transcoderEntry.fromClass.isAssignableFrom(clazz) && targetClass.isAssignableFrom(transcoderEntry.toClass) && !list.contains(transcoderEntry.toClass)) {
                list.add(transcoderEntry.toClass);
            }
        }
        return list;
    }

    public final synchronized <Z, R> void register(
            @NonNull final Class<Z> clazz,
            @NonNull final Class<R> targetClass,
            @NonNull final ResourceTranscoder<Z, R> resourceTranscoder
    ) {
        this.entries.add(new TranscoderRegistry.TranscoderEntry<>(clazz, targetClass, resourceTranscoder));
    }

    private static final class TranscoderEntry<Z, R> {
        final Class<Z> fromClass;
        final Class<R> toClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                @NonNull final Class<Z> fromClass,
                @NonNull final Class<R> toClass,
                @NonNull final ResourceTranscoder<Z, R> transcoder
        ) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }
    }
}
