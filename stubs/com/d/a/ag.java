// Stand-in for an obfuscated HTTP client library (com.d.a): a call; a() makes the request through
// java.net.HttpURLConnection and answers the response.
package com.d.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ag {

	private final af request;

	ag(af request) {
		this.request = request;
	}

	public ak a() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
		for (Map.Entry<String, String> header : request.headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		return new ak(connection, connection.getResponseCode());
	}
}
