/*
 * Checks that the help screen has three tabs over a pager, one page each, that moving the pager
 * selects the matching tab and selecting a tab moves the pager, and that each page shows its own
 * help text.
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private HelpActivity a;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	/** How many views of page i show the text. */
	private int shows(int i, int text) {
		ArrayList<View> found = new ArrayList<View>();
		// Pager pages are fragments tagged android:switcher:<pager id>:<position>, so page i is
		// looked up by that tag.
		a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.help_pager + ":" + i).getView()
				.findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	@Test
	public void threePagesAndTabsFollowEachOther() {
		a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.help_pager);
		ActionBar bar = a.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("CRUSCOTTO MAPPA LISTA", bar.getTabAt(0).getText() + " " + bar.getTabAt(1).getText() + " " + bar.getTabAt(2).getText());
		assertEquals(1, shows(0, R.string.help_cruscotto_text));
		pager.setCurrentItem(2);
		// Settles after each switch before the other side is read.
		Host.settle();
		assertEquals(2, bar.getSelectedNavigationIndex());
		assertEquals(1, shows(2, R.string.help_lista_text));
		bar.getTabAt(1).select();
		Host.settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, shows(1, R.string.help_mappa_text));
	}
}
