// Stand-in for the Facebook SDK 3 com.facebook.FacebookException: the error a WebDialog stand-in
// completes with.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
