/*
 * Keeps the action bar tabs in step with the help ViewPager: when a swipe selects a page, the tab
 * at the same index is selected. The position is passed through unchanged, so tab order and page
 * order must match.
 */
package it.belneza.autovelox.android.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

class HelpPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	final HelpActivity activity;
	final ActionBar actionBar;
	
	HelpPageChangeListener( HelpActivity activity, ActionBar actionBar )
	{
		super();
		this.activity = activity;
		this.actionBar = actionBar;
	}
	
	@Override
	public void onPageSelected(int position) {
		// When swiping between pages, select the
	    // corresponding tab.
		actionBar.setSelectedNavigationItem(position);
	}
}
