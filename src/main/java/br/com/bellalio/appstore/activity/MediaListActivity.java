/*
 * Lists media either for one category or for a search keyword, depending on which Intent extra the
 * static start methods set. onCreate reads both extras, adds a MediaListSearchFragment built for
 * the chosen mode and titles the action bar. onStart then logs an analytics event for the same
 * mode. Category takes precedence when both extras are present, and with neither set the screen
 * gets no fragment and no title.
 */
package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.MediaListSearchFragment;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.model.CategoryBean;
import br.com.bellalio.oi.apploader.R;

/**
 * Activity que lista: conteudo por categoria ou conteudos retornados na busca.<br>
 * A categoria deve ser fornecida por meio dos parametros na Intent<br>
 * 
 */
public class MediaListActivity extends BaseActivity implements
		OnFragmentInteractionListener {

	private CategoryBean mCategory;
	private String mKeyword;

	/**
	 * The bean travels as a Serializable extra, matching the getSerializable call in onCreate,
	 * which then takes the category branch.
	 */
	public static void start(Activity pActivity, CategoryBean category) {
		Intent intent = new Intent(pActivity.getApplicationContext(),
				MediaListActivity.class);
		intent.putExtra("extraCategory", category);
		pActivity.startActivity(intent);
	}
	public static void start(Activity pActivity, String pKeyword) {
		Intent intent = new Intent(pActivity.getApplicationContext(),
				MediaListActivity.class);
		intent.putExtra("extraKeyword", pKeyword);
		pActivity.startActivity(intent);
	}

	/**
	 * Also passes a string resource id for the action bar title; the other keyword variant omits
	 * it, and onCreate falls back to a default title.
	 */
	public static void start(Activity pActivity, String pKeyword,
			int pTitleActionBar) {
		Intent intent = new Intent(pActivity.getApplicationContext(),
				MediaListActivity.class);
		intent.putExtra("extraKeyword", pKeyword);
		intent.putExtra("titleActionBar", pTitleActionBar);
		pActivity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState, R.layout.appstore_screen_generic,
				false);

		// The transaction is committed only inside a branch on first creation; otherwise it is
		// left unused.
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		// Pega a categoria selecionada
		mCategory = (CategoryBean) getIntent().getExtras().getSerializable(
				"extraCategory");
		// getExtras() is dereferenced without a check; launches through the start methods always
		// carry at least one extra.
		mKeyword = getIntent().getExtras().getString("extraKeyword");

			if (isCategorySearch()) {
				// Added only on first creation; after recreation the FragmentManager restores the
				// "fragMediaList" fragment itself, so adding again would stack a duplicate. The
				// action bar is still set every time.
				if (pSavedInstanceState == null)
				ft.add(R.id.screen_home_content,
						MediaListSearchFragment.newInstance(mCategory.id),
						"fragMediaList").commit();
				
				// Inicializando ACTIONBAR
				initActionBar(mCategory.name, true);

			} else if (!TextUtils.isEmpty(mKeyword)) {
				if (pSavedInstanceState == null)
				ft.add(R.id.screen_home_content,
						MediaListSearchFragment.newInstanceByKeyword(mKeyword),
						"fragMediaList").commit();

				// -1 marks a missing title: start(activity, "jogo") leaves the extra unset, getInt
				// returns -1 and the default search title is shown; start(activity, "jogo",
				// R.string.x) shows R.string.x.
				int titleActionBar = getIntent().getExtras().getInt(
						"titleActionBar", -1);

				if (titleActionBar == -1) {
					// Inicializando ACTIONBAR
					initActionBar(
							R.string.appstore_mediaListDetails_textTitleActionbar,
							true);

				} else {
					initActionBar(titleActionBar, true);
				}
			}
	}

	@Override
	public void onFragmentInteraction(Uri pUri) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		return true;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // Runs on every start, so returning to this screen from the background logs the view
	    // again.
	    sendAnalytics();
	   
	}
	
	/**
	 * Mirrors the branch order in onCreate, so category wins over keyword here as well.
	 */
	private void sendAnalytics() {
		if (isCategorySearch()) {
			AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_MEDIA_LIST_CATEGORY, "CATEGORY_NAME", mCategory.name);
		} else if (isKeywordSearch()) {
			AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_MEDIA_LIST_SEARCH);
		}
	}
	private boolean isCategorySearch() {
		return mCategory != null;
	}

	private boolean isKeywordSearch() {
		return mKeyword != null && !TextUtils.isEmpty(mKeyword);
	}
}
