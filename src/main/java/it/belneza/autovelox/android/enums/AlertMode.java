package it.belneza.autovelox.android.enums;

/**
 * Values of the "alarm_speed_key" list preference: alert always, or only at or above the limit.
 */
public enum AlertMode {

	ALWAYS("always"),
	LIMIT("limit");

	private final String value;

	AlertMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
