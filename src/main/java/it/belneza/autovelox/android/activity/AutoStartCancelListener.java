/*
 * Handles the "no" button of the auto-start confirmation dialog. It unchecks the checkbox
 * preference it was built with, which undoes the tick the user just made.
 */
package it.belneza.autovelox.android.activity;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

class AutoStartCancelListener implements DialogInterface.OnClickListener
{

	final AutoStartPreferenceListener parentListener;
	final CheckBoxPreference preference;

	AutoStartCancelListener(AutoStartPreferenceListener parentListener, CheckBoxPreference preference)
	{
		this.parentListener = parentListener;
		this.preference = preference;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		preference.setChecked(false);
	}
}
