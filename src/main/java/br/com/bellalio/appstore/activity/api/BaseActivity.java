package br.com.bellalio.appstore.activity.api;

import android.app.ActionBar;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.GeneralConfigurationsActivity;
import br.com.bellalio.appstore.activity.HelpCenterActivity;
import br.com.bellalio.appstore.activity.MyAccountActivity;
import br.com.bellalio.appstore.activity.MyAppsActivity;
import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.oi.apploader.R;

/**
 * Base of the app's screens: the layout inside a frame with the banner, the action bar title and
 * up button, and, on the screens built with the navigation flag, the options menu that reaches
 * search, My Apps, My Account, the help centre and the settings. A screen whose
 * onCreateOptionsMenu returns true opts out of the menu.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    protected FragmentManager mFragmentManager;

    /**
     * The stored home, read when the screen is created; null before the first home arrives.
     */
    protected HomeBean mHomeBean;

    private boolean mHasNavigation;

    private MenuItem mSearchItem;

    private int mDownloadedMediaCount;

    private View mBanner;

    /**
     * Sets the layout inside the base frame. withNavigation gives the screen the options menu;
     * the home button then opens that menu instead of going back.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResId, boolean withNavigation) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        mHasNavigation = withNavigation;
        mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();

        setContentView(R.layout.appstore_screen_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResId, content, true);
        mBanner = findViewById(R.id.base_banner);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    protected void initActionBar(int titleResId, boolean upNavigationEnabled) {
        initActionBar(getString(titleResId), upNavigationEnabled);
    }

    protected void initActionBar(String title, boolean upNavigationEnabled) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(upNavigationEnabled);
            actionBar.setHomeButtonEnabled(upNavigationEnabled);
        }
    }

    protected void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showBanner(String message, String buttonText, View.OnClickListener listener) {
        ((TextView) findViewById(R.id.base_banner_text)).setText(message);
        Button button = (Button) findViewById(R.id.base_banner_button);
        button.setText(buttonText);
        button.setOnClickListener(listener);
        mBanner.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        mBanner.setVisibility(View.GONE);
    }

    /**
     * The count of downloaded apps not installed yet, shown on the My Apps entry of the menu.
     */
    public void onCountDownloadedMedia(int count) {
        mDownloadedMediaCount = count;
        invalidateOptionsMenu();
    }

    public boolean isSeachViewOpen() {
        return mSearchItem != null && mSearchItem.isActionViewExpanded();
    }

    public void closeSearchView() {
        mSearchItem.collapseActionView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mHasNavigation) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.appstore_menu_base, menu);

        // Search goes to the activity the manifest names as default searchable.
        mSearchItem = menu.findItem(R.id.appstore_menu_search);
        SearchableInfo searchable = ((SearchManager) getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getComponentName());
        if (searchable != null) {
            ((SearchView) mSearchItem.getActionView()).setSearchableInfo(searchable);
        } else {
            mSearchItem.setVisible(false);
        }

        MenuItem myApps = menu.findItem(R.id.appstore_menu_my_apps);
        if (mDownloadedMediaCount > 0) {
            myApps.setTitle(getString(R.string.appstore_menu_myApps_count, mDownloadedMediaCount));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (mHasNavigation) {
                openOptionsMenu();
            } else {
                onBackPressed();
            }
            return true;
        } else if (id == R.id.appstore_menu_my_apps) {
            startActivity(new Intent(this, MyAppsActivity.class));
            return true;
        } else if (id == R.id.appstore_menu_my_account) {
            // Request 2001 (My Account); a logoff answers 1717.
            startActivityForResult(new Intent(this, MyAccountActivity.class), RequestCode.MY_ACCOUNT);
            return true;
        } else if (id == R.id.appstore_menu_help_center) {
            startActivity(new Intent(this, HelpCenterActivity.class));
            return true;
        } else if (id == R.id.appstore_menu_settings) {
            startActivity(new Intent(this, GeneralConfigurationsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
