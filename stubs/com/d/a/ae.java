// Stand-in for an obfuscated HTTP client library (com.d.a): the protocol a client speaks.
package com.d.a;

public enum ae {
	HTTP_1_1
}
