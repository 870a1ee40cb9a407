/*
 * Declares a listener service that inherits GcmListenerService unchanged.
 */
package it.belneza.autovelox.android.service;

import com.google.android.gms.gcm.GcmListenerService;

public class GcmIntentService
    extends GcmListenerService
{
}
