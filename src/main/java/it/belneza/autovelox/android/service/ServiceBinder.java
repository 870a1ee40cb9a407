package it.belneza.autovelox.android.service;

import android.os.Binder;

/**
 * Binder that gives clients access to the service.
 */
public class ServiceBinder extends Binder
{
    final AutoveloxService service;
    
    public ServiceBinder(AutoveloxService service)
    {
        super();
        this.service = service;
    }
    
    /**
     * @return AutoveloxService
     */
    public AutoveloxService getService()
    {
        return service;
    }
}
