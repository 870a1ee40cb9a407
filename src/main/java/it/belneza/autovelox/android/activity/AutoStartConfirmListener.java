/*
 * Handles the "yes" button of the auto-start confirmation dialog. It does nothing, so the checkbox
 * keeps the checked state the user just gave it.
 */
package it.belneza.autovelox.android.activity;

import android.content.DialogInterface;

class AutoStartConfirmListener implements DialogInterface.OnClickListener
{

	final AutoStartPreferenceListener parentListener;
	
	AutoStartConfirmListener(AutoStartPreferenceListener parentListener)
	{
		this.parentListener = parentListener; 
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

}
