/*
 * Links SignalActivity to a bound service. On connection the binder yields the service, which is
 * stored on the activity together with a bound flag. On disconnection both are reset.
 */
package it.belneza.autovelox.android.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import it.belneza.autovelox.android.service.ServiceBinder;

class SignalServiceConnection implements ServiceConnection
{

	final SignalActivity activity;
	
	SignalServiceConnection(SignalActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName className,
	        IBinder service) {
	    // Bound to the service: cast the IBinder and get the service instance
	    ServiceBinder binder = (ServiceBinder) service;
	    // The cast assumes the service returns a ServiceBinder; any other IBinder type throws
	    // ClassCastException.
	    this.activity.autoveloxService = binder.getService(); 
	    this.activity.serviceBound = true;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Android calls this only when the connection is lost, not on unbindService, so these
		// fields are cleared here only in that case.
		this.activity.autoveloxService = null;
	    this.activity.serviceBound = false;
	}

}
