package it.belneza.autovelox.android.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.InviteMessage;
import it.belneza.autovelox.android.api.Sender;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.session.SessionStore;
import it.belneza.autovelox.android.task.CheckAuthTask;

/**
 * Pubblicazione su Facebook e inviti agli amici, con la sessione Facebook attiva.
 */
public class FacebookManager {

	/**
	 * Pubblica una storia sul diario dell'utente
	 */
	public void publishStory(String name, String description, String privacy, Activity activity) {
		Bundle postParams = new Bundle();
		postParams.putString("name", name);
		postParams.putString("description", description);
		postParams.putString("privacy", privacy);

		new Request(Session.getActiveSession(), "me/feed", postParams, HttpMethod.POST, null).executeAsync();
	}

	/**
	 * Apre il dialog degli inviti; ogni amico invitato viene comunicato al server
	 */
	public void showInviteDialog(final Activity activity) {
		Bundle params = new Bundle();
		params.putString("message", activity.getString(R.string.invite_message));

		new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// The dialog answers the request id and the invited friends as to[0], to[1]...
						if (error == null && values.getString("request") != null) {
							Sender sender = new Sender();
							sender.setFacebookUid(FacebookSessions.getFacebookId(activity));
							sender.setEmail(new SessionStore(activity).getEmail());
							for (int i = 0; values.containsKey("to[" + i + "]"); i++) {
								InviteMessage invite = new InviteMessage();
								invite.setSender(sender);
								invite.setRecipient(values.getString("to[" + i + "]"));
								new CheckAuthTask().execute(activity.getString(R.string.service_invito), invite);
							}
						}
					}
				}).build().show();
	}
}
