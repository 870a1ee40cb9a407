/*
 * Receives broadcasts that carry an AutoveloxListHolder under the "LIST_AUTOVELOX" extra and hands
 * its list to the ListActivity for display.
 */
package it.belneza.autovelox.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.belneza.autovelox.android.model.AutoveloxListHolder;

class ListUpdateReceiver extends BroadcastReceiver {
    final ListActivity activity;

    ListUpdateReceiver(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AutoveloxListHolder listHolder = (AutoveloxListHolder) intent.getSerializableExtra("LIST_AUTOVELOX");
        // A missing holder, a null list or an empty list is ignored, so whatever listing is on
        // screen stays as it was.
        if (listHolder != null && listHolder.getAutoveloxes() != null && !listHolder.getAutoveloxes().isEmpty()) {
            activity.showListings(listHolder.getAutoveloxes());
        }
    }
}
