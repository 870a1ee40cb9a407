/*
 * Lets the user log in with Facebook or open the email login screen, and closes with RESULT_OK
 * when email login succeeds. The Facebook path runs login, which opens the active session. Session
 * changes go to FacebookSessionCallback, and requestUserInfo fetches the profile through
 * FbUserCallback, which starts LoginTask. loginTask also serves as an in-progress guard, because
 * login does nothing while it is set. The session callback is attached in onStart and detached in
 * onStop, and the session is saved and restored when the activity is recreated.
 */
package it.belneza.autovelox.activities.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.session.FacebookSessions;

import java.util.Arrays;

public class LoginActivity extends Activity {
	
	
	
	boolean resumed = false;
	private ImageButton facebookButton;
	protected LoginTask loginTask;
	private StatusCallback statusCallback = 
		    new FacebookSessionCallback(this);
	
	

	
	public static void launchForResult(Activity parent,int facebookRequestCode) {
		parent.startActivityForResult(new Intent(parent, LoginActivity.class), facebookRequestCode);

	}
	
	
	final void requestUserInfo(Session s) {
		Request.newMeRequest(s, new FbUserCallback(this, s)).executeAsync();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook session first, because its login screen also returns
		// its result here.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		if (requestCode==0) {
			// On RESULT_OK the email login succeeded, so this screen closes with the same result.
			// Any other result hides the spinner and shows the login content again.
			if (resultCode!=RESULT_OK) {

				showProgress(false, false);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			// For other request codes, a success is left to the session callback, so the progress
			// state is not changed here.
			if (resultCode!=RESULT_OK) {
				showProgress(false, false);
			}
		
		}
	}
	
	final void login() {
		if (loginTask==null) {

			showProgress(true, false);
			FacebookSessions.setFacebookLogin(this, true);
			Session session = Session.getActiveSession();
			// A session that is neither opened nor closed, such as a new one, is opened for
			// publishing with the listed permissions. An opened or closed session goes through
			// openActiveSession with the login UI allowed.
			if (!session.isOpened() && !session.isClosed()) {
				OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setPermissions(Arrays.asList(new String[]{"email", "user_about_me", "user_activities",
						"user_birthday", "user_likes", "user_location", "publish_actions"}));
				openRequest.setCallback(statusCallback);
				session.openForPublish(openRequest);
			} else {
				Session.openActiveSession(this, true, statusCallback);
			}
		}
	}
	
	
	
	
	public void openEmailLogin(View view) {
		startActivityForResult(new Intent(this, LoginActivityPB.class), 0);
	}
	
	final void logout() {
		Session session = Session.getActiveSession();
		if (!session.isClosed()) {
			session.closeAndClearTokenInformation();
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_all);
		
		facebookButton = (ImageButton) findViewById(R.id.button_fb);
		
	    Session session = Session.getActiveSession();
	    if (session == null) {
	        // With no active session, one is restored from the saved state if possible, and a new
	        // one is created otherwise. A session with a cached token is opened for reading right
	        // away.
	        if (savedInstanceState != null) {
	            session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
	        }
	        if (session == null) {
	            session = new Session(this);
	        }
	        Session.setActiveSession(session);
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	            session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
	        }
	    }

	    
	    updateButtonListener ();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		this.resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
	    Session.saveSession(session, outState);
	}
	
	
	
	@Override
	public void onStart() {
	    super.onStart();
	    Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    Session.getActiveSession().removeCallback(statusCallback);
	}
	
	
	 /**
     * Shows the progress UI on a first login and hides the login content.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	void showProgress(final boolean show, boolean firstLogin) {


        // The spinner shows only when show and firstLogin are both true, and the content hides
        // whenever show is true: (true, true) shows the spinner only, (true, false) shows neither,
        // and (false, any) shows the content only.
        final View loginStatusView = findViewById(R.id.progress_status);
           
            loginStatusView.setVisibility(show && firstLogin ?  View.VISIBLE : View.GONE);
            final View fb = findViewById(R.id.login_content);
            fb.setVisibility(show ? View.GONE : View.VISIBLE);

    }

    

    
    final void updateButtonListener () {
		
		  Session session = Session.getActiveSession();
		
		  // The listener follows the current session state: an opened session gets a logout click
		  // and any other session gets a login click.
		  if (session.isOpened()) {
			facebookButton.setOnClickListener(new LogoutClickListener(this));
		} else {
			facebookButton.setOnClickListener(new LoginClickListener(this));
		}
	}
}
