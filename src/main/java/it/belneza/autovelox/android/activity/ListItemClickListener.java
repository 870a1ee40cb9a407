/*
 * Opens MapActivity for the Autovelox tapped in a ListActivity's list, passing it under the extra
 * "AutoveloxCentro" together with a "BackList" flag set to true.
 */
package it.belneza.autovelox.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.belneza.autovelox.android.api.Autovelox;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListActivity activity;

    ListItemClickListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position must be an Autovelox, or this cast throws
        // ClassCastException.
        Autovelox val = ((Autovelox) parent.getItemAtPosition(position));
        Intent intent = new Intent(activity.getApplicationContext(), MapActivity.class);
        intent.putExtra("AutoveloxCentro", val);
        intent.putExtra("BackList", true);
        activity.startActivity(intent);
    }
}
