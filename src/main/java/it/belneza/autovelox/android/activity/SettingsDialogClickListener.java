/*
 * Handles the "no" button of the confirmation dialog raised by SettingsPreferenceClickListener by
 * unchecking the CheckBoxPreference, which undoes the user's tick; setChecked also persists the
 * unchecked value.
 */
package it.belneza.autovelox.android.activity;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    final SettingsPreferenceClickListener parent;
    final CheckBoxPreference preference;

    SettingsDialogClickListener(SettingsPreferenceClickListener parent, CheckBoxPreference preference) {
        this.parent = parent;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.setChecked(false);
    }
}
