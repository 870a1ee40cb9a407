// Stand-in for the Facebook SDK 3: the one account of this plain sign-in service. Opening a Session
// signs it in; the "me" request answers it and the requests dialog invites its friends.
package com.facebook;

public final class Account {

	public static final String ID = "100000000000001";
	public static final String NAME = "Stand-in User";
	public static final String EMAIL = "standin.user@example.com";
	public static final String[] FRIENDS = { "100000000000002", "100000000000003" };

	private Account() {
	}
}
