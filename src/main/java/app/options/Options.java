/*
 * Holds typed values keyed by Glide Option and writes them into a disk cache key.
 * updateDiskCacheKey lets each stored option hash its own value into the digest. get falls back to
 * the option's default when no value is set. equals and hashCode depend only on the stored map.
 */
package app.options;

import java.security.MessageDigest;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements CacheKey {

    /**
     * CachedHashCodeArrayMap caches its hash code between repeated hashCode calls.
     */
    private final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only options that were set feed the digest; options left at their defaults contribute
        // nothing.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            applyUpdate(key, value, messageDigest);
        }
    }

    private static <T> void applyUpdate(
            Option<T> option, Object payload, MessageDigest messageDigest) {
        // The cast relies on set having stored a value of the option's own type T, and putAll only
        // copies maps filled the same way.
        option.update((T) payload, messageDigest);
    }

    public <T> T get(Option<T> option) {
        // containsKey is checked instead of testing for a null result, so an explicitly stored
        // null is returned as null rather than as the default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(Options other) {
        values.putAll(other.values);
    }

    public <T> Options set(Option<T> option, T value) {
        // Setting the same option twice keeps only the last value.
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
