/*
 * Shows the extra screen with the navigation drawer and switches between a Facebook invite button
 * and a Facebook login text view, depending on whether a Facebook session is open. The same check
 * runs in onCreate and again in onResume, so a session opened while the screen was hidden shows up
 * when it returns. Inviting creates a new FacebookManager on each call, publishes a story and then
 * opens the invite dialog.
 */
package it.belneza.autovelox.android.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.facebook.FacebookManager;

public class ExtraActivity extends NavigationActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_extra);

            super.setupDrawer(savedInstanceState);

            Button btn = (Button) findViewById(R.id.invite_facebook_btn);
            TextView txt = (TextView) findViewById(R.id.login_facebook_txt);

            // GONE rather than INVISIBLE takes the hidden view out of the layout, so only one of
            // the two occupies the space.
            if (!FacebookSessions.isFacebookSessionOpened(this)) {
                btn.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invite Facebook friends to check out the app.
     *
     * @param view A reference to the view that requested the method call.
     */
    public void inviteFacebookFriends(View view) {
        FacebookManager fm = new FacebookManager();
        // The story is published before the invite dialog is opened, and both calls receive this
        // activity.
        fm.publishStory("Prova PB Autovelox ZTL", "", "friends", this);
        fm.showInviteDialog(this);
    }

    public void loginFacebook(View view) {
    }

    @Override protected void onResume() {
        super.onResume();

        Button btn = (Button) findViewById(R.id.invite_facebook_btn);
        TextView txt = (TextView) findViewById(R.id.login_facebook_txt);

        // Repeated on every resume so the button and text follow the current session state.
        if (!FacebookSessions.isFacebookSessionOpened(this)) {
            btn.setVisibility(View.GONE);
            txt.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
        }
    }
}
