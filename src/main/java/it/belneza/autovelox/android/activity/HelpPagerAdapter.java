/*
 * Supplies a three-page fragment pager for the help screen: each page is a HelpSectionFragment
 * built from a section number, and each tab title is a string resource read through the owning
 * HelpActivity and uppercased in the default locale.
 */
package it.belneza.autovelox.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import it.belneza.autovelox.R;

import java.util.Locale;

public class HelpPagerAdapter extends FragmentPagerAdapter {

	final HelpActivity activity;

	public HelpPagerAdapter(HelpActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Pager positions start at 0 but section numbers start at 1, so position 2 builds section
		// 3.
		return HelpSectionFragment.newInstance(position + 1);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Locale l = Locale.getDefault();
		switch (position) {
			case 0:
				return activity.getString(R.string.title_section1).toUpperCase(l);
			case 1:
				return activity.getString(R.string.title_section2).toUpperCase(l);
			case 2:
				return activity.getString(R.string.title_section3).toUpperCase(l);
		}
		// Any position outside 0 to 2 gets no title.
		return null;
	}

}
