/*
 * Turns a list of speed cameras into list rows showing an icon, the address, a rounded speed limit
 * and a distance text. Rows are recycled through a ListingViewHolder stored in each row's tag, so
 * the findViewById lookups happen only when a row is first inflated.
 */
package it.belneza.autovelox.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.activity.NavigationActivity;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.model.AddressInfo;
import it.belneza.autovelox.android.util.GeoUtils;

import java.util.List;

public class ListingAdapter extends ArrayAdapter<Autovelox> {
    /**
     * Used to get the layout inflater and the km_h string. items is the same list handed to
     * ArrayAdapter.
     */
    private Context context = null;
    private List<Autovelox> items = null;

    public ListingAdapter(Context context, int textViewResourceId, List<Autovelox> data) {
        super(context, textViewResourceId, data);
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is used only for newly inflated rows. A recycled row swaps it for the
        // holder stored in its tag.
        ListingViewHolder viewHolder = new ListingViewHolder(this);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row layout is fixed here. The resource id given to the constructor reaches only
            // ArrayAdapter.
            convertView = inflater.inflate(R.layout.riga_listview, null);

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.listing_icona);
            viewHolder.address = (TextView) convertView.findViewById(R.id.listing_indirizzo);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.listing_distanza);
            viewHolder.limit = (TextView) convertView.findViewById(R.id.listing_limite);
        } else {
            viewHolder = (ListingViewHolder) convertView.getTag();
        }

        Autovelox item = items.get(position);

        if (item != null) {
            if (viewHolder.icon != null) {
                // The icon is set only under the AppThemeDay theme. In other themes the row keeps
                // the layout's image, or the image a recycled row last showed.
                if (NavigationActivity.getCurrentTheme().equals("AppThemeDay")) {
                    // Default icon, kept when getTypeId is null or outside 1 to 5.
                    viewHolder.icon.setImageResource(R.drawable.icona_veloxfisso);

                    if (item.getTypeId() != null) {
                        // Types 1 and 3 share the fixed-camera icon.
                        switch (item.getTypeId()) {
                            case 1:
                                viewHolder.icon.setImageResource(R.drawable.icona_veloxfisso);
                                break;
                            case 2:
                                viewHolder.icon.setImageResource(R.drawable.icona_veloxmobile);
                                break;
                            case 3:
                                viewHolder.icon.setImageResource(R.drawable.icona_veloxfisso);
                                break;
                            case 4:
                                viewHolder.icon.setImageResource(R.drawable.icona_semaforo);
                                break;
                            case 5:
                                viewHolder.icon.setImageResource(R.drawable.icona_ztl);
                                break;
                        }
                    }
                }
            }

            String address = item.getAddress();
            if (address != null) {
                viewHolder.address.setText(address);
            } else {
                viewHolder.address.setText("");
            }

            Double limit = item.getSpeedLimit();
            // A null limit or 0.0 leaves the text empty. Example: 49.6 rounds to 50 and shows
            // Limite: 50 followed by the km_h string.
            if (limit != null && limit != 0.0d) {
                String stringLimit = String.valueOf(Math.round(limit));
                viewHolder.limit.setText(new StringBuffer("Limite: ").append(stringLimit).append(" ").append(context.getString(R.string.km_h)));
            } else {
                viewHolder.limit.setText("");
            }

            // The distance text is the text of the AddressInfo returned by
            // GeoUtils.buildWarning; nothing is computed here.
            if (item.getDistance() != null) {
                AddressInfo info = GeoUtils.buildWarning(item, false, false, false);
                viewHolder.distance.setText(new StringBuffer("Distanza: ").append(info.getText()));
            } else {
                viewHolder.distance.setText("");
            }
        }

        // Stored on every call, so a recycled row keeps the holder created when it was inflated.
        convertView.setTag(viewHolder);

        return convertView;
    }

}
