package it.belneza.autovelox.android.enums;

/**
 * GPS states. The code travels in the "GPS_FIXED" extra, where a missing extra reads as 0, that is
 * UNKNOWN.
 */
public enum Status {

	UNKNOWN(0),
	ACTIVE(1),
	OFF(2),
	NOT_FIXED(3);

	private final int code;

	Status(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
