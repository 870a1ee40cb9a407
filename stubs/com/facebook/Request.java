// Stand-in for the Facebook SDK 3 com.facebook.Request: the Graph requests of the plain sign-in
// service. The "me" request answers the one account (see Account); any other request (the feed post)
// answers an empty success. A session that is not open gets an error instead. Answers come on the
// main thread, posted to a Handler on Looper.getMainLooper().
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	private final Session session;
	private final Callback callback;
	private GraphUserCallback userCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	// The stand-in keeps no posts: the path, parameters and method are not read.
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, null, null);
		request.userCallback = callback;
		return request;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response;
				if (session != null && session.isOpened()) {
					response = new Response(null);
				} else {
					response = new Response(new FacebookRequestError(
							"An active access token must be used to query information about the current user."));
				}
				if (userCallback != null) {
					userCallback.onCompleted(response.getError() == null ? ME : null, response);
				} else if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private static final GraphUser ME = new GraphUser() {
		@Override
		public String getId() {
			return Account.ID;
		}

		@Override
		public String getName() {
			return Account.NAME;
		}

		@Override
		public Object getProperty(String propertyName) {
			return "email".equals(propertyName) ? Account.EMAIL : null;
		}
	};
}
