// Stand-in for an obfuscated HTTP client library (com.d.a): the client. A working replacement that
// makes real HTTP requests through java.net.HttpURLConnection, which speaks HTTP/1.1.
package com.d.a;

import java.util.List;

public class ac {

	// HttpURLConnection speaks HTTP/1.1, the only protocol the code asks for.
	public ac a(List<ae> protocols) {
		return this;
	}

	public ag a(af request) {
		return new ag(request);
	}
}
