/*
 * Supplies a ViewPager with one page per MyAppsList entry: the entry's title labels the tab, and
 * its media list and key build that page's MyAppsListFragment. Count, titles and pages all read
 * the single list given to the constructor, so position n always maps to the n-th entry.
 */
package br.com.bellalio.appstore.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.bellalio.appstore.fragment.MyAppsListFragment;
import br.com.bellalio.appstore.model.MyAppsList;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    final MyAppsActivity activity;
    private List<MyAppsList> myAppsList;

    /**
     * The raw List is stored in a List<MyAppsList> field, so every element must be a MyAppsList or
     * the casts in the getters fail.
     */
    public HomePagerAdapter(final MyAppsActivity activity, final FragmentManager fm, List myAppsList) {
        super(fm);
        this.activity = activity;
        this.myAppsList = myAppsList;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return myAppsList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return myAppsList.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return MyAppsListFragment.newInstanceByAppsType(myAppsList.get(position).getMediaList(), myAppsList.get(position).getKey());
    }

}
