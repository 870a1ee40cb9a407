// Stand-in for the Facebook SDK 3 com.facebook.FacebookRequestError: the message of a failed
// Request stand-in.
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
