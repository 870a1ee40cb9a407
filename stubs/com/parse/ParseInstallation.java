// Stand-in for com.parse.ParseInstallation of the Parse Android SDK: one local installation that
// keeps the fields put into it. With no server, saveInBackground() saves nothing.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public final class ParseInstallation {

	private static final ParseInstallation current = new ParseInstallation();

	private final Map<String, Object> fields = new HashMap<String, Object>();

	private ParseInstallation() {
	}

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	public void put(String key, Object value) {
		fields.put(key, value);
	}

	public void saveInBackground() {
	}
}
