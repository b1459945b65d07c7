/*
 * Shows the terms of use in a WebView, loading the URL from the web service API with its auth
 * headers and preferring a cached copy. Three panels share the space: loading, page and error. The
 * WebViewClient callbacks and the retry button switch between them. The hasError flag links them:
 * an error sets it, the retry clears it, and a finished load shows the page only while it is
 * clear.
 */
package br.com.bellalio.appstore.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

public class TermsFragment extends BaseFragment{

	protected final static String TAG = TermsFragment.class.getSimpleName();
	
	/**
	 * Set by onReceivedError so that a page-finished callback following a failed load does not
	 * cover the error panel with the WebView.
	 */
	boolean hasError;
	WebView webView;
	LinearLayout layoutError, layoutLoading;
	private View mView;
	private Button btnTry;	

	
	public static TermsFragment newInstance() {
		return new TermsFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.appstore_fragment_terms, container, false);
		
		loadViewComponents();
		loadListeners();
		
		// The URL is fetched from the REST adapter on every view creation.
		String url = AppStoreApplication.getInstance().getRestFactory().providesRestAdapter()
				.providesWebServiceApi().getUrlTerms();
		
		loadUrl(webView, url);		
		return mView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The WebView is released with its view; a new one is found when onCreateView runs again.
		webView.destroy();
	}
	
	public void loadViewComponents() {
		webView = (WebView) mView.findViewById(R.id.fragTerms_webView);
		btnTry = (Button) mView.findViewById(R.id.fragTerms_btnTry);
		layoutLoading = (LinearLayout) mView.findViewById(R.id.fragTerms_layoutLoading);
		layoutError = (LinearLayout) mView.findViewById(R.id.fragTerms_layoutError);
	}
	
	public void loadListeners(){
		btnTry.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Retry shows the loading panel, reloads the current page and clears the error
				// flag so the next finished load can reveal the page.
				layoutLoading.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				layoutError.setVisibility(View.GONE);
				webView.reload();
				hasError = false;
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        Log.d(TAG, "onPageFinished : [url: " + url + "]");

		        if (!hasError) {
			        webView.setVisibility(View.VISIBLE);
					layoutLoading.setVisibility(View.GONE);
					layoutError.setVisibility(View.GONE);
				}
		    }
		    
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description,
			    String failingUrl) {
		    	super.onReceivedError(view, errorCode, description, failingUrl);

		    	Log.d(TAG, "onReceivedError : [errorCode: " + errorCode + "] [description: " + description + "] [failingUrl: " + failingUrl + "]");
		    	layoutError.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				layoutLoading.setVisibility(View.GONE);
		    	hasError = true;		    	
		    }

		    @Override
		    public void onLoadResource(WebView view, String url) {
		    	super.onLoadResource(view, url);
		    }

		    @Override
		    public void onReceivedSslError(WebView view, SslErrorHandler handler,
		    	SslError error) {
		    	super.onReceivedSslError(view, handler, error);
		    }


		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	super.onPageStarted(view, url, favicon);
		    }
		});
	}
	
	private void loadUrl(WebView webView, String url) {
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale and goes to the network
		// only when nothing is cached.
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The auth headers from the REST adapter go along with this request.
		webView.loadUrl(url, AppStoreApplication.getInstance().getRestFactory().providesRestAdapter().getAuthHeaders());
		AppLog.logFeatureDebug(TAG, "Termos", "================================Fim da Busca dos Termos============================");
	}
}
