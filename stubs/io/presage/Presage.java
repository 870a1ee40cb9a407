// Stand-in for the entry point io.presage.Presage of the Presage (Ogury) ad SDK: getInstance() the
// instance, setContext(Context) start, h() and l() set-up calls, getContext() the context given at
// start (null before), adToServe(String, handler) an ad request. It has no ads: every request is
// answered "no ad found" (onAdNotFound()).
package io.presage;

import android.content.Context;

import io.presage.utils.IADHandler;

public final class Presage {

	private static final Presage instance = new Presage();

	private Context context;

	private Presage() {
	}

	public static Presage getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void h() {
	}

	public void l() {
	}

	public Context getContext() {
		return context;
	}

	public void adToServe(String type, IADHandler listener) {
		listener.onAdNotFound();
	}
}
