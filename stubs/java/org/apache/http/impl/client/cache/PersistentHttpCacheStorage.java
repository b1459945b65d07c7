/*
 * The project's own file-backed HTTP cache storage, in Apache's package under the name
 * HttpRequester calls (httpclient-cache has no class of this name). Each cache entry is written
 * to its own file in the given folder, so cached answers outlive the process.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheEntrySerializer;
import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.client.cache.HttpCacheUpdateCallback;

public class PersistentHttpCacheStorage implements HttpCacheStorage {

    /** One lock for every instance: HttpRequester builds a new storage per request. */
    private static final Object LOCK = new Object();

    private final File cacheDir;
    private final HttpCacheEntrySerializer serializer = new DefaultHttpCacheEntrySerializer();

    public PersistentHttpCacheStorage(final File cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public void putEntry(final String key, final HttpCacheEntry entry) throws IOException {
        synchronized (LOCK) {
            final OutputStream out = new FileOutputStream(fileFor(key));
            try {
                serializer.writeTo(entry, out);
            } finally {
                out.close();
            }
        }
    }

    @Override
    public HttpCacheEntry getEntry(final String key) throws IOException {
        synchronized (LOCK) {
            final File file = fileFor(key);
            if (!file.exists()) {
                return null;
            }
            final InputStream in = new FileInputStream(file);
            try {
                return serializer.readFrom(in);
            } finally {
                in.close();
            }
        }
    }

    @Override
    public void removeEntry(final String key) throws IOException {
        synchronized (LOCK) {
            fileFor(key).delete();
        }
    }

    @Override
    public void updateEntry(final String key, final HttpCacheUpdateCallback callback) throws IOException {
        synchronized (LOCK) {
            final HttpCacheEntry updated = callback.update(getEntry(key));
            if (updated != null) {
                putEntry(key, updated);
            } else {
                removeEntry(key);
            }
        }
    }

    private File fileFor(final String key) throws IOException {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(cacheDir, "httpcache-" + String.format("%032x", new BigInteger(1, digest)));
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
