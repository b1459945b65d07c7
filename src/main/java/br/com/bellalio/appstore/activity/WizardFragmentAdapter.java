/*
 * Supplies one WizardFragment per Page for the wizard's pager, in list order. The page count is
 * the size of that list.
 */
package br.com.bellalio.appstore.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.bellalio.appstore.fragment.WizardFragment;
import br.com.bellalio.appstore.model.Page;

import java.util.List;

class WizardFragmentAdapter extends FragmentPagerAdapter {

	private List<Page> pages;

	public WizardFragmentAdapter(FragmentManager fm, List<Page> list) {
		super(fm);
		pages = list;
	}

	@Override
	public Fragment getItem(int position) {

		return WizardFragment.newInstance(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
