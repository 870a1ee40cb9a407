// Stand-in for an obfuscated JSON stream library (com.b.a.a): the stream parser, handed on to
// jackson-core's JsonParser. a() next token, b() field name, d() text, g() int value (0 for a
// non-number); a broken stream throws f.
package com.b.a.a;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class g {

	private final JsonParser parser;

	g(JsonParser parser) {
		this.parser = parser;
	}

	public k a() throws IOException {
		try {
			return parser.nextToken() == JsonToken.END_OBJECT ? k.END_OBJECT : null;
		} catch (JsonProcessingException e) {
			throw new f(e);
		}
	}

	public String b() throws IOException {
		return parser.currentName();
	}

	public String d() throws IOException {
		return parser.getText();
	}

	public int g() throws IOException {
		try {
			return parser.getValueAsInt();
		} catch (JsonProcessingException e) {
			throw new f(e);
		}
	}

	public void close() throws IOException {
		parser.close();
	}
}
