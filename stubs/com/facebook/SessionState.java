// Stand-in for the Facebook SDK 3 com.facebook.SessionState: the states the Session stand-in goes
// through (no token cache, so CREATED_TOKEN_LOADED is never reached).
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED
}
