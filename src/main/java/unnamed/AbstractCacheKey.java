/*
 * Gives Glide cache keys whose identity is a string built by the subclass. equals compares those
 * strings, hashCode mixes the string's hash with the fixed default headers, and the disk cache
 * digest is fed the string's bytes.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;

import java.security.MessageDigest;

public abstract class AbstractCacheKey implements Key {
    private final Headers headers = Headers.DEFAULT;
    /**
     * Encoded lazily with Glide's Key.CHARSET on the first digest update, then reused.
     */
    private volatile byte[] keyBytes;
    /**
     * Zero means not yet computed, so a key whose combined hash is really zero is recomputed on
     * every call.
     */
    private int hash;

    protected abstract String keyString();

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = keyString().getBytes(CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AbstractCacheKey) {
            AbstractCacheKey oKey = (AbstractCacheKey) obj;
            return keyString().equals(oKey.keyString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = keyString().hashCode();
            hash = 31 * hash + headers.hashCode();
        }
        return hash;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKeyBytes());
    }
}
