/*
 * Holds the web-service API object and the header provider used for requests. The constructor
 * builds default implementations of both. The inject overloads replace either one and return this,
 * so replacements can be chained. The providers create a default only when the field is null, and
 * the header getters delegate to whichever header object is current.
 */
package br.com.bellalio.appstore.service.webservice;

import android.content.Context;

import br.com.bellalio.appstore.interfaces.webservice.WebServiceApi;
import br.com.bellalio.appstore.interfaces.webservice.WebServiceHeaders;
import br.com.bellalio.appstore.interfaces.webservice.WebServiceManager;
import br.com.bellalio.appstore.repository.webservice.WebServiceApiImpl;
import br.com.bellalio.appstore.repository.webservice.WebServiceHeadersImpl;

import java.util.Map;

public class WebServiceManagerImpl implements WebServiceManager {

  private Context context;
  private WebServiceHeaders webServiceHeaders;
  private WebServiceApi webServiceApi;

  public WebServiceManagerImpl(Context context) {
    webServiceHeaders = new WebServiceHeadersImpl(context);
    webServiceApi = new WebServiceApiImpl(context);
  }

  /**
   * The returned this allows chaining, for example inject(api).inject(headers).
   */
  @Override public WebServiceManager inject(WebServiceApi webServiceApi) {
    this.webServiceApi = webServiceApi;
    return this;
  }

  @Override public WebServiceManager inject(WebServiceHeaders webServiceHeaders) {
    this.webServiceHeaders = webServiceHeaders;
    return this;
  }

  @Override public WebServiceApi providesWebServiceApi() {
    // The default is created lazily, only when no API has been set or injected.
    if (webServiceApi == null) {
      webServiceApi = new WebServiceApiImpl(context);
    }
    return webServiceApi;
  }

  public WebServiceHeaders providesWebServiceHeaders() {
    if (webServiceHeaders == null) {
      webServiceHeaders = new WebServiceHeadersImpl(context);
    }
    return webServiceHeaders;
  }

  @Override public Map<String, String> getAuthHeaders() {
    // This reads the field directly rather than going through providesWebServiceHeaders, so the
    // headers come from the object built in the constructor or the one last injected.
    return webServiceHeaders.loadAuthHeaders();
  }

  @Override public Map<String, String> getDefaultHeaders() {
    return webServiceHeaders.loadDefaultHeaders();
  }
}
