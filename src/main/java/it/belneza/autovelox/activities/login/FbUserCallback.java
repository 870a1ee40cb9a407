/*
 * Handles the reply to the Facebook profile request made by LoginActivity.requestUserInfo. On
 * success it saves the user and starts LoginTask with the session token. Separately, it sends the
 * user id and email to the new-user service. Otherwise it shows any error and returns the screen
 * to its login content.
 */
package it.belneza.autovelox.activities.login;

import android.app.AlertDialog;

import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Sender;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.task.CheckTokenTask;

class FbUserCallback implements GraphUserCallback
{
	final LoginActivity activity;
	final Session session;

	FbUserCallback(LoginActivity activity, Session s)
	{
		this.activity = activity;
		this.session = s;
	}

	@Override
	public void onCompleted(GraphUser user, Response response)
	{
		// A reply for a session that is no longer the active one is handled as a failure, so a
		// stale request cannot complete a login.
		if (session == Session.getActiveSession() && user!=null)
		{
			FacebookSessions.saveFacebookUser(activity, user.getId(), (String)user.getProperty("email"), user.getName());
			activity.showProgress(true, true);
			activity.loginTask = new LoginTask(activity);
			activity.loginTask.execute(session.getAccessToken());
			
			// Sends the user id and the email. It runs separately from LoginTask.
			CheckTokenTask updateUserTask = new CheckTokenTask();
			String newUserUrl = activity.getResources().getString(R.string.service_nuovo_utente_fb);
			Sender sender = new Sender();
			sender.setFacebookUid(user.getId());
			sender.setEmail((String)user.getProperty("email"));
			updateUserTask.execute(newUserUrl,sender);
		}
		else{

			if (response.getError() != null)
			{
				new AlertDialog.Builder(activity).setMessage(response.getError().getErrorMessage()).show();

			}
			activity.showProgress(false, false);
			// Clearing loginTask lets LoginActivity.login start a new attempt, since login
			// proceeds only while loginTask is null.
			activity.loginTask = null;
		}


	}


}
