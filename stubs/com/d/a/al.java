// Stand-in for an obfuscated HTTP client library (com.d.a): a response body, a() its stream.
package com.d.a;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class al {

	private final HttpURLConnection connection;

	al(HttpURLConnection connection) {
		this.connection = connection;
	}

	public InputStream a() throws IOException {
		return connection.getInputStream();
	}
}
