/*
 * Keeps resource decoders grouped under string keys and answers lookups in key order. register
 * appends an entry to a key's list, and a key seen for the first time is added to the end of the
 * order. getConverters and getResponseTypes walk the keys in their current order and collect each
 * entry whose types match. reorderKeys changes only that order, not the lists. Every method is
 * synchronized on the registry, so the key list and the map are read and changed under one lock.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ConverterRegistry {
    /**
     * Key order used by lookups; a key listed earlier has its converters returned first.
     */
    private final ArrayList entries = new ArrayList();
    /**
     * Maps each key to its ConverterEntry list, kept in registration order.
     */
    private final HashMap converterMap = new HashMap();

    @NonNull
    private synchronized List<ConverterEntry<?, ?>> getOrCreateList(@NonNull String key) {
        // A key is added only when absent, so registering more decoders under an existing key
        // keeps that key's position.
        if (!this.entries.contains(key)) {
            this.entries.add(key);
        }

        List<ConverterEntry<?, ?>> converters = (List) this.converterMap.get(key);
        if (converters == null) {
            converters = new ArrayList();
            this.converterMap.put(key, converters);
        }

        return converters;
    }

    public final synchronized void register(@NonNull ResourceDecoder<?, ?> decoder, @NonNull Class<?> sourceType, @NonNull Class<?> responseType, @NonNull String key) {
        // Nothing is deduplicated: registering the same decoder twice makes getConverters return
        // it twice.
        this.getOrCreateList(key).add(new ConverterEntry(sourceType, responseType, decoder));
    }

    @NonNull
    public final synchronized ArrayList getConverters(@NonNull Class<?> sourceType, @NonNull Class<?> responseType) {
        ArrayList result = new ArrayList();

        // Example: keys [Gif, Bitmap] return every matching Gif converter before any Bitmap
        // converter.
        for (Iterator entryIt = entries.iterator(); entryIt.hasNext(); ) {
            String key = (String) entryIt.next();
            List converters = (List) converterMap.get(key);
            // A key added through reorderKeys that has never been registered has no list and is
            // skipped.
            if (converters == null) {
                continue;
            }

            for (Iterator it2 = converters.iterator(); it2.hasNext(); ) {
                ConverterEntry entry = (ConverterEntry) it2.next();
                if (entry.matches(sourceType, responseType)) {
                    result.add(entry.converter);
                }
            }
        }

        return result;
    }

    @NonNull
    public final synchronized ArrayList getResponseTypes(@NonNull Class<?> sourceType, @NonNull Class<?> responseType) {
        ArrayList result = new ArrayList();

        for (Iterator entryIt = entries.iterator(); entryIt.hasNext(); ) {
            String key = (String) entryIt.next();
            List converters = (List) converterMap.get(key);
            if (converters == null) {
                continue;
            }

            for (Iterator it2 = converters.iterator(); it2.hasNext(); ) {
                ConverterEntry entry = (ConverterEntry) it2.next();
                // Each response type is added once, at the position where it first matches.
                if (entry.matches(sourceType, responseType) && !result.contains(entry.responseType)) {
                    result.add(entry.responseType);
                }
            }
        }

        return result;
    }

    /**
     * Example: entries [A, B, C] and newOrder [C, X] give [C, X, A, B]. The new keys come first in
     * their given order, then the old keys not named, in their previous order. X has no list, so
     * lookups skip it until something is registered under it.
     */
    public final synchronized void reorderKeys(@NonNull ArrayList newOrder) {
        ArrayList previousEntries = new ArrayList(this.entries);
        this.entries.clear();

        for (Iterator it = newOrder.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            this.entries.add(key);
        }

        for (Iterator it = previousEntries.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            if (!newOrder.contains(key)) {
                this.entries.add(key);
            }
        }

    }

    private static final class ConverterEntry<T, R> {
        private final Class<T> sourceType;
        final Class<R> responseType;
        final ResourceDecoder<T, R> converter;

        public ConverterEntry(@NonNull Class<T> sourceType, @NonNull Class<R> responseType, ResourceDecoder<T, R> converter) {
            this.sourceType = sourceType;
            this.responseType = responseType;
            this.converter = converter;
        }

        public final boolean matches(@NonNull Class<?> otherSourceType, @NonNull Class<?> otherResponseType) {
            // The requested source must be the entry's source type or a subtype of it, and the
            // requested response type must be the entry's response type or a supertype of it.
            // Example: an entry (InputStream, Bitmap) matches a request (FileInputStream, Object)
            // but not (Object, Bitmap).
            return this.sourceType.isAssignableFrom(otherSourceType) && otherResponseType.isAssignableFrom(this.responseType);
        }
    }
}
