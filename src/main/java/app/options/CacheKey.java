package app.options;

import java.security.MessageDigest;

/**
 * Something that contributes to a disk cache key.
 */
public interface CacheKey {
    void updateDiskCacheKey(MessageDigest messageDigest);
}
