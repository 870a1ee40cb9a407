package it.belneza.autovelox.android.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import it.belneza.autovelox.R;

/**
 * Impostazioni dell'applicazione<br />
 * 
 * Mostra le preferenze di res/xml/preferences.xml; l'attivazione degli autovelox mobili
 * e dell'avvio automatico chiede conferma.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		findPreference("autovelox_mobile_key").setOnPreferenceClickListener(new SettingsPreferenceClickListener(this));
		findPreference("auto_start_key").setOnPreferenceClickListener(new AutoStartPreferenceListener(this));
	}
}
