package it.belneza.autovelox.android.enums;

/**
 * Values of the "alarm_frequency_key" list preference: repeat the alert while nearing the camera,
 * or alert once.
 */
public enum RepeatMode {

	REPEAT("repeat"),
	SINGLE("single");

	private final String value;

	RepeatMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
