// Stand-in for an obfuscated HTTP client library (com.d.a): the request builder (URL, body,
// headers; a() builds).
package com.d.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class ah {

	private String url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public ah a(String url) {
		this.url = url;
		return this;
	}

	// The code passes only a null body: a GET.
	public ah a(ai body) {
		return this;
	}

	public ah a(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public af a() {
		return new af(url, headers);
	}
}
