/*
 * Holds one list row's icon and three text views, so getView can skip repeated findViewById
 * lookups.
 */
package it.belneza.autovelox.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ListingViewHolder {
    final ListingAdapter adapter;
    public ImageView icon;
    public TextView address, distance, limit;

    ListingViewHolder(ListingAdapter outer) {
        adapter = outer;
        icon = null;
        address = null;
        distance = null;
        limit = null;
    }
}
