/*
 * Forwards a tap on a navigation drawer row to NavigationActivity.selectItem. It passes the row
 * position unchanged, and that method maps the position to a screen.
 */
package it.belneza.autovelox.android.activity;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final NavigationActivity activity;

	DrawerItemClickListener(NavigationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		this.activity.selectItem(pos);
	}
}
