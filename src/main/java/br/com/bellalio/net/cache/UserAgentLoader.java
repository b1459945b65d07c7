/*
 * Creates a WebView on the thread that runs it and writes the view's default user-agent string
 * into the requester's userAgent field, which ends resolveUserAgent's polling wait.
 */
package br.com.bellalio.net.cache;

import android.content.Context;
import android.webkit.WebView;

    class UserAgentLoader implements Runnable {
        final Context context;

        UserAgentLoader(HttpRequester outer, Context context) {
            this.outer = outer;
            this.context = context;
        }

        final HttpRequester outer;

        public void run() {
            // resolveUserAgent posts this through runOnUiThread so the WebView is created on the
            // UI thread.
            WebView webView = new WebView(context);
            outer.userAgent = webView.getSettings().getUserAgentString();
        }
    }
