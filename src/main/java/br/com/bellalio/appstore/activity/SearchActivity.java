/*
 * Takes the system search Intent, URL-encodes its query as UTF-8 and hands it to MediaListActivity
 * as the keyword, then finishes so it does not stay on the back stack. Any other action leaves it
 * open with no content.
 */
package br.com.bellalio.appstore.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.bellalio.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Codifica a palavra chave e chama MediaListActivity<br/>
 * 
 */
public class SearchActivity extends FragmentActivity {

	static final public String SEARCH_KEYWORD = "searchKeyword";
	
	private static final String TAG = SearchActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		handleIntent(getIntent());
	}

	private void handleIntent(Intent pIntent) {

		if (Intent.ACTION_SEARCH.equals(pIntent.getAction())) {
			doSearchQuery(pIntent);
		}
	}

	private void doSearchQuery(Intent pIntent) {

		// Stays empty if encoding throws, and MediaListActivity then shows neither a fragment nor
		// a title because TextUtils.isEmpty is true. Encoding turns "a b" into "a+b".
		String strKeyword = "";

		try {
			strKeyword = URLEncoder.encode(
					pIntent.getStringExtra(SearchManager.QUERY), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLog.logError(TAG, "Este device n\u00e3o suporta UTF-8");
		}

		MediaListActivity.start(this, strKeyword);
		
		finish();
	}
}
