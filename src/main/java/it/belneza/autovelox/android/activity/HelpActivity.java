package it.belneza.autovelox.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import it.belneza.autovelox.R;

/**
 * Pagine di aiuto<br />
 * 
 * Le tre sezioni di HelpPagerAdapter scorrono nel pager; una scheda della action bar
 * per ogni sezione, nello stesso ordine delle pagine.
 */
public class HelpActivity extends NavigationActivity implements ActionBar.TabListener {

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		super.setupDrawer(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		HelpPagerAdapter pagerAdapter = new HelpPagerAdapter(this, getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.help_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new HelpPageChangeListener(this, actionBar));

		// The pager is set before the first tab is added, because adding it selects it.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
}
