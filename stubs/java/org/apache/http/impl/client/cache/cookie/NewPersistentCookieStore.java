/*
 * Stand-in for the persistent cookie store, in Apache's package under the name HttpRequester
 * calls (httpclient-cache has no such class). Cookies are kept in a SharedPreferences file, so
 * they outlive the process; HttpRequester builds one per request.
 */
package org.apache.http.impl.client.cache.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class NewPersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";

    private final ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
    private final SharedPreferences prefs;

    public NewPersistentCookieStore(final Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (final Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            final Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
        clearExpired(new Date());
    }

    @Override
    public synchronized void addCookie(final Cookie cookie) {
        final String key = cookie.getName() + cookie.getDomain();
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            prefs.edit().remove(key).commit();
        } else {
            cookies.put(key, cookie);
            final String encoded = encode(cookie);
            if (encoded != null) {
                prefs.edit().putString(key, encoded).commit();
            }
        }
    }

    @Override
    public List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(final Date date) {
        boolean cleared = false;
        final SharedPreferences.Editor editor = prefs.edit();
        for (final Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            if (entry.getValue().isExpired(date)) {
                cookies.remove(entry.getKey());
                editor.remove(entry.getKey());
                cleared = true;
            }
        }
        if (cleared) {
            editor.commit();
        }
        return cleared;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        prefs.edit().clear().commit();
    }

    /** The cookies Apache's cookie specs create are Serializable; any other one stays in memory. */
    private static String encode(final Cookie cookie) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(cookie);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (final IOException e) {
            return null;
        }
    }

    private static Cookie decode(final String encoded) {
        try {
            final ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
            try {
                return (Cookie) in.readObject();
            } finally {
                in.close();
            }
        } catch (final Exception e) {
            return null;
        }
    }
}
