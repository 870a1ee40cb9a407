/*
 * Tracks whether GPS has a usable fix and switches network location updates off or on to match. It
 * reads and writes state owned by AutoveloxService: the static gpsFixed flag and networkListener,
 * the service's locationManager, and lastLocation and lastGpsFixTime. Every change is also
 * broadcast as GPS_FIXED with an ACTIVE or OFF status code.
 */
package it.belneza.autovelox.android.service;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.SystemClock;

import it.belneza.autovelox.android.enums.Status;

class GpsStatusHandler implements GpsStatus.Listener
{
    final AutoveloxService service;
    
    GpsStatusHandler(AutoveloxService service)
    {
        this.service = service;
    }

    // called when gps status changes
    @Override
    public void onGpsStatusChanged(int event)
    {
        switch (event)
        {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
            {
                AutoveloxService.gpsFixed=true;
                service.broadcastExtra("GPS_FIXED", Integer.valueOf(Status.ACTIVE.getCode()));
                if (service.locationManager != null)
                {
                    // Once GPS is fixed, network fixes stop; onLocation never alarms on them
                    // anyway.
                    service.locationManager.removeUpdates(AutoveloxService.networkListener);
                }
            }
            break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            {
                boolean isFixed = false;
                if (service.lastLocation != null)
                {
                    // lastGpsFixTime must come from the elapsedRealtime clock for this difference
                    // to hold. A GPS update 4000 ms ago counts as fixed; one 9000 ms ago, or none
                    // yet, counts as lost.
                    long elapsedMillis = SystemClock.elapsedRealtime() - service.lastGpsFixTime;
                    if (elapsedMillis < 7000L)
                    {
                        isFixed = true;
                    }
                }
                if (!isFixed)
                {
                    AutoveloxService.gpsFixed=false;
                    // onDestroy nulls these fields, so they are rebuilt here before use.
                    if (service.locationManager == null)
                    {
                        service.locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
                    }
                    if (AutoveloxService.networkListener == null)
                    {
                        AutoveloxService.networkListener = new LocationUpdateListener(service, service);
                    }
                    // Requesting again with the same listener replaces its earlier registration,
                    // so repeated satellite events don't pile up requests.
                    service.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L,
                            0, AutoveloxService.networkListener);
                    service.broadcastExtra("GPS_FIXED", Integer.valueOf(Status.OFF.getCode()));
                }
                else
                {
                    service.broadcastExtra("GPS_FIXED", Integer.valueOf(Status.ACTIVE.getCode()));
                    AutoveloxService.gpsFixed=true;
                    if (service.locationManager == null)
                    {
                        service.locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
                    }
                    if (AutoveloxService.networkListener == null)
                    {
                        AutoveloxService.networkListener = new LocationUpdateListener(service, service);
                    }
                    service.locationManager.removeUpdates(AutoveloxService.networkListener);
                }
            }
            break;
            default:
            break;
        }
    }
}
