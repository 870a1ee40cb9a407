// Stand-in for an obfuscated HTTP client library (com.d.a): a built request (URL and headers),
// made by the builder ah.
package com.d.a;

import java.util.Map;

public class af {

	final String url;
	final Map<String, String> headers;

	af(String url, Map<String, String> headers) {
		this.url = url;
		this.headers = headers;
	}
}
