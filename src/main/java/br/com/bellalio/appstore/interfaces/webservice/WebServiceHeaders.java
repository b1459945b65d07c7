/*
 * Declares how request header maps are loaded and filled, default and auth, and how the chosen
 * vertical is checked and read.
 */
package br.com.bellalio.appstore.interfaces.webservice;

import android.content.Context;

import java.util.Map;

public interface WebServiceHeaders {

    Map<String, String> loadDefaultHeaders();

    Map<String, String> loadAuthHeaders();

    /**
     * Writes into the headers map the caller passes in, using the Context and a device string.
     */
    void assignsDefaultValueHeader(final Context context, final Map<String, String> headers, final String device);

    /**
     * Adds auth values into the given default header map, using an int lastRequestTime.
     */
    void assignsAuthValueHeader(Map<String, String> defaultWebServiceHeaders, int lastRequestTime);

    void checkValidateUserToken(Map<String, String> defaultWebServiceHeaders);

    boolean isSelectedVerticalValid();

    String recoverChosenVertical();

}
