package it.belneza.autovelox.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.activity.NavigationActivity;

import java.util.List;

/**
 * Drawer menu adapter. Four view types are declared so ListView recycles each row layout only into
 * rows of the same type.
 */
public class MenuAdapter extends BaseAdapter {
    Context context;
    List<DrawerMenuItem> items;
    NavigationActivity activity;

    public MenuAdapter(Context context, List<DrawerMenuItem> items, NavigationActivity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay greater than every value getItemViewType returns (0 to 3); ListView requires
        // types in 0 to count - 1.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: a section wins over facebook, and facebook wins over position 0.
        int itemType;

        // decide which view to inflate
        if (this.items.get(position).section) {
            // this is a section
            itemType = 1;
        } else {
            // this is a menu item - choose which layout
            if (this.items.get(position).facebook) {
                itemType = 3;
            } else if (position == 0) {
                // The first plain entry gets the login row, which is bound below with the session
                // state.
                itemType = 2;
            } else {
                itemType = 0;
            }
        }

        return itemType;
    }

    @Override
    public boolean isEnabled(int position) {
        // sections aren't clickable
        return getItemViewType(position) != 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View resultView;
        // this is a view we'll return
        int viewType = getItemViewType(i);

        // was this view cached?
        if (view != null) {
            // ListView passes back only a view of the same type, so the recycled layout matches
            // viewType.
            resultView = view;
        } else {
            // no, we must create it...
            if (viewType == 1) {
                // this is a section, inflate the section layout
                resultView = LayoutInflater.from(this.context).inflate(R.layout.menu_item_section, viewGroup, false);
            } else if (viewType == 2) {
                resultView = LayoutInflater.from(this.context).inflate(R.layout.menu_item_facebook, viewGroup, false);
            } else if (viewType == 0) {
                resultView = LayoutInflater.from(this.context).inflate(R.layout.menu_item, viewGroup, false);
            } else {
                // an item flagged as facebook (type 3) gets the regular row
                resultView = LayoutInflater.from(this.context).inflate(R.layout.menu_item, viewGroup, false);
            }
        }

        // initialize / bind the view
        if (viewType == 1) {
            // this is a section; display its title in the TextView
            ((TextView) resultView.findViewById(R.id.testo_menu)).setText(items.get(i).textResId);
        } else if (viewType == 2) {
            // this is the login item
            if (FacebookSessions.isLoggedIn(context)) {
                // user is logged in, show username and maybe photo
                resultView.findViewById(R.id.icona_menu_login).setVisibility(View.GONE);
                // Both icons are set on every bind, because a recycled login row may still show
                // the other state.
                resultView.findViewById(R.id.icona_menu_logout).setVisibility(View.VISIBLE);
                ((TextView) resultView.findViewById(R.id.testo_menu)).setText(FacebookSessions.getDisplayName(context));
                // The profile picture appears only for Facebook sessions; other logins hide it.
                if (FacebookSessions.isFacebookLogin(context)) {
                    ((ProfilePictureView) resultView.findViewById(R.id.selection_profile_pic))
                            .setProfileId(FacebookSessions.getFacebookId(context));
                    resultView.findViewById(R.id.selection_profile_pic).setVisibility(View.VISIBLE);
                } else {
                    resultView.findViewById(R.id.selection_profile_pic).setVisibility(View.GONE);
                }
            } else {
                // user is not logged in
                resultView.findViewById(R.id.icona_menu_login).setVisibility(View.VISIBLE);
                resultView.findViewById(R.id.icona_menu_logout).setVisibility(View.GONE);
                resultView.findViewById(R.id.selection_profile_pic).setVisibility(View.GONE);
                ((TextView) resultView.findViewById(R.id.testo_menu)).setText(R.string.menu_login);
            }
        } else if (viewType == 0 || viewType == 3) {
            // regular menu item
            ((TextView) resultView.findViewById(R.id.testo_menu)).setText(items.get(i).textResId);
        }
        return resultView;
    }
}
