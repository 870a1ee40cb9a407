/*
 * When a checkbox preference becomes ticked, asks the user to confirm through an alert dialog
 * whose "yes" button goes to EmptyDialogListener and whose "no" button unchecks the box through
 * SettingsDialogClickListener.
 */
package it.belneza.autovelox.android.activity;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import it.belneza.autovelox.R;

class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    SettingsPreferenceClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Every preference this listener is attached to must be a CheckBoxPreference, or this cast
        // fails.
        final CheckBoxPreference checkBoxPref = (CheckBoxPreference) preference;
        boolean checked = checkBoxPref.isChecked();
        // The checkbox has already toggled when this listener runs, so checked is the new state;
        // unticking asks for no confirmation.
        if (checked) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.ask_confirm)
                    .setMessage(R.string.check_mobili_message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new EmptyDialogListener(this))
                    .setNegativeButton(android.R.string.no,
                            new SettingsDialogClickListener(SettingsPreferenceClickListener.this, checkBoxPref)).show();
        }

        // Returning false leaves the click unconsumed, so default handling still follows.
        return false;
    }
}
