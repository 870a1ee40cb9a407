// Stand-in for the entry point io.presage.a_2 of the Presage (Ogury) ad SDK, named as the code names
// it: a() the instance, a(Context) start, h() and l() set-up calls, m() the context given at start
// (null before), a(String, listener) an ad request. It has no ads: every request is answered "no ad
// found" (b()).
package io.presage;

import android.content.Context;

public final class a_2 {

	private static final a_2 instance = new a_2();

	private Context context;

	private a_2() {
	}

	public static a_2 a() {
		return instance;
	}

	public void a(Context context) {
		this.context = context;
	}

	public void h() {
	}

	public void l() {
	}

	public Context m() {
		return context;
	}

	public void a(String type, io.presage.f.a_2 listener) {
		listener.b();
	}
}
