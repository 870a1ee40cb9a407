/*
 * Counts pages of a scrolling list. Once the item total grows past the last total seen, it clears
 * the loading flag and advances the page. It re-arms the flag when the remaining items drop within
 * the threshold.
 */
package it.belneza.autovelox.android.listener;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

	private int visibleThreshold = 50;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;
	
	public EndlessScrollListener() { }

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
		
		if (loading) {
			if (total > previousTotal) {
				loading = false;
				previousTotal = total;
				currentPage++;
			}
		}
		// With 100 items and 10 visible, this re-arms loading once the first visible position
		// reaches 40, because 100 - 10 <= 40 + 50.
		if (!loading && (total - count) <= (first + visibleThreshold)) {
	        loading = true;
	    }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

}
