/*
 * Stand-in for the file-backed HTTP cache storage, in Apache's package under the name
 * HttpRequester calls (httpclient-cache has no class of this name). Each cache entry is written
 * to its own file in the given folder, so cached answers outlive the process. Entries are Java
 * serialized as they are (Apache's DefaultHttpCacheEntrySerializer refuses the File inside a
 * FileResource); the folder is the app's private cache folder.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.client.cache.HttpCacheUpdateCallback;

public class PersistentHttpCacheStorage implements HttpCacheStorage {

    /** One lock for every instance: HttpRequester builds a new storage per request. */
    private static final Object LOCK = new Object();

    private final File cacheDir;

    public PersistentHttpCacheStorage(final File cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public void putEntry(final String key, final HttpCacheEntry entry) throws IOException {
        synchronized (LOCK) {
            final ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(key)));
            try {
                out.writeObject(entry);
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
            final ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (HttpCacheEntry) in.readObject();
            } catch (final ClassNotFoundException e) {
                throw new IOException(e);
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
