// Stand-in for an obfuscated JSON stream library (com.b.a.a): the parser factory. A working
// replacement handed on to jackson-core's JsonFactory.
package com.b.a.a;

import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.io.Reader;

public class a_2 {

	private final JsonFactory factory = new JsonFactory();

	public g a(Reader reader) throws IOException {
		return new g(factory.createParser(reader));
	}
}
