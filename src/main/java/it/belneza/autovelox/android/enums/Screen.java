package it.belneza.autovelox.android.enums;

/**
 * Destinations of the drawer menu.
 */
public enum Screen {
	LOGIN,
	MAIN,
	MAP,
	LISTING,
	SETTINGS,
	HELP,
	CONTACT_US,
	RATE,
	EXTRA
}
