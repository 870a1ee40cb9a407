package it.belneza.autovelox.android.enums;

/**
 * Camera types by the code stored in TIPO_ID.
 */
public enum AutoveloxType {

	FISSO(1, "Autovelox fisso"),
	MOBILE(2, "Autovelox mobile"),
	SEMIPERMANENTE(3, "Autovelox semipermanente"),
	SEMAFORO(4, "Semaforo"),
	ZTL(5, "ZTL");

	private final int code;
	private final String label;

	AutoveloxType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Returns null for a code that is not listed.
	 */
	public static AutoveloxType fromCode(int code) {
		for (AutoveloxType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}
}
