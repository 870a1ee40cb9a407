// Stand-in for the Facebook SDK 3 com.facebook.Response: the answer of a Request stand-in, an error
// or none.
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
