/*
 * Cache key made of a source key and a signature key. The digest, equality and hash each combine
 * both parts, always source first, then signature.
 */
package app.core;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

final class DataCacheKey implements CacheKey {

    private final CacheKey sourceKey;
    private final CacheKey signature;

    DataCacheKey(CacheKey sourceKey, CacheKey signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Order matters: the source bytes go into the digest before the signature bytes, so
        // swapping the two keys gives a different digest.
        sourceKey.updateDigest(messageDigest);
        signature.updateDigest(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a DataCacheKey, null included, is unequal.
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // Example: a source hash of 2 and a signature hash of 5 give 31*2+5 = 67.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return CommonUtils.newBuilder("DataCacheKey{")
                .append("sourceKey=").append(sourceKey).append(", signature=").append(signature).append('}')
                .toString();
    }
}
