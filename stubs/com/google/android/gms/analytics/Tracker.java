// Stand-in for com.google.android.gms.analytics.Tracker of Google Analytics: sends no hit.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

	Tracker() {
	}

	public void send(Map<String, String> params) {
	}
}
