/*
 * Checks that the terms screen, for a signed-in user, loads the terms page into its WebView with
 * an authorization header that carries a token.
 */
package br.com.bellalio.appstore.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import br.com.bellalio.appstore.activity.TermsActivity;
import br.com.bellalio.oi.apploader.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void loadsTheTermsPageWithTheUsersToken() throws Exception {
        Backend.start();
        // Signing in gives the screen a user token to put in the header.
        Backend.signIn();
        TermsActivity activity = Robolectric.buildActivity(TermsActivity.class).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.fragTerms_webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/appstore/terms"));
        // The header name comes from a string resource. Its value must start with "TOKEN " and is
        // used as the assertion message on failure.
        String authorization = shadowOf(webView).getLastAdditionalHttpHeaders().get(activity.getString(R.string.header_x_mip_authorization));
        assertTrue(authorization, authorization.startsWith("TOKEN "));
    }
}
