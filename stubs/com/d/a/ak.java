// Stand-in for an obfuscated HTTP client library (com.d.a): a response, c() its status code and
// f() its body.
package com.d.a;

import java.net.HttpURLConnection;

public class ak {

	private final HttpURLConnection connection;
	private final int code;

	ak(HttpURLConnection connection, int code) {
		this.connection = connection;
		this.code = code;
	}

	public int c() {
		return code;
	}

	public al f() {
		return new al(connection);
	}
}
