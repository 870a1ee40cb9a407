// Stand-in for an obfuscated JSON stream library (com.b.a.a): the parse error, wrapping
// jackson-core's.
package com.b.a.a;

import java.io.IOException;

public class f extends IOException {

	f(IOException cause) {
		super(cause);
	}
}
