/*
 * Wraps another CookieStore and forwards every call to it unchanged. HttpRequester.performRequest
 * installs it, around a persistent cookie store, as the request context's cookie store.
 */
package br.com.bellalio.net.cache;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

    class DelegatingCookieStore implements CookieStore {
        /**
         * Cookie reading, expiry and persistence all behave exactly as the wrapped store does.
         */
        final CookieStore store;

        DelegatingCookieStore(HttpRequester outer, CookieStore store) {
            this.outer = outer;
            this.store = store;
        }

        final HttpRequester outer;

        public List<Cookie> getCookies() {
            return store.getCookies();
        }

        public boolean clearExpired(Date date) {
            return store.clearExpired(date);
        }

        public void clear() {
            store.clear();
        }

        public void addCookie(Cookie cookie) {
            store.addCookie(cookie);
        }
    }
