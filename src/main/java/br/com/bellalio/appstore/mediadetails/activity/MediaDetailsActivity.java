/*
 * Opens the detail screen for one media item. getIntent and start pack the MediaBean into the
 * intent, and onCreate adds MediaDetailsFragment with that media only on a first creation, then
 * sets the titled action bar. Each time the screen becomes visible, onStart logs a detail-view
 * analytics event. The activity implements the marker interface its detail fragments rely on.
 */
package br.com.bellalio.appstore.mediadetails.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.activity.api.OnMediaDetailFragmentInteractionListener;
import br.com.bellalio.appstore.constants.ExtraNames;
import br.com.bellalio.appstore.constants.FragmentNames;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.mediadetails.fragment.MediaDetailsFragment;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.oi.apploader.R;

/**
 * Tela de detalhes da media. Hosts MediaDetailsFragment and, from a screenshot tap,
 * MediaScreenshotsFragment. The media comes in the extra "extraMedia".
 */
public class MediaDetailsActivity extends BaseActivity implements OnMediaDetailFragmentInteractionListener {

    public static Intent getIntent(Context context, MediaBean media) {
        Intent intent = new Intent(context, MediaDetailsActivity.class);
        // Stored as a Serializable extra, so onCreate must read it back with getSerializableExtra
        // and the same key.
        intent.putExtra(ExtraNames.EXTRA_MEDIA, media);
        return intent;
    }

    public static void start(Activity activity, MediaBean media) {
        activity.startActivity(getIntent(activity, media));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_screen_generic, false);

        // On recreation the FragmentManager restores the fragment itself.
        if (savedInstanceState == null) {
            // Read only on first creation. After recreation the restored fragment already holds
            // its media.
            MediaBean media = (MediaBean) getIntent().getSerializableExtra(ExtraNames.EXTRA_MEDIA);
            // The tag lets the fragment be found again in this activity's FragmentManager.
            mFragmentManager.beginTransaction().add(R.id.screen_home_content, MediaDetailsFragment.newInstance(media),
                    FragmentNames.FRAG_MEDIA_DETAILS).commit();
        }

        initActionBar(R.string.appstore_mediaDetails_textTitleActionbar, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, so returning to this screen from another one logs the view again.
        AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_MEDIA_DETAIL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this activity adds no menu entries.
        return true;
    }
}
