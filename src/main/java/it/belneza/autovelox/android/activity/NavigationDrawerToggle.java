package it.belneza.autovelox.android.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Used for its icon and open/close handling. Drawer settling triggers no further work in these
 * callbacks.
 */
class NavigationDrawerToggle extends ActionBarDrawerToggle  {

	final NavigationActivity navigation;

	NavigationDrawerToggle(NavigationActivity navigation, Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.navigation = navigation;
	}

	/** Called when a drawer has settled in a completely closed state. */
	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
	}

	/** Called when a drawer has settled in a completely open state. */
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
	}

}
