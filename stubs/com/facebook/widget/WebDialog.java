// Stand-in for the Facebook SDK 3 com.facebook.widget.WebDialog (requests dialog): nothing is shown;
// show() completes at once, inviting all the friends of the one account (see Account) with the
// values "request" (a fresh request id) and "to[0]", "to[1]"... (friend ids), or with an error when
// the session is not open. It completes on the main thread, posted to a Handler on
// Looper.getMainLooper().
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Account;
import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {

	private final Session session;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	// parameters (message, title...) are not read: the stand-in shows no dialog.
	public static class RequestsDialogBuilder {

		private final Session session;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, listener);
		}
	}

	private WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened()) {
					listener.onComplete(null, new FacebookException("Attempted to use a session that was not open."));
					return;
				}
				Bundle values = new Bundle();
				values.putString("request", UUID.randomUUID().toString().replace("-", ""));
				for (int i = 0; i < Account.FRIENDS.length; i++) {
					values.putString("to[" + i + "]", Account.FRIENDS[i]);
				}
				listener.onComplete(values, null);
			}
		});
	}
}
